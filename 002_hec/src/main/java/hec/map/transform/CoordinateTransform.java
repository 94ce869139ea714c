package hec.map.transform;

import hec.map.WorldPt;

/**
 * Projects longitude/latitude (decimal degrees, WorldPt e = longitude, n = latitude) to the
 * coordinates of a projected coordinate system and back, on the system's spheroid, with the
 * ellipsoidal formulas of Snyder's "Map Projections - A Working Manual" (USGS Professional
 * Paper 1395). Transverse Mercator (and UTM), Albers (and SHG), Lambert conformal conic and polar
 * stereographic (and HRAP) are worked out; results are in meters.
 */
public final class CoordinateTransform implements CoordinateTransformConstants
{
	/** semi-major axis and flattening of the spheroids in SPHERIODS, by index */
	private static final double[][] SPHEROID_AXES = { { 6378206.4, 1.0 / 294.9786982 }, { 6378137.0, 1.0 / 298.257222101 },
		{ 6378137.0, 1.0 / 298.257223563 }, { 6378388.0, 1.0 / 297.0 }, { 6371200.0, 0.0 } };

	private CoordinateTransform()
	{
	}

	/** @return the id (index) of the spheroid named, or -1 if its axes aren't known */
	public static long getSpheroid(String name)
	{
		for (int i = 0; i < SPHEROID_AXES.length; i++)
			if (SPHERIODS[i].equals(name))
				return i;
		return -1;
	}

	/** @return an angle given as packed DDDMMMSSS.SS in decimal degrees */
	public static double packedToDegrees(double packed)
	{
		double a = Math.abs(packed);
		int deg = (int) (a / 1e6);
		int min = (int) ((a - deg * 1e6) / 1e3);
		double sec = a - deg * 1e6 - min * 1e3;
		double d = deg + min / 60.0 + sec / 3600.0;
		return packed < 0 ? -d : d;
	}

	/** a spheroid: semi-major axis a, eccentricity squared e2 */
	private static final class Spheroid
	{
		final double a;
		final double e2;
		final double e;

		Spheroid(double a, double e2)
		{
			this.a = a;
			this.e2 = e2;
			e = Math.sqrt(e2);
		}
	}

	private static Spheroid spheroidOf(ProjectedCoordinateInfo info)
	{
		long id = getSpheroid(info.getSpheroid());
		if (id >= 0)
		{
			double f = SPHEROID_AXES[(int) id][1];
			return new Spheroid(SPHEROID_AXES[(int) id][0], 2 * f - f * f);
		}
		double a = info.getMajorAxis();
		double b = info.getMinorAxis() > 0.0 ? info.getMinorAxis() : a;
		if (a <= 0.0)
			throw new IllegalArgumentException("no spheroid for " + info.getSpheroid());
		return new Spheroid(a, 1.0 - (b * b) / (a * a));
	}

	/**
	 * @param info the projected coordinate system
	 * @param geo  longitude (e) and latitude (n) in decimal degrees
	 * @return the projected coordinates, false easting and northing added
	 */
	public static WorldPt toProjected(ProjectedCoordinateInfo info, WorldPt geo)
	{
		Spheroid s = spheroidOf(info);
		double lon = Math.toRadians(geo.e);
		double lat = Math.toRadians(geo.n);
		double[] xy;
		if (info instanceof UTMCoordinateInfo)
			xy = tmForward(s, 0.9996, Math.toRadians(((UTMCoordinateInfo) info).getCentralMeridian()), 0.0, lon, lat);
		else if (info instanceof TransverseMercatorCoordinateInfo)
		{
			TransverseMercatorCoordinateInfo tm = (TransverseMercatorCoordinateInfo) info;
			xy = tmForward(s, tm.getFactor(), rad(tm.getLongCentMer()), rad(tm.getOriginLat()), lon, lat);
		}
		else if (info instanceof AlbersLambertCoordinateInfo)
			xy = conic((AlbersLambertCoordinateInfo) info, s).forward(lon, lat);
		else if (info instanceof PolarStereographicCoordinateInfo)
			xy = polarForward(s, (PolarStereographicCoordinateInfo) info, lon, lat);
		else
			throw new UnsupportedOperationException("no projection for " + info.getType());
		return new WorldPt(xy[0] + info.getFalseEasting(), xy[1] + info.getFalseNorthing());
	}

