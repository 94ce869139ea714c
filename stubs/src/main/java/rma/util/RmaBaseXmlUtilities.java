package rma.util;

import java.io.IOException;
import java.io.Reader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Stands in for the outside library's rma.util.RmaBaseXmlUtilities: reads XML into JDOM.
 */
public class RmaBaseXmlUtilities
{
	private RmaBaseXmlUtilities()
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
}
