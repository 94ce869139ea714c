package hec.data.usgsRating;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * What the rating objects share: reading their XML (DOM helpers) and their date/time text, which
 * is ISO 8601, e.g. "2020-06-01T12:00:00Z"; a time without a zone is UTC.
 */
abstract class RatingInformation
{
	/** value of a rating that can't be had */
	static final double UNDEFINED = -Float.MAX_VALUE;

	static Document buildDOMDocument(String xml)
		throws RatingException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			throw new RatingException("Can't parse rating XML: " + e.getMessage(), e);
		}
	}

	/** @return the tag names from the outermost element down to node, joined by separator */
	static String getTagNameLineage(Node node, String separator)
	{
		String lineage = node.getNodeName();
		for (Node n = node.getParentNode(); n instanceof Element; n = n.getParentNode())
		{
			lineage = n.getNodeName() + separator + lineage;
		}
		return lineage;
	}

	/** @return the child elements (not deeper ones) of node with this tag name */
	static NodeList getChildElementsByTagName(Node node, String name)
	{
		final java.util.List<Node> list = new java.util.ArrayList<Node>();
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && name.equals(n.getNodeName()))
			{
				list.add(n);
			}
		}
		return new NodeList()
		{
			public Node item(int i) { return i < list.size() ? list.get(i) : null; }
			public int getLength() { return list.size(); }
		};
	}

	/** @return the trimmed text of node, or null when it has none */
	static String getChildNodeText(Node node)
	{
		String text = node.getTextContent();
		if (text == null || text.trim().length() == 0)
		{
			return null;
		}
		return text.trim();
	}

	/** @return the text of the only child element of this name, or null when there is none */
	static String getChildText(Node node, String name)
		throws RatingException
	{
		NodeList nodes = getChildElementsByTagName(node, name);
		if (nodes.getLength() > 1)
		{
			throw new RatingException("Element " + node.getNodeName() + " cannot have more than 1 " + name
				+ " element, " + nodes.getLength() + " found.");
		}
		return nodes.getLength() == 0 ? null : getChildNodeText(nodes.item(0));
	}

	/**
	 * @return {parameterName, unitsName} of a measured1Spec, measured2Spec or ratedSpec element
	 */
	static String[] getParameterSpecFromElement(Element element, String context)
		throws RatingException
	{
		String[] spec = new String[2];
		String[] names = {"parameterName", "unitsName"};
		for (int i = 0; i < 2; i++)
		{
			NodeList nodes = getChildElementsByTagName(element, names[i]);
			if (nodes.getLength() != 1 || (spec[i] = getChildNodeText(nodes.item(0))) == null)
			{
				throw new RatingException(context + " requires exactly 1 " + names[i] + " element with text.");
			}
		}
		return spec;
	}

	/**
	 * @return the time of an ISO 8601 string; null or blank gives Long.MIN_VALUE ("no time")
	 */
	static GregorianCalendar getCalendarFromDateTimeString(String text)
		throws RatingException
	{
		GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		if (text == null || text.trim().length() == 0)
		{
			cal.setTimeInMillis(Long.MIN_VALUE);
			return cal;
		}
		String s = text.trim();
		try
		{
			if (s.endsWith("Z") || s.matches(".*T.*[+-]\\d\\d:?\\d\\d$"))
			{
				cal.setTimeInMillis(OffsetDateTime.parse(s.endsWith("Z") ? s.substring(0, s.length() - 1) + "+00:00" : s)
					.toInstant().toEpochMilli());
			}
			else
			{
				cal.setTimeInMillis(LocalDateTime.parse(s).toInstant(ZoneOffset.UTC).toEpochMilli());
			}
		}
		catch (Exception e)
		{
			throw new RatingException("Invalid date/time string \"" + text + "\" (e.g. 2020-06-01T12:00:00Z expected)");
		}
		return cal;
	}

	/** @return the time as "yyyy-MM-ddTHH:mm:ssZ" in UTC, or "" for Long.MIN_VALUE */
	static String getDateTimeStringFromLong(long time)
	{
		if (time == Long.MIN_VALUE)
		{
			return "";
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(time));
	}
}
