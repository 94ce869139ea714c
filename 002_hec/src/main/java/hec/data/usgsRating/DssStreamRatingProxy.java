/*
 * Loads a stream rating from a DSS file into the StreamRatingProxy base and writes it back. The
 * constructor reads the record once and copies its first curve as the base table. It parses the
 * supplemental info into an ordered keyword map and builds at most one shift. serialize builds a
 * new record from the one read, replacing the table, info, datum and shift. Both end with
 * markSaved, so edits count from the last read or write.
 */
package hec.data.usgsRating;

import hec.heclib.dss.HecStreamRating;
import hec.io.PairedDataContainer;
import hec.io.StreamRatingContainer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A stream rating kept as a stream rating record (stage, flow and a shift table) in a DSS file.
 * Its effective time is the D part of the pathname ("ddMMMyyyy" or "ddMMMyyyy:HHmm", UTC), so it
 * can't be edited. The record's supplemental info carries the rest as "Keyword:Item;" pairs:
 * Offset (stage of zero flow), Datum (gage datum), Transform:LogLog (log-log interpolation) and
 * Shift (a constant shift, when there is no shift table). The record holds one shift, taken as
 * effective with the rating.
 */
public class DssStreamRatingProxy extends StreamRatingProxy
{
	private final String _dssFileName;
	private final String _pathname;
	private final StreamRatingContainer _record = new StreamRatingContainer();
	private final Map<String, String> _info = new LinkedHashMap<String, String>();

	public DssStreamRatingProxy(String dssFileName, String pathname) throws RatingException
	{
		super(pathname, "Stage", "Flow");
		_dssFileName = dssFileName;
		_pathname = pathname;
		_effectiveTime = RatingEngine.getEffectiveTimeFromPathname(pathname);
		HecStreamRating dss = new HecStreamRating();
		dss.setDSSFileName(dssFileName, true);
		dss.setPathname(pathname);
		int status = dss.read(_record);
		dss.close();
		// A nonzero status or a record with no curve fails before the table is filled.
		if (status != 0 || _record.numberCurves < 1)
			throw new RatingException("Can't read rating " + pathname + " from " + dssFileName);
		if (_record.xparameter != null && _record.xparameter.length() > 0)
			_measured1ParameterName = _record.xparameter;
		if (_record.yparameter != null && _record.yparameter.length() > 0)
			_ratedParameterName = _record.yparameter;
		// Only curve 0 of the y ordinates is kept, each value paired with the x ordinate of the
		// same index.
		for (int i = 0; i < _record.numberOrdinates; i++)
			addValues(_record.xOrdinates[i], _record.yOrdinates[0][i]);
		String supp = _record.supplementalInfo == null ? "" : _record.supplementalInfo;
		// Items without a colon, or starting with one, are skipped, and a repeated keyword keeps
		// its last item. For example, "Offset: 1.5;Datum:100;" maps Offset to "1.5" and Datum to
		// "100". The map keeps the record's order for serialize.
		for (String item : supp.split(";"))
		{
			int colon = item.indexOf(':');
			if (colon > 0)
				_info.put(item.substring(0, colon).trim(), item.substring(colon + 1).trim());
		}
		_logarithmic = "LogLog".equalsIgnoreCase(_info.get("Transform"));
		_offset = number("Offset", 0.);
		// The record's datum wins over a Datum keyword; with neither, the datum stays UNDEFINED.
		_datumElevation = _record.datum != PairedDataContainer.UNDEFINED_DOUBLE ? _record.datum : number("Datum", UNDEFINED);
		// A shift table takes precedence over a Shift keyword. A constant shift becomes one point
		// at stage 0, so Shift:0.2 gives (0, 0.2).
		if (_record.numberShifts > 0 || _info.containsKey("Shift"))
		{
			SimpleRatingProxy shift = newShift(_effectiveTime, Long.MIN_VALUE);
			if (_record.numberShifts > 0)
				for (int i = 0; i < _record.numberShifts; i++)
					shift.addValues(_record.shiftStages[i], _record.shiftValues[i]);
			else
				shift.addValues(0., number("Shift", 0.));
			_shifts.add(shift);
		}
		markSaved();
	}

