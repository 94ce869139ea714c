/*
 * Writes a sensor file (a comment line and one sensor) and a parameter file into the temporary
 * folder, then builds the SHEF options panel on that folder. For each file, it clicks the matching
 * Edit button, inserts a row, types the values and saves to disk. It then compares the file's
 * lines with fixed-width expected lines. The sensor result puts the new GAGE0 before GAGE1 and has
 * no comment line. The parameter result keeps the existing row and appends the new one.
 */
package hec.dssgui.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import hec.dssgui.Windows;
import hec.util.GeneralTableEditor;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Tools > Options, SHEF tab: the sensor and parameter files opened by their Edit buttons, a row
 * inserted and typed, and the file saved in its fixed columns (sensors sorted, comments dropped).
 */
public class ShefFileEditorsTest extends Windows
{
	@Test(timeout = 60000)
	public void sensorAndParameterFilesAreEditedAndSaved() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		// The same layouts build the input lines and the expected lines. For example, "15" typed
		// into the interval column is expected back as " 15M" in the four-wide field.
		String sensor = "%-8s%-2s %4s %-16s %-16s %s", parameter = "%-2s %-25s %-8s %-8s %s";
		Files.write(new File(_dir.getRoot(), "shfdsss").toPath(), Arrays.asList("* sensors",
			String.format(sensor, "GAGE1", "HG", "60M", "RED RIVER", "GAGE1", "SHEF")));
		Files.write(new File(_dir.getRoot(), "shfdssp").toPath(), Arrays.asList(
			String.format(parameter, "HG", "STAGE", "FT", "INST-VAL", "").trim()));
		// A separate preferences node keeps the test's settings apart, and it is removed in the
		// finally block even when an assertion fails.
		Preferences prefs = Preferences.userRoot().node("hec/dssgui/options/test");
		try {
			ShefPanel panel = new ShefPanel(prefs, _dir.getRoot().getPath() + "/");
			// Edit buttons are matched by text among the panel's direct children only. Index 1
			// opens the sensor file and index 2 the parameter file.
			List<Component> edit = Arrays.stream(panel.getComponents()).filter(c -> c instanceof JButton
				&& "Edit...".equals(((JButton) c).getText())).collect(Collectors.toList());
			assertEquals(Arrays.asList(String.format(sensor, "GAGE0", "HP", " 15M", "RED RIVER", "GAGE0", "SHEF"),
				String.format(sensor, "GAGE1", "HG", "60M", "RED RIVER", "GAGE1", "SHEF")),
				edit((JButton) edit.get(1), "shfdsss", "GAGE0", "HP", "15", "RED RIVER", "GAGE0", "SHEF"));
			assertEquals(Arrays.asList(String.format(parameter, "HG", "STAGE", "FT", "INST-VAL", "").trim(),
				String.format(parameter, "HP", "POOL", "FT", "INST-VAL", "0.3048")),
				edit((JButton) edit.get(2), "shfdssp", "HP", "POOL", "FT", "INST-VAL", "0.3048"));
		}
		finally {
			prefs.removeNode();
		}
	}

	/** Opens an editor by its Edit button, adds a row with the values and saves; the file's lines. */
	private List<String> edit(JButton button, String file, String... row) throws Exception
	{
		// All editor work runs on the event thread. invokeAndWait returns only after the save, so
		// the file can be read afterwards.
		SwingUtilities.invokeAndWait(() -> {
			button.doClick();
			GeneralTableEditor editor = Windows.showing(GeneralTableEditor.class);
			Windows.find(editor.getJMenuBar(), JMenuItem.class, "Insert Row").doClick();
			JTable table = Windows.find(editor, JTable.class, null);
			for (int c = 0; c < row.length; c++)
				table.setValueAt(row[c], table.getRowCount() - 1, c);
			Windows.find(editor, JButton.class, "Save to Disk").doClick();
			// Disposing the editor stops the next showing() call from returning it instead of the
			// newly opened editor.
			editor.dispose();
		});
		return Files.readAllLines(new File(_dir.getRoot(), file).toPath());
	}
}
