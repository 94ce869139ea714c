// Stand-in for the rma.swing library, which can't be had: the row of command buttons of a dialog.
package rma.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Stands in for the outside Swing library's rma.swing.ButtonCmdPanel: the row of command buttons
 * at the foot of a dialog. The constructor takes the sum of the flags of the buttons to show;
 * pressing one tells every ButtonCmdPanelListener with an ActionEvent whose id is that flag.
 * <p>
 * The Apply button follows the modified state of the window or panel holding it (see
 * {@link #setModified(boolean)}) unless {@link #setApplyAlwaysOn(boolean)} keeps it on.
 */
public class ButtonCmdPanel extends JPanel
{
	public static final int APPLY = 2;
	public static final int CANCEL = 4;
	public static final int OK = 8;
	/** A "Save to Disk" button, used by table editors that write their table to a file. */
	public static final int SAVE_TO_DISK = 16;
	public static final int CLOSE = 256;

	/** Flags in the order their buttons are laid out, with their labels. */
	private static final int[] ORDER = { OK, SAVE_TO_DISK, APPLY, CANCEL, CLOSE };
	private static final String[] LABELS = { "OK", "Save to Disk", "Apply", "Cancel", "Close" };

	private final Map<Integer, JButton> _buttons = new LinkedHashMap<>();
	private final List<ButtonCmdPanelListener> _listeners = new ArrayList<>();
	private boolean _applyAlwaysOn;

	/**
	 * @param buttons the sum of the flags of the buttons to show.
	 */
	public ButtonCmdPanel(int buttons)
	{
		super(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		for (int i = 0; i < ORDER.length; i++)
		{
			final int flag = ORDER[i];
			if ((buttons & flag) == 0)
			{
				continue;
			}
			JButton button = new JButton(LABELS[i]);
			button.addActionListener(e -> fireButton(flag, (JButton) e.getSource()));
			_buttons.put(flag, button);
			add(button);
		}
		// the buttons share the width of the widest one
		java.awt.Dimension max = new java.awt.Dimension(0, 0);
		for (JButton b : _buttons.values())
		{
			java.awt.Dimension d = b.getPreferredSize();
			max.width = Math.max(max.width, d.width);
			max.height = Math.max(max.height, d.height);
		}
		for (JButton b : _buttons.values())
		{
			b.setPreferredSize(max);
		}
	}

	private void fireButton(int flag, JButton button)
	{
		ActionEvent ev = new ActionEvent(this, flag, button.getText());
		for (ButtonCmdPanelListener l : new ArrayList<>(_listeners))
		{
			l.buttonCmdActionPerformed(ev);
		}
	}

	public void addCmdPanelListener(ButtonCmdPanelListener listener)
	{
		if (listener != null && !_listeners.contains(listener))
		{
			_listeners.add(listener);
		}
	}

	/**
	 * @return the button with the given flag, or null when the panel doesn't show it.
	 */
	public JButton getButton(int flag)
	{
		return _buttons.get(flag);
	}

	/**
	 * @return the button whose label (its label when built, or its current text) is name,
	 * ignoring case; null when there is none.
	 */
	public JButton getButton(String name)
	{
		for (int i = 0; i < ORDER.length; i++)
		{
			JButton b = _buttons.get(ORDER[i]);
			if (b != null && (LABELS[i].equalsIgnoreCase(name) || b.getText().equalsIgnoreCase(name)))
			{
				return b;
			}
		}
		return null;
	}

	/**
	 * Enables or disables the button with the given flag.
	 */
	public void setButtonEnable(int flag, boolean enable)
	{
		JButton b = _buttons.get(flag);
		if (b != null)
		{
			b.setEnabled(enable);
		}
	}

	/**
	 * @param on true to keep the Apply button enabled whatever the modified state.
	 */
	public void setApplyAlwaysOn(boolean on)
	{
		_applyAlwaysOn = on;
		if (on)
		{
			setButtonEnable(APPLY, true);
		}
	}

	/**
	 * Told by the holding window or panel when its modified state changes: Apply is enabled only
	 * while there is something to apply, unless it is always on.
	 */
	public void setModified(boolean modified)
	{
		if (!_applyAlwaysOn)
		{
			setButtonEnable(APPLY, modified);
		}
	}
}
