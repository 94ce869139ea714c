package hec.dssgui;

import static org.junit.Assert.assertEquals;

import hec.heclib.util.HecTime;

import java.awt.event.ActionEvent;

import org.junit.Test;

/** A time window set in the dialog is shown in the status line (and handed to the database side). */
public class TimeWindowStatusTest extends Windows
{
	@Test(timeout = 60000)
	public void timesUpdatedShowsTheWindow() throws Exception
	{
		ListSelection ls = viewer();
		ls._selectionAndFilterPanel.setTimeWindow(new HecTime("01MAR2020", "0100"), new HecTime("02MAR2020", "0100"), false);
		ls._selectionAndFilterPanel.update(null, new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "timesUpdated"));
		assertEquals("Time window: 01MAR2020, 01:00 - 02MAR2020, 01:00", ls._statusField.getText());
	}
}
