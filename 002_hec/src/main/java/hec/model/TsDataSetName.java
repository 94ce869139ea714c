package hec.model;

/**
 * The name of a time series data set: either a DSS record ("file::pathname", or a pathname
 * alone) or a database time series identifier ("Location.Parameter.Type.Interval.Duration.Version"),
 * told apart by fromOracle().
 */
public class TsDataSetName extends hec.heclib.dss.DSSPathAndFilename implements java.io.Serializable{
	protected boolean _fromOracle = false;
	protected String _oracleName = "";
	protected boolean _set = false;

	public TsDataSetName() {
	}

	/** A name starting with "/" or holding "::/" is a DSS record; any other, a database identifier. */
	public TsDataSetName(String name) {
		if (name != null && (name.trim().startsWith("/") || name.indexOf(SEPARATOR + "/") >= 0)) {
			setCombinedPathAndFilename(name.trim());
		}
		else {
			setFromOracle(true);
			setOracleName(name);
		}
		set(name != null && name.trim().length() > 0);
	}

	/** @return true once a name has been given (an empty slot of a node's list is not set) */
	public boolean hasBeenSet() {
		return _set;
	}

	public void set(boolean set) {
		_set = set;
	}

	/** @return true for a database time series, false for a DSS record */
	public boolean fromOracle() {
		return _fromOracle;
	}

	public void setFromOracle(boolean fromOracle) {
		_fromOracle = fromOracle;
	}

	public String oracleName() {
		return _oracleName;
	}

	public void setOracleName(String name) {
		_oracleName = name == null ? "" : name.trim();
	}

	/** @return the database identifier, or "file::pathname" for a DSS record */
	public String getName() {
		return _fromOracle ? _oracleName : combinedPathAndFilename();
	}

	/** color settings "value,Color,..." of the regular and cumulative threshold color bars, and the names of the settings they came from */
	public String thresholdColors = "";
	public String cumulativeThresholdColors = "";
	public String thresholdName = "";
	public String cumulativeThresholdName = "";
	/** the map layers the data set is shown in */
	public java.util.Vector layers = new java.util.Vector();
	/** the program modules showing the data set and, at the same place, the icon type (Integer index of TsNode.SelectableIconTypes) each draws it with */
	public java.util.Vector modules = new java.util.Vector();
	public java.util.Vector iconTypes = new java.util.Vector();
	protected String _thumbnailScale = "";

	public String name() {
		return getName();
	}

	public String dataSetName() {
		return getName();
	}

	/** @return the name shown to the user: the database identifier, or the pathname alone */
	public String getDisplayName() {
		return _fromOracle ? _oracleName : pathname();
	}

	/** @return the parameter: the C part of a DSS record, the second part of a database identifier */
	public String getParameter() {
		if (!_fromOracle)
			return cPart();
		String[] parts = _oracleName.split("\\.");
		return parts.length > 1 ? parts[1] : "";
	}

	public void setThresholdColors(String colors) {
		thresholdColors = colors == null ? "" : colors;
	}

	public void setCumulativeThresholdColors(String colors) {
		cumulativeThresholdColors = colors == null ? "" : colors;
	}

	public void setThresholdName(String name) {
		thresholdName = name == null ? "" : name;
	}

	public void setCumulativeThresholdName(String name) {
		cumulativeThresholdName = name == null ? "" : name;
	}

	public void setLayers(java.util.Vector v) {
		layers = v == null ? new java.util.Vector() : v;
	}

	public void addLayer(String layer) {
		if (!layers.contains(layer))
			layers.add(layer);
	}

	/** Sets the modules; a module without an icon type yet draws the graphic symbol (type 0). */
	public void setModules(java.util.Vector v) {
		modules = v == null ? new java.util.Vector() : v;
		while (iconTypes.size() < modules.size())
			iconTypes.add(Integer.valueOf(0));
	}

	/** @param scale "min,max" of the thumbnail plot's value axis; either may be blank (scaled to the data) */
	public void setThumbnailScale(String scale) {
		_thumbnailScale = scale == null ? "" : scale;
	}

	public String getThumbnailScale() {
		return _thumbnailScale;
	}

	/** Sets min and max from the thumbnail scale; a blank or bad value leaves that one undefined. */
	public void getThumbnailMinMax(hec.heclib.util.HecDouble min, hec.heclib.util.HecDouble max) {
		min.setUndefined();
		max.setUndefined();
		String[] mm = (_thumbnailScale + ", ").split(",");
		try {
			if (mm[0].trim().length() > 0)
				min.set(Double.parseDouble(mm[0].trim()));
		} catch (NumberFormatException e) {
		}
		try {
			if (mm.length > 1 && mm[1].trim().length() > 0)
				max.set(Double.parseDouble(mm[1].trim()));
		} catch (NumberFormatException e) {
		}
	}
}
