package hec.map.transform;

import hec.map.WorldPt;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.io.Proj4FileReader;
import org.locationtech.proj4j.proj.Projection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Projects longitude/latitude (decimal degrees, WorldPt e = longitude, n = latitude) to the
 * coordinates of a projected coordinate system and back, on the system's spheroid, through the
 * proj4j library: Transverse Mercator (and UTM), Albers (and SHG), Lambert conformal conic, polar
 * stereographic (and HRAP) and the State Plane zones (by FIPS zone code, NAD27 or NAD83 by the
 * spheroid). Results are in the system's length units (U.S. or international feet, else meters).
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

	/**
	 * @param info the projected coordinate system
	 * @param geo  longitude (e) and latitude (n) in decimal degrees
	 * @return the projected coordinates, false easting and northing added
	 */
	public static WorldPt toProjected(ProjectedCoordinateInfo info, WorldPt geo)
	{
		ProjCoordinate p = projection(info).project(new ProjCoordinate(geo.e, geo.n), new ProjCoordinate());
		return new WorldPt(p.x, p.y);
	}

	/** @return the longitude (e) and latitude (n), in decimal degrees, of projected point xy */
	public static WorldPt toGeographic(ProjectedCoordinateInfo info, WorldPt xy)
	{
		ProjCoordinate p = projection(info).inverseProject(new ProjCoordinate(xy.e, xy.n), new ProjCoordinate());
		// longitudes run from -180 to 180
		return new WorldPt(p.x - 360.0 * Math.floor((p.x + 180.0) / 360.0), p.y);
	}

	/** @return the proj4j projection of the system, in its length units */
	private static Projection projection(ProjectedCoordinateInfo info)
	{
		double toMeter = "U.S. Feet".equals(info.getUnits()) ? 1200.0 / 3937.0
			: "International Feet".equals(info.getUnits()) ? 0.3048 : 1.0;
		List<String> p = new ArrayList<>();
		if (info instanceof StatePlaneCoordinateInfo)
		{
			String datum = "Clarke 1866(NAD27)".equals(info.getSpheroid()) ? "nad27" : "nad83";
			int zone = ((StatePlaneCoordinateInfo) info).getStatePlaneZone();
			String[] def = null;
			try
			{
				def = new Proj4FileReader().readParametersFromFile(datum, Integer.toString(zone));
			}
			catch (IOException e)
			{
				throw new IllegalStateException("can't read the " + datum + " zones", e);
			}
			if (def == null)
				throw new IllegalArgumentException("no " + datum + " State Plane zone " + zone);
			p.addAll(Arrays.asList(def));
		}
		else
		{
			long id = getSpheroid(info.getSpheroid());
			double a = id >= 0 ? SPHEROID_AXES[(int) id][0] : info.getMajorAxis();
			double f = id >= 0 ? SPHEROID_AXES[(int) id][1] : 0.0;
			double b = id >= 0 ? a * (1 - f) : info.getMinorAxis() > 0.0 ? info.getMinorAxis() : a;
			if (a <= 0.0)
				throw new IllegalArgumentException("no spheroid for " + info.getSpheroid());
			p.add("+a=" + a);
			p.add("+b=" + b);
			if (info instanceof UTMCoordinateInfo)
				p.addAll(Arrays.asList("+proj=tmerc", "+k_0=0.9996", "+lat_0=0",
					"+lon_0=" + ((UTMCoordinateInfo) info).getCentralMeridian()));
			else if (info instanceof TransverseMercatorCoordinateInfo)
			{
				TransverseMercatorCoordinateInfo tm = (TransverseMercatorCoordinateInfo) info;
				p.addAll(Arrays.asList("+proj=tmerc", "+k_0=" + tm.getFactor(),
					"+lat_0=" + packedToDegrees(tm.getOriginLat()), "+lon_0=" + packedToDegrees(tm.getLongCentMer())));
			}
			else if (info instanceof AlbersLambertCoordinateInfo)
			{
				AlbersLambertCoordinateInfo c = (AlbersLambertCoordinateInfo) info;
				p.addAll(Arrays.asList(info instanceof AlbersCoordinateInfo ? "+proj=aea" : "+proj=lcc",
					"+lat_1=" + packedToDegrees(c.getLatStdPar1()), "+lat_2=" + packedToDegrees(c.getLatStdPar2()),
					"+lat_0=" + packedToDegrees(c.getOriginLat()), "+lon_0=" + packedToDegrees(c.getLongCentMer())));
			}
			else if (info instanceof PolarStereographicCoordinateInfo)
			{
				PolarStereographicCoordinateInfo ps = (PolarStereographicCoordinateInfo) info;
				p.addAll(Arrays.asList("+proj=stere", "+lat_0=" + (ps.getTrueScale() < 0 ? -90 : 90),
					"+lat_ts=" + packedToDegrees(ps.getTrueScale()), "+lon_0=" + packedToDegrees(ps.getLongPol())));
			}
			else
				throw new UnsupportedOperationException("no projection for " + info.getType());
			// false easting and northing are in the system's units (UTM's in meters)
			double fm = info instanceof UTMCoordinateInfo ? 1.0 : toMeter;
			p.add("+x_0=" + info.getFalseEasting() * fm);
			p.add("+y_0=" + info.getFalseNorthing() * fm);
		}
		p.add("+to_meter=" + toMeter);
		return new CRSFactory().createFromParameters(null, p.toArray(new String[0])).getProjection();
	}
}
