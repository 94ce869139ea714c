/*
 * A test writes a two-entry list file and checks the data sources built from it without reading
 * any DSS data.
 */
package hec.dataui.tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hec.io.SimpleHecFileImpl;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

import org.junit.Test;

/**
 * A pre-selected validation list (.validationEditor file) read without DSS access: each DSS
 * primary becomes a placeholder under its pathname, and a "-REV" series gets its "-RAW" one.
 */
public class ValidationListFileTest
{
	@Test
	public void readsDssPrimaries() throws Exception
	{
		File f = File.createTempFile("list", ".validationEditor");
		f.deleteOnExit();
		// The first PRIMARY carries "file::pathname" with an OBS-REV F part; the second is a bare
		// pathname without -REV.
		Files.write(f.toPath(), ("# pre-selected\nSTARTTIME=01Jan2020 0000\nENDTIME=02Jan2020 0000\n"
			+ "PRIMARY=/data/bend.dss::/BEND/RIVER/FLOW//1HOUR/OBS-REV/\n"
			+ "PRIMARY=/BEND/RIVER/STAGE//1HOUR/OBS/\n").getBytes("UTF-8"));
		// The arguments left null are ones this file-only read leaves unused.
		ValidationDataSourceList list = new ValidationDataSourceList(null, null, TimeZone.getTimeZone("UTC"),
			null, null, null, new SimpleHecFileImpl(f.getPath()), "test");
		assertEquals(2, list.size());
		TsContainerDataSource flow = (TsContainerDataSource) list.get(0);
		assertEquals("/BEND/RIVER/FLOW//1HOUR/OBS-REV/", ((TimeSeriesContainer) flow.retrieveValueData()).fullName);
		// The raw pathname is the value pathname with -REV replaced by -RAW.
		assertEquals("/BEND/RIVER/FLOW//1HOUR/OBS-RAW/", ((TimeSeriesContainer) flow.retrieveRawData()).fullName);
		// The stage series has no -REV part, so it gets no raw series.
		assertNull(((TsContainerDataSource) list.get(1)).retrieveRawData());
		assertTrue(list.get(1).toString().length() > 0);
	}
}
