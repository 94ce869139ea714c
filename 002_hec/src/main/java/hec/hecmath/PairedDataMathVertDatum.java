package hec.hecmath;

import hec.data.IVerticalDatum;
import hec.data.VerticalDatumException;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.PairedDataContainerVertDatum;

/**
 * PairedDataMathVertDatum extends the PairedDataMath class to incorporate 
 * vertical datum information.
 */
public class PairedDataMathVertDatum 
  extends PairedDataMath implements IVerticalDatum {

	/**
	 * Default constructor.
	 */
  public PairedDataMathVertDatum() {
	}

  /**
   * Constructs a PairedDataMathVertDatum instance using a PairedDataContainerVertDatum.
   * @param pdc the PairedDataContainerVertDatum to associate with this instance
   * @throws HecMathException thrown if an error is encountered
   */
  public PairedDataMathVertDatum(PairedDataContainer pdc) throws HecMathException {
		// Goes through setData, so this constructor throws for anything but a
		// PairedDataContainerVertDatum.
		super();
		setData(pdc);
	}
    

  /**
   * Sets the internal data container.
   * @param  container a PairedDataContainerVertDatum object to be copied
   * @exception HecMathException whenever the data cannot be copied.
   */
  public void setData(DataContainer container) throws HecMathException {
		// The base class handles the container first. The null and type checks below run only
		// after it has.
		super.setData(container);
		if (container == null) {
			throw new HecMathException(
				"PairedDataMathVertDatum.setData: Parameter is null");
		} else if (container instanceof PairedDataContainerVertDatum) {
			PairedDataContainerVertDatum pdcvd =
				(PairedDataContainerVertDatum)container;
				// Validation runs before _dc is replaced, so a container that fails the check does
				// not get stored by this branch.
				checkPairedData(pdcvd);
				// _dc is set to pdcvd.clone(), replacing what the base setData stored. It must
				// stay a PairedDataContainerVertDatum, because every method below casts it.
				_dc = (PairedDataContainerVertDatum)pdcvd.clone();
		} else {
			// Any other container type is rejected here even though super.setData has already run
			// on it.
			throw new HecMathException(
				"PairedDataMath.setDatum: Parameter is not Paired Data Vertical Datum Info");
		}
	}


  /**
   * Places the internal PairedDataContainerVertDatum with vertical datum into the given container.
   * @param container a DataContainer to hold the PairedDataContainerVertDatum object
   * @exception HecMathException thrown if an exception occurs
   */
  public void getData(DataContainer container) throws HecMathException {
		((PairedDataContainerVertDatum)_dc).clone(container);
	}

  /**
   * Returns a copy of the internal PairedDataContainerVertDatum with vertical datum.
   * @return a copy of the internal data container.
   * @exception HecMathException thrown if an exception occurs.
   */
  public DataContainer getData() throws HecMathException {
		// Returns the result of clone on the held vertical-datum container, typed as
		// DataContainer.
		return (DataContainer)(((PairedDataContainerVertDatum)_dc).clone());
	}

	/**
	 * Returns a copy of the current object as a HecMath object
	 * @return a copy of this object as a HecMath object
	 * @exception HecMathException thrown if there is a problem making a copy
	 * of the data or cloning the data
	 */
  public HecMath copy() throws HecMathException {
		// Relies on getData returning a PairedDataContainerVertDatum so the cast holds.
		return new PairedDataMathVertDatum((PairedDataContainerVertDatum)getData());
	}

  /**
   * Gets the native vertical datum of the container's data.
   * @return the datum name
   * @exception VerticalDatumException thrown if a problem occurs
   */
  public String getNativeVerticalDatum() throws VerticalDatumException {
    // This and the accessors below cast _dc. The cast holds only after this class's setData has
    // stored a vertical-datum container, not after the no-argument constructor alone.
    return ((PairedDataContainerVertDatum)_dc).getNativeVerticalDatum();
	}

  /**
   * Gets the vertical datum of the container's current data values
   * @return the datum name
   * @exception VerticalDatumException thrown if a problem is encountered
   */
  public String getCurrentVerticalDatum() throws VerticalDatumException {
    return ((PairedDataContainerVertDatum)_dc).getCurrentVerticalDatum();
	}

  /**
   * returns true if the current vertical datum values are estimated
   * @return true if the current vertical datum values are estimated
   * @exception VerticalDatumException thrown if a problem occurs
   */
  public boolean isCurrentVerticalDatumEstimated() throws VerticalDatumException {
    return ((PairedDataContainerVertDatum)_dc).isCurrentVerticalDatumEstimated();
	}
	
  /**
   * This performs a toVerticalDatum() using the native datum.
   * @return true if successful 
   * @exception VerticalDatumException thrown if a problem occurs
   */
  public boolean toNativeVerticalDatum() throws VerticalDatumException {
    return ((PairedDataContainerVertDatum)_dc).toNativeVerticalDatum();
	}
    

  /**
   * This performs a toVerticalDatum() using NGVD29.
   * @return true if successful
   * @exception VerticalDatumException thrown if a problem occurs
   */
  public boolean toNGVD29() throws VerticalDatumException {
    return ((PairedDataContainerVertDatum)_dc).toNGVD29();
	}

  /**
   * This performs a toVerticalDatum() using NAVD88
   * @return true if successful
   * @exception VerticalDatumException thrown if a problem occurs
   */
  public boolean toNAVD88() throws VerticalDatumException {
    return ((PairedDataContainerVertDatum)_dc).toNAVD88();
	}

	/**
	 * Transforms the container's data values to the given vertical datum.
	 * 
	 * @param verticalDatum2 Vertical Datum2 to be converted to
	 * @return true if successful
	 *         
	 * @exception VerticalDatumException thrown if a problem occurs
	 */
    public boolean toVerticalDatum(String verticalDatum2) throws VerticalDatumException {
      return ((PairedDataContainerVertDatum)_dc).toVerticalDatum(verticalDatum2);
	}
    
	
	/**
	 * Forces a vertical datum for the data.
	 * 
	 * @param newVerticalDatum - new vertical datum to be used for the data
	 * @return true if successful
	 * @exception VerticalDatumException thrown if a problem occurs
	 */
    public boolean forceVerticalDatum(String newVerticalDatum) throws VerticalDatumException {
	     return ((PairedDataContainerVertDatum)_dc).forceVerticalDatum(newVerticalDatum);
	}
    
	

	/**
	 * Returns the offset used to find current vertical datum or 0 if no 
	 * offset is currently used.  The sign indicates which way the 
	 * offset was applied to adjust the container's values. 
	 * (negative if the current vertical datum is below the base datum and
	 * positive if the current vertical datum is above the base datum).
	 * 
	 * @return the offset, measured from the base vertical datum in the container's
	 *         units (may be 0).
     * @exception VerticalDatumException thrown if there is a problem during this operation.
	 */
	public double getCurrentOffset()  throws VerticalDatumException {
	       return ((PairedDataContainerVertDatum)_dc).getCurrentOffset();
	}

    /**
     * Returns the offset used to find current vertical datum or 0 if no 
     * offset is currently used.  The sign indicates which way the 
     * offset was applied to adjust the container's values. 
     * (negative if the current vertical datum is below the base datum and
     * positive if the current vertical datum is above the base datum).
     * 
     * @param units the units of the returned offset
     * @return the offset, measured from the base vertical datum (may be 0).
     * @exception VerticalDatumException thrown if there is a problem during this operation.
     */
  public double getCurrentOffset(String units) throws VerticalDatumException {
    return ((PairedDataContainerVertDatum)_dc).getCurrentOffset(units);
  }

  /**
   * Returns the offset used to get the container's values to NGVD29.
   * @return the offset by which the container's values can be made NGVD29 or 0 if no 
   *         offset is applied.  The container's units are used. 
   * @exception VerticalDatumException thrown if there is a problem during this operation.
   */
  public double getNGVD29Offset() throws VerticalDatumException {
    return ((PairedDataContainerVertDatum)_dc).getNGVD29Offset();
  }

  /**
   * Returns the offset used to get the container's values to NGVD29.
   * @param units the units of the returned offset
   * @return the offset by which the container's values can be made NGVD29 or 0 if no 
   *         offset is applied.
   * @exception VerticalDatumException thrown if there is a problem during this operation.
   */
  public double getNGVD29Offset(String units) throws VerticalDatumException {
    return ((PairedDataContainerVertDatum)_dc).getNGVD29Offset(units);
  }

  /**
   * Returns the offset used to get the container's values to NAVD88.
   * @return the offset by which the container's values can be made NAVD88 or 0 if no 
   *         offset is applied.
   * @exception VerticalDatumException thrown if there is a problem during this operation.
   */
  public double getNAVD88Offset() throws VerticalDatumException {
    return ((PairedDataContainerVertDatum)_dc).getNAVD88Offset();
  }

  /**
   * Returns the offset used to get the container's values to NAVD88.
   * @param units the units of the returned offset
   * @return the offset by which the container's values can be made NAVD88 or 0 if no 
   *         offset is applied.
   * @exception VerticalDatumException thrown if there is a problem during this operation.
   */
  public double getNAVD88Offset(String units) throws VerticalDatumException {
    return ((PairedDataContainerVertDatum)_dc).getNAVD88Offset(units);
  }


  /**
   * Returns true if the NGVD29 Offset is an estimate or guess.
   * @exception VerticalDatumException thrown if there is a problem during this operation.
   */
  public boolean isNGVD29OffsetEstimated() throws VerticalDatumException {
    return ((PairedDataContainerVertDatum)_dc).isNGVD29OffsetEstimated();
  }

  /**
   * Returns true if the NAVD88 Offset is an estimate or guess.
   * @exception VerticalDatumException thrown if there is a problem during this operation.
   */
  public boolean isNAVD88OffsetEstimated() throws VerticalDatumException {
    return ((PairedDataContainerVertDatum)_dc).isNAVD88OffsetEstimated();
  }


	/**
	 * Returns the vertical datum information as an XML string.
	 * @return the vertical datum information as an XML string
	 * @throws VerticalDatumException thrown if there is a problem
	 * during this operation.
	 */
	public String getVerticalDatumInfo() throws VerticalDatumException {
		return ((PairedDataContainerVertDatum)_dc).getVerticalDatumInfo();
	}

    
	/**
	 * Sets the vertical datum information using an XML string.
	 * @param vertDatumXmlStr an XML string with vertical datum info
	 * @throws VerticalDatumException thrown if there is a problem
	 * during this operation.
	 */
	public void setVerticalDatumInfo(String vertDatumXmlStr) 
	throws VerticalDatumException {
		((PairedDataContainerVertDatum)_dc).setVerticalDatumInfo(vertDatumXmlStr);
	}
 
}
