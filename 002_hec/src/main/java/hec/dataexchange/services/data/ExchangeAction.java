package hec.dataexchange.services.data;

/**
 * Something done after an exchange; its element name is its kind ("email", ...).
 */
public abstract class ExchangeAction extends XmlSerializable
{
  private static final long serialVersionUID = 1L;
}
