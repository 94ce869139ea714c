package hec.heclib.grid;

import hec.heclib.dss.DssRecordStore;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;

import java.io.IOException;

/**
 * Reads and writes grid records. A grid pathname is /A/B/C/D/E/F/ with D the start time
 * and E the end time of the data ("31DEC1999:2400"), E blank for an instantaneous grid.
 */
public class GriddedData extends HecDataManager
{
	protected String[] _parts = {"", "", "", "", "", ""};
	protected boolean _debug;

	public GriddedData()
	{
	}

	public GriddedData(boolean debug)
	{
		_debug = debug;
	}

	/** Sets the A, B, C and F parts; the D and E parts come from the times */
	public void setGriddedPathnameParts(String aPart, String bPart, String cPart, String fPart)
	{
		_parts[0] = aPart == null ? "" : aPart.trim();
		_parts[1] = bPart == null ? "" : bPart.trim();
		_parts[2] = cPart == null ? "" : cPart.trim();
		_parts[5] = fPart == null ? "" : fPart.trim();
		setPathname(DssRecordStore.join(_parts));
	}

	/** Sets the parts from "A,B,C,F" (or all six "A,B,C,D,E,F"), "|" also separating */
	public void setPathnameParts(String parts)
	{
		String[] p = parts.split("[,|]", -1);
		if (p.length >= 6) {
			System.arraycopy(p, 0, _parts, 0, 6);
			setPathname(DssRecordStore.join(_parts));
		}
		else if (p.length == 4) {
			setGriddedPathnameParts(p[0], p[1], p[2], p[3]);
		}
	}

	@Override
	public void setPathname(String pathname)
	{
		super.setPathname(pathname);
		String[] p = DssRecordStore.parts(pathname);
		if (p != null) {
			_parts = p;
		}
	}

	/** Sets the D and E parts from the start and end of a period grid */
	public void setGriddedTimeWindow(HecTime start, HecTime end)
	{
		setTimeWindow(start, end);
		_parts[3] = gridTime(start);
		_parts[4] = gridTime(end);
		setPathname(DssRecordStore.join(_parts));
	}

	/** Sets the D part from the time of an instantaneous grid (E blank) */
	public void setGridTime(HecTime time)
	{
		if (time == null || !time.isDefined()) {
			return; // no time given: the pathname keeps its own D and E parts
		}
		setTimeWindow(time, time);
		_parts[3] = gridTime(time);
		_parts[4] = "";
		setPathname(DssRecordStore.join(_parts));
	}

	static String gridTime(HecTime time)
	{
		if (time == null || !time.isDefined()) {
			return "";
		}
		GridTime t = new GridTime();
		t.set(time);
		return t.gridDateTime(false);
	}

	/**
	 * Writes a grid under the pathname set; the info's times are set from it when not
	 * set, and its statistics from the values. @return 0, or -1
	 */
	public int storeGriddedData(GridInfo info, GridData data)
	{
		DssRecordStore s = store();
		if (s == null || DssRecordStore.parts(_pathname) == null || data.getData() == null) {
			return -1;
		}
		if (!info._startTime.isDefined()) {
			GridInfo.getStartTimeFromPath(_pathname, info._startTime);
			if (GridInfo.getEndTimeFromPath(_pathname, info._endTime) != 0) {
				info._endTime.set(info._startTime);
			}
		}
		data.set(data.getData(), info);
		data.updateStatistics();
		DssRecordStore.Record r = new DssRecordStore.Record();
		r.pathname = _pathname;
		r.type = info._gridType;
		info.write(r.header);
		float[] values = data.getData();
		double[] d = new double[values.length];
		for (int i = 0; i < d.length; i++) {
			d[i] = values[i];
		}
		r.doubles.put("data", d);
		try {
			s.write(r);
			if (_debug) {
				System.out.println("GriddedData: stored " + _pathname);
			}
			return 0;
		}
		catch (IOException e) {
			severeError(e, "storeGriddedData");
			return -1;
		}
	}

	/**
	 * Reads the grid of the pathname set into data (the values only when retrieveData).
	 * @return its info, or null with status[0] -1 when there is no such grid
	 */
	public GridInfo retrieveGriddedData(boolean retrieveData, GridData data, int[] status)
	{
		status[0] = -1;
		DssRecordStore s = store();
		try {
			DssRecordStore.Record r = s == null ? null : s.read(_pathname);
			if (r == null || r.type < 400 || r.type >= 500) {
				if (_debug) {
					System.out.println("GriddedData: no grid " + _pathname);
				}
				return null;
			}
			GridInfo info = GridInfo.forType(r.type);
			info.read(r.header);
			float[] values = null;
			if (retrieveData) {
				double[] d = r.getDoubles("data");
				values = new float[d.length];
				for (int i = 0; i < d.length; i++) {
					values[i] = (float)d[i];
				}
			}
			data.set(values, info);
			if (values != null) {
				data.updateStatistics();
			}
			status[0] = 0;
			return info;
		}
		catch (IOException e) {
			severeError(e, "retrieveGriddedData");
			return null;
		}
	}
}
