package gov.zenleza.cdx.logic.scheduler;

import gov.zenleza.cdx.commons.util.GUID;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import junit.framework.TestCase;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.Trigger;

/**
 * The scheduler helpers of BaseJob on the Quartz scheduler with its JDBC job store on the
 * app-server stand-in's database.
 */
public class BaseJobTest extends TestCase {

    /** Names of the jobs run by RecordingJob. */
    private static final List runs = new ArrayList();

    public static class RecordingJob implements Job {
        public void execute(JobExecutionContext context) {
            synchronized (runs) {
                runs.add(context.getJobDetail().getName());
                runs.notifyAll();
            }
        }
    }

    private boolean started;

    /**
     * Starts the scheduler as InitServlet does, unless it already runs in this JVM (e.g. in the
     * node started by a test).
     * 
     * @return whether it was started here
     */
    public static boolean startScheduler() throws Exception {
        if (BaseJob.getSchedulerInstance() != null) {
            return false;
        }
        BaseJob.initScheduler();
        return true;
    }

    protected void setUp() throws Exception {
        started = startScheduler();
    }

    protected void tearDown() throws Exception {
        if (started) {
            BaseJob.getSchedulerInstance().shutdown(true);
        }
    }

    private static void waitForRun(String jobId) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        synchronized (runs) {
            while (!runs.contains(jobId) && System.currentTimeMillis() < end) {
                runs.wait(500);
            }
        }
        assertTrue("job " + jobId + " did not run", runs.contains(jobId));
    }

    /** A job scheduled to run now runs and stays stored (durable) after its trigger is done. */
    public void testScheduleRunsNow() throws Exception {
        String jobId = GUID.getGUID();
        BaseJob.schedule(jobId, RecordingJob.class);
        waitForRun(jobId);
        assertTrue(BaseJob.jobExists(jobId).booleanValue());
        assertTrue(BaseJob.searchJobs().contains(jobId));
    }

    /** A job scheduled for later: paused, resumed, run at once, then left without triggers. */
    public void testPauseResumeRunNowUnschedule() throws Exception {
        String jobId = GUID.getGUID();
        BaseJob.schedule(jobId, new Date(System.currentTimeMillis() + 3600000L), 0, RecordingJob.class);
        String triggerId = ((Trigger) BaseJob.getTriggersForJob(jobId).iterator().next()).getName();
        assertEquals("Normal", BaseJob.getTriggerStatusString(triggerId));

        BaseJob.pauseJob(jobId);
        assertEquals("Paused", BaseJob.getTriggerStatusString(triggerId));
        BaseJob.resumeJob(jobId);
        assertEquals("Normal", BaseJob.getTriggerStatusString(triggerId));

        BaseJob.runNow(jobId);
        waitForRun(jobId);

        BaseJob.unscheduleJob(jobId);
        assertEquals(0, BaseJob.getTriggersForJob(jobId).size());
        assertTrue(BaseJob.jobExists(jobId).booleanValue());
    }
}
