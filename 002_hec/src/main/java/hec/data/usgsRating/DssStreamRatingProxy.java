package hec.data.usgsRating;

import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * A stream rating kept as a paired-data record (stage, flow) in a DSS file. Its effective time is
 * the D part of the pathname ("ddMMMyyyy" or "ddMMMyyyy:HHmm", UTC), so it can't be edited; the
 * gage datum is the record's datum. It has no shifts of its own.
 */
public class DssStreamRatingProxy extends StreamRatingProxy
{
	private final String _dssFileName;
	private final String _pathname;

	public DssStreamRatingProxy(String dssFileName, String pathname) throws RatingException
	{
		super(pathname, "Stage", "Flow");
		_dssFileName = dssFileName;
		_pathname = pathname;
		_effectiveTime = effectiveTime(pathname);
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fileName = dssFileName;
		pdc.fullName = pathname;
		HecPairedData pd = new HecPairedData();
		pd.setDSSFileName(dssFileName, true);
		pd.setPathname(pathname);
		int status = pd.read(pdc);
		pd.close();
		if (status != 0 || pdc.numberCurves < 1)
			throw new RatingException("Can't read rating " + pathname + " from " + dssFileName);
		if (pdc.xparameter != null)
			_measured1ParameterName = pdc.xparameter;
		if (pdc.yparameter != null)
			_ratedParameterName = pdc.yparameter;
		for (int i = 0; i < pdc.numberOrdinates; i++)
			addValues(pdc.xOrdinates[i], pdc.yOrdinates[0][i]);
		_datumElevation = pdc.datum == PairedDataContainer.UNDEFINED_DOUBLE ? UNDEFINED : pdc.datum;
		markSaved();
	}

	static long effectiveTime(String pathname) throws RatingException
	{
		String[] parts = pathname.trim().split("/", -1);
		if (parts.length != 8)
			throw new RatingException("Invalid Pathname " + pathname);
		String d = parts[4].length() < 10 ? parts[4] + ":0000" : parts[4];
		SimpleDateFormat f = new SimpleDateFormat("ddMMMyyyy:HHmm");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		try
		{
			return f.parse(d).getTime();
		}
		catch (Exception e)
		{
			throw new RatingException("Could not parse effective time from pathname " + pathname);
		}
	}

	/** Writes the base table (and datum) back to the record. */
	public void serialize() throws RatingException
	{
		int selected = getSelectedShiftIndex();
		setSelectedShift(-1);
		PairedDataContainer pdc = getPairedDataContainer();
		setSelectedShift(selected);
		pdc.fileName = _dssFileName;
		pdc.fullName = _pathname;
		pdc.labels = null;
		pdc.labelsUsed = false;
		HecPairedData pd = new HecPairedData();
		pd.setDSSFileName(_dssFileName, false);
		int status = pd.write(pdc);
		pd.close();
		if (status != 0)
			throw new RatingException("Can't store rating " + _pathname + " to " + _dssFileName);
		markSaved();
	}

	public boolean equals(Object o)
	{
		return o instanceof DssStreamRatingProxy && ((DssStreamRatingProxy) o)._pathname.equals(_pathname)
			&& ((DssStreamRatingProxy) o)._dssFileName.equals(_dssFileName);
	}

	public int hashCode()
	{
		return _pathname.hashCode();
	}
}
