/*
 * Starts a DssFileMgr in this VM on a free port and looks it up once by name over RMI, sharing
 * that stub and one temporary directory across all tests. Each test writes its own DSS file (a, b,
 * c, d/e, grid), so the tests don't depend on their order. They write and read time series and
 * paired data, rename, delete, undelete and squeeze records, and read the process status. They
 * also round-trip a DataSetTx under two replace modes and import an HDP grid.
 */
package hec.server;

import static org.junit.Assert.*;

import hec.csinterface.DSSManager;
import hec.data.tx.DataSetTx;
import hec.heclib.dss.HecDSSUtilitiesRemote;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.rmi.Naming;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The DSS file manager started as its launcher starts it, used by a client over RMI: time
 * series, paired data, record management, DataSetTx and HDP grid import.
 */
public class DssFileMgrOverRmiTest
{
	private static DSSManager dss;
	private static File dir;

	@BeforeClass
	public static void startServer() throws Exception
	{
		int port;
		// Opening a socket on port 0 yields a free port; the socket closes before the server binds
		// it.
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		RMIServer.setRmiPort(new String[] { "-p", String.valueOf(port) });
		new DssFileMgr(0);
		// The lookup name must match the one DssFileMgr binds itself under at this port.
		dss = (DSSManager)Naming.lookup("//127.0.0.1:" + port + "/DssFileManager");
		dir = Files.createTempDirectory("dssmgr").toFile();
	}

	@Test
	public void writeAndReadTimeSeriesOverRmi() throws Exception
	{
		String file = new File(dir, "a.dss").getPath();
		DSSIdentifier id = new DSSIdentifier(file, "/BASIN/LOC/FLOW//1HOUR/OBS/");
		// An hourly window from 0100 to 0400 holds four values, matching the four written.
		id.setTimeWindow(new HecTime("01Jan2020", "0100"), new HecTime("01Jan2020", "0400"));
		assertEquals(0, dss.write(id, new double[] { 1.5, 2.5, 3.5, 4.5 }, 4, true, false));

		TimeSeriesContainer tsc = dss.readTS(id, false);
		assertEquals(4, tsc.numberValues);
		// Index 2 is the third hour, 0300, written as 3.5.
		assertEquals(3.5, tsc.values[2], 1e-9);

		try
		{
			// This pathname has no time interval part, so it can't hold a time series; the
			// server's refusal reaches the client as a RemoteException.
			dss.write(new DSSIdentifier(file, "/BASIN/LOC/FLOW-CURVE///OBS/"), new double[] { 1 }, 1, true, false);
			fail("a paired-data pathname was written as a time series");
		}
		catch (java.rmi.RemoteException expected)
		{
		}
	}

	private static Vector<String> v(String... s)
	{
		return new Vector<String>(Arrays.asList(s));
	}

	@Test
	public void pairedDataAndRecordsOverRmi() throws Exception
	{
		String file = new File(dir, "b.dss").getPath();
		PairedDataContainer pd = new PairedDataContainer();
		pd.fileName = file;
		pd.fullName = "/B/LOC/STAGE-FLOW///R/";
		pd.xOrdinates = new double[] { 1, 2 };
		pd.yOrdinates = new double[][] { { 10, 40 } };
		pd.numberOrdinates = 2;
		pd.numberCurves = 1;
		assertEquals(0, dss.write(pd));
		// yOrdinates[0][1] is the second ordinate of the first curve, 40.
		assertEquals(40, dss.readPairedDataContainer(new DSSIdentifier(file, pd.fullName)).yOrdinates[0][1], 0);
		assertEquals(0, dss.renameRecords(file, v(pd.fullName), v("/B/NEW/STAGE-FLOW///R/")));
		// An empty pathname with a file name is used to list every record in the file.
		DSSIdentifier all = new DSSIdentifier(file, "");
		assertEquals("[/B/NEW/STAGE-FLOW///R/]", Arrays.toString(dss.getPathnameList(all, true)));
		assertEquals(0, dss.delete(file, v("/B/NEW/STAGE-FLOW///R/")));
		assertEquals(0, dss.getPathnameList(all, true).length);
		// Undelete can restore the record because delete only marked it; the search on B=NEW then
		// finds it again.
		assertEquals(0, dss.undelete(file, v("/B/NEW/STAGE-FLOW///R/")));
		assertEquals(1, dss.searchDSSPaths(all, "B=NEW").size());
		dss.delete(file, v("/B/NEW/STAGE-FLOW///R/"));
		// Squeeze drops records marked deleted, so the undelete that follows must fail with a
		// nonzero status.
		assertEquals(0, dss.squeeze(file));
		assertTrue("squeezed records are gone", dss.undelete(file, v("/B/NEW/STAGE-FLOW///R/")) != 0);
	}

