/*
 * Presents a DataSetTx as a TimeSeriesAdapter, pulling times, values, quality, id, units, DSS
 * type, interval and parameter out of the data set or its description. Every method first checks
 * that the Serializable it gets is a DataSetTx and returns null (or -1 for the interval) when it
 * is not. No state is kept, so the methods can be called in any order.
 */
package hec.dataexchange.io;

import hec.data.Interval;
import hec.data.ParameterType;
import hec.data.Units;
import hec.data.tx.DSSTimeSeries;
import hec.data.tx.DataSetTx;
import hec.data.tx.DescriptionTx;
import hec.data.tx.QualityTx;
import hec.dataexchange.services.io.TimeSeriesAdapter;

import java.io.Serializable;

/**
 * dataExchange interface to data store data.<br>
 */
public class DataSetTxDataAdapter implements TimeSeriesAdapter
  {

  public DataSetTxDataAdapter()
    {
    super();
    }

  @Override
  public long[] getLongTimes(Serializable data)
    {
    // instanceof is false for null, so a null argument also returns null here and in each method
    // below.
    if (!(data instanceof DataSetTx))
      return null;
    DataSetTx dstx = (DataSetTx)data;
    return dstx.getTimes();
    }

  @Override
  public int[] getQuality(Serializable data)
    {
    if (!(data instanceof DataSetTx))
      return null;
    DataSetTx dstx = (DataSetTx)data;
    QualityTx qual = dstx.getQualityTx();
    // A data set with no quality attached gives null rather than an empty array.
    if (qual == null)
      return null;
    return qual.getIntQuality();
    }

  @Override
  public double[] getValues(Serializable data)
    {
    if (!(data instanceof DataSetTx))
      return null;
    DataSetTx dstx = (DataSetTx)data;
    return dstx.getValues();
    }

  @Override
  public String getId(Serializable data)
    {
    if (!(data instanceof DataSetTx))
      return null;
    DataSetTx dstx = (DataSetTx)data;
    DescriptionTx descriptionTx = dstx.getDescriptionTx();
    // The id is the description's string form.
    return descriptionTx.toString();
    }

  @Override
  public String getUnits(Serializable data)
    {
    if (!(data instanceof DataSetTx))
      return null;
    DataSetTx dstx = (DataSetTx)data;
    Units units = dstx.getUnits();
    return units.toString();
    }

  public String getDssType(Serializable data)
    {
    if (!(data instanceof DataSetTx))
      return null;
    DataSetTx dstx = (DataSetTx)data;
    DescriptionTx descriptionTx = dstx.getDescriptionTx();
    ParameterType parameterType = descriptionTx.getParameterType();
    // DSSTimeSeries derives the DSS type from the parameter together with its parameter type.
    return DSSTimeSeries.getDSSType(descriptionTx.getParameter(), parameterType);
    }

    public int getIntervalMinutes(Serializable data)
    {
    // An int cannot be null, so -1 marks an argument that is not a DataSetTx.
    if (!(data instanceof DataSetTx))
      return -1;
    DataSetTx dstx = (DataSetTx)data;
    DescriptionTx descriptionTx = dstx.getDescriptionTx();
    Interval interval = descriptionTx.getInterval();
    return interval.getMinutes();
      }

  public String getParameter(Serializable data)
    {
    if (!(data instanceof DataSetTx))
      return null;
    DataSetTx dstx = (DataSetTx)data;
    DescriptionTx descriptionTx = dstx.getDescriptionTx();
    return descriptionTx.getParameterId();
    }

  }
