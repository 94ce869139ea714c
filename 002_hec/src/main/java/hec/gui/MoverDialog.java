package hec.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JPanel;

/**
 * The untyped mover dialog: MoverDialog2 over plain objects, with list labels, an optional panel
 * above the lists, single or multiple selection, and a remembered window position.
 */
public class MoverDialog extends MoverDialog2<Object>
{
	private String _positionName;

	public MoverDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
	}

	public MoverDialog(Dialog parent, boolean modal)
	{
		super(parent, modal);
	}

	public MoverDialog(Frame parent, boolean modal, String title)
	{
		super(parent, modal);
		setTitle(title);
	}

	public MoverDialog(Dialog parent, boolean modal, String title)
	{
		super(parent, modal);
		setTitle(title);
	}

	public void setData(List available, List selected)
	{
		super.setData(available, selected);
	}

	public Vector getSelectedObjectsVector()
	{
		return new Vector<Object>(getSelectedObjectsList());
	}

	public Object[] getSelectedObjects()
	{
		return getSelectedObjectsList().toArray();
	}

	public void setAvailableListLabel(String label)
	{
		_availableLabel.setText(label);
	}

	public void setSelectedListLabel(String label)
	{
		_selectedLabel.setText(label);
	}

	/** Shows panel above the lists. */
	public void addTopPanel(JPanel panel)
	{
		_topPanel.add(panel);
	}

	/** Sorts the available items ignoring case; call before setData. */
	public void setCaseInsensitiveSort(boolean caseInsensitive)
	{
		_caseInsensitiveSort = caseInsensitive;
	}

	public void setMoveUpDownVisible(boolean visible)
	{
		_upButton.setVisible(visible);
		_downButton.setVisible(visible);
	}

	/**
	 * @param type MULTIPLE_SELECTION or SINGLE_SELECTION
	 */
	public void setSelectionType(int type)
	{
		_selectionType = type;
	}

	/**
	 * Gives the dialog the bounds it last had under name (kept in the user's preferences), or
	 * the given size centred on its owner the first time.
	 */
	public void setPosition(String name, int width, int height)
	{
		_positionName = name;
		setSize(width, height);
		setLocationRelativeTo(getOwner());
		if (name == null) return;
		String b = Preferences.userNodeForPackage(MoverDialog.class).get(name, null);
		if (b == null) return;
		String[] v = b.split(",");
		try
		{
			setBounds(new Rectangle(Integer.parseInt(v[0]), Integer.parseInt(v[1]),
					Integer.parseInt(v[2]), Integer.parseInt(v[3])));
		}
		catch (RuntimeException e)
		{
		}
	}

	public void setVisible(boolean visible)
	{
		if (!visible && _positionName != null && isVisible())
		{
			Rectangle r = getBounds();
			Preferences.userNodeForPackage(MoverDialog.class).put(_positionName,
					r.x + "," + r.y + "," + r.width + "," + r.height);
		}
		super.setVisible(visible);
	}
}
