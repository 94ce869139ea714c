/*
 * Runs DbfFileExample in a temporary folder with its standard output captured, then checks the
 * printed steps in order and which table files are left.
 */
package hec.examples;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class DbfFileExampleTest
{
	/** The example's steps on its folder: two records written and queried, both deleted, the table packed. */
	@Test
	public void runsEveryStep() throws Exception
	{
		File dir = Files.createTempDirectory("dbf").toFile();
		System.setProperty("FactoryPort", "0");
		DbfFileExample._dir = dir.getPath();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try
		{
			DbfFileExample.example();
		}
		finally
		{
			// Restored in finally so a failing example does not leave System.out captured for
			// later tests.
			System.setOut(stdout);
		}
		String log = out.toString();
		// (?s) lets .* cross line breaks, so the pattern fixes only the order of the messages.
		assertTrue(log, log.matches("(?s).*2 record\\(s\\).*Deleted 2\\s+Deleted 5.*0 record\\(s\\).*Dbf File Packed.*"));
		assertTrue(new File(dir, "test1.dbf").exists());
		assertFalse(new File(dir, "testA.dbf").exists());
	}
}
