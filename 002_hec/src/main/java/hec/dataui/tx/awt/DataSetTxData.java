/*
 * Adapts a DataSetTx into plottable series data. The constructor copies the values and quality,
 * converts each millisecond time with a zero offset into an int HecTime value, and derives the
 * display name, units, unit system and axis labels from the description. load only sets a flag,
 * since the arrays are already filled. getBounds computes the extent once from those arrays and
 * keeps it in the inherited bounds field.
 */
package hec.dataui.tx.awt;

import hec.data.Units;
import hec.data.tx.DataSetTx;
import hec.data.tx.DescriptionTx;
import hec.data.tx.QualityTx;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dObject;
import hec.heclib.util.HecTime;

import java.util.TimeZone;

import rma.util.RMAConst;

public class DataSetTxData extends G2dData 
                           implements G2dObject {
	
    public DataSetTx        _dataSetTx=null;
	public int[]            _times;
    public double[]         _ydata;
	public int              _numberValues=0;
	public QualityTx        _quality;
	public Units            _units;
    public int              startIdx;
    public int              endIdx;
    public String           xtype;
    public String           ytype;
	/**
	 * Only load reads or sets this flag, so it just turns repeated load calls into no-ops.
	 */
	boolean                 _loaded=false;
	boolean                 _show=true;

	/**
	 *  Constructor for the DataSetTxData object
	 */
	public DataSetTxData(DataSetTx aDataSetTx, boolean showInSeparatePanel) {
		
        super();
        _dataSetTx = aDataSetTx;
        
        // An empty or incomplete dataset leaves _numberValues at 0 and the arrays null, so size
        // returns 0 and getBounds returns null without indexing them.
        if ( _dataSetTx == null ||
             _dataSetTx.getNumberValues() < 1 ||
             _dataSetTx.getTimes() == null ||
             _dataSetTx.getValues() == null ) {
        	return;
        }

		long[] milliTimes = _dataSetTx.getTimes(); 
		_ydata            = _dataSetTx.getValues();
		_quality          = _dataSetTx.getQualityTx();
	      
	    // The count comes from the time array, and getBounds indexes _ydata with the same indexes,
	    // so the values array must be at least this long.
	    _numberValues = milliTimes.length;
	  
		// Build up arrays from the data in the input variables.
	    _times       = new int[_numberValues];

        int tzOffset = 0;
	   	HecTime hecTime = new HecTime();
	   		
	    for (int i = 0; i < _numberValues; i++) {
	    	// Each time is converted with a zero offset; the inherited GMT offset is set
	    	// separately at the end of the constructor.
	    	hecTime.setTimeInMillis(milliTimes[i], tzOffset); 
		 	_times[i] = hecTime.value();
		}
	    
	    DescriptionTx tsd = _dataSetTx.getDescriptionTx();
	    
	    name = tsd.getLocationID().toString() + " "
			+ tsd.getVersion().toString() + " "
	        + tsd.getParameter().toString();
	        
	    _units = _dataSetTx.getUnits();
	    
	    setYParameterId(tsd.getParameter().getParameterId());
	   
	    int unitsys = Units.getUnitSystemForUnits(_units.toString());
	    setUnitSystem(unitsys);
	    String param = tsd.getParameter().getBaseParameter();
	    String unitsLabel = param + " (" + "%S" + ")";
    	xunits = "min"; xtype="time";
    	// A separate comparison panel labels the y axis with the actual units; otherwise the label
    	// is the base parameter followed by a literal "%S" in parentheses.
    	if (showInSeparatePanel) {
    		yunits = "[Comparison] " + _units.toString();
    	} else {
	    	yunits  = unitsLabel;
    	}
	    ytype="ytype";
	        
	    setGmtOffset(TimeZone.getTimeZone("GMT").getRawOffset());
	
	}

	/**
	 *  Number of data values in series.
	 */
	public int size() {
		return _numberValues;
	}

	/**
	 *  Return the name of the x axis
	 */
	public String getXAxisName() {
		return "Minutes";
	}
	
 	/**
	 *  Return the name of the y axis
	 */
	public String getYAxisName() {
		return yunits;
	}
	
	/**
	 *  Return the X axis value type
	 */
	public int getXAxisType() {
		return 1;
	}
	
	/**
	 *  Return the Y axis value type
	 */
	public int getYAxisType() {
		return 0;
	}
	
    /**
	 *  Loads the time and data arrays.
	 */
	public void load() {
		if (_loaded)  return;  	
		_loaded = true;  		
	}

	/**
	 *  Unloads the time and data arrays.
	 */
	public void unload() { 		
	}

	/**
	 *  Return the bounding box of the time series.
	 */
	public WorldRect getBounds() {
		// Computed only on the first call and cached after that. The first point with both a valid
		// time and a valid value seeds a zero-size rectangle; if no point is valid, the result
		// stays null.
		if (bounds == null) {			
			int ilen = _numberValues;			
			int j=0;
			for (j=0; j<ilen; j++) {				
				if (RMAConst.isValidValue(_times[j])
						&& RMAConst.isValidValue(_ydata[j])) {
					bounds = new WorldRect(_times[j], _ydata[j], _times[j],_ydata[j]);
					break;
				}
			}
			double dx, dy;
			// The rectangle starts at a real point, so w never exceeds e and s never exceeds n,
			// and each value can extend only one side, which is why else-if is enough. Example:
			// times 10, 5, 20 give w=5, then e=20.
			for (int i=j+1; i<ilen; i++) {				
				dx = _times[i]; dy = _ydata[i];				
				if (!RMAConst.isValidValue(dx)
						|| !RMAConst.isValidValue(dy)) continue;
				if (bounds.w > dx) {
					bounds.w = dx;
				}
				else if (bounds.e < dx) {
					bounds.e = dx;
				}
				if (bounds.s > dy) {
					bounds.s = dy;
				}
				else if (bounds.n < dy) {
					bounds.n = dy;
				}	
			}
		}
		return bounds;
	}
	
    public boolean isInstantaneous() {
    	DescriptionTx descriptionTx = _dataSetTx == null ? null : _dataSetTx.getDescriptionTx();
    	
    	if (descriptionTx != null && descriptionTx.getParameterType() != null) {
    		return descriptionTx.getParameterType().isInstantaneous();
    	}
    	
    	// Without a dataset, description or parameter type, the series counts as not
    	// instantaneous.
    	return false;
    }
    	
	public void setShow(boolean tf) {
		_show = tf;
	}
	public boolean getShow() {
		return _show;
	}
	
}
