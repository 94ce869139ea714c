/*
 * Writes a minimal generated javadoc page for HecTime into a temporary folder and points the
 * javaDocHome system property at it. It then checks that JavaDocParser finds the two-String
 * constructor through the page's anchor.
 */
package hec.io;

import static org.junit.Assert.assertNotNull;

import hec.heclib.util.HecTime;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaDocParserTest
{
	@Rule
	public TemporaryFolder _dir = new TemporaryFolder();

	/** A constructor of two parameters is found by the anchor a generated page gives it. */
	@Test
	public void constructorWithTwoParametersIsFound() throws Exception
	{
		// The page path mirrors HecTime's package, hec/heclib/util.
		File page = new File(_dir.getRoot(), "hec/heclib/util/HecTime.html");
		page.getParentFile().mkdirs();
		// The anchor names the constructor with fully qualified parameter types separated by ", ".
		Files.write(page.toPath(), ("<A NAME=\"HecTime(java.lang.String, java.lang.String)\"><!-- --></A><H3>\n"
			+ "HecTime</H3>\n<PRE>\npublic <B>HecTime</B>(java.lang.String&nbsp;date,\n</PRE>\n<HR>\n").getBytes());
		// The trailing slash is added to the root. The finally block clears the property so later
		// tests don't read this folder.
		System.setProperty("javaDocHome", _dir.getRoot().getPath() + "/");
		try
		{
			assertNotNull(JavaDocParser.createParser(HecTime.class).getJavaDoc(
				HecTime.class.getConstructor(String.class, String.class)));
		}
		finally
		{
			System.clearProperty("javaDocHome");
		}
	}
}
