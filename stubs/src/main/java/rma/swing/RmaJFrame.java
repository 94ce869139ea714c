// Stand-in for the rma.swing library, which can't be had: the base of the programs' frames.
package rma.swing;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Stands in for the outside Swing library's rma.swing.RmaJFrame: the base of the programs' frames.
 * Like RmaJDialog it keeps a modified flag set by the rma fields inside it, a default size, Enter
 * and Escape keys that press the OK and Cancel buttons, an editable switch and the list of open
 * frames; it also holds the unit system and time zone the editors display (shared with
 * RmaJDialog's unit system) and the icon new frames take.
 */
public class RmaJFrame extends JFrame implements RmaModifiedSupport.Modifiable
{
	private static final Vector<RmaJFrame> OPEN_WINDOWS = new Vector<>();
	private static TimeZone _timeZone;
	private static Image _defaultIconImage;

	private boolean _modified;
	private boolean _editable = true;
	private boolean _systemClosable = true;
	private boolean _ignoreModifiedEvents;

	public RmaJFrame()
	{
		super();
		init();
	}

	public RmaJFrame(String title)
	{
		super(title);
		init();
	}

	/** Centres the window over its owner, or on the screen when it has none */
	public void setLocation()
	{
		setLocationRelativeTo(getOwner());
	}

	private void init()
	{
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		if (_defaultIconImage != null)
		{
			setIconImage(_defaultIconImage);
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			if (!OPEN_WINDOWS.contains(this))
			{
				OPEN_WINDOWS.add(this);
			}
		}
		else
		{
			OPEN_WINDOWS.remove(this);
		}
		super.setVisible(visible);
	}

	@Override
	public void dispose()
	{
		OPEN_WINDOWS.remove(this);
		super.dispose();
	}

	/**
	 * @return a copy of the list of the RmaJFrames now open.
	 */
	public static Vector getOpenWindows()
	{
		return new Vector<>(OPEN_WINDOWS);
	}

	/** Sets the icon that frames made from now on take. */
	public static void setDefaultIconImage(Image image)
	{
		_defaultIconImage = image;
	}

	/** Sets the unit system (1 English, 2 SI) the editors display values in. */
	public static void setUnitSystem(int unitSystem)
	{
		RmaJDialog.setUnitSystem(unitSystem);
	}

	public static int getUnitSystem()
	{
		return RmaJDialog.getUnitSystem();
	}

	/** Sets the time zone the editors display times in; null for the data's own. */
	public static void setTimeZone(TimeZone tz)
	{
		_timeZone = tz;
	}

	public static TimeZone getTimeZone()
	{
		return _timeZone;
	}

	/** Shows the times under c in the editors' time zone (see updateTimeZone(Container, TimeZone)). */
	public boolean updateTimeZone(java.awt.Container c)
	{
		return updateTimeZone(c, getTimeZone());
	}

	/**
	 * Shows the times under c in tz: date-time panels take the zone, and tables redraw their
	 * cells and headers (their time renderers read the editors' zone).
	 * @return true when a component was updated
	 */
	protected boolean updateTimeZone(java.awt.Container c, TimeZone tz)
	{
		boolean changed = false;
		for (java.awt.Component comp : c.getComponents())
		{
			if (comp instanceof DateTimePanel && tz != null)
			{
				((DateTimePanel) comp).setTimeZone(tz);
				changed = true;
			}
			else if (comp instanceof javax.swing.JTable)
			{
				javax.swing.JTable t = (javax.swing.JTable) comp;
				if (t.getTableHeader() != null)
				{
					t.getTableHeader().repaint();
				}
				t.repaint();
				changed = true;
			}
			else if (comp instanceof java.awt.Container)
			{
				changed |= updateTimeZone((java.awt.Container) comp, tz);
			}
		}
		return changed;
	}

	/**
	 * Shows the decimal fields under c in the editors' unit system: a field holding a value of a
	 * parameter in another system gets it converted.
	 * @return true when a field changed
	 */
	public boolean updateUnitSystem(java.awt.Container c)
	{
		boolean changed = false;
		int system = getUnitSystem();
		for (java.awt.Component comp : c.getComponents())
		{
			if (comp instanceof RmaJDecimalField)
			{
				hec.data.ParamDouble pd = ((RmaJDecimalField) comp).getParamValue();
				if (pd != null && pd.getParameterId() > 0 && pd.isDefined() && pd.getUnitSystem() > 0 && pd.getUnitSystem() != system)
				{
					try
					{
						((RmaJDecimalField) comp).setValue(hec.data.Units.convertUnits(pd, pd.getUnitSystem(), system));
						changed = true;
					}
					catch (Exception e)
					{
						// no conversion for this parameter: the value is shown as it is
					}
				}
			}
			else if (comp instanceof java.awt.Container)
			{
				changed |= updateUnitSystem((java.awt.Container) comp);
			}
		}
		return changed;
	}

	public void setDefaultSize(int width, int height)
	{
		setSize(new Dimension(width, height));
	}

	/** While true, the fields' changes don't mark the frame modified (the frame is being filled). */
	public void setIgnoreModifiedEvents(boolean ignore)
	{
		_ignoreModifiedEvents = ignore;
	}

	@Override
	public void setModified(boolean modified)
	{
		if (modified && _ignoreModifiedEvents)
		{
			return;
		}
		_modified = modified;
		RmaModifiedSupport.tellCmdPanels(getContentPane(), modified);
	}

	public boolean isModified()
	{
		return _modified;
	}

	@Override
	public boolean forwardModifiedEvents()
	{
		return false;
	}

	public void setEditable(boolean editable)
	{
		_editable = editable;
		RmaModifiedSupport.setEditable(getContentPane(), editable);
	}

	public boolean isEditable()
	{
		return _editable;
	}

	/**
	 * @param closable false to ignore the window's close box.
	 */
	public void setSystemClosable(boolean closable)
	{
		_systemClosable = closable;
		setDefaultCloseOperation(closable ? WindowConstants.HIDE_ON_CLOSE : WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	/** @return false for a frame whose close box does nothing (a program's main frame) */
	public boolean isSystemClosable()
	{
		return _systemClosable && getDefaultCloseOperation() != WindowConstants.DO_NOTHING_ON_CLOSE;
	}

	/** @param register true for the Enter key to press the frame's OK button. */
	public void registerEnterKey(boolean register)
	{
		registerKey(KeyEvent.VK_ENTER, "rmaEnter", register, "OK");
	}

	/** @param register true for the Escape key to press the frame's Cancel or Close button. */
	public void registerEscapeKey(boolean register)
	{
		registerKey(KeyEvent.VK_ESCAPE, "rmaEscape", register, "Cancel");
	}

	private void registerKey(int key, String name, boolean register, String buttonText)
	{
		JComponent root = getRootPane();
		KeyStroke ks = KeyStroke.getKeyStroke(key, 0);
		if (!register)
		{
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(ks);
			root.getActionMap().remove(name);
			return;
		}
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, name);
		root.getActionMap().put(name, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				AbstractButton b = RmaModifiedSupport.findButton(getContentPane(), buttonText);
				if (b == null && key == KeyEvent.VK_ESCAPE)
				{
					b = RmaModifiedSupport.findButton(getContentPane(), "Close");
				}
				if (b != null)
				{
					b.doClick();
				}
				else if (key == KeyEvent.VK_ESCAPE && _systemClosable)
				{
					dispatchEvent(new WindowEvent(RmaJFrame.this, WindowEvent.WINDOW_CLOSING));
				}
			}
		});
	}
}
