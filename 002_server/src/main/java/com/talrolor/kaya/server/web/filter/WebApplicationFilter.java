package com.talrolor.kaya.server.web.filter;

import com.talrolor.kaya.server.application.ServerContext;
import com.talrolor.kaya.server.application.ServerContextManager;
import com.talrolor.kaya.server.application.impl.AnonymousUser;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * This filter ensures that all invocation happens inside the server context.
 * It sets the request and response in that context, ensures that there is
 * a valid user in it and closes it once the request has been handled.
 *
 */
public class WebApplicationFilter implements Filter
{
    private Logger logger = LoggerFactory.getLogger(getClass());

    private FilterConfig config;
    private ServerContextManager serverContextManager;

    public void init(FilterConfig config) throws ServletException
    {
        this.config = config;
    }

    protected ServerContextManager getServerContextManager()
    {
        // Resolved on first request from the root Spring web application context and then cached.
        // The bean must be registered under the name "serverContextManager".
        if (serverContextManager == null) {
            WebApplicationContext springContext = WebApplicationContextUtils.getWebApplicationContext(config.getServletContext());
            serverContextManager = (ServerContextManager)springContext.getBean("serverContextManager");
        }
        return serverContextManager;
    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException
    {
        HttpServletRequest hReq = (HttpServletRequest)req;
        HttpServletResponse hRes = (HttpServletResponse)res;

        serverContextManager = getServerContextManager();
        ServerContext context = serverContextManager.getServerContext();

        // Set the request and response in the server context by reflection,
        // as not every context implementation offers these setters
        try {
            // Reflection failures only log a warning and the request continues, so a context
            // without these setters still works.
            Method setRequest = context.getClass().getMethod("setRequest", new Class[] { HttpServletRequest.class });
            setRequest.invoke(context, new Object[] { hReq });
        } catch (Exception e) {
            logger.warn("Unable to set request in web server context");
        }
        try {
            Method setResponse = context.getClass().getMethod("setResponse", new Class[] { HttpServletResponse.class });
            setResponse.invoke(context, new Object[] { hRes });
        } catch (Exception e) {
            logger.warn("Unable to set response in web server context");
        }

        // Guarantees downstream code sees a non-null user for the rest of the request.
        if (context.getUser() == null) {
            context.setUser(new AnonymousUser());
        }

        try {
            chain.doFilter(req, res);
        } finally {
            // In finally so the context is closed even when the chain throws; otherwise
            // per-request state would outlive the request.
            context.close();
        }
    }

    public void destroy()
    {

    }
}
