/*
 * Runs Python scripts through ScriptLauncher without windows. A script that writes its arguments
 * to a file returns 0, and a script name that does not exist returns 1.
 */
package hec.dssgui;

import static org.junit.Assert.assertEquals;

import hec.hecmath.ScriptLauncher;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The viewer started with a .py script: it runs without windows, given its arguments. */
public class HeadlessScriptTest
{
	@Rule
	public TemporaryFolder _dir = new TemporaryFolder();

	@Test
	public void scriptRunsWithItsArguments() throws Exception
	{
		File out = new File(_dir.getRoot(), "out.txt");
		File script = _dir.newFile("check.py");
		// sys.argv[1:] drops the script name, so the arguments "one" and "two" are written as "one
		// two".
		Files.write(script.toPath(), ("import sys\nf = open(r'" + out + "', 'w')\nf.write(' '.join(sys.argv[1:]))\n"
			+ "f.close()\n").getBytes());
		assertEquals(0, new ScriptLauncher(false, new String[] {script.getPath(), "one", "two"}).execute());
		assertEquals("one two", new String(Files.readAllBytes(out.toPath())));
		assertEquals(1, new ScriptLauncher(false, new String[] {"missing.py"}).execute());
	}
}
