/*
 * Adds a named spatial reference, its text definition and the coordinates of grid cell zero to the
 * GridInfo items. write and read keep these under three extra header keys.
 */
package hec.heclib.grid;

import java.util.Map;

/** A grid in a projection given by its name and well-known-text definition */
public class SpecifiedGridInfo extends GridInfo {
	protected String _srsName = "";
	protected String _srsDefinition = "";
	protected float _xCoordOfGridCellZero;
	protected float _yCoordOfGridCellZero;

	public SpecifiedGridInfo() {
		_gridType = SPECIFIED_GRID;
	}

	public void setSpatialReference(String name, String wkt, float xCoordOfGridCellZero,
		float yCoordOfGridCellZero) {
		_srsName = name;
		_srsDefinition = wkt;
		_xCoordOfGridCellZero = xCoordOfGridCellZero;
		_yCoordOfGridCellZero = yCoordOfGridCellZero;
	}

	@Override
	void write(Map header) {
		super.write(header);
		header.put("srsName", _srsName);
		header.put("srsDefinition", _srsDefinition);
		header.put("cellZero", _xCoordOfGridCellZero + " " + _yCoordOfGridCellZero);
	}

	@Override
	void read(Map header) {
		super.read(header);
		// The name and definition are stored under their own keys, so spaces in the definition
		// text survive. Only the cell zero pair is split on a space.
		String[] z = ((String)header.get("cellZero")).split(" ");
		setSpatialReference((String)header.get("srsName"), (String)header.get("srsDefinition"),
			Float.parseFloat(z[0]), Float.parseFloat(z[1]));
	}

	@Override
	public String toString() {
		return "Specified grid: " + _srsName + "\n" + super.toString();
	}
}
