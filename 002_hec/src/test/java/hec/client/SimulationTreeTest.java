/*
 * Builds two runs, the second holding a trial, under one root, and counts listener calls as the
 * active run is set twice to the same run and then to the trial.
 */
package hec.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import hec.model.SimulationRun;

import org.junit.Test;

/**
 * A SimulationTree tells its ActiveRunChangeListeners once for each change of the active run.
 */
public class SimulationTreeTest
{
	private int _told;

	@Test
	public void listenersToldOncePerActiveRunChange()
	{
		SimulationTreeNode root = new SimulationTreeNode("Runs");
		SimulationRun run1 = new SimulationRun(), run2 = new SimulationRun(), trial = new SimulationRun();
		root.add(new SimulationRunTreeNode(run1));
		SimulationRunTreeNode runNode2 = new SimulationRunTreeNode(run2);
		runNode2.add(new SimTrialRunTreeNode(run2, trial));
		root.add(runNode2);
		SimulationTree tree = new SimulationTree(root);
		tree.addActiveRunChangeListener(e -> _told++);

		tree.setActiveRun(run2);
		// The repeat is no change, so the count stays 1; the trial under run2 is a change of its
		// own.
		tree.setActiveRun(run2);
		assertSame(run2, tree.getActiveRun());
		assertEquals(1, _told);
		tree.setActiveRun(trial);
		assertSame(trial, tree.getActiveRun());
		assertEquals(2, _told);
	}
}
