package hec.data.usgsRating;

import hec.io.PairedDataContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * A stream rating that can be edited: a base table of stage to flow, the gage datum elevation,
 * and shifts. Each shift is a SimpleRatingProxy from stage to the amount added to the stage
 * before the base table is read; between its points the shift is interpolated, and a shift of
 * one point is constant. The selected shift (-1 for none) is the one the plot data apply. Where
 * the rating is kept (and so how it is serialized) is left to subclasses.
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
		if (_selectedShift < 0 || stage == UNDEFINED)
			return rate(stage);
		SimpleRatingProxy s = _shifts.get(_selectedShift);
		double shift = s.getValueCount() == 0 ? 0. : s.rate(stage);
		return rate(shift == UNDEFINED ? stage : stage + shift);
	}

	/**
	 * @return the rating curve (stage, flow at each base-table stage, with the selected shift
	 * applied), labelled with the rating and shift
	 */
	public PairedDataContainer getPairedDataContainer()
	{
		List<double[]> v = definedValues();
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.numberOrdinates = v.size();
		pdc.numberCurves = 1;
		pdc.xOrdinates = new double[v.size()];
		pdc.yOrdinates = new double[1][v.size()];
		for (int i = 0; i < v.size(); i++)
		{
			pdc.xOrdinates[i] = v.get(i)[0];
			pdc.yOrdinates[0][i] = rateShifted(v.get(i)[0]);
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
		sb.append(_effectiveTime).append(' ').append(_activatedTime).append(' ').append(_serialNumber).append(' ').append(_datumElevation);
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
