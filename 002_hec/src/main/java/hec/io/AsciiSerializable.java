package hec.io;

import java.lang.reflect.Field;

/**
 * An object written and read by the ASCII serializer whose non-public fields the serializer
 * reaches through the object itself.
 */
public interface AsciiSerializable extends java.io.Serializable
{
  /**
   * @return the value of the field in this object
   */
  Object getFieldObject(Field fld);

  /**
   * Sets the field in this object.
   *
   * @return true if the value was set
   */
  boolean setFieldObject(Field fld, Object fobj);
}
