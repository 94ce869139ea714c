/*
 * Loads a stream rating from one XML file when constructed and writes it back with serialize. The
 * constructor reads the root attributes into the inherited fields, adds the root's direct point
 * children to this rating and each shift element's points to a new shift, then calls markSaved.
 * serialize rebuilds a document from those fields in the same layout, so absent attributes and
 * their sentinels (Long.MIN_VALUE times, Integer.MIN_VALUE serial number, UNDEFINED datum, offset
 * 0) map back and forth. Equality depends only on the absolute path.
 */
package hec.data.usgsRating;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A stream rating kept in an XML file:
 * <pre>
 * &lt;streamRating location="BEND" measured="Stage" rated="Flow" effectiveDate="2020-01-01T00:00Z"
 *     activatedDate="2020-01-02T00:00Z" serialNumber="1" datumElevation="100.0"
 *     interpolation="logarithmic" offset="0.5"&gt;
 *   &lt;point measured="1.0" rated="10.0"/&gt; ...
 *   &lt;shift effectiveDate="2020-06-01T00:00Z" activatedDate=""&gt;&lt;point measured="0" rated="0.5"/&gt;&lt;/shift&gt;
 * &lt;/streamRating&gt;
 * </pre>
 * Dates are UTC; an absent attribute means none (interpolation linear, offset 0). Two proxies of
 * the same file are equal.
 */
public class XmlStreamRatingProxy extends StreamRatingProxy
{
	static final String ROOT = "streamRating";
	private final String _path;

