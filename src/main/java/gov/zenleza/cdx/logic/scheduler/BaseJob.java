/*
 * Wraps one named Quartz scheduler, which initScheduler builds from property settings with a
 * database job store and a fixed thread pool, and offers static calls to create, query, pause,
 * resume, fire and remove jobs and triggers. Every job and trigger here lives in a single group
 * read from the properties: job names are task ids and trigger names are generated GUIDs. Each
 * call looks the scheduler up again by name, so initScheduler has to run first. SchedulerException
 * becomes CDXException with a fixed error code and no cause; getTask and reschedule raise
 * JobExecutionException instead.
 */
package gov.zenleza.cdx.logic.scheduler;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;
import gov.zenleza.cdx.commons.util.CDXSystemManager;
import gov.zenleza.cdx.commons.util.EncoderDecoder;
import gov.zenleza.cdx.commons.util.GUID;
import gov.zenleza.cdx.infrastructure.scheduler.TaskManager;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.scheduler.TaskVO;
import gov.zenleza.cdx.model.security.CredentialType;
import gov.zenleza.cdx.model.security.LoginVO;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.DirectSchedulerFactory;
import org.quartz.impl.StdScheduler;
import org.quartz.impl.jdbcjobstore.JobStoreTX;
import org.quartz.simpl.SimpleThreadPool;
import org.quartz.utils.DBConnectionManager;
import org.quartz.utils.JNDIConnectionProvider;

/**
 * <p>
 * <code>BaseJob</code> provides static helpers for scheduling jobs.
 * </p>
 * 
 */
public class BaseJob {

    private static LogInterface log = LogFactory.getLog(BaseJob.class.getName());

    /**
     * Property category that holds the scheduler's name, instance id, group, delegate class, table
     * prefix and thread count.
     */
    private static final String SCHEDULER_CATEGORY_KEY = "Scheduler"; 
    
    /**
     * Asks the scheduler for the job's detail in the configured group; a null detail means no job
     * is stored under this id.
     */
    public static Boolean jobExists(String jobId) throws CDXException {
        try {
            StdScheduler sched = (StdScheduler) getSchedulerInstance();
            JobDetail detail = sched.getJobDetail(jobId, getGroupName());
            if (detail == null) {
                return false;
            } else {
                return true;
            }
        } catch (SchedulerException e) {
            throw new CDXException(CDXErrorCode.SCHEDULER_ERROR);
        }
    }

    /**
     * Returns the job's triggers as a fixed-size list view of the array that Quartz returns.
     */
    public static Collection getTriggersForJob(String jobId) throws CDXException {
        try {
            StdScheduler sched = (StdScheduler) getSchedulerInstance();
            Trigger[] triggers = sched.getTriggersOfJob(jobId, getGroupName());
            return Arrays.asList(triggers);
        } catch (SchedulerException e) {
            throw new CDXException(CDXErrorCode.SCHEDULER_ERROR);
        }
    }

    /**
     * Names of all jobs in the configured group, which are the task ids they were scheduled under.
     */
    public static Collection searchJobs() throws CDXException {
        try {
            StdScheduler sched = (StdScheduler) getSchedulerInstance();
            String[] jobNames = sched.getJobNames(getGroupName());
            return Arrays.asList(jobNames);
        } catch (SchedulerException e) {
            throw new CDXException(CDXErrorCode.SCHEDULER_ERROR);
        }
    }

    /**
     * takes job context and loads corresponding task
     * @param context
     * @return TaskVO
     * @throws JobExecutionException
     */
    public static TaskVO getTask(JobExecutionContext context) throws JobExecutionException {
        // The job name is the task id, because both schedule overloads build the JobDetail with
        // taskId as its name.
        String taskId = context.getJobDetail().getName();
        TaskVO task = null;
        try {
            task = TaskManager.loadTask(taskId);
        } catch (CDXException ex) {
            log.error(new StringBuffer("Problem loading task with Task Id: ").append(taskId).toString());
            // Wrapping in JobExecutionException lets a job's execute method pass the load failure
            // straight to Quartz.
            throw new JobExecutionException(ex);
        }

        return task;
    }

