package hec.geometry;

import hec.data.Parameter;
import hec.data.Units;

import java.awt.Color;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.Serializable;
import java.util.EmptyStackException;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;
import java.util.Vector;

import rma.swing.RmaColor;
import rma.util.RMAIO;

/**
 Axis implements one dimension of a graph's coordinate system.<p>

 It keeps track of the world extents of the axis, the currently
 visible (zoomed) part of those extents, and maps world coordinates
 to local coordinates (for example pixel values) and back.
 Observers are notified when the scale, the zoom or the label changes.
 @see AxisProp
 */

public class Axis extends Observable implements AdjustmentListener,
        Serializable
{
    public static final double DEFAULT_AXIS_MAX=10.;
    public static final double DEFAULT_AXIS_MIN=1.;
  RatingFunction m_ratingFunction=null;
  boolean m_rateAxis=false;
  protected Vector m_observerList = new Vector();
  protected static final boolean DEBUG =
    Boolean.getBoolean("DEBUG");
  public static final int XAXIS=0;
  public static final int YAXIS=1;
  public static final int X_AXIS=XAXIS;
  public static final int Y_AXIS=YAXIS;
  public static final int LINEAR=0;
  public static final int TIME=1;
  public static final int SEASONAL=2;
  public static final int LOGARITHMIC=3;
  public static final int PROBABILITY=4;
  String _name;
  double _origin;
  //-- center of the visible range in world units
  int _localRange;
  //-- number of local units we are scaling to, pixels for example.
  double _zoom;
  //-- current zoom level; 1 means the whole world range is visible
  boolean _defaultExtents;
  //-- true while the world extents have not been set yet
  double _defaultMax = 10.;
  double _defaultMin = 1.;
  double _max;
  //-- This is the maximum value possible on the axis.  The user should be able to proceed no
  //-- further up the axis other than to this point.
  double _actmax = 10.;
  double _actmin = 1.;
  double _dataMax = 10.;
  //-- Specifies that on the maximum value in the entire domain of data on that axis
  double _dataMin = 1.;
  //-- minimum value in the entire domain of data on that axis
  double _min;
  double _majortic = 2., _minortic = .5;
  //-- Specifies how often to lay a tic on the axis.  For example if the min/max of the XAxis
  //-- is age of a person and you specify age as 0 to 100, little tics will be laid ON and
  //-- every 5 years and big tics will be laid every 10 years
  int _numTicLabelLevels = -1; // (-1=AUTOMATIC)
  int _sigfig = 1;
  Color _ticColor;
  Color _ticTextColor;
  double _scale = 1.;
  double _thpow, _thscl = 1.;
  protected AxisProp _axisProp;
  int _oldDisplayUnitSystem;
  double _parameterScale = 1.;
  /**
   * new Axis object
   */
  public Axis(String n)
  {
    _name = new String();
    _localRange = 100;
    _zoom = 1.0;
    _axisProp = new AxisProp();
    _ticColor = new Color(0, 0, 0);
    _ticTextColor = new Color(0, 0, 0);
    _name = n;
    _origin = 500;
    _defaultExtents = true;
    _min = _defaultMin;
    _max = _defaultMax;
    _isReversed = false;

    _dataUnitSystem = 0;
    _displayUnitSystem = 0;
    _oldDisplayUnitSystem = 0;
  }

    /**
     * Return the type of this axis.
     * @return Constant specifying this axis type.
     */
    public int getType()
    {
	return Axis.LINEAR;
    }

  /**
   *   Sets the world extents of the axis and recomputes the scaling.
   *   @param min The minimum world extent on this axis.
   *   @param max The maximum world extent on this axis.
   */
  public void setMinMax(double min, double max)
  {
    _max = max;
    _min = min;
    this.computeScaling(_min, _max);
  }

  public void setScaleLimits(double min, double max)
  {
    setMinMax(min, max);
    computeTicInterval();

    setChanged();

    // Turning automatic limits off keeps later data growth from overriding the limits just set.
    _axisProp.min = min;
    _axisProp.max = max;
    setAutomaticMinimumOff();
    setAutomaticMaximumOff();
    notifyObservers(NEW_ZOOM);
  }

    public double getOrigin() {
	return _origin;
    }

    public double getScaleMin() {
	return getMin();
    }

    public double getScaleMax() {
	return getMax();
    }

    public void setViewLimits(double min, double max) {
	zoomIn(min, max);
	// zoomIn recomputes the automatic-view flags; they are forced off afterwards so the explicit
	// view stays fixed.
	setAutomaticViewMinimumOff();
	setAutomaticViewMaximumOff();
    }

    public double getViewMin() {
	return getActMin();
    }

    public double getViewMax() {
	return getActMax();
    }

    public void unZoom() {
	// This shows the whole world first, then doubles the zoom, which clamps at 1.
	zoomIn(_min, _max);
        zoomByFactor(2.);
    }


  /** Set the rating function for the axis. Does not set
   *  rateAxis boolean */
  public void setRatingFunction(RatingFunction f)
  {
    setRatingFunction(f,false);
  }

  /** Set the rating function for the axis. If axisObjectRating is true
  *  the axis is rated (see rateAxis()).
  */
  public void setRatingFunction(RatingFunction f,boolean axisObjectRating)
  {
    m_ratingFunction=f;
    m_rateAxis=axisObjectRating;
  }

  /**Return the rating function for this axis.
  */
  public RatingFunction getRatingFunction(){ return m_ratingFunction;}

  /** Return true if axis rating values should be computed
  ** AxisObject rating method */
  public boolean rateAxis(){ return m_rateAxis;}

  /**
  Get the rated value corresponding to the passed value using
  the scale rating function.
  @param baseValue The base (unrated) scale value.
  @return The rated value. If there is no rating function,
  the base values is returned.
  */
  protected double getRatedValue(double baseValue)
  {
    if(m_ratingFunction==null)
      return baseValue;
    return m_ratingFunction.getRatedValue(baseValue);
  }

  /**
  Get the base value corresponding to the passed rated value using
  the scale rating function.
  @param ratedValue The rated scale value.
  @return The base value. If there is no rating function,
  the rated values is returned.
  */
  protected double getUnRatedValue(double ratedValue)
  {
    if(m_ratingFunction==null)
      return ratedValue;
    return m_ratingFunction.getBaseValue(ratedValue);
  }
  /**
   * This returns a copy so that callers cannot alter the tracked list.
   */
  public Vector getObserverList()
  {
    return (Vector)m_observerList.clone();
  }

  public synchronized void addObserver(Observer o)
  {
    super.addObserver(o);
    // java.util.Observable exposes no observer list, so a parallel list without duplicates is
    // kept.
    if(o!=null && !m_observerList.contains(o))
      m_observerList.add(o);
  }

  /**
   * Delete an observer and remove it from the observer list
   * returned by getObserverList().
   */

  public synchronized void deleteObserver(Observer o)
  {
    super.deleteObserver(o);
    if(o!=null)
      m_observerList.remove(o);
  }
  public synchronized void deleteObservers()
  {
    super.deleteObservers();
    m_observerList.removeAllElements();
  }

  public int getOldDisplayUnitSystem(){ return _oldDisplayUnitSystem;}

  public void setDisplayUnitSystem(int system)
  {
    _oldDisplayUnitSystem = _displayUnitSystem;
    _displayUnitSystem = system;
  }

  /**
   * A new data system also resets the previous display system to match.
   */
  public void setDataUnitSystem(int system)
  {
    _dataUnitSystem = system;
    _oldDisplayUnitSystem = system;
  }

  public void setParameterId(int id)
  {
    _parameterId = id;
  }

  /** set the Y scale factor for a given parameter
  */
  public void setDisplayScaleFactor(int paramId,double scale)
  {
    if(paramId==_parameterId)
      _parameterScale=scale;
  }

  public int getDisplayUnitSystem(){ return _displayUnitSystem;}
  public int getDataUnitSystem(){ return _dataUnitSystem;}
  public int getParameterId(){ return _parameterId;}

  int _displayUnitSystem;
  int _dataUnitSystem;
  int _parameterId = -1;
  boolean _isReversed;
  public boolean isReversed(){return _isReversed;}

  public String getDisplayUnitsString(int system)
  {
     if (!Units.isValidUnitsSystem(system))
     {
       if (DEBUG)
       {
         System.out.println("WARNING <Axis.getDisplayUnitsString()> : " +
                            "Invalid Unit System : " + system);
         System.out.println("WARNING <Axis.getDisplayUnitsString()> : " +
                            "Returning Blank String");
       }
       // An invalid unit system falls back to the string set with setUnit, which is empty by
       // default.
       return _unit;
     }

    String unitsStr = Parameter.getUnitsStringForSystem(_parameterId,system);
    if(_parameterId==Parameter.PARAMID_CURENCY)
    {
      // For currency the inverse of the display scale is appended. For example, a scale of 0.001
      // appends 1000.
      unitsStr+=Math.round(1./_parameterScale);
    }
    return unitsStr;
  }

  /** Set characteristics according the state contained in the passed AxisProp */
  public void setAxisProp(AxisProp prop)
  {
    if(prop==null)
      return;
    setReversed(prop.isReversed);
    setNumTicLabelLevels(prop.numTicLabelLayers);

    double wmax=(prop.automax)?getMax():prop.max;
    double wmin=(prop.automin)?getMin():prop.min;

    // When the bounds come in reversed they are swapped, and the automatic flags are swapped with
    // them so each flag stays with its value.
    if(wmin>wmax)
    {
      double temp=wmin;
      wmin=wmax;
      wmax=temp;
      boolean tempBool=prop.automax ;
      prop.automax=prop.automin;
      prop.automin=tempBool;
    }
    // The world extents are set before the view so that the view is clamped against the new world.
    setWorldExtents(wmin,wmax);
    if (!prop.autoviewmax || !prop.autoviewmin)
    {
      double vmax=(prop.autoviewmax)?getMax():prop.actmax;
      double vmin=(prop.autoviewmin)?getMin():prop.actmin;
      zoomInUnMod(vmin,vmax);
    }
    setNumTicLabelLevels(prop.numTicLabelLayers);
    _defaultExtents=prop.isDefaultLimits;
    m_rateAxis=prop.rateData;
    if(prop.ratingFunction!=null)
    {
      m_ratingFunction=new DefaultRatingFunction();
      ((DefaultRatingFunction)m_ratingFunction).
	setRatingFunction(prop.ratingFunction[0],prop.ratingFunction[1]);
    }
    else
      m_ratingFunction=null;

    // This refreshes _axisProp from the current state (including the scaled label) before the
    // automatic flags from prop are copied in.
    getAxisProp();
    _axisProp.automax=prop.automax;
    _axisProp.automin=prop.automin;
    _axisProp.autoviewmax=prop.autoviewmax;
    _axisProp.autoviewmin=prop.autoviewmin;
    if(prop.label!=null)
      setLabel(prop.label);
  }

  protected void setDefaultExtents(double min,double max)
  {
    if(!isValidMinMax(min,max))
      return;
    _defaultMin=min;
    _defaultMax=max;
  }

  public double getThousScale()
  {
    return _thscl;
  }

  public double getThousPow()
  {
    return _thpow;
  }

  public int getSigFig()
  {
    return _sigfig;
  }

  /**
   * The scroll position is the view start as a fraction 0..10000 of the rated world range. On a
   * reversed axis it is measured down from the top. For example, world 0..100 with actmin 25 gives
   * 2500.
   */
  public int computeScrollPosition()
  {
    double max= getMax();
    double min= getMin();
    double actmax=getActMax();
    double actmin=getActMin();
    double ratedMax=getRatedValue(max);
    double ratedMin=getRatedValue(min);
    double worldRange=(ratedMax-ratedMin);
    int ival;
    if(getReversed())
      ival=(int)((ratedMax-getRatedValue(actmax))/worldRange*10000.);
    else
    {
      ival=(int)((getRatedValue(actmin)-ratedMin)/worldRange*10000.);
    }
    return ival;
  }

  /**
   * Only adjustment types matching this mask move the view; other events are ignored.
   */
  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    if ((e.getAdjustmentType() & 0x259) > 0)
    {
      int ival = e.getValue();
      if (_isReversed)
      {
        // This inverts the scroll position into a view centre. For example, ival 2500, world
        // 0..100 and a 20-unit view give origin 35, so the view becomes 25..45.
        _origin = _max - ((ival / 10000.0) * (_max - _min)) - ( (_actmax - _actmin) * .5);
      }
      else
        _origin = ( (ival / 10000.0) * (_max - _min)) + _min +( (_actmax - _actmin) * .5);
      // The current view width is reused, so scrolling never changes the zoom.
      computeScaling(_actmin, _actmax);
      _axisProp.actmax=_actmax;
      _axisProp.actmin=_actmin;
      computeAutoViewValues();
      setChanged();
      notifyObservers(COMPUTED_SCALE);
    }
  }
  /** Update the base values of the rated axis
   * @param baseAxis The axis on which the rating function is applied
   * @param e The scroll event for the rated axis
   */
  public void updateRatedFunctionScroll(Axis baseAxis,
					AdjustmentEvent e)
  {
    // With no rating function, this axis scrolls like a plain axis.
    RatingFunction rf=getRatingFunction();
    if(rf==null)
    {
      adjustmentValueChanged(e);
      return;
    }
    if(baseAxis==null)
      return;
    //scroll using base axis values
    double vmax=rf.getBaseValue(baseAxis.getActMax());
    double vmin=rf.getBaseValue(baseAxis.getActMin());
    //get axis max/min
    double amax=getMax();
    double amin=getMin();
    int ival = e.getValue();
    if (isReversed())
    {
      _origin = amax-(ival / 10000.0)*(amax-amin)-(vmax - vmin)*.5;
    }
    else
      _origin = (ival / 10000.0)*(amax-amin)+ amin+ (vmax - vmin)*.5;

    double wview = getRatedValue(vmax) - getRatedValue(vmin);
    // A zero rated view width would make the scale infinite, so it is rejected with an exception.
    if (wview == 0)
      throw new RuntimeException("WORLD VIEW EQUAL TO ZERO in computeScaling(double,double)");
    _scale = (double) _localRange /wview;
    AxisProp prop=_axisProp;
    prop.actmax=_actmax=vmax;
    prop.actmin=_actmin=vmin;
    computeAutoViewValues();
    setChanged();
    notifyObservers(COMPUTED_SCALE);
  }

  /**
   * Unlike zoomIn, an empty or inverted range is ignored here, and the automatic-view flags and
   * the view stored in _axisProp are left untouched.
   */
  public void zoomInUnMod(double wmin, double wmax)
  {
    double imin,imax;
    // On a reversed axis the local coordinates grow toward min, so the ends are swapped to keep
    // imin below imax.
    if(!_isReversed)
    {
      imin=w2lE(wmin);
      imax=w2lE(wmax);
    }
    else
    {
      imin=w2lE(wmax);
      imax=w2lE(wmin);
    }
    if (_localRange < 0 )
      return;

    if(imax<=imin)
      return;
    double factor = Math.abs(imax-imin)/ (double) _localRange;

    _origin = (wmax + wmin)/2;

    // The zoom is kept between 1e-5 and 1; 1 means the whole world range is visible, so zooming
    // out never goes past the extents.
    double zm = _zoom * factor;
    if (zm < .00001)
      zm = .00001;
    if (zm > 1)
      zm = 1;
    _zoom = zm;
    this.computeScaling(wmin, wmax);
    computeTicInterval();
    setChanged();
    notifyObservers(NEW_ZOOM);
  }
  /**
     Zooms camera into the world region defined by (wmin, wmax).
     The origin of the rectangle is moved to coincide with the
     new center of the World Coords.
     Thus it forces a re(de)-zoom
   */
  public void zoomIn(double wmin, double wmax)
  {
    double imin,imax;
    if(!_isReversed)
    {
      imin=w2lE(wmin);
      imax=w2lE(wmax);
    }
    else
    {
      imin=w2lE(wmax);
      imax=w2lE(wmin);
    }
    if (_localRange < 0 )
      return;

    double factor = Math.abs(imax-imin)/ (double) _localRange;

    _origin = (wmax + wmin)/2;

    double zm = _zoom * factor;
    if (zm < .00001)
      zm = .00001;
    if (zm > 1)
      zm = 1;
    _zoom = zm;
    this.computeScaling(wmin, wmax);
    computeTicInterval();
    computeAutoViewValues();
    _axisProp.actmax=_actmax;
    _axisProp.actmin=_actmin;
    setChanged();
    notifyObservers(NEW_ZOOM);
  }

  /**
     Zooms into the local range from imin (first pixel) to
     imax (last pixel).
     The origin of the rectangle is moved to coincide with the
     new center of the World Coords.   Thus it forces a re(de)-zoom
   */
  public void zoomIn(int imin, int imax)
  {
    if ( (_localRange < 0) || (imax<=imin))
      return;
    // On a reversed axis t1 is below t2, so the computeScaling call below orders the pair.
    double t1 = l2w(imax);
    double t2= l2w(imin);

    //    Ignore zooms narrower than 1E-6 world units
    if(Math.abs(t1-t2)<1.E-6)
      return;
    double factor = (double) (imax-imin)/ (double) _localRange;
    int x = (imax + imin)/2;
    _origin = (t2 + t1)/2;

    double zm = _zoom * factor;
    if (zm < .00001)
      zm = .00001;
    if (zm > 1)
      zm = 1;
    _zoom = zm;

    if(t1<t2)
      this.computeScaling(t1, t2);
    else
      this.computeScaling(t2, t1);
    computeTicInterval();
    computeAutoViewValues();
    _axisProp.actmax=_actmax;
    _axisProp.actmin=_actmin;
    setChanged();
    notifyObservers(NEW_ZOOM);
  }
  public void zoomByFactor(double factor)
  {

    //given an increase in pixel range, to be used by this axis
    //factor is used to scale the total rated value increase required for this
    //axis
    double rAMax=getRatedValue(_actmax);
    double rAMin=getRatedValue(_actmin);

    // The factor is scaled by the ratio of the rated to the unrated view width. With no rating
    // function the ratio is 1 and the factor is used as given.
    factor*=(rAMax-rAMin) /(_actmax-_actmin) ;
    factor=getRatedValue(factor);
    if (_localRange < 0 )
      return;
    double zm = _zoom * factor;
    if (zm < .00001)
      zm = .00001;
    if (zm > 1)
      zm = 1;
    _zoom = zm;
    this.computeScaling();
    computeTicInterval();
    _axisProp.actmax=_actmax;
    _axisProp.actmin=_actmin;
    computeAutoViewValues();
    setChanged();
    notifyObservers(NEW_ZOOM);
  }


  protected void computeAutoViewValues()
  {
    // A view edge within 1e-6 of the world edge counts as automatic, so later extent changes carry
    // the view along.
    _axisProp.autoviewmax=Math.abs(_actmax-_max)<=1.E-6;
    _axisProp.autoviewmin=Math.abs(_actmin-_min)<=1.E-6;
  }

  public void setReversedOn()
  {
    setReversed(true);
  }

  public void setReversedOff()
  {
    setReversed(false);
  }

  public void setReversed(boolean r)
  {
    _isReversed = r;
    _axisProp.isReversed=r;
  }

  public boolean getReversed()
  {
    return isReversed();
  }

  public void setNumTicLabelLevels(int r)
  {
    _numTicLabelLevels = r;
  }

  public int getNumTicLabelLevels()
  {
    return _numTicLabelLevels;
  }

  public void setLabel(String label)
  {
    _axisProp.label = label;
    setChanged();
    notifyObservers(LABEL_CHANGE);
  }

  public String getLabel()
  {
    // A null or empty label falls back to the axis name.
    if ( _axisProp.label!=null && _axisProp.label.length()>0)
      return _axisProp.label;
    else
      return getName();
  }

  private transient Stack _labelStack = new Stack();

  public void pushLabel()
  {
    _labelStack.push(_axisProp.label);
  }

  public void popLabel()
  {
    // Popping an empty stack leaves the label unchanged.
    try
    {
      String str = (String)_labelStack.pop();
      setLabel(str);
    }
    catch(EmptyStackException e){}
  }

  public String getName()
  {
    return _name;
  }

  public void setName(String n)
  {
    _name = n;
  }

  public String getScaledLabel()
  {
    // A nonzero power is appended as a suffix. For example, 3 gives " x10^3".
    if(_thpow==0)
      return getLabel();
    return getLabel() + " x10^" + Integer.toString( (int)_thpow);
  }

  public double getZoom()
  {
    return _zoom;
  }

  public double getWorldRange()
  {
    return (_max - _min);
  }
  /*
   Can be used to indicate a change in data, thus extents
   may be grown to display more ticMarks
  */
  public void invalidateWorldExtents()
  {
    _defaultExtents = true;
    _axisProp.isDefaultLimits = true;
  }

  /**
   * This rejects only NaN and infinite values; min above max is accepted.
   */
  boolean isValidMinMax(double min, double max)
  {
    if (Double.isInfinite(min) || Double.isNaN(min) ||
        Double.isInfinite(max) || Double.isNaN(max))
      return false;
    return true;
  }
  public void setWorldExtents(double min, double max)
  {
    if(!isValidMinMax(min, max))
      return;
    // If the extents are too small, widen max by a power of ten (at most 10)
    if (Math.abs(max - min) <=  1.E-10 * Math.abs(max))
    {
      if (max == 0.0)
        max = 1.0;
      else
      {
        // 0.4342944819 is 1/ln(10) and 2.302585093 is ln(10), so mag is floor(log10(|max|)) and x
        // is 10^mag.
        double mag = Math.floor(0.4342944819 * Math.log(Math.abs(max)));
        double x = Math.exp(2.302585093 * mag);
        if (x > 10)
          x = 10;
        max += x;
      }
    }
    // The data extents keep the unrounded values, while computeNiceMinMax below derives _min and
    // _max from those data extents.
    if(_axisProp.automin)
      _min = min;
    else
      _min=_axisProp.min;
    if(_axisProp.automax)
      _max = max;
    else
      _max=_axisProp.max;

    _dataMin = min;
    _dataMax = max;
    computeNiceMinMax();
    if(_axisProp.autoviewmin)
      _axisProp.actmin=_actmin=_min;
    else
      _actmin=_axisProp.actmin;
    if(_axisProp.autoviewmax)
      _axisProp.actmax=_actmax=_max;
    else
      _actmax=_axisProp.actmax;
    _origin = (_min + _max) * .5;
    _zoom = 1;
    _defaultExtents = false;
    computeScaling();
    computeTicInterval();
    // java.util.Observable clears its changed flag on each notify, so setChanged must precede each
    // of the two notifications.
    setChanged();
    notifyObservers(COMPUTED_SCALE);
    setChanged();
    notifyObservers(NEW_ZOOM);
  }
  void setWorldMaxExtent(double max)
  {
    setWorldExtents( _min, max);
  }
  public void setWorldMinExtent(double min)
  {
    setWorldExtents(min, _max);
  }

  /* If necessary, enlarges the world extents to include <min> and <max>
   */
  public void growWorldExtents(double min, double max)
  {
    if(!isValidMinMax(min, max))
      return;
    // The first data after construction or invalidateWorldExtents replaces the extents; later
    // calls only widen the data range.
    if(_defaultExtents)
      setWorldExtents(min,max);
    else
    {
      if(_dataMin>min)
        _dataMin=min;
      if(_dataMax<max)
        _dataMax=max;
      computeNiceMinMax() ;
      // User-fixed limits are reapplied after the nice rounding has recomputed _min and _max.
      if(!_axisProp.automin)
        _min=_axisProp.min;
      if(!_axisProp.automax)
        _max=_axisProp.max;
      _origin = (_min + _max) * .5;
      if(_axisProp.autoviewmin)
        _actmin=_min;
      else
        _actmin=_axisProp.actmin;
      if(_axisProp.autoviewmax)
        _actmax=_max;
      else
        _actmax=_axisProp.actmax;
      _zoom=1.;
      _defaultExtents=false;
      computeScaling(_actmin,_actmax);
      computeTicInterval();
      setChanged();
      notifyObservers(COMPUTED_SCALE);
      setChanged();
      notifyObservers(NEW_ZOOM);
    }
}

  public WorldPt getWorldExtents()
  {
    return new WorldPt(_min, _max);
  }

    public double getMin()
    {
	return(_min);
    }

    public double getMax()
    {
	return(_max);
    }

   public double getDataMax()
   {
    return _dataMax;
  }

  public double getDataMin()
  {
    return _dataMin;
  }

  public double getActMin()
  {
    return(_actmin);
  }

  public double getActMax()
  {
    return(_actmax);
  }

  public double getMajorTic()
  {
    return(_majortic);
  }

  public double getMinorTic()
  {
    return(_minortic);
  }

  public AxisProp getAxisProp()
  {
    _axisProp.type=getType();
    _axisProp.actmax=_actmax;
    _axisProp.actmin=_actmin;
    _axisProp.name=_name;
    _axisProp.label=getScaledLabel();
    _axisProp.max=_max;
    _axisProp.min=_min;
    _axisProp.majortic=_majortic;
    _axisProp.minortic=_minortic;
    _axisProp.numTicLabelLayers=_numTicLabelLevels;
    _axisProp.isReversed=_isReversed;
    // A rated axis stores no rating table. A DefaultRatingFunction is saved as {base values, rated
    // values}, the same layout setAxisProp reads back.
    if(m_rateAxis)
    {
      _axisProp.rateData=m_rateAxis;
      _axisProp.ratingFunction=null;
    }
    else if(m_ratingFunction!=null &&
	    m_ratingFunction instanceof DefaultRatingFunction)
    {
      DefaultRatingFunction df=(DefaultRatingFunction)m_ratingFunction;
      double[][] f=new double[2][];
      f[0]=df.getBaseValues();
      f[1]=df.getRatedValues();
      _axisProp.ratingFunction=f;
      _axisProp.rateData=false;
    }
    return(_axisProp);
  }

  /**
     Compute the world to logical scale factor for this
     axis, given additional view parameters passed in
   */
  public void computeScaling(double min, double max)
  {
    // A first pass with the unrated width places the view around _origin and clamps it to the
    // world extents. For example, world 0..100, origin 10 and width 50 give actmin -15, which is
    // clamped to 0 with origin moved to 25 and actmax 50. The view width is kept while doing so.
    if (_localRange <= 0)
      return;
    double wview = max - min;
    if (wview == 0)
      throw new RuntimeException("WORLD VIEW EQUAL TO ZERO in computeScaling(double,double)");
    _scale = (double) _localRange /wview;
    //alter the _origin so that a re-zoom will not move
    //the center of the axis

    //If we are near the edge of the total extent, anchor the view
    //to that edge
    double w = _localRange/_scale;
    _actmin = _origin- w*0.5;
    if (_actmin < _min)
    {
      _actmin = _min;
      _origin = _actmin+w*0.5;
    }
    _actmax = _actmin + w;
    if (_actmax > _max)
    {
      _actmax = _max;
      _origin = _actmax - w*0.5;
      _actmin = _actmax  - w;
    }

    //the final scale is based on the rated view range
    wview = getRatedValue(max) - getRatedValue(min);
    if (wview == 0)
      throw new RuntimeException("WORLD VIEW EQUAL TO ZERO in computeScaling(double,double)");
    _scale = (double) _localRange /wview;

  }
    public void computeScaling() {
	if (_localRange <= 0)
	    return;
	// The view width is the world range times the zoom. For example, world 0..100 with zoom 0.2
	// gives a 20-unit view centred on _origin.
	double wview = (_max -_min ) * _zoom;
	if (wview == 0)
	    throw new RuntimeException("WORLD VIEW EQUAL TO ZERO in computeScaling()");
	_scale = (double) _localRange / wview;
	//alter the _origin so that a re-zoom will not move
	//the center of the axis

	//If we are near the edge of the total extent, anchor the view
	//to that edge
	double w ;
	w = _localRange/_scale;
	_actmin = _origin- w*0.5;
	if (_actmin < _min)
	    {
		_actmin = _min;
		_origin = _actmin+w*0.5;
	    }
	_actmax = _actmin + w;
	if (_actmax > _max)
	    {
		_actmax = _max;
		_origin = _actmax - w*0.5;
		_actmin = _actmax  - w;
	    }

	//the final scale is based on the rated world range
	wview = (getRatedValue(_max)-getRatedValue(_min)) *_zoom;
	if (wview == 0)
	    throw new RuntimeException("WORLD VIEW EQUAL TO ZERO in computeScaling()");
	_scale = (double) _localRange/wview;
    }


  /**
   * The local range changes while the current view is kept, so the scale follows the new size.
   */
  public void computeScaling(int iview)
  {
    _localRange = iview;
    computeScaling(_actmin, _actmax);
  }

  /**
   * Return the logical equivelant of w according to _scale for this axis
   *
   * @param w The world coordinate to get a logical coordinate of.
   * @return Integer logical coordinate
   */
  public int w2l(double w)
  {
    // The result truncates toward zero. On a reversed axis, local 0 is at _actmax.
    if(_isReversed)
      return (int)((getRatedValue(_actmax)-getRatedValue(w))*_scale);
    else
      return (int)((getRatedValue(w)-getRatedValue(_actmin)) * _scale);
  }

  /**
   * This is the same as w2l but keeps the fraction, for range arithmetic in the zoom methods.
   */
  public double w2lE(double w)
  {
    if(_isReversed)
      return (getRatedValue(_actmax)-getRatedValue(w))*_scale;
    else
      return (getRatedValue(w)-getRatedValue(_actmin)) * _scale;

  }

  /**
   * This converts back in rated units, then maps through the rating function back to base values.
   */
  public double l2w(int l)
  {
    double val;
    /* reverse of w2l(double w)*/
    if(_isReversed)
      val= getRatedValue(_actmax) - (l /_scale);
    else
      val= l /_scale + getRatedValue(_actmin);
    return getUnRatedValue(val);
  }

  public double l2wE(double l)
  {
    double val;
    /* reverse of w2lE(double w)*/
    if(_isReversed)
      val= getRatedValue(_actmax) - l/_scale;
    else
      val= l /_scale + getRatedValue(_actmin);
    return getUnRatedValue(val);
  }

  /**
     Compute ROUND min and max values for an axis from the
     data extents, for increased readablity
   */
  public void computeNiceMinMax()
  {
    _thpow = 0.0;
    _thscl = 1.0;

    double delta = _dataMax - _dataMin;
    // l is floor(log10(delta)) and b is 10^l, so c = delta/b normally lies in [1, 10). For
    // example, data 0..37 gives l=1, b=10, c=3.7, a major tic of 5 and sigfig 0.
    double l = Math.floor(0.4342944819 * Math.log(delta));
    double b = Math.exp(2.302585093 * l);

    if (b == 0)
      new RuntimeException("B value is 0 in computeTicInterval");
    double c = delta / b;

    if (c > 10)
    {
      _majortic = 2 * b;
      _sigfig = (int)( - l + .0 + _thpow);
    }
    else if (c <= 10 && c > 5)
    {
      _majortic = b;
      _sigfig = (int)( - l + .0 + _thpow);
    }
    else if (c <= 5 && c > 2.5)
    {
      _majortic = b * 0.5;
      _sigfig = (int)( - l + 1 + _thpow);
    }
    else if (c <= 2.5 && c > 1.0)
    {
      _majortic = b * 0.2;
      _sigfig = (int)( - l + 1 + _thpow);
    }
    else if (c <= 1.0 && c > 0.5)
    {
      _majortic = b * 0.1;
      _sigfig = (int)( - l + 1 + _thpow);
    }
    else if (c <= 0.5 && c > 0.25)
    {
      _majortic = b * 0.05;
      _sigfig = (int)( - l + 2 + _thpow);
    }
    else if (c <= 0.25 && c > 0.1)
    {
      _majortic = b * 0.02;
      _sigfig = (int)( - l + 2 + _thpow);
    }
    else if (c <= 0.1 && c > 0.05)
    {
      _majortic = b * 0.01;
      _sigfig = (int)( - l + 2 + _thpow);
    }
    else
    {
      _majortic = b;
      _sigfig = (int)( - l + .0 + _thpow);
    }
    if (_sigfig < 0)
      _sigfig = 0;

    try
    {
      _majortic = Double.valueOf(RMAIO.setPrecision2(_majortic, _sigfig)).doubleValue();
    }
    catch(NumberFormatException e){}

    // A user-set major interval replaces the computed one before the extents are rounded, so the
    // nice min and max snap to that interval instead.
    if(!_axisProp.autocomputeMajorTics)
      _majortic = _axisProp.majortic;
    //Setting minimum value of the world coordinates!!
    double tmin = (long) (_dataMin / _majortic) * _majortic;

    if (tmin <= _dataMin)
      _min = tmin;
    else
      _min = tmin  - _majortic;
    //Setting maximum value of the world coordinates!!
    double tmax = (long) (_dataMax / _majortic) * _majortic;
    if (tmax >= _dataMax)
      _max = tmax;
    else
      _max = tmax  + _majortic;
  }

  public void computeTicInterval()
  {
    _thpow = 0.0;
    _thscl = 1.0;

    double delta = _actmax - _actmin;
    double l = Math.floor(0.4342944819 * Math.log(delta));
    double b = Math.exp(2.302585093 * l);

    if (b == 0)
      new RuntimeException("B value is 0 in computeTicInterval");
    double c = delta / b;

    // This works on the visible range, not the data range. For example, a view of 0..37 gives a
    // major tic of 5, a minor tic of 1 and sigfig 0.
    if (c > 10)
    {
      _majortic = 2 * b;
      _minortic = b * 0.5;
      _sigfig = (int)( - l + .0 + _thpow);
    }
    else if (c <= 10 && c > 5)
    {
      _majortic = b;
      _minortic = b * 0.2;
      _sigfig = (int)( - l + .0 + _thpow);
    }
    else if (c <= 5 && c > 2)
    {
      _majortic = b * 0.5;
      _minortic = b * 0.1;
      _sigfig = (int)( - l + 1 + _thpow);
    }
    else if (c <= 2 && c > 1.0)
    {
      _majortic = b * 0.2;
      _minortic = b * 0.05;
      _sigfig = (int)( - l + 1 + _thpow);
    }
    else if (c <= 1.0 && c > .5)
    {
      _majortic = b * 0.1;
      _minortic = b * 0.02;
      _sigfig = (int)( - l + 1 + _thpow);
    }
    else if (c <= .5 && c > .2)
    {
      _majortic = b * 0.05;
      _minortic = b * 0.01;
      _sigfig = (int)( - l + 2 + _thpow);
    }
    else if (c <= .2 && c > .1)
    {
      _majortic = b * 0.02;
      _minortic = b * 0.005;
      _sigfig = (int)( - l + 2 + _thpow);
    }
    else if (c <= .1 && c > .05)
    {
      _majortic = b * 0.01;
      _minortic = b * 0.002;
      _sigfig = (int)( - l + 2 + _thpow);
    }
    else
    {
      _majortic = b;
      _minortic = b * 0.25;
      _sigfig = (int)( - l + .0 + _thpow);
    }
    if (_sigfig < 0)
      _sigfig = 0;

    double dval2=2;
    double dval05=.5;
    // If the rounded text does not parse, 2 and 0.5 are used instead.
    _majortic=RMAIO.parseDouble(RMAIO.setPrecision2(_majortic, _sigfig),dval2) ;
    _minortic=RMAIO.parseDouble(RMAIO.setPrecision2(_minortic, _sigfig),dval05) ;

    if(!_axisProp.autocomputeMajorTics)
      _majortic = _axisProp.majortic;
    if(!_axisProp.autocomputeMinorTics)
      _minortic = _axisProp.minortic;
  }

  public Color getTicColor()
  {
    return (_ticColor);
  }

  public String getTicColorString()
  {
    return(RmaColor.color2String(_ticColor));
  }

  public void setTicColor(String colorString)
  {
    setTicColor(RmaColor.parseColorString(colorString));
  }

  public void setTicColor(Color c)
  {
    _ticColor = c;
  }

  public Color getTicTextColor()
  {
    return (_ticTextColor);
  }

  public String getTicTextColorString()
  {
    return(RmaColor.color2String(_ticTextColor));
  }

  public void setTicTextColor(String colorString)
  {
    setTicTextColor(RmaColor.parseColorString(colorString));
  }

  public void setTicTextColor(Color c)
  {
    _ticTextColor = c;
  }

  public void setUseDefaultLimitsOn()
  {
    _axisProp.isDefaultLimits = true;
  }

  public void setUseDefaultLimitsOff()
  {
    _axisProp.isDefaultLimits = false;
  }

  public boolean isUsingDefaultLimits()
  {
    return _axisProp.isDefaultLimits;
  }

  /**
   * Only the stored limit changes; there is no rescale and no notification.
   */
  public void setMinimumLimit(double min)
  {
    _axisProp.setMinScaleValue(min);
    _min = min;
  }

  public void setMaximumLimit(double max)
  {
    _axisProp.setMaxScaleValue(max);
    _max = max;
  }

  public void setMajorTicInterval(double interval)
  {
    _axisProp.setMajorTicInterval(interval);
    _majortic = interval;
  }

  public void setMinorTicInterval(double interval)
  {
    _axisProp.setMinorTicInterval(interval);
    _minortic = interval;
  }

  public void setNumberOfTicLabelLayers(int layers)
  {
    _axisProp.setNumTicLevels(layers);
  }

  public void setActualMaximumValue(double value)
  {
    _axisProp.setActualMaxScaleValue(value);
    _actmax = value;
  }

  public void setOrigin(double origin)
  {
    _origin = origin;
  }

  public void setActualMinimumValue(double value)
  {
    _axisProp.setActualMinScaleValue(value);
    _actmin = value;
  }

  public void setAutomaticMaximumOn()
  {
    _axisProp.setAutomaticMax(true);
  }

  public void setAutomaticMaximumOff()
  {
    _axisProp.setAutomaticMax(false);
  }

  public void setAutomaticMinimumOn()
  {
    _axisProp.setAutomaticMin(true);
  }

  public boolean isUsingAutomaticMinimum()
  {
    return _axisProp.automin;
  }

  public void setAutomaticMinimumOff()
  {
    _axisProp.setAutomaticMin(false);
  }

  public void setAutomaticViewMaximumOn()
  {
    _axisProp.setAutomaticViewMax(true);
  }

  public boolean isUsingAutomaticMaximum()
  {
    return _axisProp.automax;
  }

  public void setAutomaticViewMaximumOff()
  {
    _axisProp.setAutomaticViewMax(false);
  }

  public boolean isUsingAutomaticViewMaximum()
  {
    return _axisProp.autoviewmax;
  }

  public void setAutomaticViewMinimumOn()
  {
    _axisProp.setAutomaticViewMin(true);
  }

  public void setAutomaticViewMinimumOff()
  {
    _axisProp.setAutomaticViewMin(false);
  }

  public boolean isUsingAutomaticViewMinimum()
  {
    return _axisProp.autoviewmin;
  }

  public void setComputeMajorTics(boolean state)
  {
    _axisProp.setAutoComputeMajorTics(state);
  }

  public void setComputeMajorTicsOn()
  {
    setComputeMajorTics(true);
  }

  public void setComputeMajorTicsOff()
  {
    setComputeMajorTics(false);
  }

  public boolean isComputingMajorTics()
  {
    return _axisProp.autocomputeMajorTics;
  }

  public void setComputeMinorTics(boolean state)
  {
    _axisProp.setAutoComputeMinorTics(state);
  }

  public void setComputeMinorTicsOn()
  {
    setComputeMinorTics(true);
  }

  public void setComputeMinorTicsOff()
  {
    setComputeMinorTics(false);
  }

  public boolean isComputingMinorTics()
  {
    return _axisProp.autocomputeMinorTics;
  }


   public static final String COMPUTED_SCALE="COMPUTED_SCALE";
   public static final String NEW_ZOOM="NEW_ZOOM";
   public static final String LABEL_CHANGE="LABEL_CHANGE";

  public void growToGlyphBounds(double min,double max)
  {
    // User-fixed world limits replace the passed bounds. The view is then restored through
    // zoomInUnMod so that a fixed view survives the growth.
    double vmax=(_axisProp.automax)?max:_axisProp.max;
    double vmin=(_axisProp.automin)?min:_axisProp.min;
    growWorldExtents(vmin ,vmax);
    vmax=(!_axisProp.autoviewmax)?_axisProp.actmax:_actmax;
    vmin=(!_axisProp.autoviewmin)?_axisProp.actmin:_actmin;
    zoomInUnMod(vmin,vmax);
  }

  private String _unit = "";

  public void setUnit(String unit)
  {
    _unit = unit;
  }

}
