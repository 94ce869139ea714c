// Stand-in for the outside gage-to-grid interpolation program that hec.gageInterp.RunWindow starts
// (named by the GageInterpExe preference), which can't be had. Own small replacement: reads the
// .ginterp control file with the project's GageInterpReader and each gage's series through
// HecTimeSeries, and writes one grid per time step to the output DSS file, by nearest gage,
// average, inverse distance (IDW) or inverse distance squared (ID2W) within the search range.
// Arguments as RunWindow passes them: CONTROL= SDATE= STIME= EDATE= ETIME= DSSIN= DSSOUT= VERBOSE=.
package hec.heclib.grid;

import hec.gageInterp.GIGage;
import hec.gageInterp.GIGrid;
import hec.gageInterp.GageInterpReader;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GageInterp
{
	public static void main(String[] args) throws Exception
	{
		System.exit(run(args));
	}

	/** @return 0 when every grid was written */
	public static int run(String[] args) throws Exception
	{
		Map<String, String> a = new HashMap<String, String>();
		for (String arg : args) {
			int i = arg.indexOf('=');
			if (i > 0) {
				a.put(arg.substring(0, i).toUpperCase(), arg.substring(i + 1).replace("\"", ""));
			}
		}
		String control = a.get("CONTROL");
		if (control == null || control.length() == 0) {
			System.err.println("usage: GageInterp CONTROL=file.ginterp [SDATE= STIME= EDATE= ETIME= DSSIN= DSSOUT=]");
			return 1;
		}
		BufferedReader br = new BufferedReader(new FileReader(control));
		GIGrid grid = GageInterpReader.read(br);
		br.close();
		HecTime start = time(a.get("SDATE"), a.get("STIME"), grid.getStartTime());
		HecTime end = time(a.get("EDATE"), a.get("ETIME"), grid.getEndTime());
		String outFile = a.containsKey("DSSOUT") ? a.get("DSSOUT") : grid.getOutDssFile();
		if (outFile == null || outFile.length() == 0 || !start.isDefined() || !end.isDefined()) {
			System.err.println("No output DSS file or time window");
			return 1;
		}
		boolean shg = "SHG".equalsIgnoreCase(grid.getGridType());
		double cell = shg ? grid.getCellSize() : 4762.5;
		int step = grid.getTimeStep() > 0 ? grid.getTimeStep() : 60;
		String method = grid.getInterpMethod() == null ? "ID2W" : grid.getInterpMethod().toUpperCase();

		// extent in cells: origin and counts (the editor keeps the x count as GridRows and the y
		// count as GridCols), or the cells covering the lat/long bounds
		int x0 = grid.getOriginX(), y0 = grid.getOriginY(), nx = grid.getGridRows(), ny = grid.getGridCols();
		if (grid.getExtentType() == GIGrid.BOUNDS_EXTENT_TYPE) {
			double[] p = cellXY(shg, cell, deg(grid.getLatBoundsMin()), deg(grid.getLongBoundsMin()));
			double[] q = cellXY(shg, cell, deg(grid.getLatBoundsMax()), deg(grid.getLongBoundsMax()));
			x0 = (int) Math.floor(Math.min(p[0], q[0]));
			y0 = (int) Math.floor(Math.min(p[1], q[1]));
			nx = (int) Math.ceil(Math.max(p[0], q[0])) - x0;
			ny = (int) Math.ceil(Math.max(p[1], q[1])) - y0;
		}
		if (nx <= 0 || ny <= 0) {
			System.err.println("Empty grid extent");
			return 1;
		}

		// gages: position in cells, search radius in cells, and series
		List<double[]> pos = new ArrayList<double[]>();
		List<TimeSeriesContainer> series = new ArrayList<TimeSeriesContainer>();
		HecTime readStart = new HecTime(start);
		readStart.subtract(step);
		for (Object o : grid.getGages()) {
			GIGage g = (GIGage) o;
			if (g.isDisabled() || g.getDssPath() == null || g.getDssPath().length() == 0) {
				continue;
			}
			String file = a.containsKey("DSSIN") ? a.get("DSSIN") : g.getDssFile();
			if (file != null && !new File(file).isAbsolute()) {
				file = new File(new File(control).getAbsoluteFile().getParentFile(), file).getPath();
			}
			HecTimeSeries ts = new HecTimeSeries();
			ts.setDSSFileName(file);
			ts.setPathname(g.getDssPath());
			ts.setTimeWindow(readStart, end);
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			if (ts.read(tsc, true) != 0 || tsc.numberValues == 0) {
				System.out.println("Gage " + g.getName() + ": no data for " + g.getDssPath() + " in " + file);
				continue;
			}
			double[] xy = cellXY(shg, cell, deg(g.getLatitude()), deg(g.getLongitude()));
			int radius = g.getRadius() > 0 ? g.getRadius() : grid.getRange();
			pos.add(new double[] {xy[0], xy[1], radius > 0 ? radius / cell : Double.MAX_VALUE}); // radius in meters
			series.add(tsc);
			System.out.println("Gage " + g.getName() + ": " + tsc.numberValues + " values, cell " + xy[0] + "," + xy[1]);
		}
		if (series.isEmpty()) {
			System.err.println("No gage data found");
			return 1;
		}

		String[] parts = (grid.getOutDssPath() == null ? "" : grid.getOutDssPath()).split("/", -1);
		String aPart = part(parts, 1, shg ? "SHG" : "HRAP"), bPart = part(parts, 2, grid.getName());
		String cPart = part(parts, 3, grid.getOutParam()), fPart = part(parts, 6, "GAGEINTERP");
		String dtype = grid.getOutDataType() == null ? "PER-CUM" : grid.getOutDataType().toUpperCase();
		int dataType = dtype.startsWith("PER-AVER") ? 0 : dtype.startsWith("INST-VAL") ? 2 : dtype.startsWith("INST-CUM") ? 3 : 1;
		boolean cum = dataType == 1;
		int count = 0;
		for (HecTime t = new HecTime(start); t.value() <= end.value(); t.add(step)) {
			int from = t.value() - step, to = t.value();
			double[] gv = new double[series.size()];
			for (int k = 0; k < gv.length; k++) {
				gv[k] = gageValue(series.get(k), from, to, cum);
			}
			float[] data = new float[nx * ny];
			for (int j = 0; j < ny; j++) {
				for (int i = 0; i < nx; i++) {
					data[j * nx + i] = cellValue(method, x0 + i + 0.5, y0 + j + 0.5, pos, gv);
				}
			}
			GridInfo info = shg ? new AlbersInfo() : new HrapInfo();
			info.setCellInfo(x0, y0, nx, ny, (float) cell);
			info.setParameterInfo(grid.getOutUnits() == null ? "mm" : grid.getOutUnits(), dataType);
			HecTime ts = new HecTime(t);
			ts.subtract(step);
			info.setGridTimes(ts, t);
			GriddedData gd = new GriddedData();
			gd.setDSSFileName(outFile);
			gd.setGriddedPathnameParts(aPart, bPart, cPart, fPart);
			gd.setGriddedTimeWindow(cum ? ts : t, t);
			int rv = gd.storeGriddedData(info, new GridData(data, info));
			gd.close();
			if (rv != 0) {
				System.err.println("Could not write grid for " + t.dateAndTime());
				return 1;
			}
			count++;
			System.out.println("Grid " + t.dateAndTime() + " written");
		}
		System.out.println(count + " grids written to " + outFile);
		return 0;
	}

	private static HecTime time(String date, String hhmm, HecTime dflt)
	{
		if (date == null && hhmm == null) {
			return dflt == null ? new HecTime() : new HecTime(dflt);
		}
		HecTime t = new HecTime(dflt == null ? new HecTime() : dflt);
		t.set(date != null ? date : t.date(4), hhmm != null ? hhmm : t.time());
		return t;
	}

	private static String part(String[] parts, int i, String dflt)
	{
		return parts.length > i && parts[i].length() > 0 ? parts[i] : (dflt == null ? "" : dflt.toUpperCase());
	}

	/** Decimal degrees of a coordinate written as decimal, or as 38d30m0.0s */
	static double deg(String s)
	{
		s = s.trim();
		if (!s.matches(".*[dD].*")) {
			return Double.parseDouble(s);
		}
		String[] p = s.replace("-", "").split("[dDmMsS]");
		double v = 0, f = 1;
		for (String x : p) {
			if (x.length() > 0) {
				v += Double.parseDouble(x) / f;
			}
			f *= 60;
		}
		return s.startsWith("-") ? -v : v;
	}

	/** Grid position (in cells) of a latitude and longitude (west negative) */
	static double[] cellXY(boolean shg, double cell, double lat, double lon)
	{
		if (shg) {
			double[] xy = HrapConvertTable.toShg(lat, lon);
			return new double[] {xy[0] / cell, xy[1] / cell};
		}
		return HrapConvertTable.toHrap(lat, lon);
	}

	/** The gage's value for the period (from, to]: the sum for cumulative data, else the last value */
	static double gageValue(TimeSeriesContainer tsc, int from, int to, boolean cum)
	{
		double v = Double.NaN;
		for (int i = 0; i < tsc.numberValues; i++) {
			double x = tsc.values[i];
			if (tsc.times[i] > from && tsc.times[i] <= to && x > -901.0) {
				v = cum ? (Double.isNaN(v) ? 0 : v) + x : x;
			}
		}
		return v;
	}

	/** Value of the cell at x, y (cells) from the gages within their radius */
	static float cellValue(String method, double x, double y, List<double[]> pos, double[] gv)
	{
		double sum = 0, wsum = 0, best = Double.MAX_VALUE, nearest = Double.NaN;
		for (int k = 0; k < gv.length; k++) {
			double[] p = pos.get(k);
			double d = Math.hypot(p[0] - x, p[1] - y);
			if (Double.isNaN(gv[k]) || d > p[2]) {
				continue;
			}
			if (d < best) {
				best = d;
				nearest = gv[k];
			}
			double w = method.equals("AVG") ? 1 : method.equals("IDW") ? 1 / Math.max(d, 1e-6) : 1 / Math.max(d * d, 1e-12);
			sum += w * gv[k];
			wsum += w;
		}
		if (wsum == 0) {
			return GridData.UNDEFINED;
		}
		return (float) (method.equals("NEAR") ? nearest : sum / wsum);
	}
}
