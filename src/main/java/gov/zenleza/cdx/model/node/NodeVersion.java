package gov.zenleza.cdx.model.node;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Version of the node protocol. toString() is the id stored in VERSION_ID columns.
 */
public class NodeVersion implements Serializable {

    private static HashMap table = new HashMap();

    public static final NodeVersion V08 = new NodeVersion("V08");
    public static final NodeVersion V09 = new NodeVersion("V09");
    public static final NodeVersion V10 = new NodeVersion("V10");

    private String id;

    private NodeVersion(String id) {
        this.id = id;
        table.put(id, this);
    }

    /**
     * @return the constant of that id, or null for an unknown id
     */
    public static NodeVersion getNodeVersionById(String id) {
        return (NodeVersion) table.get(id);
    }

    private Object readResolve() {
        return getNodeVersionById(id);
    }

    public String toString() {
        return id;
    }
}
