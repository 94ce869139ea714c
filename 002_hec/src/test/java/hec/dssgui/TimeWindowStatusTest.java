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
}
