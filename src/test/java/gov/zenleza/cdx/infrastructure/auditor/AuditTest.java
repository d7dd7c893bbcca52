/*
 * Round-trip tests for auditing: each test builds an Audit for one component class name, records
 * an entry under a fresh GUID transaction id, then reads it back through
 * AuditManager.getAuditInfoList and checks the stored fields. Recording goes through
 * AuditManager.createAuditEntry, which sends to a JMS queue and only logs send errors, so each
 * read depends on the queued entry having reached the database before the query runs. The expected
 * actor name and default user id come from property settings, not from the fallbacks written in
 * Audit.
 */
package gov.zenleza.cdx.infrastructure.auditor;

import gov.zenleza.cdx.commons.exception.CDXDBRestoredException;
import gov.zenleza.cdx.commons.util.GUID;
import gov.zenleza.cdx.model.auditor.AuditVO;
import gov.zenleza.cdx.model.security.AuthTokenVO;

import java.util.Collection;

import junit.framework.Assert;
import junit.framework.TestCase;

public class AuditTest extends TestCase {

    
    
    public AuditTest(String s) {
        super(s);
    }
    
    
    public void testSuccess() {

        String USERID = "user@tester.example";
        String IP = "203.0.113.123";
        // A fresh GUID per test keeps entries from earlier runs out of the lookup, which
        // testSuccessMultiple relies on to count exactly two entries.
        String UID = GUID.getGUID();
        String MESSAGE = "message";

        // The actor name is looked up under AuditorClassToActorsMapping with this class name as
        // key; the assertion below expects that mapping to yield FRS Distributor rather than the
        // Undefined Component fallback.
        Audit audit =  
                new Audit("gov.zenleza.dataflow.distributor.FRSDistributor");
        
        AuthTokenVO vo = new AuthTokenVO();
        vo.setUserId(USERID);
        vo.setClientIP(IP);
        
        // Both token fields are non-null here, so prepareBasicAuditVO stores this user id and IP
        // instead of the defaults.
        audit.success(UID, MESSAGE, vo);
        
        Collection col = null;
        try {
            col = AuditManager.getAuditInfoList(UID);
        } catch(Exception e) {
            Assert.fail("Couldnt not retrieve audit");
        }
        
        // A failed send is only logged, so the collection would be empty and taking the first
        // element would throw rather than fail an assertion.
        Object[] array = col.toArray();
        AuditVO auditFromDb = (AuditVO)array[0];
        
        Assert.assertEquals("Actor Name", auditFromDb.getActorName().toString(), "FRS Distributor");
        Assert.assertEquals("Action Status", auditFromDb.getActionStatus().toString(), "SUCCESS");
        Assert.assertEquals("Transaction Id", auditFromDb.getAuditID(), UID);
        Assert.assertEquals("User id", auditFromDb.getActorVOID(), USERID);
        Assert.assertEquals("Message", auditFromDb.getDescription(), MESSAGE);
        Assert.assertEquals("Ip", auditFromDb.getClientIP(), IP);
        
    }


    public void testSuccessMultiple() {

        String USERID = "user@tester.example";
        String IP = "203.0.113.123";
        String UID = GUID.getGUID();
        String MESSAGE = "message";

        Audit audit =  
                new Audit("gov.zenleza.dataflow.distributor.FRSDistributor");
        
        AuthTokenVO vo = new AuthTokenVO();
        vo.setUserId(USERID);
        vo.setClientIP(IP);
        
        audit.success(UID, MESSAGE, vo);
        // Both calls share one transaction id, so the query by that id returns both entries; a
        // different id on the second call would leave a count of one.
        audit.success(UID, MESSAGE + "2", vo);
        
        Collection col = null;
        try {
            col = AuditManager.getAuditInfoList(UID);
        } catch(Exception e) {
            Assert.fail("Couldnt not retrieve audit");
        }
        
        int size = col.size();
        Assert.assertEquals("Number of auditVo objects", 2, size);
        
    }


    public void testFailure() {

        String USERID = "user@tester.example";
        String IP = "203.0.113.123";
        String UID = GUID.getGUID();
        String MESSAGE = "message";
        Exception EXCEPTION = new Exception("test");

        Audit audit =  
                new Audit("gov.zenleza.dataflow.distributor.FRSDistributor");
        
        AuthTokenVO vo = new AuthTokenVO();
        vo.setUserId(USERID);
        vo.setClientIP(IP);
        
        // Besides the failure status, this attaches the exception as the entry's error
        // description.
        audit.failure(UID, MESSAGE, EXCEPTION, vo);
        
        Collection col = null;
        try {
            col = AuditManager.getAuditInfoList(UID);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Assert.fail("Couldnt not retrieve audit");
        }
        
        Object[] array = col.toArray();
        AuditVO auditFromDb = (AuditVO)array[0];

        Assert.assertEquals("Actor Name", auditFromDb.getActorName().toString(), "FRS Distributor");
        Assert.assertEquals("Action Status", auditFromDb.getActionStatus().toString(), "FAILURE");
        Assert.assertEquals("Transaction Id", auditFromDb.getAuditID(), UID);
        Assert.assertEquals("User id", auditFromDb.getActorVOID(), USERID);
        Assert.assertEquals("Message", auditFromDb.getDescription(), MESSAGE);
        Assert.assertEquals("Ip", auditFromDb.getClientIP(), IP);
        // The stored exception comes back as a CDXDBRestoredException, whose saved stack print
        // must be present.
        CDXDBRestoredException restoredEx = (CDXDBRestoredException)auditFromDb.getErrorDescr();
        Assert.assertNotNull(restoredEx.getStoredPrintStack());
    }


    public void testInfo() {

        // These expected values match the defaults used when no token is given; the IP equals the
        // built-in fallback, while the user id holds only if the Auditor DefaultUserId property is
        // set to cdx, since the built-in fallback differs.
        String USERID = "cdx";
        String IP = "127.0.0.1";
        String UID = GUID.getGUID();
        String MESSAGE = "message";

        Audit audit = 
                new Audit("gov.zenleza.dataflow.distributor.FRSDistributor");
        
        // The two-argument info passes a null token, so both DEFAULT_USER_ID and DEFAULT_IP are
        // stored.
        audit.info(UID, MESSAGE);
        
        Collection col = null;
        
        try {
            col = AuditManager.getAuditInfoList(UID);
        }
        catch (Exception e) {
            Assert.fail("Couldnt not retrieve audit");
        }

        Object[] array = col.toArray();
        AuditVO auditFromDb = (AuditVO)array[0];
        
        Assert.assertEquals("Actor Name", auditFromDb.getActorName().toString(), "FRS Distributor");
        Assert.assertEquals("Action Status", auditFromDb.getActionStatus().toString(), "INFO");
        Assert.assertEquals("Transaction Id", auditFromDb.getAuditID(), UID);
        Assert.assertEquals("User id", auditFromDb.getActorVOID(), USERID);
        Assert.assertEquals("Message", auditFromDb.getDescription(), MESSAGE);
        Assert.assertEquals("Ip", auditFromDb.getClientIP(), IP);
        
    }

}
