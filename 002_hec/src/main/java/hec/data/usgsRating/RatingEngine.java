/*
 * Holds one rating: a location, an effective instant and an optional activation instant, parameter
 * and units names for one or two measured inputs and a rated output, and an array of
 * RatingComponent objects that hold the data and do the lookups. Engines are built either from
 * XML, parsed into a DOM and checked element by element, or from values passed to constructors;
 * each constructor except the empty one ends in set, which checks the arguments, copies them into
 * fields, indexes components by label when there are several, and calls validate. Setters mark the
 * engine dirty and validate clears the flag, and the units conversions re-validate a dirty engine
 * before rewriting component values in place. Lookups go straight to the single component, or
 * through a label or alias when the rating is composite. toXMLString writes a ratingEngine root
 * that the DOM parser accepts, and toString at three levels of detail feeds equals, hashCode and
 * the identifier.
 */
package hec.data.usgsRating;

import hec.data.Parameter;
import hec.data.Units;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.zip.CRC32;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class RatingEngine
extends RatingInformation
implements Cloneable, Serializable
{
	/**
	 * Default for VERSION; only the private constructor, which the DOM parser calls, replaces it.
	 */
	protected static final String NULL_VERSION_STRING = "NULLVERSION";
	/**
	 * Written as the version attribute by toXMLString and shown by toString at level 1 and above.
	 */
	protected String VERSION = NULL_VERSION_STRING;
	protected String location = null;
	/**
	 * Milliseconds since the epoch; Long.MIN_VALUE until set runs.
	 */
	protected long effectiveTime = Long.MIN_VALUE;
	/**
	 * Long.MIN_VALUE stands for no activation time, and set and the activation setters keep
	 * hasActivatedTime in step with it.
	 */
	protected long activatedTime = Long.MIN_VALUE;
	protected boolean hasActivatedTime = false;
	/**
	 * Integer.MIN_VALUE means unset, as isSerialNumberSet tests, so that value can't be kept as a
	 * real serial number.
	 */
	protected int serialNumber = Integer.MIN_VALUE;
	protected String comment = null;
	protected String measured1ParameterName = null;
	protected String measured1UnitsName = null;
	protected String measured2ParameterName = null;
	protected String measured2UnitsName = null;
	protected String ratedParameterName = null;
	protected String ratedUnitsName = null;
	/**
	 * Empty by default and replaced by set only with a non-empty name, so getIdentifierString and
	 * getDefaultPathname see "" rather than null when no option is given.
	 */
	protected String optionName = "";
	/**
	 * Set stores a shallow copy of the caller's array, so the RatingComponent objects themselves
	 * may also be held elsewhere.
	 */
	protected RatingComponent[] ratingComponent = null;
	/**
	 * Label to component, built by set only when there are two or more components; transient, so
	 * Java serialization does not write it.
	 */
	protected transient HashMap componentMap = null;
	/**
	 * Alias to real label, created on the first setComponentLabelAlias call; transient like
	 * componentMap.
	 */
	protected transient HashMap aliasMap = null;
	/**
	 * True from construction and after any setter that marks it; validate clears it, and
	 * getComponents sets it again because the caller receives the live array.
	 */
	protected boolean dirty = true;

	/**
	 * Parses the text into a DOM document and hands its root element to
	 * createRatingEngineFromDOMNode.
	 */
	protected static RatingEngine createRatingEngineFromXML(String xmlSpec)
		throws RatingException
	{
		Document doc = RatingInformation.buildDOMDocument(xmlSpec);
		Element root = doc.getDocumentElement();
		return createRatingEngineFromDOMNode(root);
	}

	protected static RatingEngine createRatingEngineFromDOMNode(Node root)
		throws RatingException
	{
		// root must be a generalizedRating or simpleRating element, or the ratingEngine element
		// toXMLString writes
		HashMap ratingPeriodMap = new HashMap();
		// These maps, together with ratingPeriodMap, are created once per parse and passed to
		// every RatingComponent.createFromDOMNode call, so all components of one engine share
		// them.
		HashMap ratingValuesMap = new HashMap();
		HashMap ratingValuesArrayMap = new HashMap();
		HashMap ratingValues2DArrayMap = new HashMap();
		// Only the three names tested below are accepted as the root; anything else raises
		// RatingException before any child is read.
		String rootName = getTagNameLineage(root, "/");
		boolean validType = false;
		if (rootName.equals("generalizedRating"))
		{
			validType = true;
		}
		else if (rootName.equals("simpleRating"))
		{
			validType = true;
		}
		else if (rootName.equals("ratingEngine"))
		{
			validType = true;
		}
		if (!validType)
		{
			throw new RatingException("Root element type (" + rootName
				+ ") is not a recognized rating type.");
		}

		// DOM getAttribute returns an empty string for a missing attribute, so a missing and an
		// empty version both fall back to "1.0.0".
		String objectVersion = ((Element)root).getAttribute("version");
		if (objectVersion == null || objectVersion.length() == 0)
		{
			objectVersion = "1.0.0";
		}

		// locationSpec element
		NodeList nodes = null;
		String tmp = null;
		String locationSpec = null;
		// Required elements must occur exactly once and optional ones at most once; zero or
		// duplicate occurrences raise RatingException naming the element and the count found.
		nodes = getChildElementsByTagName(root, "locationSpec");
		if (nodes == null || nodes.getLength() != 1)
		{
			throw new RatingException("Element " + rootName +
				" requires exactly 1 locationSpec element, "
				+ (nodes==null ? 0 : nodes.getLength()) + " found.");
		}
		locationSpec = getChildNodeText(nodes.item(0));
		if (locationSpec == null)
		{
			throw new RatingException("Element " +
			rootName + "/locationSpec does not contain valid text.");
		}

		// effectiveTime element
		long effectiveTime;
		nodes = getChildElementsByTagName(root, "effectiveTime");
		if (nodes == null || nodes.getLength() != 1)
		{
			throw new RatingException("Element " + rootName +
				" requires exactly 1 effectiveTime element, "
				+ (nodes==null ? 0 : nodes.getLength()) + " found.");
		}
		tmp = getChildNodeText(nodes.item(0));
		try
		{
			effectiveTime = getCalendarFromDateTimeString(tmp).getTimeInMillis();
		}
		catch(RatingException e)
		{
			// Throwable.toString prefixes the class name, and stripping it keeps the wrapped
			// message readable; "hec.data.usgsRating.RatingException: bad date" becomes "bad date
			// on element simpleRating/effectiveTime.".
			throw new RatingException(
				e.toString().replaceAll("hec.data.usgsRating.RatingException: ", "")
				+ " on element " + rootName + "/effectiveTime.");
		}

		// activatedTime element
		nodes = getChildElementsByTagName(root, "activatedTime");
		if (nodes != null && nodes.getLength() > 1)
		{
			throw new RatingException("Element " + rootName +
				" cannot have more than 1 activatedTime element, "
				+ (nodes==null ? 0 : nodes.getLength()) + " found.");
		}
		// An absent activatedTime element, or one without text, leaves the Long.MIN_VALUE marker,
		// which set turns into hasActivatedTime false.
		long activatedTime = Long.MIN_VALUE;
		if (nodes.getLength() == 1)
		{
			tmp = getChildNodeText(nodes.item(0));
			if (tmp != null)
			{
				try
				{
					activatedTime = getCalendarFromDateTimeString(tmp).getTimeInMillis();
				}
				catch(RatingException e)
				{
					throw new RatingException(
						e.toString().replaceAll("hec.data.usgsRating.RatingException: ", "")
						+ " on element " + rootName + "/activatedTime.");
				}
			}
		}

		// serialNumber element
		Integer serialNumber = null;
		nodes = getChildElementsByTagName(root, "serialNumber");
		if (nodes != null && nodes.getLength() > 1)
		{
			throw new RatingException("Element " + rootName +
				" cannot have more than 1 serialNumber element, "
				+ nodes.getLength() + " found.");
		}
		if (nodes.getLength() == 1)
		{
			// Text that isn't a decimal integer, or missing text, makes the Integer constructor
			// throw NumberFormatException, which is unchecked and is not wrapped in
			// RatingException.
			serialNumber = new Integer(getChildNodeText(nodes.item(0)));
		}

		// comment element
		String comment = null;
		nodes = getChildElementsByTagName(root, "comment");
		if (nodes != null && nodes.getLength() > 1)
		{
			throw new RatingException("Element " + rootName +
				" cannot have more than 1 comment element, "
				+ nodes.getLength() + " found.");
		}
		if (nodes.getLength() == 1)
		{
			comment = getChildNodeText(nodes.item(0));
		}

		// optionName element
		String optionName = null;
		nodes = getChildElementsByTagName(root, "optionName");
		if (nodes != null && nodes.getLength() > 1)
		{
			throw new RatingException("Element " + rootName +
				" cannot have more than 1 optionName element, "
				+ nodes.getLength() + " found.");
		}
		if (nodes.getLength() == 1)
		{
			optionName = getChildNodeText(nodes.item(0));
		}

		// parse measureds and rated, don't set parameters until components have been verified
		// measured1 element
		String measured1ParameterName = null;
		String measured1UnitsName = null;
		nodes = getChildElementsByTagName(root, "measured1Spec");
		if (nodes == null || nodes.getLength() != 1)
		{
			throw new RatingException("Element " + rootName
				+ " requires exactly 1 measured1Spec element, "
				+ (nodes==null ? 0 : nodes.getLength()) + " found.");
		}
		// The returned array holds the parameter name at index 0 and the units name at index 1.
		String[] parameterSpecStrings = getParameterSpecFromElement((Element)nodes.item(0),
			"Element " + rootName + "/measured1Spec");
		measured1ParameterName = parameterSpecStrings[0];
		measured1UnitsName = parameterSpecStrings[1];

		// measured2 element
		String measured2ParameterName = null;
		String measured2UnitsName = null;
		nodes = getChildElementsByTagName(root, "measured2Spec");
		if (nodes != null && nodes.getLength() > 1)
		{
			throw new RatingException("Element " + rootName +
				" cannot have more than 1 measured2Spec element, "
				+ (nodes==null ? 0 : nodes.getLength()) + " found.");
		}
		// An absent measured2Spec leaves both measured_2 names null, the single-input case.
		if (nodes != null && nodes.getLength() == 1)
		{
			parameterSpecStrings = getParameterSpecFromElement((Element)nodes.item(0),
				"Element " + rootName + "/measured2Spec");
			measured2ParameterName = parameterSpecStrings[0];
			measured2UnitsName = parameterSpecStrings[1];
		}

		// rated element
		String ratedParameterName = null;
		String ratedUnitsName = null;
		nodes = getChildElementsByTagName(root, "ratedSpec");
		if (nodes == null || nodes.getLength() != 1)
		{
			throw new RatingException("Element " + rootName + " requires exactly 1 ratedSpec element, "
				+ (nodes==null ? 0 : nodes.getLength()) + " found.");
		}
		parameterSpecStrings = getParameterSpecFromElement((Element)nodes.item(0),
			"Element " + rootName + "/ratedSpec");
		ratedParameterName = parameterSpecStrings[0];
		ratedUnitsName = parameterSpecStrings[1];

		// ratingComponentArray/ratingComponent elements
		nodes = getChildElementsByTagName(root, "ratingComponentArray");
		// Exactly one ratingComponentArray is required and it must hold at least one
		// ratingComponent; nodes is then reused for those children.
		if (nodes != null && nodes.getLength() == 1)
		{
			nodes = getChildElementsByTagName(nodes.item(0), "ratingComponent");
			if (nodes == null || nodes.getLength() == 0)
			{
				throw new RatingException("Element " + rootName +
					"/ratingComponentArray requires at least 1 ratingComponent element, "
					+ "0 found.");
			}
		}
		else
		{
			throw new RatingException("Element " + rootName +
				" requires exactly 1 ratingComponentArray element, "
				+ (nodes==null ? 0 : nodes.getLength()) + " found.");
		}
		// Components are built in document order, so index 0 is the first ratingComponent element,
		// the one the unlabelled lookups use.
		RatingComponent[] ratingComponents = new RatingComponent[nodes.getLength()];
		for (int i = 0; i < ratingComponents.length; i++)
		{
			ratingComponents[i] = RatingComponent.createFromDOMNode(
				(Element)nodes.item(i),
				ratingPeriodMap, ratingValuesMap,
				ratingValuesArrayMap, ratingValues2DArrayMap);
		}

		// Construct the new object
		try
		{
			// The private constructor is the only one that records the parsed version attribute in
			// VERSION.
			return new RatingEngine(
				objectVersion,
				locationSpec,
				effectiveTime,
				activatedTime,
				serialNumber,
				comment,
				measured1ParameterName,
				measured1UnitsName,
				(RatingValues[][])null,
				measured2ParameterName,
				measured2UnitsName,
				(RatingValues[])null,
				ratedParameterName,
				ratedUnitsName,
				optionName,
				(RatingPeriod)null,
				ratingComponents);
		}
		catch (RatingException e)
		{
			// Any check failed by set or validate surfaces here with the class-name prefix removed
			// from its text.
			throw new RatingException("Error creating new RatingEngine object : "
				+ e.toString().replaceAll("hec.data.usgsRating.RatingException: ", ""));
		}
	}

	/**
	 * Leaves every field at its declared default with no checks, so ratingComponent stays null
	 * until set is called.
	 */
	protected RatingEngine()
	{
	}

	/**
	 * All checking and assignment is delegated to set; VERSION keeps NULL_VERSION_STRING.
	 */
	protected RatingEngine(
			String location,
			long effectiveTime,
			long activatedTime,
			Integer serialNumber,
			String comment,
			String measured1ParameterName,
			String measured1UnitsName,
			RatingValues[][] measured_1,
			String measured2ParameterName,
			String measured2UnitsName,
			RatingValues[] measured_2,
			String ratedParameterName,
			String ratedUnitsName,
			String optionName,
			RatingPeriod ratingPeriod,
			RatingComponent[] ratingComponent)
		throws RatingException
	{
		set(
			location,
			effectiveTime,
			activatedTime,
			serialNumber,
			comment,
			measured1ParameterName,
			measured1UnitsName,
			measured_1,
			measured2ParameterName,
			measured2UnitsName,
			measured_2,
			ratedParameterName,
			ratedUnitsName,
			optionName,
			ratingPeriod,
			ratingComponent);
	}

	/**
	 * Chains to the field-taking constructor first and only then stores the parsed version, so
	 * VERSION is written only after set has succeeded.
	 */
	private RatingEngine(String version,
			String location,
			long effectiveTime,
			long activatedTime,
			Integer serialNumber,
			String comment,
			String measured1ParameterName,
			String measured1UnitsName,
			RatingValues[][] measured_1,
			String measured2ParameterName,
			String measured2UnitsName,
			RatingValues[] measured_2,
			String ratedParameterName,
			String ratedUnitsName,
			String optionName,
			RatingPeriod ratingPeriod,
			RatingComponent[] ratingComponent)
		throws RatingException
	{
		this(location,
				effectiveTime,
				activatedTime,
				serialNumber,
				comment,
				measured1ParameterName,
				measured1UnitsName,
				measured_1,
				measured2ParameterName,
				measured2UnitsName,
				measured_2,
				ratedParameterName,
				ratedUnitsName,
				optionName,
				ratingPeriod,
				ratingComponent);

		VERSION = version;
	}

	/**
	 * Both time strings are parsed before set is entered, so a parse failure stops construction
	 * before any field is assigned.
	 */
	protected RatingEngine(
			String location,
			String effectiveTime,
			String activatedTime,
			Integer serialNumber,
			String comment,
			String measured1ParameterName,
			String measured1UnitsName,
			RatingValues[][] measured_1,
			String measured2ParameterName,
			String measured2UnitsName,
			RatingValues[] measured_2,
			String ratedParameterName,
			String ratedUnitsName,
			String optionName,
			RatingPeriod ratingPeriod,
			RatingComponent[] ratingComponent)
		throws RatingException
	{
		set(
				location,
				getCalendarFromDateTimeString(effectiveTime)
					.getTimeInMillis(),
				getCalendarFromDateTimeString(activatedTime)
				.getTimeInMillis(),
				serialNumber,
				comment,
				measured1ParameterName,
				measured1UnitsName,
				measured_1,
				measured2ParameterName,
				measured2UnitsName,
				measured_2,
				ratedParameterName,
				ratedUnitsName,
				optionName,
				ratingPeriod,
				ratingComponent);
	}

	/**
	 * Copies through the getters, so it marks other dirty through getComponents; set clones the
	 * component array, but the components themselves are shared with other.
	 */
	protected RatingEngine(RatingEngine other)
		throws RatingException
	{
		// Stays null when other has no serial number, so set leaves this copy's serialNumber at
		// the unset marker.
		Integer serialNumber = null;
		if (other.isSerialNumberSet())
		{
			serialNumber = new Integer(other.getSerialNumber());
		}
		set(
			other.getLocation(),
			other.getEffectiveTimeLong(),
			other.hasActivatedTime() ? other.getActivatedTimeLong() : Long.MIN_VALUE,
			serialNumber,
			other.getComment(),
			other.getMeasured1ParameterName(),
			other.getMeasured1UnitsName(),
			(RatingValues[][])null,
			other.getMeasured2ParameterName(),
			other.getMeasured2UnitsName(),
			(RatingValues[])null,
			other.getRatedParameterName(),
			other.getRatedUnitsName(),
			other.getOptionName(),
			(RatingPeriod)null,
			other.getComponents());
	}

	/**
	 * Parses into a temporary engine and copies it through the copy constructor; the copy shares
	 * the temporary's components.
	 */
	protected RatingEngine(Element root)
		throws RatingException
	{
		this(RatingEngine.createRatingEngineFromDOMNode(root));
	}

	/**
	 * Same as the Element constructor, starting from XML text.
	 */
	protected RatingEngine(String XMLSpec)
		throws RatingException
	{
		this(RatingEngine.createRatingEngineFromXML(XMLSpec));
	}

	protected String getVersion()
	{
		return VERSION;
	}


	/**
	 * Two engines are equal when their level-2 text matches, which covers the version, times,
	 * serial number, comment, names, option and each component's own text.
	 */
	public boolean equals(Object other)
	{
		if (other == null)
		{
			return false;
		}
		if (!(other instanceof RatingEngine))
		{
			return false;
		}
		return toString(2).equals(((RatingEngine)other).toString(2));
	}

	/**
	 * Built with the copy constructor, so the clone shares RatingComponent objects with this
	 * engine; on RatingException it prints the error and returns null instead of throwing.
	 */
	protected Object clone()
	{
		try
		{
			return new RatingEngine(this);
		}
		catch(RatingException e)
		{
			System.err.println(e);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * True only after validate has finished without an exception and nothing has marked the engine
	 * dirty since.
	 */
	protected boolean isValid()
	{
		return !dirty;
	}

	/**
	 * Checksums only the level-0 identifier text, so engines that differ only in times, serial
	 * number or component data get the same hash. String.getBytes uses the platform default
	 * charset, and the int cast keeps the low 32 bits of the unsigned CRC.
	 */
	public int hashCode()
	{
		CRC32 chksum = new CRC32();
		chksum.reset();
		chksum.update(toString().getBytes());
		return (int)chksum.getValue();
	}

	/**
	 * Same checksum as hashCode, printed as unsigned hex without leading zeros, so a checksum of
	 * 0x00ab12cd gives "ab12cd", fewer than 8 digits.
	 */
	protected String hexID()
	{
		CRC32 chksum = new CRC32();
		chksum.reset();
		chksum.update(toString().getBytes());
		return Long.toHexString(chksum.getValue());
	}

	/**
	 * Composite means more than one component; labels, aliases and the labelled lookups are
	 * allowed only then.
	 */
	protected boolean isComposite()
	{
		return ratingComponent.length > 1;
	}

	/**
	 * True as soon as any component reports itself periodic.
	 */
	protected boolean isPeriodic()
	{
		for (int i = 0; i < ratingComponent.length; i++)
		{
			if (ratingComponent[i].isPeriodic())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * True if any component is compound; this, not whether measured_2 names are set, decides
	 * whether measured_2 units are shown, written and converted.
	 */
	protected boolean isCompound()
	{
		for (int i = 0; i < ratingComponent.length; i++)
		{
			if (ratingComponent[i].isCompound())
			{
				return true;
			}
		}
		return false;
	}

	protected boolean isSerialNumberSet()
	{
		return serialNumber != Integer.MIN_VALUE;
	}

	protected String getLocation()
	{
		return location;
	}

	/**
	 * Only marks the engine dirty; the value is not checked here, and validate does not check
	 * location either.
	 */
	protected void setLocation(String location)
		throws RatingException
	{
		this.location = location;
		dirty = true;
	}

	protected long getEffectiveTimeLong()
	{
		return effectiveTime;
	}

	protected String getEffectiveTimeString()
	{
		return RatingInformation.getDateTimeStringFromLong(getEffectiveTimeLong());
	}

	protected void setEffectiveTime(long time)
	{
		effectiveTime = time;
		dirty = true;
	}

	protected void setEffectiveTime(GregorianCalendar time)
	{
		effectiveTime = time.getTimeInMillis();
		dirty = true;
	}

	/**
	 * If parsing throws, effectiveTime and dirty are left unchanged.
	 */
	protected void setEffectiveTime(String time)
		throws RatingException
	{
		effectiveTime = RatingInformation.getCalendarFromDateTimeString(time)
			.getTimeInMillis();
		dirty = true;
	}

	protected boolean hasActivatedTime()
	{
		return hasActivatedTime;
	}

	protected long getActivatedTimeLong()
	{
		return activatedTime;
	}

	protected String getActivatedTimeString()
	{
		return RatingInformation.getDateTimeStringFromLong(getActivatedTimeLong());
	}

	/**
	 * Passing Long.MIN_VALUE here has the same effect as unsetActivatedTime: hasActivatedTime
	 * becomes false.
	 */
	protected void setActivatedTime(long time)
	{
		activatedTime = time;
		hasActivatedTime = time != Long.MIN_VALUE;
		dirty = true;
	}

	protected void setActivatedTime(GregorianCalendar time)
	{
		setActivatedTime(time.getTimeInMillis());
	}

	protected void setActivatedTime(String time)
		throws RatingException
	{
		setActivatedTime(RatingInformation.getCalendarFromDateTimeString(time).getTimeInMillis());
	}

	protected void unsetActivatedTime()
	{
		activatedTime = Long.MIN_VALUE;
		hasActivatedTime = false;
		dirty = true;
	}

	protected int getSerialNumber()
	{
		return serialNumber;
	}

	/**
	 * Passing Integer.MIN_VALUE makes isSerialNumberSet report false.
	 */
	protected void setSerialNumber(int serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	protected String getComment()
	{
		return comment;
	}

	protected void setComment(String comment)
	{
		this.comment = comment;
	}

	/**
	 * Joins the units with semicolons in the order convertUnits reads them, e.g. "ft;cfs" for a
	 * simple rating; the measured_2 units appear in the middle only when a component is compound.
	 */
	protected String getUnits()
	{
		StringBuffer sb = new StringBuffer(measured1UnitsName);
		if (isCompound())
		{
			sb.append(";").append(measured2UnitsName);
		}
		sb.append(";").append(ratedUnitsName);
		return sb.toString();
	}

	protected String getMeasured1ParameterName() {
		return measured1ParameterName;
	}

	/**
	 * Rejects null, empty names and names beginning with "-", the character getDefaultPathname
	 * puts between measured and rated parameters.
	 */
	protected void setMeasured1ParameterName(String name)
		throws RatingException
	{
		if (name == null)
		{
			throw new RatingException("Name cannot be null.");
		}
		if (name.length() == 0)
		{
			throw new RatingException("Name cannot be zero-length.");
		}
		if (name.startsWith("-"))
		{
			throw new RatingException("Name cannot begin with separator.");
		}
		measured1ParameterName = name;
		dirty = true;
	}

	protected String getMeasured1UnitsName()
	{
		return measured1UnitsName;
	}

	protected void setMeasured1UnitsName(String name)
		throws RatingException
	{
		if (name == null)
		{
			throw new RatingException("Name cannot be null.");
		}
		if (name.length() == 0)
		{
			throw new RatingException("Name cannot be zero-length.");
		}
		measured1UnitsName = name;
		dirty = true;
	}

	/**
	 * The steps run in order: re-validate if dirty, resolve the stored units, check that
	 * conversion is possible before any value changes, convert every measured_1 RatingValues of
	 * every component in place, and only then record the new units name.
	 */
	protected void convertMeasured1Units(String newUnits)
		throws RatingException
	{
		if (dirty)
		{
			validate();
		}
		// Alias lookup uses the lower-cased name; when Units knows no alias, the lower-cased name
		// itself is used as the source units.
		String currentUnits = Units.getUnitsForAlias(measured1UnitsName.toLowerCase());
		if (currentUnits == null)
		{
			currentUnits = measured1UnitsName.toLowerCase();
		}
		if (!Units.canConvertBetweenUnits(currentUnits, newUnits))
		{
			throw new RatingException("Cannot convert from " + measured1UnitsName +
				" (" + currentUnits + ") to " + newUnits);
		}
		// Values are rewritten in place, so if a convertUnits call throws partway, earlier values
		// stay converted while measured1UnitsName still names the old units.
		for (int i = 0; i < ratingComponent.length; i++)
		{
			for (int j = 0; j < ratingComponent[i].measured_1.length; j++)
			{
				for (int k = 0; k < ratingComponent[i].measured_1[j].length; k++)
				{
					ratingComponent[i].measured_1[j][k].convertUnits(currentUnits, newUnits);
				}
			}
		}
		// Goes through the setter, which checks the new name and marks the engine dirty again, so
		// the next conversion re-validates.
		setMeasured1UnitsName(newUnits);
	}

	protected String getMeasured2ParameterName() {
		return measured2ParameterName;
	}

	/**
	 * Only compound ratings accept a measured_2 name; otherwise the same name rules as measured_1
	 * apply.
	 */
	protected void setMeasured2ParameterName(String name)
		throws RatingException
	{
		if (!isCompound())
		{
			throw new RatingException("Non-compound ratings cannot have measured_2 parameter names.");
		}
		if (name == null)
		{
			throw new RatingException("Name cannot be null.");
		}
		if (name.length() == 0)
		{
			throw new RatingException("Name cannot be zero-length.");
		}
		if (name.startsWith("-"))
		{
			throw new RatingException("Name cannot begin with separator.");
		}
		measured2ParameterName = name;
	}

	protected String getMeasured2UnitsName()
	{
		return measured2UnitsName;
	}

	protected void setMeasured2UnitsName(String name)
		throws RatingException
	{
		if (!isCompound())
		{
			throw new RatingException("Non-compound ratings cannot have measured_2 units names.");
		}
		if (name == null)
		{
			throw new RatingException("Name cannot be null.");
		}
		if (name.length() == 0)
		{
			throw new RatingException("Name cannot be zero-length.");
		}
		measured2UnitsName = name;
	}

	/**
	 * Same sequence as convertMeasured1Units over each component's one-dimensional measured_2
	 * array; the compound check runs after any re-validation.
	 */
	protected void convertMeasured2Units(String newUnits)
		throws RatingException
	{
		if (dirty)
		{
			validate();
		}
		if (!isCompound())
		{
			throw new RatingException("Non-compound ratings cannot have measured_2 units.");
		}
		String currentUnits = Units.getUnitsForAlias(measured2UnitsName.toLowerCase());
		if (currentUnits == null)
		{
			currentUnits = measured2UnitsName.toLowerCase();
		}
		if (!Units.canConvertBetweenUnits(currentUnits, newUnits))
		{
			throw new RatingException("Cannot convert from " + measured2UnitsName +
				" (" + currentUnits + ") to " + newUnits);
		}
		for (int i = 0; i < ratingComponent.length; i++)
		{
			for (int j = 0; j < ratingComponent[i].measured_2.length; j++)
			{
				ratingComponent[i].measured_2[j].convertUnits(currentUnits, newUnits);
			}
		}
		setMeasured2UnitsName(newUnits);
	}

	protected String getRatedParameterName()
	{
		return ratedParameterName;
	}

	protected void setRatedParameterName(String name)
		throws RatingException
	{
		if (name == null)
		{
			throw new RatingException("Name cannot be null.");
		}
		if (name.length() == 0)
		{
			throw new RatingException("Name cannot be zero-length.");
		}
		if (name.startsWith("-"))
		{
			throw new RatingException("Name cannot begin with separator.");
		}
		ratedParameterName = name;
	}

	protected String getRatedUnitsName()
	{
		return ratedUnitsName;
	}

	protected void setRatedUnitsName(String name)
		throws RatingException
	{
		if (name == null)
		{
			throw new RatingException("Name cannot be null.");
		}
		if (name.length() == 0)
		{
			throw new RatingException("Name cannot be zero-length.");
		}
		ratedUnitsName = name;
	}

	/**
	 * Same sequence as convertMeasured1Units, applied to every rated RatingValues of every
	 * component.
	 */
	protected void convertRatedUnits(String newUnits)
		throws RatingException
	{
		if (dirty)
		{
			validate();
		}
		String currentUnits = Units.getUnitsForAlias(ratedUnitsName.toLowerCase());
		if (currentUnits == null)
		{
			currentUnits = ratedUnitsName.toLowerCase();
		}
		if (!Units.canConvertBetweenUnits(currentUnits, newUnits))
		{
			throw new RatingException("Cannot convert from " + ratedParameterName +
				" (" + currentUnits + ") to " + newUnits);
		}
		for (int i = 0; i < ratingComponent.length; i++)
		{
			for (int j = 0; j < ratingComponent[i].rated.length; j++)
			{
				for (int k = 0; k < ratingComponent[i].rated[j].length; k++)
				{
					ratingComponent[i].rated[j][k].convertUnits(currentUnits, newUnits);
				}
			}
		}
		setRatedUnitsName(newUnits);
	}

	/**
	 * Fields are read from the right: the last is the rated units, the first of two or more is
	 * measured_1, and the middle of three is measured_2. For "ft;cfs" rated values go to cfs and
	 * measured_1 to ft, and measured_2 is left alone.
	 */
	protected void convertUnits(String unitsString)
		throws RatingException
	{
		// String.split drops trailing empty fields, so "ft;" yields a single field and is treated
		// as rated units ft.
		String[] fields = unitsString.split(";");
		if (fields.length > 3)
		{
			throw new RatingException(
				"Units string must be in the form of \"[measured1Units[;measured2Units];]ratedUnits\"");
		}
		if (fields.length == 3 && !isCompound())
		{
			throw new RatingException("Measured2 units supplied for a non-compound rating");
		}
		// Rated units are converted first, so if a later measured conversion fails the rated
		// values have already changed.
		convertRatedUnits(fields[fields.length - 1]);
		if (fields.length > 1)
		{
			convertMeasured1Units(fields[0]);
			if (fields.length > 2)
			{
				convertMeasured2Units(fields[1]);
			}
		}
	}

	/**
	 * Looks up each parameter's units for the chosen system through Parameter and converts them
	 * one after another, measured_2 only for compound ratings; a failure partway leaves the
	 * earlier conversions in place.
	 */
	protected void convertToSIUnits()
		throws RatingException
	{
		convertMeasured1Units(Parameter.getUnitsStringForSystem(measured1ParameterName, 2));
		if (isCompound())
		{
			convertMeasured2Units(Parameter.getUnitsStringForSystem(measured2ParameterName, 2));
		}
		convertRatedUnits(Parameter.getUnitsStringForSystem(ratedParameterName, 2));
	}

	/**
	 * Same as convertToSIUnits with the other unit-system selector passed to Parameter.
	 */
	protected void convertToEnglishUnits()
		throws RatingException
	{
		convertMeasured1Units(Parameter.getUnitsStringForSystem(measured1ParameterName, 1));
		if (isCompound())
		{
			convertMeasured2Units(Parameter.getUnitsStringForSystem(measured2ParameterName, 1));
		}
		convertRatedUnits(Parameter.getUnitsStringForSystem(ratedParameterName, 1));
	}

	protected String getOptionName()
	{
		return optionName;
	}

	/**
	 * Rejects a leading "-" like the parameter names but accepts an empty name, which toXMLString
	 * then writes as a commented-out optionName element.
	 */
	protected void setOptionName(String name)
		throws RatingException
	{
		if (name.startsWith("-"))
		{
			throw new RatingException("Name cannot begin with separator.");
		}
		optionName = name;
	}

	protected int getComponentCount()
	{
		return ratingComponent.length;
	}

	/**
	 * Valid indexes run from 0 to getComponentCount() - 1.
	 */
	protected String getComponentLabel(int i)
		throws RatingException
	{
		if (i < 0 || i >= ratingComponent.length)
		{
			throw new RatingException(
				"Index (" + i + ") is out of range of 0 - " + ratingComponent.length);
		}
		return ratingComponent[i].getLabel();
	}

	/**
	 * Returns the live array rather than a copy, so it marks the engine dirty and changes made
	 * through it are checked by the next validate.
	 */
	protected RatingComponent[] getComponents()
	{
		dirty = true;
		return ratingComponent;
	}

	/**
	 * Returns null both when no alias has ever been set and when this alias is unknown.
	 */
	protected String getComponentLabelAlias(String alias)
		throws RatingException
	{
		if (!isComposite())
		{
			throw new RatingException(
				"Aliases are not specified on non-composite ratings.");
		}
		if (aliasMap == null)
		{
			return null;
		}
		return (String)aliasMap.get(alias);
	}

	/**
	 * Returns null rather than an empty array when no aliases exist; each row is {alias, label},
	 * in HashMap iteration order.
	 */
	protected String[][] getComponentLabelAliases()
		throws RatingException
	{
		if (!isComposite())
		{
			throw new RatingException(
				"Aliases are not be specified on non-composite ratings.");
		}
		String[][] results = null;
		if (aliasMap != null && !aliasMap.isEmpty())
		{
			String[] aliases = (String[])aliasMap.keySet().toArray(new String[aliasMap.size()]);
			results = new String[aliases.length][];
			for (int i = 0; i < aliases.length; i++)
			{
				results[i] = new String[2];
				results[i][0] = aliases[i];
				results[i][1] = (String)aliasMap.get(aliases[i]);
			}
		}
		return results;
	}

	/**
	 * A real label is tried before aliases, so an alias spelled like an existing label is never
	 * consulted; an alias resolves in one step to a label that must be in componentMap.
	 */
	protected RatingComponent getComponent(String label)
		throws RatingException
	{
		if (!isComposite())
		{
			throw new RatingException("Label must not be specified on non-composite rating.");
		}
		RatingComponent component = (RatingComponent)componentMap.get(label);
		if (component == null)
		{
			String realLabel = null;
			if (aliasMap != null)
				realLabel = (String)aliasMap.get(label);
			if (realLabel == null)
			{
				throw new RatingException("Invalid component label [" + label + "].");
			}
			component = (RatingComponent)componentMap.get(realLabel);
			if (component == null)
			{
				throw new RatingException("Component label alias [" + label + "]"
					+ " is mapped to label [" + realLabel + "], but has no associated component.");
			}
		}
		return component;
	}

	/**
	 * Wraps the millisecond time in a GregorianCalendar for the default time zone and delegates.
	 */
	protected double getRatedValue(double measured1Value, double measured2Value, long time)
		throws RatingException
	{
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(time);
		return getRatedValue(measured1Value, measured2Value, cal);
	}

	/**
	 * Only single-component ratings may call this; composite ratings must use a labelled overload,
	 * and the labelled overloads in turn throw on non-composite ratings through getComponent.
	 */
	protected double getRatedValue(double measured1Value, double measured2Value, GregorianCalendar time)
		throws RatingException
	{
		if (isComposite())
		{
			throw new RatingException("Component label must be specified on composite rating.");
		}
		return ratingComponent[0].getRatedValue(measured1Value, measured2Value, time);
	}

	protected double getRatedValue(double measured1Value, double measured2Value, long time, String label)
		throws RatingException
	{
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(time);
		return getRatedValue(measured1Value, measured2Value, cal, label);
	}

	/**
	 * Resolves the label or alias with getComponent and delegates to that component.
	 */
	protected double getRatedValue(double measured1Value, double measured2Value, GregorianCalendar time, String label)
		throws RatingException
	{
		return getComponent(label).getRatedValue(measured1Value, measured2Value, time);
	}

	/**
	 * Same single-component rule as getRatedValue; the component decides what the returned array
	 * holds.
	 */
	protected Object[] getRatedValues(double[] measured1Values, double measured2Value, long[] times)
		throws RatingException
	{
		if (isComposite())
		{
			throw new RatingException("Component label must be specified on composite rating.");
		}
		return ratingComponent[0].getRatedValues(measured1Values, measured2Value, times);
	}

	protected Object[] getRatedValues(double[] measured1Values, double measured2Value, long[] times, String label)
		throws RatingException
	{
		return getComponent(label).getRatedValues(measured1Values, measured2Value, times);
	}

	/**
	 * Inverse lookup from a rated value, with the same single-component rule.
	 */
	protected double getMeasured1Value(double ratedValue)
		throws RatingException
	{
		if (isComposite())
		{
			throw new RatingException("Component label must be specified on composite rating.");
		}
		return ratingComponent[0].getMeasured1Value(ratedValue);
	}

	protected double getMeasured1Value(double ratedValue, String label)
		throws RatingException
	{
		return getComponent(label).getMeasured1Value(ratedValue);
	}

	protected Object[] getMeasured1Values(double[] ratedValues)
		throws RatingException
	{
		if (isComposite())
		{
			throw new RatingException("Component label must be specified on composite rating.");
		}
		return ratingComponent[0].getMeasured1Values(ratedValues);
	}

	protected Object[] getMeasured1Values(double[] ratedValues, String label)
		throws RatingException
	{
		return getComponent(label).getMeasured1Values(ratedValues);
	}

	/**
	 * The target must be a real label present in componentMap, not another alias; an alias already
	 * in use is replaced without notice.
	 */
	protected void setComponentLabelAlias(String alias, String label)
		throws RatingException
	{
		if (!isComposite())
		{
			throw new RatingException("Alias cannot be specified on non-composite rating.");
		}
		if (componentMap.get(label) == null)
		{
			throw new RatingException("Invalid component label [" + label + "].");
		}
		if (aliasMap == null)
		{
			aliasMap = new HashMap();
		}
		aliasMap.put(alias, label);
	}

	/**
	 * Every argument is checked before any field is assigned, so a failed check leaves the engine
	 * unchanged; a failure in the final validate comes after assignment.
	 */
	protected void set(
			String location,
			long effectiveTime,
			long activatedTime,
			Integer serialNumber,
			String comment,
			String measured1ParameterName,
			String measured1UnitsName,
			RatingValues[][] measured_1,
			String measured2ParameterName,
			String measured2UnitsName,
			RatingValues[] measured_2,
			String ratedParameterName,
			String ratedUnitsName,
			String optionName,
			RatingPeriod ratingPeriod,
			RatingComponent[] ratingComponent)
		throws RatingException
	{
		if (location == null)
		{
			throw new RatingException("location must not be null.");
		}
		if (measured1ParameterName == null)
		{
			throw new RatingException("measured1ParameterName must not be null.");
		}
		if (measured1UnitsName == null)
		{
			throw new RatingException("measured1UnitsName must not be null.");
		}
		// measured_1, when given, may contain no null row and no null element.
		if (measured_1 != null)
		{
			for (int i = 0; i < measured_1.length; i++)
			{
				if (measured_1[i] == null)
				{
					throw new RatingException("measured_1 must not have a null element.");
				}
				for (int j = 0; j < measured_1[i].length; j++)
				{
					if (measured_1[i][j] == null)
					{
						throw new RatingException("measured_1 must not have a null element.");
					}
				}
			}
		}
		// These three blocks keep the measured_2 parameter name, units name and values together:
		// any one present requires both names, and a given measured_2 array may hold no nulls.
		if (measured2ParameterName != null)
		{
			if (measured2UnitsName == null)
			{
				throw new RatingException("measured2UnitsName must not be null if measured2ParameterName is specified.");
			}
			for (int i = 0; measured_2 != null && i < measured_2.length; i++)
			{
				if (measured_2[i] == null)
				{
					throw new RatingException("measured_2 must not have a null element.");
				}
			}
		}
		if (measured2UnitsName != null)
		{
			if (measured2ParameterName == null)
			{
				throw new RatingException("measured2ParameterName must not be null if measured2UnitsName is specified.");
			}
			for (int i = 0; measured_2 != null && i < measured_2.length; i++)
			{
				if (measured_2[i] == null)
				{
					throw new RatingException("measured_2 must not have a null element.");
				}
			}
		}
		if (measured_2 != null)
		{
			if (measured2UnitsName == null)
			{
				throw new RatingException("measured2UnitsName must not be null if measured_2 is specified.");
			}
			if (measured2ParameterName == null)
			{
				throw new RatingException("measured2ParameterName must not be null if measured_2 is specified.");
			}
			for (int i = 0; i < measured_2.length; i++)
			{
				if (measured_2[i] == null)
				{
					throw new RatingException("measured_2 must not have a null element.");
				}
			}
		}
		if (ratedParameterName == null)
		{
			throw new RatingException("ratedParameterName must not be null.");
		}
		if (ratedUnitsName == null)
		{
			throw new RatingException("ratedUnitsName must not be null.");
		}
		if (ratingComponent == null)
		{
			throw new RatingException("ratingComponent must not be null.");
		}
		for (int i = 0; i < ratingComponent.length; i++)
		{
			if (ratingComponent[i] == null)
			{
				throw new RatingException("ratingComponent must not have a null element.");
			}
			// Labels are required only with two or more components, because they become the
			// componentMap keys.
			if (ratingComponent.length > 1 && ratingComponent[i].getLabel() == null)
			{
				throw new RatingException("ratingComponentElement must not have a null label on composite rating.");
			}
		}
		this.location = location;
		this.effectiveTime = effectiveTime;
		this.activatedTime = activatedTime;
		this.hasActivatedTime = activatedTime != Long.MIN_VALUE;
		this.measured1ParameterName = measured1ParameterName;
		this.measured1UnitsName = measured1UnitsName;
		this.measured2ParameterName = measured2ParameterName;
		this.measured2UnitsName = measured2UnitsName;
		this.ratedParameterName = ratedParameterName;
		this.ratedUnitsName = ratedUnitsName;
		// Array clone is shallow: later changes to the caller's array don't reach this engine, but
		// the components are the same objects.
		this.ratingComponent = ratingComponent.clone();
		// A null serial number, a null or empty comment and a null or empty option leave the
		// current field values untouched; on a new engine those are the unset marker, null and "".
		if (serialNumber != null)
		{
			this.serialNumber = serialNumber.intValue();
		}
		if (comment != null && comment.length() > 0)
		{
			this.comment = comment;
		}
		if (optionName != null && optionName.length() > 0)
		{
			this.optionName = optionName;
		}
		// With duplicate labels only the last component is reachable through componentMap, though
		// all stay in the array.
		if (this.ratingComponent.length > 1)
		{
			this.componentMap = new HashMap();
			for (int i = 0; i < this.ratingComponent.length; i++)
			{
				this.componentMap.put(this.ratingComponent[i].getLabel(), this.ratingComponent[i]);
			}
		}
		// Runs after assignment, so a component validation error leaves the new values in place
		// with dirty still true.
		validate();
	}

	/**
	 * Repeats the name and component checks from set and also validates each component; dirty is
	 * cleared only when all of them pass.
	 */
	protected void validate()
		throws RatingException
	{
		if (measured1ParameterName == null)
		{
			throw new RatingException("measured1ParameterName must not be null.");
		}
		if (measured1UnitsName == null)
		{
			throw new RatingException("measured1UnitsName must not be null.");
		}
		if (measured2ParameterName != null && measured2UnitsName == null)
		{
			throw new RatingException("measured2UnitsName must not be null if measured2ParameterName is specified.");
		}
		if (measured2UnitsName != null && measured2ParameterName == null)
		{
			throw new RatingException("measured2ParameterName must not be null if measured2UnitsName is specified.");
		}
		if (ratedParameterName == null)
		{
			throw new RatingException("ratedParameterName must not be null.");
		}
		if (ratedUnitsName == null)
		{
			throw new RatingException("ratedUnitsName must not be null.");
		}
		if (ratingComponent == null)
		{
			throw new RatingException("ratingComponent must not be null.");
		}
		for (int i = 0; i < ratingComponent.length; i++)
		{
			if (ratingComponent[i] == null)
			{
				throw new RatingException("ratingComponent must not have a null element.");
			}
			if (ratingComponent.length > 1 && ratingComponent[i].getLabel() == null)
			{
				throw new RatingException("ratingComponentElement must not have a null label on composite rating.");
			}
			ratingComponent[i].validate();
		}
		dirty = false;
	}

	/**
	 * Location L, measured_1 Stage, no measured_2, rated Flow and an empty option give
	 * "L.Stage:Flow.RatingEngine." with a trailing dot; measured_2 is added whenever its name is
	 * non-null, and this is what toString() returns.
	 */
	protected String getIdentifierString() {
		String idStr = location + "." + measured1ParameterName;
		if (measured2ParameterName != null)
		{
			idStr += "," + measured2ParameterName;
		}
		idStr += ":" + ratedParameterName + ".RatingEngine.";
		idStr += optionName;
		return idStr;
	}

	/**
	 * Builds "//location/measured-rated/date[:time]//option/"; dashes inside names become dots so
	 * the single dash separates measured from rated, and location and option are cut to 64
	 * characters.
	 */
	protected String getDefaultPathname()
	{
		final int maxPartLen = 64;

		String location = getLocation().replaceAll("-", ".");
		if (location.length() > maxPartLen) location = location.substring(0, maxPartLen);
		String option = getOptionName().replaceAll("-", ".");
		if (option.length() > maxPartLen) option = option.substring(0, maxPartLen);

		// Both formatters use UTC, so date and time come from the effective instant in UTC
		// whatever the host zone; month abbreviations follow the default locale.
		GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

		SimpleDateFormat sdfDate = new SimpleDateFormat("ddMMMyyyy");
		sdfDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat sdfTime = new SimpleDateFormat("HHmm");
		sdfTime.setTimeZone(sdfDate.getTimeZone());

		cal.setTimeInMillis(getEffectiveTimeLong());
		String effTime = sdfTime.format(cal.getTime());

		StringBuffer pathName = new StringBuffer();

		pathName.append("//").append(location).append("/");
		pathName.append(getMeasured1ParameterName().replaceAll("-", "."));
		if (isCompound())
			pathName.append(",").append(getMeasured2ParameterName().replaceAll("-", "."));
		pathName.append("-").append(getRatedParameterName().replaceAll("-", "."));
		pathName.append("/");
		pathName.append(sdfDate.format(cal.getTime()));
		// A time of day is added only when the UTC hour and minute are not both zero: 06:30
		// appends ":0630", midnight appends nothing.
		if (!effTime.equals("0000")) pathName.append(":").append(effTime);
		pathName.append("//").append(option).append("/");

		return pathName.toString();
	}

	/**
	 * Reads back the date part written by getDefaultPathname. For "//L/P/D//O/" the outer slashes
	 * are stripped and "/L/P/D//O" splits into "", "L", "P", "D", "", "O", so the date is
	 * parts[3].
	 */
	public static long getEffectiveTimeFromPathname(String pathName)
		throws RatingException
	{
		pathName = pathName.trim();

		if (!pathName.startsWith("/") || !pathName.endsWith("/"))
		{
			throw new RatingException("Invalid Pathname.");
		}

		// The -1 limit keeps empty fields, which the six-part count depends on.
		String parts[] = pathName.substring(1, pathName.length() - 1).split("/", -1);

		if (parts.length != 6)
		{
			throw new RatingException("Invalid Pathname.");
		}

		// date part without a time of day gets midnight
		String timeStr = parts[3];
		// A bare "ddMMMyyyy" date is 9 characters, so anything shorter than 10 gets ":0000" and is
		// read as midnight UTC.
		if (timeStr.length() < 10) timeStr += ":0000";

		SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy:HHmm");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try
		{
			Date date = sdf.parse(timeStr);
			return date.getTime();
		}
		catch (Exception e)
		{
			// Any parse failure, including a month abbreviation the default locale doesn't know,
			// becomes RatingException.
			throw new RatingException("Could not parse effective time from pathname : " + pathName);
		}
	}

	/**
	 * Level 0, the identifier string, which hashCode and hexID checksum.
	 */
	public String toString() {
		return toString(0);
	}

	/**
	 * Level 0 gives the identifier, level 1 a one-line bracketed summary without serial number,
	 * comment or components, and level 2 and above a multi-line listing that ends with each
	 * component's own text.
	 */
	protected String toString(int level) {
		if (level < 1) {
			return getIdentifierString();
		}
		// Both are passed to each component's toString as null.
		RatingValues2DArrayString measured1String = null;
		RatingValuesArrayString measured2String = null;
		// Build the string representation
		try {
			String str = "RatingEngine";
			if (level > 1) {
				str += "\n\tVersion = " + VERSION + "\n";
				str += "\tLocation = " + location + "\n";
				str += "\tEffective Time = " + getDateTimeStringFromLong(effectiveTime) + "\n";
				if (hasActivatedTime) {
					str += "\tActivated Time = " + getDateTimeStringFromLong(activatedTime) + "\n";
				}
				else {
					str += "\tActivated Time = UNDEFINED\n";
				}
				if (isSerialNumberSet()) {
					str += "\tSerial Number = " + serialNumber + "\n";
				}
				else {
					str += "\tSerial Number = UNDEFINED\n";
				}
				if (comment != null)
				{
					str += "\tComment = " + comment + "\n";
				}
				else {
					str += "\tComment = \n";
				}
				str += "\tMeasured_1 Parameter = " + measured1ParameterName + "\n";
				str += "\tMeasured_1 Units = " + measured1UnitsName + "\n";
				if (isCompound()) {
					str += "\tMeasured_2 Parameter = " + measured2ParameterName + "\n";
					str += "\tMeasured_2 Units = " + measured2UnitsName + "\n";
				}
				str += "\tRated Parameter = " + ratedParameterName + "\n";
				str += "\tRated Units = " + ratedUnitsName + "\n";
				str += "\tOption = " + optionName + "\n";
				for (int i = 0; i < ratingComponent.length; i++)
				{
					str += ratingComponent[i].toString(2, "\t", 1, measured1String, measured2String, null);
				}
			}
			else {
				str += "[Version = \"" + VERSION + "\"";
				str += ", Location = \"" + location + "\"";
				str += ", Effective Time = \"" + getDateTimeStringFromLong(effectiveTime) + "\"";
				if (hasActivatedTime) {
					str += ", Activated Time = \"" + getDateTimeStringFromLong(activatedTime) + "\"";
				}
				str += ", Measured_1 = \"" + measured1ParameterName + " in " + measured1UnitsName + "\"";
				if (isCompound())
				{
					str += ", Measured_2 = \"" + measured2ParameterName + " in " + measured2UnitsName + "\"";
				}
				str += ", Rated = \"" + ratedParameterName + " in " + ratedUnitsName + "\"";
				str += ", Option = \"" + optionName + "\"";
				str += "]\n";
			}
			return str;
		} catch(Exception e) {
			return e.toString();
		}
	}

	/**
	 * Defaults to the top level, tab indentation and 4 for places, which is handed on to each
	 * component's toXMLString.
	 */
	protected String toXMLString()
		throws RatingException
	{
		return toXMLString(0, "\t", 4);
	}

	protected String toXMLString(int places)
		throws RatingException
	{
		return toXMLString(0, "\t", places);
	}

	/**
	 * level is the number of indent copies before this element's lines, and level 0 also writes
	 * the XML declaration and schema attributes. Optional elements without a value are written as
	 * XML comments, which a parser skips, so reading the text back sees them as absent. Components
	 * are written at level + 2, inside ratingComponentArray.
	 */
	protected String toXMLString(int level, String indent, int places)
		throws RatingException
	{
		String xml = "";
		String base = "";
		for (int i = 0; i < level; i++)
		{
			base += indent;
		}
		if (level == 0)
		{
			xml += "<?xml version = \"1.0\" encoding = \"UTF-8\"?>\n";
			xml += "<ratingEngine" +
				" xmlns:xsi = \"http://www.w3.org/2001/XMLSchema-instance\"" +
				" xsi:noNamespaceSchemaLocation = \"http://www.hec.usace.army.mil/xmlSchema/cwms/Rating_Objects/Rating_Objects.xsd\"";
		}
		else
		{
			xml += base + "<ratingEngine";
		}
		// The attribute comes from VERSION, so an engine never given a parsed version writes
		// NULLVERSION.
		xml += " version = \"" + VERSION + "\">\n";
		xml += base + indent + "<locationSpec>" + location + "</locationSpec>\n";
		new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		xml += base + indent + "<effectiveTime>" + getDateTimeStringFromLong(effectiveTime) + "</effectiveTime>\n";
		if (hasActivatedTime)
		{
			xml += base + indent + "<activatedTime>" + getDateTimeStringFromLong(activatedTime) + "</activatedTime>\n";
		}
		else
		{
			xml += base + indent + "<!-- activatedTime></activatedTime -->\n";
		}
		if (isSerialNumberSet())
		{
			xml += base + indent + "<serialNumber>" + serialNumber + "</serialNumber>\n";
		}
		else
		{
			xml += base + indent + "<!-- serialNumber></serialNumber -->\n";
		}
		// An empty comment is written as absent, so reading the text back gives a null comment.
		if (comment != null && comment.length() > 0)
		{
			xml += base + indent + "<comment>" + comment + "</comment>\n";
		}
		else
		{
			xml += base + indent + "<!-- comment></comment -->\n";
		}
		if (optionName != null && optionName.length() > 0)
		{
			xml += base + indent + "<optionName>" + optionName + "</optionName>\n";
		}
		else
		{
			xml += base + indent + "<!-- optionName></optionName -->\n";
		}
		xml += base + indent + "<measured1Spec>\n";
		xml += base + indent + indent + "<parameterName>" + measured1ParameterName + "</parameterName>\n";
		xml += base + indent + indent + "<unitsName>" + measured1UnitsName + "</unitsName>\n";
		xml += base + indent + "</measured1Spec>\n";
		if (isCompound())
		{
			xml += base + indent + "<measured2Spec>\n";
			xml += base + indent + indent + "<parameterName>" + measured2ParameterName + "</parameterName>\n";
			xml += base + indent + indent + "<unitsName>" + measured2UnitsName + "</unitsName>\n";
			xml += base + indent + "</measured2Spec>\n";
		}
		xml += base + indent + "<ratedSpec>\n";
		xml += base + indent + indent + "<parameterName>" + ratedParameterName + "</parameterName>\n";
		xml += base + indent + indent + "<unitsName>" + ratedUnitsName + "</unitsName>\n";
		xml += base + indent + "</ratedSpec>\n";
		xml += base + indent + "<ratingComponentArray>\n";
		for (int i = 0; i < ratingComponent.length; i++)
		{
			xml += ratingComponent[i].toXMLString(level + 2, indent, places);
		}
		xml += base + indent + "</ratingComponentArray>\n";
		xml += base + "</ratingEngine>\n";
		return xml;
	}
}
