package hec.data.usgsRating;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A one-input table rating that can be edited: pairs of measured (independent) and rated
 * (dependent) values, its parameters, the times it became effective and was activated
 * (Long.MIN_VALUE for none) and its serial number (Integer.MIN_VALUE for none). Values are
 * looked up between the table's points linearly, or log-log (log(measured - offset) against
 * log(rated)) when logarithmic, as {@link RatingComponent#interpolate} does; an undefined value
 * is -Float.MAX_VALUE. Listeners hear of value changes through fireDataChanged.
 */
public class SimpleRatingProxy
{
	public static final double UNDEFINED = -Float.MAX_VALUE;

	protected String _name = "";
	protected String _measured1ParameterName = "";
	protected String _ratedParameterName = "";
	protected long _effectiveTime = Long.MIN_VALUE;
	protected long _activatedTime = Long.MIN_VALUE;
	protected int _serialNumber = Integer.MIN_VALUE;
	protected List<double[]> _values = new ArrayList<double[]>();
	/** log-log interpolation, with the offset taken from measured values before their log */
	protected boolean _logarithmic = false;
	protected double _offset = 0.;
	private transient List<SimpleRatingListener> _listeners = new ArrayList<SimpleRatingListener>();

	public SimpleRatingProxy(String name, String measured1ParameterName, String ratedParameterName)
	{
		_name = name == null ? "" : name;
		_measured1ParameterName = measured1ParameterName;
		_ratedParameterName = ratedParameterName;
	}

	public String getMeasured1ParameterName() { return _measured1ParameterName; }
	public String getRatedParameterName() { return _ratedParameterName; }
	public long getEffectiveTimeLong() { return _effectiveTime; }
	public void setEffectiveTime(long time) { _effectiveTime = time; }
	public long getActivatedTimeLong() { return _activatedTime; }
	public void setActivatedTime(long time) { _activatedTime = time; }
	public int getSerialNumber() { return _serialNumber; }
	public void setSerialNumber(int n) { _serialNumber = n; }

	public int getValueCount() { return _values.size(); }
	public double getMeasuredValue(int i) { return _values.get(i)[0]; }
	public double getRatedValue(int i) { return _values.get(i)[1]; }
	public void setMeasuredValue(int i, double v) { _values.get(i)[0] = v; }
	public void setRatedValue(int i, double v) { _values.get(i)[1] = v; }
	public void insertValues(int i, double measured, double rated) { _values.add(i, new double[] {measured, rated}); }
	public void addValues(double measured, double rated) { _values.add(new double[] {measured, rated}); }
	public void removeValues(int i) { _values.remove(i); }
	public void clearValues() { _values.clear(); }

	public void addSimpleRatingListener(SimpleRatingListener l)
	{
		if (!_listeners.contains(l))
			_listeners.add(l);
	}

	public void removeSimpleRatingListener(SimpleRatingListener l)
	{
		_listeners.remove(l);
	}

	public void fireDataChanged()
	{
		for (SimpleRatingListener l : new ArrayList<SimpleRatingListener>(_listeners))
			l.dataChanged(this);
	}

	/** @return the points with both values defined, in table order */
	protected List<double[]> definedValues()
	{
		List<double[]> list = new ArrayList<double[]>();
		for (double[] v : _values)
			if (v[0] != UNDEFINED && v[1] != UNDEFINED)
				list.add(v);
		return list;
	}

	/**
	 * @return true when the table has 2 or more defined points, with measured values rising
	 */
	public boolean isValid()
	{
		List<double[]> v = definedValues();
		if (v.size() < 2)
			return false;
		for (int i = 1; i < v.size(); i++)
			if (v.get(i)[0] <= v.get(i - 1)[0])
				return false;
		return true;
	}

	/**
	 * @return the rated value for measured; a single point gives its value everywhere, and a
	 * value outside the table (or an empty table) gives UNDEFINED
	 */
	public double rate(double measured)
	{
		return lookUp(measured, false);
	}

	/**
	 * @return the measured value giving rated (rated values must rise), or UNDEFINED outside the
	 * table
	 */
	public double reverseRate(double rated)
	{
		return lookUp(rated, true);
	}

	private double lookUp(double value, boolean reverse)
	{
		List<double[]> v = definedValues();
		if (v.size() == 1)
			return v.get(0)[reverse ? 0 : 1];
		double[] measured = new double[v.size()], ratedValues = new double[v.size()];
		for (int i = 0; i < v.size(); i++)
		{
			measured[i] = v.get(i)[0];
			ratedValues[i] = v.get(i)[1];
		}
		return reverse ? RatingComponent.interpolate(value, ratedValues, measured, _logarithmic, 0., _offset)
			: RatingComponent.interpolate(value, measured, ratedValues, _logarithmic, _offset, 0.);
	}

	/** @return the time as "ddMMMyyyy HHmm" in UTC, or "" for none */
	public static String formatTime(long time)
	{
		if (time == Long.MIN_VALUE)
			return "";
		SimpleDateFormat f = new SimpleDateFormat("ddMMMyyyy HHmm");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(time));
	}

	/** The name and effective time, e.g. "BEND.Stage;Flow 01Jan2020 0000". */
	public String toString()
	{
		String t = formatTime(_effectiveTime);
		return t.length() == 0 ? _name : _name + " " + t;
	}
}
