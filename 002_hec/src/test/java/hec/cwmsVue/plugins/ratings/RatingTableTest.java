package hec.cwmsVue.plugins.ratings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hec.examples.map.SimpleFile;
import hec.io.Identifier;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class RatingTableTest
{
	/** A local rating file handed in with its identifier is read without a server: both directions interpolate. */
	@Test
	public void readsLocalRatingFile() throws Exception
	{
		File f = File.createTempFile("LOC1", ".txt");
		Files.write(f.toPath(), "Stage,Flow\n1,10\n2,40\n3,90\n".getBytes());
		RatingTable rt = new RatingTable(new Identifier(f.getPath(), new SimpleFile(f.getPath())));
		assertEquals("Stage-Flow", rt.getHeader());
		assertEquals(65.0, rt.lookup(2.5), 1e-9);
		assertEquals(1.5, rt.reverseLookup(25), 1e-9);
		assertTrue(Double.isNaN(rt.lookup(4)));
	}

	/** A local ratings folder is refused while it holds no .txt rating file, and taken once it does. */
	@Test
	public void localFolderNeedsRatingFiles() throws Exception
	{
		File dir = Files.createTempDirectory("ratings").toFile();
		Files.write(new File(dir, "LOC1.csv").toPath(), "Stage,Flow\n1,10\n".getBytes());
		try
		{
			new RatingPanel(dir.getPath());
			fail("a folder without .txt files is taken");
		}
		catch (RatingsException e)
		{
			assertEquals("Rating Files Not Found", e.getMessage());
		}
		Files.write(new File(dir, "LOC1.txt").toPath(), "Stage,Flow\n1,10\n".getBytes());
		new RatingPanel(dir.getPath());
	}
}