	/**
	 * An absent or empty item gives none; an unparsable one throws, naming the keyword and
	 * pathname.
	 */
	private double number(String keyword, double none) throws RatingException
	{
		String s = _info.get(keyword);
		try
		{
			return s == null || s.length() == 0 ? none : Double.parseDouble(s);
		}
		catch (NumberFormatException e)
		{
			throw new RatingException(keyword + " \"" + s + "\" of rating " + _pathname + " is not a number");
		}
	}

	/** Writes the base table, shift, datum, offset and transform back to the record. */
	public void serialize() throws RatingException
	{
		// The record has a single shift table; with no shift, zero shift points are written.
		if (_shifts.size() > 1)
			throw new RatingException("A DSS stream rating holds one shift; " + _shifts.size() + " are defined.");
		List<double[]> v = definedValues();
		StreamRatingContainer rc = new StreamRatingContainer();
		_record.clone(rc);
		rc.fileName = _dssFileName;
		rc.fullName = _pathname;
		rc.numberOrdinates = v.size();
		rc.numberCurves = 1;
		rc.xOrdinates = new double[v.size()];
		rc.yOrdinates = new double[1][v.size()];
		for (int i = 0; i < v.size(); i++)
		{
			rc.xOrdinates[i] = v.get(i)[0];
			rc.yOrdinates[0][i] = v.get(i)[1];
		}
		// A copy is edited, so _info stays as read. Shift is dropped because the shift goes into
		// the arrays. Transform and Offset are always written, e.g. "Offset:0.0" when no offset
		// was set.
		Map<String, String> info = new LinkedHashMap<String, String>(_info);
		info.remove("Shift");
		info.put("Transform", _logarithmic ? "LogLog" : "Linear");
		info.put("Offset", Double.toString(_offset));
		if (_datumElevation != UNDEFINED)
			info.put("Datum", Double.toString(_datumElevation));
		else
			info.remove("Datum");
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : info.entrySet())
			sb.append(e.getKey()).append(':').append(e.getValue()).append(';');
		rc.supplementalInfo = sb.toString();
		rc.datum = _datumElevation == UNDEFINED ? PairedDataContainer.UNDEFINED_DOUBLE : _datumElevation;
		// A constant shift read as (0, c) is written back as a one-point table, not as a Shift
		// keyword.
		rc.numberShifts = _shifts.isEmpty() ? 0 : _shifts.get(0).getValueCount();
		rc.shiftStages = new double[rc.numberShifts];
		rc.shiftValues = new double[rc.numberShifts];
		for (int i = 0; i < rc.numberShifts; i++)
		{
			rc.shiftStages[i] = _shifts.get(0).getMeasuredValue(i);
			rc.shiftValues[i] = _shifts.get(0).getRatedValue(i);
		}
		HecStreamRating dss = new HecStreamRating();
		dss.setDSSFileName(_dssFileName, false);
		int status = dss.write(rc);
		dss.close();
		// A failed write throws before markSaved, so the proxy still counts as unsaved.
		if (status != 0)
			throw new RatingException("Can't store rating " + _pathname + " to " + _dssFileName);
		markSaved();
	}

	public boolean equals(Object o)
	{
		// Equality needs both file name and pathname to match; hashCode uses only the pathname,
		// which equal proxies share.
		return o instanceof DssStreamRatingProxy && ((DssStreamRatingProxy) o)._pathname.equals(_pathname)
			&& ((DssStreamRatingProxy) o)._dssFileName.equals(_dssFileName);
	}

	public int hashCode()
	{
		return _pathname.hashCode();
	}
}
