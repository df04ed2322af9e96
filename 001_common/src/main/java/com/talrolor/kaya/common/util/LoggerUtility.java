/*
 * Gathers diagnostic text for web requests and configures log4j from a classpath properties file.
 * getRequestDetails calls each getter in turn, with the servlet for config and context data and
 * with the request for cookies, attributes, headers, path info, parameters and session attributes,
 * and joins the sections with blank lines. Each getter stands alone and returns a placeholder
 * message instead of throwing when its servlet, request, config, context or session is null or has
 * nothing to list. Every list entry is written as three spaces, name, " = ", value and a platform
 * line separator. The only shared state is the line separator.
 */
package com.talrolor.kaya.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerUtility 
{
   /**
    * Platform line separator, read once, ending every line and section of the produced text.
    */
   private static final String lf = System.getProperty("line.separator");

   /**
    * The path is resolved as a classpath resource through this class's loader, not as a file
    * system path.
    */
   public static void loadProperties(String path) throws IOException
   {
      Properties properties = new Properties();
      try (InputStream in = LoggerUtility.class.getClassLoader().getResourceAsStream(path))
      {
         properties.load(in);
      }
      // Locking on the class object stops two callers of this method from applying log4j
      // configurations at the same time.
      synchronized(LoggerUtility.class)
      {
         PropertyConfigurator.configure(properties);
      }
      // The logger is fetched after configure, so this message is handled by the configuration
      // just loaded.
      Logger logger = LoggerFactory.getLogger(LoggerUtility.class);
      logger.info("Properties loaded: " + path);
   }
   /**
    * The sections always appear in the same fixed order. Each getter already ends its text with a
    * line separator, so the two extra separators leave blank lines between sections.
    */
   public static String getRequestDetails(HttpServlet servlet, HttpServletRequest request)
   {
      StringBuffer message = new StringBuffer();
      message.append("Servlet Config Parameter Info: " + getServletConfigParameterInfo(servlet));
      message.append(lf).append(lf);
      message.append("Servlet Context: " + getContextInfo(servlet));
      message.append(lf).append(lf);
      message.append("Servlet Context Init Parameters: " + getContextInitParameters(servlet));
      message.append(lf).append(lf);
      message.append("Servlet Context Attributes: " + getContextAttributes(servlet));
      message.append(lf).append(lf);
      message.append("Cookies: " + LoggerUtility.getCookies(request));
      message.append(lf).append(lf);
      message.append("Request Attributes: " + LoggerUtility.getRequestAttributes(request));
      message.append(lf).append(lf);
      message.append("Request Headers: " + LoggerUtility.getRequestHeaders(request));
      message.append(lf).append(lf);
      message.append("Request Info: " + LoggerUtility.getRequestInfo(request));
      message.append(lf).append(lf);
      message.append("Request Parameters: " + LoggerUtility.getRequestParameters(request));
      message.append(lf).append(lf);
      message.append("Session Info: " + LoggerUtility.getSessionInfo(request));
      message.append(lf).append(lf);
      return message.toString();
   }

   /**
    * Returns the servlet config init parameters.
    * 
    * @param servlet
    * @return String
    */
   public static String getServletConfigParameterInfo(HttpServlet servlet)
   {
      // Retrieve the servlet config
      if (servlet == null)
         return "No servlet avaliable for the Config Info."+lf;
      // A servlet that has not been initialised can report no config, which returns a message
      // instead of failing.
      ServletConfig config = servlet.getServletConfig();
      if (config == null)
         return "No config avaliable."+lf;
      String elem;
      Enumeration<?> enumeration = config.getInitParameterNames();
      // An empty enumeration is checked first, so a heading-only result is never returned.
      if (!enumeration.hasMoreElements())
         return "Config Parameter Names are not available."+lf;
      // Starting with a separator puts the first entry on the line after the section label.
      // Example: init parameter mode with value debug adds "   mode = debug".
      StringBuffer buf = new StringBuffer(lf);
      while (enumeration.hasMoreElements())
      {
         elem = (String)enumeration.nextElement();
         buf.append("   ").append(elem).append(" = ").append(config.getInitParameter(elem)).append(lf);
      }
      return buf.toString();
   }
   
   /**
    * Returns the ServletContext version and server info.
    * 
    * @param servlet
    * @return String
    */
   public static String getContextInfo(HttpServlet servlet)
   {      
	   // The null message mentions Config Info even though this method reports context data.
	   if (servlet == null)
         return "No servlet avaliable for the Config Info."+lf;
      ServletContext context = servlet.getServletContext();
      if (context == null)
         return "No context avaliable."+lf;
      StringBuffer buf = new StringBuffer("Context Info: "+lf);
      // Versions are the servlet API level the container supports. Example: major 3 and minor 1
      // give "   Major Version = 3" and "   Minor Version = 1".
      buf.append("   ").append("Major Version").append(" = ").append(Integer.toString(context.getMajorVersion())).append(lf);
      buf.append("   ").append("Minor Version").append(" = ").append(Integer.toString(context.getMinorVersion())).append(lf);
      buf.append("   ").append("Server Info").append(" = ").append(context.getServerInfo()).append(lf);
      return buf.toString();
   }
   
   /**
    * Returns the ServletContext init parameters.
    * 
    * @param servlet
    * @return String
    */

   public static String getContextInitParameters(HttpServlet servlet)
   {
	   if (servlet == null)
         return "No servlet avaliable for the Config Info."+lf;
      ServletContext context = servlet.getServletContext();
      if (context == null)
         return "No context avaliable."+lf;
      String elem;
      // Lists the context-wide init parameters, not the servlet's own init parameters, which
      // getServletConfigParameterInfo covers.
      Enumeration<?> enumeration = context.getInitParameterNames();
      if (!enumeration.hasMoreElements())
         return "No Context Parameters available."+lf;
      StringBuffer buf = new StringBuffer("Context Parameters:"+lf);
      while (enumeration.hasMoreElements())
      {
         elem = (String)enumeration.nextElement();
         buf.append("   ").append(elem).append(" = ").append(context.getInitParameter(elem)).append(lf);
      }
      return buf.toString();
   }

   /**
    * Returns the ServletContext attributes.
    * 
    * @param servlet
    * @return String
    * 
    */
   public static String getContextAttributes(HttpServlet servlet)
   {
      if (servlet == null)
         return "No servlet avaliable for the Config Info."+lf;

      ServletContext context = servlet.getServletContext();
      if (context == null)
         return "No context avaliable."+lf;
      String elem;
      Enumeration<?> enumeration = context.getAttributeNames();
      if (!enumeration.hasMoreElements())
         return "No Context Attributes available."+lf;
      StringBuffer buf = new StringBuffer("Context Attributes:"+lf);
      while (enumeration.hasMoreElements())
      {
         elem = (String)enumeration.nextElement();
         // Attribute values are appended as objects, so their toString text is written and a null
         // value appears as "null".
         buf.append("   ").append(elem).append(" = ").append(context.getAttribute(elem)).append(lf);
      }
      return buf.toString();
   }

   /**
    * Returns the current request's cookies as plain text.
    * 
    * @param request
    * @return String
    */
   public static String getCookies(HttpServletRequest request)
   {      
	   if (request == null)
         return "No request avaliable. Unable to getCookies. "+lf;
      // The servlet API returns null rather than an empty array when a request has no cookies, so
      // both cases go to the same message.
      Cookie[] cookies = request.getCookies();
      if (cookies != null && cookies.length > 0)
      {  
      	 StringBuffer buf = new StringBuffer("Cookies:"+lf);
         for (int i = 0; i < cookies.length; i++)
         {
            // Cookie values are written as sent, in full.
            buf.append("   ").append(cookies[i].getName()).append(" = ").append(cookies[i].getValue()).append(lf);
         }
         return buf.toString();
      }
      else
         return "No cookies available."+lf;
   }

   /**
    * Returns the current requests attributes into plain text.
    * 
    * @param request
    * @return String
    */
   public static String getRequestAttributes(HttpServletRequest request)
   {
	   if (request == null)
         return "No request avaliable. Unable to process getRequestAttributes. "+lf;
      String elem;
      Enumeration<?> enumeration = request.getAttributeNames();
      if (!enumeration.hasMoreElements())
         return "No request attributes available."+lf;
      StringBuffer buf = new StringBuffer("Request Attributes:"+lf);
      while (enumeration.hasMoreElements())
      {
         elem = (String)enumeration.nextElement();
         // Shows attributes set during server-side processing, not client parameters.
         buf.append("   ").append(elem).append(" = ").append(request.getAttribute(elem)).append(lf);
      }
      return buf.toString();
   }

   /**
    * Gets the current request's headers, and returns them as plain text.
    * 
    * @param request
    * @return String
    */
   public static String getRequestHeaders(HttpServletRequest request)
   {
	   if (request == null)
         return "No request avaliable for the Header."+lf;
      String elem;
      Enumeration<?> enumeration = request.getHeaderNames();
      if (!enumeration.hasMoreElements())
         return "No headers available."+lf;
      StringBuffer buf = new StringBuffer("Request Headers:"+lf);
      while (enumeration.hasMoreElements())
      {
         elem = (String) enumeration.nextElement();
         // For a header sent more than once, getHeader gives only the first value.
         buf.append("   ").append(elem).append(" = ").append(request.getHeader(elem)).append(lf);
      }
      return buf.toString();
   }

   /**
    * Returns the specific request info elements.
    * 
    * @param request
    * @return String
    */
   public static String getRequestInfo(HttpServletRequest request)
   {
      if (request == null)
         return "No request avaliable. Unable to getRequestInfo. "+lf;
      // Entries with no value, such as a missing query string or path info, are written as "null"
      // because StringBuffer appends null as that text.
      StringBuffer buf = new StringBuffer("Additional Request Information:"+lf);
      buf.append("   Method = ").append(request.getMethod());
      buf.append(lf + "   Path Info = ");
      buf.append(request.getPathInfo());
      buf.append(lf + "   Path Translated = ");
      buf.append(request.getPathTranslated());
      buf.append(lf + "   Query String = ");
      buf.append(request.getQueryString());
      buf.append(lf + "   Requested URI = ");
      buf.append(request.getRequestURI());
      buf.append(lf + "   Servlet Path = ");
      buf.append(request.getServletPath());
      buf.append(lf);
      return buf.toString();
   }

   /**
    * Returns the current request's parameters as plain text.
    * 
    * @param request
    * @return String
    */
   public static String getRequestParameters(HttpServletRequest request)
   {
      if (request == null)
         return "No request avaliable. Unable to process getRequestParameters: "+lf;
      String elem;
      Enumeration<?> enumeration = request.getParameterNames();
      if (!enumeration.hasMoreElements())
         return "No request parameters available."+lf;
      StringBuffer buf = new StringBuffer("Request Parameters:"+lf);
      while (enumeration.hasMoreElements())
      {
         elem = (String)enumeration.nextElement();
         // getParameter gives only the first value of a parameter that has several values.
         buf.append("   ").append(elem).append(" = ").append(request.getParameter(elem)).append(lf);
      }
      return buf.toString();
   }

   /**
    * Returns the current session's attributes as plain text.
    * 
    * @param request
    * @return String
    */
   public static String getSessionInfo(HttpServletRequest request)
   {
      if (request == null)
         return "No request avaliable for the session."+lf;
      // Passing false means logging never creates a session, so a request with no session gets the
      // message below.
      HttpSession session = request.getSession(false);
      if (session == null)
         return "No session avaliable."+lf;
      String elem;
      Enumeration<?> enumeration = session.getAttributeNames();
      if (!enumeration.hasMoreElements())
         return "No session information found."+lf;
      StringBuffer buf = new StringBuffer("Session Variables:"+lf);
      while (enumeration.hasMoreElements())
      {
         elem = (String)enumeration.nextElement();
         // Session attribute values appear through their toString text.
         buf.append("   ").append(elem).append(" = ").append(session.getAttribute(elem)).append(lf);
      }
      return buf.toString();
   }
}
