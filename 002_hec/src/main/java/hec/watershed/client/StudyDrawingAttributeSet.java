/*
 * Describes which kinds of study features the map can draw and how each one is shown in a legend
 * or chooser. The constructor turns all nine feature keys on in the inherited _attributes map.
 * getIcon returns a cached symbol icon, created on first request, for each feature name.
 * getAttributeInfo lists computation point layers taken from the glyph passed to setGlyph, and it
 * returns null for every name until setGlyph is given a non-null glyph.
 */
package hec.watershed.client;

import hec.client.HecModelDrawingAttributeSet;
import hec.client.HecSymbolIcon;
import hec.map.AttributeInfo;
import hec.watershed.model.ComputationPointLayer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Defines a set of study model features that are drawn within the GIS layer. This set is used by the
 * Study Map Editor.
 *
 */
public class StudyDrawingAttributeSet extends HecModelDrawingAttributeSet
{
	/** Name associated with this attribute set: "StudyDrawingAttributeSet" */
	public final static String NAME = "StudyDrawingAttributeSet";

	/**
	 * These strings are both the keys in _attributes and the names matched by getIcon and
	 * getAttributeInfo; LABELS has the value "Names".
	 */
	public final static String RESERVOIRS = "Reservoirs";
	public final static String LEVEES = "Levees";
	public final static String DIVERSIONS = "Diversions";
	public final static String CHANNEL_MODS = "Channel Modifications";
	public final static String OFF_CHANNEL_STORAGE = "Off Channel Storage";
	public final static String OTHER_PROJECTS = "Other Projects";
	public final static String IMPACT_AREAS = "Impact Areas";
	public final static String COMPUTATION_POINTS = "Computation Points";
	public final static String LABELS = "Names";

	private Icon _reservoirIcon;
	private Icon _leveeIcon;
	private Icon _diversionIcon;
	private Icon _channelModIcon;
	private Icon _offChannelIcon;
	private Icon _otherIcon;
	private Icon _impactAreaIcon;
	private Icon _compPtIcon;

	private StudySystemMapGlyph _glyph;

	/**
	 * Constructs a StudyDrawingAttributeSet with all features turned on
	 */
	public StudyDrawingAttributeSet()
	{
		super();
		_attributes.put(RESERVOIRS, true);
		_attributes.put(LEVEES, true);
		_attributes.put(DIVERSIONS, true);
		_attributes.put(CHANNEL_MODS, true);
		_attributes.put(OFF_CHANNEL_STORAGE, true);
		_attributes.put(OTHER_PROJECTS, true);
		_attributes.put(IMPACT_AREAS, true);
		_attributes.put(COMPUTATION_POINTS, true);
		_attributes.put(LABELS, true);

		setName("Study");
	}

	@Override
	public List<AttributeInfo> getAttributeInfo(String attrName)
	{
		// Without a glyph there are no layers to list, so null is returned for every attribute
		// name.
		if(_glyph == null)
			return null;

		if(COMPUTATION_POINTS.equals(attrName))
		{
			// Builds one AttributeInfo per computation point layer from that layer's name and
			// icon, in the glyph's list order; an empty layer list gives an empty list rather than
			// null.
			List<AttributeInfo> ainfoList = new ArrayList<AttributeInfo>();

			List<ComputationPointLayer> layers = _glyph.getComputationPointLayers();

			for(int i = 0; i < layers.size(); ++i)
			{
				ComputationPointLayer layer = layers.get(i);
				AttributeInfo ainfo = new AttributeInfo(layer.getName(), layer.getIcon());
				ainfoList.add(ainfo);
			}

			return ainfoList;
		}

		return null;
	}

	@Override
	public Icon getIcon(String attrName)
	{
		// Null or empty names are left to the superclass; names that match no branch below,
		// including LABELS, get null.
		if(attrName == null || attrName.length() < 1)
		{
			return super.getIcon(attrName);
		}
		else if(attrName.equals(RESERVOIRS))
		{
			// Each icon is built on first request and cached in its field, so later calls return
			// the same instance.
			if(_reservoirIcon == null)
				_reservoirIcon = new HecSymbolIcon(12);
			return _reservoirIcon;
		}
		else if(attrName.equals(LEVEES))
		{
			if(_leveeIcon == null)
				_leveeIcon = new HecSymbolIcon(15);
			return _leveeIcon;
		}
		else if(attrName.equals(DIVERSIONS))
		{
			if(_diversionIcon == null)
				_diversionIcon = new HecSymbolIcon(13);
			return _diversionIcon;
		}
		else if(attrName.equals(CHANNEL_MODS))
		{
			if(_channelModIcon == null)
				_channelModIcon = new HecSymbolIcon(14);
			return _channelModIcon;
		}
		else if(attrName.equals(OFF_CHANNEL_STORAGE))
		{
			if(_offChannelIcon == null)
				_offChannelIcon = new HecSymbolIcon(19);
			return _offChannelIcon;
		}
		else if(attrName.equals(OTHER_PROJECTS))
		{
			if(_otherIcon == null)
				_otherIcon = new HecSymbolIcon(16);
			return _otherIcon;
		}
		else if(attrName.equals(IMPACT_AREAS))
		{
			if(_impactAreaIcon == null)
				_impactAreaIcon = new HecSymbolIcon(17);
			return _impactAreaIcon;
		}
		else if(attrName.equals(COMPUTATION_POINTS))
		{
			if(_compPtIcon == null)
				_compPtIcon = new HecSymbolIcon(18);
			return _compPtIcon;
		}
		else
		{
			return null;
		}

	}

	public String getDrawPropDialogClassname()
	{
		return "hec.watershed.client.StudyPropertiesEditor";
	}

	public void setGlyph(StudySystemMapGlyph glyph)
	{
		_glyph = glyph;
	}
}