    /**
     * Removes the specified job
     * 
     * @param jobId
     * @throws CDXException
     */
    public static void unscheduleJob(String jobId) throws CDXException {
        // Removes the job by unscheduling each of its triggers in turn, addressing each one by its
        // own name and group. In Quartz a durable JobDetail, such as those made by schedule here,
        // stays stored after its last trigger is gone.
        try {
            Scheduler sched = getSchedulerInstance();
            Trigger[] triggers = sched.getTriggersOfJob(jobId, getGroupName());
            for (int counter = 0; counter < triggers.length; counter++) {
                sched.unscheduleJob(triggers[counter].getName(), triggers[counter].getGroup());
            }
        } catch (SchedulerException e) {
            throw new CDXException(CDXErrorCode.SCHEDULER_ERROR);
        }
    }

    /**
     * Pauses the specified job
     * 
     * @param jobId
     * @throws CDXException
     */
    public static void pauseJob(String jobId) throws CDXException {
        try {
            Scheduler sched = getSchedulerInstance();
            // Pauses every trigger of the job in the configured group; resumeJob undoes this.
            sched.pauseJob(jobId, getGroupName());
        } catch (SchedulerException e) {
            throw new CDXException(CDXErrorCode.SCHEDULER_ERROR);
        }
    }

    /**
     * Resumes the specified job
     * 
     * @param jobId
     * @throws CDXException
     */
    public static void resumeJob(String jobId) throws CDXException {
        try {
            Scheduler sched = getSchedulerInstance();
            // When the triggers resume, any fire times missed during the pause are handled by each
            // trigger's misfire instruction.
            sched.resumeJob(jobId, getGroupName());
        } catch (SchedulerException e) {
            throw new CDXException(CDXErrorCode.SCHEDULER_ERROR);
        }
    }

    /**
     * Returns a string showing whether the trigger is normal, paused, complete or in error
     * @param triggerId
     * @return
     * @throws CDXException
     */
    public static String getTriggerStatusString(String triggerId) throws CDXException {
        // Starts empty, so any state without a case below, such as blocked or an unknown trigger,
        // returns an empty string.
        String statusString = "";
        try {
            Scheduler sched = getSchedulerInstance();
            // The trigger is looked up only in the configured group; an id that is not found there
            // gives STATE_NONE and therefore the empty string.
            int state = sched.getTriggerState(triggerId, getGroupName());

            switch (state) {
            case Trigger.STATE_NORMAL:
                statusString = "Normal";
                break;
            case Trigger.STATE_PAUSED:
                statusString = "Paused";
                break;
            case Trigger.STATE_COMPLETE:
                statusString = "Complete";
                break;
            case Trigger.STATE_ERROR:
                statusString = "Error";
                break;

            default:
                break;
            }
        } catch (SchedulerException e) {
            throw new CDXException(CDXErrorCode.SCHEDULER_ERROR);
        }
        return statusString;

    }
    
    /**
     * Signals to the scheduler that the job should run now
     * @param jobId String
     * @throws CDXException
     */
    public static void runNow(String jobId) throws CDXException {
    	try {
    		StdScheduler scheduler = (StdScheduler)getSchedulerInstance();
			// Quartz fires the stored job once through a new one-shot trigger and leaves the job's
			// existing triggers as they are.
			scheduler.triggerJob(jobId, getGroupName());
		} catch (SchedulerException e) {
	        throw new CDXException(CDXErrorCode.SCHEDULER_ERROR);
		}
    }

    public static void uscheduleTrigger(String triggerId) throws CDXException {
        try {
            Scheduler sched = getSchedulerInstance();
            // Removes one trigger by id from the configured group; a durable job stays stored even
            // when this was its last trigger.
            sched.unscheduleJob(triggerId, getGroupName());
        } catch (SchedulerException e) {
            throw new CDXException(CDXErrorCode.SCHEDULER_ERROR);
        }
    }

    /**
     * Adds one extra run of an existing stored job, so the job's class and data map are reused.
     * Every failure, a missing job included, comes out as JobExecutionException.
     */
    public static void reschedule(String oldJobID, Date scheduleDate) throws JobExecutionException {
        try {
            Scheduler scheduler = getSchedulerInstance();
            // One-shot trigger with a GUID name that fires at scheduleDate and has a repeat count
            // of zero.
            SimpleTrigger trigger = new SimpleTrigger(GUID.getGUID(), getGroupName(), scheduleDate);

            // Binds the trigger to the existing job by group and name, so scheduleJob(trigger)
            // needs no JobDetail.
            trigger.setJobGroup(getGroupName());
            trigger.setJobName(oldJobID);
            // ft is the first fire time that Quartz computes for the trigger.
            Date ft = scheduler.scheduleJob(trigger);
            log.info(new StringBuffer("Rescheduled: ").append(oldJobID).append(" will run at: ").append(ft)
                                                     .append(" & repeat: ").append(trigger.getRepeatCount())
                                                     .append("/").append(trigger.getRepeatInterval()).toString());

        } catch (Exception ex) {
            throw new JobExecutionException(ex);

        }

    }

