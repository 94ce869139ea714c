package hec.dssgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec.heclib.util.HecTime;

import java.awt.event.ActionEvent;

import org.junit.Test;

/** A time window set in the dialog is shown in the status line, in sight (and handed to the database side). */
public class TimeWindowStatusTest extends Windows
{
	@Test(timeout = 60000)
	public void timesUpdatedShowsTheWindow() throws Exception
	{
		ListSelection ls = viewer();
		ls._selectionAndFilterPanel.setTimeWindow(new HecTime("01MAR2020", "0100"), new HecTime("02MAR2020", "0100"), false);
		ls._selectionAndFilterPanel.update(null, new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "timesUpdated"));
		assertEquals("Time window: 01MAR2020, 01:00 - 02MAR2020, 01:00", ls._statusField.getText());
		// and it stays in sight beside a file line as long as the database viewer's
		ls.fileName.setText("//127.0.0.1:21200/DbiHandler");
		ls.jLabelPathsFile.setText("       Number of data sets:  1");
		ls.setVisible(true);
		ls.validate();
		assertTrue(ls._statusField.getY() + ls._statusField.getHeight() <= ls._statusField.getParent().getHeight());
	}

	/** A window applied with OK, not retained between sessions, stays when the dialog is opened again and cancelled. */
	@Test(timeout = 60000)
	public void cancelKeepsTheAppliedWindow() throws Exception
	{
		ListSelection ls = viewer();
		hec.util.TimeWindowDialog d = ls._selectionAndFilterPanel._timeWindowDialog;
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			d.setTimeWindow(new HecTime("01MAR2020", "0100"), new HecTime("02MAR2020", "0100"), false);
			find(d, javax.swing.JCheckBox.class, "Retain Between Sessions").setSelected(false);
			find(d, javax.swing.JButton.class, "OK").doClick();
			find(d, javax.swing.JButton.class, "Cancel").doClick();
		});
		HecTime start = new HecTime(), end = new HecTime();
		assertTrue(ls._selectionAndFilterPanel.getTimeWindow(start, end));
		assertEquals(new HecTime("02MAR2020", "0100").value(), end.value());
	}
}
