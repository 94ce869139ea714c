/*
 * Keeps the actions run after an exchange and reads and writes them as a post-exchange element.
 * fromXml accepts a null element and then gives an object with no actions. It reads only Email
 * children, while toXml writes every held action. getActions picks actions by their element name.
 */
package hec.dataexchange.services.data;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The actions done after an exchange. Kept as &lt;post-exchange&gt; holding the actions.
 */
public class PostExchange extends XmlSerializable
{
  private static final long serialVersionUID = 1L;
  public static final String ELEMENT = "post-exchange";
  private final List<ExchangeAction> _actions = new ArrayList<ExchangeAction>();

  public static PostExchange fromXml(Element e)
  {
    PostExchange post = new PostExchange();
    if (e != null)
      for (Object child : e.getChildren(Email.ELEMENT))
        post._actions.add(Email.fromXml((Element) child));
    return post;
  }

  public String getElementName()
  {
    return ELEMENT;
  }

  public Element toXml()
  {
    Element e = new Element(ELEMENT);
    for (ExchangeAction a : _actions)
      e.addContent(a.toXml());
    return e;
  }

  /** The actions of a kind, in order. */
  public List<ExchangeAction> getActions(String kind)
  {
    List<ExchangeAction> list = new ArrayList<ExchangeAction>();
    for (ExchangeAction a : _actions)
      if (a.getElementName().equals(kind))
        list.add(a);
    return list;
  }
}
