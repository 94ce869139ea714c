package hec.util;

import hec.heclib.util.HecTime;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import rma.swing.RmaJCalendarField;
import rma.swing.RmaJDateChooserDialog;
import rma.swing.text.RmaDocument;

/**
 * This is a JTextField which displays a calendar on a dialog
 * when the user clicks on a button. The selection is returned in
 * a format such as 01JAN1995.
 * Use setDefaultDate() to set the date shown when no date is set.
 */
public class CalendarField extends RmaJCalendarField
{
	HecTime _hecTime = new HecTime();
	HecTime _defaultTime = new HecTime();
	boolean _showYear = true;

public CalendarField()
{
	// Until setDefaultDate is called, the default date is the time the field was constructed.
	_defaultTime.setCurrent();
	Document doc = new RmaDocument();
	this.setDocument(doc);
}

/**
 * 
 * @param showYear If false the year is hidden
 */
public CalendarField(boolean showYear)
{
	_showYear = showYear;
	_defaultTime.setCurrent();
	Document doc = new RmaDocument();
	this.setDocument(doc);
}

/**
 * always returns true
 */
@Override
public boolean isValid(boolean showError)
{
	return true;
}

protected boolean validateData(boolean showError)
{
	return true;
}

protected void configure() 
{
	this.setHorizontalAlignment(JTextField.RIGHT);
}

public void displayChooserDialog()
{
	if (!isEditable() || !isEnabled()) return;
	if (_chooserDialog == null)
	{
		Component c = SwingUtilities.windowForComponent(this);
		// Any window that is not a Frame is cast to Dialog, so the field must sit inside a Frame
		// or a Dialog.
		if (c instanceof Frame)
			_chooserDialog = new RmaJDateChooserDialog((Frame)c, true);
		else
			_chooserDialog = new RmaJDateChooserDialog((Dialog)c, true);
	}
	// Set the calender field
	RmaJCalendarField cf = new RmaJCalendarField();
	String text = getText();
	// The default is set first, so text that is too short or fails to parse opens the dialog at
	// the default date.
	_hecTime.set(_defaultTime);
	// Text of 6 characters or fewer is not parsed, and parsing counts only when setDate returns 0.
	if (text != null && text.length()>6)
	{
		int stat = _hecTime.setDate(text);
		if (stat == 0)
		{
			Date jdate = _hecTime.getJavaDate(0);
			if (jdate != null)
				cf.setDate(jdate);
		}
	}
	_chooserDialog.setDateField(cf);
	_chooserDialog.setSelectedDate(_hecTime);
	_chooserDialog.setVisible(true);

	if (_chooserDialog.isCanceled()) return;
	// date(7) produces the form shown in the class comment, such as 01JAN1995, and it still passes
	// through setText's year trimming.
	String date = _chooserDialog.getSelectedHecTime().date(7);
	setText(date); 
    requestFocusInWindow();
}

/**
 * Sets the value to the text. Adjusts the format to show or hide the year.
 */
@Override
public void setText(String text)
{
	// This drops the last four characters; for example, "01JAN1995" becomes "01JAN".
	if (!_showYear && text.length() >= 9) 
	{
		text = text.substring(0, text.length()-4);
	}
	super.setText(text);
}

public void setDefaultDate(HecTime defaultTime)
{
	_defaultTime.set(defaultTime);
}

public void setDefaultDate(HecTime defaultTime, boolean showDefault)
{
	_defaultTime.set(defaultTime);
	// The default is displayed only when it holds a defined date.
	if (showDefault && _defaultTime.isDateDefined())
	{
		setText(_defaultTime.date(7));
	}
}

}
