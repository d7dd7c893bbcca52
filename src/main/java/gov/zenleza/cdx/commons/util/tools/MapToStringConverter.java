/*
 * Joins entries as key=value pairs separated by ", "; a null map gives an empty string.
 */
package gov.zenleza.cdx.commons.util.tools;

import java.util.Iterator;
import java.util.Map;

/**
 * Renders a parameter map as readable "key=value" text.
 */
public class MapToStringConverter {

    public static String convert(Map map) {
        if (map == null)
            return "";
        StringBuffer sb = new StringBuffer();
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // The separator goes before every entry but the first, so {a=1, b=2} yields "a=1, b=2"
            // in the map's iteration order.
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
