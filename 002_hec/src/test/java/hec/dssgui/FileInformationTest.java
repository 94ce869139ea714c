/*
 * Builds a fresh DSS file with two hourly records, deletes one, and checks the counts in the file
 * header as DebugFileInfo7 decodes them. It then reads the surviving record with an
 * HecDSSRecordInfo attached, which supplies the infoAddress needed to open DebugFileInfo7 on that
 * record's info block.
 */
package hec.dssgui;

import static org.junit.Assert.assertEquals;

import hec.heclib.dss.HecDSSRecordInfo;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

/**
 * Advanced > File Information and Record Internals as the viewer opens them: the file header's
 * counts, and a record's info block with its pathname.
 */
public class FileInformationTest
{
	/**
	 * Maps each decoded row's column 1 to its column 3, so a repeated label keeps its last value.
	 * The info window is disposed before the map is returned.
	 */
	private static Map<String, String> rows(DebugFileInfo7 info, HecTimeSeries ts)
	{
		Map<String, String> m = new HashMap<String, String>();
		for (Object r : info.getDecodedInfo(ts, info._start, info._numberWords))
			m.put(((String[]) r)[1], ((String[]) r)[3]);
		info.dispose();
		return m;
	}

	@Test
	public void headerAndRecordInfo() throws Exception
	{
		File f = File.createTempFile("info", ".dss");
		// Only the temporary name is kept; the file is removed so the DSS write creates it new.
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
		// A status of 0 means the write succeeded.
		assertEquals(0, ts.write(tsc));
		tsc.fullName = "/A/C/FLOW//1HOUR/OBS/";
		assertEquals(0, ts.write(tsc));
		HecDSSUtilities utilities = new HecDSSUtilities();
		utilities.setDSSFileName(f.getPath());
		// The record is deleted by its stored name, whose D part 01MAR2020 replaces the empty D
		// part it was written with.
		assertEquals(0, utilities.delete(new Vector(Arrays.asList("/A/C/FLOW/01MAR2020/1HOUR/OBS/"))));

		Map<String, String> header = rows(new DebugFileInfo7(ts), ts);
		assertEquals("1", header.get("Number of records"));
		// The deleted record is still counted in the header, as Number Deleted.
		assertEquals("1", header.get("Number Deleted"));

		HecTimeSeries read = new HecTimeSeries();
		read.setDSSFileName(f.getPath());
		read.setPathname("/A/B/FLOW/01MAR2020/1HOUR/OBS/");
		TimeSeriesContainer in = new TimeSeriesContainer();
		// An HecDSSRecordInfo attached before the read is filled with the record's info address.
		in.otherInfo = new HecDSSRecordInfo();
		assertEquals(0, read.read(in, false));
		HecDSSRecordInfo ri = (HecDSSRecordInfo) in.otherInfo;
		DebugFileInfo7 info = new DebugFileInfo7(ts, ri.infoAddress, 1);
		assertEquals("/A/B/FLOW/01MAR2020/1HOUR/OBS/", info.getTitle());
		info.dispose();
	}
}
