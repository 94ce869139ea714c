package hec.watershed.client;

import hec.client.HecClientFrame;

/**
 * The watershed setup mode of HEC-DSS MapVue: the whole of WatershedConfigMode (streams,
 * projects, impact areas, computation points and the time-series icon tool) on the map the
 * frame's data-visualisation mode shares.
 */
public class DssMapVueConfigMode extends WatershedConfigMode
{
	public DssMapVueConfigMode(HecClientFrame frame)
	{
		super(frame);
	}

	/** A workspace just opened is shown whole (its streams, projects and maps) once its maps are in. */
	private boolean _showWhole;

	public void resetWorkspace()
	{
		super.resetWorkspace();
		_showWhole = true;
	}

	public void updateManagerMaps()
	{
		super.updateManagerMaps();
		if (_showWhole && _frame.getCurrentMode() == this)
		{
			_showWhole = false;
			getMapPanel().updateExtents();
		}
	}
}