	/** Reads the rating from the file. */
	public XmlStreamRatingProxy(String path) throws RatingException
	{
		// The file name and Stage/Flow are only defaults; the root's location, measured and rated
		// attributes replace them when present.
		super(new File(path).getName(), "Stage", "Flow");
		// Made absolute at construction, so equals, hashCode and serialize all use the same path
		// even if the working directory changes later.
		_path = new File(path).getAbsolutePath();
		Element root;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			root = factory.newDocumentBuilder().parse(new File(path)).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new RatingException("Can't read rating file " + path + ": " + e.getMessage(), e);
		}
		// A well-formed file whose root is any other element is refused before any attribute is
		// read.
		if (!ROOT.equals(root.getTagName()))
			throw new RatingException(path + " is not a stream rating (no " + ROOT + " element).");
		if (root.hasAttribute("location"))
			_name = root.getAttribute("location");
		if (root.hasAttribute("measured"))
			_measured1ParameterName = root.getAttribute("measured");
		if (root.hasAttribute("rated"))
			_ratedParameterName = root.getAttribute("rated");
		// DOM getAttribute gives "" for an absent attribute, and parseTime turns that into
		// Long.MIN_VALUE, meaning no time.
		_effectiveTime = parseTime(root.getAttribute("effectiveDate"));
		_activatedTime = parseTime(root.getAttribute("activatedDate"));
		// An absent serial number is kept as Integer.MIN_VALUE and an absent datum as UNDEFINED;
		// serialize leaves both attributes out again for those values.
		_serialNumber = root.getAttribute("serialNumber").length() == 0 ? Integer.MIN_VALUE : parseInt(root.getAttribute("serialNumber"));
		_datumElevation = root.getAttribute("datumElevation").length() == 0 ? UNDEFINED : parseDouble(root.getAttribute("datumElevation"));
		// Matched ignoring case, so "Logarithmic" sets logarithmic; an absent value or "linear"
		// leaves it false, and any other word, e.g. "spline", throws on the next line.
		_logarithmic = "logarithmic".equalsIgnoreCase(root.getAttribute("interpolation"));
		if (!_logarithmic && root.getAttribute("interpolation").length() > 0 && !"linear".equalsIgnoreCase(root.getAttribute("interpolation")))
			throw new RatingException("Interpolation must be linear or logarithmic, not " + root.getAttribute("interpolation"));
		_offset = root.getAttribute("offset").length() == 0 ? 0. : parseDouble(root.getAttribute("offset"));
		readPoints(root, this);
		// Unlike readPoints, this finds shift elements at any depth, in document order, and that
		// order becomes the order of _shifts.
		NodeList shifts = root.getElementsByTagName("shift");
		for (int i = 0; i < shifts.getLength(); i++)
		{
			Element e = (Element) shifts.item(i);
			SimpleRatingProxy s = newShift(parseTime(e.getAttribute("effectiveDate")), parseTime(e.getAttribute("activatedDate")));
			readPoints(e, s);
			_shifts.add(s);
		}
		// Called only after every field and shift has been read; any parse error above throws
		// before this point.
		markSaved();
	}

	/** Reads the point children of e (not those of its shift children). */
	private static void readPoints(Element e, SimpleRatingProxy into) throws RatingException
	{
		// Only direct point children are read, so the points inside a shift don't join the base
		// rating; a point with no measured or rated attribute gives "" and fails in parseDouble as
		// a bad number.
		for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && "point".equals(((Element) n).getTagName()))
				into.addValues(parseDouble(((Element) n).getAttribute("measured")), parseDouble(((Element) n).getAttribute("rated")));
	}

	private static SimpleDateFormat format()
	{
		// Minutes are the finest unit, so seconds are dropped on writing: 12:00:45 is written as
		// 12:00Z. The Z is a literal, so the zone comes from the UTC set next. Each call makes a
		// new formatter, so callers never share one.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	static long parseTime(String s) throws RatingException
	{
		if (s == null || s.trim().length() == 0)
			return Long.MIN_VALUE;
		try
		{
			// E.g. "2020-01-01T00:00Z" parses as midnight UTC; "2020-01-01T00:00:00Z" or an offset
			// such as "+01:00" doesn't match the literal Z and throws.
			return format().parse(s.trim()).getTime();
		}
		catch (ParseException e)
		{
			throw new RatingException("Bad date " + s + " (yyyy-MM-ddTHH:mmZ expected)");
		}
	}

	private static double parseDouble(String s) throws RatingException
	{
		try
		{
			return Double.parseDouble(s.trim());
		}
		catch (NumberFormatException e)
		{
			throw new RatingException("Bad number \"" + s + "\" in rating");
		}
	}

	private static int parseInt(String s) throws RatingException
	{
		try
		{
			// A serial number such as "1.0" is refused; only whole numbers in int range are taken.
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			throw new RatingException("Bad serial number \"" + s + "\" in rating");
		}
	}

	public String getPath()
	{
		return _path;
	}

	/** Writes the rating back to its file. */
	public void serialize() throws RatingException
	{
		try
		{
			// A fresh document is built from the fields, so anything in the old file that the
			// constructor didn't read is lost when the file is rewritten.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement(ROOT);
			doc.appendChild(root);
			root.setAttribute("location", _name);
			root.setAttribute("measured", _measured1ParameterName);
			root.setAttribute("rated", _ratedParameterName);
			setTime(root, "effectiveDate", _effectiveTime);
			setTime(root, "activatedDate", _activatedTime);
			if (_serialNumber != Integer.MIN_VALUE)
				root.setAttribute("serialNumber", Integer.toString(_serialNumber));
			if (_datumElevation != UNDEFINED)
				root.setAttribute("datumElevation", Double.toString(_datumElevation));
			// Interpolation is always written, even when linear, while a zero offset is left out
			// to match the constructor's default of 0.
			root.setAttribute("interpolation", _logarithmic ? "logarithmic" : "linear");
			if (_offset != 0.)
				root.setAttribute("offset", Double.toString(_offset));
			writePoints(doc, root, this);
			// Shifts follow the base points, in list order, each with its own dates and points.
			for (SimpleRatingProxy s : _shifts)
			{
				Element e = doc.createElement("shift");
				setTime(e, "effectiveDate", s.getEffectiveTimeLong());
				setTime(e, "activatedDate", s.getActivatedTimeLong());
				writePoints(doc, e, s);
				root.appendChild(e);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(new File(_path)));
		}
		catch (Exception e)
		{
			throw new RatingException("Can't write rating file " + _path + ": " + e.getMessage(), e);
		}
		// Reached only when writing succeeded; any failure above throws a RatingException first.
		markSaved();
	}

	private static void setTime(Element e, String name, long time)
	{
		if (time != Long.MIN_VALUE)
			e.setAttribute(name, format().format(new Date(time)));
	}

	private static void writePoints(Document doc, Element parent, SimpleRatingProxy p)
	{
		for (int i = 0; i < p.getValueCount(); i++)
		{
			Element e = doc.createElement("point");
			e.setAttribute("measured", Double.toString(p.getMeasuredValue(i)));
			e.setAttribute("rated", Double.toString(p.getRatedValue(i)));
			parent.appendChild(e);
		}
	}

	public boolean equals(Object o)
	{
		// Two proxies are equal when their absolute paths match as strings, whatever points they
		// hold; hashCode uses the same path, so the two agree.
		return o instanceof XmlStreamRatingProxy && ((XmlStreamRatingProxy) o)._path.equals(_path);
	}

	public int hashCode()
	{
		return _path.hashCode();
	}
}
