/*
 * A dialog for thumbnail-plot axis markers that supplies ThumbnailAxisMarkerPropertyPanel as its
 * editor. It loads the project's marker assignments lazily into a cached list, and applies each
 * add or delete to both that list and the project.
 */
package hec.efm.ui;

import hec.efm.model.AxisMarkerAssignment;

import java.util.List;

import javax.swing.JFrame;

public class ThumbnailPlotAxisMarkerDialog extends EditAxisMarkerDialog
{

	public ThumbnailPlotAxisMarkerDialog(JFrame parent, boolean modal)
	{
		super(parent);
		this.setModal(modal);
	}

	/* (non-Javadoc)
	 * @see hec.efm.ui.EditAxisMarkerDialog#createNewPropertyPanel()
	 */
	@Override
	protected EditAxisMarkerPropertyPanel createNewPropertyPanel()
	{
		return new ThumbnailAxisMarkerPropertyPanel();
	}

	/**
	 * Null until the first getMarkerList call fetches it from the project.
	 */
	List<AxisMarkerAssignment> mMarkerList = null;

	@Override
	public List<AxisMarkerAssignment> getMarkerList()
	{
		if(this.mMarkerList == null)
		{
			this.mMarkerList = this.mProject.getThumbnailPlotAxisMarkers(null, null, this.getDataFlag());
		}
		return this.mMarkerList;
	}

	@Override
	protected void addMarker(AxisMarkerAssignment am)
	{
		// mMarkerList is used directly here and in deleteMarker, so getMarkerList must already
		// have loaded it.
		this.mMarkerList.add(am);
		this.mProject.addThumbnailPlotAxisMarkers(am);
	}

	@Override
	protected void deleteMarker(AxisMarkerAssignment am)
	{
		this.mMarkerList.remove(am);
		this.mProject.deleteThumbnailPlotAxisMarkers(am);
	}

	
	@Override
	protected boolean saveDialog()
	{
		// After the parent's save, the project's thumbnail marker list is written back to the
		// project, and the parent's result is returned.
		boolean success = super.saveDialog();
		this.mProject.setThumbnailPlotAxisMarkers(this.mProject.getThumbnailPlotAxisMarkers());
		return success;
	}
}