	/** @return the longitude (e) and latitude (n), in decimal degrees, of projected point xy */
	public static WorldPt toGeographic(ProjectedCoordinateInfo info, WorldPt xy)
	{
		Spheroid s = spheroidOf(info);
		double x = xy.e - info.getFalseEasting();
		double y = xy.n - info.getFalseNorthing();
		double[] ll;
		if (info instanceof UTMCoordinateInfo)
			ll = tmInverse(s, 0.9996, Math.toRadians(((UTMCoordinateInfo) info).getCentralMeridian()), 0.0, x, y);
		else if (info instanceof TransverseMercatorCoordinateInfo)
		{
			TransverseMercatorCoordinateInfo tm = (TransverseMercatorCoordinateInfo) info;
			ll = tmInverse(s, tm.getFactor(), rad(tm.getLongCentMer()), rad(tm.getOriginLat()), x, y);
		}
		else if (info instanceof AlbersLambertCoordinateInfo)
			ll = conic((AlbersLambertCoordinateInfo) info, s).inverse(x, y);
		else if (info instanceof PolarStereographicCoordinateInfo)
			ll = polarInverse(s, (PolarStereographicCoordinateInfo) info, x, y);
		else
			throw new UnsupportedOperationException("no projection for " + info.getType());
		// longitudes run from -180 to 180
		double lon = Math.toDegrees(ll[0]);
		lon -= 360.0 * Math.floor((lon + 180.0) / 360.0);
		return new WorldPt(lon, Math.toDegrees(ll[1]));
	}

	private static double rad(double packed)
	{
		return Math.toRadians(packedToDegrees(packed));
	}

	/*---------------- transverse Mercator ----------------*/

