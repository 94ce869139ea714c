package hec.heclib.grid;

import hec.csinterface.RmiProgress;

/**
 * Converts grids from HRAP cells (the polar stereographic grid of the national weather
 * radar products: true at 60N, 105W down from the pole, 4762.5 m cells there, on a sphere
 * of radius 6371.2 km) to 2000 m cells of the Standard Hydrologic Grid (Albers equal-area
 * conic on the GRS 1980 ellipsoid: parallels 29.5 and 45.5, central meridian -96, origin
 * latitude 23). Each SHG cell takes the value of the HRAP cell its center falls in.
 */
public class HrapConvertTable
{
	public static final float SHG_CELL_SIZE = 2000f;

	private static final double EARTH_RADIUS = 6371.2;
	private static final double HRAP_MESH = 4.7625;
	private static final double HRAP_LON = 105.0;
	private static final double HRAP_GI = Math.pow(EARTH_RADIUS * (1 + Math.sin(Math.toRadians(60))) / HRAP_MESH, 2);

	private static final double A = 6378137.0;
	private static final double E2 = 0.00669438002290;
	private static final double E = Math.sqrt(E2);
	private static final double LON0 = Math.toRadians(-96);
	private static final double N;
	private static final double C;
	private static final double RHO0;

	static {
		double p1 = Math.toRadians(29.5);
		double p2 = Math.toRadians(45.5);
		double m1 = m(p1);
		double m2 = m(p2);
		double q1 = q(p1);
		double q2 = q(p2);
		N = (m1 * m1 - m2 * m2) / (q2 - q1);
		C = m1 * m1 + N * q1;
		RHO0 = A * Math.sqrt(C - N * q(Math.toRadians(23))) / N;
	}

	private RmiProgress _ui;

	public HrapConvertTable()
	{
	}

	/** A converter that reports problems to a progress display */
	public HrapConvertTable(RmiProgress ui)
	{
		_ui = ui;
	}

	private static double m(double phi)
	{
		double s = Math.sin(phi);
		return Math.cos(phi) / Math.sqrt(1 - E2 * s * s);
	}

	private static double q(double phi)
	{
		double s = Math.sin(phi);
		return (1 - E2) * (s / (1 - E2 * s * s) - Math.log((1 - E * s) / (1 + E * s)) / (2 * E));
	}

	/** SHG x, y (meters) of a latitude and longitude (degrees, west negative) */
	static double[] toShg(double lat, double lon)
	{
		double rho = A * Math.sqrt(C - N * q(Math.toRadians(lat))) / N;
		double theta = N * (Math.toRadians(lon) - LON0);
		return new double[] {rho * Math.sin(theta), RHO0 - rho * Math.cos(theta)};
	}

	/** Latitude and longitude (degrees) of SHG x, y (meters) */
	static double[] fromShg(double x, double y)
	{
		double rho = Math.sqrt(x * x + (RHO0 - y) * (RHO0 - y));
		double qq = (C - rho * rho * N * N / (A * A)) / N;
		double theta = Math.atan2(x, RHO0 - y);
		double phi = Math.asin(qq / 2);
		for (int i = 0; i < 10; i++) {
			double s = Math.sin(phi);
			double d = 1 - E2 * s * s;
			phi += d * d / (2 * Math.cos(phi))
				* (qq / (1 - E2) - s / d + Math.log((1 - E * s) / (1 + E * s)) / (2 * E));
		}
		return new double[] {Math.toDegrees(phi), Math.toDegrees(LON0 + theta / N)};
	}

	/** HRAP x, y of a latitude and longitude (degrees, west negative) */
	static double[] toHrap(double lat, double lon)
	{
		double phi = Math.toRadians(lat);
		double r = EARTH_RADIUS * (1 + Math.sin(Math.toRadians(60))) / HRAP_MESH * Math.cos(phi) / (1 + Math.sin(phi));
		double ang = Math.toRadians(270 + HRAP_LON + lon);
		return new double[] {r * Math.cos(ang) + 401, r * Math.sin(ang) + 1601};
	}

