package hec.client;

import hec.model.SimulationRun;

import rma.swing.tree.CheckBoxNode;

/**
 * A run in a SimulationTree; checking its box turns its result plots on.
 */
public class SimulationRunTreeNode extends CheckBoxNode
{
	protected SimulationRun _run;

	public SimulationRunTreeNode(SimulationRun run)
	{
		super(run, false);
		_run = run;
	}

	public SimulationRun getSimulationRun()
	{
		return _run;
	}

	/** @return the tree's root, or null if the node is not in a SimulationTree */
	protected SimulationTreeNode getSimulationRoot()
	{
		return getRoot() instanceof SimulationTreeNode ? (SimulationTreeNode) getRoot() : null;
	}

	public boolean isActiveRun()
	{
		SimulationTreeNode root = getSimulationRoot();
		return root != null && root.getActiveRun() == _run;
	}

	/** Makes this node's run the active one, or clears the active run if it is this one. */
	public void setActiveRun(boolean active)
	{
		SimulationTreeNode root = getSimulationRoot();
		if (root == null)
			return;
		if (active)
			root.setActiveRun(_run);
		else if (root.getActiveRun() == _run)
			root.setActiveRun(null);
	}

	@Override
	public String toString()
	{
		return _run == null ? "" : _run.getUserName();
	}
}
