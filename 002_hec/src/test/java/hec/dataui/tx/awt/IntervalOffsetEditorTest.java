package hec.dataui.tx.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import rma.swing.RmaJIntegerField;

/**
 * The interval offset editor opens only the fields whose unit is shorter than the interval, fills
 * them from the offset, and rebuilds the offset from what is typed.
 */
public class IntervalOffsetEditorTest
{
	@Test
	public void hourlyOffsetShowsMinutesAndFollowsTyping() throws Exception
	{
		IntervalOffsetEditor editor = new IntervalOffsetEditor();
		editor.setIntervalOffset(15 * 60, 3600);
		List<RmaJIntegerField> f = new ArrayList<>();
		for (Component c : editor.getComponents())
		{
			if (c instanceof RmaJIntegerField)
			{
				f.add((RmaJIntegerField) c);
			}
		}
		// year, month, day, hour, minute, second
		assertEquals(6, f.size());
		for (int i = 0; i < 4; i++)
		{
			assertFalse(f.get(i).isEditable());
			assertEquals("", f.get(i).getText());
		}
		assertTrue(f.get(4).isEditable());
		assertEquals("15", f.get(4).getText());

		f.get(4).setText("20");
		assertEquals(20 * 60, editor.getOffset());
	}
}
