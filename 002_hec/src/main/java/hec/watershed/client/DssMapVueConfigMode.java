package hec.watershed.client;

import hec.client.HecClientFrame;

/**
 * The map viewer's watershed setup mode: the whole of WatershedConfigMode (streams, projects,
 * impact areas, computation points and the time-series icon tool) on the map the frame's
 * data-visualisation mode shares, and the sequence of supplemental programs that the viewer's
 * workspace keeps in its "supplemental" child workspace.
 */
public class DssMapVueConfigMode extends WatershedConfigMode
{
	public DssMapVueConfigMode(HecClientFrame frame)
	{
		super(frame);
	}

	protected boolean allowProgramSetup()
	{
		return true;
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
