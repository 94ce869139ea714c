/*
 * Opens the supplemental information dialog for the selected FLOW record, types text and presses
 * OK. It then reads the record with a record-info holder attached to check the saved text and the
 * record version.
 */
package hec.dssgui;

import static org.junit.Assert.assertEquals;

import hec.heclib.dss.HecDSSRecordInfo;
import hec.io.TimeSeriesContainer;


import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Advanced > Supplemental Information: text typed for the selected record is written with it. */
public class SupplementalInfoTest extends Windows
{
	@Test(timeout = 60000)
	public void typedInformationIsSaved() throws Exception
	{
		ListSelection ls = viewer();
		ls.addToSelection(Windows.FLOW);
		SwingUtilities.invokeAndWait(() -> ls.supplementalInfo());
		SupplementalInfo7 dialog = Windows.showing(SupplementalInfo7.class);
		JTextArea text = Windows.find(dialog, JTextArea.class, null);
		// Up to 50 tries 100 ms apart, about five seconds, for the text area to take focus before
		// typing.
		for (int i = 0; i < 50 && !text.isFocusOwner(); i++) { // the user clicks into the text, types
			text.requestFocusInWindow();
			Thread.sleep(100);
		}
		SwingUtilities.invokeAndWait(() -> {
			text.setText("gage moved 2019");
			Windows.find(dialog, JButton.class, "OK").doClick();
		});
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		// The record-info object attached to otherInfo is filled by the read, which supplies the
		// version checked below.
		tsc.otherInfo = new HecDSSRecordInfo();
		ls.getDataManager().readData(new DataReference(Windows.FLOW, ls.getDSSFilename()), tsc, false);
		assertEquals("gage moved 2019", tsc.supplementalInfo);
		// Version 2 shows the save wrote the record a second time after the sample's own write.
		assertEquals(2, ((HecDSSRecordInfo) tsc.otherInfo).version);
	}
}
