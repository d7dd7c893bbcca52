package gov.zenleza.cdx.commons.util;

import java.util.UUID;

/**
 * Unique ids for transactions, documents, tasks and triggers.
 */
public class GUID {

    public static String getGUID() {
        return UUID.randomUUID().toString();
    }
}
