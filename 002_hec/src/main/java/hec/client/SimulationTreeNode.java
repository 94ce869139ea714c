package hec.client;

import hec.model.SimulationRun;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Root of a SimulationTree: its children are SimulationRunTreeNodes, whose children are
 * SimTrialRunTreeNodes. It keeps the active run and tells its tree when that changes.
 */
public class SimulationTreeNode extends DefaultMutableTreeNode
{
	private SimulationRun _activeRun;
	private SimulationTree _tree;

	public SimulationTreeNode(String name)
	{
		super(name);
	}

	/** the tree showing this root; it is told of active-run changes */
	public void setTree(SimulationTree tree)
	{
		_tree = tree;
	}

	public SimulationRun getActiveRun()
	{
		return _activeRun;
	}

	/** Makes run (a run or a trial run) the active one and tells the tree if it changed. */
	public void setActiveRun(SimulationRun run)
	{
		if (_activeRun == run)
			return;
		_activeRun = run;
		updateActiveRunNode();
		if (_tree != null)
			_tree.activeRunChanged();
	}

	/** Redraws every run and trial node, so only the active one is shown as active. */
	public void updateActiveRunNode()
	{
		if (_tree == null || !(_tree.getModel() instanceof DefaultTreeModel))
			return;
		DefaultTreeModel model = (DefaultTreeModel) _tree.getModel();
		for (int i = 0; i < getChildCount(); i++)
		{
			DefaultMutableTreeNode runNode = (DefaultMutableTreeNode) getChildAt(i);
			model.nodeChanged(runNode);
			for (int k = 0; k < runNode.getChildCount(); k++)
				model.nodeChanged(runNode.getChildAt(k));
		}
	}

	/** @return the runs and trial runs whose box is checked, in tree order */
	public Vector getSelectedRuns()
	{
		Vector v = new Vector();
		for (int i = 0; i < getChildCount(); i++)
		{
			SimulationRunTreeNode runNode = (SimulationRunTreeNode) getChildAt(i);
			if (runNode.isSelected())
				v.add(runNode.getSimulationRun());
			for (int k = 0; k < runNode.getChildCount(); k++)
			{
				SimTrialRunTreeNode trialNode = (SimTrialRunTreeNode) runNode.getChildAt(k);
				if (trialNode.isSelected())
					v.add(trialNode.getTrialSimulationRun());
			}
		}
		return v;
	}

	/** @return the runs of the run nodes (not the trials) */
	public Vector getSimulationRuns()
	{
		Vector v = new Vector();
		for (int i = 0; i < getChildCount(); i++)
			v.add(((SimulationRunTreeNode) getChildAt(i)).getSimulationRun());
		return v;
	}

	/** @return true if any run node has trial nodes */
	public boolean hasTrials()
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			if (getChildAt(i).getChildCount() > 0)
				return true;
		}
		return false;
	}
}
