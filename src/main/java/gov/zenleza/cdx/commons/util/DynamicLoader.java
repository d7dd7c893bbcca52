package gov.zenleza.cdx.commons.util;

/**
 * Loads a plug-in class by name and creates it with its public no-argument constructor.
 */
public class DynamicLoader {

    public static Object loadAndInstantiateClass(String className) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = DynamicLoader.class.getClassLoader();
        }
        return Class.forName(className, true, loader).newInstance();
    }
}
