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
import java.util.function.Consumer;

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
	/** Right-clicks the cells of rows r0 to r1 and columns c0 to c1 and picks the item (of the sub-menu, when given). */
	private static void tag(JTable table, int r0, int r1, int c0, int c1, String menu, String item)
	{
		table.setRowSelectionInterval(r0, r1);
		table.setColumnSelectionInterval(c0, c1);
		Rectangle r = table.getCellRect(r0, c0, true);
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, true,
			MouseEvent.BUTTON3));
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

	/**
	 * Opens the text (a header row, four rows of date, time and values) in the import table, tags the
	 * untimed cells, then the date and time columns and then the rest, and imports with the pathname
	 * parts given.
	 */
	private ListSelection importText(String text, String[] parts, Consumer<JTable> untimed, Consumer<JTable> tagging)
		throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		File file = _dir.newFile("flows.txt");
		Files.write(file.toPath(), text.getBytes());
		ListSelection ls = new ListSelection("", SelectionAndFilterPanel.CONDENSED_CATALOG, true, false, false);
		ls.openDSSFile(Windows.sample(_dir.getRoot()));
		Thread chosen = Windows.onShow(w -> Windows.find(w, JFileChooser.class, null) != null, w -> {
			JFileChooser chooser = Windows.find(w, JFileChooser.class, null);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		ls.importText();
		chosen.join(20000);
		SwingUtilities.invokeAndWait(() -> untimed.accept(Windows.find(Windows.showing(ImportTableEditor.class),
			JTable.class, null)));
		Thread named = Windows.onShow(w -> w instanceof ImportPathDialog, w -> {
			((ImportPathDialog) w).setPathnameParts(parts);
			((ImportPathDialog) w).setUnits("CFS");
			Windows.find(w, JButton.class, "Import Now").doClick();
		});
		SwingUtilities.invokeLater(() -> {
			JTable table = Windows.find(Windows.showing(ImportTableEditor.class), JTable.class, null);
			tag(table, 1, 4, 1, 1, "Time", "Date");
			tag(table, 1, 4, 2, 2, "Time", "Time");
			tagging.accept(table);
		});
		named.join(20000);
		SwingUtilities.invokeAndWait(() -> {});
		return ls;
	}

	private static void assertImported(ListSelection ls, String pathname, double... values) throws Exception
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		assertEquals(0, ls.getDataManager().readData(new DataReference(pathname, ls.getDSSFilename(),
			"01MAR2020 0100 01MAR2020 0400"), tsc, false));
		assertArrayEquals(values, tsc.values, 0);
		assertEquals(new HecTime("01MAR2020", "0100").value(), tsc.times[0]);
		assertEquals("CFS", tsc.units);
	}

	@Test(timeout = 60000)
	public void taggedColumnIsImported() throws Exception
	{
		ListSelection ls = importText("Date,Time,Flow\n01MAR2020,0100,10.5\n01MAR2020,0200,11\n01MAR2020,0300,12.5\n"
			+ "01MAR2020,0400,13\n", new String[] {"IMPORT", "LOC", "FLOW", "", null, "TEXT"}, table -> {},
			table -> tag(table, 1, 4, 3, 3, null, "Data Set"));
		assertImported(ls, "/IMPORT/LOC/FLOW/01MAR2020/1HOUR/TEXT/", 10.5, 11, 12.5, 13);
	}

	@Test(timeout = 60000)
	public void allDataColumnsTakeTheirOwnParts() throws Exception
	{
		ListSelection ls = importText("Date,Time,GAGE1,GAGE2\n01MAR2020,0100,10,20\n01MAR2020,0200,11,21\n"
			+ "01MAR2020,0300,12,22\n01MAR2020,0400,13,23\n", new String[] {"IMPORT", null, "FLOW", "", null, "TEXT"},
			table -> {}, table -> {
				tag(table, 0, 0, 3, 4, "Pathname Part", "Part B"); // the header row names each column's B part
				selectAll();
			});
		assertImported(ls, "/IMPORT/GAGE1/FLOW/01MAR2020/1HOUR/TEXT/", 10, 11, 12, 13);
		assertImported(ls, "/IMPORT/GAGE2/FLOW/01MAR2020/1HOUR/TEXT/", 20, 21, 22, 23);
	}

	/** A data row whose date doesn't read is left out; the rows around it are imported as an irregular series. */
	@Test(timeout = 60000)
	public void rowWithoutATimeIsLeftOut() throws Exception
	{
		ListSelection ls = importText("Date,Time,Flow\n01MAR2020,0100,10\n01MAR2020,0200,11\nnone,0300,12\n"
			+ "01MAR2020,0400,13\n", new String[] {"IMPORT", "LOC", "FLOW", "", null, "TEXT"}, table -> {},
			table -> tag(table, 1, 4, 3, 3, null, "Data Set"));
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		assertEquals(0, ls.getDataManager().readData(new DataReference("/IMPORT/LOC/FLOW/01MAR2020/IR-MONTH/TEXT/",
			ls.getDSSFilename(), "01MAR2020 0100 01MAR2020 0400"), tsc, false));
		assertArrayEquals(new double[] {10, 11, 13}, tsc.values, 0);
	}

	/** A data cell holding text, not a number, is imported as missing, not as 0. */
	@Test(timeout = 60000)
	public void textCellIsImportedAsMissing() throws Exception
	{
		ListSelection ls = importText("Date,Time,Q1,Q2\n01MAR2020,0100,10,20\n01MAR2020,0200,11,21\n"
			+ "01MAR2020,0300,12,M\n01MAR2020,0400,13,23\n", new String[] {"IMPORT", null, "FLOW", "", null, "TEXT"},
			table -> tag(table, 0, 0, 3, 4, "Pathname Part", "Part B"), table -> selectAll());
		assertImported(ls, "/IMPORT/Q2/FLOW/01MAR2020/1HOUR/TEXT/", 20, 21, -Float.MAX_VALUE, 23);
	}

	/**
	 * Select All Data Columns before the time is tagged takes the time column for data set 0; the parts
	 * dialog cancelled clears it, and the data sets left are imported once date and time are tagged.
	 */
	@Test(timeout = 60000)
	public void allDataColumnsAfterACancelledDialog() throws Exception
	{
		ListSelection ls = importText("Date,Time,Q1,Q2\n01MAR2020,0100,10,20\n01MAR2020,0200,11,21\n"
			+ "01MAR2020,0300,12,22\n01MAR2020,0400,13,23\n", new String[] {"IMPORT", null, "FLOW", "", null, "TEXT"},
			table -> {
				tag(table, 0, 0, 3, 4, "Pathname Part", "Part B");
				SwingUtilities.invokeLater(() -> Windows.find(Windows.showing(ImportPathDialog.class), JButton.class,
					"Cancel").doClick()); // run by the dialog's own event loop
				selectAll();
			}, table -> selectAll());
		assertImported(ls, "/IMPORT/Q1/FLOW/01MAR2020/1HOUR/TEXT/", 10, 11, 12, 13);
		assertImported(ls, "/IMPORT/Q2/FLOW/01MAR2020/1HOUR/TEXT/", 20, 21, 22, 23);
	}

	private static void selectAll()
	{
		Windows.find(Windows.showing(ImportTableEditor.class), JButton.class, "Select All Data Columns").doClick();
	}
}
