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
 * application server's naming context). Names are plain strings; lookup, bind, rebind and unbind
 * are served, the rest of the interface is not.
 */
public class StubContext implements Context {

    private Hashtable environment;

    public StubContext(Hashtable environment) {
        this.environment = environment == null ? new Hashtable() : (Hashtable) environment.clone();
    }

    public Object lookup(String name) throws NamingException {
        return AppServer.lookup(name);
    }

    public Object lookup(Name name) throws NamingException {
        return lookup(name.toString());
    }

    public void bind(String name, Object object) {
        AppServer.bind(name, object);
    }

    public void bind(Name name, Object object) {
        bind(name.toString(), object);
    }

    public void rebind(String name, Object object) {
        AppServer.bind(name, object);
    }

    public void rebind(Name name, Object object) {
        rebind(name.toString(), object);
    }

    public void unbind(String name) {
        AppServer.unbind(name);
    }

    public void unbind(Name name) {
        unbind(name.toString());
    }

    public Hashtable getEnvironment() {
        return environment;
    }

    public Object addToEnvironment(String name, Object value) {
        return environment.put(name, value);
    }

    public Object removeFromEnvironment(String name) {
        return environment.remove(name);
    }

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
        return lookup(name);
    }

    public Object lookupLink(Name name) throws NamingException {
        return lookup(name);
    }

    public NameParser getNameParser(String name) throws NamingException {
        throw new OperationNotSupportedException("getNameParser");
    }

    public NameParser getNameParser(Name name) throws NamingException {
        throw new OperationNotSupportedException("getNameParser");
    }

    public String composeName(String name, String prefix) {
        return prefix.length() == 0 ? name : prefix + "/" + name;
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        return ((Name) prefix.clone()).addAll(name);
    }
}
