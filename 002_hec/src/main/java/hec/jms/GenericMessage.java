package hec.jms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.MapMessage;

/**
 * A message carried in a JMS MapMessage: its kind in the fields "Type" and "SubType", its text in
 * "body", and named values. Each kind of message registers its class with {@link #addClass}, so
 * {@link #create} can wrap a received message in the class of its kind; the classes named in the
 * resources hec/jms/message-kinds (one a line) are loaded first, so their kinds are registered.
 */
public class GenericMessage
{
  public static final String TYPE = "Type";
  public static final String SUB_TYPE = "SubType";
  public static final String BODY = "body";

  private static final Map<MessageDefinition, Class<? extends GenericMessage>> _classes =
      new HashMap<MessageDefinition, Class<? extends GenericMessage>>();

  /** The kind of a message: a type and a subtype (null when the type has none). */
  public static class MessageDefinition
  {
    private final String _type;
    private final String _subType;

    public MessageDefinition(String type, String subType)
    {
      _type = type;
      _subType = subType;
    }

    public String getType()
    {
      return _type;
    }

    public String getSubType()
    {
      return _subType;
    }

    public boolean equals(Object o)
    {
      return o instanceof MessageDefinition && String.valueOf(_type).equals(String.valueOf(((MessageDefinition) o)._type))
          && String.valueOf(_subType).equals(String.valueOf(((MessageDefinition) o)._subType));
    }

    public int hashCode()
    {
      return String.valueOf(_type).hashCode() * 31 + String.valueOf(_subType).hashCode();
    }
  }

  private static final Object _kindsLock = new Object();
  private static boolean _kindsLoaded;
  private final MapMessage _message;

  public GenericMessage(MapMessage message)
  {
    _message = message;
  }

  protected static synchronized void addClass(Class<? extends GenericMessage> messageClass, MessageDefinition definition)
  {
    _classes.put(definition, messageClass);
  }

  /** The message wrapped in the class registered for its kind, or in a GenericMessage. */
  public static GenericMessage create(MapMessage message) throws JMSException
  {
    synchronized (_kindsLock)
    {
      loadKinds();
    }
    Class<? extends GenericMessage> c;
    synchronized (GenericMessage.class)
    {
      c = _classes.get(new MessageDefinition(message.getString(TYPE), message.getString(SUB_TYPE)));
    }
    if (c == null)
    {
      return new GenericMessage(message);
    }
    try
    {
      Constructor<? extends GenericMessage> ctor = c.getConstructor(MapMessage.class);
      return ctor.newInstance(message);
    }
    catch (ReflectiveOperationException e)
    {
      JMSException je = new JMSException("Unable to make a " + c.getName());
      je.setLinkedException(e);
      throw je;
    }
  }

  private static void loadKinds()
  {
    if (_kindsLoaded)
      return;
    _kindsLoaded = true;
    ClassLoader cl = GenericMessage.class.getClassLoader();
    try
    {
      for (URL u : Collections.list(cl.getResources("hec/jms/message-kinds")))
        try (BufferedReader r = new BufferedReader(new InputStreamReader(u.openStream(), "UTF-8")))
        {
          for (String line; (line = r.readLine()) != null;)
            if (!line.trim().isEmpty())
              Class.forName(line.trim(), true, cl);
        }
    }
    catch (IOException | ClassNotFoundException e)
    {
      System.out.println("GenericMessage: can't load the message kinds: " + e);
    }
  }

  public String getType() throws JMSException
  {
    return _message.getString(TYPE);
  }

  public String getSubType() throws JMSException
  {
    return _message.getString(SUB_TYPE);
  }

  public String getBody() throws JMSException
  {
    return _message.getString(BODY);
  }

  protected String getString(String name) throws JMSException
  {
    return _message.getString(name);
  }

  protected long getLong(String name) throws JMSException
  {
    return _message.getLong(name);
  }

  protected int getInt(String name) throws JMSException
  {
    return _message.getInt(name);
  }
}
