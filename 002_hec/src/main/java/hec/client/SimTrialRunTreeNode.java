package hec.client;

import hec.model.SimulationRun;

/**
 * A trial of a run in a SimulationTree, a child of its run's node. getSimulationRun gives the
 * run it is a trial of, getTrialSimulationRun the trial itself.
 */
public class SimTrialRunTreeNode extends SimulationRunTreeNode
{
	protected SimulationRun _trial;

	public SimTrialRunTreeNode(SimulationRun run, SimulationRun trial)
	{
		super(run);
		_trial = trial;
		setUserObject(trial);
	}

	public SimulationRun getTrialSimulationRun()
	{
		return _trial;
	}

	@Override
	public boolean isActiveRun()
	{
		SimulationTreeNode root = getSimulationRoot();
		return root != null && root.getActiveRun() == _trial;
	}

	/** Makes the trial the active run, or clears the active run if it is the trial. */
	public void setActiveTrial(boolean active)
	{
		SimulationTreeNode root = getSimulationRoot();
		if (root == null)
			return;
		if (active)
			root.setActiveRun(_trial);
		else if (root.getActiveRun() == _trial)
			root.setActiveRun(null);
	}

	@Override
	public String toString()
	{
		return _trial == null ? "" : _trial.getUserName();
	}
}
