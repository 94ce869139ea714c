package hec.dssgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import hec.heclib.dss.DSSPathname;
import hec.io.TimeSeriesContainer;

import java.awt.GraphicsEnvironment;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;

/**
 * Tools > Math on the selected record: the arithmetic tab adds a constant, Save As writes the
 * result under a new F part, and a second Save As to that name asks before overwriting.
 */
public class MathSaveAsTest extends Windows
{
	private static final String PLUS = "/RED RIVER/GAGE1/FLOW/01MAR2020/1HOUR/PLUS1000/";

	@Test(timeout = 60000)
	public void computedRecordIsSavedAs() throws Exception
	{
		ListSelection ls = viewer();
		ls.addToSelection(Windows.FLOW);
		SwingUtilities.invokeAndWait(() -> ls.mathFunctions());
		MathFrame2 math = Windows.showing(MathFrame2.class);

		computeAndSaveAs(math, null);
		assertEquals(1100, value(ls), 0);
		computeAndSaveAs(math, JOptionPane.NO_OPTION); // 2100 not written over 1100
		assertEquals(1100, value(ls), 0);
		computeAndSaveAs(math, JOptionPane.YES_OPTION);
		assertEquals(3100, value(ls), 0);
	}

	@Test(timeout = 60000)
	public void renamedPartsApplyToEachRecord() throws Exception
	{
		ListSelection ls = viewer();
		ls.addToSelection(Windows.FLOW);
		ls.addToSelection(Windows.RATING);
		Thread named = Windows.onShow(w -> w instanceof NewPartsDialog, w -> {
			NewPartsDialog d = (NewPartsDialog) w;
			d.BPartTextField.setText("GAGE9");
			for (FocusListener l : d.BPartTextField.getFocusListeners()) // typed, then left
				l.focusLost(new FocusEvent(d.BPartTextField, FocusEvent.FOCUS_LOST));
			Windows.find(w, JButton.class, "OK").doClick();
		});
		ls.renameRecords();
		named.join(20000);
		// only the part typed changes; the parts the records differ in (shown as *) stay their own
		assertEquals("[/RED RIVER/GAGE9/FLOW/01MAR2020/1HOUR/OBS/, /RED RIVER/GAGE9/STAGE-FLOW///RATING/]",
			java.util.Arrays.toString(ls.getDataManager().getPathnameList(true)));
	}

	@Test
	public void typedPathnameIsTakenOnOk() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		SaveAs dialog = new SaveAs(null, new DSSPathname(Windows.FLOW));
		dialog.pathnameTextField.setText(PLUS); // typed, and OK pressed without leaving the field
		assertEquals(PLUS, dialog.getPathname().pathname());
	}

	/** Closing the Save As window instead of pressing Cancel is a cancel too. */
	@Test(timeout = 60000)
	public void closedWindowIsCanceled() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		SaveAs dialog = new SaveAs(null, new DSSPathname(Windows.FLOW));
		Thread closed = Windows.onShow(w -> w == dialog, w -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		dialog.setVisible(true);
		closed.join(20000);
		assertEquals(true, dialog.canceled());
	}

	/** A square root of two series, chosen after Add was set to a data set, is taken of each series. */
	@Test(timeout = 60000)
	public void eachSelectedSeriesIsComputed() throws Exception
	{
		ListSelection ls = viewer();
		TimeSeriesContainer two = new TimeSeriesContainer();
		ls.getDataManager().readData(new DataReference(Windows.FLOW, ls.getDSSFilename()), two, false);
		two.fullName = two.fullName.replace("GAGE1", "GAGE2");
		two.values[0] = 400;
		ls.getDataManager().writeData(two);
		ls.addToSelection(Windows.FLOW);
		ls.addToSelection(two.fullName);
		SwingUtilities.invokeAndWait(() -> ls.mathFunctions());
		MathFrame2 math = Windows.showing(MathFrame2.class);
		SwingUtilities.invokeAndWait(() -> {
			SimpleMathTab tab = (SimpleMathTab) math.getSelectedTab();
			Windows.find(tab, RmaJRadioButton.class, "Data Set").doClick();
			tab._opCombo.setSelectedItem("Square Root");
			Windows.find(tab, RmaJRadioButton.class, "Multiple Selected Data Sets (below)").doClick();
			Windows.find(tab, JButton.class, "Select All").doClick();
			Windows.find(math, JButton.class, "Compute").doClick();
		});
		assertEquals(10, ((TimeSeriesContainer) math.getDataSets().get(0)).values[0], 0);
		assertEquals(20, ((TimeSeriesContainer) math.getDataSets().get(1)).values[0], 0);
	}

	/** Adds 1000 to the selected data set and saves it as PLUS, answering the overwrite question. */
	private static void computeAndSaveAs(final MathFrame2 math, Integer overwrite) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			SimpleMathTab tab = (SimpleMathTab) math.getSelectedTab();
			RmaJDecimalField constant = Windows.find(tab, RmaJDecimalField.class, null);
			constant.setText("1000");
			constant.dispatchEvent(new KeyEvent(constant, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
			Windows.find(math, JButton.class, "Compute").doClick();
		});
		boolean saving = overwrite == null || overwrite == JOptionPane.YES_OPTION;
		Thread saved = saving ? Windows.answer("Data Set Saved", JOptionPane.OK_OPTION) : null;
		Thread asked = overwrite == null ? null : Windows.answer("Overwrite", overwrite);
		Thread named = Windows.onShow(w -> w instanceof SaveAs, w -> {
			((SaveAs) w).FPartTextField.setText("PLUS1000");
			Windows.find(w, JButton.class, "OK").doClick();
		});
		SwingUtilities.invokeLater(() -> Windows.find(math, JButton.class, "Save As...").doClick());
		for (Thread t : new Thread[] {named, asked, saved})
			if (t != null)
				t.join(20000);
	}

	private static double value(ListSelection ls)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		ls.getDataManager().readData(new DataReference(PLUS, ls.getDSSFilename()), tsc, false);
		return tsc.values[0];
	}
}
