// Stand-in for the outside asc2dssGrid program that DSSFileManager.importToDSS runs for ASCII grids
// (CWMS_EXE/asc2dssGrid, started through the file manager), which can't be had. Own small
// replacement: reads the ESRI ASCII grid named by input= (header ncols, nrows, xllcorner or
// xllcenter, yllcorner or yllcenter, cellsize, nodata_value, then the rows, top row first), writes
// it as a .hdr/.flt pair beside a temporary file and loads that with the project's Flt2DssGrid,
// handing on the other arguments (dss=, path=, gridtype=, dtype=, dunits=) as they are.
package hec.heclib.grid;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Asc2DssGrid
{
	public static void main(String[] args) throws Exception
	{
		List<String> pass = new ArrayList<String>();
		String input = null;
		for (String a : args) {
			if (a.toUpperCase().startsWith("IN")) {
				input = a.substring(a.indexOf('=') + 1);
			}
			else {
				pass.add(a);
			}
		}
		String[] tok = new String(Files.readAllBytes(new File(input).toPath())).trim().split("\\s+");
		File base = File.createTempFile("asc2dss", "");
		int i = 0;
		int cells = 1;
		try (PrintWriter hdr = new PrintWriter(base.getPath() + ".hdr")) {
			while (i + 1 < tok.length && Character.isLetter(tok[i].charAt(0))) {
				hdr.println(tok[i] + " " + tok[i + 1]);
				if (tok[i].equalsIgnoreCase("ncols") || tok[i].equalsIgnoreCase("nrows")) {
					cells *= Integer.parseInt(tok[i + 1]);
				}
				i += 2;
			}
			hdr.println("byteorder MSBFIRST");
		}
		try (DataOutputStream flt = new DataOutputStream(new FileOutputStream(base.getPath() + ".flt"))) {
			for (int n = 0; n < cells; n++) {
				flt.writeFloat(Float.parseFloat(tok[i + n]));
			}
		}
		pass.add(0, "INPUT=" + base.getPath() + ".flt");
		int status = new Flt2DssGrid(pass.toArray(new String[0])).load();
		new File(base.getPath() + ".hdr").delete();
		new File(base.getPath() + ".flt").delete();
		base.delete();
		System.out.println(status == 0 ? "Loaded " + input : "Failed to load grid from " + input);
		System.exit(status == 0 ? 0 : 1);
	}
}
