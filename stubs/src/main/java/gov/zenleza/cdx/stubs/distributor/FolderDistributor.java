package gov.zenleza.cdx.stubs.distributor;

import gov.zenleza.cdx.model.distributor.Distributor;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.document.DocumentVO;
import gov.zenleza.cdx.model.scheduler.TaskVO;
import gov.zenleza.cdx.model.security.AuthTokenVO;
import gov.zenleza.cdx.model.transaction.TransactionVO;
import gov.zenleza.cdx.stubs.PlainEJBObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * STAND-IN (test code, never in the war) for a dataflow's distributor, the plug-in that takes the
 * node's documents on to the dataflow's own processing. It writes what it is given under
 * target/distributed: the documents of a transaction to transaction id/document name, a task's
 * parameters to task id.task and a transaction's status to transaction id/status. Loaded as a
 * plain class through the DISTRIBUTOR category of the run's and tests' user properties.
 */
public class FolderDistributor extends PlainEJBObject implements Distributor {

    public static File getFolder() {
        return new File("target/distributed");
    }

    public void prepareDistribution(AuthTokenVO token, DocumentList documents) throws RemoteException {
        File folder = new File(getFolder(), documents.getTransaction().getTransactionID());
        for (Iterator it = documents.getDocuments().iterator(); it.hasNext();) {
            DocumentVO document = (DocumentVO) it.next();
            write(new File(folder, new File(document.getName()).getName()), document.getData());
        }
    }

    public void distribute(TaskVO task) throws RemoteException {
        Properties parameters = new Properties();
        for (Iterator it = task.getTaskParameters().entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            parameters.setProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        try {
            getFolder().mkdirs();
            FileOutputStream out = new FileOutputStream(new File(getFolder(), task.getTaskID() + ".task"));
            try {
                parameters.store(out, task.getTaskDescription());
            } finally {
                out.close();
            }
        } catch (IOException ex) {
            throw new RemoteException("Task not written", ex);
        }
    }

    public void updateDistributionStatus(TransactionVO transaction) throws RemoteException {
        if (transaction != null) {
            write(new File(new File(getFolder(), transaction.getTransactionID()), "status"),
                    String.valueOf(transaction.getStatus()).getBytes());
        }
    }

    private static void write(File file, byte[] data) throws RemoteException {
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data == null ? new byte[0] : data);
            } finally {
                out.close();
            }
        } catch (IOException ex) {
            throw new RemoteException("Not written: " + file, ex);
        }
    }
}
