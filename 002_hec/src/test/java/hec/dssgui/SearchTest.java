/*
 * Runs Search for Value over two selected records. One handler fills the dialog with 130, an empty
 * tolerance and greater-than. Another reads the results message and answers yes, after which a
 * table frame is expected.
 */
package hec.dssgui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hec.dataTable.HecDataTableFrame;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.junit.Test;

/** Tools > Search for Value: the selected records holding a value greater than the one asked, tabulated. */
public class SearchTest extends Windows
{
	@Test(timeout = 60000)
	public void recordsWithGreaterValuesAreFound() throws Exception
	{
		ListSelection ls = viewer();
		ls.addToSelection(Windows.FLOW); // 100 to 147
		ls.addToSelection(Windows.RATING); // 10, 50, 120
		Thread asked = Windows.onShow(w -> w instanceof Search.SearchDialog, w -> {
			Search.SearchDialog d = (Search.SearchDialog) w;
			d._valueFld.setText("130");
			d._toleranceFld.setText("");
			d._greaterThan.setSelected(true);
			Windows.find(w, JButton.class, "OK").doClick();
		});
		final AtomicReference<String> found = new AtomicReference<String>();
		Thread told = Windows.onShow(Windows.titled("Found Values", JOptionPane.class), w -> {
			JOptionPane pane = Windows.find(w, JOptionPane.class, null);
			found.set(pane.getMessage().toString());
			pane.setValue(JOptionPane.YES_OPTION);
		});
		new Search(ls).searchDb();
		asked.join(20000);
		told.join(20000);
		// Only FLOW, reaching 147, passes 130; the rating's largest value is 120, so one data set
		// is found.
		assertTrue(found.get(), found.get().startsWith("1 data sets found with value(s) greater than 130"));
		assertTrue(found.get().contains(Windows.FLOW));
		assertNotNull(Windows.showing(HecDataTableFrame.class)); // the record tabulated, its values marked
	}
}
