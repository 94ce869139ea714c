package hec.model;

import hec.heclib.util.HecTime;
import hec.lang.TimeStep;

/**
 * RunTimeStep: a step of a run, counted from the run window's lookback time (step 0) in the
 * window's time step.
 */
public class RunTimeStep {
	public RunTimeWindow rtw;
	public int step;

	public RunTimeStep(RunTimeWindow rtw, int step) {
		this.rtw = rtw;
		this.step = step;
	}

	/** @return the length of one step in seconds */
	public int getTimeStepSeconds() {
		return TimeStep.getTimeStepMinutes(rtw.getTimeStep(), rtw.getTimeIncrement()) * 60;
	}

	/** @return a new time for this step: the lookback time plus step times the step length */
	public HecTime getHecTime() {
		HecTime t = new HecTime(rtw.getLookbackTime());
		t.addSeconds(getTimeStepSeconds() * step);
		return t;
	}
}
