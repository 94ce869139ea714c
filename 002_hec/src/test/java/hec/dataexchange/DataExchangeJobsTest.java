/*
 * Runs data exchange end to end against temporary DSS files, an in-process SMTP listener and the
 * test database. A forecast callable copies a window between DSS stores and mails a notice; a
 * broker flags a realtime set whose source was written; forecast extract and post move data
 * between the database and the forecast DSS file, once per run; and a JMS map message is decoded
 * into a status message. Configurations come from XML strings through conf() or from files under a
 * workspace's shared folder, and each process gets its DSS manager, and the database where needed,
 * through an initialize map before it runs.
 */
package hec.dataexchange;

import static org.junit.Assert.*;

import hec.csinterface.DSSManager;
import hec.data.Units;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.dataexchange.model.CwmsDxForecastExtract;
import hec.dataexchange.model.CwmsDxForecastPost;
import hec.dataexchange.services.engine.BatchProcess;
import hec.db.DataAccessFactory;
import hec.db.TimeSeriesDaoTest;
import hec.forecast.ForecastHost;
import hec.lang.TimeStep;
import hec.model.IForecast;
import hec.model.RunTimeWindow;
import hec.dataexchange.io.DssFileManagerDxBroker;
import hec.dataexchange.jms.StatusLastProcessedTimeUpdated;
import hec.dataexchange.model.DxForecastCallable;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.engine.DxEngine;
import hec.dataexchange.services.factories.DataExchangeConfigurationFactory;
import hec.dataexchange.services.factories.DataExchangeFactoryUtil;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.jms.GenericMessage;
import hec.server.DSSFileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.jms.MapMessage;

import org.jdom.input.SAXBuilder;
import org.junit.Test;

/**
 * The data exchange: a forecast exchange run with its mail action, DSS change detection for a
 * realtime set, and status messages decoded from JMS map messages.
 */
public class DataExchangeJobsTest
{
	/**
	 * Template for one set with one mapping between two stores. Its arguments are the set id,
	 * extra set attributes, the two store ids and the two pathnames; %3$s and %4$s reuse the store
	 * ids, while the plain %s after them keep counting from the fifth argument, so the pathnames
	 * land there.
	 */
	private static final String SET = "<dataexchange-set id='%s'%s><datastore-ref id='%s'/><datastore-ref id='%s'/><ts-mapping-set>"
		+ "<ts-mapping><ts datastore-id='%3$s' dss-type='INST-VAL' timezone='UTC'>%s</ts><ts datastore-id='%4$s' dss-type='INST-VAL' timezone='UTC'>%s</ts></ts-mapping>"
		+ "</ts-mapping-set></dataexchange-set>";

	/**
	 * Wraps the fragments in a dataexchange-configuration root and builds the configuration
	 * through the factory utility, keyed by dataexchange/configuration/ plus the root element's
	 * name.
	 */
	private static DataExchangeConfiguration conf(String xml) throws Exception
	{
		org.jdom.Element root = new SAXBuilder().build(new StringReader("<dataexchange-configuration>" + xml + "</dataexchange-configuration>")).getRootElement();
		return new DataExchangeFactoryUtil<DataExchangeConfiguration, DataExchangeConfigurationFactory>(DataExchangeConfiguration.class,
			DataExchangeConfigurationFactory.class).buildInstanceByPath("dataexchange/configuration/" + root.getName(), root);
	}

	private static String store(String id, String file)
	{
		return "<datastore type='dssfile' id='" + id + "'><dss-filepath>" + file + "</dss-filepath></datastore>";
	}

	/**
	 * Writes n hourly values 100, 101, ... from the given time on 01Mar2020; the end is start plus
	 * 60 (n - 1) minutes, so 24 values from 0100 end 23 hours later. The write must report status
	 * 0.
	 */
	private static void write(DSSManager dss, String file, String path, String start, int n) throws Exception
	{
		DSSIdentifier id = new DSSIdentifier(file, path);
		HecTime s = new HecTime("01Mar2020", start), e = new HecTime(s);
		e.add(60 * (n - 1));
		id.setTimeWindow(s, e);
		double[] v = new double[n];
		for (int i = 0; i < n; i++)
			v[i] = 100 + i;
		assertEquals(0, dss.write(id, v, n, true, false));
	}

