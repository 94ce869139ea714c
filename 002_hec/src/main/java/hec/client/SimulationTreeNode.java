package hec.client;

import hec.model.SimulationRun;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Root of a SimulationTree: its children are SimulationRunTreeNodes, whose children are
 * SimTrialRunTreeNodes. It keeps the active run.
 */
public class SimulationTreeNode extends DefaultMutableTreeNode
{
	private SimulationRun _activeRun;

	public SimulationTreeNode(String name)
	{
		super(name);
	}

	public SimulationRun getActiveRun()
	{
		return _activeRun;
	}

	/** Makes run (a run or a trial run) the active one. */
	public void setActiveRun(SimulationRun run)
	{
		_activeRun = run;
	}

	/** The node has no link to the tree showing it: the tree redraws its rows when it paints. */
	public void updateActiveRunNode()
	{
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
