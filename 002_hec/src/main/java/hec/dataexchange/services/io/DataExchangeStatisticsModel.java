/*
 * Collects the results of one exchange run: each mapping's exchange, read and write outcome, the
 * read errors as separate entries, and the configured time window. DAOs add to it while reading
 * and writing. The report methods then give a header summary and one line per exchange and per
 * error.
 */
package hec.dataexchange.services.io;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * What an exchange of a set did: the mappings exchanged (values read, written or why not) and the
 * errors met, with the time window configured.
 */
public class DataExchangeStatisticsModel implements Serializable
{
  private static final long serialVersionUID = 1L;
  private final String _setId;
  private final TimeZone _timeZone;
  private final List<MappedDataExchange> _exchanges = new ArrayList<MappedDataExchange>();
  private final List<MappedDataError> _errors = new ArrayList<MappedDataError>();
  /**
   * Long.MIN_VALUE means not set; both bounds must be set for the header to show a window.
   */
  private long _startConfigTime = Long.MIN_VALUE;
  private long _endConfigTime = Long.MIN_VALUE;

  public DataExchangeStatisticsModel(String setId, TimeZone timeZone)
  {
    _setId = setId;
    // With no zone given, window times are reported in UTC.
    _timeZone = timeZone == null ? TimeZone.getTimeZone("UTC") : timeZone;
  }

  public void add(MappedDataExchange exchange)
  {
    _exchanges.add(exchange);
  }

  public void add(MappedDataError error)
  {
    _errors.add(error);
  }

  public List<MappedDataError> getErrors()
  {
    return _errors;
  }

  public TimeZone getTimeZone()
  {
    return _timeZone;
  }

  public void setStartConfigTime(long time)
  {
    _startConfigTime = time;
  }

  public void setEndConfigTime(long time)
  {
    _endConfigTime = time;
  }

  /** Set, window (when set), mappings exchanged and written, values and errors. */
  public String getHeaderString()
  {
    // Values are summed over every exchange, written or not: three exchanges with counts 10, 0 and
    // 5, two written, give "Mappings exchanged: 3, written: 2, values: 15".
    int written = 0;
    int values = 0;
    for (MappedDataExchange x : _exchanges)
    {
      if (x.isDataWritten())
        written++;
      values += x.getValueCount();
    }
    StringBuilder sb = new StringBuilder("Data exchange set: ").append(_setId).append('\n');
    if (_startConfigTime != Long.MIN_VALUE && _endConfigTime != Long.MIN_VALUE)
    {
      // Prints day, abbreviated month, four-digit year, hours and minutes with no separator, then
      // the zone name, all in the model's zone.
      SimpleDateFormat f = new SimpleDateFormat("ddMMMyyyy HHmm z");
      f.setTimeZone(_timeZone);
      sb.append("Time window: ").append(f.format(new Date(_startConfigTime))).append(" to ")
          .append(f.format(new Date(_endConfigTime))).append('\n');
    }
    sb.append("Mappings exchanged: ").append(_exchanges.size()).append(", written: ").append(written)
        .append(", values: ").append(values).append(", errors: ").append(_errors.size()).append('\n');
    return sb.toString();
  }

  public void writeHeaderToStream(BufferedWriter writer) throws IOException
  {
    writer.write(getHeaderString());
  }

  /** One line per mapping (source, destination, values, result), then one per error. */
  public void writeBodyToStream(BufferedWriter writer) throws IOException
  {
    // Exchanges are listed in the order DAOs added them, then errors; a write error's message is
    // shown in parentheses after "not written".
    for (MappedDataExchange x : _exchanges)
    {
      writer.write(x.getSourceTimeSeries().getDataId() + " -> " + x.getDestinationTimeSeries().getDataId() + ": "
          + x.getValueCount() + " values, " + (x.isDataWritten() ? "written" : "not written")
          + (x.getDataWriteError() == null ? "" : " (" + x.getDataWriteError() + ")"));
      // Body lines end with the platform line separator, while header lines end with '\n'.
      writer.newLine();
    }
    for (MappedDataError e : _errors)
    {
      writer.write("Error: " + e.getMessage());
      writer.newLine();
    }
  }
}
