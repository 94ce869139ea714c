/*
 * Runs SHEF text through Sheflib's native calls into a DSS file opened with Heclib.zopen, and
 * reads the stored series back with HecTimeSeries. It then writes the series back out as SHEF
 * through a numbered Fortran unit and compares the text. The calls depend on order: zopen before
 * RunShefDss, LoadParam before ToShef, and fortranopen and fortranclose around ToShef.
 */
package hec.importExport.shef;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SHEF text to DSS through Sheflib's natives (the JNI shim), and a series back to SHEF. */
public class SheflibTest {
	@Rule
	public TemporaryFolder _dir = new TemporaryFolder();

	@Test
	public void importsAndExportsShef() throws Exception {
		File shef = _dir.newFile("in.shef");
		// The .E line and its .E1 continuation give four hourly stage values, the third being M.
		// The .A line adds one QR value. Together that is 5 values in 2 sets, as asserted below.
		Files.write(shef.toPath(), (": two messages :\n.E GAGE2 20200301 ES DH0100/HG/DIH01/10.1/10.2/\n"
				+ ".E1 M/10.4\n.A GAGE2 200301 Z DH1000/QR 1250.5E\n").getBytes());
		File parameters = _dir.newFile("shfdssp");
		// The fixed-column parameter line maps PE code HG to the parameter STAGE, in FEET, as
		// INST-VAL.
		Files.write(parameters.toPath(), "HG STAGE                     FEET     INST-VAL\n".getBytes());
		String dss = new File(_dir.getRoot(), "t.dss").getPath();
		// The single-element arrays are output arguments that the native call fills in. status
		// starts at -1, so reading 0 shows that the call set it.
		int[] ifltab = new int[600], ntotal = {0}, nsets = {0}, status = {-1};
		assertEquals(0, Heclib.zopen(ifltab, dss));
		Sheflib.RunShefDss(ifltab, 0, shef.getPath(), "", "", parameters.getPath(), 1, ntotal, nsets, status);
		assertArrayEquals(new int[] {0, 2, 5}, new int[] {status[0], nsets[0], ntotal[0]});

		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(dss);
		ts.setPathname("//GAGE2/STAGE//1HOUR/SHEF/");
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		assertEquals(0, ts.read(tsc, false));
		assertEquals("FEET", tsc.units);
		// The message time of 0100 in zone ES is stored as 0600, i.e. in Z time.
		assertEquals(new HecTime("01MAR2020 0600").getMinutes(), tsc.times[0]);
		// Index 3 holds the continuation's 10.4; index 2 is the M value.
		assertEquals(10.4, tsc.values[3], 1e-9);
		// no parameter file: the C part is the database parameter of the PE code
		Sheflib.RunShefDss(ifltab, 0, shef.getPath(), "", "", "", 1, ntotal, nsets, status);
		// Without a parameter file, the C part is written as "Stage" rather than "STAGE".
		ts.setPathname("//GAGE2/Stage//1HOUR/SHEF/");
		assertEquals(0, ts.read(tsc, false));

		File out = new File(_dir.getRoot(), "out.shef");
		// The same unit, 72, is used by fortranopen, ToShef and fortranclose.
		assertEquals(0, Heclib.fortranopen(72, out.getPath()));
		Sheflib.LoadParam(0, parameters.getPath(), "");
		// -Float.MAX_VALUE is written out as M.
		float[] values = {10.1f, 10.2f, -Float.MAX_VALUE, 10.4f};
		Sheflib.ToShef(72, 0, "//GAGE2/STAGE//1HOUR/SHEF/", 60, values, tsc.times, 4, "FEET");
		Heclib.fortranclose(72);
		// The output is in zone Z, with the values on one .E1 continuation line.
		assertEquals(".E GAGE2 20200301 Z DH0600/HG/DIH01\n.E1 10.1/10.2/M/10.4\n",
				new String(Files.readAllBytes(out.toPath())));
	}
}
