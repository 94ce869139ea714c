/*
 * Holds a time series under verification as parallel arrays and shows them both as a Swing table
 * model and as a graph object. The arrays are value data from the textual source with estimate and
 * revised copies, plus optional raw data from the binary source. initTimes merges value times and
 * raw times into table rows and builds row-to-index maps; nearly every row accessor goes through
 * getValueIndex or getRawIndex, so those maps must be rebuilt after valueTimes or rawTimes change.
 * Edits such as estimate fills, accept, clear, insert, delete and pad change the value, estimate
 * and revised arrays together at a shared value index, then rebuild rows and fire table events.
 * Quality codes are packed ints, converted through QualityTx byte arrays. Subclasses supply the
 * column layout and the interval.
 */
package hec.dataui.tx.awt;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Interval;
import hec.data.ParamDouble;
import hec.data.tx.QualityTx;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dObject;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.lang.Const;
import hec.model.Interpolate;

import java.awt.Component;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

import rma.lang.RmaMath;
import rma.swing.RmaJFrame;
import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Table model and graph data set holding the value, raw, estimate and
 * revised data of a time series being verified.
 */
abstract public class VerifyTSDataSetBase extends AbstractRmaTableModel 
  implements G2dObject
{
	public final static String REVISED = "Revised";
	public final static String ESTIMATE_ENTRY = "Estimate/Entry";
	public final static String ORIGINAL = "Original";
	public final static String RAW = "Raw";
  
  public final static int DATA_UNDEFINED = 0;
  public final static int DATA_TX = 1;
  public final static int TIME_SERIES_CONTAINER = 2;
  
  /**
   * Both start at negative infinity; hasDefaultMaxYValue and hasDefaultMinYValue report only
   * whether the current value passes RMAConst.isValidValue.
   */
  private double _defaultMaxYValue = Double.NEGATIVE_INFINITY;
  private double _defaultMinYValue = Double.NEGATIVE_INFINITY;
  private boolean _directEdit = false;
  
  /**
   * Cached extent computed lazily by getBounds; setScaleToRawData, addData and padToTimeWindow set
   * it back to null so the next getBounds call recomputes it.
   */
  protected WorldRect bounds = null;
  private String name = "";
  private String yunits;
  private int _unitSystem = 0;
  /**
   * _yParamId tags every ParamDouble built in getValueAt and is returned by getColumnParameter for
   * every column except 0.
   */
  private int _xParamId = -1;
  private int _yParamId = -1;
  private TimeZone _timeZone = null;
  /**
   * Retrieve window in the same integer minute values as the row times; insertDate rejects times
   * outside it and the pad methods extend the data out to it.
   */
  private int _retrStartTime;
  private int _retrEndTime;
  
  /**
   * times and valueIndexes are rebuilt together by initTimes and end up the same length; when
   * rawTimes is null, times is the very array held in valueTimes and valueIndexes is null, so a
   * row number is also its value index.
   */
  private int[] times = null;         // the combined times available for the table rows
  private int[] valueIndexes = null;  // the value index at the corresponding row (-1 if no corresponding value)
  
  // contain values directly from the textual source
  private int[] valueTimes = null;
  /**
   * Parallel to valueTimes. valueQuality may be null, and each quality path checks for that before
   * touching it.
   */
  private double[] valueData = null;
  private int[] valueQuality = null;
  
  // contain data to be placed in estiamte and revised after the values
  private double[] estimateData = null;
  private int[] estimateQuality = null;
  private double[] revisedData = null;
  private int[] revisedQuality = null;
  
  /**
   * Only assigned by initTimes when raw data is present; otherwise it keeps whatever it held, null
   * if never built.
   */
  private int[] rawIndexes = null;    // the raw index at the corresponding row (-1 if no corresponding raw)
  
  // contain values directly from the binary source
  private int[] rawTimes = null;
  private double[] rawData = null;
  private int[] rawQuality = null;
  
  /**
   * When true, insertDate refuses to add rows, leaving the pad methods as the way to extend
   * regular data.
   */
  private boolean _isRegularIntervalData = false;
  private boolean _isInstantaneous = true;
  // The following group can be overridden to indicate a different set of
  // default properties:
  protected boolean editableData = true;
  /**
   * Set to true only by setRevisedProtected when a revised protection bit goes from set to
   * cleared; nothing in this class sets it back to false.
   */
  protected boolean overrideProtection = false;
  /**
   * When true, getBounds widens the vertical extent to cover every valid raw value.
   */
  protected boolean _scaleToRawData = true;
  /**
   * estimatePrecision computes a suggested precision but does not store it here; only setPrecision
   * changes this.
   */
  protected int _precision = 2;
  protected boolean _editableQuality = false;
  
  
  /**
   * Constructs the data set with a name and the native retrieve start
   * and end time.
   * <p>
   * @param name
   * @param retrStartTime
   * @param retrEndTime
   */
  public VerifyTSDataSetBase(String name, int retrStartTime, int retrEndTime)
  {
    // Only the name and retrieve window are stored; all data arrays stay null until the protected
    // setters fill them.
    this.name = name;
    this._retrStartTime = retrStartTime;
    this._retrEndTime = retrEndTime;
  }
  
  public void setColumnNames(String[] colNames)
  {
  	// Replaces the inherited column-name array used by the base table model.
  	m_columnNames = colNames;
  }
  
  /**
   * Returns a SimpleDateFormat for formatting times in
   * a vaguely standard format
   * 
   * @return
   */
  protected SimpleDateFormat simpleDateFormat()
  {
  	// A new formatter per call means callers never share one mutable SimpleDateFormat; the pattern
  	// starts with a space and uses the JVM default time zone.
  	return new SimpleDateFormat(" ddMMMyyyy HHmm");
  }  

  /**
   * Fixed lookup containing only an empty string.
   */
  Lookup m_lookup = Lookups.fixed(new Object[] { ""});

  public Lookup getLookup() {return m_lookup;}
  
	public void setDirectEdit(boolean b)
	{
		_directEdit = b;
	}
	
	public boolean isDirectEdit()
	{
		return _directEdit;
	}
	
  protected void setRawData(int[] rawTimes, double[] rawY, int[] rawQual)
  {
    // Does not rebuild the row maps; getTimes rebuilds them only while times is null or empty, so
    // raw data set after rows were built stays out of the table until initTimes runs again.
    this.rawTimes = rawTimes;
    this.rawData = rawY;
    this.rawQuality = rawQual;
  }
  
  public int[] getValueIndexes()
  {
  	// Lazily builds the maps on first use; stays null when there is no raw data.
  	if(valueIndexes == null)
  		initTimes();
  	
  	return valueIndexes;
  }
  
  /**
   * Returns the index into the value array of a particular row.
   * 
   * @param row
   * @return - -1 if no value entry for a row. 
   */
  public int getValueIndex(int row)
  {
  	// When rawTimes is null initTimes leaves valueIndexes null, so the second check returns the
  	// row itself because rows and value indexes coincide. A row outside the table yields -1, the
  	// same answer as a raw-only row, and callers treat both as "no value here".
  	if(valueIndexes == null)
  		initTimes();
  	
  	if(valueIndexes == null) // no raw data set
  		return row;
  	
  	if(row >= 0 && row < valueIndexes.length) {
  		return valueIndexes[row];
  	}
  	
  	return -1;
  }
  
  /**
   * Returns an array of row number to raw indexes.
   * 
   * @return
   */
  public int[] getRawIndexes()
  {
  	if(rawIndexes == null)
  		initTimes();
  	
  	return rawIndexes;
  }
  
  /**
   * Returns the index into the raw array of a particular row.
   * 
   * @param row
   * @return -1 if no raw data for this row.
   */
  public int getRawIndex(int row)
  {
  	// Mirrors getValueIndex; with no raw data it returns the row itself, so callers such as
  	// getValueAt check rawData before using the result.
  	if(rawIndexes == null)
  		initTimes();
  	
  	if(rawIndexes == null) // no raw data set
  		return row;
  	
  	if(row >= 0 && row < rawIndexes.length) {
  		return rawIndexes[row];
  	}
  	
  	return -1;
  }

  public int[] getValueTimes()
  {
  	return valueTimes;
  }

  public int[] getTimes()
  {
  	// Rebuilds on null or empty, so an empty merged result is recomputed on every call.
  	if(times == null || times.length < 1)
  		initTimes();
  	
    return times;
  }
  
  /**
   * Merges two ascending time arrays into one ascending row list. Example: raw 10,20,40 and value
   * 20,30 give rows 10,20,30,40 with rawIndexes 0,1,-1,2 and valueIndexes -1,0,1,-1; the shared
   * time 20 becomes one row pointing into both arrays. Both inputs must already be sorted, and
   * valueTimes must be non-null whenever rawTimes is set.
   */
  private void initTimes()
  {
  	// Without raw data there is nothing to merge; rawIndexes is not touched here.
  	if(rawTimes == null) {
  		times = valueTimes;
  		valueIndexes = null;
  		return;
  	}
  	
  	// move through the raw and value arrays inserting the times adjusting their
  	// indexes
  	
  	int size = valueTimes.length;
  	size += rawTimes.length;
  	
  	// Sized as if no time were shared; each shared time leaves one slot unfilled, which the trim
  	// at the end removes.
  	times = new int[size];
  	rawIndexes = new int[size];
  	valueIndexes = new int[size];
  	
  	int rawIdx = 0;
  	int valIdx = 0;
  	int tmpIdx = 0;
  	
  	// Classic two-pointer merge: the smaller time takes the next row and advances only its own
  	// pointer, equal times advance both.
  	for(int ii = 0; ii < size; ii++) {
  		// which one if lesser?
  		if(rawTimes[rawIdx] < valueTimes[valIdx]) {
  			times[ii] = rawTimes[rawIdx];
  			rawIndexes[ii] = rawIdx;
  			valueIndexes[ii] = -1;
  			rawIdx++;
  		} else if(rawTimes[rawIdx] == valueTimes[valIdx]) {
  			times[ii] = valueTimes[valIdx];
  			rawIndexes[ii] = rawIdx;
  			valueIndexes[ii] = valIdx;
  			rawIdx++;
  			valIdx++;
  		} else if(valueTimes[valIdx] < rawTimes[rawIdx]) {
  			times[ii] = valueTimes[valIdx];
  			rawIndexes[ii] = -1;
  			valueIndexes[ii] = valIdx;
  			valIdx++;
  		}
  		
  		// tmpIdx holds the count of filled rows so the tail loops below continue writing right
  		// after the last merged row.
  		tmpIdx = ii + 1;
  		
  		// if we're at the end of either of the arrays break
  		if(rawIdx >= rawTimes.length || valIdx >= valueTimes.length)
  			break;
  	}
  	
  	// see which side still has data, and traverse it to get the last
  	if(rawIdx >= rawTimes.length) {
  		for(; valIdx < valueTimes.length; valIdx++) {
    		times[tmpIdx] = valueTimes[valIdx];
    		rawIndexes[tmpIdx] = -1;
    		valueIndexes[tmpIdx] = valIdx;
    		tmpIdx++;  			
  		}
  	} else if(valIdx >= valueTimes.length) {
  		for(; rawIdx < rawTimes.length; rawIdx++) {
    		times[tmpIdx] = rawTimes[rawIdx];
    		rawIndexes[tmpIdx] = rawIdx;
    		valueIndexes[tmpIdx] = -1;
    		tmpIdx++; 			
  		}
  	}
  	
  	// truncate off the empty elements at the end
  	int[] newtimes = new int[tmpIdx];
  	System.arraycopy(times, 0, newtimes, 0, newtimes.length);
  	times = newtimes;
  	
  	int[] newRawIndexes = new int[tmpIdx];
  	System.arraycopy(rawIndexes, 0, newRawIndexes, 0, newRawIndexes.length);
  	rawIndexes = newRawIndexes;
  	
  	int[] newValueIndexes = new int[tmpIdx];
  	System.arraycopy(valueIndexes, 0, newValueIndexes, 0, newValueIndexes.length);
  	valueIndexes = newValueIndexes;
  }
  
  protected void setValueTimes(int[] valTimes)
  {
    // Does not rebuild rows; the caller must arrange for initTimes to run before rows are read
    // again.
    this.valueTimes = valTimes;
  }
  
  protected void setValueData(double[] valData, int[] valQual)
  {
    // Estimate and revised arrays set earlier with the same length survive this call; with a
    // different length, or none, they are recreated from the new values.
    this.valueData = valData;
    this.valueQuality = valQual;
    
    if(estimateData == null || estimateData.length != valueData.length) {
    	initEstData();
    }
    
    if(revisedData == null || revisedData.length != valueData.length) {
    	initRevData();
    }
  }
  
  protected void setEstimateData(double[] estData, int[] estQual)
  {
    this.estimateData = estData;
    
    // A null quality argument keeps the existing estimate quality array rather than clearing it.
    if(estQual != null) {
    	this.estimateQuality = estQual;
    }
  }
  
  protected void setRevisedData(double[] revData, int[] revQual)
  {
    this.revisedData = revData;
    
    // As with estimates, a null quality argument keeps the existing revised quality array.
    if(revQual != null) {
    	this.revisedQuality = revQual;
    }
  }
  
  protected void initEstData()
  {
  	// Estimates start undefined and estimate quality starts as all zeros; no quality array is made
  	// when the values carry none.
  	estimateData = new double[valueData.length];
  	Arrays.fill(estimateData, Const.UNDEFINED_DOUBLE);
  	
  	if(valueQuality != null) {
    	estimateQuality = new int[valueData.length];
    }
  }
  
  protected void initRevData()
  {
  	// Revised data starts as a copy of the values and their quality, so a row nobody edits keeps
  	// its original value in the revised column.
  	revisedData = new double[valueData.length];
  	if(valueQuality != null) {
    	revisedQuality = new int[valueData.length];
    }
  	
  	for(int i = 0; i < valueData.length; i++) {
  		revisedData[i] = valueData[i];
    	
    	if(valueQuality != null) {
      	revisedQuality[i] = valueQuality[i];
      }
  	}
  }
  
  public int getColumnParameter(int col)
  {
  	// Column 0 is the time column and has no parameter.
  	if(col == 0)
  		return -1;
  	
  	return _yParamId;
  }
  
  public int getRetrieveStartTime()
  {
    return _retrStartTime;
  }
  
  public int getRetrieveEndTime()
  {
    return _retrEndTime;  
  }
  
  public double[] getXValues()
  {
    return null;
  }
  
  public double[] getYValues(int curveNum)
  {
    return null;
  }
  
  public String getName()
  {
    return name;
  }
  
  protected void setName(String s)
  {
    this.name = s;
  }
  
  public int getUnitSystem()
  {
    return _unitSystem;
  }
  
  public void setUnitSystem(int system)
  {
    _unitSystem = system;
  }
  
  public void setXParameterId(int pId)
  {
    _xParamId = pId;
  }
  
  public int getXParameterId()
  {
    return _xParamId;
  }
  
  public void setYParameterId(int pId)
  {
    _yParamId = pId;
  }
  
  public int getYParameterId()
  {
    return _yParamId;
  }
  
  public void setDefaultMaxYValue(double value)
  {
    _defaultMaxYValue = value;
  }
  
  public void setDefaultMinYValue(double value)
  {
    _defaultMinYValue = value;
  }
  
  public double getDefaultMinYValue()
  {
    return _defaultMinYValue;
  }
  
  public double getDefaultMaxYValue()
  {
    return _defaultMaxYValue;
  }
  
  public boolean hasDefaultMaxYValue()
  {
    // True only when a default maximum other than an invalid marker has been set.
    return RMAConst.isValidValue(_defaultMaxYValue);
  }
  
  public boolean hasDefaultMinYValue()
  {
    return RMAConst.isValidValue(_defaultMinYValue);
  }
  
  public String getLineStyleName()
  {
    return ""; // not used for this curve.
  }
  
  public void load()
  {
    // no-op
  }
  
  public void unload()
  {
    // no-op
  }
  
  public String getXAxisName()
  {
    return "Minutes";
  }
  
  public String getYAxisName()
  {
    return yunits;
  }
  
  public int getXAxisType()
  {
    return 1;
  }
  
  public int getYAxisType()
  {
    return 0;
  }
  
  /**
   * Builds the graph extent from row times and revised values. Example: times 100,160,220 with
   * revised 5, undefined, 9 give a horizontal range 100 to 220 and vertical 5 to 9, then the
   * 60-minute padding makes it 40 to 280. The result is cached until something sets bounds to
   * null.
   */
  public WorldRect getBounds() {
    if (bounds == null) {
      double t0 = 1.0e30;
      double dx;
      double dy;
      int numberValid = 0;
      int[] itimes = getTimes();
      int i;
      int valIdx;
      for (i = 0; i < size(); i++) {
        
        // Rows are ascending, so t0 ends up as the time of the first row that has a valid time and
        // a valid revised value; that point seeds the rectangle.
        if (RMAConst.isValidValue(itimes[i])) {
          if (t0 > itimes[i]) {
            t0 = itimes[i];
          }
          valIdx = getValueIndex(i);
          if(valIdx != -1) {
          	if (RMAConst.isValidValue(revisedData[valIdx])) {
          		bounds = new WorldRect(t0, revisedData[valIdx], t0,  revisedData[valIdx]);
          		break; // exits this for loop
          	}
          }
        }
      }
      // should have to bail out of this loop through a "break" now.
      int n = i + 1;
      // Extends the seed point with each later row; since the seed already lies inside, each new
      // time or value can only widen one side, hence the else-if.
      for(i = n; i < size(); i++) {
        dx = itimes[i];
        valIdx = getValueIndex(i);
        if(valIdx != -1) {
        	dy = revisedData[valIdx];
        	if (RMAConst.isValidValue(dx)) {
        		if (bounds.w > dx) {
        			bounds.w = dx;
        		} else if (bounds.e < dx) {
        			bounds.e = dx;
        		}
        		if (RMAConst.isValidValue(dy)) {
        			if (bounds.s > dy) {
        				bounds.s = dy;
        			} else if (bounds.n < dy) {
        				bounds.n = dy;
        			}

        			numberValid++;
        		} 
        	}
        }
        
      }

      // numberValid counts only points after the seed, so a series with a single valid revised
      // value also ends up here and gets a box spanning the row times with a vertical range of 0
      // to 1.
      if (numberValid < 1) {

        double tmin = 1.0e30;
        double tmax = -1.0e30;
        numberValid = 0;
        for (i = 0; i < size(); i++) {
          if (RMAConst.isValidValue(itimes[i])) {
            if (tmin > itimes[i]) {
              tmin = itimes[i];
            }
            if (tmax < itimes[i]) {
              tmax = itimes[i];
            }
            numberValid++;
          }
        }
        // With no valid time at all the horizontal range falls back to 1440 through 2880 minutes.
        if (numberValid < 1) {
          tmin = 24.*60.;
          tmax = 2.0*24.0*60.;
        }
        bounds = new WorldRect(tmax, 0.0, tmin, 1.0);
      }

      // Sixty minutes of margin on each side keeps the end points off the plot edges.
      bounds.w += - 60;
      bounds.e += 60;
      // Raw values only stretch the vertical range; raw times were already included through the
      // merged rows.
      if(rawData != null && _scaleToRawData) {
      	int nval = rawData.length;
        for (i = 0; i < nval; i++) {
          dy = rawData[i];
          if (RMAConst.isValidValue(dy)) {
            if (bounds.s > dy) {
              bounds.s = dy;
            } else if (bounds.n < dy) {
              bounds.n = dy;
            }
          }
        }
      }
    }
    return bounds;
  }
  
  /**
   * Subclasses define the column layout. A negative quality column index is treated as "column
   * absent" by the flag setters, while getValueAt and getColumnClass treat column 0 as the time
   * column directly.
   */
  protected abstract int getDateTimeColumnIndex();
  
  protected abstract int getRawDataColumnIndex();
  protected abstract int getRawQualityColumnIndex();
  
  protected abstract int getValueDataColumnIndex();
  protected abstract int getValueQualityColumnIndex();
  
  public abstract int getValueTestColumnIndex();
  
  public abstract int getEstimateDataColumnIndex();
  public abstract int getEstimateQualityColumnIndex();
  
  protected abstract int getRevisedDataColumnIndex();
  public abstract int getRevisedQualityColumnIndex();
  
  /**
   * Unpacks the stored int, lets QualityTx apply the flag string, and writes the repacked int back
   * in place. isValueRevised is passed through unchanged; callers check the index range and array
   * first.
   */
  private int setQuality(String qualFlag, int[] qual, int validx, boolean isValueRevised)
  {
    byte[] bytes = QualityTx.getBytes(qual[validx]);
    bytes = QualityTx.getQualUsingFlags(bytes, qualFlag, isValueRevised);
    qual[validx] = QualityTx.getInteger(bytes);
    return qual[validx];
  }
  
  /**
   * Gives the symbolic quality, followed by a space and the revised-test symbols when there are
   * any. A null array yields a single space, the same placeholder used for rows without a value.
   */
  private String getQualityFlag(int[] qual, int validx)
  {
  	if(qual == null)
  		return " ";
  	
    StringBuffer flag = new StringBuffer();
    flag.append(QualityTx.getSymbolicString(qual[validx]));
    
    String tests = QualityTx.getSymbolicRevisedString(qual[validx]);
    if(tests != null && tests.length() > 0) {
      flag.append(" ");
      flag.append(tests);
    }
    
    return flag.toString(); 
  }
  
  /**
   * Returns 0 and changes nothing when the array is null, empty, or the index is out of range;
   * otherwise flips only the protection bit and returns the new packed quality.
   */
  private int setProtected(boolean prot, int[] quality, int validx) {
    if (quality == null || quality.length < 1) {
      return 0;
    }
    if (validx < 0 || validx >= quality.length) {
      return 0;
    }
    byte[] bytes = QualityTx.getBytes(quality[validx]);
    if (prot) {
      QualityTx.setProtected(bytes);
    } else {
      QualityTx.clearProtected(bytes);
    }
    quality[validx] = QualityTx.getInteger(bytes);
    return quality[validx];
  }
  
  /**
   * Any exception from QualityTx is turned into false, so unreadable quality counts as
   * unprotected.
   */
  private boolean isProtected(int[] quality, int validx)
  {
    if (quality == null || quality.length < 1) {
      return false;
    }
    if (validx < 0 || validx >= quality.length) {
      return false;
    }
    byte[] bytes = QualityTx.getBytes(quality[validx]);
    try {
      return QualityTx.isProtected(bytes);
    } catch (Exception e) {
    }
    return false;
  }
  
  /**
   * Same guards as isProtected; unreadable quality counts as not okay.
   */
  private boolean isOkay(int[] quality, int validx)
  {
    if (quality == null || quality.length < 1) {
      return false;
    }
    if (validx < 0 || validx >= quality.length) {
      return false;
    }
    byte[] bytes = QualityTx.getBytes(quality[validx]);
    try {
      return QualityTx.isOkay(bytes);
    } catch (Exception e) {
    }
    return false;  
  }
  
  public boolean isOverrideProtection()
  {
    return overrideProtection;
  }
  
  public boolean isValueProtected(int row)
  {
  	// Raw-only rows have no value quality and are reported as unprotected.
  	int valIdx = getValueIndex(row);
  	if(valIdx == -1)
  		return false;
  	
    return isProtected(valueQuality, valIdx);  
  }
  
  public boolean isRevisedOkay(int row)
  {
  	int valIdx = getValueIndex(row);
  	if(valIdx == -1)
  		return false;
  	
    return isOkay(revisedQuality, valIdx);
  }
  
  
  public boolean isRevisedProtected(int row)
  {
  	int valIdx = getValueIndex(row);
  	if(valIdx == -1)
  		return false;
  	
    return isProtected(revisedQuality, valIdx);
  }
  
  
  public void setRevisedProtected(int row, boolean prot)
  {
  	// Comparing before and after means only clearing an existing protection raises
  	// overrideProtection; setting it, or clearing an already clear bit, does not.
  	int valIdx = getValueIndex(row);
  	if(valIdx == -1)
  		return;
  	
  	boolean oldProt = isProtected(revisedQuality, valIdx);
    setProtected(prot, revisedQuality, valIdx);
    boolean newProt = isProtected(revisedQuality, valIdx);
    if (oldProt && !newProt) {
      overrideProtection = true;
    }
    fireTableRowsUpdated(row, row);
  }
  
  
  public boolean isEstimateProtected(int row) {
    
  	int valIdx = getValueIndex(row);
  	if(valIdx == -1)
  		return false;
  	
    return isProtected(estimateQuality, valIdx);
  }
  
  
  public void setEstimateProtected(int row, boolean prot)
  {
  	// Unlike the revised variant, clearing estimate protection does not touch overrideProtection.
  	int valIdx = getValueIndex(row);
  	if(valIdx == -1)
  		return;
  	
    setProtected(prot, estimateQuality, valIdx);
    fireTableRowsUpdated(row, row);
  }
  
  
  /**
   * Finds the nearest row in the chosen direction, excluding currentRow, whose revised value is
   * undefined; raw-only rows are skipped and -1 means none. Passing -1 as currentRow with
   * searchDown starts the search at row 0.
   */
  public int getNextFlaggedValue(int currentRow, boolean searchDown)
  {
    int[] itimes = getTimes();
    int nrows = itimes.length;
    
    if (searchDown) {
      for (int i = currentRow + 1; i < nrows; i++) {
      	int valIdx = getValueIndex(i);
      	if(valIdx > -1) {
	        if (Const.isUndefined(revisedData[valIdx])) {
	          return i;
	        }
        }
      }
    } else {
      for (int i = currentRow - 1; i >= 0; i--) {
      	int valIdx = getValueIndex(i);
      	if(valIdx > -1) { 
	        if (Const.isUndefined(revisedData[valIdx])) {
	          return i;
	        }
      	}
      }
    }
    return -1;
  }
  
  public String getRawFlag(int irow)
  {  	
  	// Raw flag text comes from rawQuality, which may be null, giving a single space.
  	int rawIdx = getRawIndex(irow);
  	if(rawIdx == -1)
  		return " ";
  	
    return getQualityFlag(rawQuality, rawIdx);
  }
  
  
  public String getRevisedFlag(int irow)
  {
  	int valIdx = getValueIndex(irow);
  	if(valIdx == -1)
  		return " ";
  	
    return getQualityFlag(revisedQuality, valIdx);
  }
  
  
  public void setEstimateFlag(int row, String flgStr) {
    // A subclass without an estimate quality column makes this a no-op. No table event is fired
    // here; the fill methods that call it fire one for their whole range.
    int estQualCol = getEstimateQualityColumnIndex();
    if (estQualCol < 0) {
      return;
    }
    
    int validx = getValueIndex(row);
    if(estimateQuality != null && validx >= 0 && validx < estimateQuality.length) {    
    	setQuality(flgStr, estimateQuality, validx, false);
    } else {
    	// this isn't a real value row
    }
  }
  
  
  private String getValueFlag(int row)
  {
  	// Raw-only rows show a single space.
  	int validx = getValueIndex(row);
  	if(validx == -1)
  		return " ";
  	
    return getQualityFlag(valueQuality, validx);
  }
  
  /**
   * Shows only the test symbols, without the symbolic quality; a value row with no tests gives an
   * empty string rather than a space.
   */
  private String getValueTestFlag(int row)
  {
    if (valueQuality == null) {
      return " ";
    }
    
    int validx = getValueIndex(row);
    if(validx == -1)
    	return " ";
    
    StringBuffer flag = new StringBuffer();
   
    String tests = QualityTx.getSymbolicTestsString(valueQuality[validx]);
    if(tests != null && tests.length() > 0) {
      flag.append(tests);
    }
    return flag.toString();
  }
  
  
  public String getEstimateFlag(int row)
  {
    int validx = getValueIndex(row);
    if(validx == -1)
    	return " ";
    
    return getQualityFlag(estimateQuality, validx);
  }
  
  
  public void setRevisedFlag(int row, String flgStr)
  {
    // Same guards as setEstimateFlag, but tells QualityTx the flags are for a revised value.
    int revQualCol = getRevisedQualityColumnIndex();
    if (revQualCol < 0) {
      return;
    }
    
    int validx = getValueIndex(row);
    if(revisedQuality != null && validx >= 0 && validx < revisedQuality.length) {    
    	setQuality(flgStr, revisedQuality, validx, true);
    } else {
    	// this isn't a real value row
    }
  }
  
  /**
   * Empty means both an undefined revised value and a quality of exactly 0. As a side effect a
   * negative-infinity revised value is rewritten to Const.UNDEFINED_DOUBLE, so the two markers
   * compare alike afterwards. irow is reused to hold the value index.
   */
  public boolean isRevisedCellEmpty(int irow)
  {
    // See if both the value and quality data are undefined.
  	
		irow = getValueIndex(irow);
		if(irow == -1)
			return true;			
  	
    boolean undefVal = false;
    boolean nullQual = false;
    if (revisedData[irow] == Double.NEGATIVE_INFINITY) {
      revisedData[irow] = Const.UNDEFINED_DOUBLE;
    }
    if (revisedData[irow] == Const.UNDEFINED_DOUBLE) {
      undefVal = true;
    }
    if (revisedQuality[irow] == 0) {
      nullQual = true;
    }
    if (undefVal && nullQual) {
      return true;
    }
    return false;
  }
  
  public String getYUnits()
  {
    return yunits;
  }
  
  protected void setYUnits(String units)
  {
    this.yunits = units;
  }
  
  /**
   * Walks the given rows in order, remembering the last value index whose estimate or value is
   * valid. When the next good index is not adjacent, interpVals fills the gap between them.
   * Example: rows mapping to value indexes 3 to 6 with good data only at 3 and 6 give
   * interpVals(3, 6), which fills 4 and 5. Returns false only for a null or empty selection.
   */
  public boolean provideEstimate(int[] rows, boolean onlyMissing)
  {
    if (rows == null || rows.length < 1) {
      return false;
    }
    double[] estData = getEstimateData();
    double[] valData = getValueData();
    int valIdx = -1;
    int firstGoodIdx = -1;
    for (int ii = 0; ii < rows.length; ii++) {
      valIdx = getValueIndex(rows[ii]);
      if (valIdx == -1) {
        continue;
      }
      
      // Interpolation runs before the copy below, so the endpoint still uses a valid estimate if
      // one was there.
      if(RMAConst.isValidValue(estData[valIdx]) || RMAConst.isValidValue(valData[valIdx])) {
      	if(firstGoodIdx == -1) {
      		firstGoodIdx = valIdx;
      	} else if(valIdx == firstGoodIdx + 1) {
      		firstGoodIdx = valIdx;
      	} else {
      		interpVals(firstGoodIdx, valIdx, onlyMissing);
      		firstGoodIdx = valIdx;
      	}
      	
      	// Unless only missing entries are wanted, each good index gets its value copied into the
      	// estimate, even where only the estimate was valid.
      	if(!onlyMissing)
      		estData[valIdx] = valData[valIdx];
      }
    }
    
    // Assumes rows are ascending so the first and last elements span the change.
    fireTableRowsUpdated(rows[0], rows[rows.length-1]);
    return true;
  }
  
  /**
   * Linear interpolation by time between two good value indexes, each endpoint preferring its
   * estimate and falling back to the value. Example: times 0,60,120,180 with endpoints 10 and 40
   * give estimates 20 at 60 and 30 at 120. With onlyMissing, indexes whose revised value is valid
   * are skipped; this checks the revised array, not the estimate.
   */
  private void interpVals(int firstGoodIdx, int lastGoodIdx, boolean onlyMissing)
  {
    int[] valTimes = getValueTimes();
    double[] estData = getEstimateData();
    double[] valData = getValueData();
  	double[] revData = getRevisedData();
  	
    // interpolate from good value to good value;
    int firstTime = valTimes[firstGoodIdx];
    int lastTime = valTimes[lastGoodIdx];
    
    double firstVal = estData[firstGoodIdx];
    if(!RMAConst.isValidValue(firstVal))
    		firstVal = valData[firstGoodIdx];

    double lastVal = estData[lastGoodIdx];
    if(!RMAConst.isValidValue(lastVal))
    		lastVal = valData[lastGoodIdx];

    // now interpolate between the two values
    int interpTime;
    double interpValue;
    for(int ii = firstGoodIdx + 1; ii < lastGoodIdx; ii++) {
      if(onlyMissing && RMAConst.isValidValue(revData[ii]))
      	continue;
    	
      interpTime = valTimes[ii];
      interpValue = RmaMath.linearInterpolate(firstTime, firstVal, lastTime, lastVal, interpTime);
      if (RMAConst.isValidValue(interpValue)) {
        estData[ii] = interpValue;
        // Interpolated points get the "I" flag on their estimate quality when that column exists.
        if(getEstimateQualityColumnIndex() >= 0 && estimateQuality != null && ii < estimateQuality.length) {
          setQuality("I", estimateQuality, ii, false);
        }
      }      
    }
  }

  /**
   * Counts rows whose estimate was accepted, then fires one data-changed event because
   * acceptEstimate fires none itself.
   */
  public int acceptAllEstimates()
  {
    int valsUpdated = 0;
    for (int ii = 0; ii < getRowCount(); ii++) {
      boolean updated = acceptEstimate(ii);
      if (updated) {
        valsUpdated++;
      }
    }
    fireTableDataChanged();
    return valsUpdated;
  }
  
  /**
   * Copies the estimate into the revised value when the estimate cell is editable, the row has a
   * value, and the estimate is valid. The revised flag becomes "P" in front of the estimate flag
   * text. Exceptions are swallowed and true is still returned.
   */
  public boolean acceptEstimate(int irow) 
  {
    int estimateDataCol = getEstimateDataColumnIndex();
    int estimateQualCol = getEstimateQualityColumnIndex();
    
    if (!isCellEditable(irow, estimateDataCol)) {
      return false;
    }
    
  	int valIdx = getValueIndex(irow);
  	if(valIdx == -1)
  		return false;
  	
    if (!RMAConst.isValidValue(estimateData[valIdx])) {
      return false;
    }
    
    try {
    	// Change the value:
      revisedData[valIdx] = estimateData[valIdx];
      
      // Change the quality:
      if(estimateQualCol >= 0) {
        String qaltxt = getEstimateFlag(irow);
        qaltxt = "P"+qaltxt;
        setRevisedFlag(irow, qaltxt);
      }
      
    }catch(Exception e)
    {
    }
    return true;
  }
  
  /**
   * Linear fill between the first and last selected rows; the two endpoints are read but not
   * rewritten, only interior rows receive new estimates. Example: endpoints 10 at minute 0 and 40
   * at minute 120 give a slope of 0.25, so a row at minute 60 gets 25. The selection is assumed
   * ascending and needs at least two rows.
   */
  public void linearFillForEstimate(int[] selection)
  {
    if (selection == null || selection.length < 2) {
      return;
    }
    
    int n = selection.length;
    
    // TODO Test for contiguous rows in selection
    int estimateDataCol = getEstimateDataColumnIndex();
    int estimateQualCol = getEstimateQualityColumnIndex();
    
  	int firstIdx = getValueIndex(selection[0]);
  	int lastIdx = getValueIndex(selection[n-1]);

  	double valFirst = Const.UNDEFINED_DOUBLE;
  	if(firstIdx != -1)
  		valFirst = estimateData[firstIdx];

  	double valLast = Const.UNDEFINED_DOUBLE;
  	if(lastIdx != -1)
  		valLast = estimateData[lastIdx];
  	
  	// Each endpoint prefers its estimate, then its value; if neither is valid the selection is
  	// widened by one row outward and that row is tried the same way.
  	if(!RMAConst.isValidValue(valFirst)) {
  		
  		firstIdx = getValueIndex(selection[0]);
    	if(firstIdx != -1)
    		valFirst = valueData[firstIdx];  
    	
      if(!RMAConst.isValidValue(valFirst)) {
      	int sel = selection[0] - 1;
      	// No row before the selection means there is nothing to anchor the line to.
      	if(sel < 0)
      		return;
      	
        // grab first and last for row selectoin and add them to the other side of the selection
        int[] newSelection = new int[selection.length + 1];
        newSelection[0] = sel;
        for(int ii = 0; ii < selection.length; ii++) {
        	newSelection[ii+1] = selection[ii];
        }        
        selection = newSelection;
        n++;
        
      	firstIdx = getValueIndex(selection[0]);
      	if(firstIdx != -1)
      		valFirst = estimateData[firstIdx];
      	
      	if(!RMAConst.isValidValue(valFirst)) {
      		firstIdx = getValueIndex(selection[0]);
        	if(firstIdx != -1)
        		valFirst = valueData[firstIdx];
      	}      	
      }
  	}

  	if(!RMAConst.isValidValue(valLast)) {
  		lastIdx = getValueIndex(selection[n-1]);
    	if(lastIdx != -1)
    		valLast = valueData[lastIdx];  
    	
      if(!RMAConst.isValidValue(valLast)) {
      	int sel = selection[n-1] + 1;
      	// No row after the selection; the fill is abandoned.
      	if(sel >= getRowCount())
      		return;
      	
        // grab first and last for row selectoin and add them to the other side of the selection
        int[] newSelection = new int[selection.length + 1];
        for(int ii = 0; ii < selection.length; ii++) {
        	newSelection[ii] = selection[ii];
        }          
        newSelection[selection.length] = sel;       
        selection = newSelection;
        n++;
        
      	lastIdx = getValueIndex(selection[n-1]);
      	if(lastIdx != -1)
      		valLast = estimateData[lastIdx];
      	
      	if(!RMAConst.isValidValue(valLast)) {
      		lastIdx = getValueIndex(selection[n-1]);
        	if(lastIdx != -1)
        		valLast = valueData[lastIdx];
      	}      	
      }
  	}

  	// Still no valid endpoint after widening once; nothing is changed.
  	if(!RMAConst.isValidValue(valFirst) || !RMAConst.isValidValue(valLast))
  		return;
  	
    // now fill the rest
  	int[] itimes = getTimes();
  	// Slope is per minute of row time, so uneven row spacing is respected.
  	double dt = itimes[selection[n-1]] - itimes[selection[0]];
    double slope = (valLast - valFirst) / dt;
    int irow = -1;
    for (int i = 1; i < n - 1; i++) {
      irow = selection[i];
      if (!isCellEditable(irow, estimateDataCol)) {
        continue;
      }
      dt = itimes[selection[i]] - itimes[selection[0]];
      // The interpolated value passes through a float, so it is stored with float precision.
      float newval = (float) (valFirst + slope * dt);
      int valIdx = getValueIndex(irow);
      if(valIdx != -1) {
        estimateData[valIdx] = newval;
        setEstimateFlag(irow, "I");
      }
    }
    fireTableRowsUpdated(selection[0], selection[selection.length-1]);
  }
  
  
  /**
   * Copies one anchor value into every editable selected row, flagging each with "K". The anchor
   * is found like linearFillForEstimate's first endpoint: estimate, then value, then one row
   * before the selection. Example: anchor 12 and three selected rows set all three estimates, the
   * first included, to 12.
   */
  public void repeatFillForEstimate(int[] selection)
  {
    if (selection == null || selection.length < 1) {
      return;
    }

    int n = selection.length;
    
    // TODO Test for contiguous rows in selection

    int estimateDataCol = getEstimateDataColumnIndex();
    int estimateQualCol = getEstimateQualityColumnIndex();
    
    double valFirst = Const.UNDEFINED_DOUBLE;
  	int firstIdx = getValueIndex(selection[0]);
  	if(firstIdx != -1)
  		valFirst = estimateData[firstIdx];
  	
    if(!RMAConst.isValidValue(valFirst)) {
  		firstIdx = getValueIndex(selection[0]);
    	if(firstIdx != -1)
    		valFirst = valueData[firstIdx];
      
      if(!RMAConst.isValidValue(valFirst)) {
      	int sel = selection[0] - 1;
      	if(sel < 0)
      		return;

        // grab first and last for row selectoin and add them to the other side of the selection
        int[] newSelection = new int[selection.length + 1];
        newSelection[0] = sel;
        for(int ii = 0; ii < selection.length; ii++) {
        	newSelection[ii+1] = selection[ii];
        }        
        selection = newSelection;
        n++;
        
      	firstIdx = getValueIndex(selection[0]);
      	if(firstIdx != -1)
      		valFirst = estimateData[firstIdx];
      	
      	if(!RMAConst.isValidValue(valFirst)) {
      		firstIdx = getValueIndex(selection[0]);
        	if(firstIdx != -1)
        		valFirst = valueData[firstIdx];
      	}      	
      }
  	}

    if(!RMAConst.isValidValue(valFirst)) {
    	return;
    }
    
    int irow = -1;
    for (int i = 0; i < n; i++) {
      irow = selection[i];
      if (!isCellEditable(irow, estimateDataCol)) {
        continue;
      }
      try {
      	int valIdx = getValueIndex(irow);
      	if(valIdx != -1) {
          estimateData[valIdx] = valFirst;
          setEstimateFlag(irow, "K");
      	}
        if(estimateQualCol >= 0) {
          setEstimateFlag(irow, "K");
        }
        
      } catch (Exception e) {
        // An exception stops the fill at that row and returns without firing a table update.
        return;
      }
    }
    fireTableRowsUpdated(selection[0], selection[selection.length-1]);
  }
  
  
  /**
   * Sets both estimate and revised values to undefined for each editable value row. When an
   * estimate quality column exists, both quality entries are also marked missing; raw-only and
   * locked rows are skipped.
   */
  public void clearEstimate(int[] selection)
  {
    if (selection == null || selection.length < 1) {
      return;
    }

    
    int estimateDataCol = getEstimateDataColumnIndex();
    int estimateQualCol = getEstimateQualityColumnIndex();
    ParamDouble emptyval = new ParamDouble();
    for (int ii = 0; ii < selection.length; ii++) {
      if (!isCellEditable(selection[ii], estimateDataCol)) {
        continue;
      }
      int valIdx = getValueIndex(selection[ii]);
      if(valIdx == -1)
      	continue;
      
      try {
        estimateData[valIdx] = Const.UNDEFINED_DOUBLE;
        revisedData[valIdx] = Const.UNDEFINED_DOUBLE;
        if(estimateQualCol >= 0) {
          byte[] bytes;

          if(estimateQuality != null) {
          	bytes = QualityTx.getBytes(estimateQuality[valIdx]);
            QualityTx.setMissing(bytes);
            estimateQuality[valIdx] = QualityTx.getInteger(bytes);
          }
          
          if(revisedQuality != null) {
            bytes = QualityTx.getBytes(revisedQuality[valIdx]);
            QualityTx.setMissing(bytes);
            revisedQuality[valIdx] = QualityTx.getInteger(bytes);
          }
        }
      } catch (Exception e) {
        return;
      }
    }
    fireTableRowsUpdated(selection[0], selection[selection.length-1]);
  }
  
  public boolean isRegularIntervalData()
  {
    return _isRegularIntervalData;
  }
  
  protected void setRegularIntervalData(boolean tf)
  {
    _isRegularIntervalData = tf;
  }
  
  public boolean isInstantaneous()
  {
    return _isInstantaneous;
  }
  
  protected void setInstantaneous(boolean tf)
  {
    _isInstantaneous = tf;
  }
  
  public void setScaleToRawData(boolean tf)
  {
    _scaleToRawData = tf;
    // Dropping the cache makes the next getBounds recompute with the new setting.
    bounds = null;
  }
  
  public void setPrecision(int precision)
  {
    _precision = precision;
  }
  
  public int getPrecision()
  {
    return _precision;
  }
  
  public void setEditableData(boolean tf)
  {
    editableData = tf;
  }
  
  public boolean getEditableData()
  {
    return editableData;
  }
  
  /**
   * Only the estimate data column can be edited, and only on rows that have a value. With
   * editableData true every such cell is editable; with it false, rows whose revised quality is
   * protected or okay are locked.
   */
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    int estimateDataCol = getEstimateDataColumnIndex();
    
    if (columnIndex != estimateDataCol) {
      return false;
    }
    if(getValueIndex(rowIndex) == -1)
    	return false;
    
    boolean tf = true;
    // check for protectioning and "OK" status
    if (revisedQuality != null) {
      if (isRevisedProtected(rowIndex) && !editableData) {
        tf = false;
      } 
      if (isRevisedOkay(rowIndex) && !editableData) {
        tf = false;
      }
    }
    return tf;
  }
  
  
  /**
   * Each threshold that the value falls below raises the digit count. Example: 0.004 passes the
   * checks against 1.0, 0.1 and 0.01, giving 4. The result is returned only and is not stored in
   * _precision.
   */
  public int estimatePrecision(double absMinNonZeroValue)
  {
    // Set precision correctly for the MinValue
    int precis = 1; // default
    if (absMinNonZeroValue < 1.0) {
      precis = 2;
    }
    if (absMinNonZeroValue < 0.1) {
      precis = 3;
    }
    if (absMinNonZeroValue < 0.01) {
      precis = 4;
    }
    if (absMinNonZeroValue < 0.001) {
      precis = 5;
    }
    if (absMinNonZeroValue < 0.0001) {
      precis = 6;
    }
    if (absMinNonZeroValue < 0.00001) {
      precis = 7;
    }
    return precis;
  } 
  
  
  public double[] getRawData()
  {
  	return rawData;
  }
  
  
  public int[] getRawQuality()
  {
  	return rawQuality;
  }

  
  public double[] getValueData()
  {
  	return valueData;
  }
  
  
  public double[] getRevisedData()
  {
  	return revisedData;
  }
  
  
  public double[] getEstimateData()
  {
  	return estimateData;
  }  

  
  public int[] getValueQuality()
  {
  	return valueQuality;
  }  
    
  
  public int[] getEstimateQuality()
  {
  	return estimateQuality;
  }

  
  public int[] getRevisedQuality()
  {
  	return revisedQuality;
  }
  

  public HecTime getFirstDataTime() 
  {
    // The first row may belong to raw data alone, since rows merge both sources.
    int[] itimes = getTimes();
    return new HecTime(itimes[0], 1);
  }
  
  public HecTime getLastDataTime()
  {
    int[] itimes = getTimes();
    return new HecTime(itimes[times.length-1], 1);
  }
  
  /**
   * Whole hours from the zone's raw offset, ignoring daylight saving; integer division truncates,
   * so a zone 5.5 hours behind reports -5. Integer.MIN_VALUE means no zone has been set.
   */
  public int getGmtOffset() 
  {
    if (_timeZone == null) {
      return Integer.MIN_VALUE;
    }
    return _timeZone.getRawOffset()/3600000;
  }
  
  public TimeZone getTimeZone()
  {
    return _timeZone;
  }
  
  protected void setTimeZone(TimeZone tz)
  {
    _timeZone = tz;
  }
  
  public boolean resetTimeWindow(HecTime startTime, HecTime endTime)
  {
    // The window cannot be changed through this class; it always reports false.
    return false;
  }

  public int size()
  {
    int[] itimes = getTimes();
    if (itimes == null) {
      return 0;
    } else {
      return itimes.length;
    }
  }
   
  /**
   * Runs prepend, insert and append in that order, each working on the arrays left by the one
   * before. Rejected parts, including interval-check exceptions, are ignored. If any part
   * succeeded, rows are rebuilt, bounds dropped and an insert event fired over the whole table.
   */
  public void addData(int[] prependTimes, int[] insertTimes, int[] appendTimes)
  {
    boolean mod = false;

    if (prependTimes != null && prependTimes.length > 0) {
      boolean tf = false;
      try {
        tf = prependTimes(prependTimes);
      } catch (DataSetIllegalArgumentException e) {
        // nothing
      }
      if(tf) {
        mod = tf;
      }
    }
    if (insertTimes != null && insertTimes.length > 0) {
      boolean tf = insertTimes(insertTimes);
      if (tf) {
        mod = tf;
      }
    }
    if (appendTimes != null && appendTimes.length > 0) {
      boolean tf = false;
      try {
        tf = appendTimes(appendTimes);
      } catch (DataSetIllegalArgumentException e) {
      }
      if (tf) {
        mod = tf;
      }
    }
    if (mod) {
    	initTimes();
      bounds = null;
      fireTableRowsInserted(0, size()); // attempting to insert all
    }
  }
  
  /**
   * Two-pointer scan over two ascending arrays that stops at the first shared time. Example: 20,40
   * against 10,30,40 advances to 40 on both sides and returns true.
   */
  private boolean hasDuplicateTimes(int[] addTimes, int[] vtimes)
  {
    int ii;
    int jj;
    for (ii = 0, jj = 0; ii < addTimes.length && jj < vtimes.length;) {
      if (addTimes[ii] == vtimes[jj]) {
        return true;
      } else if (addTimes[ii] < vtimes[jj]) {
        ii++;
      } else if (addTimes[ii] > vtimes[jj]) {
        jj++;
      } else {
        ii++;
        jj++;
      }
    }
    return false;
  }
  
  /**
   * Each consecutive pair must be exactly one interval apart, as computed by
   * Interval.getTimeAtNextInterval in GMT. Example: with 60 minutes, 0,60,180 fails at the step
   * from 60 to 180. Arrays of zero or one element pass.
   */
  private boolean checkOnInterval(int[] times, int intervalMins) 
    throws DataSetIllegalArgumentException
  {
    TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
    Interval interval = new Interval(intervalMins);
    String intervalName = interval.toString();
    HecTime hecTime = new HecTime();
    for (int ii = 0; ii < times.length-1; ii++) {
      hecTime.set(times[ii]);
      long timeInMillis = hecTime.getTimeInMillis();
      long expectedTimeAtNextInterval = Interval.getTimeAtNextInterval(
          timeInMillis, intervalName, gmtTimeZone);
      hecTime.set(times[ii + 1]);
      long actualtimeAtNextInterval = hecTime.getTimeInMillis();
      if (expectedTimeAtNextInterval != actualtimeAtNextInterval) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Sorts the caller's array in place. For regular data the added times plus the current first
   * value time must step by exactly one interval, so the block must end one interval before the
   * data with no gaps; for irregular data the last added time must precede the first value time.
   */
  private boolean prependTimes(int[] addTimes) throws DataSetIllegalArgumentException
  {
    Arrays.sort(addTimes); // does addTimes need to be a copy because we're modifying source array?
    int intervalMins = getIntervalMinutes();
    int firstDataTime = valueTimes[0];
    if (intervalMins > 0) {
      int[] timeArray = new int[addTimes.length + 1];
      System.arraycopy(addTimes, 0, timeArray, 0, addTimes.length);
      timeArray[timeArray.length - 1] = firstDataTime;
      if (!checkOnInterval(timeArray, intervalMins)) {
        return false;
      }
    } else {
      if (addTimes[addTimes.length - 1] >= firstDataTime) {
        return false;
      }
    }
    
    int size = valueTimes.length + addTimes.length;
    int[] newValueTimes = new int[size];
    double[] newValueData = new double[size];
    int[] newValueQuality = null;
    if(valueQuality != null) {
      newValueQuality = new int[size];
    }
    double[] newEstimateData = new double[size];
    
    // Quality with the revised-manually bits set, given to the new estimate and revised slots; new
    // value quality stays 0.
    byte[] bytes = new byte[4];
    QualityTx.setRevisedManually(bytes);
    int kQual = QualityTx.getInteger(bytes);
    int[] newEstimateQuality = null;
    if(estimateQuality != null) {
    	newEstimateQuality = new int[size];
    	Arrays.fill(newEstimateQuality, 0, addTimes.length, kQual);
    }
    
    double[] newRevisedData = new double[size];
    int[] newRevisedQuality = null;
    if(revisedQuality != null) {
    	newRevisedQuality = new int[size];
    	Arrays.fill(newRevisedQuality, 0, addTimes.length, kQual);
    }

    // Added times go in front and every existing array is shifted right by addTimes.length.
    System.arraycopy(addTimes, 0, newValueTimes, 0, addTimes.length);
    System.arraycopy(valueTimes, 0, newValueTimes, addTimes.length, valueTimes.length);
    
    Arrays.fill(newValueData, 0, addTimes.length, Const.UNDEFINED_DOUBLE);
    System.arraycopy(valueData, 0, newValueData, addTimes.length, valueTimes.length);
    
    if(valueQuality != null) {
      System.arraycopy(valueQuality, 0, newValueQuality, addTimes.length, valueTimes.length);
    }
    
    Arrays.fill(newEstimateData, 0, addTimes.length, Const.UNDEFINED_DOUBLE);
    System.arraycopy(estimateData, 0, newEstimateData, addTimes.length, valueTimes.length);
    
    if(estimateQuality != null) {
    	System.arraycopy(estimateQuality, 0, newEstimateQuality, addTimes.length, valueTimes.length);
    }
    
    Arrays.fill(newRevisedData, 0, addTimes.length, Const.UNDEFINED_DOUBLE);
    System.arraycopy(revisedData, 0, newRevisedData, addTimes.length, valueTimes.length);
    
    if(revisedQuality != null) {
      System.arraycopy(revisedQuality, 0, newRevisedQuality, addTimes.length, valueTimes.length);
    }
    
    valueTimes = newValueTimes;
    valueData = newValueData;
    valueQuality = newValueQuality;
    
    estimateData = newEstimateData;
    estimateQuality = newEstimateQuality;
    
    revisedData = newRevisedData;
    revisedQuality = newRevisedQuality;
    
    return true;
  }
  
  
  /**
   * Merges added times into the value arrays. Duplicates reject the whole set, and for data with a
   * zero interval every addition must lie strictly between the first and last value times.
   * Example: value times 10,30,50 and additions 20,40 yield 10,20,30,40,50, with undefined data at
   * 20 and 40.
   */
  private boolean insertTimes(int[] addTimes)
  {
    Arrays.sort(addTimes); // does addTimes need to be a copy because we're modifying source array?
    int intervalMins = getIntervalMinutes();
    int firstDataTime = valueTimes[0];
    int lastDataTime = valueTimes[valueTimes.length - 1];
    
    if(hasDuplicateTimes(addTimes, valueTimes)) {
      return false;
    }
    
    if (intervalMins == 0 && (addTimes[0] <= firstDataTime || addTimes[addTimes.length - 1] >= lastDataTime)) {
      return false;
    }
    
    int[] newValueTimes = new int[valueTimes.length + addTimes.length];
    double[] newValueData = new double[valueTimes.length + addTimes.length];
    int[] newValueQuality = null;
    if(valueQuality != null) {
      newValueQuality = new int[valueTimes.length + addTimes.length];
    }
    double[] newEstimateData = new double[valueTimes.length + addTimes.length];
    
    byte[] bytes = new byte[4];
    QualityTx.setRevisedManually(bytes);
    int kQual = QualityTx.getInteger(bytes);
    int[] newEstimateQuality = null;
    if(estimateQuality != null) {
      newEstimateQuality = new int[valueTimes.length + addTimes.length];
    }
    
    double[] newRevisedData = new double[valueTimes.length + addTimes.length];
    int[] newRevisedQuality = null;
    if(revisedQuality != null) {
      
      newRevisedQuality = new int[valueTimes.length + addTimes.length];
    }
    
    int ii = 0; // copy to index in add times
    int jj = 0; // copy from index in value times
    int nn = 0; // current index in new time array
    // ii, jj and nn walk the additions, the old values and the new arrays; exactly one source is
    // consumed per step because duplicates were already excluded.
    while(nn < newValueTimes.length) {
      if(valueTimes[jj] < addTimes[ii]) {
        newValueTimes[nn] = valueTimes[jj];
        newValueData[nn] = valueData[jj];
        if(valueQuality != null) {
          newValueQuality[nn] = valueQuality[jj];
        }
        newEstimateData[nn] = estimateData[jj];
        if(estimateQuality != null) {
          newEstimateQuality[nn] = estimateQuality[jj];
        }
        newRevisedData[nn] = revisedData[jj];
        if(revisedQuality != null) {
          newRevisedQuality[nn] = revisedQuality[jj];
        }
        jj++;
      } else if(addTimes[ii] < valueTimes[jj]) {
        newValueTimes[nn] = addTimes[ii];
        // insert undefined into the data and quality and if necessary estimate and revised
        newValueData[nn] = Const.UNDEFINED_DOUBLE;
        newEstimateData[nn] = Const.UNDEFINED_DOUBLE;
        newRevisedData[nn] = Const.UNDEFINED_DOUBLE;
        
        if(estimateQuality != null) {
          newEstimateQuality[nn] = kQual;
        }
        
        if(revisedQuality != null) {
          newRevisedQuality[nn] = kQual;
        }
        ii++;        
      }
      
      // Once every addition is placed, the rest of the old arrays is copied unchanged.
      if(ii >= addTimes.length) {
        // just copy the rest into the arrays and break out
        nn++;
        for(;nn < newValueTimes.length; nn++) {
          newValueTimes[nn] = valueTimes[jj];
          newValueData[nn] = valueData[jj];
          if(valueQuality != null) {
            newValueQuality[nn] = valueQuality[jj];
          }
          newEstimateData[nn] = estimateData[jj];
          if(estimateQuality != null) {
            newEstimateQuality[nn] = estimateQuality[jj];
          }
          newRevisedData[nn] = revisedData[jj];
          if(revisedQuality != null) {
            newRevisedQuality[nn] = revisedQuality[jj];
          }
          jj++;
        }
        break;
      } else if(jj < valueTimes.length) {
        // Old values remain, so the merge continues with the next slot.
        nn++;
      } else {
        // we're at the end of the valueTimes, so just insert on the rest of add times
        nn++;
        for(; nn < newValueTimes.length; nn++) {
          newValueTimes[nn] = addTimes[ii];
          newValueData[nn] = Const.UNDEFINED_DOUBLE;
          newEstimateData[nn] = Const.UNDEFINED_DOUBLE;
          newRevisedData[nn] = Const.UNDEFINED_DOUBLE;
          
          if(estimateQuality != null) {
            newEstimateQuality[nn] = kQual;
          }
          
          if(revisedQuality != null) {
            newRevisedQuality[nn] = kQual;
          }
          ii++;     
        }
        break;
      }
    }   
    
    valueTimes = newValueTimes;
    valueData = newValueData;
    valueQuality = newValueQuality;
    
    estimateData = newEstimateData;
    estimateQuality = newEstimateQuality;
    
    revisedData = newRevisedData;
    revisedQuality = newRevisedQuality;
    
    return true;
  }
  
  /**
   * Mirror of prependTimes at the end of the series: with a regular interval the last value time
   * plus the added times must step by exactly one interval; otherwise the first added time must
   * come after the last value time. With no value times yet, the added times become the whole
   * series, all undefined.
   */
  private boolean appendTimes(int[] addTimes) throws DataSetIllegalArgumentException
  {
    Arrays.sort(addTimes);
    int intervalMins = getIntervalMinutes();
    if (valueTimes != null) {
      int lastDataTime = valueTimes[valueTimes.length - 1];
      if (intervalMins > 0) {
        int[] timeArray = new int[addTimes.length + 1];
        System.arraycopy(addTimes, 0, timeArray, 1, addTimes.length);
        timeArray[0] = lastDataTime;
        if (!checkOnInterval(timeArray, intervalMins)) {
          return false;
        }
      } else {
        if (addTimes[0] <= lastDataTime) {
          return false;
        }
      }
    }
    
    int size = addTimes.length;
    if(valueTimes != null) {
      size += valueTimes.length;
    }
    
    int[] newValueTimes = new int[size];
    double[] newValueData = new double[size];
    int[] newValueQuality = null;
    if(valueQuality != null) {
      newValueQuality = new int[size];
    }
    double[] newEstimateData = new double[size];
    
    byte[] bytes = new byte[4];
    QualityTx.setRevisedManually(bytes);
    int kQual = QualityTx.getInteger(bytes);
    
    int[] newEstimateQuality = null;
    if(estimateQuality != null) {
    	newEstimateQuality = new int[size];
    }
    
    double[] newRevisedData = new double[size];
    int[] newRevisedQuality = null;
    if(revisedQuality != null) {
    	newRevisedQuality = new int[size];
    }
    
    // if valueTimes exists, then keep its data intact and append the rest
    // if value times does not exist, then everything but the time is undefined.
    if(valueTimes != null) {
      System.arraycopy(valueTimes, 0, newValueTimes, 0, valueTimes.length);
      System.arraycopy(addTimes, 0, newValueTimes, valueTimes.length, addTimes.length);
      
      System.arraycopy(valueData, 0, newValueData, 0, valueTimes.length);
      Arrays.fill(newValueData, valueTimes.length, newValueData.length, Const.UNDEFINED_DOUBLE);
      
      if(valueQuality != null) {
        System.arraycopy(valueQuality, 0, newValueQuality, 0, valueTimes.length);
      }
      
      System.arraycopy(estimateData, 0, newEstimateData, 0, valueTimes.length);
      Arrays.fill(newEstimateData, valueTimes.length, newEstimateData.length, Const.UNDEFINED_DOUBLE);
      
      if(estimateQuality != null) {
      	System.arraycopy(estimateQuality, 0, newEstimateQuality, 0, valueTimes.length);
      	Arrays.fill(newEstimateQuality, valueTimes.length, newEstimateQuality.length, kQual);
      }
      
      System.arraycopy(revisedData, 0, newRevisedData, 0, valueTimes.length);
      Arrays.fill(newRevisedData, valueTimes.length, newRevisedData.length, Const.UNDEFINED_DOUBLE);
      
      if(revisedQuality != null) {
        System.arraycopy(revisedQuality, 0, newRevisedQuality, 0, valueTimes.length);
        Arrays.fill(newRevisedQuality, valueTimes.length, newRevisedQuality.length, kQual);
      }
    } else {
      // The sorted caller array itself becomes valueTimes here, and new quality arrays stay all
      // zero.
      newValueTimes = addTimes;
      Arrays.fill(newValueData, Const.UNDEFINED_DOUBLE);
      if(valueQuality != null) {
      }
      
      Arrays.fill(newEstimateData, Const.UNDEFINED_DOUBLE);
      if(estimateQuality != null) {
      }
      
      Arrays.fill(newRevisedData, Const.UNDEFINED_DOUBLE);
      if(revisedQuality != null) {
      }      
    }
    
    valueTimes = newValueTimes;
    valueData = newValueData;
    valueQuality = newValueQuality;
    
    estimateData = newEstimateData;
    estimateQuality = newEstimateQuality;
    
    revisedData = newRevisedData;
    revisedQuality = newRevisedQuality;    
    
    return true;
  }
  
  /**
   * Extends the data out to the retrieve window, by whole intervals for regular data or by one row
   * at each end otherwise, then drops the cached bounds.
   */
  public void padToTimeWindow()
  {
    int interval = getIntervalMinutes();
    
    if (interval > 0) {
      padRegular(interval);
    } else {
      padIrregular();
    }
    bounds = null;
  }
  
  
  /**
   * Adds at most one row at each end: the retrieve start if it is earlier than the first row time,
   * the retrieve end if later than the last. The compared times are row times, which include
   * raw-only rows. New slots are undefined with quality 0, and the rows are rebuilt before the
   * insert event.
   */
  private void padIrregular()
  {
    HecTime start = getFirstDataTime();
    HecTime end = getLastDataTime();
    int dataStart = start.value();
    int dataEnd = end.value();
    
    HecTime retrStartTime = new HecTime();
    retrStartTime.set(_retrStartTime);
    HecTime retrEndTime = new HecTime();
    retrEndTime.set(_retrEndTime);
    
    int retrStart = retrStartTime.value();
    int retrEnd = retrEndTime.value();
    
    
    int newSize = valueData.length;
    boolean prepend = false;
    boolean append = false;
    if(retrStart < dataStart) {
      newSize += 1;
      prepend = true;
    }
    
    if(retrEnd > dataEnd) {
      newSize += 1;
      append = true;
    }
        
    int[] newValueTimes = new int[newSize];
    double[] newValueData = new double[newSize];
    
    int[] newValueQuality = null;
    if(valueQuality != null) {
    	newValueQuality = new int[newSize];
    }
    
    double[] newEstimateData = new double[newSize];
    
    int[] newEstimateQuality = null;
    if(estimateQuality != null) {
      newEstimateQuality = new int[newSize];
    }

    double[] newRevisedData = new double[newSize];
    int[] newRevisedQuality = null;
    if(revisedQuality != null)
      newRevisedQuality = new int[newSize];
   
    // Both ends are padded, so existing entries shift right by one and one slot is added at each
    // end.
    if(prepend && append) {
      newValueTimes[0] = retrStart;
      System.arraycopy(valueTimes, 0, newValueTimes, 1, valueTimes.length);
      newValueTimes[newValueTimes.length - 1] = retrEnd;
      
      newValueData[0] = Const.UNDEFINED_DOUBLE;
      System.arraycopy(valueData, 0, newValueData, 1, valueData.length);
      newValueData[newValueData.length - 1] = Const.UNDEFINED_DOUBLE;
      
      if(valueQuality != null) {
        System.arraycopy(valueQuality, 0, newValueQuality, 1, valueQuality.length);   
      }
      
      newEstimateData[0] = Const.UNDEFINED_DOUBLE;
      System.arraycopy(estimateData, 0, newEstimateData, 1, estimateData.length);
      newEstimateData[newEstimateData.length - 1] = Const.UNDEFINED_DOUBLE;
      
      if(estimateQuality != null) {
        System.arraycopy(estimateQuality, 0, newEstimateQuality, 1, estimateQuality.length);
      }
      
      newRevisedData[0] = Const.UNDEFINED_DOUBLE;
      System.arraycopy(revisedData, 0, newRevisedData, 1, revisedData.length);
      newRevisedData[newRevisedData.length - 1] = Const.UNDEFINED_DOUBLE;
      
      if(revisedQuality != null) {
        System.arraycopy(revisedQuality, 0, newRevisedQuality, 1, revisedQuality.length);
      }
    } else if(prepend) {
      newValueTimes[0] = retrStart;
      System.arraycopy(valueTimes, 0, newValueTimes, 1, valueTimes.length);
      newValueData[0] = Const.UNDEFINED_DOUBLE;
      System.arraycopy(valueData, 0, newValueData, 1, valueData.length);
      if(valueQuality != null) {
        System.arraycopy(valueQuality, 0, newValueQuality, 1, valueQuality.length);      
      }
      
      newEstimateData[0] = Const.UNDEFINED_DOUBLE;
      System.arraycopy(estimateData, 0, newEstimateData, 1, estimateData.length);
      if(estimateQuality != null) {
        System.arraycopy(estimateQuality, 0, newEstimateQuality, 1, estimateQuality.length);
      }
      
      newRevisedData[0] = Const.UNDEFINED_DOUBLE;
      System.arraycopy(revisedData, 0, newRevisedData, 1, revisedData.length);
      if(revisedQuality != null) {
        System.arraycopy(revisedQuality, 0, newRevisedQuality, 1, revisedQuality.length);
      }
    } else if(append) {
      System.arraycopy(valueTimes, 0, newValueTimes, 0, valueTimes.length);
      newValueTimes[newValueTimes.length - 1] = retrEnd;
      System.arraycopy(valueData, 0, newValueData, 0, valueData.length);
      newValueData[newValueData.length - 1] = Const.UNDEFINED_DOUBLE;
      System.arraycopy(valueData, 0, newValueData, 0, valueData.length);
      newValueData[newValueData.length - 1] = Const.UNDEFINED_DOUBLE;
      if(valueQuality != null) {
        System.arraycopy(valueQuality, 0, newValueQuality, 0, valueQuality.length);      
      }
      
      System.arraycopy(estimateData, 0, newEstimateData, 0, estimateData.length);
      newEstimateData[newEstimateData.length - 1] = Const.UNDEFINED_DOUBLE;
      if(estimateQuality != null) {
        System.arraycopy(estimateQuality, 0, newEstimateQuality, 0, estimateQuality.length);
      }
      
      System.arraycopy(revisedData, 0, newRevisedData, 0, revisedData.length);
      newRevisedData[newRevisedData.length - 1] = Const.UNDEFINED_DOUBLE;
      if(revisedQuality != null) {
        System.arraycopy(revisedQuality, 0, newRevisedQuality, 0, revisedQuality.length);
      }          
    }
    
    valueTimes = newValueTimes;
    valueData = newValueData;
    valueQuality = newValueQuality;
    
    estimateData = newEstimateData;
    estimateQuality = newEstimateQuality;
    
    revisedData = newRevisedData;
    revisedQuality = newRevisedQuality;  
    
    initTimes();
    fireTableRowsInserted(0, size());
  }
  
  /**
   * Prepends and appends as many whole intervals as fit between the data and the retrieve window.
   * Example: data starting at 600, retrieve start 420 and interval 60 give (600 - 420) / 60 = 3
   * new rows at 420, 480 and 540; with a retrieve start of 450 the division truncates to 2, giving
   * 480 and 540.
   */
  private void padRegular(int interval)
  {
    HecTime start = getFirstDataTime();
    HecTime end = getLastDataTime();
    int dataStart = start.value();
    int dataEnd = end.value();
    
    HecTime retrStartTime = new HecTime();
    retrStartTime.set(_retrStartTime);
    HecTime retrEndTime = new HecTime();
    retrEndTime.set(_retrEndTime);
    
    int retrStart = retrStartTime.value();
    int retrEnd = retrEndTime.value();
    
    int prependCount = (dataStart - retrStart) / interval;
    int appendCount = (retrEnd - dataEnd) / interval;
    int newSize = valueData.length + prependCount + appendCount;
    
    double[] newValueData = new double[newSize];
    // Layout of every new array: prependCount undefined slots, the old entries, then appendCount
    // undefined slots.
    Arrays.fill(newValueData, 0, prependCount, Const.UNDEFINED_DOUBLE);
    System.arraycopy(valueData, 0, newValueData, prependCount, valueData.length);
    Arrays.fill(newValueData, prependCount + valueData.length, newSize, Const.UNDEFINED_DOUBLE);
    
    int[] newValueTimes = new int[newSize];
    int count = 1;
    // Filled backwards so the slot just before the data is one interval earlier than dataStart.
    for(int ii = prependCount-1; ii >= 0; ii--) {
      newValueTimes[ii] = dataStart - (interval * count);
      count++;
    }
    count = 1;
    for(int ii = prependCount + valueData.length; ii < newSize; ii++) {
      newValueTimes[ii] = dataEnd + (interval * count);
      count++;
    }
    // The original times fill the middle, between the generated ones.
    System.arraycopy(valueTimes, 0, newValueTimes, prependCount, valueTimes.length);
   
    int[] newValueQuality = null;
    if(valueQuality != null) {
    	newValueQuality = new int[newSize];
      
      // leave 0 for undefined
      System.arraycopy(valueQuality, 0, newValueQuality, prependCount, valueQuality.length);
      
      
    }
    
    double[] newEstimateData = new double[newSize];
    Arrays.fill(newEstimateData, 0, prependCount, Const.UNDEFINED_DOUBLE);
    System.arraycopy(estimateData, 0, newEstimateData, prependCount, estimateData.length);
    Arrays.fill(newEstimateData, prependCount + valueData.length, newSize, Const.UNDEFINED_DOUBLE);
    
    int[] newEstimateQuality = null;
    if(estimateQuality != null) {
      newEstimateQuality = new int[newSize];
      // deafults leaves 0 for undefined
      System.arraycopy(estimateQuality, 0, newEstimateQuality, prependCount, estimateQuality.length);
    }

    double[] newRevisedData = new double[newSize];
    Arrays.fill(newRevisedData, 0, prependCount, Const.UNDEFINED_DOUBLE);
    System.arraycopy(revisedData, 0, newRevisedData, prependCount, revisedData.length);
    Arrays.fill(newRevisedData, prependCount + valueData.length, newSize, Const.UNDEFINED_DOUBLE);
    
    int[] newRevisedQuality = null;
    if(revisedQuality != null) {
      newRevisedQuality = new int[newSize];
      System.arraycopy(revisedQuality, 0, newRevisedQuality, prependCount, revisedQuality.length);
    }
    

    valueTimes = newValueTimes;
    valueData = newValueData;
    valueQuality = newValueQuality;
   
    estimateData = newEstimateData;
    estimateQuality = newEstimateQuality;
   
    revisedData = newRevisedData;
    revisedQuality = newRevisedQuality;
   
    initTimes();
    fireTableRowsInserted(0, size());    
  }
  
  abstract public int getIntervalMinutes();
  
  protected void setEditableQuality(boolean tf)
  {
    _editableQuality = tf;
  }
  
  public boolean getEditableQuality()
  {
    return _editableQuality;
  }
  
  public int getRowCount()
  {
    // Rows are the merged times, so raw-only rows are counted.
    return size();
  }
  
  /**
   * Known data and flag columns have fixed types; any other column takes the class of its row 0
   * value, or Object when that value is null.
   */
  public Class getColumnClass(int columnIndex)
  {
    int rawDataCol = getRawDataColumnIndex();
    int rawQualCol = getRawQualityColumnIndex();
    int valueDataCol = getValueDataColumnIndex();
    int valueQualCol = getValueQualityColumnIndex();
    int estimateDataCol = getEstimateDataColumnIndex();
    int estimateQualCol = getEstimateQualityColumnIndex();
    int revisedDataCol = getRevisedDataColumnIndex();
    int revisedQualCol = getRevisedQualityColumnIndex();
    
    
    if (columnIndex == 0) {
      return HecTimeArray.class;
    } else if (columnIndex == rawDataCol 
               || columnIndex == valueDataCol
               || columnIndex == estimateDataCol
               || columnIndex == revisedDataCol) {
      return ParamDouble.class;
    } else if (columnIndex == rawQualCol
               || columnIndex == valueQualCol
               || columnIndex == estimateQualCol
               || columnIndex == revisedQualCol) {
      return String.class;
    } else {
      if(getValueAt(0, columnIndex) != null) {
        return getValueAt(0, columnIndex).getClass();
      } else {
        return new Object().getClass();
      }
    }
  }
  
  
  /**
   * Column 0 becomes a one-element HecTimeArray carrying this set's time zone. Raw columns answer
   * from raw arrays, and every other column needs a value index, so raw-only rows give null there.
   * Each call builds a new ParamDouble tagged with the y parameter and unit system.
   */
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    int rawDataCol = getRawDataColumnIndex();
    int rawQualCol = getRawQualityColumnIndex();
    int valueDataCol = getValueDataColumnIndex();
    int valueQualCol = getValueQualityColumnIndex();
    int valueTestCol = getValueTestColumnIndex();
    int estimateDataCol = getEstimateDataColumnIndex();
    int estimateQualCol = getEstimateQualityColumnIndex();
    int revisedDataCol = getRevisedDataColumnIndex();
    int revisedQualCol = getRevisedQualityColumnIndex();
    
    if (columnIndex == 0) {
      HecTime hecTime = new HecTime();
      TimeZone timeZone = getTimeZone();
      int[] itimes = getTimes();
      hecTime.set(itimes[rowIndex]);
      HecTimeArray timeArray = new HecTimeArray(1);
      timeArray.setElementAt(hecTime, 0);
      timeArray.setTimeZone(timeZone);
      return timeArray;
    }
    
    // Raw values are only read when raw data exists; a row with no raw entry shows an empty cell.
    if (columnIndex == rawDataCol && rawData != null) {
    	int rawIdx = getRawIndex(rowIndex);
    	if(rawIdx == -1)
    		return null;
    	
      double val = rawData[rawIdx];
      return new ParamDouble(val, _yParamId, _unitSystem);
    } else if (columnIndex == rawQualCol) {
      return getRawFlag(rowIndex);
    }
    
    int valIdx = getValueIndex(rowIndex);
    if(valIdx == -1)
    	return null;
    
    if (columnIndex == valueDataCol) {
      double val = valueData[valIdx];
      return new ParamDouble(val, _yParamId, _unitSystem);
    } else if (columnIndex == valueQualCol) {
      return getValueFlag(rowIndex);
    } else if(columnIndex == valueTestCol) {
      return getValueTestFlag(rowIndex);
    }
    
    if (columnIndex == estimateDataCol) {
      double val = estimateData[valIdx];
      return new ParamDouble(val, _yParamId, _unitSystem);
    } else if (columnIndex == estimateQualCol) {
      return getEstimateFlag(rowIndex);
    }
    
    if (columnIndex == revisedDataCol) {
      double val = revisedData[valIdx];
      return new ParamDouble(val, _yParamId, _unitSystem);
    } else if (columnIndex == revisedQualCol) {
      return getRevisedFlag(rowIndex);
    }
    
    return null;
  }
  
  
  /**
   * Rows without a value are ignored. Data columns parse through RMAIO.parseDouble; quality
   * columns expect a String flag. Raising the precision of a passed-in ParamDouble happens after
   * the value is stored and affects only that object. One cell-updated event is fired.
   */
  public void setValueAt(Object aValue, int irow, int col)
  {
  	int valIdx = getValueIndex(irow);
  	if(valIdx == -1)
  		return;
  	
    int valueDataCol = getValueDataColumnIndex();
    int valueQualCol = getValueQualityColumnIndex();
    int estimateDataCol = getEstimateDataColumnIndex();
    int estimateQualCol = getEstimateQualityColumnIndex();
    int revisedDataCol = getRevisedDataColumnIndex();
    int revisedQualCol = getRevisedQualityColumnIndex();
    
    if (col == revisedDataCol) {
      revisedData[valIdx] = RMAIO.parseDouble(aValue);
    } else if (col == estimateDataCol) {
      estimateData[valIdx] = RMAIO.parseDouble(aValue);
    } else if(col == valueDataCol) {
      valueData[valIdx] = RMAIO.parseDouble(aValue);
    } else if(aValue != null) {   
    	String flgStr = (String)aValue;
      if (col == revisedQualCol) {
        setQuality(flgStr, revisedQuality, valIdx, true);
      } else if (col == estimateQualCol) {
        setQuality(flgStr, estimateQuality, valIdx, false);
      }else if(col == valueQualCol) {
      	setQuality(flgStr, valueQuality, valIdx, false);
      }
    }
    if (aValue instanceof ParamDouble && col == estimateDataCol) {
      ParamDouble pdtmp = (ParamDouble) aValue;
      int currentPrecision = pdtmp.getPrecision();
      if (currentPrecision < 7) {
        // Adjust precision of added value
        pdtmp.setPrecision(7);
      }
    }
    fireTableCellUpdated(irow, col);     
  }
  
  /**
   * Finds the window holding comp and proceeds only when it is an RmaJFrame. The dialog starts at
   * the given row's time, or row 0 when the row is out of range. On OK the chosen time is inserted
   * through insertDate(int, double) with an undefined estimate; cancel or no time gives false.
   */
  public boolean insertDate(int irow, Component comp)
  {
    int[] itimes = getTimes();
    
    Window parent;
    
    if(comp instanceof RmaJFrame) {
			parent = (Window) comp;
		} else {
    	parent = SwingUtilities.windowForComponent(comp);
    }
    
    if (parent instanceof RmaJFrame) {
    	
      HecTimeArray hta = new HecTimeArray(1);
      HecTime hecTime = new HecTime();
      if (irow < 0 || irow >= itimes.length) {
        irow = 0;
      }
      hecTime.set(itimes[irow]);
      hta.setElementAt(hecTime, 0);
      hta.setTimeZone(_timeZone);
      InputDateDialog dlg = new InputDateDialog((RmaJFrame) parent, true);
      TimeZone tz = RmaJFrame.getTimeZone();
      dlg.setDateTime(hta, tz);
      dlg.setMessage("Enter new date/time");
      dlg.setVisible(true);
      if (dlg.ok) {
        HecTimeArray htanew = dlg.getDateTime();
        if (htanew != null) {
          if (htanew.numberElements() < 1) {
            // do nothing
          } else {
            HecTime newTime = htanew.element(0);
            int hourOffset = 0;
            tz = htanew.getTimeZone();
            if (tz != null) {
              int tzmilliOffset = tz.getRawOffset();
              hourOffset = tzmilliOffset / 3600000;
            } else {
              // keep it 0
            }
            int minutes = newTime.value();
            return insertDate(minutes, Double.NEGATIVE_INFINITY);
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Adds one irregular row strictly inside the current rows. Regular data, times outside the
   * retrieve window, existing row times and positions before the first or after the last row are
   * rejected. Example: rows 100,200,300 and minute 150 give binarySearch -2, so insertPoint 1.
   */
  public boolean insertDate(int minutes, double estVal)
  {
    if (isRegularIntervalData()) {
      return false; // user must use pad to add dates to regular data
    } 
    
    // check the retrieve times first
    if (minutes < _retrStartTime || minutes > _retrEndTime) {
      return false;
    }
    
    int[] itimes = getTimes();
    int insertPoint = Arrays.binarySearch(itimes, minutes);
    if (insertPoint < 0) {
      insertPoint = -1 * (insertPoint + 1);
    } else {
      return false;
    }
    
    // We will never insert the first or last data points
    // using Insert Date (use pad to do that)
    if(insertPoint == 0 || insertPoint >= itimes.length) {
      return false;
    }
    // Since the date does not exist, add it now at the correct location.
    int valIdx = insertPoint;
    // With raw data the row position and the value position differ. The insertion point among the
    // value times is used.
    if(valueIndexes != null) {
    	// The time is absent from the rows, so it is absent from valueTimes too, and the negative
    	// search result converts to its insertion point there.
    	valIdx = -1 * (Arrays.binarySearch(valueTimes, minutes) + 1);
    }
    
    valueTimes = arrayInsert(valueTimes, valIdx, minutes);
    valueData = arrayInsert(valueData, valIdx, Double.NEGATIVE_INFINITY);                            
    if(valueQuality != null) {
      valueQuality = arrayInsert(valueQuality, valIdx, 0);
    }
    
    // New estimate and revised slots share one quality built from setReplaceGraphicalChange; new
    // value quality is 0 and value and revised data start as negative infinity.
    byte[] bytes = new byte[4];
    bytes = QualityTx.setReplaceGraphicalChange(bytes);
    int eQual = QualityTx.getInteger(bytes);
    
    estimateData = arrayInsert(estimateData, valIdx, estVal);
    if(estimateQuality != null) {
      estimateQuality = arrayInsert(estimateQuality, valIdx, eQual);
    }
    
    revisedData = arrayInsert(revisedData, valIdx, Double.NEGATIVE_INFINITY);
    if(revisedQuality != null) {
      revisedQuality = arrayInsert(revisedQuality, valIdx, eQual);
    }
    
    initTimes();
    fireTableRowsInserted(insertPoint, insertPoint);
    
    return true;
  }
  
 
  /**
   * Returns a new array one longer. Example: inserting 9 at 1 in 4,5,6 gives 4,9,5,6; insertPoint
   * may equal the length to append.
   */
  private int[] arrayInsert(int[] array, int insertPoint, int value)
  {
    int[] newArray = new int[array.length + 1];
    System.arraycopy(array, 0, newArray, 0, insertPoint);
    newArray[insertPoint] = value;
    System.arraycopy(array, insertPoint, newArray, insertPoint + 1, array.length - insertPoint);
    return newArray;
  }
  
  
  private double[] arrayInsert(double[] array, int insertPoint, double value)
  {
    double[] newArray = new double[array.length + 1];
    System.arraycopy(array, 0, newArray, 0, insertPoint);
    newArray[insertPoint] = value;
    System.arraycopy(array, insertPoint, newArray, insertPoint + 1, array.length - insertPoint);
    return newArray;
  }
  
  
  /**
   * Deletes the value entries behind the given rows; out-of-range and raw-only rows are skipped,
   * and raw data is untouched, so a raw entry at a deleted time reappears as a raw-only row after
   * the rebuild. The TreeMap removes duplicate rows and sorts them, and because the merge
   * preserves order the value indexes come out ascending too, as arrayDelete needs.
   */
  public void deleteRows(int[] rows)
  {
    if (rows == null || rows.length < 1) {
      return;
    }
    
    Map newrows = new TreeMap();  // TreeMap sorts by key/rowIndex
    int size = size();
    for (int ii = 0; ii < rows.length; ii++) {
      if (rows[ii] < 0 || rows[ii] >= size) {
        continue;
      }
      // get the times at rows[ii]
      int valIdx = getValueIndex(rows[ii]); 
      if(valIdx == -1) {
      	continue;
      }
      
      Integer irow = new Integer(rows[ii]);
      Integer ivalIdx = new Integer(valIdx);
      newrows.put(irow, ivalIdx); 
    }
    if (newrows.size() < 1) {
      return;
    }
    
    Collection rowIdxs = newrows.keySet();  // delete table view rowIndex
    Collection valIdxs = newrows.values();  // delete data index
    
    valueTimes = arrayDelete(valueTimes, valIdxs);
    valueData = arrayDelete(valueData, valIdxs);
    
    if(valueQuality != null) {
      valueQuality = arrayDelete(valueQuality, valIdxs);
    }
    
    estimateData = arrayDelete(estimateData, valIdxs);
    
    if(estimateQuality != null) {
      estimateQuality = arrayDelete(estimateQuality, valIdxs);
    }
    
    revisedData = arrayDelete(revisedData, valIdxs);
    
    if(revisedQuality != null) {
      revisedQuality = arrayDelete(revisedQuality, valIdxs);
    }
    
    initTimes();
    
    List rowsDeleted = new ArrayList(rowIdxs);
    // The event covers the span from the lowest to the highest deleted row.
    int firstRow = (Integer) rowsDeleted.get(0);
    int lastRow = (Integer) rowsDeleted.get(rowsDeleted.size()-1);
    
    fireTableRowsDeleted(firstRow, lastRow);
  }
  
  /**
   * Copies the runs between sorted, distinct delete indexes into a shorter array. Example:
   * a,b,c,d,e without indexes 1 and 3 copies a, then c, then the tail e, giving a,c,e.
   */
  private int[] arrayDelete(int[] array, Collection deleteIndexes)
  {
    int sz = array.length - deleteIndexes.size();
    int[] dst = new int[sz];
    int prevDestPos = -1;
    int ii = 0;
    int didx;
    for(Iterator it = deleteIndexes.iterator(); it.hasNext();) {
      didx = ((Integer)it.next()).intValue();
      int srcPos = prevDestPos + 1;
      int destPos = srcPos - ii;
      int length = didx - prevDestPos - 1;
      System.arraycopy(array, srcPos, dst, destPos, length);
      prevDestPos = didx;
      ii++;
    }
    int srcPos = prevDestPos + 1;
    int destPos = srcPos - ii;
    int length = array.length - prevDestPos - 1;
    System.arraycopy(array, prevDestPos + 1, dst, destPos, length);
    
    return dst;
  }
  
  /**
   * Same run copy as the int version.
   */
  private double[] arrayDelete(double[] array, Collection deleteIndexes)
  {
    int sz = array.length - deleteIndexes.size();
    double[] dst = new double[sz];
    int prevDestPos = -1;
    int ii = 0;
    int didx;
    for(Iterator it = deleteIndexes.iterator(); it.hasNext();) {
      didx = ((Integer)it.next()).intValue();
      int srcPos = prevDestPos + 1;
      int destPos = srcPos - ii;
      int length = didx - prevDestPos - 1;
      System.arraycopy(array, srcPos, dst, destPos, length);
      prevDestPos = didx;
      ii++;
    }
    int srcPos = prevDestPos + 1;
    int destPos = srcPos - ii;
    int length = array.length - prevDestPos - 1;
    System.arraycopy(array, prevDestPos + 1, dst, destPos, length);
    return dst;
  }
  
  /**
   * Returns the estimate at an exact row time when it is valid; otherwise interpolates between
   * estimates of rows around the time, searching outward when a neighbour has none. Only positions
   * strictly inside the rows are interpolated, and negative infinity means no answer.
   */
  private double interpEstimateValue(int timeMinutes)
  {
    double[] estData = getEstimateData();
    int[] itimes = getTimes();
  	
    int insertPoint = Arrays.binarySearch(itimes, timeMinutes);
    int valIdx = -1;
    if (insertPoint < 0) {
      insertPoint = -1 * (insertPoint + 1);
    } else {
    	// if this data point exists return the value
    	valIdx = getValueIndex(insertPoint);
    	if(valIdx != -1 && Const.isValid(estData[valIdx]))
    		return estData[valIdx];
    }
    
    if(insertPoint > 0 && insertPoint < itimes.length - 1) {
    	int[] interpTimes = new int[2];
    	interpTimes[0] = Integer.MIN_VALUE;
    	interpTimes[1] = Integer.MAX_VALUE;
    	
    	double[] interpVals = new double[2];
    	interpVals[0] = Double.NEGATIVE_INFINITY;
    	interpVals[1] = Double.NEGATIVE_INFINITY;
    	
      interpTimes[0] = itimes[insertPoint-1];
      interpTimes[1] = itimes[insertPoint];
      
      valIdx = getValueIndex(insertPoint - 1);
      if(valIdx != -1 && RMAConst.isValidValue(estData[valIdx])) {
      	interpVals[0] = estData[valIdx];
      } else {
      	for(int ii = insertPoint - 1; ii >= 0; ii--) {
      		interpTimes[0] = itimes[ii];
      		valIdx = getValueIndex(ii);
          if(valIdx != -1 && RMAConst.isValidValue(estData[valIdx])) {
            interpVals[0] = estData[valIdx];
          }      		
      	}
      	
      	// if we didn't get something valid return undefined
      	if(!RMAConst.isValidValue(interpVals[0])) {
      		return Double.NEGATIVE_INFINITY;
      	}
      }
      
      valIdx = getValueIndex(insertPoint);
      if(valIdx != -1 && RMAConst.isValidValue(estData[valIdx])) {
      	interpVals[1] = estData[valIdx];
      } else {
      	for(int ii = insertPoint; ii < itimes.length; ii++) {
      		interpTimes[1] = itimes[ii];
      		valIdx = getValueIndex(ii);
          if(valIdx != -1 && RMAConst.isValidValue(estData[valIdx])) {
            interpVals[1] = estData[valIdx];
          }      		
      	}
      	
      	// if we didn't get something valid return undefined
      	if(!RMAConst.isValidValue(interpVals[1])) {
      		return Double.NEGATIVE_INFINITY;
      	}
      }
      
      return Interpolate.linearInterpolate(interpTimes, interpVals, timeMinutes, 2);
    }
    
    return Double.NEGATIVE_INFINITY;
  }  

  /**
   * One more curve is reported when raw data is present.
   */
  public int getCurveCount() {
    double[] rawData = getRawData();
    if (rawData == null) {
      return 3;
    }
    return 4;
  }

}
