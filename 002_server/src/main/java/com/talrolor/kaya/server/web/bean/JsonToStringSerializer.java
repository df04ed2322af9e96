package com.talrolor.kaya.server.web.bean;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.ser.std.SerializerBase;

/**
 * Writes a value of the handled class as a JSON string holding its toString().
 */
public class JsonToStringSerializer<T> extends SerializerBase<T> {

  /**
   * handledType is the class Jackson registers this serializer for.
   */
  public JsonToStringSerializer(Class<T> handledType) {
    super(handledType);
  }

  @Override
  public void serialize(T value, JsonGenerator generator, SerializerProvider provider) throws IOException {
    // Always quoted, so a toString() of 42 is written as "42", not a number.
    generator.writeString(value.toString());
  }

}
