package gov.zenleza.cdx.model.node;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A node of the registry with its URL per protocol version.
 */
public class NodeVO implements Serializable {

    private String nodeId;
    private String hostIp;
    private String name;
    private Map versionUrlMap = new HashMap();

    public NodeVO(String nodeId, String hostIp, String name) {
        this.nodeId = nodeId;
        this.hostIp = hostIp;
        this.name = name;
    }

    public String getNodeId() { return nodeId; }

    public String getHostIp() { return hostIp; }

    public String getName() { return name; }

    public void addNodeVersionUrl(NodeVersion version, String url) {
        versionUrlMap.put(version, url);
    }

    /**
     * @return the URL of that version, or null when the node has none
     */
    public String getNodeVersionUrl(NodeVersion version) {
        return (String) versionUrlMap.get(version);
    }

    /**
     * @return NodeVersion keys and String URLs
     */
    public Map getVersionUrlMap() {
        return versionUrlMap;
    }
}
