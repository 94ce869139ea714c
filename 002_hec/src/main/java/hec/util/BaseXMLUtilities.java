package hec.util;

import hec.lang.NamedType;
import hec.map.LocalRect;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;

import java.util.List;

import org.jdom.Element;

import rma.util.RMAConst;
import rma.util.RmaBaseXmlUtilities;

/**
 * Static utility methods to convert generic data structures to and from XML.
 */
public class BaseXMLUtilities extends RmaBaseXmlUtilities
{
	/**
	 * Saves a NamedType object's information to an Element
	 * @param elem Parent element
	 * @param nt NamedType
	 */
	public static void saveNamedType(Element elem, NamedType nt)
	{
		// A null parent or object makes each save a no-op; the other save methods follow the same
		// rule.
		if (elem == null || nt == null) return;
		elem.setAttribute("Name", nt.getName());
		saveDescription(elem, nt);
		// Index is written only when RMAConst accepts it as a valid value, so on load a missing
		// Index leaves the current one in place.
		if (RMAConst.isValidValue(nt.getIndex()))
			elem.setAttribute("Index", String.valueOf(nt.getIndex()));
	}

	/**
	 * Loads a NamedType
	 * @param elem Parent element
	 * @param nt NamedType
	 */
	public static void loadNamedType(Element elem, NamedType nt)
	{
		if (elem == null || nt == null) return;
		// Current values serve as the defaults, so attributes absent from the XML leave nt
		// unchanged.
		nt.setName(elem.getAttributeValue("Name", nt.getName()));
		setDescription(elem, nt);
		nt.setIndex(getAttributeValueAsInt(elem, "Index", nt.getIndex()));

	}

	/**
	 * Saves an element describing a NamedType
	 * @param parent Parent element
	 * @param nt NamedType
	 */
	public static void saveDescription(Element parent, NamedType nt)
	{
		if (parent == null || nt == null) return;
		String desc = nt.getDescription();
		BaseXMLUtilities.saveDescription(parent, desc);
	}

	/**
	 * Loads the description element into the NamedType
	 * @param descElem Element that might have Description data
	 * @param nt NamedType
	 */
	public static void setDescription(Element descElem, NamedType nt)
	{
		String desc = BaseXMLUtilities.getDescription(descElem);
		// A missing description keeps the existing one rather than clearing it.
		if (desc != null)
			nt.setDescription(desc);
	}

	/**
	 * Saves WorldPt object to a new XML Element structure
	 * @param parent Parent element
	 * @param wpt WorldPt object
	 */
	public static void saveWorldPt(Element parent, WorldPt wpt)
	{
		if (parent == null || wpt == null) return;
		Element elem = new Element("WorldPt");
		parent.addContent(elem);
		elem.setAttribute("n", String.valueOf(wpt.n));
		elem.setAttribute("e", String.valueOf(wpt.e));
	}
	
	/**
	 * Loads WorldPt XML from an element
	 * @param elem Root or parent element
	 */
	public static WorldPt loadWorldPt(Element elem)
	{
		if (elem == null) return null;
		// This accepts either the WorldPt element itself or a parent, and for a parent only the
		// first WorldPt child is read.
		if (!"WorldPt".equals(elem.getName()))
		{
			elem = elem.getChild("WorldPt");
		}
		if (elem == null) return null;
		WorldPt wpt = new WorldPt();
		// Missing coordinates load as 0.0 rather than failing.
		wpt.n = getAttributeValueAsDouble(elem, "n", 0.0);
		wpt.e = getAttributeValueAsDouble(elem, "e", 0.0);
		return wpt;
	}

	/**
	 * Saves a Xml Element structure from a LocalRect
	 * @param parent Parent element
	 * @param rect LocalRect
	 */
	public static void saveLocalRect(Element parent, LocalRect rect)
	{
		if (parent == null || rect == null) return;
		Element elem = new Element("LocalRect");
		parent.addContent(elem);
		// These attribute names must match the ones read in loadLocalRect.
		elem.setAttribute("bottom", String.valueOf(rect.b));
		elem.setAttribute("top", String.valueOf(rect.t));
		elem.setAttribute("left", String.valueOf(rect.l));
		elem.setAttribute("right", String.valueOf(rect.r));
	}

