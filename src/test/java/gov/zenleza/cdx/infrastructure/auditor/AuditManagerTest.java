/*
 * Runs a read-only JUnit check: a fixed audit id goes through AuditManager.getAuditInfoList, which
 * rejects only blank ids before querying the DAO, and each returned AuditVO is printed.
 */
package gov.zenleza.cdx.infrastructure.auditor;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.model.auditor.AuditVO;

import java.util.Collection;
import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.TestCase;

public class AuditManagerTest extends TestCase {

    protected static LogInterface log = LogFactory.getLog(AuditManagerTest.class.getName());

    public AuditManagerTest() {
        super("AuditManagerTest");
    }

    public AuditManagerTest(String name) {
        super(name);
    }

    public void testLoadAudit() {
        // Nothing about the rows is asserted. The test fails only when the lookup throws
        // CDXException, so an empty result still passes.
        String id = "16965a23-09c4-477d-99ec-db8fbd7874ac";

        try {
            Collection list = AuditManager.getAuditInfoList(id);
            Iterator iter = list.iterator();
            while(iter.hasNext()) {
                // The cast assumes AuditVO elements; any other type throws an uncaught
                // ClassCastException, which errors the test instead of failing it.
                AuditVO item = (AuditVO)iter.next();
                System.out.println(item.printME());
            }
        }
        catch (CDXException ex) {
            // The trace is printed first because the fail message carries no cause.
            ex.printStackTrace();
            Assert.fail("uups....");
        }
    }

}
