package hec.data.usgsRating;

import hec.io.PairedDataContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * A stream rating that can be edited: a base table of stage to flow (read linearly, or log-log
 * with the offset, the stage of zero flow), the gage datum elevation, and shifts by date. Each
 * shift is a SimpleRatingProxy from stage to the amount added to the stage before the base table
 * is read; between its points the shift is interpolated, and beyond its end points (so
 * everywhere, for a shift of one point) it keeps its end value. A shift is in effect from its
 * effective time until the next one's. The selected shift (-1 for none) is the one the plot data
 * apply. Where the rating is kept (and so how it is serialized) is left to subclasses.
 */
public abstract class StreamRatingProxy extends SimpleRatingProxy
{
	protected double _datumElevation = UNDEFINED;
	protected List<SimpleRatingProxy> _shifts = new ArrayList<SimpleRatingProxy>();
	protected int _selectedShift = -1;
	/** the rating as last read or stored, to tell whether it changed */
	protected String _savedState = null;

	public StreamRatingProxy(String name, String measured1ParameterName, String ratedParameterName)
	{
		super(name, measured1ParameterName, ratedParameterName);
	}

	public double getDatumElevation() { return _datumElevation; }
	public void setDatumElevation(double elevation) { _datumElevation = elevation; }
	public int getShiftCount() { return _shifts.size(); }
	public SimpleRatingProxy getShift(int i) { return _shifts.get(i); }
	public String getShiftEffectiveTimeString(int i) { return formatTime(_shifts.get(i).getEffectiveTimeLong()); }
	public int getSelectedShiftIndex() { return _selectedShift; }

	/** @param index the shift the plot data apply, -1 (or out of range) for none */
	public void setSelectedShift(int index)
	{
		_selectedShift = index >= 0 && index < _shifts.size() ? index : -1;
	}

	/** @return a new, empty shift table for this rating */
	protected SimpleRatingProxy newShift(long effectiveTime, long activatedTime)
	{
		SimpleRatingProxy s = new SimpleRatingProxy(_name, _measured1ParameterName, _measured1ParameterName + "-Shift");
		s.setEffectiveTime(effectiveTime);
		s.setActivatedTime(activatedTime);
		return s;
	}

	/**
	 * Adds, last, a shift of the same amount at every stage.
	 * @throws RatingException when there is no effective time or a shift already has it
	 */
	public void addConstantShift(long effectiveTime, long activatedTime, double shift) throws RatingException
	{
		if (effectiveTime == Long.MIN_VALUE)
			throw new RatingException("A shift needs an effective time.");
		for (SimpleRatingProxy s : _shifts)
			if (s.getEffectiveTimeLong() == effectiveTime)
				throw new RatingException("A shift effective " + formatTime(effectiveTime) + " already exists.");
		SimpleRatingProxy s = newShift(effectiveTime, activatedTime);
		s.addValues(0., shift);
		_shifts.add(s);
		fireDataChanged();
	}

	/** @throws RatingException when the shift is not one of this rating's */
	public void deleteShift(SimpleRatingProxy shift) throws RatingException
	{
		int i = _shifts.indexOf(shift);
		if (i < 0)
			throw new RatingException("The shift is not part of rating " + this);
		_shifts.remove(i);
		if (_selectedShift == i)
			_selectedShift = -1;
		else if (_selectedShift > i)
			_selectedShift--;
		fireDataChanged();
	}

	/**
	 * @return the flow for the stage with the selected shift applied (UNDEFINED outside the base
	 * table)
	 */
	public double rateShifted(double stage)
	{
		return rate(shifted(stage, _selectedShift));
	}

	/** @return the stage with shift i added (-1: none) */
	private double shifted(double stage, int i)
	{
		if (i < 0 || stage == UNDEFINED)
			return stage;
		List<double[]> v = _shifts.get(i).definedValues();
		if (v.isEmpty())
			return stage;
		// beyond its end points a shift keeps its end value
		double at = Math.max(v.get(0)[0], Math.min(v.get(v.size() - 1)[0], stage));
		double shift = _shifts.get(i).rate(at);
		return shift == UNDEFINED ? stage : stage + shift;
	}

	/** @return the index of the shift in effect at time (the latest effective then), or -1 */
	public int getShiftIndex(long time)
	{
		int index = -1;
		for (int i = 0; i < _shifts.size(); i++)
		{
			long t = _shifts.get(i).getEffectiveTimeLong();
			if (t <= time && (index < 0 || t > _shifts.get(index).getEffectiveTimeLong()))
				index = i;
		}
		return index;
	}

