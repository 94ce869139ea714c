/*
 * Base for configuration parts that are written as a JDOM element and copied through Java
 * serialization. Subclasses give the element name and build the element; toXmlString pretty-prints
 * that element. copy round-trips the whole object graph through a byte array. The static helpers
 * read an attribute, which may be required, and write one only when a value is present.
 */
package hec.dataexchange.services.data;

import hec.dataexchange.services.exception.DataExchangeXmlException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A part of a data exchange configuration that is kept as an XML element. Its element name also
 * picks the factory that reads it (see DataExchangeFactoryUtil).
 */
public abstract class XmlSerializable implements Serializable
{
  private static final long serialVersionUID = 1L;

  public abstract String getElementName();

  /** The element holding this part. */
  public abstract Element toXml();

  public String toXmlString() throws DataExchangeXmlException
  {
    return new XMLOutputter(Format.getPrettyFormat()).outputString(toXml());
  }

  /** A deep copy. */
  public XmlSerializable copy() throws DataExchangeXmlException
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(this);
      out.close();
      // The round trip copies every serialized field, so a field that is not Serializable makes
      // writeObject throw an IOException, reported below as DataExchangeXmlException.
      return (XmlSerializable) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }
    catch (IOException | ClassNotFoundException e)
    {
      throw new DataExchangeXmlException("Unable to copy " + getElementName(), e);
    }
  }

  static String attribute(Element e, String name, boolean required) throws DataExchangeXmlException
  {
    String v = e.getAttributeValue(name);
    // A required attribute that is missing or empty throws; an optional one gives null when
    // missing and may give an empty string.
    if (required && (v == null || v.length() == 0))
      throw new DataExchangeXmlException("Element " + e.getName() + " needs the attribute " + name);
    return v;
  }

  static void set(Element e, String name, Object value)
  {
    // A null value leaves the attribute off, and attribute() then reads it back as null.
    if (value != null)
      e.setAttribute(name, value.toString());
  }
}
