package hec.util;

import java.io.IOException;
import java.io.StringWriter;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Static XML helpers over JDOM elements.
 */
public class XMLUtilities
{
	/**
	 * The first child of parent with the given name, added when there is none.
	 */
	public static Element getOrCreateChild(Element parent, String name)
	{
		Element child = parent.getChild(name);
		if (child == null)
		{
			child = new Element(name);
			parent.addContent(child);
		}
		return child;
	}

	/**
	 * The element and its content as indented XML text.
	 */
	public static String toXmlString(Element element) throws IOException
	{
		StringWriter sw = new StringWriter();
		new XMLOutputter(Format.getPrettyFormat()).output(element, sw);
		return sw.toString();
	}
}
