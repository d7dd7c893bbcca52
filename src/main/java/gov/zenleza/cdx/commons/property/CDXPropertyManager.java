package gov.zenleza.cdx.commons.property;

import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.util.EncoderDecoder;

import java.util.HashMap;
import java.util.Map;

import org.jconfig.Configuration;
import org.jconfig.ConfigurationManager;
import org.jconfig.ConfigurationManagerException;
import org.jconfig.handler.InputStreamHandler;
import org.jconfig.handler.XMLFileHandler;

/**
 * <p>
 * <b>Description: </b> This class is used to load property files. These
 * property files can later be used to get key value pairs for
 * different categories.
 * </p>
 * <p>
 * For a given key/value pair the value is taken from global properties
 * file. If one has a user specific key, then that overrides the global key.
 * </p>
 * 
 */
public class CDXPropertyManager {
    private static LogInterface log = LogFactory.getLog(CDXPropertyManager.class.getName());

    /**
     * Names under which ConfigurationManager registers the two loaded configurations.
     */
    private static final String DEFAULT_CONFIG_KEY = "global";
    private static final String USER_CONFIG_KEY = "user";

    // These can be changed through init
    public static String GLOBAL_CONFIG_FILE = "cdx_properties.xml";
    public static String USER_CONFIG_FILE = "user_properties.xml";

    private static final String GLOBAL_CATEGORY_KEY = "global";

    /**
     * Both configurations are cached once loaded. A failed load leaves them null, so the next
     * access retries.
     */
    private static Configuration GlobalConfig;

    private static Configuration UserConfig;

    /**
     * When set, this stream replaces GLOBAL_CONFIG_FILE as the global source.
     */
    private static InputStreamHandler globalConfigStream = null;

    /**
     * @param globalConfigName
     * @param userConfigName
     */
    public static void init(String globalConfigName, String userConfigName) {
        synchronized (GLOBAL_CONFIG_FILE) {
            GLOBAL_CONFIG_FILE = globalConfigName;
        }
        synchronized (USER_CONFIG_FILE) {
            USER_CONFIG_FILE = userConfigName;
        }
    }

    /**
     * Must be called before the first global load to have any effect.
     */
    public static void init(InputStreamHandler globalConfigStreamIn) {
        globalConfigStream = globalConfigStreamIn;
    }

    /**
     * Loads both configurations eagerly. Errors are logged rather than thrown, and later lookups
     * still try to load lazily.
     */
    public static void loadProperties() {
        try {
            // this will load the global first. In case of any error, defaults
            // should be used
            GlobalConfig = getGlobalConfig();
        } catch (Exception ex) {
            GlobalConfig = null;
            log
                    .error(
                            "Can't load global properties. Will use caller supplied defaults.",
                            ex);
        }
        try {
            // this one loads the user config. In case of an error, the default
            // config will have to get used
            UserConfig = getUserConfig();
        } catch (Exception ex) {
            log
                    .error("Can't load user properties. Will use global properties.",
                            ex);
        }
    }

    private static Configuration getGlobalConfig()
            throws ConfigurationManagerException {
        if (GlobalConfig == null) {
            try {
                // The global configuration is read through an InputStreamHandler, while the user
                // configuration below is read through an XMLFileHandler.
                if (globalConfigStream == null)
                    ConfigurationManager.getInstance().load(
                            new InputStreamHandler(GLOBAL_CONFIG_FILE),
                            DEFAULT_CONFIG_KEY);
                else
                    ConfigurationManager.getInstance().load(globalConfigStream,
                            DEFAULT_CONFIG_KEY);
                GlobalConfig = ConfigurationManager
                        .getConfiguration(DEFAULT_CONFIG_KEY);
            } catch (ConfigurationManagerException e) {
                GlobalConfig = null;
                throw e;
            }
        }
        return GlobalConfig;
    }

    private static Configuration getUserConfig()
            throws ConfigurationManagerException {
        if (UserConfig == null) {
            try {
                ConfigurationManager.getInstance().load(
                        new XMLFileHandler(USER_CONFIG_FILE), USER_CONFIG_KEY);
                UserConfig = ConfigurationManager
                        .getConfiguration(USER_CONFIG_KEY);
            } catch (ConfigurationManagerException e) {
                UserConfig = null;
                throw e;
            }
        }
        return UserConfig;
    }

    /**
     * Get a specific jConfig property. Will read value for a key from a
     * category. Value for key first tried to get from user specific config file
     * and if that fails, tries to read it from the global one.
     * If key is not found in global config will return null.
     * 
     * @param category
     * @param propertyKey
     * @return
     */
    public static String getProperty(String category, String propertyKey) {
        return getProperty(category, propertyKey, null);
    }

