/*
 * Opens a client script editor on a temporary scripts directory, with lockScriptFile overridden to
 * record each request and refuse it. Deleting the selected script after a Yes answer must leave
 * the file on disk. Moving the selection away must send no unlock, since the lock was never
 * granted.
 */
package hec.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import hec.client.ClientScriptEditor;
import hec.dssgui.Windows;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The script editor on a script whose lock another user holds. */
public class AbstractScriptEditorTest
{
	@Rule
	public TemporaryFolder _dir = new TemporaryFolder();

	/** A script whose lock is refused is shown, but neither deleted nor unlocked. */
	@Test
	public void scriptLockedByAnotherIsKept() throws Exception
	{
		// Skipped without a display, since the editor is a Swing window.
		assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("scripts.directory", _dir.getRoot().getPath());
		final List<Boolean> locks = new ArrayList<Boolean>();
		AbstractScriptEditor editor = null;
		try {
			File file = _dir.newFile("Daily.py");
			Files.write(file.toPath(), "x = 1\n".getBytes());
			editor = new ClientScriptEditor(null, false) {
				@Override
				protected boolean lockScriptFile(boolean lock, String path)
				{
					locks.add(lock);
					return false;
				}
			};
			// The row chosen is expected to be the Daily.py script written just above.
			editor.tree.setSelectionRow(2);
			Windows.answer("Script Editor", JOptionPane.YES_OPTION);
			editor.deleteScript();
			assertEquals(true, file.exists());
			editor.tree.setSelectionRow(1);
			// Exactly one request, a lock (true), is expected; an unlock on leaving the script
			// would have added a false.
			assertEquals(Arrays.asList(true), locks);
		}
		finally {
			// The property is cleared in finally, so other tests don't see this temporary
			// directory even when an assertion fails.
			System.clearProperty("scripts.directory");
			if (editor != null)
				editor.dispose();
		}
	}
}
