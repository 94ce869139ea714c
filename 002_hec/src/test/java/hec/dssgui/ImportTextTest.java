/*
 * Drives Import Columnar Text against an open sample file. One handler picks the text file in the
 * chooser, a queued task tags three table columns through the pop-up menu, and a second handler
 * fills the pathname dialog and imports. tag simulates a right-click over the selected rows and
 * searches every open window for the wanted item. The series written is then read back through the
 * data manager.
 */
package hec.dssgui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import hec.heclib.util.HecTime;
import hec.importExport.general.ImportPathDialog;
import hec.importExport.general.ImportTableEditor;
import hec.io.TimeSeriesContainer;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Data Entry > Import Columnar Text: the file chosen, its columns tagged from the table's pop-up
 * menu (date, time, data set), the pathname given, and the series written to the open DSS file.
 */
public class ImportTextTest extends Windows
{
	/** Right-clicks the column's rows 1 to 4 and picks the item (of the sub-menu, when given). */
	private static void tag(JTable table, int column, String menu, String item)
	{
		// Rows 1 to 4 match the file's four data lines, leaving out row 0.
		table.setRowSelectionInterval(1, 4);
		table.setColumnSelectionInterval(column, column);
		Rectangle r = table.getCellRect(1, column, true);
		// A press with the pop-up flag set and button 3 makes the table open its context menu over
		// the first selected cell.
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, true,
			MouseEvent.BUTTON3));
		// The pop-up is its own window, so every window is searched; with a sub-menu named, the
		// item must be found inside that sub-menu.
		for (Window w : Window.getWindows()) { // the pop-up shown
			JMenu sub = menu == null ? null : Windows.find(w, JMenu.class, menu);
			JMenuItem mi = sub != null ? Windows.find(sub, JMenuItem.class, item) : menu == null
				? Windows.find(w, JMenuItem.class, item) : null;
			if (mi != null) {
				mi.doClick();
				return;
			}
		}
	}

	@Test(timeout = 60000)
	public void taggedColumnIsImported() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		File text = _dir.newFile("flows.txt");
		Files.write(text.toPath(), ("Date,Time,Flow\n01MAR2020,0100,10.5\n01MAR2020,0200,11\n01MAR2020,0300,12.5\n"
			+ "01MAR2020,0400,13\n").getBytes());
		ListSelection ls = new ListSelection("", 2, true, false, false);
		ls.openDSSFile(Windows.sample(_dir.getRoot()));
		// Registered before importText, since the chooser opens during that call.
		Thread chosen = Windows.onShow(w -> Windows.find(w, JFileChooser.class, null) != null, w -> {
			JFileChooser chooser = Windows.find(w, JFileChooser.class, null);
			chooser.setSelectedFile(text);
			chooser.approveSelection();
		});
		ls.importText();
		chosen.join(20000);
		Thread named = Windows.onShow(w -> w instanceof ImportPathDialog, w -> {
			((ImportPathDialog) w).setPathnameParts(new String[] {"IMPORT", "LOC", "FLOW", "", null, "TEXT"});
			((ImportPathDialog) w).setUnits("CFS");
			Windows.find(w, JButton.class, "Import Now").doClick();
		});
		// Tagging is queued on the event thread so it runs once the table editor is showing; the
		// pathname handler is already waiting for its dialog.
		SwingUtilities.invokeLater(() -> {
			JTable table = Windows.find(Windows.showing(ImportTableEditor.class), JTable.class, null);
			tag(table, 1, "Time", "Date");
			tag(table, 2, "Time", "Time");
			tag(table, 3, null, "Data Set");
		});
		named.join(20000);
		// An empty task flushes events the import queued, so the write is done before the read.
		SwingUtilities.invokeAndWait(() -> {});

		TimeSeriesContainer tsc = new TimeSeriesContainer();
		// The D and E parts, left blank and null in the dialog, come out as 01MAR2020 and 1HOUR
		// from the imported times.
		assertEquals(0, ls.getDataManager().readData(new DataReference("/IMPORT/LOC/FLOW/01MAR2020/1HOUR/TEXT/",
			ls.getDSSFilename(), "01MAR2020 0100 01MAR2020 0400"), tsc, false));
		assertArrayEquals(new double[] {10.5, 11, 12.5, 13}, tsc.values, 0);
		assertEquals(new HecTime("01MAR2020", "0100").value(), tsc.times[0]);
		assertEquals("CFS", tsc.units);
	}
}
