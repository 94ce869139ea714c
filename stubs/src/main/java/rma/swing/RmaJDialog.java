// Stand-in for the rma.swing library, which can't be had: the base of the programs' dialogs.
package rma.swing;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Stands in for the outside Swing library's rma.swing.RmaJDialog: the base of the programs'
 * dialogs. It adds a modified flag (set by the rma fields inside it when the user edits them and
 * followed by the Apply button of its ButtonCmdPanel), placing over the owner, a default size,
 * Enter and Escape keys that press the OK and Cancel buttons, an editable switch over all its
 * fields, the list of open dialogs, and the unit system the dialogs display.
 */
public class RmaJDialog extends JDialog implements RmaModifiedSupport.Modifiable, java.awt.event.ComponentListener
{
	/** ComponentListener: a subclass that listens to itself reports its place while printing locations. */
	public void componentResized(ComponentEvent e)
	{
		componentMoved(e);
	}

	public void componentMoved(ComponentEvent e)
	{
		if (_printLocations && _locationPrinter == null)
		{
			printLocation();
		}
	}

	public void componentShown(ComponentEvent e)
	{
	}

	public void componentHidden(ComponentEvent e)
	{
	}

	private static final Vector<RmaJDialog> OPEN_WINDOWS = new Vector<>();
	private static int _unitSystem = 1;

	private boolean _modified;
	private boolean _editable = true;
	private boolean _systemClosable = true;
	private boolean _snapToDefaultSize;
	private Dimension _defaultSize;
	private String _okSearchString = "OK";
	private String _cancelSearchString = "Cancel";
	private boolean _printLocations;
	private ComponentAdapter _locationPrinter;

	public RmaJDialog()
	{
		super((Frame) null);
		init();
	}

	public RmaJDialog(Frame owner)
	{
		super(owner);
		init();
	}

