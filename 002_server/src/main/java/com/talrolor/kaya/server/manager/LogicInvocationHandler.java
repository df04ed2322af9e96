package com.talrolor.kaya.server.manager;

import com.talrolor.kaya.common.exception.ApplicationException;
import com.talrolor.kaya.common.exception.DetailedSQLException;
import com.talrolor.kaya.server.application.ServerContext;
import com.talrolor.kaya.server.application.ServerContextManager;
import com.talrolor.kaya.server.application.User;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of java dynamic proxy invocation that is used by a proxy
 * object to execute the necessary logic services
 */
public class LogicInvocationHandler implements InvocationHandler
{
    private transient Logger logger = null;

    /**
     * Map to cache the methods to invoked when a method is called
     */
    private Map<String, List<MethodInformation>> methodMap = new HashMap<String, List<MethodInformation>>();

    private ServerContextManager serverContextManager;

    /**
     * Construct the dynamic proxy invoke handler
     */
    public LogicInvocationHandler(ServerContextManager serverContextManager)
    {
        this.serverContextManager = serverContextManager;
    }

    protected Logger getLogger() {
        // Created lazily because the field is transient. After deserialization it is null and gets
        // rebuilt on first use.
        if (logger == null) {
            logger = LoggerFactory.getLogger(getClass());
        }
        return logger;
    }

