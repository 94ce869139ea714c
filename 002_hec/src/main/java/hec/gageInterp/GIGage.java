package hec.gageInterp;

import hec.lang.NamedType;

import rma.util.RMAConst;

/**
 * This is the data structure to describe a single GIGage
 */
public class GIGage extends NamedType {
  private String _latitude;
  private String _longitude;
  private double _elevation = Double.NEGATIVE_INFINITY;
  private String _dssFile = "";
  private String _dssPath = "";
  private String _timezone = "UNK";
  private boolean _usesDaylightSavings = false;
  /**
   * Starts at Integer.MIN_VALUE; getRadius returns the field only when RMAConst.isValidValue
   * accepts it, and otherwise uses the grid's range.
   */
  private int _radius = Integer.MIN_VALUE;
  private String _datum = "NAD27";
  private boolean _disabled = false;
  private GIGrid _grid;

  /**
   * Creates a new GIGage
   */
  public GIGage() {
    setDescription("");
  }

  /**
   * Creates a new GIGage with the given @NBname
   */
  public GIGage(String name) {
    super(name);
  }

  /**
   * Creates a new GIGage with the given @NBgrid
   */
  public GIGage(GIGrid grid) {
    // A null grid throws a NullPointerException in setGrid, after the gage has already been
    // constructed.
    this();
    setGrid(grid);
  }

  /**
   * Links both ways: the grid's gage list gets this gage at construction, so a gage made this way
   * already belongs to the grid before any panel shows it.
   */
  private void setGrid(GIGrid grid) {
    _grid = grid;
    _grid.addGage(this);
  }

  /**
   * Returns the datum
   */
  public String getDatum() {
    return _datum;
  }

  /**
   * Sets the datum to @NBdatum
   */
  public void setDatum(String datum) {
    _datum = datum;
  }

  /**
   * Returns the DSS file
   */
  public String getDssFile() {
    return _dssFile;
  }

  /**
   * Sets the DSS file to @NBdssFile
   */
  public void setDssFile(String dssFile) {
    _dssFile = dssFile;
  }

  /**
   * Returns the DSS path
   */
  public String getDssPath() {
    return _dssPath;
  }

  /**
   * Sets the DSS path to @NBdssPath
   */
  public void setDssPath(String dssPath) {
    _dssPath = dssPath;
  }

  /**
   * Returns the elevation
   */
  public double getElevation() {
    return _elevation;
  }

  public void setElevation(double elevation) {
    _elevation = elevation;
  }

  /**
   * Returns the latitude
   */
  public String getLatitude() {
    return _latitude;
  }

  public void setLatitude(String latitude) {
    _latitude = latitude;
  }

  /**
   * Returns the longitude
   */
  public String getLongitude() {
    return _longitude;
  }

  public void setLongitude(String longitude) {
    _longitude = longitude;
  }

  /**
   * Returns the radius; falls back to the grid's range when no valid radius
   * is set, or 0 without a grid.
   */
  public int getRadius() {

    if (RMAConst.isValidValue(_radius)) {
      return _radius;
    }

    if (_grid != null) {
      return _grid.getRange();
    }
    return 0;
  }

  public void setRadius(int radius) {
    _radius = radius;
  }

  /**
   * Returns the time zone
   */
  public String getTimezone() {
    return _timezone;
  }

  public void setTimezone(String timezone) {
    _timezone = timezone;
  }

  /**
   * Returns _usesDaylightSavings
   */
  public boolean usesDaylightSavings() {
    return _usesDaylightSavings;
  }

  /**
   * Sets whether daylight savings is used
   */
  public void setUsesDaylightSavings(boolean usesDaylightSavings) {
    _usesDaylightSavings = usesDaylightSavings;
  }

  /**
   * Returns true if this is a disabled GIGage.
   */
  public boolean isDisabled() {
    return _disabled;
  }

  /**
   * Indicates whether this is a disabled GIGage.
   *
   * @param disabled
   *          true if this is a disabled GIGage
   */
  public void setDisabled(boolean disabled) {
    _disabled = disabled;
  }

  /**
   * Adds the text to the description and adds an end of line between the
   * comments.
   *
   * @param param
   */
  public void addText(String param) {
    // A null argument throws. Texts are trimmed and joined with a newline: "a" followed by " b "
    // gives "a\nb".
    param = param.trim();
    String desc = getDescription();
    if (desc == null || desc.length() == 0) {
      setDescription(param);
    } else {
      desc = desc.concat("\n").concat(param);
      setDescription(desc);
    }
  }

  /**
   * Returns "_name" (same as getName()).
   */
  @Override
  public String toString() {
    // The remove confirmation dialog lists gages by this value.
    return getName();
  }

  /**
   * Returns _grid
   */
  public GIGrid getGrid() {
    return _grid;
  }
}