	/**
	 * Loads general LocalRect XML from an element
	 * @param elem The element to load from
	 */
	public static LocalRect loadLocalRect(Element elem)
	{
		if (elem == null) return null;
		if (!"LocalRect".equals(elem.getName()))
		{
			elem = elem.getChild("LocalRect");
		}
		if (elem == null) return null;
		LocalRect lr = new LocalRect();
		lr.b = getAttributeValueAsInt(elem, "bottom", 0);
		lr.t = getAttributeValueAsInt(elem, "top", 0);
		lr.l = getAttributeValueAsInt(elem, "left", 0);
		lr.r = getAttributeValueAsInt(elem, "right", 0);
		return lr;
	}

	/**
	 * Saves an individual element from a WorldRect
	 * @param parent Parent element
	 * @param rect WorldRect
	 */
	public static void saveWorldRect(Element parent, WorldRect rect)
	{
		if (parent == null || rect == null) return;
		Element elem = new Element("WorldRect");
		parent.addContent(elem);
		elem.setAttribute("e", String.valueOf(rect.e));
		elem.setAttribute("w", String.valueOf(rect.w));
		elem.setAttribute("n", String.valueOf(rect.n));
		elem.setAttribute("s", String.valueOf(rect.s));
		
	}
	
	/**
	 * Loads a WorldRect element from an Element
	 * @param elem The element to load from
	 */
	public static WorldRect loadWorldRect(Element elem)
	{
		if (elem == null) return null;
		if (!"WorldRect".equals(elem.getName()))
		{
			elem = elem.getChild("WorldRect");
		}
		if (elem == null) return null;
		WorldRect wr = new WorldRect();
		wr.e = getAttributeValueAsDouble(elem, "e", 0.0);
		wr.w = getAttributeValueAsDouble(elem, "w", 0.0);
		wr.n = getAttributeValueAsDouble(elem, "n", 0.0);
		wr.s = getAttributeValueAsDouble(elem, "s", 0.0);
		return wr;
	}
	
	/**
	 * Saves WorldRegion XML to a new Element structure
	 * @param parent Parent element
	 * @param region WorldRegion
	 */
	public static void saveWorldRegion(Element parent, WorldRegion region)
	{
		if (parent == null || region == null) return;
		Element regionNode = new Element("WorldRegion");
		parent.addContent(regionNode);
		List pts = region.pts;
		// NumPts is only a capacity hint on load; the number of points actually loaded comes from
		// the children.
		regionNode.setAttribute("NumPts", String.valueOf(pts.size()));
		for (int i = 0; i < pts.size(); ++i)
		{
			WorldPt wpt = (WorldPt)pts.get(i);
			BaseXMLUtilities.saveWorldPt(regionNode, wpt);
		}
	}

	/**
	 * Loads WorldRegion XML from an element into an existing object or new object if null
	 * @param element Root or parent element
	 * @return  The loaded WorldRegion object
	 */
	public static WorldRegion loadWorldRegion(Element element, WorldRegion region)
	{
		// When no WorldRegion element is found, the passed-in region is returned untouched, which
		// may be null.
		if (element == null) return region;
		if (!"WorldRegion".equals(element.getName()))
		{
			element = element.getChild("WorldRegion");
			if (element == null) return region;
		}
		
		// An existing region is reused, and the loaded points are appended to its current pts
		// instead of replacing them.
		if (region == null)
		{
			region = new WorldRegion();
		}
		
		// When NumPts is absent, 10 is used only as a capacity hint.
		int size = getAttributeValueAsInt(element, "NumPts", 10);
		region.pts.ensureCapacity(size);

		// Every child is passed to loadWorldPt, so a child that neither is nor contains a WorldPt
		// adds null to pts.
		List ptsList = element.getChildren();
		for (int i = 0; i < ptsList.size(); ++i)
		{
			Element child = (org.jdom.Element)ptsList.get(i);
			WorldPt wpt = loadWorldPt(child);
			region.pts.add(wpt);
		}
		return region;
	}

