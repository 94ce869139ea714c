/*
 * Writes small hourly flow series into DSS files in a temporary folder and compares them with
 * DssCompare. The tests check the returned ResultsType and the text of the report file. Each
 * compareFiles call takes the computed file, the reference file, a time window, a report path,
 * path filters and one tolerance per filter.
 */
package hec.hecmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.hecmath.DataSetResults.ResultsType;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DssCompareTest
{
	/**
	 * TemporaryFolder gives each test a fresh folder and removes it afterwards.
	 */
	@Rule
	public TemporaryFolder _dir = new TemporaryFolder();

	/**
	 * Stores the values as a regular 1HOUR INST-VAL series in CFS from 01Jan2020 0100, under one
	 * fixed pathname, so every file matches the same filter. A write status other than 0 fails the
	 * test.
	 */
	private String write(String name, double... v)
	{
		TimeSeriesContainer t = new TimeSeriesContainer();
		t.fullName = "/R/LOC1/FLOW//1HOUR/RUN1/";
		t.values = v;
		t.numberValues = v.length;
		t.units = "CFS";
		t.type = "INST-VAL";
		t.startTime = new HecTime("01Jan2020", "0100").value();
		HecTimeSeries ts = new HecTimeSeries();
		String file = new File(_dir.getRoot(), name).getPath();
		ts.setDSSFileName(file);
		assertEquals(0, ts.write(t));
		return file;
	}

	/** A difference is judged against the tolerance of the path filter and reported, rounded to its decimals. */
	@Test
	public void compareTwoFiles() throws Exception
	{
		// Only the second value differs, by 1.5.
		String ref = write("ref.dss", 100, 200, 300, 400);
		String comp = write("comp.dss", 100, 201.5, 300, 400);
		String report = new File(_dir.getRoot(), "report.txt").getPath();
		String[] paths = {"C=FLOW, F=RUN1"};
		DssCompare cmp = new DssCompare();
		// A difference of 1.5 is within a tolerance of 2 and outside a tolerance of 1.
		assertEquals(ResultsType.DIFFERENCE_WITHIN_TOLERANCE,
			cmp.compareFiles(comp, ref, "01Jan2020 0000", "02Jan2020 0000", report, paths, new double[] {2}));
		assertEquals(ResultsType.DIFFERENCE_OUTSIDE_OF_TOLERANCE,
			cmp.compareFiles(comp, ref, "01Jan2020 0000", "02Jan2020 0000", report, paths, new double[] {1}));
		assertTrue(new String(Files.readAllBytes(new File(report).toPath())).contains("/R/LOC1/FLOW/"));
		// statistics rounded to the tolerance's decimals: 0.3 off with tolerance 0.1 is reported
		comp = write("comp2.dss", 100, 200.3, 300, 400);
		assertEquals(ResultsType.DIFFERENCE_OUTSIDE_OF_TOLERANCE,
			cmp.compareFiles(comp, ref, "01Jan2020 0000", "02Jan2020 0000", report, paths, new double[] {0.1}));
		assertTrue(new String(Files.readAllBytes(new File(report).toPath())).contains("MaxAbsDiff=0.3 AvgDiff=-0.1 rmsDiff=0.2"));
		// a filter that matches nothing doesn't end the comparison of the later ones
		assertEquals(ResultsType.DIFFERENCE_OUTSIDE_OF_TOLERANCE, cmp.compareFiles(comp, ref, "01Jan2020 0000",
			"02Jan2020 0000", report, new String[] {"C=STOR, F=RUN1", paths[0]}, new double[] {0.1, 0.1}));
	}
}
