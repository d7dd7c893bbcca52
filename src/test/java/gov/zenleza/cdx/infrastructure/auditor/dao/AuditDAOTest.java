/*
 * Exercises AuditDAO against the database through JUnit 3 test methods. One test runs the
 * seven-argument search with mixes of empty, null and filled criteria and only checks that no
 * exception escapes, logging any rows found; the other records an event through Audit.info under a
 * fresh GUID, finds it by ID and actor, checks the actor and dataflow name lists, then deletes it
 * and expects INVALID_AUDIT_ID on reload and on a second delete.
 */
package gov.zenleza.cdx.infrastructure.auditor.dao;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.util.GUID;
import gov.zenleza.cdx.infrastructure.auditor.Audit;
import gov.zenleza.cdx.infrastructure.auditor.AuditManager;
import gov.zenleza.cdx.model.auditor.ActionStatus;
import gov.zenleza.cdx.model.auditor.AuditVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.TestCase;

public class AuditDAOTest extends TestCase  
{

    public AuditDAOTest(String name) 
    {
        super(name);
    }

    private static LogInterface log 
      = LogFactory.getLog( AuditDAOTest.class.getName() );

    public void testGenericSearch()
    {
        ArrayList auditIDs  = new ArrayList();
        ArrayList userIDs  = new ArrayList();
        ArrayList clietIPs = new ArrayList();
        ArrayList actionStatuses = new ArrayList();
        ArrayList actorIDs = new ArrayList();
        Long stDate = null;
        // With every list empty and no start date, only this endDate lets the first two calls pass
        // the criterion check; they then return every event from the default start up to now.
        Long endDate = new Long(System.currentTimeMillis());
        try
        {
           printCollection( 
             AuditDAO.genericSearchByAuditFields( 
               auditIDs, clietIPs, userIDs, 
               actorIDs, actionStatuses, stDate, endDate  ));
           // A null clientIPs adds no condition, just as the empty list did.
           printCollection( 
             AuditDAO.genericSearchByAuditFields( 
               auditIDs, null, userIDs, 
               actorIDs, actionStatuses, stDate, endDate  ));
           // With two entries, the next searches put AUDIT_ID into an OR group.
           auditIDs.add( "auditIDs1" ); 
           auditIDs.add( "auditIDs2" );
           clietIPs.add( "clietIPs1" ); 
           clietIPs.add( "clietIPs2" );
           actionStatuses.add( new ActionStatus("STARTED") ); 
           actionStatuses.add( new ActionStatus("FAILED") );
           stDate =   new Long(1000000);
           endDate =  new Long(System.currentTimeMillis()); 
           // The null start falls back to the default start date, and the null clientIPs and
           // actionStatuses add no condition.
           printCollection( 
              AuditDAO.genericSearchByAuditFields( 
                  auditIDs, null, userIDs, 
                  actorIDs, null, null, endDate ));
           printCollection( 
              AuditDAO.genericSearchByAuditFields( 
                  auditIDs, clietIPs, userIDs, 
                  actorIDs, actionStatuses, stDate, endDate ));
        }
        catch ( Exception ex ) 
        { 
          ex.printStackTrace();
           // Nothing about the results is asserted; any exception, including the no-criterion
           // validation error, fails the test.
           Assert.fail("uups..");
         }
    }

    private void printCollection( Collection list )
    {
       Iterator iter = list.iterator();
       while ( iter.hasNext() )
       {
           AuditVO item = (AuditVO)iter.next();
            log.debug( 
              (new Date(item.getAuditDate() ) ) + " "
            + item.getAuditID() + " " + item.getDescription() );
       }
    }

    /**
     * An entry is found by its audit id and actor, then deleted; a deleted or unknown id is refused.
     */
    public void testSearchAndDelete() throws CDXException
    {
        String id = GUID.getGUID();
        new Audit("gov.zenleza.dataflow.distributor.FRSDistributor").info(id, "searched");
        // Arrays.asList gives a fixed-size list, which works here because the seven-argument
        // overload never adds to auditIDs; exactly one event is expected for this fresh ID under
        // the actor name "FRS Distributor".
        Collection found = AuditDAO.genericSearchByAuditFields(Arrays.asList(new String[] { id }), null,
                null, Arrays.asList(new String[] { "FRS Distributor" }), null, null, null);
        Assert.assertEquals(1, found.size());
        // Two values of one criterion match an entry holding either of them.
        Assert.assertEquals(1, AuditDAO.genericSearchByAuditFields(Arrays.asList(new String[] { id }), null,
                null, Arrays.asList(new String[] { "FRS Distributor", "Other" }), null, null, null).size());
        Assert.assertTrue(AuditManager.loadAllActorNames().contains("FRS Distributor"));
        // The dataflow name list comes from the configured dataflow types, so this requires a type
        // named TEST to exist.
        Assert.assertTrue(AuditManager.loadAllDataflowNames().contains("TEST"));

        AuditVO entry = (AuditVO) found.iterator().next();
        AuditDAO.deleteAuditInfo(entry);
        try {
            // Expected to fail with INVALID_AUDIT_ID, the error AuditDAO.loadAuditInfoList raises
            // when no row has the ID.
            AuditManager.getAuditInfoList(id);
            Assert.fail("Deleted audit entry found");
        } catch (CDXException e) {
            Assert.assertEquals(CDXErrorCode.INVALID_AUDIT_ID, e.getCDXErrorCode());
        }
        try {
            // The same entry now affects zero rows, which deleteAuditInfo reports as
            // INVALID_AUDIT_ID.
            AuditDAO.deleteAuditInfo(entry);
            Assert.fail("Unknown audit id deleted");
        } catch (CDXException e) {
            Assert.assertEquals(CDXErrorCode.INVALID_AUDIT_ID, e.getCDXErrorCode());
        }
    }
}