    /**
     * Merges the category from both configurations. Global entries go in first and user entries
     * overwrite names they share. For example, global {a=1,b=2} and user {b=3} give {a=1,b=3}. A
     * missing configuration or category counts as empty, so the map is never null.
     */
    public static Map getAllProperties(String category) {
       String[] userProps = null;
       String[] globalProps = null;
       Configuration userConfig  = null;
       Configuration globalConfig = null;
        // is this a user property???
        
	   try 
	   {
		   userConfig = getUserConfig(); 
		   // A missing user file or category throws here and is logged at info level only.
		   userProps = userConfig.getPropertyNames(category);
	   } 
	   catch (Throwable e) 
	   {
	        log.info("[getAllProperties] Category '"
	                + category + "' was  not found in the User"
	                + " config file.");
	   }    
	      
	   // is this property part of the application???
	   try 
	   {
            globalConfig = getGlobalConfig();
            if(globalConfig!=null)
                globalProps = globalConfig.getPropertyNames(category);
	   }
	   catch (Throwable e) 
	   {
	        log.info("[getAllProperties] Category '"
	                + category + "' was  not found in the Global"
	                + " config file.");
	   }
       HashMap map = new HashMap();
       if(globalProps != null)
       {
           for(int i = 0 ; i < globalProps.length; i++)
           {
               map.put(globalProps[i],globalConfig.getProperty(globalProps[i], null, category));
           }
       }
       if(userProps != null)
       {
           for(int i = 0 ; i < userProps.length; i++)
           {
               map.put(userProps[i],userConfig.getProperty(userProps[i], null, category));
           }
       }
       return map;
    }
  
    /**
     * Unlike getAllProperties, this does not merge. If the user configuration lists the category,
     * only user entries are returned; otherwise global entries are returned; if neither has it,
     * null. For example, global {a=1,b=2} and user {b=3} give {b=3}.
     */
    public static Map getAllUniqueProperties(String category) {
       String[] userProps = null;
       String[] globalProps = null;
       Configuration userConfig  = null;
       Configuration globalConfig = null;
        // is this a user property???
        
	   try 
	   {
		   userConfig = getUserConfig(); 
		   userProps = userConfig.getPropertyNames(category);
	   } 
	   catch (Throwable e) 
	   {
	        log.info("[getAllProperties] Category '"
	                + category + "' was  not found in the User"
	                + " config file.");
	   }    
	      
	   // is this property part of the application???
	   try 
	   {
            globalConfig = getGlobalConfig();
            if(globalConfig!=null)
                globalProps = globalConfig.getPropertyNames(category);
	   }
	   catch (Throwable e) 
	   {
	        log.info("[getAllProperties] Category '"
	                + category + "' was  not found in the Global"
	                + " config file.");
	   }
       HashMap map = null;
       if(globalProps != null)
       {
           map = new HashMap();
           for(int i = 0 ; i < globalProps.length; i++)
           {
               map.put(globalProps[i],globalConfig.getProperty(globalProps[i], null, category));
           }
       }
       if(userProps != null)
       {
           // A new map here throws away the global entries collected above.
           map = new HashMap();
           for(int i = 0 ; i < userProps.length; i++)
           {
               map.put(userProps[i],userConfig.getProperty(userProps[i], null, category));
           }
       }
       return map;
    }
    /**
     * Get a specific jConfig property. Will read value for a key from a
     * category. Value for key first tried to get from user specific config file
     * and if that fails, tries to read it from the global one.
     * If key is not found in global config will return &quot;defaultValue&quot;.
     * 
     * @param category
     * @param propertyKey
     * @return
     */
    public static String getProperty(String category, String propertyKey, String defaultValue) {
        // A null category means "global". A user value wins. defaultValue is only passed to the
        // global lookup, and it is also returned when the global configuration cannot be read.
        String propertyValue = null;

        if (category == null)
            category = GLOBAL_CATEGORY_KEY;

        // is this a user property???
        try {
            // The null default lets a key missing from the user configuration fall through to the
            // global one. Errors here are ignored without logging.
            propertyValue = getUserConfig().getProperty(propertyKey, null,
                    category);
        } catch (Throwable e) {
            // ignore if category is not found.
        }
        // the user property was not found so look for it in the default config
        // file
        if (propertyValue == null) {
            // is this property part of the application???
            try {
                propertyValue = getGlobalConfig().getProperty(propertyKey,
                        defaultValue, category);
            } catch (Throwable e) {
                log.info("[getProperty] Property key '"
                        + propertyKey + "' was  not found in the Global"
                        + " config file.");
                propertyValue = defaultValue;
            }
        }
        return propertyValue;
    }

    /**
     * Get a Global property based on key value. If 
     * the key does not exist the defaultValue is used
     * 
     * @param property - key name 
     * @param defaultValue - a default value to use if the key does not exist.
     * @return string property value 
     */
    public static String getGlobalProperty(String property, String defaultValue) {
        // try the read the property
        return CDXPropertyManager.getProperty(null, property, defaultValue);
    }

    /**
     * Get a Global property based on key value. If 
     * the key does not exist then null is returned
     * 
     * @param property - key name 
     * @return string property value 
     */
public static String getGlobalProperty(String property) {
    return CDXPropertyManager.getProperty(null, property, null);
    }

    /**
     * Reads a value stored encoded with EncoderDecoder and returns it decoded. A missing value, or
     * one that does not decode, gives defaultValue as it is.
     */
    public static String getEncryptedProperty(String category, String propertyKey, String defaultValue) {
        String value = getProperty(category, propertyKey);
        if (value == null)
            return defaultValue;
        try {
            return EncoderDecoder.decode(value);
        } catch (RuntimeException ex) {
            log.error("[getEncryptedProperty] Property key '" + propertyKey + "' could not be decoded.", ex);
            return defaultValue;
        }
    }
}
