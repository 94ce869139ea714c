/*
 * Each test opens the viewer on the sample file and starts a search. Handlers registered
 * beforehand with Windows.onShow fill in and confirm each dialog as it appears. Joining those
 * handler threads waits until the dialogs have been handled, and only then does the test check the
 * selection, the search method or the found-values message.
 */
package hec.dssgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hec.dataTable.HecDataTableFrame;

import java.util.concurrent.atomic.AtomicReference;

import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Tools > Search for Value: the selected records holding a value greater than the one asked, tabulated.
 * Edit > Search by String: the pathnames holding the string listed, the ticked ones selected. Double-clicking the
 * filter's labels switches between searching by string and by parts.
 */
public class SearchTest extends Windows
{
	@Test(timeout = 60000)
	public void tickedPathnamesHoldingTheStringAreSelected() throws Exception
	{
		ListSelection ls = viewer();
		Thread asked = Windows.onShow(Windows.titled("Search by String", JOptionPane.class), w -> {
			// The search string is lower case while the pathnames are upper case, yet two rows are
			// expected.
			Windows.find(w, JTextField.class, null).setText("flow");
			Windows.find(w, JButton.class, "OK").doClick();
		});
		// The row count is kept in an array so the handler's lambda can set it.
		final int[] rows = new int[1];
		Thread listed = Windows.onShow(w -> w instanceof SelectRecords, w -> {
			SelectRecords select = (SelectRecords) w;
			rows[0] = select._dataNamesTable.getRowCount(); // the flows and the stage-flow rating
			// Only row 0, the flow record, is ticked.
			select._dataNamesTable.setValueAt("true", 0, 0);
			Windows.find(w, JButton.class, "OK").doClick();
		});
		ls.pathnameStringSearch.doClick();
		asked.join(20000);
		listed.join(20000);
		assertEquals(2, rows[0]);
		assertEquals(1, ls._selectionAndFilterPanel.getSelectionListSize());
		assertEquals(Windows.FLOW, ls._selectionAndFilterPanel.getFirstSelectedPathname());
	}

	@Test(timeout = 60000)
	public void doubleClickedLabelsSwitchTheSearchMethod() throws Exception
	{
		ListSelection ls = viewer();
		// The test starts from string search, so the first double-click switches to parts and the
		// second switches back.
		ls._selectionAndFilterPanel.setSearchByPartsMethod(false);
		PathnameFilterPanel filter = Windows.find(ls, PathnameFilterPanel.class, null);
		JLabel label = Windows.find(filter, JLabel.class, null); // "Search Pathnames:"
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
		assertTrue(ls._selectionAndFilterPanel.getSearchMethod());
		// The label is looked up again because after the switch the panel shows a different label.
		label = Windows.find(filter, JLabel.class, null); // "Search" of "Search By Parts:"
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
		assertFalse(ls._selectionAndFilterPanel.getSearchMethod());
	}

	@Test(timeout = 60000)
	public void recordsWithGreaterValuesAreFound() throws Exception
	{
		ListSelection ls = viewer();
		// The flow values run up to 147, above 130, while the rating's largest value, 120, is not.
		// So only the flow record should be found.
		ls.addToSelection(Windows.FLOW); // 100 to 147
		ls.addToSelection(Windows.RATING); // 10, 50, 120
		Thread asked = Windows.onShow(w -> w instanceof Search.SearchDialog, w -> {
			Search.SearchDialog d = (Search.SearchDialog) w;
			d._valueFld.setText("130");
			// The tolerance field is emptied so the match depends only on the greater-than test
			// against 130.
			d._toleranceFld.setText("");
			d._greaterThan.setSelected(true);
			Windows.find(w, JButton.class, "OK").doClick();
		});
		final AtomicReference<String> found = new AtomicReference<String>();
		Thread told = Windows.onShow(Windows.titled("Found Values", JOptionPane.class), w -> {
			JOptionPane pane = Windows.find(w, JOptionPane.class, null);
			found.set(pane.getMessage().toString());
			// Setting the pane's value to YES closes the message; the record is then tabulated.
			pane.setValue(JOptionPane.YES_OPTION);
		});
		new Search(ls).searchDb();
		asked.join(20000);
		told.join(20000);
		assertTrue(found.get(), found.get().startsWith("1 data sets found with value(s) greater than 130"));
		assertTrue(found.get().contains(Windows.FLOW));
		assertNotNull(Windows.showing(HecDataTableFrame.class)); // the record tabulated, its values marked
	}
}
