/*
 * Reads the times, values, quality codes and descriptive fields of a DataSetTx that arrives as a
 * plain Serializable, so callers working through the TimeSeriesAdapter interface can get at time
 * series parts without knowing the concrete type. Each method does its own instanceof check and
 * returns null when handed anything else. The one exception is the interval, which returns -1
 * instead. Otherwise a method reads one item from the data set or from its DescriptionTx, and no
 * state is kept between calls.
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
    if (!(data instanceof DataSetTx))
      return null;
    DataSetTx dstx = (DataSetTx)data;
    long[] times = dstx.getTimes();
    return times;
    }

  @Override
  public int[] getQuality(Serializable data)
    {
    if (!(data instanceof DataSetTx))
      return null;
    DataSetTx dstx = (DataSetTx)data;
    QualityTx qual = dstx.getQualityTx();
    // A data set without a QualityTx yields null rather than an empty array, so callers must treat
    // null quality as absent.
    if (qual == null)
      return null;
    int[] quality = qual.getIntQuality();
    return quality;
    }

  @Override
  public double[] getValues(Serializable data)
    {
    if (!(data instanceof DataSetTx))
      return null;
    DataSetTx dstx = (DataSetTx)data;
    double[] values = dstx.getValues();
    return values;
    }

  @Override
  public String getId(Serializable data)
    {
    if (!(data instanceof DataSetTx))
      return null;
    DataSetTx dstx = (DataSetTx)data;
    DescriptionTx descriptionTx = dstx.getDescriptionTx();
    // The identifier is the text form of the whole description, not one field of it.
    String string = descriptionTx.toString();
    return string;
    }

  @Override
  public String getUnits(Serializable data)
    {
    if (!(data instanceof DataSetTx))
      return null;
    DataSetTx dstx = (DataSetTx)data;
    Units units = dstx.getUnits();
    String string = units.toString();
    return string;
    }

  public String getDssType(Serializable data)
    {
    if (!(data instanceof DataSetTx))
      return null;
    DataSetTx dstx = (DataSetTx)data;
    DescriptionTx descriptionTx = dstx.getDescriptionTx();
    ParameterType parameterType = descriptionTx.getParameterType();
    // The DSS type string is derived from both the parameter and its parameter type rather than
    // read from the data set.
    String dssTypeString = DSSTimeSeries.getDSSType(descriptionTx.getParameter(), parameterType);
    return dssTypeString;
    }

    public int getIntervalMinutes(Serializable data)
    {
    // -1 signals a non-DataSetTx input here, since an int cannot be null.
    if (!(data instanceof DataSetTx))
      return -1;
    DataSetTx dstx = (DataSetTx)data;
    DescriptionTx descriptionTx = dstx.getDescriptionTx();
    Interval interval = descriptionTx.getInterval();
    int minutes = interval.getMinutes();
    return minutes;
      }

  public String getParameter(Serializable data)
    {
    if (!(data instanceof DataSetTx))
      return null;
    DataSetTx dstx = (DataSetTx)data;
    DescriptionTx descriptionTx = dstx.getDescriptionTx();
    String parameter = descriptionTx.getParameterId();
    return parameter;
    }

  }
