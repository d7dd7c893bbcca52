/*
 * Loads one Spring context from infrastructure-context.xml on the classpath at class
 * initialization and shares it with every caller.
 */
package gov.zenleza.cdx.infrastructure.util;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * This class is responsible for locating spring components.
 */
public class ComponentLocator {

    protected static ApplicationContext context = new ClassPathXmlApplicationContext(
    new String[] {
    "infrastructure-context.xml"
    });
    
    public static DataSource getInfrastructureDataSource() {
        // Looks the bean up by name in that shared context on each call.
        return (DataSource)context.getBean("infrastructureDataSource");
    }
}
