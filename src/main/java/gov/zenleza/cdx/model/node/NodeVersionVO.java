/*
 * Immutable description of one node in one protocol version, set once by the constructor. Only the
 * URL has a getter; toString prints all five values for logs.
 */
package gov.zenleza.cdx.model.node;

import java.io.Serializable;

/**
 * One version of a node: its id, host IP, name, version and the URL of that version.
 */
public class NodeVersionVO implements Serializable {

    private String nodeId;
    private String hostIp;
    private String name;
    private NodeVersion version;
    private String url;

    public NodeVersionVO(String nodeId, String hostIp, String name, NodeVersion version, String url) {
        this.nodeId = nodeId;
        this.hostIp = hostIp;
        this.name = name;
        // The NodeVersion constant, which toString prints as its id.
        this.version = version;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String toString() {
        return new StringBuffer("NodeVersionVO[id=").append(nodeId).append(", hostIp=").append(hostIp)
                .append(", name=").append(name).append(", version=").append(version)
                .append(", url=").append(url).append("]").toString();
    }
}
