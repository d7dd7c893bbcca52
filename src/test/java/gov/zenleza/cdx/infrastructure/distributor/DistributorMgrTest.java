/*
 * Checks that DistributorFactory can resolve and build the distributor configured for the
 * GRANTS.GOV dataflow and then call it; it can run under JUnit or from main.
 */
package gov.zenleza.cdx.infrastructure.distributor;

import gov.zenleza.cdx.model.distributor.Distributor;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class DistributorMgrTest extends TestCase {
    public DistributorMgrTest()    // constructor name should match file name
    {
        super( "DistributorMgrTest" );    // test class name string should match 
                    // constructor name
    }

    public DistributorMgrTest(String name)    // constructor name should match file name
    {
        super( name );
    }

    public void testGetDistributor(){
         try {
             // Any exception, whether from loading the distributor or from the status update with
             // a null argument, is printed and turned into a test failure.
             Distributor distributor = DistributorFactory.getDistributor("GRANTS.GOV");
             distributor.updateDistributionStatus(null);
         } catch (Exception e ) {
             System.out.println(e.toString());
             Assert.fail("could not load distributor");           
         }
         
    }

    public static void main(String argv[]) {
        TestRunner testRunner = new TestRunner();
        testRunner.doRun(new TestSuite( DistributorMgrTest.class ),true);
    }    
}
