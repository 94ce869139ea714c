/*
 * Describes an Albers equal-area grid by adding ten projection values to the GridInfo items, with
 * defaults preset in the fields. setProjectionInfo fills them. write stores them after the base
 * items as one space-separated "projection" header entry. read restores the base items and then
 * parses that entry in the same order, so write and read must keep the same field order.
 */
package hec.heclib.grid;

import java.util.Map;

/**
 * A grid in an Albers equal-area conic projection, as the Standard Hydrologic Grid (SHG):
 * standard parallels 29.5 and 45.5, central meridian -96, origin latitude 23 on NAD83.
 */
public class AlbersInfo extends GridInfo {
	protected int _projectionDatum = 2;
	protected String _projectionUnits = "METERS";
	protected float _firstStandardParallel = 29.5f;
	protected float _secondStandardParallel = 45.5f;
	protected float _centralMeridian = -96f;
	protected float _latitudeOfProjectionOrigin = 23f;
	protected float _falseEasting;
	protected float _falseNorthing;
	protected float _xCoordOfGridCellZero;
	protected float _yCoordOfGridCellZero;

	public AlbersInfo() {
		_gridType = ALBERS_GRID;
	}

	/**
	 * False easting, false northing and the cell zero coordinates arrive as ints and are widened
	 * into the float fields.
	 */
	public void setProjectionInfo(int datum, String units, float firstStandardParallel,
		float secondStandardParallel, float centralMeridian, float latitudeOfOrigin,
		int falseEasting, int falseNorthing, int xCoordOfGridCellZero, int yCoordOfGridCellZero) {
		_projectionDatum = datum;
		_projectionUnits = units;
		_firstStandardParallel = firstStandardParallel;
		_secondStandardParallel = secondStandardParallel;
		_centralMeridian = centralMeridian;
		_latitudeOfProjectionOrigin = latitudeOfOrigin;
		_falseEasting = falseEasting;
		_falseNorthing = falseNorthing;
		_xCoordOfGridCellZero = xCoordOfGridCellZero;
		_yCoordOfGridCellZero = yCoordOfGridCellZero;
	}

	@Override
	void write(Map header) {
		super.write(header);
		header.put("projection", _projectionDatum + " " + _projectionUnits + " " + _firstStandardParallel
			+ " " + _secondStandardParallel + " " + _centralMeridian + " " + _latitudeOfProjectionOrigin
			+ " " + _falseEasting + " " + _falseNorthing + " " + _xCoordOfGridCellZero + " "
			+ _yCoordOfGridCellZero);
	}

	@Override
	void read(Map header) {
		super.read(header);
		// The entry is split on single spaces, so the units string must not contain a space. The
		// last four values were written from float fields (an int 1500 is written as "1500.0"),
		// and Integer.parseInt would reject that text. Each is therefore parsed as a float and
		// cast to int, which drops any fraction.
		String[] p = ((String)header.get("projection")).split(" ");
		setProjectionInfo(Integer.parseInt(p[0]), p[1], Float.parseFloat(p[2]), Float.parseFloat(p[3]),
			Float.parseFloat(p[4]), Float.parseFloat(p[5]), (int)Float.parseFloat(p[6]),
			(int)Float.parseFloat(p[7]), (int)Float.parseFloat(p[8]), (int)Float.parseFloat(p[9]));
	}

	@Override
	public String toString() {
		return "Albers grid: parallels " + _firstStandardParallel + ", " + _secondStandardParallel
			+ ", central meridian " + _centralMeridian + ", origin latitude "
			+ _latitudeOfProjectionOrigin + ", units " + _projectionUnits + "\n" + super.toString();
	}
}
