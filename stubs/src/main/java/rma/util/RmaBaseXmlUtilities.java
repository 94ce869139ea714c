package rma.util;

import java.io.IOException;
import java.io.Reader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Stands in for the outside library's rma.util.RmaBaseXmlUtilities: reads XML into JDOM, reads
 * typed attribute values, and keeps a description as a "Description" child element.
 */
public class RmaBaseXmlUtilities
{
	protected RmaBaseXmlUtilities()
	{
	}

	/**
	 * Reads an XML document from reader (and closes it).
	 * @return its root element, detached from the document.
	 */
	public static Element buildElement(Reader reader) throws JDOMException, IOException
	{
		try
		{
			Document doc = new SAXBuilder().build(reader);
			return (Element) doc.getRootElement().detach();
		}
		finally
		{
			reader.close();
		}
	}

	/**
	 * @return the attribute parsed as an int; defaultValue when absent or not a number.
	 */
	public static int getAttributeValueAsInt(Element elem, String name, int defaultValue)
	{
		String v = elem == null ? null : elem.getAttributeValue(name);
		try
		{
			return v == null ? defaultValue : Integer.parseInt(v.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * @return the attribute parsed as a double; defaultValue when absent or not a number.
	 */
	public static double getAttributeValueAsDouble(Element elem, String name, double defaultValue)
	{
		String v = elem == null ? null : elem.getAttributeValue(name);
		try
		{
			return v == null ? defaultValue : Double.parseDouble(v.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Writes desc as the text of a "Description" child of parent (replacing one there); a null
	 * description removes it.
	 */
	public static void saveDescription(Element parent, String desc)
	{
		if (parent == null) return;
		parent.removeChild("Description");
		if (desc != null) parent.addContent(new Element("Description").setText(desc));
	}

	/**
	 * @return the text of the "Description" child of elem, or null when it has none.
	 */
	public static String getDescription(Element elem)
	{
		Element d = elem == null ? null : elem.getChild("Description");
		return d == null ? null : d.getText();
	}
}