	@Test
	public void processStatusOverRmi() throws Exception
	{
		String file = new File(dir, "d.dss").getPath();
		DSSIdentifier id = new DSSIdentifier(file, "/B/LOC/FLOW//1HOUR/OBS/");
		id.setTimeWindow(new HecTime("01Jan2020", "0100"), new HecTime("01Jan2020", "0200"));
		dss.write(id, new double[] { 5, 6 }, 2, true, false);
		// Copies every record of d.dss, one here, into e.dss.
		assertEquals(0, dss.copyRecordsFrom(file, new File(dir, "e.dss").getPath(), v(dss.getPathnameList(new DSSIdentifier(file, ""), true))));
		HecDSSUtilitiesRemote utilities = new HecDSSUtilitiesRemote(dss);
		utilities.setDSSFileName(file);
		int[] numberRecs = new int[1], currentRec = new int[1];
		utilities.getProcessStatus(numberRecs, currentRec);
		// numberRecs and currentRec are filled through one-element arrays; both are expected to be
		// 1 after the copy of one record.
		assertEquals("[1, 1]", Arrays.toString(new int[] { numberRecs[0], currentRec[0] }));
	}

	@Test
	public void dataSetTxOverRmi() throws Exception
	{
		String file = new File(dir, "c.dss").getPath();
		DSSIdentifier id = new DSSIdentifier(file, "/B/LOC/FLOW//1HOUR/OBS/");
		id.setTimeWindow(new HecTime("01Jan2020", "0100"), new HecTime("01Jan2020", "0200"));
		dss.write(id, new double[] { 5, 6 }, 2, true, false);
		// Both zones are UTC, so the millisecond bounds from HecTime match the stored hours.
		TimeZone utc = TimeZone.getTimeZone("UTC");
		DataSetTx d = dss.readDataSet(file, new HecTime("01Jan2020", "0100").getTimeInMillis(),
			new HecTime("01Jan2020", "0200").getTimeInMillis(), id.getDSSPath(), utc, utc);
		assertEquals("[5.0, 6.0]", Arrays.toString(d.getValues()));
		// REPLACE_ALL writes both values under the COPY pathname, so its second value reads back
		// as 6.
		dss.writeDataSet(file, d, null, "/B/LOC/FLOW//1HOUR/COPY/", "INST-VAL", utc, DataSetTx.REPLACE_ALL, true, null);
		id.setDSSPath("/B/LOC/FLOW//1HOUR/COPY/");
		assertEquals(6, dss.readTS(id, false).values[1], 0);
		d.getValues()[1] = TimeSeriesContainer.UNDEFINED_DOUBLE;
		// REPLACE_WITH_NON_MISSING skips the UNDEFINED_DOUBLE slot, so the stored 6 must survive.
		dss.writeDataSet(file, d, null, id.getDSSPath(), "INST-VAL", utc, DataSetTx.REPLACE_WITH_NON_MISSING, true, null);
		assertEquals("a missing value replaced a stored one", 6, dss.readTS(id, false).values[1], 0);
	}

	@Test
	public void hdpGridImport() throws Exception
	{
		// a 2 x 1 digital precipitation array product: levels 10 and 20 dBA (10 and 100 mm)
		byte[] b = new byte[160];
		// Each pair is a byte offset and a 16-bit value to place there.
		int[][] halfwords = { { 0, 81 }, { 18, -1 }, { 30, 81 }, { 20, 0 }, { 22, 35000 }, { 24, -2 },
			{ 26, -97000 }, { 40, 18263 }, { 44, 3600 }, { 62, 1000 }, { 110, 60 }, { 136, 17 }, { 142, 2 },
			{ 144, 1 }, { 146, 4 }, { 148, 0x010A }, { 150, 0x0114 } };
		for (int[] h : halfwords)
		{
			// Stored big-endian: high byte at the offset, low byte after it; the casts keep only
			// the low 16 bits of each value.
			b[h[0]] = (byte)(h[1] >> 8);
			b[h[0] + 1] = (byte)h[1];
		}
		File hdp = new File(dir, "dpa.hdp");
		try (FileOutputStream o = new FileOutputStream(hdp))
		{
			o.write(b);
		}
		String file = new File(dir, "grid.dss").getPath();
		// The import reports through the success field of its result rather than by throwing.
		assertTrue(dss.importToDSS(hdp.getPath(), 1, new DSSIdentifier(file, "/HRAP/KTLX/PRECIP///NEXRAD/"),
			"HRAP", false, null, null, "MM", 1).success);
		// The import fills the empty D and E parts of the pathname, so exactly one record with
		// both parts set is expected.
		assertEquals("[/HRAP/KTLX/PRECIP/31DEC2019:2400/01JAN2020:0100/NEXRAD/]",
			Arrays.toString(dss.getPathnameList(new DSSIdentifier(file, ""), true)));
	}
}
