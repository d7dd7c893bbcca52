package gov.zenleza.cdx.stubs.appserver;

import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.ejb.CreateException;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * App-server stand-in, EJB container part (replaces the application server's EJB container).
 * It deploys the beans of every META-INF/ejb-jar.xml (EJB 2.0) on the class path:
 * <ul>
 * <li>a session bean with ejb-name N gets its home bound under N with '/' turned into '.' (the
 * global name, e.g. server/WSServerService gives server.WSServerService) and under
 * java:comp/env/ejb/N (the component name). Home and remote are java.lang.reflect.Proxy objects:
 * create... on the home makes a bean instance (setSessionContext(null) and the matching ejbCreate...
 * are called when the bean has them) and each business call on the remote goes to that instance.
 * javax.rmi.PortableRemoteObject.narrow returns these proxies as they are.</li>
 * <li>a message-driven bean gets one instance (setMessageDrivenContext(null) and ejbCreate() when
 * present), registered as the listener of the queue named by its resource-env-ref of type
 * javax.jms.Queue, through the connection factory of JmsProvider.</li>
 * </ul>
 * No transactions, security, pooling or passivation.
 */
public class EjbContainer {

    public static final String DESCRIPTOR = "META-INF/ejb-jar.xml";

    public static void start() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = EjbContainer.class.getClassLoader();
        }
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Enumeration descriptors = loader.getResources(DESCRIPTOR);
            while (descriptors.hasMoreElements()) {
                Element root = builder.parse(((URL) descriptors.nextElement()).toString())
                        .getDocumentElement();
                NodeList beans = root.getElementsByTagName("session");
                for (int i = 0; i < beans.getLength(); i++) {
                    deploySession((Element) beans.item(i), loader);
                }
                beans = root.getElementsByTagName("message-driven");
                for (int i = 0; i < beans.getLength(); i++) {
                    deployMessageDriven((Element) beans.item(i), loader);
                }
            }
        } catch (Throwable e) {
            throw new IllegalStateException("EJB container stand-in could not deploy the beans: " + e);
        }
    }

    private static void deploySession(Element bean, ClassLoader loader) throws Exception {
        String name = text(bean, "ejb-name");
        Class homeClass = Class.forName(text(bean, "home"), true, loader);
        Bean handler = new Bean(name, Class.forName(text(bean, "ejb-class"), true, loader),
                Class.forName(text(bean, "remote"), true, loader));
        Object home = Proxy.newProxyInstance(homeClass.getClassLoader(), new Class[] { homeClass }, handler);
        AppServer.bind(name.replace('/', '.'), home);
        AppServer.bind("java:comp/env/ejb/" + name, home);
    }

    private static void deployMessageDriven(Element bean, ClassLoader loader) throws Throwable {
        Object instance = Class.forName(text(bean, "ejb-class"), true, loader).newInstance();
        invokeIfPresent(instance, "setMessageDrivenContext", new Object[] { null });
        invokeIfPresent(instance, "ejbCreate", new Object[0]);
        NodeList refs = bean.getElementsByTagName("resource-env-ref");
        for (int i = 0; i < refs.getLength(); i++) {
            Element ref = (Element) refs.item(i);
            if (Queue.class.getName().equals(text(ref, "resource-env-ref-type"))) {
                QueueConnection connection = ((QueueConnectionFactory) AppServer
                        .lookup(JmsProvider.FACTORY_NAME)).createQueueConnection();
                QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
                session.createReceiver((Queue) AppServer.lookup(text(ref, "resource-env-ref-name")))
                        .setMessageListener((MessageListener) instance);
                connection.start();
            }
        }
    }

    private static String text(Element parent, String tag) {
        return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    /**
     * Calls the public method of that name whose parameter count matches, if the bean has one.
     */
    private static Object invokeIfPresent(Object bean, String name, Object[] args) throws Throwable {
        Method[] methods = bean.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length) {
                return invoke(bean, methods[i], args);
            }
        }
        return null;
    }

    private static Object invoke(Object bean, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(bean, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    /**
     * The home of a session bean: create... makes an instance and returns its remote.
     */
    private static class Bean implements InvocationHandler {

        private String name;

        private Class beanClass;

        private Class remoteClass;

        Bean(String name, Class beanClass, Class remoteClass) {
            this.name = name;
            this.beanClass = beanClass;
            this.remoteClass = remoteClass;
        }

        public Object invoke(Object home, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return objectMethod(home, method, args, name + " home");
            }
            if (!method.getName().startsWith("create")) {
                throw new RemoteException(method.getName() + " is not supported by the EJB container stand-in");
            }
            Object instance;
            try {
                instance = beanClass.newInstance();
            } catch (Exception e) {
                CreateException ce = new CreateException("Could not create " + name + ": " + e);
                ce.initCause(e);
                throw ce;
            }
            invokeIfPresent(instance, "setSessionContext", new Object[] { null });
            String ejbCreate = "ejbC" + method.getName().substring(1);
            try {
                EjbContainer.invoke(instance, beanClass.getMethod(ejbCreate, method.getParameterTypes()), args);
            } catch (NoSuchMethodException e) {
                // a bean without ejbCreate needs no initialisation
            }
            return Proxy.newProxyInstance(remoteClass.getClassLoader(), new Class[] { remoteClass },
                    new Instance(home, instance, name));
        }
    }

    /**
     * The remote of one session bean instance: business calls go to the instance.
     */
    private static class Instance implements InvocationHandler {

        private Object home;

        private Object bean;

        private String name;

        Instance(Object home, Object bean, String name) {
            this.home = home;
            this.bean = bean;
            this.name = name;
        }

        public Object invoke(Object remote, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return objectMethod(remote, method, args, name + " remote");
            }
            String methodName = method.getName();
            if (method.getDeclaringClass() == javax.ejb.EJBObject.class) {
                if (methodName.equals("remove")) {
                    invokeIfPresent(bean, "ejbRemove", new Object[0]);
                    return null;
                }
                if (methodName.equals("getEJBHome")) {
                    return home;
                }
                if (methodName.equals("isIdentical")) {
                    return Boolean.valueOf(remote == args[0]);
                }
                throw new RemoteException(methodName + " is not supported by the EJB container stand-in");
            }
            return EjbContainer.invoke(bean, bean.getClass().getMethod(methodName, method.getParameterTypes()),
                    args);
        }
    }

    private static Object objectMethod(Object proxy, Method method, Object[] args, String description) {
        if (method.getName().equals("equals")) {
            return Boolean.valueOf(proxy == args[0]);
        }
        if (method.getName().equals("hashCode")) {
            return new Integer(System.identityHashCode(proxy));
        }
        return description;
    }
}
