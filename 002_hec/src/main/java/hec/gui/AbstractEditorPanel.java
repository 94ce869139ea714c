package hec.gui;

import hec.lang.NamedType;
import hec.map.streamAlignment.StreamAlignmentIfc;

import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.util.Vector;

import rma.swing.EnabledJPanel;

/**
 * Base of the panels a PanelEditor shows, one per tab: each fills itself from a data object,
 * saves its edits back into one, names its tab and may offer menus for the editor's menu bar.
 * Edits made in its fields mark it (and the editor) modified.
 */
public abstract class AbstractEditorPanel extends EnabledJPanel
{
	/** The stream alignment the panel's stream choices come from; null until set. */
	protected StreamAlignmentIfc _alignment;

	public AbstractEditorPanel()
	{
		this(new FlowLayout());
	}

	public AbstractEditorPanel(LayoutManager layout)
	{
		super(layout);
	}

	/** The title of the panel's tab. */
	public abstract String getTabname();

	/** Shows the values of dobj. */
	public abstract void fillPanel(NamedType dobj);

	/**
	 * Stores the panel's values into dobj.
	 * @return false when a value is not acceptable and nothing should be taken as saved
	 */
	public abstract boolean savePanel(NamedType dobj);

	/**
	 * Saves what the panel holds itself (panels editing their own data override this); the base
	 * panel has nothing of its own to save.
	 */
	public boolean savePanel()
	{
		return true;
	}

	/**
	 * The menus (JMenu items) the editor shows for this panel, or null for none.
	 */
	public Vector getPanelMenus()
	{
		return null;
	}

	public void setStreamAlignment(StreamAlignmentIfc alignment)
	{
		_alignment = alignment;
	}
}
