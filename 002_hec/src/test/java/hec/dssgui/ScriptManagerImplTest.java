/*
 * Points the scripts.directory property at a temporary folder and saves Jython scripts through the
 * ScriptManagerImpl singleton. The tests then check where each file lands, the order the scripts
 * are listed in, and the result of running one. Each test clears the property in finally, so the
 * folder setting does not carry into other tests.
 */
package hec.dssgui;

import static org.junit.Assert.assertEquals;

import hec.script.JPythonScript;
import hec.script.ScriptEngine;
import hec.script.ScriptIdentifier;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Scripts saved by the script editor, listed in name order for the browser's buttons, and run. */
public class ScriptManagerImplTest
{
	@Rule
	public TemporaryFolder _dir = new TemporaryFolder();

	@Test
	public void savedScriptsAreListedSortedAndRun() throws Exception
	{
		System.setProperty("scripts.directory", _dir.getRoot().getPath());
		try {
			saveListRun();
		}
		finally {
			System.clearProperty("scripts.directory");
		}
	}

	/** A script known by its name alone is kept in the scripts folder under that name. */
	@Test
	public void scriptWithoutFileNameIsKeptInTheScriptsFolder() throws Exception
	{
		System.setProperty("scripts.directory", _dir.getRoot().getPath());
		try {
			ScriptManagerImpl manager = ScriptManagerImpl.getInstance();
			ScriptIdentifier sid = new ScriptIdentifier();
			sid.setUserDisplayedName("Daily Flow");
			JPythonScript script = new JPythonScript();
			script.setScript("x = 1");
			assertEquals(true, manager.saveScript(sid, script));
			// The display name becomes the file name, with the space turned into an underscore and
			// .py added.
			File file = new File(_dir.getRoot(), "Daily_Flow.py");
			assertEquals(true, file.exists());
			// The script is read back with a trailing newline after its text.
			assertEquals("x = 1\n", manager.getScript(sid, true).getScript());
			assertEquals(true, manager.deleteScript(sid));
			assertEquals(false, file.exists());
		}
		finally {
			System.clearProperty("scripts.directory");
		}
	}

	private void saveListRun() throws Exception
	{
		ScriptManagerImpl manager = ScriptManagerImpl.getInstance();
		File out = new File(_dir.getRoot(), "out.txt");
		// Write_Out is saved before Add, so the listing has to sort the names for Add to come
		// first.
		for (String name : new String[] {"Write_Out", "Add"}) {
			ScriptIdentifier sid = new ScriptIdentifier();
			sid.setUserDisplayedName(name);
			sid.setFileName(new File(_dir.getRoot(), name + ".py").getPath());
			JPythonScript script = new JPythonScript();
			// Each script writes its name length times two into the same file. Write_Out would
			// write 18 and Add writes 6, so the file's content shows which script ran.
			script.setScript("f = open(r'" + out + "', 'w'); f.write(str(" + name.length() + " * 2)); f.close()");
			assertEquals(true, manager.saveScript(sid, script));
		}
		Vector ids = manager.getScriptIdsForMode(ScriptManagerImpl.DSS_VUE);
		assertEquals(2, ids.size());
		ScriptIdentifier first = (ScriptIdentifier) ids.get(0);
		assertEquals("Add", first.getName());
		// Execute returns 0 on success, and only Add runs, so out.txt ends up holding 6.
		assertEquals(0, ScriptEngine.engine().execute(manager.getScript(first), first.getUserDisplayedName(),
			first.getName()));
		assertEquals("6", new String(Files.readAllBytes(out.toPath())));
	}
}
