/*
 * Represents a location reference together with an optional alias id, an optional integer
 * attribute and an optional associated location reference, and converts between that state and a
 * JDOM element. The constructors fill the fields directly or from an element, buildElement and
 * toXmlString write them back out, and the name is read from the location reference's location id
 * rather than stored. Equality and hashing depend only on the location reference, while
 * AttributeComparator orders instances by attribute first.
 */
package hec.data.location;

import hec.lang.NamedType;
import hec.util.XMLUtilities;

import java.io.IOException;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

public class AssignedLocation extends NamedType {

	private static final Logger logger = Logger.getLogger(AssignedLocation.class.getName());

	private  static final String LOC_REF = "loc_ref";
	private static final String ATTRIBUTE = "attribute";
	private static final String ALIAS_ID = "alias_id";
	private static final String ELEMENT = "assigned_location";
	private static final String ASSOCIATED_LOC_REF = "associated_loc_ref";
    private double version = 1.0;
	private String aliasId;
	private Integer attribute = null;
	private LocationTemplate locRef;
	private LocationTemplate _associatedLocRef;
	
	/**
	 * Comparator for AssignedLocations that compares them in the following order:
	 * <ol>
	 * <li>attribute if both have a {@link AssignedLocation#attribute}</li>
	 * <li>locRef if neither have a {@link AssignedLocation#attribute}</li>
	 * <li>put one without an {@link AssignedLocation#attribute} at the end</li>
	 * </ol>
	 */
	public static final Comparator<AssignedLocation> AttributeComparator = new Comparator<AssignedLocation>()
	{
		@Override
		public int compare(AssignedLocation assignedLoc, AssignedLocation anotherAssignedLoc)
		{
			// The default of -1 covers the case where only the first has an attribute, so
			// attributed locations sort ahead of unattributed ones.
			int retval = -1;
			Integer attribute1 = assignedLoc.getAttribute();
			Integer attribute2 = anotherAssignedLoc.getAttribute();
			if(attribute1 != null && attribute2 != null)
			{
				//attributes preferred
				retval = attribute1.intValue() - attribute2.intValue();
			}
			else if(attribute1 == null && attribute2 == null)
			{
				LocationTemplate locRef1 = assignedLoc.getLocRef();
				LocationTemplate locRef2 = anotherAssignedLoc.getLocRef();
				if(locRef1 == null && locRef2 == null)
				{
					retval = 0;
				}
				else
				{
					// Reached only when neither has an attribute and at least one location
					// reference is non-null, so the template comparator may receive one null.
					retval = LocationTemplate.LocationComparator.compare(locRef1, locRef2);
				}
			}
			else if(attribute1 == null && attribute2 != null)
			{
				retval = 1;
			}			
			return retval;
		}};
	
	public AssignedLocation(LocationTemplate locRef, String aliasId, Integer attribute, LocationTemplate associatedLocRef)
	{
		if (locRef != null)
			setName(locRef.getName());
		this.aliasId = aliasId;
		this.attribute = attribute;
		this.locRef = locRef;
		this._associatedLocRef = associatedLocRef;
	}
	
	/**
	 * Constructs from an XML element
	 * @param element
	 */
	public AssignedLocation(Element element)
	{
		// A null element leaves every field null and only the fine-level log message below is
		// produced.
		if (element != null) {
			aliasId = element.getAttributeValue(ALIAS_ID);
			String attributeString = element.getAttributeValue(ATTRIBUTE);
			if(attributeString != null && !attributeString.isEmpty())
			{  
				// Integer.valueOf throws NumberFormatException for non-numeric text, so a
				// malformed attribute fails the whole construction.
				attribute = Integer.valueOf(attributeString);
			}
			else
			{
				attribute = null;
			}
			// getChild returns null when no loc_ref child exists, and that null is handed to
			// LocationTemplate.parse.
			locRef = LocationTemplate.parse(element.getChild(LOC_REF));
			Element child = element.getChild(ASSOCIATED_LOC_REF);
			if (child != null)
				_associatedLocRef = LocationTemplate.parse(child);
		}	
		if (locRef != null)
			setName(locRef.getName());
		else
			logger.fine("Constructing an AssignedLocation with a null LocationTemplate");		
	}
	
	public void buildElement(Element element)
	{
		if (element != null) 
		{
			element.setAttribute("version", Double.toString(version));
			if (aliasId != null && !aliasId.isEmpty())
				element.setAttribute(ALIAS_ID, aliasId);
			if (attribute != null)
				element.setAttribute(ATTRIBUTE, attribute.toString());		
			// With no location reference, any existing loc_ref child is left as it was.
			if (locRef != null)
				locRef.buildElement(XMLUtilities.getOrCreateChild(element, LOC_REF));
			// The associated child is always created or fetched; when there is no associated
			// reference its content is cleared, so a reused element keeps an empty
			// associated_loc_ref child instead of stale data.
			Element assocLocRef = XMLUtilities.getOrCreateChild(element, ASSOCIATED_LOC_REF);
			if (_associatedLocRef != null)
				_associatedLocRef.buildElement(assocLocRef);
			else
				assocLocRef.removeContent();
		}
	}

	/**
	 * Ignoring names keeps getName tied to the location reference, so the setName calls in both
	 * constructors have no effect.
	 */
	@Override
	public void setName(String s) 
	{
	}

	@Override
	public String getName() 
	{
		LocationTemplate locRef = getLocRef();
		if(locRef == null)
		{
			return null;
		}
		return locRef.getLocationId();
	}

    @Override
	public String toString() {
		return getName();
	}

	public LocationTemplate getAssociatedLocRef() {
		return _associatedLocRef;
	}

	public void setAssociatedLocRef(LocationTemplate locRef) {
		this._associatedLocRef = locRef;
	}

	public String getAliasId() {
		return aliasId;
	}

	public void setAliasId(String aliasId) {
		this.aliasId = aliasId;
	}

	public Integer getAttribute() {
		return attribute;
	}

	public void setAttribute(Integer attribute) {
		this.attribute = attribute;
	}

	/**
	 * @return the locRef
	 */
	public LocationTemplate getLocRef() 
	{
		return locRef;
	}

	/**
	 * @param locRef the locRef to set
	 */
	public void setLocRef(LocationTemplate locRef) 
	{
		this.locRef = locRef;
	}

	public String toXmlString()
    {
        String retval = null;
        Element element = new Element(ELEMENT);
        buildElement(element);
        // On IOException the warning is logged and null is returned instead of XML text.
        try 
        {
            retval = XMLUtilities.toXmlString(element);
        } 
        catch (IOException e) 
        {
            logger.log(Level.WARNING, "toXmlString:Caught XmlException.", e);
        }
        return retval;
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only locRef contributes, matching equals, so two instances with the same reference but
		// different alias ids or attributes are equal and hash alike.
		result = prime * result + ((locRef == null) ? 0 : locRef.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AssignedLocation other = (AssignedLocation) obj;
		if (locRef == null) {
			if (other.locRef != null)
				return false;
		} else if (!locRef.equals(other.locRef))
			return false;
		return true;
	}
}