	public RmaJDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		init();
	}

	public RmaJDialog(Frame owner, String title)
	{
		super(owner, title);
		init();
	}

	public RmaJDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		init();
	}

	public RmaJDialog(Dialog owner)
	{
		super(owner);
		init();
	}

	public RmaJDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
		init();
	}

	public RmaJDialog(Dialog owner, String title)
	{
		super(owner, title);
		init();
	}

	public RmaJDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
		init();
	}

	public RmaJDialog(Window owner)
	{
		super(owner);
		init();
	}

	private void init()
	{
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
	}

	/**
	 * Keeps the list of open dialogs.
	 */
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
	 * @return a copy of the list of the RmaJDialogs now open.
	 */
	public static Vector getOpenWindows()
	{
		return new Vector<>(OPEN_WINDOWS);
	}

	/**
	 * @return the modal dialog most lately opened and still showing, or null.
	 */
	public static JDialog getModalDialog()
	{
		for (int i = OPEN_WINDOWS.size() - 1; i >= 0; i--)
		{
			RmaJDialog d = OPEN_WINDOWS.get(i);
			if (d.isModal() && d.isShowing())
			{
				return d;
			}
		}
		return null;
	}

	/**
	 * Places the dialog over the middle of its owner, or of the screen when it has none, keeping
	 * it on the screen.
	 */
	public void setLocation()
	{
		if (_defaultSize != null && _snapToDefaultSize)
		{
			setSize(_defaultSize);
		}
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Sets the size the dialog takes (and takes again when setLocation() snaps it back).
	 */
	public void setDefaultSize(int width, int height)
	{
		_defaultSize = new Dimension(width, height);
		setSize(_defaultSize);
	}

	/**
	 * @return true when setLocation() puts the dialog back to its default size.
	 */
	public boolean getSnapToDefaultSize()
	{
		return _snapToDefaultSize;
	}

	public void setSnapToDefaultSize(boolean snap)
	{
		_snapToDefaultSize = snap;
	}

	@Override
	public void setModified(boolean modified)
	{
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

	/**
	 * Empties the text fields and lists of the dialog.
	 */
	public void clearForm()
	{
		RmaModifiedSupport.clear(getContentPane());
	}

	/**
	 * Lets the user change the dialog's fields, or not.
	 */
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

	public boolean isSystemClosable()
	{
		return _systemClosable;
	}

	/** Sets the text of the button the Enter key presses (OK by default). */
	public void setOKButtonSearchString(String text)
	{
		_okSearchString = text;
	}

	/** Sets the text of the button the Escape key presses (Cancel by default). */
	public void setCancelButtonSearchString(String text)
	{
		_cancelSearchString = text;
	}

	/**
	 * @param register true for the Enter key to press the dialog's OK button.
	 */
	public void registerEnterKey(boolean register)
	{
		registerKey(KeyEvent.VK_ENTER, "rmaEnter", register, () -> {
			AbstractButton b = RmaModifiedSupport.findButton(getContentPane(), _okSearchString);
			if (b != null)
			{
				b.doClick();
			}
		});
	}

	/**
	 * @param register true for the Escape key to press the dialog's Cancel (or Close) button, or to
	 * close the dialog when it has neither.
	 */
	public void registerEscapeKey(boolean register)
	{
		registerKey(KeyEvent.VK_ESCAPE, "rmaEscape", register, () -> {
			AbstractButton b = RmaModifiedSupport.findButton(getContentPane(), _cancelSearchString);
			if (b == null)
			{
				b = RmaModifiedSupport.findButton(getContentPane(), "Close");
			}
			if (b != null)
			{
				b.doClick();
			}
			else if (_systemClosable)
			{
				dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
			}
		});
	}

	private void registerKey(int key, String name, boolean register, Runnable job)
	{
		JComponent root = getRootPane();
		KeyStroke ks = KeyStroke.getKeyStroke(key, 0);
		if (register)
		{
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, name);
			root.getActionMap().put(name, new AbstractAction()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					job.run();
				}
			});
		}
		else
		{
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(ks);
			root.getActionMap().remove(name);
		}
	}

	/**
	 * @param print true to print the dialog's place and size to the console whenever it moves or
	 * changes size (to help choose default places).
	 */
	public void setPrintLocations(boolean print)
	{
		_printLocations = print;
		if (print && _locationPrinter == null)
		{
			_locationPrinter = new ComponentAdapter()
			{
				@Override
				public void componentMoved(ComponentEvent e)
				{
					printLocation();
				}

				@Override
				public void componentResized(ComponentEvent e)
				{
					printLocation();
				}
			};
			addComponentListener(_locationPrinter);
		}
		else if (!print && _locationPrinter != null)
		{
			removeComponentListener(_locationPrinter);
			_locationPrinter = null;
		}
	}

	private void printLocation()
	{
		if (_printLocations)
		{
			System.out.println(getClass().getName() + " bounds " + getBounds());
		}
	}

	/**
	 * Shows the decimal fields under c in the dialogs' unit system: a field holding a value of a
	 * parameter in another system gets it converted. Fields without a parameter are left alone.
	 * @return true when a field changed
	 */
	public boolean updateUnitSystem(java.awt.Container c)
	{
		boolean changed = false;
		for (java.awt.Component comp : c.getComponents())
		{
			if (comp instanceof RmaJDecimalField)
			{
				hec.data.ParamDouble pd = ((RmaJDecimalField) comp).getParamValue();
				if (pd.getParameterId() > 0 && pd.isDefined() && pd.getUnitSystem() > 0 && pd.getUnitSystem() != _unitSystem)
				{
					try
					{
						((RmaJDecimalField) comp).setValue(hec.data.Units.convertUnits(pd, pd.getUnitSystem(), _unitSystem));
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

	/**
	 * Lays out c again after a change of the display scale (fonts and sizes) of its fields.
	 */
	public void updateDisplayScale(java.awt.Container c)
	{
		c.invalidate();
		c.validate();
	}

	/** Sets the unit system (1 English, 2 SI) the dialogs display values in. */
	public static void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public static int getUnitSystem()
	{
		return _unitSystem;
	}
}