    /**
     * schedules a task to be run immediately
     * 
     * @param taskId id of the task to be run
     * @param jobClass class of the job to be scheduled
     * @throws CDXException
     */
    public static void schedule(final String taskId, final Class jobClass) throws CDXException {
        // Stores the task as a durable job named by its task id and runs it once as soon as
        // possible, because a SimpleTrigger built without a start time starts now and does not
        // repeat.
        try {
            Scheduler scheduler = getSchedulerInstance();
            JobDetail job = new JobDetail(taskId, getGroupName(), jobClass);
            // Durability keeps the JobDetail stored after its only trigger has fired, so
            // jobExists, runNow and reschedule can still find it.
            job.setDurability(true);
            SimpleTrigger trigger = new SimpleTrigger(GUID.getGUID(), getGroupName());
            // Stores the job and its trigger together. If a job with the same task id already
            // exists, Quartz throws ObjectAlreadyExistsException, which is reported as
            // INTERNAL_SERVER_ERROR.
            Date ft = scheduler.scheduleJob(job, trigger);
            log.info(new StringBuffer(job.getFullName()).append(" will run at: ").append(ft).append(" & repeat: ").append(trigger.getRepeatCount()).append("/").append(trigger.getRepeatInterval()).toString());
        } catch (Exception e) {
            throw new CDXException(CDXErrorCode.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * 
     * @param taskId - taskId of the task to be scheduled
     * @param startDate - for the trigger
     * @param repeatInterval - for the trigger
     * @param jobClass - class for the job
     * @param jobData - stored in the job's data map
     * @throws CDXException
     */
    public static void schedule(final String taskId, final Date startDate, final long repeatInterval, final Class jobClass, final JobDataMap jobData) throws CDXException {
        try {
            Scheduler scheduler = getSchedulerInstance();
            JobDetail job = new JobDetail(taskId, getGroupName(), jobClass);
            job.setDurability(true);

            // A null map leaves the JobDetail's own empty data map in place; the four-argument
            // overload relies on this.
            if (jobData != null)
                job.setJobDataMap(jobData);

            SimpleTrigger trigger;

            // Zero gives a one-shot trigger at startDate. Any other value repeats forever, every
            // repeatInterval milliseconds from startDate, with no end time; for example 3600000
            // fires at startDate and then hourly.
            if (repeatInterval == 0) {
                trigger = new SimpleTrigger(GUID.getGUID(), getGroupName(), startDate);
            } else {
                trigger = new SimpleTrigger(GUID.getGUID(), getGroupName(), startDate, null, SimpleTrigger.REPEAT_INDEFINITELY, repeatInterval);
            }

            // The misfire instruction is applied to both one-shot and repeating triggers.
            trigger.setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NOW_WITH_EXISTING_REPEAT_COUNT);
            // The logged repeat count is 0 for a one-shot trigger and -1 (REPEAT_INDEFINITELY) for
            // a repeating one.
            Date ft = scheduler.scheduleJob(job, trigger);
            log.info(new StringBuffer(job.getFullName()).append(" ").append(job.getJobClass().getName()).append(" will run at: ").append(ft)
                    .append(" & repeat: ").append(trigger.getRepeatCount()).append("/").append(trigger.getRepeatInterval()).toString());

        } catch (Exception ex) {
            ex.printStackTrace();
            // Every failure, a duplicate task id included, becomes INTERNAL_SERVER_ERROR; the
            // cause only goes to standard error.
            throw new CDXException(CDXErrorCode.INTERNAL_SERVER_ERROR);
        }

    }

    /**
     * Same as the five-argument schedule, with no job data.
     */
    public static void schedule(final String taskId, final Date startDate, final long repeatInterval, final Class jobClass) throws CDXException {
        schedule(taskId, startDate, repeatInterval, jobClass, null);
    }

    /**
     * Looks up the scheduler named by the Scheduler/Name property in the DirectSchedulerFactory
     * registry for the whole JVM. The same property names the scheduler that initScheduler
     * creates.
     */
    public static org.quartz.Scheduler getSchedulerInstance() throws CDXException {
        try {
            DirectSchedulerFactory factory = DirectSchedulerFactory.getInstance();
            return factory.getScheduler(CDXPropertyManager.getProperty(SCHEDULER_CATEGORY_KEY, "Name"));
        } catch (SchedulerException e) {
            throw new CDXException(CDXErrorCode.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Init the scheduler
     * 
     * @throws Exception
     */
    public static void initScheduler() throws Exception {
        // All settings are read before the try block, so a missing or non-numeric MaxThreads
        // throws here without the fatal log entry.
        final String DATASOURCE = CDXPropertyManager.getProperty("DatabaseAccess", "DefaultDataSource");
        final String SCHEDULER_NAME = CDXPropertyManager.getProperty(SCHEDULER_CATEGORY_KEY, "Name");
        final String SCHEDULER_INSTANCE_ID = CDXPropertyManager.getProperty(SCHEDULER_CATEGORY_KEY, "InstanceId");
        final String DELEGATE_CLASS = CDXPropertyManager.getProperty(SCHEDULER_CATEGORY_KEY, "DriverDelegate");
        final String TABLE_PREFIX = CDXPropertyManager.getProperty(SCHEDULER_CATEGORY_KEY, "TablePrefix");
        final int MAX_THREADS = Integer.parseInt(CDXPropertyManager.getProperty(SCHEDULER_CATEGORY_KEY, "MaxThreads"));

        try {
            /* creating the threadpool */
            SimpleThreadPool threadPool = new SimpleThreadPool(MAX_THREADS, Thread.NORM_PRIORITY);
            // Starts MAX_THREADS worker threads at normal priority; this caps how many jobs can
            // run at once.
            threadPool.initialize();

            // Registers the JNDI data source with Quartz's connection manager under its own name,
            // so the job store finds it by the name set below. The true flag makes the provider
            // look the source up again for each connection.
            DBConnectionManager.getInstance().addConnectionProvider(DATASOURCE, new JNDIConnectionProvider(DATASOURCE, true));

            // JobStoreTX keeps jobs and triggers in database tables named with TablePrefix and
            // commits its own transactions, so schedules survive a restart.
            JobStoreTX jdbcJobStore = new JobStoreTX();
            jdbcJobStore.setDriverDelegateClass(DELEGATE_CLASS);
            jdbcJobStore.setDataSource(DATASOURCE);
            jdbcJobStore.setTablePrefix(TABLE_PREFIX);
            jdbcJobStore.setInstanceId(SCHEDULER_INSTANCE_ID);

            // Registers the scheduler under SCHEDULER_NAME; getSchedulerInstance finds it later by
            // the same property.
            DirectSchedulerFactory.getInstance().createScheduler(SCHEDULER_NAME, SCHEDULER_INSTANCE_ID, threadPool, jdbcJobStore);

            // Triggers fire only after start; until then jobs can be stored but none run.
            DirectSchedulerFactory.getInstance().getScheduler(SCHEDULER_NAME).start();
            log.debug(new StringBuffer("Found ").append(DirectSchedulerFactory.getInstance().getAllSchedulers().size()).append(" Schedulers within the JVM.").toString());
        } catch (Exception ex) {
            log.fatal("Could not instantiate Scheduler. Scheduling features will not be available", ex);
            throw ex;
        }

    }

    /**
     * The one group used by every job and trigger made or queried here; it is read from the
     * properties on each call.
     */
    public static String getGroupName() {
        return CDXPropertyManager.getProperty(SCHEDULER_CATEGORY_KEY, "Group");
    }
    
    /**
     * adhoc method to get the service params as a login object
     * 
     * @param params
     * @return
     * @throws CDXException
     */
    public static LoginVO getLogin(final Map params) throws CDXException {

        // Credentials come from the task's service parameters, and the password is decoded with
        // EncoderDecoder's default keys.
        String userId = (String) params.get("NodeUserId");
        String password = (String) params.get("NodeCredential");

        //Decode the password using the default keys.
        password = EncoderDecoder.decode(password);

        // If there is no user id, both the user id and the password come from encrypted NAAS
        // properties, each with a built-in default. This replaces whatever password was decoded
        // above.
        if (userId == null) {
            userId = CDXPropertyManager.getEncryptedProperty("NAAS", "VersionKey", "nodeuser@mail.example");
            password = CDXPropertyManager.getEncryptedProperty("NAAS", "LicenseTypeKey", "NODE_PASSWORD_PLACEHOLDER");
        }

        // The login identifies this server by its private IP and uses node version V10 with
        // password credentials.
        LoginVO login = new LoginVO(CDXSystemManager.getCurrentServerPrivateIP(), NodeVersion.V10, userId, CredentialType.PASSWORD, password);
        login.setLoginType(1);
        return login;

    }
}
