/*
 * Storage pool editor panel that adds the pool's label position to the generic project panel, read
 * into and written from the base Label Position combo box as its selected index.
 */
package hec.watershed.client;

import hec.watershed.model.Project;
import hec.watershed.model.StoragePool;

import rma.swing.RmaJComboBox;

public class StoragePoolPanel extends GenericProjectPanel
{

  private RmaJComboBox labelPositionList;

  protected void buildControls()
  {
	super.buildControls();
	// The pool's label position is the one the base panel's Label Position combo box shows.
	labelPositionList = labelPosition;
  }

  public void fillPanel(Project proj)
  {
	super.fillPanel(proj);
	// Projects that are not storage pools get only the base fill.
	if (proj instanceof StoragePool) {
		StoragePool pool = (StoragePool)proj;
		labelPositionList.setSelectedIndex(pool.getLabelPosition());
	}
  }

  public boolean savePanel()
  {
	 boolean b = super.savePanel();
	 // The label position is written only when the base save succeeds and the project is a
	 // StoragePool.
	 if (b && _project instanceof StoragePool) {
		 StoragePool pool = (StoragePool)_project;
		 pool.setLabelPosition(labelPositionList.getSelectedIndex());
	 }
	 return b;
  }
}
