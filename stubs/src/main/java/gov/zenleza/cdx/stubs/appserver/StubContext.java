/*
 * Lookups are answered from AppServer's flat map by plain string. Unlike the naming context of an
 * application server, every bind, rebind, unbind, rename, list, subcontext, link, environment and
 * name-parser call throws OperationNotSupportedException here.
 */
package gov.zenleza.cdx.stubs.appserver;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * App-server stand-in: a JNDI context on the flat, map-backed tree of AppServer (replaces the
 * application server's naming context). Names are plain strings; lookup is served, the rest of
 * the interface is not.
 */
public class StubContext implements Context {

    public Object lookup(String name) throws NamingException {
        return AppServer.lookup(name);
    }

    public Object lookup(Name name) throws NamingException {
        // A compound Name is flattened with toString, so its components are not resolved through
        // subcontexts as they would be in a hierarchical naming provider.
        return lookup(name.toString());
    }

    public void bind(String name, Object object) throws NamingException {
        throw new OperationNotSupportedException("bind");
    }

    public void bind(Name name, Object object) throws NamingException {
        throw new OperationNotSupportedException("bind");
    }

    public void rebind(String name, Object object) throws NamingException {
        throw new OperationNotSupportedException("rebind");
    }

    public void rebind(Name name, Object object) throws NamingException {
        throw new OperationNotSupportedException("rebind");
    }

    public void unbind(String name) throws NamingException {
        throw new OperationNotSupportedException("unbind");
    }

    public void unbind(Name name) throws NamingException {
        throw new OperationNotSupportedException("unbind");
    }

    public Hashtable getEnvironment() throws NamingException {
        throw new OperationNotSupportedException("getEnvironment");
    }

    public Object addToEnvironment(String name, Object value) throws NamingException {
        throw new OperationNotSupportedException("addToEnvironment");
    }

    public Object removeFromEnvironment(String name) throws NamingException {
        throw new OperationNotSupportedException("removeFromEnvironment");
    }

    /**
     * Empty here, because this context holds nothing to release.
     */
    public void close() {
    }

    public String getNameInNamespace() {
        return "";
    }

    public void rename(String oldName, String newName) throws NamingException {
        throw new OperationNotSupportedException("rename");
    }

    public void rename(Name oldName, Name newName) throws NamingException {
        throw new OperationNotSupportedException("rename");
    }

    public NamingEnumeration list(String name) throws NamingException {
        throw new OperationNotSupportedException("list");
    }

    public NamingEnumeration list(Name name) throws NamingException {
        throw new OperationNotSupportedException("list");
    }

    public NamingEnumeration listBindings(String name) throws NamingException {
        throw new OperationNotSupportedException("listBindings");
    }

    public NamingEnumeration listBindings(Name name) throws NamingException {
        throw new OperationNotSupportedException("listBindings");
    }

    public void destroySubcontext(String name) throws NamingException {
        throw new OperationNotSupportedException("destroySubcontext");
    }

    public void destroySubcontext(Name name) throws NamingException {
        throw new OperationNotSupportedException("destroySubcontext");
    }

    public Context createSubcontext(String name) throws NamingException {
        throw new OperationNotSupportedException("createSubcontext");
    }

    public Context createSubcontext(Name name) throws NamingException {
        throw new OperationNotSupportedException("createSubcontext");
    }

    public Object lookupLink(String name) throws NamingException {
        throw new OperationNotSupportedException("lookupLink");
    }

    public Object lookupLink(Name name) throws NamingException {
        throw new OperationNotSupportedException("lookupLink");
    }

    public NameParser getNameParser(String name) throws NamingException {
        throw new OperationNotSupportedException("getNameParser");
    }

    public NameParser getNameParser(Name name) throws NamingException {
        throw new OperationNotSupportedException("getNameParser");
    }

    public String composeName(String name, String prefix) throws NamingException {
        throw new OperationNotSupportedException("composeName");
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        throw new OperationNotSupportedException("composeName");
    }
}
