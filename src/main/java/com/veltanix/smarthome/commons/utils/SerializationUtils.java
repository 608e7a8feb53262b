/*
 * Turns an object into a byte array with Java serialization, so the object and everything it
 * references must be Serializable.
 */
package com.veltanix.smarthome.commons.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class SerializationUtils {

  public static byte[] convertToBytes(Object object) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      ObjectOutput out = new ObjectOutputStream(bos);
      out.writeObject(object);
      // Flushing first moves the stream's buffered data into bos before its bytes are copied out.
      out.flush();
      return bos.toByteArray();
    } finally {
      try {
        bos.close();
      } catch (IOException ex) {
        // ignore close exception
      }
    }
  }
}
