/*
 * Gives each thread its own ServerContext, created lazily on the first getServerContext call and
 * returned on every later call from that thread. setContextClass chooses the context class up
 * front. By reflection it resolves either a constructor taking a ConnectionManager, or a
 * no-argument constructor plus a setConnectionManager method. A thread's context receives the
 * ConnectionManager held when that context is created. So setConnectionManager must be called
 * before threads ask for contexts, and contexts already created keep the earlier one.
 */
package com.talrolor.kaya.server.application.impl;

import com.talrolor.kaya.server.application.ServerContext;
import com.talrolor.kaya.server.application.ServerContextManager;
import com.talrolor.kaya.server.db.ConnectionManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadLocalServerContextManager implements ServerContextManager {
	private transient Logger logger = LoggerFactory.getLogger(getClass());
	private ConnectionManager connectionManager;
	private boolean contextDefaultConstructor;
	/**
	 * Filled, together with the two fields around it, only by setContextClass;
	 * setConnectionManager stays null when the ConnectionManager constructor is found.
	 */
	private Constructor<? extends ServerContext> contextConstructor;
	private Method setConnectionManager;

	private ThreadLocal<ServerContext> threadLocal = new ThreadLocal<ServerContext>() {
		@Override
		protected ServerContext initialValue() {
			return null;
		}
	};

	public ThreadLocalServerContextManager() {
		// BaseServerContext has a ConnectionManager constructor, so the first lookup in
		// setContextClass succeeds.
		this(BaseServerContext.class);
	}

	public ThreadLocalServerContextManager(final Class<? extends ServerContext> contextClass) {
		logger.debug(getClass().getSimpleName() + " started");
		try {
			setContextClass(contextClass);
		} catch (final Exception e) {
			// Wraps the checked reflection exceptions so the constructor stays unchecked.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public void setContextClass(final String contextClass) throws Exception {
		setContextClass(Class.forName(contextClass));
	}

	@SuppressWarnings("unchecked")
	public void setContextClass(final Class<?> contextClass) throws Exception {
		final Class<? extends ServerContext> myContextClass = (Class<? extends ServerContext>) contextClass;
		try {
			// see if myContextClass has constructor with ConnectionManager parameter
			contextConstructor = myContextClass.getConstructor(new Class[]{ConnectionManager.class});
			// Preferred path: getServerContext passes the ConnectionManager straight to this
			// constructor.
			contextDefaultConstructor = false;
		} catch (final Exception e) {
			try {
				contextConstructor = myContextClass.getConstructor();
				contextDefaultConstructor = true;
				setConnectionManager = myContextClass.getMethod("setConnectionManager", ConnectionManager.class);
			}
			catch (final Exception e2) {
				// After this, getServerContext throws until a conforming class is set.
				contextConstructor = null;
				setConnectionManager = null;
				contextDefaultConstructor = false;
				final String error = "Error instantiating ServerContext.  Cannot find constructor with one argument 'ConnectionManager' or a default constructor with a setConnectionManager(ConnectionManager) method.  Your ServerContext class '" + contextClass.getCanonicalName() + "' must conform to " +
					"one of these two standards.";
				logger.error(error);
				throw new RuntimeException(error);
			}
		}
	}

	public ConnectionManager getConnectionManager() {
		return connectionManager;
	}

	public void setConnectionManager(final ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	@Override
	public ServerContext getServerContext() {
		// get current context for this thread
		ServerContext context = threadLocal.get();
		if (context == null) {
			logger.debug("Creating new server context");
			try {
				if (contextDefaultConstructor) {
					context = contextConstructor.newInstance();
					setConnectionManager.invoke(context, connectionManager);
				} else {
					context = contextConstructor.newInstance(connectionManager);
				}
				// set for this thread
				threadLocal.set(context);
			} catch (final Exception e) {
				logger.error("Error creating context", e);
				// Reflection failures, including exceptions thrown inside the context's
				// constructor, are rethrown unchecked and nothing is stored, so the next call on
				// this thread tries again.
				throw new RuntimeException("Error creating context", e);
			}
		}
		return context;
	}
}
