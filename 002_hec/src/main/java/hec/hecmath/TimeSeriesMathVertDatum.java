package hec.hecmath;

import hec.data.IVerticalDatum;
import hec.data.VerticalDatumException;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerVertDatum;

/**
* Used Primarily for math on a single TimeSeries to allow vertical datum
* operations. This class is vertical datum smart - could set data on it and it 
* could become (or already be) NGVD29, NAVD88 or an estimated vertical datum. 
* Then could convert to another datum, or find the Offset for datum and then
* do math on the data of differing datums.
* <p>
* An example set of code as follows:
* <pre>{@code
* TimeSeriesMathVertDatum tsVD = new TimeSeriesMathVertDatum();
* tsVD.setData(tsc);
* tsc_navd88 = (TimeSeriesContainer)tsVD.getData();
* tsVD.toNGVD29();
* tsVD.multiply(dc);   // dc is NGVD29 data container
* tsc_product = (TimeSeriesContainer)tsVD.getData();
* }</pre>
* @see ITimeSeriesMath
* @see HecMath
* @see IVerticalDatum
* */
public class TimeSeriesMathVertDatum extends TimeSeriesMath implements IVerticalDatum
{
    /**
     * Default constructor
     */
    public TimeSeriesMathVertDatum()
    {
	    super();		
    }
	/**
	* Constructor for TimeSeriesMathVertDatum that sets the current math data from a
	* TimeSeriesContainer with Vertical Datum Information.
	* @param tsc A TimeSeriesContainerVertDatum object with the current data
	* @throws HecMathException Can throw a HecMathException if an invalid parameter is found.
	*/
    public TimeSeriesMathVertDatum(TimeSeriesContainer tsc)
    throws HecMathException
    {
	    // Only a TimeSeriesContainerVertDatum is accepted; a plain TimeSeriesContainer makes
	    // setData throw HecMathException.
	    setData(tsc);	
    }	

