package hec.dssgui;

import hec.heclib.grid.GridData;

/**
 * Base for the tabs that show details of one grid record. Subclasses build their content in
 * fillPanel and name their tab through getTabname.
 */
public abstract class AbstractGridInfoTab extends javax.swing.JPanel {
	//------------------------------------------------------------------------
	//-- VARIABLES
	//------------------------------------------------------------------------
	protected boolean _verbose;

	//------------------------------------------------------------------------
	//-- CONSTRUCTORS
	//------------------------------------------------------------------------
	/** Creates a new instance of AbstractGridInfoTab.
	 *  sets verbose mode to false.
	 */
	public AbstractGridInfoTab() {
		super();
		_verbose = false;
		// A non-null tool tip, even an empty one, registers the panel with Swing's ToolTipManager.
		// Without it getToolTipText(MouseEvent) would never be asked, and the modifier-key class
		// name could not appear.
		setToolTipText("");
	}

	public AbstractGridInfoTab(final java.awt.LayoutManager layout) {
		super(layout);
		// Same tool tip registration as the no-argument constructor.
		_verbose = false;
		setToolTipText("");
	}


	//------------------------------------------------------------------------
	//-- PUBLIC METHODS
	//------------------------------------------------------------------------
	/** set verbose mode */
	public void setVerboseMode(final boolean mode) {
		_verbose = mode;
	}

	//------------------------------------------------------------------------
	//-- ABSTRACT METHODS
	//------------------------------------------------------------------------
	/**
	 *  Builds and initializes the panel to be displayed.
	 *  All subclasses must provide an implementation for
	 *  this method.
	 */
	public abstract void fillPanel(String pathname, GridData gridData);


	/**
	 * @return a simple string appropriate as a tab-label
	 *  All subclasses must provide an implementation for this method.
	 */
	public abstract String getTabname();

	/**
	 *  Prints the tab.
	 *  All subclasses must provide an implementation for
	 *  this method.
	 */
	public abstract boolean print();

	/** shows the class name when the alt, shift and control keys are all
	 *  depressed, otherwise the regular tool tip if it is not empty */
	public String getToolTipText(final java.awt.event.MouseEvent e) {
		// All three modifiers must be held. Any other combination falls through to the normal tip.
		if (e.isAltDown() && e.isControlDown() && e.isShiftDown()) {
			// This is the runtime subclass name, not this base class.
			return getClass().getName();
		}
		else {
			final String s = super.getToolTipText();
			// An empty tip becomes null, so Swing shows no empty tip box.
			if (s == null || s.length() == 0) return null;
			return s;
		}
	}

}
