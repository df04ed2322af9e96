/*
 * Checks two LoggerUtility helpers. The first test loads a log4j configuration and expects the
 * "separate" logger to write each event to its own file in a chosen directory. The second expects
 * getRequestDetails to render a request's parameters, headers, cookies, session attributes and URI
 * as indented "name = value" lines.
 */
package com.talrolor.kaya.common.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.servlet.http.Cookie;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mock.web.MockHttpServletRequest;

public class LoggerUtilityTest
{
   /**
    * JUnit gives each test a fresh empty folder and deletes it afterwards, so the file count below
    * starts from zero.
    */
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   @Test
   public void separateLogFileAppenderWritesOneFilePerEvent() throws Exception
   {
      // The test expects the log files inside the temporary folder, so the directory property has
      // to be set before the configuration is loaded.
      System.setProperty("test.log.dir", folder.getRoot().getPath());
      LoggerUtility.loadProperties("log4j-test.properties");

      Logger logger = LoggerFactory.getLogger("separate");
      logger.info("first");
      logger.info("second");

      File[] files = folder.getRoot().listFiles();
      // listFiles returns names in no fixed order; sorting by path puts the "-1.log" file holding
      // the first event at index 0.
      Arrays.sort(files);
      assertEquals(2, files.length);
      assertTrue(files[0].getName().endsWith("-1.log"));
      // Each file holds exactly the message and a line break, nothing else from the layout.
      assertEquals("first\n", new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
      assertEquals("second\n", new String(Files.readAllBytes(files[1].toPath()), "UTF-8"));
   }

   @Test
   public void requestDetailsListParametersHeadersCookiesAndSession()
   {
      MockHttpServletRequest request = new MockHttpServletRequest("GET", "/orders");
      request.addParameter("page", "2");
      request.addHeader("Accept", "text/html");
      request.setCookies(new Cookie("theme", "dark"));
      request.getSession().setAttribute("user", "ann");

      // With no servlet passed, the report is expected to carry a fallback line instead of servlet
      // details.
      String details = LoggerUtility.getRequestDetails(null, request);

      assertTrue(details, details.contains("No servlet avaliable"));
      // Every listed entry is indented by three spaces.
      assertTrue(details, details.contains("   page = 2"));
      assertTrue(details, details.contains("   Accept = text/html"));
      assertTrue(details, details.contains("   theme = dark"));
      assertTrue(details, details.contains("Session Variables:"));
      assertTrue(details, details.contains("   user = ann"));
      assertTrue(details, details.contains("   Requested URI = /orders"));
   }
}
