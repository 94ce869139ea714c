package hec.heclib.grid;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes a grid record to an ESRI ASCII grid file: the header (ncols, nrows, xllcorner,
 * yllcorner, cellsize, NODATA_value) then the rows, top row first. The lower left corner
 * is the lower left cell's indices times the cell size, as the grids were made
 * (see Flt2DssGrid).
 */
public class Dss2AscGrid
{
	public static final String NODATA = "-9999";

	protected String _outputFile;
	protected DSSIdentifier _id;
	protected HecTime _start;
	protected HecTime _end;
	protected String _gridTypeName;
	protected int _status = -1;

	public Dss2AscGrid(String outputFile, DSSIdentifier id, HecTime start, HecTime end,
		String gridTypeName)
	{
		_outputFile = outputFile;
		_id = id;
		_start = start;
		_end = end;
		_gridTypeName = gridTypeName;
	}

	/** 0 when the last dump wrote the file, else -1 */
	public int getStatus()
	{
		return _status;
	}

	/** Reads the grid of the identifier (at the times given, when given) and writes the file */
	public void dump()
	{
		_status = -1;
		GriddedData gd = new GriddedData();
		if (gd.setDSSFileName(_id.getFileName(), true) != 0) {
			System.out.println("Dss2AscGrid: cannot open " + _id.getFileName());
			return;
		}
		gd.setPathname(_id.getDSSPath());
		if (_start != null && _start.isDefined()) {
			if (_end != null && _end.isDefined() && !_end.equalTo(_start)) {
				gd.setGriddedTimeWindow(_start, _end);
			}
			else {
				gd.setGridTime(_start);
			}
		}
		GridData data = new GridData();
		int[] status = new int[1];
		GridInfo info = gd.retrieveGriddedData(true, data, status);
		gd.done();
		if (info == null) {
			System.out.println("Dss2AscGrid: no " + _gridTypeName + " grid " + gd.pathname());
			return;
		}
		int nx = info.getNumberOfCellsX();
		int ny = info.getNumberOfCellsY();
		float[] v = data.getData();
		try (PrintWriter out = new PrintWriter(_outputFile)) {
			out.println("ncols " + nx);
			out.println("nrows " + ny);
			out.println("xllcorner " + (double)info.getLowerLeftCellX() * info.getCellSize());
			out.println("yllcorner " + (double)info.getLowerLeftCellY() * info.getCellSize());
			out.println("cellsize " + info.getCellSize());
			out.println("NODATA_value " + NODATA);
			for (int row = ny - 1; row >= 0; row--) {
				StringBuilder sb = new StringBuilder();
				for (int col = 0; col < nx; col++) {
					float f = v[row * nx + col];
					sb.append(col == 0 ? "" : " ").append(GridData.isMissing(f) ? NODATA : Float.toString(f));
				}
				out.println(sb);
			}
			_status = 0;
		}
		catch (IOException e) {
			System.out.println("Dss2AscGrid: cannot write " + _outputFile + ": " + e.getMessage());
		}
	}
}
