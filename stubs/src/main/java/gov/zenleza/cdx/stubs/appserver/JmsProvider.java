package gov.zenleza.cdx.stubs.appserver;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.region.policy.PolicyEntry;
import org.apache.activemq.broker.region.policy.PolicyMap;
import org.apache.activemq.command.ActiveMQQueue;

/**
 * App-server stand-in, JMS part (replaces the application server's JMS provider): an embedded
 * ActiveMQ broker (vm://, non-persistent) whose QueueConnectionFactory is bound under
 * weblogic.jws.jms.QueueConnectionFactory and whose queues are bound under their names
 * (JMSAuditorQueue). The broker hands a message to its listener in the sending thread, so a
 * message sent is consumed when the send returns.
 */
public class JmsProvider {

    public static final String FACTORY_NAME = "weblogic.jws.jms.QueueConnectionFactory";

    public static final String[] QUEUE_NAMES = { "JMSAuditorQueue" };

    public static void start() {
        try {
            BrokerService broker = new BrokerService();
            broker.setBrokerName("cdx");
            broker.setPersistent(false);
            broker.setUseJmx(false);
            PolicyEntry policy = new PolicyEntry();
            policy.setOptimizedDispatch(true);
            PolicyMap policies = new PolicyMap();
            policies.setDefaultEntry(policy);
            broker.setDestinationPolicy(policies);
            broker.start();
        } catch (Exception e) {
            throw new IllegalStateException("JMS stand-in could not be started: " + e);
        }
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(
                "vm://cdx?create=false&async=false");
        factory.setDispatchAsync(false);
        factory.setAlwaysSessionAsync(false);
        factory.setTrustAllPackages(true);
        AppServer.bind(FACTORY_NAME, factory);
        for (int i = 0; i < QUEUE_NAMES.length; i++) {
            AppServer.bind(QUEUE_NAMES[i], new ActiveMQQueue(QUEUE_NAMES[i]));
        }
    }
}