	/** the distance along the meridian from the equator to lat */
	private static double meridian(Spheroid s, double lat)
	{
		double e2 = s.e2;
		double e4 = e2 * e2;
		double e6 = e4 * e2;
		return s.a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * lat - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024)
			* Math.sin(2 * lat) + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * lat) - (35 * e6 / 3072) * Math.sin(6 * lat));
	}

	private static double[] tmForward(Spheroid s, double k0, double lon0, double lat0, double lon, double lat)
	{
		double ep2 = s.e2 / (1 - s.e2);
		double sin = Math.sin(lat);
		double cos = Math.cos(lat);
		double n = s.a / Math.sqrt(1 - s.e2 * sin * sin);
		double t = Math.tan(lat) * Math.tan(lat);
		double c = ep2 * cos * cos;
		double a = (lon - lon0) * cos;
		double x = k0 * n * (a + (1 - t + c) * Math.pow(a, 3) / 6
			+ (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(a, 5) / 120);
		double y = k0 * (meridian(s, lat) - meridian(s, lat0) + n * Math.tan(lat) * (a * a / 2
			+ (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24 + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(a, 6) / 720));
		return new double[] { x, y };
	}

	private static double[] tmInverse(Spheroid s, double k0, double lon0, double lat0, double x, double y)
	{
		double e2 = s.e2;
		double ep2 = e2 / (1 - e2);
		double m = meridian(s, lat0) + y / k0;
		double mu = m / (s.a * (1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256));
		double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
		double lat1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
			+ (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu) + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
			+ (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
		double sin = Math.sin(lat1);
		double cos = Math.cos(lat1);
		double c1 = ep2 * cos * cos;
		double t1 = Math.tan(lat1) * Math.tan(lat1);
		double n1 = s.a / Math.sqrt(1 - e2 * sin * sin);
		double r1 = s.a * (1 - e2) / Math.pow(1 - e2 * sin * sin, 1.5);
		double d = x / (n1 * k0);
		double lat = lat1 - (n1 * Math.tan(lat1) / r1) * (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2)
			* Math.pow(d, 4) / 24 + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
		double lon = lon0 + (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
			+ (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos;
		return new double[] { lon, lat };
	}

	/*---------------- conics ----------------*/

	private static double m(Spheroid s, double lat)
	{
		double sin = Math.sin(lat);
		return Math.cos(lat) / Math.sqrt(1 - s.e2 * sin * sin);
	}

	private static double q(Spheroid s, double lat)
	{
		double sin = Math.sin(lat);
		if (s.e == 0.0)
			return 2 * sin;
		return (1 - s.e2) * (sin / (1 - s.e2 * sin * sin) - Math.log((1 - s.e * sin) / (1 + s.e * sin)) / (2 * s.e));
	}

	private static double t(Spheroid s, double lat)
	{
		double es = s.e * Math.sin(lat);
		return Math.tan(Math.PI / 4 - lat / 2) / Math.pow((1 - es) / (1 + es), s.e / 2);
	}

	/** @return the latitude with conformal value t */
	private static double latOfT(Spheroid s, double t)
	{
		double lat = Math.PI / 2 - 2 * Math.atan(t);
		for (int i = 0; i < 15; i++)
		{
			double es = s.e * Math.sin(lat);
			lat = Math.PI / 2 - 2 * Math.atan(t * Math.pow((1 - es) / (1 + es), s.e / 2));
		}
		return lat;
	}

	/** a conic projection worked out for one coordinate system */
	private interface Conic
	{
		double[] forward(double lon, double lat);

		double[] inverse(double x, double y);
	}

	private static Conic conic(AlbersLambertCoordinateInfo info, Spheroid s)
	{
		double lat1 = rad(info.getLatStdPar1());
		double lat2 = rad(info.getLatStdPar2());
		double lat0 = rad(info.getOriginLat());
		double lon0 = rad(info.getLongCentMer());
		double m1 = m(s, lat1);
		double m2 = m(s, lat2);
		if (info instanceof AlbersCoordinateInfo)
		{
			double q1 = q(s, lat1);
			double q2 = q(s, lat2);
			double n = lat1 == lat2 ? Math.sin(lat1) : (m1 * m1 - m2 * m2) / (q2 - q1);
			double c = m1 * m1 + n * q1;
			double rho0 = s.a * Math.sqrt(c - n * q(s, lat0)) / n;
			return new Conic()
			{
				@Override
				public double[] forward(double lon, double lat)
				{
					double rho = s.a * Math.sqrt(c - n * q(s, lat)) / n;
					double theta = n * (lon - lon0);
					return new double[] { rho * Math.sin(theta), rho0 - rho * Math.cos(theta) };
				}

				@Override
				public double[] inverse(double x, double y)
				{
					double sign = Math.signum(n);
					double rho = sign * Math.hypot(x, rho0 - y);
					double theta = Math.atan2(sign * x, sign * (rho0 - y));
					double qq = (c - rho * rho * n * n / (s.a * s.a)) / n;
					double lat = Math.asin(Math.max(-1.0, Math.min(1.0, qq / 2)));
					for (int i = 0; s.e > 0.0 && i < 15; i++)
					{
						double sin = Math.sin(lat);
						double w = 1 - s.e2 * sin * sin;
						lat += w * w / (2 * Math.cos(lat)) * (qq / (1 - s.e2) - sin / w
							+ Math.log((1 - s.e * sin) / (1 + s.e * sin)) / (2 * s.e));
					}
					return new double[] { lon0 + theta / n, lat };
				}
			};
		}
		double t1 = t(s, lat1);
		double t2 = t(s, lat2);
		double n = lat1 == lat2 ? Math.sin(lat1) : (Math.log(m1) - Math.log(m2)) / (Math.log(t1) - Math.log(t2));
		double f = m1 / (n * Math.pow(t1, n));
		double rho0 = s.a * f * Math.pow(t(s, lat0), n);
		return new Conic()
		{
			@Override
			public double[] forward(double lon, double lat)
			{
				double rho = s.a * f * Math.pow(t(s, lat), n);
				double theta = n * (lon - lon0);
				return new double[] { rho * Math.sin(theta), rho0 - rho * Math.cos(theta) };
			}

			@Override
			public double[] inverse(double x, double y)
			{
				double sign = Math.signum(n);
				double rho = sign * Math.hypot(x, rho0 - y);
				double theta = Math.atan2(sign * x, sign * (rho0 - y));
				return new double[] { lon0 + theta / n, latOfT(s, Math.pow(rho / (s.a * f), 1 / n)) };
			}
		};
	}

	/*---------------- polar stereographic ----------------*/

	private static double[] polarForward(Spheroid s, PolarStereographicCoordinateInfo info, double lon, double lat)
	{
		double latc = rad(info.getTrueScale());
		double lon0 = rad(info.getLongPol());
		// the south pole case is the north one turned over
		double sg = latc < 0 ? -1.0 : 1.0;
		double rho = polarRho(s, sg * latc, sg * lat);
		double dl = sg * (lon - lon0);
		return new double[] { sg * rho * Math.sin(dl), sg * -rho * Math.cos(dl) };
	}

	private static double polarRho(Spheroid s, double latc, double lat)
	{
		if (Math.abs(latc - Math.PI / 2) < 1e-12)
			return 2 * s.a * t(s, lat) / Math.sqrt(Math.pow(1 + s.e, 1 + s.e) * Math.pow(1 - s.e, 1 - s.e));
		return s.a * m(s, latc) * t(s, lat) / t(s, latc);
	}

	private static double[] polarInverse(Spheroid s, PolarStereographicCoordinateInfo info, double x, double y)
	{
		double latc = rad(info.getTrueScale());
		double lon0 = rad(info.getLongPol());
		double sg = latc < 0 ? -1.0 : 1.0;
		x *= sg;
		y *= sg;
		double rho = Math.hypot(x, y);
		double t = Math.abs(sg * latc - Math.PI / 2) < 1e-12
			? rho * Math.sqrt(Math.pow(1 + s.e, 1 + s.e) * Math.pow(1 - s.e, 1 - s.e)) / (2 * s.a)
			: rho * t(s, sg * latc) / (s.a * m(s, sg * latc));
		double lat = latOfT(s, t);
		double lon = rho == 0.0 ? 0.0 : Math.atan2(x, -y);
		return new double[] { sg * lon + lon0, sg * lat };
	}
}