	/** @return the flow for the stage at time, with the shift then in effect applied */
	public double rate(double stage, long time)
	{
		return rate(shifted(stage, getShiftIndex(time)));
	}

	/**
	 * @return the stage that gives the flow at time, with the shift then in effect applied
	 * (UNDEFINED outside the base table)
	 */
	public double reverseRate(double flow, long time)
	{
		double target = reverseRate(flow);
		int i = getShiftIndex(time);
		if (target == UNDEFINED || i < 0)
			return target;
		// stage + shift(stage) = target, found by halving between the stages the least and most
		// shift give; the shifted stage rises with stage
		double low = target, high = target;
		for (double[] v : _shifts.get(i).definedValues())
		{
			low = Math.min(low, target - v[1]);
			high = Math.max(high, target - v[1]);
		}
		for (int n = 0; n < 100 && high - low > 1e-12; n++)
		{
			double mid = (low + high) / 2;
			if (shifted(mid, i) < target)
				low = mid;
			else
				high = mid;
		}
		return (low + high) / 2;
	}

	/**
	 * @return the rating curve (stage, flow with the selected shift applied, at the base-table
	 * stages), labelled with the rating and shift
	 */
	public PairedDataContainer getPairedDataContainer()
	{
		// a log-log curve bends between points, so it is drawn at 8 stages in each segment; stages
		// the shifted curve can't rate are left out
		List<double[]> v = definedValues();
		int steps = _logarithmic ? 8 : 1;
		List<double[]> points = new ArrayList<double[]>();
		for (int i = 0; i < v.size(); i++)
		{
			for (int k = i == 0 ? steps - 1 : 0; k < steps; k++)
			{
				double stage = i == 0 ? v.get(0)[0] : v.get(i - 1)[0] + (v.get(i)[0] - v.get(i - 1)[0]) * (k + 1) / steps;
				double flow = rateShifted(stage);
				if (flow != UNDEFINED)
					points.add(new double[] {stage, flow});
			}
		}
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.numberOrdinates = points.size();
		pdc.numberCurves = 1;
		pdc.xOrdinates = new double[points.size()];
		pdc.yOrdinates = new double[1][points.size()];
		for (int i = 0; i < points.size(); i++)
		{
			pdc.xOrdinates[i] = points.get(i)[0];
			pdc.yOrdinates[0][i] = points.get(i)[1];
		}
		pdc.xparameter = _measured1ParameterName;
		pdc.yparameter = _ratedParameterName;
		pdc.labels = new String[] {_selectedShift < 0 ? "Base" : "Shift " + getShiftEffectiveTimeString(_selectedShift)};
		pdc.labelsUsed = true;
		pdc.fullName = toString();
		if (_datumElevation != UNDEFINED)
			pdc.datum = _datumElevation;
		return pdc;
	}

	public PairedDataContainer getPlotData()
	{
		return getPairedDataContainer();
	}

	/** @return the whole rating as text, for telling whether it changed */
	protected String state()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(_effectiveTime).append(' ').append(_activatedTime).append(' ').append(_serialNumber).append(' ').append(_datumElevation)
			.append(' ').append(_logarithmic).append(' ').append(_offset);
		for (double[] v : _values)
			sb.append(';').append(v[0]).append(',').append(v[1]);
		for (SimpleRatingProxy s : _shifts)
		{
			sb.append('|').append(s.getEffectiveTimeLong()).append(' ').append(s.getActivatedTimeLong());
			for (int i = 0; i < s.getValueCount(); i++)
				sb.append(';').append(s.getMeasuredValue(i)).append(',').append(s.getRatedValue(i));
		}
		return sb.toString();
	}

	/** Marks the rating as unchanged (as just read or stored). */
	protected void markSaved()
	{
		_savedState = state();
	}

	/** @return true when the rating differs from what was read or last stored */
	public boolean hasChanged() throws RatingException
	{
		return _savedState == null || !_savedState.equals(state());
	}

	/** Stores the rating where it was read from. */
	public abstract void serialize() throws RatingException;

	/** Valid when the base table is, and every shift has at least one defined point. */
	public boolean isValid()
	{
		if (!super.isValid())
			return false;
		for (SimpleRatingProxy s : _shifts)
			if (s.definedValues().isEmpty())
				return false;
		return true;
	}
}