    /**
     * Add logic object to this method invocation handler. This method will add all the methods that are on
     * this logic object to the list of methods to be proxied.
     *
     * @param logicObject    The instance of the business logic to invoke
     */
    public void addLogic(Object logicObject)
    {

        if (getLogger().isDebugEnabled()) {
            getLogger().debug("Adding logic " + logicObject.getClass().getName());
        }
        // getMethods returns all public methods, including inherited ones such as those from
        // Object. So proxy calls like toString or hashCode also resolve to the logic object that
        // was registered last.
        Method[] methods = logicObject.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            addMethod(methods[i], logicObject);
        }
    }

    /**
     * Add method to this method invocation handler along with the object to invoke against
     *
     * @param method        The method to map to the logic
     * @param logicObject   The instance of the business logic for this method
     *
     */
    private void addMethod(Method method, Object logicObject)
    {
        MethodInformation info = new MethodInformation(method, logicObject);

        String methodName = method.getName();

        if (getLogger().isDebugEnabled()) {
            getLogger().debug("Adding method " + methodName);
        }

        List<MethodInformation> list = methodMap.get(methodName);
        if (list == null) {
            list = new ArrayList<MethodInformation>();
            methodMap.put(methodName, list);
        }
        // Entries are never replaced or removed; registering the same object twice adds duplicate
        // entries, and lookup just takes the later one.
        list.add(info);

        if (getLogger().isDebugEnabled()) {
            getLogger().debug("There are now " + list.size() + " methods of the name " + methodName);
        }
    }

    /**
     * This is the standard method that is invoked on a {@link java.lang.reflect.Proxy} object.
     * When the proxy object is invoked - this object is called with the specifics so that it can
     * invoke the appropriate business logic object
     *
     * @param proxy         The proxy object that is calling this logic
     * @param method        The method that was called in the proxy - usually this has
     *                      a different set of arguments to the method on the logic
     *                      object
     * @param args          The arguments that were passed to the proxy object
     */
    public Object invoke(Object proxy, Method method, Object args[])
      throws Exception
    {
        logMethod(method, args);
        try {
            Object returnValue = executeLogic(method, args);
            logReturnValue(returnValue);
            return returnValue;
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so the caller sees the logic method's own exception
            // as the cause. A thrown Error is not an Exception, so the wrapper itself is passed on
            // instead.
            Throwable target = e.getTargetException();
            logError(method, args, target);
            if (target instanceof Exception) {
                throw new ApplicationException("Exception invoking logic method", target);
            } else {
                throw new ApplicationException("Error invoking logic method", e);
            }
        } catch (Exception e) {
            logError(method, args, e);
            throw new ApplicationException("Exception invoking logic method", e);
        } catch (Error e) {
            logError(method, args, e);
            throw new ApplicationException("Error invoking logic method", e);
        }
    }

    /**
     * Logs information on the method that is being invoked
     *
     * @param method        The method that is being invoked
     * @param args          The arguments that the method is being invoked with
     */
    private void logMethod(Method method, Object[] args)
    {
        // At info level only argument type names are logged. Full argument values, via toString,
        // are added only when debug is enabled.
        if (!getLogger().isInfoEnabled()) {
            return;
        }

        StringBuffer buf = new StringBuffer();

        buf.append("Method call: ");
        buf.append(method.getName());
        buf.append("(");
        if (args != null) {
            for (int i=0; i<args.length; i++) {
                buf.append(args[i] == null ? "null" : args[i].getClass().getName());
                // Separator goes between items only, e.g. three arguments give "String, null,
                // Long".
                buf.append(i < args.length-1 ? ", " : "");
            }
        }
        buf.append(")");
        buf.append("\n");

        if (args != null && getLogger().isDebugEnabled()) {
            for (int i=0; i<args.length; i++) {
                buf.append("Argument ");
                buf.append(i);
                buf.append("\n");
                buf.append(args[i]);
                buf.append("\n");
            }
        }

        getLogger().info(buf.toString());
    }

    /**
     * Logs an error that occurred while invoking a method
     *
     * @param method        The method that was being invoked
     * @param args          The arguments that the method was being invoked with
     * @param t             The error that occurred
     */
    private void logError(Method method, Object[] args, Throwable t)
    {
        if (!getLogger().isErrorEnabled()) {
            return;
        }

        StringBuffer buf = new StringBuffer();

        buf.append("Method: ");
        buf.append(method.getName());
        buf.append("(");
        if (args != null) {
            for (int i=0; i<args.length; i++) {
                buf.append(args[i] == null ? "null" : args[i].getClass().getName());
                buf.append(i < args.length-1 ? ", " : "");
            }
        }
        buf.append(")");
        buf.append("\n");

        // The current server context is consulted here, so logging an error expects
        // getServerContext to return a context for this thread.
        ServerContext context = serverContextManager.getServerContext();
        User user = context.getUser();

        buf.append("By user: ");
        buf.append(user == null ? "?anonymous?" : user.getUserName());
        buf.append("\n");
        buf.append("\n");

        // Argument values are added only when warn is enabled; at error-only level the message
        // carries just types, user and SQL.
        if (getLogger().isWarnEnabled()) {
            buf.append("Arguments:\n");
            if (args != null) {
                for (int i=0; i<args.length; i++) {
                    buf.append("Argument ");
                    buf.append(i);
                    buf.append("\n");
                    buf.append(args[i]);
                    buf.append("\n");
                }
            }
            buf.append("\n");
        }

        // Adds both the parameterised SQL and the SQL with bound values so a failing statement can
        // be reproduced from the log.
        if (t instanceof DetailedSQLException) {
            buf.append("Original SQL: ").append(((DetailedSQLException)t).getOriginalSQL()).append("\n");
            buf.append("SQL With Values: ").append(((DetailedSQLException)t).getSQLWithValues()).append("\n");
        }

        getLogger().error(buf.toString(), t);
    }

    /**
     * Logs information about the return value of a call
     *
     * @param value             The return value
     */
    private void logReturnValue(Object value)
    {
        if (!getLogger().isInfoEnabled()) {
            return;
        }

        getLogger().info("Returning: " + value + "\n" );
    }

    /**
     * Executes the specified business logic service
     * @param method            The method called by the proxy object
     * @param logicArgs         The arguments called against this logic object
     * @return Object           The return value from the business logic
     * @throws NoSuchMethodException Thrown if the requested method was not found
     * @throws IllegalAccessException Thrown if the method could not be accessed
     * @throws InvocationTargetException Thorws if there was an error invoking the business logic
     */
    private Object executeLogic(Method method, Object[] logicArgs)
        throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        Class<?>[] logicTypes = method.getParameterTypes();

        // Candidates are keyed by name only, so overloads and same-named methods from different
        // logic objects all share one list. The signature check below picks among them.
        List<MethodInformation> list = methodMap.get(method.getName());
        if (list == null) {
            throw new NoSuchMethodException("Unable to find method '" + method.getName() + "'");
        }

        Method logicMethod = null;
        Object logicObject = null;

        // Scans from the end so that when several logic objects expose the same signature, the one
        // added last wins.
        for (int i=list.size()-1; i>=0; i--) {
            MethodInformation info = list.get(i);
            // Parameter types must match exactly, with no subclass or boxing leniency. The logic
            // method's return type only has to be assignable to the proxy method's declared return
            // type.
            if (arrayClassesEqual(logicTypes, info.method.getParameterTypes()) &&
                method.getReturnType().isAssignableFrom(info.method.getReturnType())) {
                logicMethod = info.method;
                logicObject = info.logicObject;
                break;
            }
        }

        if (logicMethod == null) {
            throw new NoSuchMethodException("Found method '" + method.getName() + "' but arguments do not match thows of any of the logic methods");
        }

        return logicMethod.invoke(logicObject, logicArgs);
    }

    /**
     * Compares two arrays of Class's to see if they are equal
     * @param c1                First array of classes
     * @param c2                Second array of classes
     * @return boolean          True if the two arrays have the same classes in the same order
     */
    private boolean arrayClassesEqual(Class<?>[] c1, Class<?>[] c2)
    {
        // A null parameter array counts as equal to an empty one, in either position.
        if (c1 == null) {
            return (c2 == null || c2.length == 0);
        } else if (c2 == null) {
            return (c1.length == 0);
        } else if (c1.length != c2.length) {
            return false;
        }
        for (int i = 0; i< c1.length; i++) {
            if (c1[i] != c2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Helper class to associate method information with logic objects
     */
    private class MethodInformation
    {
        private Method method;
        private Object logicObject;

        public MethodInformation(Method method, Object logicObject)
        {
            this.method = method;
            this.logicObject = logicObject;
        }
    }
}