	/**
	 * Saves WorldLine XML to a new Element structure
	 * @param parent Parent element
	 * @param line WorldLine
	 */
	public static void saveWorldLine(Element parent, WorldLine line)
	{
		if (parent == null || line == null) return;
		Element lineNode = new Element("WorldLine");
		parent.addContent(lineNode);
		List pts = line.pts;
		lineNode.setAttribute("NumPts", String.valueOf(pts.size()));
		for (int i = 0; i < pts.size(); ++i)
		{
			WorldPt wpt = (WorldPt)pts.get(i);
			BaseXMLUtilities.saveWorldPt(lineNode, wpt);
		}
	}

	/**
	 * Loads WorldLine XML from an element into an existing object or new object if null
	 * @param element Root or parent element
	 * @return  The loaded WorldLine object
	 */
	public static WorldLine loadWorldLine(Element element, WorldLine line)
	{
		if (element == null) return line;
		if (!"WorldLine".equals(element.getName()))
		{
			element = element.getChild("WorldLine");
			if (element == null) return line;
		}
		
		// As in loadWorldRegion, points are appended to an existing line.
		if (line == null)
		{
			line = new WorldLine();
		}
		
		int size = getAttributeValueAsInt(element, "NumPts", 10);
		line.pts.ensureCapacity(size);

		List ptsList = element.getChildren();
		for (int i = 0; i < ptsList.size(); ++i)
		{
			Element child = (org.jdom.Element)ptsList.get(i);
			WorldPt wpt = loadWorldPt(child);
			line.pts.add(wpt);
		}
		return line;
	}
	
	/**
	 * get a Child from an Element path/to/element/name
	 * @param parent Parent element
	 * @param childNamesPath  the path should be like node1/node11/node111/../..
	 * @return  The found Element object, or null
	 */
	public static Element getChildElement(Element parent, String childNamesPath)
	{
		String paths[] = childNamesPath.split("/");
		
		Element top = parent;
		Element child;
		for (int i = 0; i < paths.length; ++i){
		    // getChild follows only the first child of each name at every level.
		    child = top.getChild(paths[i]);
		    if (child == null) return null;  // return if no any child
		    if (i == paths.length - 1) return child;
		    top = child;
		}
		
		// This is reached only when the split yields no segments; for example, "/" splits into an
		// empty array.
		return null;
	}

	/**
	 * Add boolean and it's descriptive data
	 * @param parent Parent element
	 * @param name name
	 * @param value value
	 */
	static public void addChildContent(Element parent, String name, boolean value){
		// The value is stored as element text, "true" or "false", not as an attribute.
		addChildContent(parent, name, Boolean.toString( value));
	}

	/**
	 * Add double and it's descriptive data
	 * @param parent Parent element
	 * @param name name
	 * @param value value
	 */
	static public void addChildContent(Element parent, String name, double value){
		addChildContent(parent, name, String.valueOf(value));
	}

	/**
	 * Add int and it's descriptive data
	 * @param parent Parent element
	 * @param name name
	 * @param value value
	 */
	static public void addChildContent(Element parent, String name, int value){
		addChildContent(parent, name, String.valueOf(value));
	}

	/**
	 * Add long and it's descriptive data
	 * @param parent Parent element
	 * @param name name
	 * @param value value
	 */
	static public void addChildContent(Element parent, String name, long value){
		addChildContent(parent, name, String.valueOf(value));
	}
	/**
	 * Add String and it's descriptive data
	 * @param parent Parent element
	 * @param name name
	 * @param value value
	 */
	static public void addChildContent(Element parent, String name, String value)
	{
		Element child = new Element(name);
		child.setText(value);
		parent.addContent(child);
	}

}
