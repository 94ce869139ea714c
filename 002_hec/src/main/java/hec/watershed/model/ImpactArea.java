/*
 * Keeps a map polygon tied to a stream and derives its other location values from that polygon.
 * The reference point is the average of the polygon's vertices. From it come the nearest stream
 * reach, the bank side and the label point, and the stream element then gives the index, begin and
 * end stations. Each derived value has an auto flag: while it is on, the matching setter refuses
 * input and returns false, and the value is recomputed in save, setModified(true), setRegion and
 * setReferencePt. The area can also create or join a computation point at its index station, held
 * by id with a transient cached object.
 */
package hec.watershed.model;

import hec.event.DataChangeEvent;
import hec.event.LockEvent;
import hec.io.AsciiSerializable;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.WorldRegionHolder;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.AbstractDataObject;
import hec.model.CommonDataList;
import hec.model.DataObject;
import hec.model.DataStruct;
import hec.model.StreamElement;
import hec.model.StreamReferenceHolder;

import java.awt.Color;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import rma.text.ColorFormatter;

/**
 * A Study Region class to store area and related hydrologic locations.
 */
public class ImpactArea
	extends AbstractDataObject
	implements Serializable,
				   AsciiSerializable, 
           StudyRegion,
           ComputationPointHolder,
           WorldRegionHolder,
           StreamReferenceHolder
{
  static final long serialVersionUID = 4962274980471828630L;
  public static final String MENU_NAME = "Impact Area";

  /**
   * Static integer representing the No Banks selection
   */
  public final static int NO_BANKS = 0;
  /**
   * Static integer representing the Left Bank selection
   */
  public final static int LEFT_BANK = 1;
  /**
   * Static integer representing the Right Bank selection
   */
  public final static int RIGHT_BANK = 2;
  /**
   * Static integer representing the Both Bank selection
   */
  public final static int BOTH_BANKS = 3;

  /**
   * Static string representing the No Banks selection
   */
  public final static String NO_BANKS_STRING = "No Banks";
  /**
   * Static string representing the Left Bank selection
   */
  public final static String LEFT_BANK_STRING = "Left";
  /**
   * Static string representing the Right Bank selection
   */
  public final static String RIGHT_BANK_STRING = "Right";
  /**
   * Static string representing the Both Bank selection
   */
  public final static String BOTH_BANKS_STRING = "Both";

  /**
   * Keys into the watershed defaults table; getDefaults supplies their starting values and
   * initDefaults copies them into the auto flags.
   */
  static final String AUTO_STREAM="{Impact Area} Stream";
  static final String AUTO_STREAM_BANK="{Impact Area}Impact Area Stream Bank";
  static final String AUTO_STREAM_STATION="{Impact Area}Index Stream Station";
	static final String AUTO_BEGIN_STATION="{Impact Area}Index Upstream Station";
	static final String AUTO_END_STATION="{Impact Area}Index Downstream Station";
  static final String GENERATE_COMP_PT="{Impact Area}Generate Computation Point";

  /**
   * Builds a new table on each call; every option starts on except computation point generation,
   * which starts off. There are no keys for the reference point or label position flags.
   */
  public static Hashtable getDefaults()
  {
    Hashtable defs = new Hashtable();
    defs.put(AUTO_STREAM_STATION, Boolean.TRUE);
    defs.put(AUTO_BEGIN_STATION, Boolean.TRUE);
    defs.put(AUTO_END_STATION, Boolean.TRUE);
    defs.put(AUTO_STREAM, Boolean.TRUE);
    defs.put(GENERATE_COMP_PT, Boolean.FALSE);
    defs.put(AUTO_STREAM_BANK, Boolean.TRUE);
    return defs;
  }
  /**
   * Gets numerical banks constant from a string
   * @return the bank constant
   */
  public static int getBankConstant(String text)
  {
    // Matching ignores case, so "LEFT" gives LEFT_BANK; any other text, including "No Banks",
    // falls through to NO_BANKS. A null text throws NullPointerException on the first comparison.
    if (text.equalsIgnoreCase(LEFT_BANK_STRING))
      return LEFT_BANK;
    if (text.equalsIgnoreCase(RIGHT_BANK_STRING))
      return RIGHT_BANK;
    if (text.equalsIgnoreCase(BOTH_BANKS_STRING))
      return BOTH_BANKS;
    return NO_BANKS;
  }

  /**
   * Gets Bank String from a numerical constant
   * @return the bank string
   */
  public static String getBankConstant(int bank)
  {
    // Any value other than 1, 2 or 3 maps to "No Banks", including the unset value
    // Integer.MIN_VALUE.
    switch (bank)
    {
      case LEFT_BANK:
        return LEFT_BANK_STRING;
      case RIGHT_BANK:
        return RIGHT_BANK_STRING;
      case BOTH_BANKS:
        return BOTH_BANKS_STRING;
      default:
        return NO_BANKS_STRING;
    }
  }
  /**
   * Integer.MIN_VALUE and negative infinity mark values not yet set; negative infinity is also
   * what getStations gives when no stream element is found.
   */
  private int _streamId = Integer.MIN_VALUE;
  private String _streamName;
  private int _bank = Integer.MIN_VALUE;
  private double _indexStation = Double.NEGATIVE_INFINITY;
  private double _beginStation = Double.NEGATIVE_INFINITY;
  private double _endStation = Double.NEGATIVE_INFINITY;
  private double _northing = Double.NEGATIVE_INFINITY;
  private double _easting = Double.NEGATIVE_INFINITY;
  private WorldPt _referencePt = new WorldPt();
  private WorldPt _labelPositionPt = new WorldPt();
  private WorldRegion _region = new WorldRegion();
  private String _color = "green";
  private boolean _genCompPt = false;
  /**
   * -1 means no linked computation point; _compPt is transient and is reloaded from this id by
   * getComputationPoint.
   */
  private long _compPtId = -1L;
  private transient ComputationPoint _compPt;
  private int _labelPosition = 0;
  
  /**
   * While a flag is true the value is derived and its setter returns false. _autoReferencePt and
   * _autoLabelPosition are not read from the defaults, so they start true.
   */
  private boolean _autoStream = true;
  private boolean _autoBank = true;
  private boolean _autoIndexStation = true;
  private boolean _autoReferencePt = true;
	private boolean _autoBeginStation = true;
	private boolean _autoEndStation = true;
  private boolean _autoLabelPosition = true;

  public ImpactArea() {
    super();
    initDefaults();
  }

  /**
   * If no defaults object exists, the field initializers stay in force.
   */
  private void initDefaults() {
    WatershedDefaults def = WatershedDefaults.getDefaults();
    if (def != null) {
      _autoStream =
          ((Boolean) def.getDefaultValue(AUTO_STREAM)).booleanValue();
      _autoBank =
          ((Boolean) def.getDefaultValue(AUTO_STREAM_BANK)).booleanValue();
      _autoIndexStation =
          ((Boolean) def.getDefaultValue(AUTO_STREAM_STATION)).booleanValue();
      _autoBeginStation =
          ((Boolean) def.getDefaultValue(AUTO_BEGIN_STATION)).booleanValue();
      _autoEndStation =
          ((Boolean) def.getDefaultValue(AUTO_END_STATION)).booleanValue();
      _genCompPt =
          ((Boolean) def.getDefaultValue(GENERATE_COMP_PT)).booleanValue();
    }
  }
//-------------------------- helper methods ----------------------------------

  private StreamElement getStreamElement()
  {
    // Scans the open study's alignment in order for the element whose index equals _streamId,
    // skipping null entries. It returns null when there is no alignment, no element vector or no
    // match, for example while _streamId is still Integer.MIN_VALUE.
    StreamAlignmentIfc alignment = getAlignment();
    if (alignment == null)
      return null;
    Vector vec = alignment.getElementVector();
    if (vec == null)
      return null;
    StreamElement elem = null;
    for (int i = 0; i < vec.size(); i++)
    {
      elem = (StreamElement)vec.elementAt(i);
      if (elem == null) continue;
      if (elem.getIndex() == _streamId) {
        return elem;
      }
      
    }      
    return null;
  }

	/**
	 * Returns {index station, begin station, end station}; the index station is the reference
	 * point's station.
	 */
	private double[] getStations()
	{
		double[] stations = new double[3];
		// All three stay negative infinity when there is no stream element.
		Arrays.fill(stations, Double.NEGATIVE_INFINITY);

		StreamElement elem = getStreamElement();
		if (elem == null)
			return stations;

		// get the reference location station
		stations[0] = elem.getStationByLocation(getReferencePt());

		// The begin value starts at positive infinity and the end value at negative infinity, so
		// the first vertex sets both. Vertex stations 120, 80 and 150 give begin 80 and end 150.
		// With an empty region begin stays +∞ and end -∞.
		double beginStation = Double.POSITIVE_INFINITY;
		double endStation = Double.NEGATIVE_INFINITY;

		WorldRegion reg = getRegion();
		for (int i = 0; i < reg.pts.size(); i++) {
			WorldPt pt = (WorldPt) reg.pts.elementAt(i);
			double d = elem.getStationByLocation(pt);


			if (d < beginStation)
				beginStation = d;


			if (d > endStation)
				endStation = d;

		}

		stations[1] = beginStation;
		stations[2] = endStation;
		return stations;
	}

//------------------------------- modifiers ----------------------------------
  
  public boolean save()
  {
    // Derived fields are recomputed before the parent save, so the stored values match the current
    // region; true is returned whatever super.save does.
    updateWorldRegionDependentFields();
    super.save();
    return true;
  }
  
  public void setModified(boolean modified)
  {
    // While modified events are ignored, as during loadData, nothing is recomputed and the flag is
    // not passed on.
    if (getIgnoreModifiedEvents()) return;
    if (modified) {
      if (_region != null)
        _region.invalidate();
      updateWorldRegionDependentFields();
    }
    super.setModified(modified);
  }
   
  private void updateEditors()
  {
    notifyObservers();
  }
  /**
   * Averages the region's vertices in place into _referencePt. The square (0,0), (10,0), (10,10),
   * (0,10) sums to e=20, n=20, and dividing by 4 gives (5,5). With no vertices the point is left
   * unchanged.
   */
  private void updateReferencePt() {
    if (!_autoReferencePt) return;
    WorldPt pt;
    for (int i=0; i < _region.pts.size(); i++)
    {
      pt = (WorldPt)_region.pts.elementAt(i);
      if (pt == null) continue;
      if (i==0) 
      {
        // initialize the reference pt at 0
          _referencePt.init(pt);
      }
      else
      {
        _referencePt.e += pt.e;
        _referencePt.n += pt.n;
      }
    }
    double d = (double)_region.pts.size();
    if (d > 1) // with zero or one point there is nothing to average
    {
      _referencePt.e /= d;
      _referencePt.n /= d;
    }
  }

  private void updateStationing() {
    // Returns early when all three station flags are off, which skips the stream lookup. Each
    // derived station fires a property change with its old and new value.
    if (!(_autoIndexStation || _autoBeginStation || _autoEndStation)) 
      return;
    double[] stations = getStations();
    if (_autoIndexStation)
    {      
      double oldValue = _indexStation;
      _indexStation = stations[0];
      _propertyChangeSupport.firePropertyChange(
         "indexStation", new Double(oldValue), 
                                             new Double(_indexStation));
    }
    if (_autoBeginStation)
    {      
      double oldValue = _beginStation;
      _beginStation = stations[1];
      _propertyChangeSupport.firePropertyChange(
         "beginStation", new Double(oldValue), 
                                             new Double(_beginStation));
    }
    if (_autoEndStation)
    {      
      double oldValue = _endStation;
      _endStation = stations[2];
      _propertyChangeSupport.firePropertyChange(
         "endStation", new Double(oldValue), 
                                             new Double(_endStation));
    }
    
  }


  /**
   * Copies the reference point's coordinates into the label point rather than sharing the object.
   */
  private void updateLabelPosition() {
    if (!_autoLabelPosition) return;
    _labelPositionPt.init(_referencePt);
    
  }

  /**
   * Syncs the link first, then pushes the current index station to the linked point.
   */
  private void updateComputationPointPosition() {
    updateComputationPoint();
    if (_compPtId == -1) return;
    _compPt.setStreamStation(_indexStation);
  }
  
  /**
   * The bank comes from the sign of the signed distance between the stream line and the reference
   * point. A positive distance gives LEFT_BANK; zero or negative gives RIGHT_BANK. NO_BANKS and
   * BOTH_BANKS are never derived. lp only receives the nearest location.
   */
  private void updateBank() {
    if (!_autoBank) return;
    StreamElement sElem = getStreamElement();
    if (sElem == null) return;
    WorldPt lp = new WorldPt(); // dummy point
    double dist = sElem.getLine().getNearestLocationSigned(getReferencePt(), lp);
    if (dist > 0.0)
      _bank = LEFT_BANK;
    else
      _bank = RIGHT_BANK;
    
  }
  
  /**
   * Reads the alignment of the open study in the study data list; it returns null when this object
   * has no data list or there is no study list.
   */
  private StreamAlignmentIfc getAlignment()
  {
    if (_dataList == null) return null;
    StudyContainer studydl = (StudyContainer)
                  _dataList.getCommonDataListContainer().getCommonDataList(
                      "hec.watershed.model.Study");
    if (studydl != null) {
      StudyIfc study = studydl.getOpenStudy();                
      return study.getAlignment();
    }
    return null;
  }

  /**
   * Sets the stream id to the index of the reach nearest the reference point; if no reach is found
   * the old id stays.
   */
  private void updateStream() {
    if (!_autoStream) return;
    StreamAlignmentIfc alignment = getAlignment();
    if (alignment == null) return;
    StreamElement sElem = alignment.findNearestReach(getReferencePt(),
                                                 new WorldPt());
    if (sElem != null)
      _streamId = sElem.getIndex();

  }


  /**
   * The reference point must come first because every dependent field reads it.
   */
  public void updateWorldRegionDependentFields() {
    updateReferencePt();
    updateReferencePtDependentFields();
    
  }
  
  /**
   * The stream must be found before bank and stations, since both look up the stream element by
   * _streamId.
   */
  private void updateReferencePtDependentFields() {
    updateStream();
    updateBank();
    updateLabelPosition();
    updateStationing();
  }

  /**
   * Manual only; setStreamIndex below writes the same field without checking the flag.
   */
  public boolean setStreamId(int id) {
    if (_autoStream) return false;
      _streamId = id;
    return true;
  }

  public boolean setBank(int bank) {
    // && binds tighter than ||, so this refuses when auto bank is on or when the value is not
    // LEFT, RIGHT or BOTH; NO_BANKS is never accepted.
    if (_autoBank || bank !=LEFT_BANK && bank!= RIGHT_BANK && bank!=BOTH_BANKS)
      return false;
    _bank = bank;
    return true;
  }

  /**
  * converts text to a bank constant and sets the bank
  */
  public boolean setBankString(String bankText)
  {
    // Unlike getBankConstant(String), unknown text, including "No Banks", is refused and leaves
    // _bank unchanged.
    if (_autoBank) return false;
    if (bankText.equalsIgnoreCase(LEFT_BANK_STRING))
      _bank = LEFT_BANK;
    else if (bankText.equalsIgnoreCase(RIGHT_BANK_STRING))
      _bank = RIGHT_BANK;
    else if (bankText.equalsIgnoreCase(BOTH_BANKS_STRING))
      _bank = BOTH_BANKS;
    else
      return false;
    return true;
  }

  /**
   * Detaches this area from its point and clears both the cache and the id. If the point cannot be
   * found, the id is kept.
   */
  public void removeFromComputationPoint() {
    ComputationPoint pt = getComputationPoint();
    if (pt != null) {
      pt.removeProject(this);
      _compPt =null;
      _compPtId = -1L;
    }
  }

  /**
   * Lazily resolves the id through the data list. If the lookup finds nothing, _compPt stays null
   * and the lookup runs again on the next call.
   */
  public ComputationPoint getComputationPoint() {
    if (_compPt == null && _compPtId != -1L)
		{

      ComputationPoint thePoint = (ComputationPoint)getDataList().findObjectById(
                  _compPtId, "hec.watershed.model.ComputationPoint");
      _compPt = thePoint;

		}
    return _compPt;

  }

  /**
   * Keeps the computation point link in step with the generate flag and the index station. A point
   * on the same stream within 5.0 of the station is reused; otherwise a new one is built, placed
   * and added.
   */
  public void updateComputationPoint() {
    ComputationPointContainer dl = (ComputationPointContainer)
                  _dataList.getCommonDataListContainer().getCommonDataList(
                      "hec.watershed.model.ComputationPoint");
    if (dl == null) return;

    // With generation off, any existing link is dropped.
    if (!_genCompPt)
    {
        removeFromComputationPoint();
        return;
    }
      ComputationPoint pt = dl.getComputationPointAt(_streamId,_indexStation,5.0);
      if (pt == null)
      {
          removeFromComputationPoint();
          pt = (ComputationPoint)dl.newDataObject("CP", "Computation Point for Impact Area "+getName());
          pt.setAutoGenerated(true);
          pt.setStreamId(_streamId);
          pt.setStreamStation(_indexStation);
          pt.setReferencePt(
						new WorldPt(dl.getLocationForComputationPoint(pt)));
          pt.setSnapToStream(true);
          ((CommonDataList)dl).addNewObject(pt);
          pt.addProject(this);
          // Renamed after it is added to the list, so the name ends with the id the point then
          // carries.
          pt.setName(pt.getName()+pt.getId());
      } else
      {
          // Already linked to this point: returns without resetting the station or saving.
          if (pt.getId() == _compPtId) return;
          removeFromComputationPoint();

          pt.addProject(this);
      }
      // Both the new and the reused point get the current station and are saved before they are
      // cached with their id.
      pt.setStreamStation(_indexStation);
      pt.save();
      _compPt = pt;
      _compPtId = pt.getId();
    }


  
  
  /**
   * Recomputed only when invalid; with auto label position off, the stored point is returned as
   * is.
   */
  public WorldPt getLabelPositionPoint()
  {
    if (!_labelPositionPt.isValid()) updateLabelPosition();
    return _labelPositionPt;
  }
  
  /**
   * The integer label position is stored only and does not affect the label point.
   */
  public void setLabelPosition(int pos)
  {
    _labelPosition = pos;
  }
  public int getLabelPosition()
  {
    return _labelPosition;
  }

  /**
   * Northing and easting are stored only and are not tied to the reference point.
   */
  public void setNorthing(double newNorth)
  {
    _northing = newNorth;

  }

  public void setEasting(double newEast)
  {
    _easting = newEast;
  }

  public double getNorthing()
  {
    return _northing;
  }

  public double getEasting()
  {
    return _easting;
  }

  /**
   * The color is kept as a name string through ColorFormatter and converted back in getColor; it
   * starts as "green".
   */
  public void setColor(Color newColor) {
    _color = ColorFormatter.nameForColor(newColor);
  }

  public Color getColor() {
    return ColorFormatter.colorForName(_color);
  }

  /**
   * Manual only; a change fires "indexStation" with the old and new values.
   */
  public boolean setIndexStation(double stationVal) {
    if (_autoIndexStation) return false;
    double oldValue = _indexStation;
    _indexStation= stationVal;
    _propertyChangeSupport.firePropertyChange(
         "indexStation", new Double(oldValue), 
                                             new Double(_indexStation));
    return true;
  }
	
	public boolean setBeginStation(double stationVal)
	{
		if (_autoBeginStation) return false;
		double oldValue = _beginStation;
		_beginStation= stationVal;
		_propertyChangeSupport.firePropertyChange(
					 "beginStation", new Double(oldValue),
																				new Double(_beginStation));
		return true;
	}
	
	public boolean setEndStation(double stationVal)
	{
		if (_autoEndStation) return false;
		double oldValue = _endStation;
		_endStation= stationVal;
		_propertyChangeSupport.firePropertyChange(
					 "endStation", new Double(oldValue),
																				new Double(_endStation));
		return true;
	}

  public int getStreamId() {
    return _streamId;
  }

  /**
   * Unset or NO_BANKS gives an empty string here, while getBankConstant(int) gives "No Banks".
   */
  public String getBankString() {
    switch (_bank)
    {
      case LEFT_BANK:
        return LEFT_BANK_STRING;
      case RIGHT_BANK:
        return RIGHT_BANK_STRING;
      case BOTH_BANKS:
        return BOTH_BANKS_STRING;
      default:
        return "";
    }
  }

  public int getBank() {
    return _bank;
  }

  /**
   * @return stream station
   */
  public double getIndexStation() {
    return _indexStation;
  }
	
	/**
	 * @return stream station
	 */
	public double getBeginStation() {
		return _beginStation;
	}
	
	/**
	 * @return stream station
	 */
	public double getEndStation() {
		return _endStation;
	}

  public WorldRegion getRegion() {
    return _region;
  }


  /**
   * Stores a clone rather than the caller's object and recomputes unless modified events are
   * ignored. A null resets to an empty region without recomputing. "Region" fires in both cases.
   */
  public void setRegion(WorldRegion region)
  {
    WorldRegion old = _region;
    if (region != null)
    {
      _region = (WorldRegion)region.clone();
      if (!getIgnoreModifiedEvents())
        updateWorldRegionDependentFields();
    }
    else
    {
      _region = new WorldRegion();
    }
    _propertyChangeSupport.firePropertyChange("Region", old, _region);
  }

  /**
   * @param referencePt the reference location in world coordinates
   */
  public boolean setReferencePt(WorldPt referencePt) {
    // Stores the caller's object itself, not a copy, and recomputes the dependent fields but not
    // the reference point.
    if (_autoReferencePt) return false;
    _referencePt = referencePt;
    updateReferencePtDependentFields();
    return true;
  }
  
  /**
  * @return the reference location in world coordinates
  */
  public WorldPt getReferencePt() {
    // An invalid reference point falls back to a clone of the first vertex; with no vertices the
    // invalid point is returned.
    if (_referencePt.isValid()) return _referencePt;
    if (_region.pts.size() > 0)
      _referencePt = (WorldPt)((WorldPt)_region.pts.elementAt(0)).clone();
    return _referencePt;
  }

  public boolean getAutoReferencePt() {
    return _autoReferencePt;
  }

  public void setAutoReferencePt(boolean b) {
    _autoReferencePt = b;
  }

  public boolean getAutoStream() {
    return _autoStream;

  }

  public void setAutoStream(boolean b) {
    _autoStream = b;
  }

  public boolean getAutoLabelPosition() {
    return _autoLabelPosition;

  }
  public void setAutoLabelPosition(boolean b)
  {
    _autoLabelPosition = b;
  }
  
  public boolean getAutoIndexStation() {
    return _autoIndexStation;
  }

  public boolean getGenerateCompPt() {
    return _genCompPt;
  }

	
	public boolean getAutoBeginStation() {
		return _autoBeginStation;
	}
	
	public boolean getAutoEndStation() {
		return _autoEndStation;
	}
	
  public void setAutoIndexStation(boolean b) {
    _autoIndexStation = b;
  }

  public void setGenerateCompPt(boolean b) {
    _genCompPt = b;
  }

	public void setAutoBeginStation(boolean b) {
		_autoBeginStation = b;
	}
	
	public void setAutoEndStation(boolean b) {
		_autoEndStation = b;
	}
	
  public void setAutoBank(boolean b)
  {
    _autoBank = b;
  }
  public boolean getAutoBank()
  {
    return _autoBank;
  }

  /**
   * Only ImpactArea sources are copied; other data objects are ignored.
   */
  public void copyInto(DataObject dobj) {
    if (dobj instanceof ImpactArea)
      copyInto((ImpactArea)dobj);
  }

  /**
   * Modified events are suspended so the copy and the parent load do not trigger recomputation.
   * Data is reloaded only when not loaded or out of date, and the modified flag is then cleared.
   */
  public boolean loadData()
  {
    setIgnoreModifiedEvents(true);
    if (!_loaded || _outOfDateData) {
      Object obj = _dataList.loadObject(this);
      if (obj instanceof ImpactArea) {
        copyInto((ImpactArea)obj);
      }
      if (super.loadData()) {
        _loaded = true;
      }
       setModified(false);
    }
    setIgnoreModifiedEvents(false);
    return _loaded;
  }

  /**
   * Copies each field, cloning the points and the region. The cached _compPt is cleared so it is
   * looked up again by id through this object's own data list.
   */
  public void copyInto(ImpactArea ia) {
    if (ia == null) return;
    super.copyInto(ia);
    setName(ia.getName());
    setDescription(ia.getDescription());
    _streamId = ia._streamId;
    _bank = ia._bank;
    _indexStation = ia._indexStation;
		_beginStation = ia._beginStation;
		_endStation = ia._endStation;
    _northing = ia._northing;
    _easting = ia._easting;
    _referencePt = (WorldPt)ia._referencePt.clone();
    _labelPositionPt = (WorldPt)ia._labelPositionPt.clone();
    _region = (WorldRegion)ia._region.clone();
    _color = ia._color;
    _genCompPt = ia._genCompPt;
    _compPtId = ia._compPtId;
    _compPt = null;
    _labelPosition=ia._labelPosition;
    _autoStream = ia._autoStream;
    _autoBank = ia._autoBank;
    _autoIndexStation = ia._autoIndexStation;
    _autoReferencePt = ia._autoReferencePt;
		_autoBeginStation = ia._autoBeginStation;
		_autoEndStation = ia._autoEndStation;
    _autoLabelPosition = ia._autoLabelPosition;
  }

  /**
   * DataStruct sources are ignored.
   */
  public void copyInto(DataStruct o)
  {
  }
    
  public void DataChanged(DataChangeEvent e)
  {
    
  }

    public void locked(LockEvent evt) {}

    public boolean loadId() {
      return true;
    }

    public String toString() {
      return getName();
    }

    /**
     * Adopts the stream and station of the linked point, then marks the area modified. Unless
     * events are ignored, that recomputes the derived fields, and with auto stream or auto index
     * station on, the adopted values are overwritten again.
     */
    public void computationPointMoved(ComputationPoint pt) {
      if (pt == null) return;
      if (pt.getId() == _compPtId)
      {
        _streamId = pt.getStreamId();
        _indexStation = pt.getStreamStation();
        setModified(true);
      }
    }

    /**
     *  Handle the computation point deleted event.
     */
    public void computationPointDeleted(ComputationPoint pt)
    {
      // Clears the link only when the deleted point is the linked one; the area is not marked
      // modified.
      if (pt == null) return;
      if (pt.getId() == _compPtId)
      {
        _compPtId = -1L;
        _compPt =null;
      }
      
    }

    public boolean hasComputationPoint()
    {
      // True only when generation is on and a point is linked.
      return (_genCompPt && _compPtId != -1L);
    }
    
    public Object getFieldObject(Field field)
    {
      // Reflective read of a field; on IllegalAccessException the parent class handles it.
      try {
        return field.get(this);
      } catch (java.lang.IllegalAccessException ex) {
        return super.getFieldObject(field);
      }
      
    }
    
    public boolean setFieldObject(Field field, Object value)
    {
      // A wrong value type (IllegalArgumentException) or no access both fall back to the parent
      // class.
      try {
        field.set(this, value);
        return true;
      } catch (java.lang.IllegalAccessException ex2) {
        return super.setFieldObject(field, value);
      } catch (java.lang.IllegalArgumentException ex3) {
        return super.setFieldObject(field, value);
      }
    }
    

  /**
   * The area has exactly one region, so the index is ignored and the count is 1.
   */
  public hec.map.WorldRegion getRegion(int regionIndex) {
    return getRegion();
  }

  public java.awt.Color getRegionColor(int regionIndex) {
    return getColor();
  }

  public int getRegionCount() {
    return 1;
  }

  public String getRegionDescription(int regionIndex) {
    return getDescription();
  }

  public String getRegionName(int regionIndex) {
    return getName();
  }

  /**
   * Alias for _streamId; setStreamIndex writes it without checking the auto stream flag.
   */
  public int getStreamIndex() {
    return _streamId;
  }

  /**
   * The stream name is stored only and is never filled in by updateStream.
   */
  public String getStreamName() {
    return _streamName;
  }

  public void setStreamIndex(int idx) {
    _streamId = idx;
  }

  public void setStreamName(String name) {
    _streamName = name;
  }

}
