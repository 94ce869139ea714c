package hec.examples;

import hec.dataexchange.gui.PostJDialog;
import hec.dataexchange.model.CwmsDxForecastExtract;
import hec.forecast.ForecastHost;
import hec.heclib.util.HecTime;
import hec.lang.TimeStep;
import hec.login.ServerSuiteUtil;
import hec.model.IForecast;
import hec.model.RunTimeWindow;

import java.util.Arrays;
import java.util.TimeZone;

/**
 * The forecast data exchange on the database: logs in to the server suite (whose DSS file manager
 * and database the exchange reaches), makes an hourly forecast of a workspace in the forecast host
 * stand-in, runs its extract (WORKSPACE/shared/extract-configuration.xml) into the forecast's DSS
 * file, then opens the Post Forecast Results dialog for its runs
 * (WORKSPACE/shared/post-configuration.xml). Closing the dialog ends the example.
 * <p>
 * Arguments: WORKSPACE FORECAST LOOKBACK START END RUN... (times such as "01Dec2025 0100").
 */
public class ForecastExchangeExample
{
	public static void main(String[] args) throws Exception
	{
		ServerSuiteUtil.login("ForecastExchangeExample", null);
		ForecastHost host = new ForecastHost(args[0]);
		RunTimeWindow window = new RunTimeWindow(new HecTime(args[3]), new HecTime(args[4]), new HecTime(args[2]));
		IForecast forecast = host.newForecast(args[1], window, 1, TimeStep.HOUR_INCREMENT, Arrays.copyOfRange(args, 5, args.length));
		TimeZone timeZone = TimeZone.getDefault();
		CwmsDxForecastExtract extract = new CwmsDxForecastExtract(host, host, forecast, timeZone);
		if (extract.getSharedDxConfExists())
			forecast.printMessage(extract.call().get(CwmsDxForecastExtract.PRIMARY_EXTRACT).getHeaderString());
		PostJDialog dialog = new PostJDialog(null, host, host, forecast, timeZone);
		dialog.setVisible(true);
		System.exit(0);
	}
}
