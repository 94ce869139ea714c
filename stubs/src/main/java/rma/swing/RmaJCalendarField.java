// Stand-in for the rma.swing library, which can't be had: a date field with a calendar to pick from.
package rma.swing;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import hec.heclib.util.HecTime;

/**
 * An RmaJTextField holding a date such as 01JAN1995. A double click (or Alt+Down) opens a
 * calendar (RmaJDateChooserDialog) on the date shown; the day picked replaces the text.
 */
public class RmaJCalendarField extends RmaJTextField
{
	protected RmaJDateChooserDialog _chooserDialog;

	public RmaJCalendarField()
	{
		super(10);
		configure();
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					displayChooserDialog();
				}
			}
		});
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_DOWN_MASK), "rmaChooseDate");
		getActionMap().put("rmaChooseDate", new AbstractAction()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				displayChooserDialog();
			}
		});
	}

	/** Sets the field up; called once by the constructor. */
	protected void configure()
	{
		setToolTipText("Double click to pick the date from a calendar");
	}

	/** Opens the calendar on the date shown and puts the day picked in the field. */
	public void displayChooserDialog()
	{
		if (!isEditable() || !isEnabled())
		{
			return;
		}
		if (_chooserDialog == null)
		{
			Window w = SwingUtilities.getWindowAncestor(this);
			_chooserDialog = w instanceof Frame ? new RmaJDateChooserDialog((Frame) w, true) : new RmaJDateChooserDialog((Dialog) w, true);
		}
		HecTime t = new HecTime();
		if (t.setDate(getText().trim()) != 0)
		{
			t.setCurrent();
		}
		_chooserDialog.setDateField(this);
		_chooserDialog.setSelectedDate(t);
		_chooserDialog.setVisible(true);
		if (!_chooserDialog.isCanceled())
		{
			setText(_chooserDialog.getSelectedHecTime().date(4));
			setModified(true);
		}
	}

	/** Shows date (in the local time zone). */
	public void setDate(Date date)
	{
		setText(date == null ? "" : new HecTime(date).date(4));
	}

	/** @return true when the text is empty or a date; else false, after telling the user when showError. */
	public boolean isValid(boolean showError)
	{
		return validateData(showError);
	}

	protected boolean validateData(boolean showError)
	{
		String s = getText().trim();
		if (s.isEmpty() || new HecTime().setDate(s) == 0)
		{
			return true;
		}
		if (showError)
		{
			JOptionPane.showMessageDialog(this, "\"" + s + "\" is not a date (such as 01JAN1995).", "Invalid Date", JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}
}
