/*
 * A log4j appender that writes each logging event to its own new file in a configured directory.
 * The file name is the current time to the second plus a counter that numbers events falling in
 * the same second. The counter and the last timestamp are updated under a class-wide lock. Each
 * append opens, writes and closes its file, so close has nothing to release.
 */
package com.talrolor.kaya.common.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Appender generating one file for each logging event.
 * 
 */
public class SeparateLogFileAppender extends AppenderSkeleton 
{
   /**
    * kk is the hour of day from 1 to 24, and the seconds field limits naming to one timestamp per
    * second.
    */
   public static final String DEFAULT_FORMAT = "yyyy-MM-dd-kk-mm-ss";
   private File directory = null;
   private String lastDateString = null;
   /**
    * Counter for files that share lastDateString. It restarts at 1 whenever the timestamp changes.
    */
   private int lastIndex = 1;
   private SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_FORMAT);
   
   public String getDirectory()
   {
      return directory.getAbsolutePath();
   }
   
   /**
    * mkdirs also creates any missing parent directories.
    */
   public void setDirectory(String directory)
   {
      this.directory =  new File(directory);
      if (!this.directory.exists())
      {
         //Create the directory
         this.directory.mkdirs();
      }
   }
   
   private File getLogFile()
   {
      //The new name
      String dateString = dateFormat.format(new Date());
      //The file to return
      String fileName = null;
      //Ensure each event gets a unique file name
      synchronized(SeparateLogFileAppender.class)
      {
         //Number files sharing the same timestamp
         if (dateString.equals(lastDateString))
         {
            // Example: the third event within one second gets "-3.log". The first event of the
            // next second goes back to "-1.log".
            lastIndex++;
         }
         else
         {
            lastIndex = 1;
         }
         lastDateString = dateString;
         fileName = dateString + "-" + lastIndex + ".log";
      }
      return new File(directory, fileName);
   }
   

   protected void append(LoggingEvent event)
   {
      // Without a layout the event is reported to the error handler and dropped.
      if (layout == null)
      {
         //Warn that no layout manager could be found
         errorHandler.error("Now layout manager for " + name);
         return;
      }
      File logFile = getLogFile();
      try (BufferedWriter writer = new BufferedWriter(new FileWriter(logFile)))
      {
         //Write the actual data
         writer.write(layout.format(event));
         // A layout that ignores throwables leaves out the stack trace, so the appender writes it
         // here, one trace line followed by a separator each.
         if (layout.ignoresThrowable()) 
         {
            String[] s = event.getThrowableStrRep();
            if (s != null)
            {
               for(int i = 0; i < s.length; i++)
               {
                  writer.write(s[i]);
                  writer.write(Layout.LINE_SEP);
               }
            }
         }
         writer.flush();
      }
      catch(IOException e)
      {
         // A write failure is reported through log4j's internal logging and not rethrown, so only
         // this event is lost.
         LogLog.error("Error writing event", e);
      }

   }

   /**
    * Tells log4j configuration that this appender needs a layout, which append relies on.
    */
   public boolean requiresLayout()
   {
      return true;
   }


   public void close()
   {
      //Nothing to shutdown or create
   }
}
