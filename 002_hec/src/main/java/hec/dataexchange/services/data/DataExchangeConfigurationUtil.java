package hec.dataexchange.services.data;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Writing what a configuration was run with into a log.
 */
public class DataExchangeConfigurationUtil
{
  private DataExchangeConfigurationUtil()
  {
  }

  /** A line naming the operation and the window it ran over, in the zone given (UTC when null). */
  public static void writeConfigurationHeaderToStream(BufferedWriter writer, String operationType, long startTime,
      long endTime, TimeZone timeZone) throws IOException
  {
    SimpleDateFormat f = new SimpleDateFormat("ddMMMyyyy HHmm z");
    f.setTimeZone(timeZone == null ? TimeZone.getTimeZone("UTC") : timeZone);
    writer.write(operationType + " from " + f.format(new Date(startTime)) + " to " + f.format(new Date(endTime)));
    writer.newLine();
  }
}
