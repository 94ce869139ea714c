package hec.watershed.client;

import static org.junit.Assert.*;

import hec.examples.map.SimpleApplication;
import hec.model.StreamAlignment;
import hec.model.StreamElement;

import java.io.BufferedWriter;
import java.io.StringWriter;

import org.junit.Test;

/** The list of streams, sorted by name, exported tab-delimited under its header (needs a display); made again, it lists each stream once. */
public class StreamReportTest
{
	@Test
	public void streamsListedSortedAndExported() throws Exception
	{
		new SimpleApplication(); // the workspace whose name titles the report
		StreamAlignment sa = new StreamAlignment();
		for (String name : new String[] { "Upper", "Tributary", "Lower" })
			sa.getElementVector().add(new StreamElement(name, sa.getElementVector().size()));
		ReportsFrame rf = new ReportsFrame(null);
		rf.makeStreamReport(sa);
		rf.makeStreamReport(sa); // made again: the table is emptied first
		StringWriter out = new StringWriter();
		try (BufferedWriter w = new BufferedWriter(out))
		{
			rf.reportTable.exportData(w, '\t', true);
		}
		assertEquals("Stream Name\tDescription\nLower\t\nTributary\t\nUpper\t\n", out.toString().replace("\r", ""));
		assertEquals("Map Example - List of Streams", rf.getTitle());
		rf.dispose();
		hec.appInterface.AppDaddy.setApp(null);
	}
}
