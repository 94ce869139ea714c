/*
 * Paired data whose vertical datum info lives in one VerticalDatumInfo field, _vdi, which clone
 * passes on and every datum method reads. Datum queries call _vdi.check before reading its native
 * or current datum. toVerticalDatum shifts the elevation ordinates by _vdi.shiftTo in each axis's
 * units and only then records the new current datum, while forceVerticalDatum relabels the values
 * without moving them.
 */
package hec.io;

import hec.data.IVerticalDatum;
import hec.data.VerticalDatumException;

/**
 * Paired data with elevations that carries its vertical datum info and can move its values
 * between datums.
 */
public class PairedDataContainerVertDatum extends PairedDataContainer implements IVerticalDatum
{
  private static final long serialVersionUID = 1L;

  VerticalDatumInfo _vdi = new VerticalDatumInfo();

  public PairedDataContainerVertDatum()
  {
  }

  @Override
  public void clone(DataContainer dc)
  {
    super.clone(dc);
    // The target receives _vdi.clone() after the superclass has copied the ordinates, so the
    // copied values and their datum travel together.
    if (dc instanceof PairedDataContainerVertDatum)
    {
      ((PairedDataContainerVertDatum) dc)._vdi = _vdi.clone();
    }
  }

  @Override
  public String getNativeVerticalDatum() throws VerticalDatumException
  {
    _vdi.check();
    return _vdi._nativeDatum;
  }

  @Override
  public String getCurrentVerticalDatum() throws VerticalDatumException
  {
    _vdi.check();
    return _vdi._currentDatum;
  }

  @Override
  public boolean isCurrentVerticalDatumEstimated() throws VerticalDatumException
  {
    return _vdi.isEstimated(getCurrentVerticalDatum());
  }

  @Override
  public boolean toNativeVerticalDatum() throws VerticalDatumException
  {
    return toVerticalDatum(getNativeVerticalDatum());
  }

  @Override
  public boolean toNGVD29() throws VerticalDatumException
  {
    return toVerticalDatum(NGVD29);
  }

  @Override
  public boolean toNAVD88() throws VerticalDatumException
  {
    return toVerticalDatum(NAVD88);
  }

  /**
   * Moves the values to the datum; false if they are in it already.
   */
  @Override
  public boolean toVerticalDatum(String datum) throws VerticalDatumException
  {
    String d = VerticalDatumInfo.normalize(datum);
    // Reading the current datum runs _vdi.check before any ordinate is shifted, so an exception
    // there leaves the values untouched.
    if (d.equals(getCurrentVerticalDatum()))
    {
      return false;
    }
    // the elevation ordinates move: x where the x parameter is an elevation, the curves where y is
    boolean xElev = TimeSeriesContainerVertDatum.isCorrectParameter(xparameter);
    // The curves shift when y is an elevation or when x is not, so data where neither parameter
    // passes is still treated as y elevations; when both pass, both axes move.
    boolean yElev = TimeSeriesContainerVertDatum.isCorrectParameter(yparameter) || !xElev;
    if (xElev)
    {
      // Only the first numberOrdinates values are shifted, in x units; the y curves get their own
      // shift in y units.
      VerticalDatumInfo.shift(xOrdinates, numberOrdinates, _vdi.shiftTo(d, xunits));
    }
    if (yElev && yOrdinates != null)
    {
      double shift = _vdi.shiftTo(d, yunits);
      for (double[] curve : yOrdinates)
      {
        VerticalDatumInfo.shift(curve, numberOrdinates, shift);
      }
    }
    // Recorded last, so a shift that throws does not mark the values as converted.
    _vdi._currentDatum = d;
    return true;
  }

  @Override
  public boolean forceVerticalDatum(String datum) throws VerticalDatumException
  {
    _vdi.check();
    // Only the label changes: no ordinate moves.
    _vdi._currentDatum = VerticalDatumInfo.normalize(datum);
    return true;
  }

  @Override
  public double getCurrentOffset() throws VerticalDatumException
  {
    return _vdi.offsetTo(getCurrentVerticalDatum());
  }

  @Override
  public double getCurrentOffset(String units) throws VerticalDatumException
  {
    return _vdi.inUnits(getCurrentOffset(), units);
  }

  @Override
  public double getNGVD29Offset() throws VerticalDatumException
  {
    return _vdi.offsetOrZero(NGVD29);
  }

  @Override
  public double getNGVD29Offset(String units) throws VerticalDatumException
  {
    return _vdi.inUnits(getNGVD29Offset(), units);
  }

  @Override
  public double getNAVD88Offset() throws VerticalDatumException
  {
    return _vdi.offsetOrZero(NAVD88);
  }

  @Override
  public double getNAVD88Offset(String units) throws VerticalDatumException
  {
    return _vdi.inUnits(getNAVD88Offset(), units);
  }

  @Override
  public boolean isNGVD29OffsetEstimated() throws VerticalDatumException
  {
    return _vdi.isEstimated(NGVD29);
  }

  @Override
  public boolean isNAVD88OffsetEstimated() throws VerticalDatumException
  {
    return _vdi.isEstimated(NAVD88);
  }

  @Override
  public String getVerticalDatumInfo() throws VerticalDatumException
  {
    _vdi.check();
    return _vdi._xml;
  }

  @Override
  public void setVerticalDatumInfo(String xmlStr) throws VerticalDatumException
  {
    _vdi.parse(xmlStr);
  }
}
