/*
 * Builds one hourly series of ten values, 100 to 109, shows it in the validation dialog, and
 * drives the Single Point Edit tool with synthetic mouse events on the plot's viewport. A double
 * click at the fifth point makes an estimate, a drag moves it to 106, and Accept followed by
 * storeData must hand the listener a container holding that value. Two smaller checks open the
 * dialog on a series with no values and insert a row into an irregular series.
 */
package hec.dataui.tx.awt;

import static org.junit.Assert.*;

import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;
import hec.dataui.tx.ValidationDataSourceList;
import hec.dssgui.Windows;
import hec.geometry.Scale;
import hec.gfx2d.Viewport;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/** The validation editor's Single Point Edit tool: shown beside the plot; a double click makes an estimate, a drag moves it, Accept and Save store it. */
public class GraphicalEditTest
{
	/**
	 * Dispatches a button-1 event straight to the component, with the button held and the given
	 * click count.
	 */
	private static void mouse(Component c, int id, int x, int y, int clicks)
	{
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1));
	}

	@Test(timeout = 60000)
	public void dragMovesTheValueThatIsSaved() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		TimeSeriesContainer t = new TimeSeriesContainer();
		t.fullName = "KEYS.Flow.Inst.1Hour.0.OBS";
		t.parameter = "Flow";
		HecTime s = new HecTime("01DEC2025", "0100"), e = new HecTime("01DEC2025", "1000");
		t.numberValues = 10;
		t.times = new int[10];
		t.values = new double[10];
		t.quality = new int[10];
		for (int i = 0; i < 10; i++)
		{
			t.times[i] = s.value() + 60 * i;
			t.values[i] = 100 + i;
			t.quality[i] = 3;
		}
		t.startTime = t.times[0];
		t.endTime = t.times[9];
		t.interval = 60;
		t.units = "cfs";
		t.type = "INST-VAL";
		// The listener's save copies out the fifth value, index 4, so the assertion can see what
		// was stored.
		double[] saved = new double[1];
		ValidationDataSourceList list = new ValidationDataSourceList(s, e, Arrays.asList(t));
		list.addDataEditorListener(new TimeSeriesDataEditorListener<TimeSeriesContainer>() {
			public boolean save(TimeSeriesContainer c) { saved[0] = c.values[4]; return true; }
			public boolean saveAs(TimeSeriesContainer c) { return true; }
			public void plot(List<TimeSeriesContainer> c) { }
			public void tabulate(List<TimeSeriesContainer> c) { }
			public int deleteValues(Map<TimeSeriesContainer, TimeWindowMap> m) { return 0; }
		});
		VerifyDataDlg dlg = new VerifyDataDlg(list);
		SwingUtilities.invokeAndWait(() -> dlg.setVisible(true));
		// Gives the dialog a second to lay out, so the viewport's scale matches its drawn size.
		Thread.sleep(1000);
		Viewport vp = Windows.find(dlg, Viewport.class, null);
		Scale scale = vp.getScale();
		// Pixels of the fifth point's time and of the values 104, its own, and 106, the drag
		// target.
		int x = scale.e2x(t.times[4]), y = scale.n2y(104), y2 = scale.n2y(106);
		SwingUtilities.invokeAndWait(() -> {
			for (Component b : ((hec.gfx2d.G2dPanel) dlg._plotPnl).getViewportToolbar().getComponents())
				if (b instanceof JToggleButton && "Single Point Edit".equals(((JToggleButton) b).getToolTipText()))
				{
					// The tool button must be on screen, not only present in the toolbar.
					assertTrue(b.isShowing());
					((JToggleButton) b).doClick();
				}
			dlg.editableDataCheckBox.doClick();
			// Press, release and click with count 1, then again with count 2, make a double click.
			for (int clicks = 1; clicks <= 2; clicks++)
				for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
					mouse(vp, id, x, y, clicks);
		});
		Thread.sleep(500); // the estimate drawn
		SwingUtilities.invokeAndWait(() -> {
			// Converting y to a value and back gives the pixel where the estimate is drawn, since
			// rounding in the scale can shift it.
			int ye = scale.n2y(scale.y2n(y)); // where the estimate is drawn
			mouse(vp, MouseEvent.MOUSE_PRESSED, x, ye, 1);
			mouse(vp, MouseEvent.MOUSE_DRAGGED, x, y2, 1);
			mouse(vp, MouseEvent.MOUSE_RELEASED, x, y2, 1);
			dlg._acceptEstBtn.doClick();
			dlg.storeData();
		});
		// The drag ends on a whole pixel, so the saved value only lies within .2 of 106.
		assertEquals(106, saved[0], .2);
		dlg.dispose();
	}

	@Test(timeout = 60000)
	public void seriesWithoutValuesOpens() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		TimeSeriesContainer t = new TimeSeriesContainer();
		t.fullName = "KEYS.Flow.Inst.1Hour.0.OBS";
		t.units = "cfs";
		t.type = "INST-VAL";
		// A container holding only a name, units and type must open and dispose without an
		// exception.
		new VerifyDataDlg(new ValidationDataSourceList(new HecTime("01DEC2025", "0100"), new HecTime("01DEC2025", "0300"),
			Arrays.asList(t))).dispose();
	}

	@Test
	public void pointAddsBeforeTheLastTime()
	{
		TimeSeriesContainer t = new TimeSeriesContainer();
		t.fullName = "//KEYS/FLOW//IR-DAY/OBS/";
		t.parameter = "FLOW";
		t.units = "cfs";
		t.times = new int[] {60, 120, 180};
		t.values = new double[] {1, 2, 3};
		t.numberValues = 3;
		TimeSeriesEditorDataSet m = new TimeSeriesEditorDataSet(60, 180, t);
		// Time 150 falls between 120 and 180, so the point is inserted and the table grows from 3
		// rows to 4.
		assertTrue(m.insertDate(150, 2.5));
		assertEquals(4, m.getRowCount());
	}
}
