/*
 * Immutable key of a node id paired with a protocol version, usable in hash-based maps because
 * equals and hashCode agree. toString prints it as id/version.
 */
package gov.zenleza.cdx.model.node;

import java.io.Serializable;

/**
 * Identifies a node of the registry in one protocol version. Equal by id and version.
 */
public class NodeKey implements Serializable {

    private String id;
    private NodeVersion version;

    public NodeKey(String id, NodeVersion version) {
        this.id = id;
        this.version = version;
    }

    public String getID() { return id; }

    public NodeVersion getVersion() { return version; }

    public boolean equals(Object obj) {
        if (!(obj instanceof NodeKey))
            return false;
        NodeKey other = (NodeKey) obj;
        // String.valueOf turns a null part into the text "null", so keys with null parts compare
        // without throwing; hashCode uses the same strings, so equal keys always hash alike.
        return String.valueOf(id).equals(String.valueOf(other.id))
                && String.valueOf(version).equals(String.valueOf(other.version));
    }

    public int hashCode() {
        return String.valueOf(id).hashCode() * 31 + String.valueOf(version).hashCode();
    }

    public String toString() {
        return id + "/" + version;
    }
}
