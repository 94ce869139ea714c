package hec.model;

import hec.heclib.util.HecTime;
import hec.lang.TimeStep;

/**
 * The times of a model run: lookback (start of the data read), start of the
 * forecast, end, an optional start of extraction, and the run's time step
 * (a count of increments, TimeStep.MINUTE_INCREMENT/HOUR/DAY).
 */
public class RunTimeWindow extends TimeWindow
{
	private static final long serialVersionUID = 1L;

	private HecTime _lookbackTime = new HecTime();
	private HecTime _startTime = new HecTime();
	private HecTime _endTime = new HecTime();
	private HecTime _extractStartTime;
	private int _timeStep = 1;
	private int _timeIncrement = TimeStep.HOUR_INCREMENT;

	public RunTimeWindow()
	{
	}

	public RunTimeWindow(HecTime startTime, HecTime endTime, HecTime lookbackTime)
	{
		setStartTime(startTime);
		setEndTime(endTime);
		setLookbackTime(lookbackTime);
	}

	private static HecTime copy(HecTime t)
	{
		return t == null ? new HecTime() : new HecTime(t);
	}

	public HecTime getLookbackTime() { return _lookbackTime; }
	public void setLookbackTime(HecTime t) { _lookbackTime = copy(t); _lookback = _lookbackTime.dateAndTime(); }
	public HecTime getStartTime() { return _startTime; }
	public void setStartTime(HecTime t) { _startTime = copy(t); _start = _startTime.dateAndTime(); }
	public HecTime getEndTime() { return _endTime; }
	public void setEndTime(HecTime t) { _endTime = copy(t); _stop = _endTime.dateAndTime(); }
	/** @return the start of extraction, or null if not set */
	public HecTime getExtractStartTime() { return _extractStartTime; }

	public String getLookbackTimeString() { return _lookbackTime.dateAndTime(); }
	public String getStartTimeString() { return _startTime.dateAndTime(); }
	public String getEndTimeString() { return _endTime.dateAndTime(); }

	/**
	 * @return "lookback end": the window data is read for
	 */
	public String getTimeWindowString()
	{
		return getLookbackTimeString() + " " + getEndTimeString();
	}

	/**
	 * @param timeStep  how many increments a step is
	 * @param increment TimeStep.MINUTE_INCREMENT, HOUR_INCREMENT or DAY_INCREMENT
	 */
	public void setTimeStep(int timeStep, int increment)
	{
		_timeStep = timeStep;
		_timeIncrement = increment;
	}

	public int getTimeStep() { return _timeStep; }
	public int getTimeIncrement() { return _timeIncrement; }

	/**
	 * @param increment the increment to state the step in
	 * @return the run's step count in that increment, as text ("1 Hour")
	 */
	public String getTimeStepString(int increment)
	{
		int steps = TimeStep.getTimeStepMinutes(_timeStep, _timeIncrement)
			/ TimeStep.getTimeStepMinutes(1, increment);
		return TimeStep.getTimeStepString(steps, increment);
	}

	public String toString()
	{
		return getLookbackTimeString() + " " + getStartTimeString() + " " + getEndTimeString();
	}
}
