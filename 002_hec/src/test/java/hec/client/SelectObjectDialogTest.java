package hec.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The picker's list, set after the dialog is built, as its callers and its preview set it. */
public class SelectObjectDialogTest
{
	@Test
	public void listSetAfterBuildingIsLaidOut() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		SelectObjectDialog dlg = new SelectObjectDialog(new JFrame(), "", true);
		SwingUtilities.invokeAndWait(() -> dlg.validate()); // built, packed and laid out, with no rows
		List list = new Vector();
		for (int i = 0; i < 30; i++)
			list.add(i);
		dlg.setSelectableObjects(list, new int[] {5});
		SwingUtilities.invokeAndWait(() -> dlg.validate());
		// more rows than the 200 pixels shown: the table is as tall as its rows, with a scroll bar
		assertEquals(30 * dlg.m_selectObjectTable.getRowHeight(), dlg.m_selectObjectTable.getHeight());
		JScrollPane pane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, dlg.m_selectObjectTable);
		assertEquals(true, pane.getVerticalScrollBar().isVisible());
		dlg.dispose();
	}
}
