package hec.gui;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * One page of a WizardDialog. The page is shown as the card named getPanelName(); Next goes to
 * the card getNextPanelName() (Finish when there is none), Back to getBackPanelName(). A page
 * tells the dialog its validity changed by firing the "VALID_PANEL_PROPERTY" property change.
 */
public abstract class WizardPanel extends JPanel
{
	/** Card names of the pages after and before this one; null or "" for none. */
	protected String _nextPanelName;
	protected String _backPanelName;
	/** Title for the dialog while this page shows; null keeps the dialog's. */
	protected String _windowTitle;

	public WizardPanel()
	{
		this(new FlowLayout());
	}

	public WizardPanel(LayoutManager layout)
	{
		super(layout);
	}

	/** The card name of this page; unique within its dialog. */
	public abstract String getPanelName();

	/** True when the page's input allows going on. */
	public abstract boolean isValidPanel();

	public String getNextPanelName()
	{
		return _nextPanelName;
	}

	public String getBackPanelName()
	{
		return _backPanelName;
	}

	public String getWindowTitle()
	{
		return _windowTitle;
	}

	/**
	 * Called when the user leaves this valid page with Next; pages override it to take in their
	 * input.
	 */
	public void goingToNextPanel()
	{
	}
}
