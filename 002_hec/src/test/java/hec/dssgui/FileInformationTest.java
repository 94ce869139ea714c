package hec.dssgui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import hec.heclib.dss.HecDSSRecordInfo;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.heclib.util.stringContainer;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The words File Information, Examine File and Record Internals read: the file header, a
 * record's pathname bin, info block and internal header, each pointing at the next.
 */
public class FileInformationTest
{
	private static long word(HecDataManager dm, long address, String[] chars)
	{
		int[] ints = dm.debugLook(address, 1);
		long[] l = new long[1];
		stringContainer s = new stringContainer();
		Heclib.zdebug7(ints, l, new int[1], new int[1], new stringContainer(), new stringContainer(),
			new stringContainer(), s, new int[8]);
		chars[0] = s.string;
		return l[0];
	}

	@Test
	public void headerAndRecordAddresses() throws Exception
	{
		File f = File.createTempFile("info", ".dss");
		f.delete();
		f.deleteOnExit();
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(f.getPath());
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "/A/B/FLOW//1HOUR/OBS/";
		tsc.startTime = new HecTime("01MAR2020", "0100").value();
		tsc.values = new double[] {1, 2, 3};
		tsc.numberValues = 3;
		tsc.units = "CFS";
		tsc.type = "INST-VAL";
		assertEquals(0, ts.write(tsc));
		tsc.fullName = "/A/C/FLOW//1HOUR/OBS/";
		assertEquals(0, ts.write(tsc));
		HecDSSUtilities utilities = new HecDSSUtilities();
		utilities.setDSSFileName(f.getPath());
		assertEquals(0, utilities.delete(new Vector(Arrays.asList("/A/C/FLOW/01MAR2020/1HOUR/OBS/"))));

		String[] c = new String[1];
		word(ts, 0, c);
		assertEquals("ZDSS    ", c[0]);
		assertEquals(1, word(ts, 3, c)); // records
		assertEquals(1, word(ts, 10, c)); // deleted
		HecTime written = new HecTime(0);
		written.setSeconds((int) (word(ts, 13, c) / 1000)); // as the viewer shows the last write
		HecTime now = new HecTime();
		now.setTimeInMillis(System.currentTimeMillis());
		assertEquals(now.date(4), written.date(4));

		HecTimeSeries read = new HecTimeSeries();
		read.setDSSFileName(f.getPath());
		read.setPathname("/A/B/FLOW/01MAR2020/1HOUR/OBS/");
		TimeSeriesContainer in = new TimeSeriesContainer();
		in.otherInfo = new HecDSSRecordInfo();
		assertEquals(0, read.read(in, false));
		HecDSSRecordInfo ri = (HecDSSRecordInfo) in.otherInfo;
		assertEquals(ri.infoAddress, word(ts, ri.binAddress + 3, c));
		assertEquals(ri.pathname.length(), word(ts, ri.infoAddress + 2, c));
		assertEquals("/A/B/FLO", (word(ts, ri.infoAddress + 30, c) == 0 ? "" : c[0]));
		// the internal header's address is the low int of info word 13; its first int marks a regular series
		int header = ts.debugLook(ri.infoAddress + 13, 1)[0];
		int[] rts = ts.debugLook(header, 4);
		assertEquals(1, rts[0]);
		assertEquals(rts[6], ts.debugLook(ri.infoAddress + 26, 1)[0]); // values: header and info agree
		assertEquals(Double.doubleToLongBits(1), word(ts, ri.dataAddress, c));
		int[] times = ts.debugLook(ts.debugLook(ri.infoAddress + 21, 1)[0], 1); // second data area: times, two a word
		assertArrayEquals(new int[] {tsc.startTime, tsc.startTime + 60}, times);
	}
}
