/*
 * Checks that JsonObjectMapper writes Day, Time and DayAndTime as JSON strings in the same text
 * form their constructors take; a LinkedHashMap keeps the keys in insertion order so the whole
 * string can be compared.
 */
package com.talrolor.kaya.server.web.bean;

import static org.junit.Assert.*;

import com.talrolor.kaya.common.beans.Day;
import com.talrolor.kaya.common.beans.DayAndTime;
import com.talrolor.kaya.common.beans.Time;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class JsonObjectMapperTest {

  @Test
  public void writesDayTimeAndDayAndTimeAsText() throws Exception {
    Map<String, Object> values = new LinkedHashMap<String, Object>();
    values.put("day", new Day("01/31/2026"));
    values.put("time", new Time("09:30 AM"));
    values.put("at", new DayAndTime("01/31/2026 09:30 PM"));

    assertEquals("{\"day\":\"01/31/2026\",\"time\":\"09:30 AM\",\"at\":\"01/31/2026 09:30 PM\"}",
        new JsonObjectMapper().writeValueAsString(values));
  }
}
