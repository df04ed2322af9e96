/*
 * Drives LogicInvocationHandler through a dynamic proxy of Logic backed by two plain objects that
 * implement none of it. It checks that each call reaches the object that has the method, and that
 * failures surface as ApplicationException with the cause kept. The second test attaches a log4j
 * appender and checks that a DetailedSQLException's statement is logged both as written and with
 * values filled in.
 */
package com.talrolor.kaya.server.manager;

import static org.junit.Assert.*;

import com.talrolor.kaya.common.exception.ApplicationException;
import com.talrolor.kaya.common.exception.DetailedSQLException;
import com.talrolor.kaya.server.OnNewThread;
import com.talrolor.kaya.server.application.impl.ThreadLocalServerContextManager;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class LogicInvocationHandlerTest
{
    /**
     * Every method declares ApplicationException, since a proxy may only throw checked exceptions
     * that the interface method declares.
     */
    public interface Logic
    {
        String greet(String name) throws ApplicationException;
        int count() throws ApplicationException;
        void save() throws ApplicationException;
        void query() throws ApplicationException;
        /**
         * No added object has this method, so the handler's lookup fails.
         */
        void missing() throws ApplicationException;
    }

    /**
     * Serves greet and save for the proxy without implementing Logic.
     */
    public static class Greeter
    {
        public String greet(String name)
        {
            return "Hello " + name;
        }

        public void save() throws IOException
        {
            throw new IOException("disk full");
        }
    }

    public static class Counter
    {
        public int count()
        {
            return 2;
        }

        public void query() throws SQLException
        {
            // Carries the statement both with its placeholder and with the value filled in.
            throw new DetailedSQLException(new SQLException("bad column"), "SELECT x FROM t WHERE id = ?", "SELECT x FROM t WHERE id = 7");
        }
    }

    private static Logic proxy()
    {
        // A fresh context manager per proxy; calls run through OnNewThread because contexts are
        // kept per thread.
        LogicInvocationHandler handler = new LogicInvocationHandler(new ThreadLocalServerContextManager());
        handler.addLogic(new Greeter());
        handler.addLogic(new Counter());
        return (Logic)Proxy.newProxyInstance(Logic.class.getClassLoader(), new Class<?>[] { Logic.class }, handler);
    }

    @Test
    public void callsReachTheLogicObjectThatHasTheMethod() throws Exception
    {
        OnNewThread.run(() -> {
            Logic logic = proxy();
            assertEquals("Hello Ann", logic.greet("Ann"));
            assertEquals(2, logic.count());
            try
            {
                logic.save();
                fail("save throws");
            }
            catch (ApplicationException e)
            {
                // The IOException from Greeter is kept as the cause with its message.
                assertEquals("disk full", e.getCause().getMessage());
            }
            try
            {
                logic.missing();
                fail("no logic has missing");
            }
            catch (ApplicationException e)
            {
                // A call no logic object can serve comes back with NoSuchMethodException as the
                // cause.
                assertTrue(e.getCause() instanceof NoSuchMethodException);
            }
            return null;
        });
    }

    @Test
    public void failingStatementsSqlReachesTheLog() throws Exception
    {
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        // The appender is removed in finally so later tests do not log into this writer.
        Logger.getLogger(LogicInvocationHandler.class).addAppender(appender);
        try
        {
            OnNewThread.run(() -> {
                try
                {
                    proxy().query();
                    fail("query throws");
                }
                catch (ApplicationException e)
                {
                    assertTrue(e.getCause() instanceof DetailedSQLException);
                }
                return null;
            });
        }
        finally
        {
            Logger.getLogger(LogicInvocationHandler.class).removeAppender(appender);
        }
        // Checked after OnNewThread.run returns, which waits for the worker thread to finish.
        assertTrue(log.toString(), log.toString().contains("Original SQL: SELECT x FROM t WHERE id = ?"));
        assertTrue(log.toString(), log.toString().contains("SQL With Values: SELECT x FROM t WHERE id = 7"));
    }
}