    /**
     * Used to set the data for TimeSeries Math using a TimeSeriesContainerVertDatum. 
     * This method uses the super class TimeSeriesMath.setData and then 
     * checks to see if the parameter is a TimeSeriesContainerVertDatum or not.
     * <p>
     * @param data A TimeSeriesContainerVertDatum with data to clone
     * @throws HecMathException
     */
    public void setData(DataContainer data)
    throws HecMathException
    {
		// The superclass runs first. The checks below then require vertical datum info, and _dc is
		// reassigned with a clone of the TimeSeriesContainerVertDatum.
		super.setData(data);		
		if (data == null) {
			throw new HecMathException("TimeSeriesMathVertDatum.setData: Parameter is null");
		}		
		// A null container also fails instanceof, but the null check above gives it its own
		// message.
		if (!(data instanceof TimeSeriesContainerVertDatum)) {
			throw new HecMathException("TimeSeriesMath.setDatum: Parameter is not TimeSeries Data with Vertical Datum Info");
		}		
		TimeSeriesContainerVertDatum tscvd = (TimeSeriesContainerVertDatum)data;
		checkTimeSeries(tscvd);
		// clone the data container
		_dc = (TimeSeriesContainerVertDatum)tscvd.clone();		
    }
	/**
	 * Returns a copy of the current DataContainer with the math results.
	 * @return A copy of the DataContainer (TimeSeriesContainerVertDatum) with the applied math.
	 * @throws HecMathException
	 */
    public DataContainer getData()
    throws HecMathException
    {
		// Every accessor in this class casts _dc. The cast holds because a successful setData
		// stores only a TimeSeriesContainerVertDatum.
		return (DataContainer) ((TimeSeriesContainerVertDatum)_dc).clone();
    }
	/**
	 * This just returns a copy of the <code>TimeSeriesContainerVertDatum</code> 
	 * in the DataContainer provided.
	 * 
	 * @param dest_container The DataContainer that receives the copy.
	 * @throws HecMathException
	 */
    public void getData(DataContainer dest_container)
    throws HecMathException
    {
    	((TimeSeriesContainerVertDatum)_dc).clone(dest_container);
    }	
	/**
	 * Returns a copy of this TimeSeriesMathVertDatum
	 * @return An instance of HecMath that is a copy of this HecMath
	 * @throws HecMathException
	 */
    public HecMath copy()
    throws HecMathException
    {
    	// Goes through getData and the constructor, so the container is cloned twice and the new
    	// instance passes the full setData checks again.
    	return new TimeSeriesMathVertDatum((TimeSeriesContainerVertDatum)getData());
    }	
	/**
	 * Returns the native (original) vertical datum of this TimeSeriesContainer
	 * TimeSeriesMathVertDatum.
	 * @return String with Native vertical datum.
	 * @throws VerticalDatumException if there is an unknown native vertical datum
	 */
    public String getNativeVerticalDatum()
	throws VerticalDatumException
	{
		// The native datum is the one the data came in with. It stays fixed while conversions
		// change the current datum.
		return ((TimeSeriesContainerVertDatum)_dc).getNativeVerticalDatum();
	}
	/**
	 * Returns the current vertical datum of this TimeSeriesContainer.
	 * TimeSeriesMathVertDatum.
	 * @return String with Current vertical datum.
	 * @throws VerticalDatumException if there is an unknown current vertical datum
	 */
    public String getCurrentVerticalDatum()
	throws VerticalDatumException
	{
		return ((TimeSeriesContainerVertDatum)_dc).getCurrentVerticalDatum();
	}
	/**
	 * True if the current vertical datum is based on estimated VERT_DATUM
	 * Offset, otherwise False.
	 * @return true if the current vertical datum is estimated.
	 * @throws VerticalDatumException if there is an unknown current vertical datum 
	 */
    public boolean isCurrentVerticalDatumEstimated()
	throws VerticalDatumException
	{
		return ((TimeSeriesContainerVertDatum)_dc).isCurrentVerticalDatumEstimated();
	}
	/**Converts data in the TimeSeriesContainerVertDatum to the Native Vertical
	 * Datum and returns true if successful.
	 * @return true if successful
	 * @throws VerticalDatumException
	 * 
	 * */
    public boolean toNativeVerticalDatum()
	throws VerticalDatumException
	{
		// The conversions act on _dc, the container the math runs on. Later math and getData see
		// the converted values, not the originals.
		return ((TimeSeriesContainerVertDatum)_dc).toNativeVerticalDatum();
	}
	/**
	 * Converts data in TimeSeriesContainerVertDatum TO NGVD29 and returns 
	 * true if successful.
	 * @return true if successful
	 * @throws VerticalDatumException
	 */
    public boolean toNGVD29()
	throws VerticalDatumException
	{
		return ((TimeSeriesContainerVertDatum)_dc).toNGVD29();
	}
	/**
	 * Converts data in TimeSeriesContainerVertDatum TO NAVD88 and returns true if successful.
	 * @return True if successful, False if no effect
	 * @throws VerticalDatumException
	 */
    public boolean toNAVD88()
	throws VerticalDatumException
	{
		return ((TimeSeriesContainerVertDatum)_dc).toNAVD88();
	}
	/**Converts data in the TimeSeriesContainerVertDatum to the Vertical Datum provided and returns
	 * true if successful. <code>toNative</code>, <code>toNGVD29</code> and <code>toNAVD88</code>
	 * shortcuts are provided.
	 * @return true if successful
	 * @throws VerticalDatumException
	 */
    public boolean toVerticalDatum( String datum )
	throws VerticalDatumException
	{
		// A datum that cannot be reached is reported by a false return or a
		// VerticalDatumException. Callers should check both.
		return ((TimeSeriesContainerVertDatum)_dc).toVerticalDatum(datum);
	}	
	/**
	 * Sets the Current Vertical Datum to the provided vertical datum WITHOUT 
	 * converting the data. Use only if you <b>really know</b> 
	 * what you are doing.
	 * @param  String with vertical datum to change to.
	 * @return True if successful.
	 * @throws VerticalDatumException if <code>datum</code> is unknown  or 
	 * if CWMS_VERT_DATUM is missing.
	 * */
    public boolean forceVerticalDatum( String datum )
	throws VerticalDatumException
	{
		// Only the label changes. Values keep their old datum, so later math treats them as if
		// they were already in the new one.
		return ((TimeSeriesContainerVertDatum)_dc).forceVerticalDatum(datum);
	}
	/**
	 * Returns the offset associated with the Current Vertical Datum.
	 * @return Double with the Offset in the units specified in CWMS_VERT_DATUM
	 * for the entire TimeSeriesContainerVertDatum.
	 * @throws VerticalDatumException if there is an unknown current vertical datum
	 */
    public double getCurrentOffset()
	throws VerticalDatumException
	{
		// The offset is one value for the whole series, not one per time step.
		return ((TimeSeriesContainerVertDatum)_dc).getCurrentOffset();
	}
	/**
	 * Returns the offset associated with the Current Vertical Datum.
	 * @param String with units to convert the offset to.  An empty string,
	 * "", will return in the units of th CWMS_VERT_DATUM.
	 * @return Double with the Offset in the units provided
	 * for the entire TimeSeriesContainerVertDatum.
	 * @throws VerticalDatumException
	 */
    public double getCurrentOffset( String units )
	throws VerticalDatumException
	{
		return ((TimeSeriesContainerVertDatum)_dc).getCurrentOffset(units);
	}
	/**
	 * Returns the NGVD29 offset for this TimeSeriesContainerVertDatum.
	 * No conversion is made to NGVD29 - this just uses CWMS_VERTICAL_DATUM_INFO
	 * attribute to find the NGVD29 offset in the stored or default units.
	 * @return Double with the NGVD29 offset in the Units specified in CWMS_VERTICAL_DATUM_INFO.
	 * @throws VerticalDatumException
	 */
    public double getNGVD29Offset()
	throws VerticalDatumException
	{
		// Reading an offset leaves the data and the current datum as they are.
		return ((TimeSeriesContainerVertDatum)_dc).getNGVD29Offset();
	}
	/**
	 * Returns the NGVD29 offset for this TimeSeriesContainerVertDatum.
	 * No conversion is made to NGVD29 - this just uses CWMS_VERTICAL_DATUM_INFO
	 * attribute to find the NGVD29 offset in the stored or default units. If no offset
	 * found then returns 0.0
	 * @param units String with units to convert the offset to.  An empty string,
	 * "", will return in the units of the CWMS_VERT_DATUM.
	 * @return Double with the NGVD29 offset in the units provided.
	 * @throws VerticalDatumException
	 */
    public double getNGVD29Offset( String units )
	throws VerticalDatumException
	{
		return ((TimeSeriesContainerVertDatum)_dc).getNGVD29Offset(units);
	}
	/**
	 * Returns the NAVD88 offset for the TimeSeriesContainerVertDatum.
	 * No conversion is made to NAVD88 - just uses CWMS_VERTICAL_DATUM_INFO
	 * and finds the NAVD88 offset in the default (meters).
	 * If no offset is found then 0.0 is returned.
	 * @return Double with NAVD88 offset in the stored or default units.
	 * @throws VerticalDatumException
	 */
    public double getNAVD88Offset()
	throws VerticalDatumException
	{
		return ((TimeSeriesContainerVertDatum)_dc).getNAVD88Offset();
	}
	/**
	 * Returns the NAVD88 offset for the TimeSeriesContainerVertDatum.
	 * No conversion is made to NAVD88 - just uses CWMS_VERTICAL_DATUM_INFO
	 * and finds the NAVD88 offset in the default (meters) and then converts
	 * to the units provided.
	 * If no offset is found then 0.0 is returned.
	 * @param units String with units to convert the NAVD88 offset to.  An empty string
	 * will return the offset in the units of the CWMS_VERTICAL_DATUM.
	 * @return Double with NAVD88 offset in the units provided.
	 * @throws VerticalDatumException
	 */
    public double getNAVD88Offset( String units )
	throws VerticalDatumException
	{
		return ((TimeSeriesContainerVertDatum)_dc).getNAVD88Offset(units);
	}
	/**
	 * Returns a boolean indicating if the NGVD29 Offset is estimated or not.
	 * @return true if NGVD29 is estimated
	 * @throws VerticalDatumException
	 */
    public boolean isNGVD29OffsetEstimated()
	throws VerticalDatumException
	{
		// Tells whether the offset behind a conversion is estimated.
		// isCurrentVerticalDatumEstimated reports the same for the datum the data is in now.
		return ((TimeSeriesContainerVertDatum)_dc).isNGVD29OffsetEstimated();
	}
	/**
	 * Returns a boolean indicating if the NAVD88 Offset is estimated or not.
	 * @return true if NAVD88 is estimated
	 * @throws VerticalDatumException
	 */
    public boolean isNAVD88OffsetEstimated()
	throws VerticalDatumException
	{
		return ((TimeSeriesContainerVertDatum)_dc).isNAVD88OffsetEstimated();
	}
	/**
	 * Returns the CWMS_VERTICAL_DATUM_INFO xml string for this TimeSeriesContainerVertDatum
	 * or throws a VerticalDatumException if the xml string is invalid
	 * @return String with vertical datum info xml
	 * @throws VerticalDatumException
	 */
    public String getVerticalDatumInfo()
	throws VerticalDatumException
	{
		// The xml read here is the source for every offset and estimated flag above.
		return ((TimeSeriesContainerVertDatum)_dc).getVerticalDatumInfo();
	}
	/**
	 * Sets the data for the CWMS_VERTICAL_DATUM_INFO xml string for this TimeSeriesContainerVertDatum
	 * or throws a VerticalDatumException if the xml string is invalid.
	 * @param xmlStr String with vertical datum info xml to set.
	 * @throws VerticalDatumException
	 */
    public void setVerticalDatumInfo(String xmlStr)
	throws VerticalDatumException
	{
		((TimeSeriesContainerVertDatum)_dc).setVerticalDatumInfo(xmlStr);
	}
}
