package hec.dssgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import hec.heclib.dss.HecDSSRecordInfo;
import hec.io.TimeSeriesContainer;

import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Advanced > Supplemental Information: text typed for the selected record is written with it. */
public class SupplementalInfoTest
{
	@Rule
	public TemporaryFolder _dir = new TemporaryFolder();

	@After
	public void close() throws Exception
	{
		Windows.closeAll();
	}

	@Test(timeout = 60000)
	public void typedInformationIsSaved() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		ListSelection ls = new ListSelection("", 2, true, false, false);
		ls.openDSSFile(Windows.sample(_dir.getRoot()));
		ls.addToSelection(Windows.FLOW);
		SwingUtilities.invokeAndWait(() -> ls.supplementalInfo());
		SupplementalInfo7 dialog = Windows.showing(SupplementalInfo7.class);
		JTextArea text = Windows.find(dialog, JTextArea.class, null);
		for (int i = 0; i < 50 && !text.isFocusOwner(); i++) { // the user clicks into the text, types
			text.requestFocusInWindow();
			Thread.sleep(100);
		}
		SwingUtilities.invokeAndWait(() -> {
			text.setText("gage moved 2019");
			Windows.find(dialog, JButton.class, "OK").doClick();
		});
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.otherInfo = new HecDSSRecordInfo();
		ls.getDataManager().readData(new DataReference(Windows.FLOW, ls.getDSSFilename()), tsc, false);
		assertEquals("gage moved 2019", tsc.supplementalInfo);
		assertEquals(2, ((HecDSSRecordInfo) tsc.otherInfo).version);
	}
}
