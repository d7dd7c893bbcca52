/*
 * Describes a scheduler task and tracks one transaction per node key in a HashMap. The
 * six-argument constructor registers the node keys with null transactions, which
 * setTaskTransaction fills in later. The seven-argument constructor builds on it from an existing
 * key-to-transaction map and also sets the status.
 */
package gov.zenleza.cdx.model.scheduler;

import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A scheduler task: type, start time, status, String parameters and one transaction per node key.
 */
public class TaskVO implements Serializable {

    private String taskID;
    private String taskDescription;
    private TaskTypeVO taskType;
    private long taskStartTime;
    private TaskStatus status;
    /**
     * String parameters; the map given to the constructor is kept as is, not copied, and a null
     * map becomes an empty one.
     */
    private Map taskParameters;
    /**
     * NodeKey to TransactionVO; a value stays null until its transaction is set. For example, with
     * keys A and B and only A set to t, getTransactions gives t and null.
     */
    private Map nodeKeyTransactions = new HashMap();

    public TaskVO(String taskID, String taskDescription, TaskTypeVO taskType, long taskStartTime,
            TaskStatus status, Map taskParameters, Map nodeKeyTransactions) {
        // The map must not be null, because its keySet is read here; putAll then replaces the null
        // placeholders with the given transactions.
        this(taskID, taskDescription, taskType, taskStartTime, taskParameters, nodeKeyTransactions.keySet());
        this.status = status;
        this.nodeKeyTransactions.putAll(nodeKeyTransactions);
    }

    /**
     * The transactions of the node keys are set afterwards with setTaskTransaction.
     */
    public TaskVO(String taskID, String taskDescription, TaskTypeVO taskType, long taskStartTime,
            Map taskParameters, Collection nodeKeys) {
        this.taskID = taskID;
        this.taskDescription = taskDescription;
        this.taskType = taskType;
        this.taskStartTime = taskStartTime;
        this.taskParameters = (taskParameters != null) ? taskParameters : new HashMap();
        // nodeKeys must not be null; duplicate keys collapse into one entry, and the status stays
        // null in this constructor until setStatus is called.
        for (Iterator it = nodeKeys.iterator(); it.hasNext();)
            this.nodeKeyTransactions.put(it.next(), null);
    }

    public String getTaskID() { return taskID; }

    public String getTaskDescription() { return taskDescription; }

    public TaskTypeVO getTaskType() { return taskType; }

    public long getTaskStartTime() { return taskStartTime; }

    public TaskStatus getStatus() { return status; }
    public void setStatus(TaskStatus status) { this.status = status; }

    public Map getTaskParameters() { return taskParameters; }

    public Collection getTaskNodeKeys() {
        // A live keySet view, so removing a key through it also drops that key's transaction.
        return nodeKeyTransactions.keySet();
    }

    public TransactionVO getTaskTransaction(NodeKey nodeKey) {
        // Returns null both for an unknown key and for a known key whose transaction is not set
        // yet.
        return (TransactionVO) nodeKeyTransactions.get(nodeKey);
    }

    public void setTaskTransaction(NodeKey nodeKey, TransactionVO transaction) {
        // A key that was not registered is added, not rejected.
        nodeKeyTransactions.put(nodeKey, transaction);
    }

    public Collection getTransactions() {
        return nodeKeyTransactions.values();
    }

    public String toString() {
        return new StringBuffer("TaskVO[id=").append(taskID).append(", type=").append(taskType)
                .append(", status=").append(status).append(", start=").append(taskStartTime)
                .append(", description=").append(taskDescription).append(", parameters=")
                .append(taskParameters).append(", nodes=").append(nodeKeyTransactions.keySet())
                .append("]").toString();
    }
}
