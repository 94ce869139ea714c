package hec.dataexchange.services.io;

import java.io.Serializable;

/**
 * Reads a time series kept in some form: times in milliseconds, values, qualities (null for none),
 * units and id. Each answers null for data of another form.
 */
public interface TimeSeriesAdapter extends DataAdapter
{
  long[] getLongTimes(Serializable data);

  int[] getQuality(Serializable data);

  double[] getValues(Serializable data);

  String getId(Serializable data);

  String getUnits(Serializable data);
}
