package hec.server;

import static org.junit.Assert.*;

import hec.csinterface.DSSManager;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.rmi.Naming;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The DSS file manager started as its launcher starts it: a client writes a time series
 * into a DSS file over RMI and reads it back; a pathname that is no time series is refused.
 */
public class DssFileMgrOverRmiTest
{
	@Test
	public void writeAndReadTimeSeriesOverRmi() throws Exception
	{
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		RMIServer.setRmiPort(new String[] { "-p", String.valueOf(port) });
		new DssFileMgr(0);
		DSSManager dss = (DSSManager)Naming.lookup("//127.0.0.1:" + port + "/DssFileManager");

		String file = new File(Files.createTempDirectory("dssmgr").toFile(), "a.dss").getPath();
		DSSIdentifier id = new DSSIdentifier(file, "/BASIN/LOC/FLOW//1HOUR/OBS/");
		id.setTimeWindow(new HecTime("01Jan2020", "0100"), new HecTime("01Jan2020", "0400"));
		assertEquals(0, dss.write(id, new double[] { 1.5, 2.5, 3.5, 4.5 }, 4, true, false));

		TimeSeriesContainer tsc = dss.readTS(id, false);
		assertEquals(4, tsc.numberValues);
		assertEquals(3.5, tsc.values[2], 1e-9);

		try
		{
			dss.write(new DSSIdentifier(file, "/BASIN/LOC/FLOW-CURVE///OBS/"), new double[] { 1 }, 1, true, false);
			fail("a paired-data pathname was written as a time series");
		}
		catch (java.rmi.RemoteException expected)
		{
		}
	}
}