	/** Answers one SMTP session and keeps what was said. */
	private static StringBuilder mailServer(ServerSocket server)
	{
		// The caller gets this same builder while the listener thread fills it, so both sides lock
		// on it; one connection is accepted, and the thread ends after QUIT or a closed stream.
		StringBuilder said = new StringBuilder();
		new Thread(() -> {
			try (Socket c = server.accept())
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
				PrintWriter out = new PrintWriter(c.getOutputStream(), true);
				out.print("220 test\r\n");
				out.flush();
				// Every line is recorded, message body included; body lines after DATA that match
				// no command get no reply until the lone "." closes the message.
				for (String l; (l = in.readLine()) != null && !l.equals("QUIT");)
				{
					synchronized (said)
					{
						said.append(l).append('\n');
					}
					// The EHLO reply is two lines, the second offering AUTH PLAIN, so a sender
					// given a user and password may authenticate and gets 235.
					String reply = l.startsWith("EHLO") ? "250-test\r\n250 AUTH PLAIN" : l.startsWith("AUTH") ? "235 ok"
						: l.equals("DATA") ? "354 go" : l.equals(".") ? "250 stored" : l.startsWith("MAIL") || l.startsWith("RCPT") || l.startsWith("HELO") ? "250 ok" : null;
					if (reply != null)
					{
						out.print(reply + "\r\n");
						out.flush();
					}
				}
				out.print("221 bye\r\n");
				out.flush();
			}
			catch (Exception e)
			{
			}
		}).start();
		return said;
	}

	@Test
	public void forecastExchangeCopiesTheWindowAndSendsItsMail() throws Exception
	{
		File dir = Files.createTempDirectory("dx").toFile();
		DSSManager dss = new DSSFileManager(0);
		// Master holds hourly values from 100 at 0100 to 123 at 0000 the next day.
		write(dss, new File(dir, "master.dss").getPath(), "/KEYS/KEYS/FLOW//1HOUR/OBS/", "0100", 24);
		// Port 0 lets the system choose a free port, which the email action is then given.
		ServerSocket smtp = new ServerSocket(0);
		StringBuilder mail = mailServer(smtp);
		DxForecastCallable callable = new DxForecastCallable();
		callable.setDataExchangeConfiguration(conf(store("master", "master.dss") + store("forecast-dss", "x.dss")
			+ String.format(SET, "extract", "", "master", "forecast-dss", "/KEYS/KEYS/FLOW//1HOUR/OBS/", "/KEYS/KEYS/FLOW//1HOUR/FC/")
			+ "<post-exchange><email host='127.0.0.1' port='" + smtp.getLocalPort() + "' user='joe' password='pw' from='dx@localhost'>"
			+ "<to>fc@localhost</to><subject>extract done</subject><body>fc2 extracted</body></email></post-exchange>"));
		callable.setDefaultStartDate(new Date(new HecTime("01Mar2020", "1200").getTimeInMillis(0)));
		callable.setDefaultEndDate(new Date(new HecTime("01Mar2020", "1800").getTimeInMillis(0)));
		callable.setForecastName("fc2");
		callable.setForecastDirectory(new File(dir, "fc2").getPath());
		callable.setWatershedDir(dir.getPath());
		Map<Object, Object> init = new HashMap<>();
		init.put(DSSManager.class, dss);
		callable.initialize(init);
		// The result maps each set id to its statistics; the extract set must report one mapping
		// exchanged and one written.
		assertTrue(callable.call().get("extract").getHeaderString().contains("Mappings exchanged: 1, written: 1"));

		// The forecast store is read back from forecast.dss in the forecast directory, not from
		// the x.dss path given for it.
		DSSIdentifier id = new DSSIdentifier(new File(dir, "fc2/forecast.dss").getPath(), "/KEYS/KEYS/FLOW//1HOUR/FC/");
		id.setTimeWindow(new HecTime("01Mar2020", "0000"), new HecTime("02Mar2020", "0000"));
		TimeSeriesContainer fc = dss.readTS(id, true);
		// 1200 to 1800 hourly is 7 values, the first being master's value at 1200: 100 + 11 = 111.
		assertEquals(7, fc.numberValues);
		assertEquals(111, fc.values[0], 0);
		// Read under the builder's lock, since the listener thread appends to it.
		synchronized (mail)
		{
			assertTrue(mail.toString(), mail.indexOf("RCPT TO:<fc@localhost>") >= 0 && mail.indexOf("Subject: extract done") >= 0);
		}
		smtp.close();
	}

	@Test
	public void brokerFlagsTheRealtimeRecordsWritten() throws Exception
	{
		File dir = Files.createTempDirectory("dx").toFile();
		DSSManager dss = new DSSFileManager(0);
		String gage = new File(dir, "gage.dss").getPath();
		DataExchangeConfiguration conf = conf(store("gage", gage) + store("archive", new File(dir, "archive.dss").getPath())
			+ String.format(SET, "rt", " realtime-source-id='gage'", "gage", "archive", "/KEYS/KEYS/STAGE//1HOUR/RAW/", "/KEYS/KEYS/STAGE//1HOUR/ARC/"));
		conf.getDataStore("gage").setUrl(dss.getServerUrl());
		// A second is taken off so the time handed to DxEngine lies before the write below,
		// leaving a margin for the last-update check.
		long before = System.currentTimeMillis() - 1000;
		// Six hourly values, 0100 to 0600, under a pathname whose D part names the block date,
		// while the mapping's pathname leaves D empty.
		write(dss, gage, "/KEYS/KEYS/STAGE/01MAR2020/1HOUR/RAW/", "0100", 6);
		DssFileManagerDxBroker broker = new DssFileManagerDxBroker();
		Map<Object, Object> init = new HashMap<>();
		init.put(DSSManager.class, dss);
		init.put(DataExchangeConfiguration.class, conf);
		init.put(DxEngine.class, new DxEngine(before));
		broker.initialize(init);
		// updateTimeWindows must flag the mapping, end the set's window at the last value written,
		// 0600, and stamp a last update newer than before.
		broker.updateTimeWindows();
		MappingSet mappings = conf.getDataExchangeSet(null, "rt").getMappingSet();
		assertTrue(mappings.get(0).isExchangeData());
		assertEquals(new HecTime("01Mar2020", "0600").getTimeInMillis(0), conf.getDataExchangeSet(null, "rt").getTimeWindow().getEndTime());
		assertTrue(conf.getDataExchangeSet(null, "rt").getLastUpdate().getTime() > before);
	}

	/** Hands the exchange the local DSS manager and the test database, as a signed-in server suite would. */
	private static BatchProcess initialized(BatchProcess process, DataAccessFactory db) throws Exception
	{
		// The map is keyed by class; the last test passes a null factory, as its configuration has
		// no database store.
		Map<Object, Object> init = new HashMap<>();
		init.put(DSSManager.class, new DSSFileManager(0));
		init.put(DataAccessFactory.class, db);
		process.initialize(init);
		return process;
	}

	@Test
	public void forecastExtractsFromAndPostsItsRunsToTheDatabase() throws Exception
	{
		DataAccessFactory db = TimeSeriesDaoTest.connect();
		long t0 = new HecTime("01Mar2020", "0000").getTimeInMillis(0);
		long[] times = new long[24];
		for (int i = 0; i < 24; i++)
			times[i] = t0 + i * 3600000L;
		// Stores 24 hourly observations valued 500 plus the hour, so 0300 holds 503 and 0600 holds
		// 506.
		db.getTimeSeriesDao().storeTimeSeriesData(new DataSetTx(new DescriptionTx("TST", "DbTestDx.Flow.Inst.1Hour.0.Obs"), times,
			Arrays.stream(times).mapToDouble(t -> 500 + (t - t0) / 3600000L).toArray(), new Units("cfs"), null), DataSetTx.REPLACE_ALL, false);
		File ws = Files.createTempDirectory("fc").toFile();
		new File(ws, "shared").mkdirs();
		// Both configurations share the database store for office TST and the forecast DSS store;
		// they are written under shared/ as extract-configuration.xml and post-configuration.xml,
		// which the extract and post below are expected to read.
		String db1 = "<datastore type='cwms' id='db' office-id='TST'/>", dss1 = store("forecast dss", "forecast.dss");
		Files.write(new File(ws, "shared/extract-configuration.xml").toPath(), ("<dataexchange-configuration>" + db1 + dss1
			+ "<dataexchange-set id='primary extract'><datastore-ref id='db'/><datastore-ref id='forecast dss'/><ts-mapping-set><ts-mapping>"
			+ "<ts datastore-id='db'>DbTestDx.Flow.Inst.1Hour.0.Obs</ts><ts datastore-id='forecast dss' dss-type='INST-VAL' timezone='UTC'>"
			+ "/KEYS/KEYS/FLOW//1HOUR/OBS/</ts></ts-mapping></ts-mapping-set></dataexchange-set></dataexchange-configuration>").getBytes());
		// The F part and the database version's $ALTERNATIVENAME stand for the run, so RUN1 and
		// RUN2 must land in versions RUN1 and RUN2.
		Files.write(new File(ws, "shared/post-configuration.xml").toPath(), ("<dataexchange-configuration>" + dss1 + db1
			+ "<dataexchange-set id='post'><datastore-ref id='forecast dss'/><datastore-ref id='db'/><ts-mapping-set><ts-mapping>"
			+ "<ts datastore-id='forecast dss' dss-type='INST-VAL' timezone='UTC'>/KEYS/KEYS/FLOW//1HOUR/%%/</ts>"
			+ "<ts datastore-id='db'>DbTestDx.Flow.Inst.1Hour.0.$ALTERNATIVENAME</ts></ts-mapping></ts-mapping-set></dataexchange-set></dataexchange-configuration>").getBytes());
		ForecastHost host = new ForecastHost(ws.getPath());
		// Start 0900, end 1500, lookback 0600, hourly, with runs RUN1 and RUN2.
		IForecast forecast = host.newForecast("fc", new RunTimeWindow(new HecTime("01Mar2020", "0900"), new HecTime("01Mar2020", "1500"),
			new HecTime("01Mar2020", "0600")), 1, TimeStep.HOUR_INCREMENT, "RUN1", "RUN2");
		TimeZone utc = TimeZone.getTimeZone("UTC");
		// The subclass only wraps each batch process so it gets the DSS manager and this database;
		// checked exceptions are rethrown unchecked because the override declares none.
		new CwmsDxForecastExtract(host, host, forecast, utc) {
			protected BatchProcess getBatchProcess(DataExchangeConfiguration c, String o, String set, String dest, long s, long e) {
				try { return initialized(super.getBatchProcess(c, o, set, dest, s, e), db); } catch (Exception x) { throw new RuntimeException(x); }
			}
		}.call();
		DSSIdentifier id = new DSSIdentifier(forecast.getForecastDSSFilename(), "/KEYS/KEYS/FLOW//1HOUR/OBS/");
		id.setTimeWindow(new HecTime("01Mar2020", "0000"), new HecTime("02Mar2020", "0000"));
		TimeSeriesContainer extracted = new DSSFileManager(0).readTS(id, true);
		assertEquals(9, extracted.numberValues); // three steps before the lookback to two after the start
		assertEquals(503, extracted.values[0], 0);

		double[] obs = extracted.values;
		// Writes each run as the extracted observations plus 1000 times the run number, under F
		// part RUN1 or RUN2 in the same forecast file.
		for (int run = 1; run <= 2; run++)
		{
			final int add = 1000 * run;
			extracted.fullName = "/KEYS/KEYS/FLOW//1HOUR/RUN" + run + "/";
			extracted.values = Arrays.stream(obs).map(v -> v + add).toArray();
			new DSSFileManager(0).write(extracted);
		}
		// The earliest value posted for each run must be its 0600 value, 506 + 1000 · run, so the
		// three extracted hours before the lookback are not posted.
		new CwmsDxForecastPost(host, host, forecast, utc, Arrays.asList("RUN1", "RUN2")) {
			protected BatchProcess getBatchProcess(DataExchangeConfiguration c, String o, String set, String dest, long s, long e) {
				try { return initialized(super.getBatchProcess(c, o, set, dest, s, e), db); } catch (Exception x) { throw new RuntimeException(x); }
			}
		}.call();
		for (int run = 1; run <= 2; run++) // each run posted from the lookback time
			assertEquals(1000 * run + 506, db.getTimeSeriesDao().retrieveDataSetTx(new DataSetTxTemplate(
				new DescriptionTx("TST", "DbTestDx.Flow.Inst.1Hour.0.RUN" + run), t0, t0 + 86400000L)).getValues()[0], 0);
	}

	@Test
	public void postMapsAnEmptyFPartOnceForAllRuns() throws Exception
	{
		File ws = Files.createTempDirectory("fc").toFile();
		new File(ws, "shared").mkdirs();
		// The post set maps a source pathname with an empty F part to version FC in master.dss.
		Files.write(new File(ws, "shared/post-configuration.xml").toPath(), ("<dataexchange-configuration>" + store("forecast dss", "forecast.dss")
			+ store("master", new File(ws, "master.dss").getPath()) + String.format(SET, "post", "", "forecast dss", "master", "/KEYS/KEYS/FLOW//1HOUR//",
			"/KEYS/KEYS/FLOW//1HOUR/FC/") + "</dataexchange-configuration>").getBytes());
		ForecastHost host = new ForecastHost(ws.getPath());
		IForecast forecast = host.newForecast("fc", new RunTimeWindow(new HecTime("01Mar2020", "0900"), new HecTime("01Mar2020", "1500"),
			new HecTime("01Mar2020", "0600")), 1, TimeStep.HOUR_INCREMENT, "RUN1", "RUN2");
		// Ten hourly values from 0600 under that empty F part in the forecast file.
		write(new DSSFileManager(0), forecast.getForecastDSSFilename(), "/KEYS/KEYS/FLOW//1HOUR//", "0600", 10);
		String stats = new CwmsDxForecastPost(host, host, forecast, TimeZone.getTimeZone("UTC"), Arrays.asList("RUN1", "RUN2")) {
			protected BatchProcess getBatchProcess(DataExchangeConfiguration c, String o, String set, String dest, long s, long e) {
				try { return initialized(super.getBatchProcess(c, o, set, dest, s, e), null); } catch (Exception x) { throw new RuntimeException(x); }
			}
		}.call().get("post").getHeaderString();
		// Two runs are named, yet the empty F part must be exchanged once, not once per run.
		assertTrue(stats, stats.contains("Mappings exchanged: 1, written: 1"));
	}

	@Test
	public void statusMessageDecodedFromItsMapMessage() throws Exception
	{
		Map<String, Object> fields = new HashMap<>();
		fields.put(GenericMessage.TYPE, "Status");
		fields.put(GenericMessage.SUB_TYPE, "LastProcessedTimeUpdated");
		fields.put("set_id", "rt");
		fields.put("last_processed", 1583024400000L);
		// A dynamic proxy stands in for MapMessage: getString and getLong answer from the fields
		// map, and the handler gives null for every other method.
		MapMessage message = (MapMessage) Proxy.newProxyInstance(MapMessage.class.getClassLoader(), new Class[] {MapMessage.class},
			(p, m, a) -> m.getName().equals("getString") ? (String) fields.get(a[0]) : m.getName().equals("getLong") ? fields.get(a[0]) : null);
		// create must return the class matching the type and subtype fields, with the set id and
		// time carried through unchanged.
		GenericMessage decoded = GenericMessage.create(message);
		assertTrue(decoded.getClass().getName(), decoded instanceof StatusLastProcessedTimeUpdated);
		assertEquals("rt", ((StatusLastProcessedTimeUpdated) decoded).getSetId());
		assertEquals(1583024400000L, ((StatusLastProcessedTimeUpdated) decoded).getLastProcessedTime());
	}
}
