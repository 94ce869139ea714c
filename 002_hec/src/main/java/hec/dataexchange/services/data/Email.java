/*
 * Mail settings read from and written to an email element. The five server and sender attributes
 * sit in one array, indexed to match the getters, and the four repeatable children are each read
 * into their own list.
 */
package hec.dataexchange.services.data;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Mail sent after an exchange: server (host, port, user, password), sender, recipients, subject,
 * body and files attached. Kept as &lt;email host="" port="" user="" password="" from=""&gt; with
 * to, cc, bcc, subject, body and attachment children.
 */
public class Email extends ExchangeAction
{
  private static final long serialVersionUID = 1L;
  public static final String ELEMENT = "email";
  /**
   * The order here fixes the indexes the getters use: 0 host, 1 port, 2 user, 3 password, 4 from.
   */
  private static final String[] ATTRIBUTES = {"host", "port", "user", "password", "from"};
  private final String[] _attributes = new String[ATTRIBUTES.length];
  private final List<String> _to = new ArrayList<String>();
  private final List<String> _cc = new ArrayList<String>();
  private final List<String> _bcc = new ArrayList<String>();
  private final List<String> _attachment = new ArrayList<String>();
  private String _subject;
  private String _body;

  public static Email fromXml(Element e)
  {
    Email mail = new Email();
    // getAttributeValue gives null for a missing attribute, so that getter returns null.
    for (int i = 0; i < ATTRIBUTES.length; i++)
      mail._attributes[i] = e.getAttributeValue(ATTRIBUTES[i]);
    mail._subject = e.getChildText("subject");
    mail._body = e.getChildText("body");
    // lists and into are parallel arrays, so the n-th element name fills the n-th list; reordering
    // one without the other would send recipients to the wrong list.
    String[] lists = {"to", "cc", "bcc", "attachment"};
    List<?>[] into = {mail._to, mail._cc, mail._bcc, mail._attachment};
    for (int i = 0; i < lists.length; i++)
      for (Object child : e.getChildren(lists[i]))
        add(into[i], ((Element) child).getTextTrim());
    return mail;
  }

  /**
   * The unchecked cast lets the wildcard list array be filled with strings.
   */
  @SuppressWarnings("unchecked")
  private static void add(List<?> list, String value)
  {
    ((List<String>) list).add(value);
  }

  public String getElementName()
  {
    return ELEMENT;
  }

  public Element toXml()
  {
    Element e = new Element(ELEMENT);
    for (int i = 0; i < ATTRIBUTES.length; i++)
      set(e, ATTRIBUTES[i], _attributes[i]);
    String[] lists = {"to", "cc", "bcc", "attachment"};
    List<?>[] from = {_to, _cc, _bcc, _attachment};
    // The lists are written before subject and body, whatever their order in the input; fromXml
    // finds children by name, so the order does not change what is read back.
    for (int i = 0; i < lists.length; i++)
      for (Object v : from[i])
        e.addContent(new Element(lists[i]).setText(v.toString()));
    if (_subject != null)
      e.addContent(new Element("subject").setText(_subject));
    if (_body != null)
      e.addContent(new Element("body").setText(_body));
    return e;
  }

  public String getHost()
  {
    return _attributes[0];
  }

  public String getPort()
  {
    return _attributes[1];
  }

  public String getUser()
  {
    return _attributes[2];
  }

  public String getPassword()
  {
    return _attributes[3];
  }

  public String getFrom()
  {
    return _attributes[4];
  }

  public List<String> getTo()
  {
    return _to;
  }

  public List<String> getCC()
  {
    return _cc;
  }

  public List<String> getBCC()
  {
    return _bcc;
  }

  public List<String> getAttachment()
  {
    return _attachment;
  }

  public String getSubject()
  {
    return _subject;
  }

  public String getBody()
  {
    return _body;
  }
}
