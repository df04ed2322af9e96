package com.talrolor.kaya.server.web.bean;

import com.talrolor.kaya.common.beans.Day;
import com.talrolor.kaya.common.beans.DayAndTime;
import com.talrolor.kaya.common.beans.Time;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ser.CustomSerializerFactory;

/**
 * Customize the Jackson ObjectMapper to serialize our DayAndTime, Day and Time value objects using their string form
 */
public class JsonObjectMapper extends ObjectMapper {
  
  public JsonObjectMapper () {
    super();
    // Specific mappings apply only to the exact registered class. A subclass of DayAndTime, Day or
    // Time falls back to default bean serialization rather than its string form.
    CustomSerializerFactory factory = new CustomSerializerFactory();
    factory.addSpecificMapping(DayAndTime.class, new JsonToStringSerializer<DayAndTime>(DayAndTime.class));
    factory.addSpecificMapping(Day.class, new JsonToStringSerializer<Day>(Day.class));
    factory.addSpecificMapping(Time.class, new JsonToStringSerializer<Time>(Time.class));
    // Replaces the default serializer factory, so these mappings apply to every object this mapper
    // writes.
    setSerializerFactory(factory);
  }

}
