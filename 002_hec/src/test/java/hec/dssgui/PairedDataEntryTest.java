/*
 * Enters a rating curve through the Paired Data Pathname dialog and the table that follows it,
 * then reads the record back. type sets a field and fires focusLost on the editor, as leaving the
 * field would. A handler fills the dialog; a second handler, registered before the table closes,
 * answers the save question that closing raises.
 */
package hec.dssgui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import hec.dataTable.HecDataTable;
import hec.dataTable.HecDataTableFrame;
import hec.io.PairedDataContainer;

import java.awt.event.FocusEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Data Entry > Paired Data Pathname: the parts typed (the C part from its X and Y halves), the
 * ordinates entered in the table that follows, written when the table is closed.
 */
public class PairedDataEntryTest extends Windows
{
	private static void type(PairedDataPathnameEditor editor, JTextField field, String text)
	{
		field.setText(text);
		editor.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
	}

	@Test(timeout = 60000)
	public void enteredCurveIsWritten() throws Exception
	{
		ListSelection ls = viewer();
		Thread named = Windows.onShow(Windows.titled("Paired Data Pathname", JOptionPane.class), w -> {
			PairedDataPathnameEditor e = Windows.find(w, PairedDataPathnameEditor.class, null);
			type(e, e.APartTextField, "RED RIVER");
			type(e, e.BPartTextField, "GAGE2");
			// The independent and dependent halves are joined as STAGE-FLOW in the stored C part.
			type(e, e.CPartTextFieldIndependent, "STAGE");
			type(e, e.CPartTextFieldDependent, "FLOW");
			type(e, e.FPartTextField, "RATING");
			// The field showing the count of 10 is found by its text and set to 3 to match the
			// three rows below.
			Windows.find(w, JTextField.class, "10").setText("3"); // number of ordinates
			Windows.find(w, JOptionPane.class, null).setValue(JOptionPane.OK_OPTION);
		});
		ls.pairedDataEntry();
		named.join(20000);
		// Registered before the table is disposed, since closing it asks whether to save the
		// paired data.
		Thread saved = Windows.answer("Paired Data", JOptionPane.YES_OPTION);
		SwingUtilities.invokeAndWait(() -> {
			HecDataTableFrame frame = Windows.showing(HecDataTableFrame.class);
			HecDataTable table = frame.getTable();
			double[][] rows = {{1, 10}, {2, 50}, {3, 120}};
			for (int r = 0; r < 3; r++) {
				// Column 1 takes X and column 2 takes Y, entered as strings the way a user types
				// them.
				table.setValueAt(String.valueOf(rows[r][0]), r, 1);
				table.setValueAt(String.valueOf(rows[r][1]), r, 2);
			}
			frame.dispose();
		});
		saved.join(20000);
		// The empty task waits until the event queue has passed the closed table's handler.
		SwingUtilities.invokeAndWait(() -> {}); // the closed table's handler has written the curve

		PairedDataContainer pdc = new PairedDataContainer();
		// Paired data leaves the D and E parts empty.
		String path = "/RED RIVER/GAGE2/STAGE-FLOW///RATING/";
		assertEquals(0, ls.getDataManager().readData(new DataReference(path, ls.getDSSFilename()), pdc));
		assertArrayEquals(new double[] {1, 2, 3}, pdc.xOrdinates, 0);
		assertArrayEquals(new double[] {10, 50, 120}, pdc.yOrdinates[0], 0);
	}
}