	/** Latitude and longitude (degrees, west negative) of HRAP x, y */
	static double[] fromHrap(double hx, double hy)
	{
		double x = hx - 401;
		double y = hy - 1601;
		double rr = x * x + y * y;
		double ang = Math.toDegrees(Math.atan2(y, x));
		double lat = Math.toDegrees(Math.asin((HRAP_GI - rr) / (HRAP_GI + rr)));
		double lon = ang - 270 - HRAP_LON;
		while (lon < -180) {
			lon += 360;
		}
		while (lon > 180) {
			lon -= 360;
		}
		return new double[] {lat, lon};
	}

	/**
	 * Converts an HRAP grid to SHG: the SHG info gets the cells covering the HRAP grid, its
	 * times, type, units and range limits, and the data the values.
	 * @return 0, or -1 when the HRAP grid has no values
	 */
	public int convertHrapToShg(HrapInfo hrapInfo, GridData hrapData, AlbersInfo shgInfo,
		GridData shgData, String site)
	{
		float[] in = hrapData.getData();
		int hnx = hrapInfo.getNumberOfCellsX();
		int hny = hrapInfo.getNumberOfCellsY();
		if (in == null || hnx <= 0 || hny <= 0 || in.length < hnx * hny) {
			message("HRAP grid from " + site + " has no values");
			return -1;
		}
		int hllx = hrapInfo.getLowerLeftCellX();
		int hlly = hrapInfo.getLowerLeftCellY();
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; i <= hnx; i++) {
			for (int j = 0; j <= hny; j += (i == 0 || i == hnx) ? 1 : hny) {
				double[] ll = fromHrap(hllx + i, hlly + j);
				double[] xy = toShg(ll[0], ll[1]);
				minX = Math.min(minX, xy[0]);
				maxX = Math.max(maxX, xy[0]);
				minY = Math.min(minY, xy[1]);
				maxY = Math.max(maxY, xy[1]);
			}
		}
		int llx = (int)Math.floor(minX / SHG_CELL_SIZE);
		int lly = (int)Math.floor(minY / SHG_CELL_SIZE);
		int nx = (int)Math.ceil(maxX / SHG_CELL_SIZE) - llx;
		int ny = (int)Math.ceil(maxY / SHG_CELL_SIZE) - lly;
		float[] out = new float[nx * ny];
		for (int row = 0; row < ny; row++) {
			for (int col = 0; col < nx; col++) {
				double[] ll = fromShg((llx + col + 0.5) * SHG_CELL_SIZE, (lly + row + 0.5) * SHG_CELL_SIZE);
				double[] h = toHrap(ll[0], ll[1]);
				int hc = (int)Math.floor(h[0]) - hllx;
				int hr = (int)Math.floor(h[1]) - hlly;
				out[row * nx + col] = hc >= 0 && hc < hnx && hr >= 0 && hr < hny ? in[hr * hnx + hc]
					: GridData.UNDEFINED;
			}
		}
		shgInfo.setCellInfo(llx, lly, nx, ny, SHG_CELL_SIZE);
		shgInfo.setGridTimes(hrapInfo._startTime, hrapInfo._endTime);
		shgInfo.setParameterInfo(hrapInfo.getDataUnits(), hrapInfo.getDataType());
		float[] limits = hrapInfo._rangeLimitTable == null ? new float[0] : hrapInfo._rangeLimitTable.clone();
		shgInfo.setRangeInfo(limits.length, limits, new int[limits.length]);
		shgData.set(out, shgInfo);
		shgData.updateStatistics();
		return 0;
	}

	private void message(String s)
	{
		if (_ui != null) {
			try {
				_ui.printErrorMessage(s);
				return;
			}
			catch (java.rmi.RemoteException e) {
				// shown below instead
			}
		}
		System.out.println(s);
	}
}
