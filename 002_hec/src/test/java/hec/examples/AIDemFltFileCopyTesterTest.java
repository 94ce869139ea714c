/*
 * Runs the AIDemFltFileCopyTester example on grids written into temporary folders. A two by two
 * big-endian grid must be copied byte for byte as dem2.flt, with its extent moved from cell
 * centres to corners. A missing grid must fail to load, and a copy whose target is a directory
 * must fail with an UncheckedIOException.
 */
package hec.examples;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.aidem.AiDemFltMap;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Test;

public class AIDemFltFileCopyTesterTest
{
	/** A big-endian grid placed by its cell centres is placed by its corner and copied unchanged. */
	@Test
	public void copiesBigEndianGridPlacedByCentres() throws Exception
	{
		File dir = Files.createTempDirectory("flt").toFile();
		File flt = new File(dir, "dem.flt");
		// Centres 10 and 20 with cell size 2 put the corner at 9, 19; two cells each way add 4, so
		// the extent checked below is 9 to 13 east-west and 19 to 23 south-north.
		Files.write(new File(dir, "dem.hdr").toPath(),
			"ncols 2\nnrows 2\nxllcenter 10\nyllcenter 20\ncellsize 2\nbyteorder MSBFIRST\n".getBytes());
		// ByteBuffer writes big-endian by default, matching MSBFIRST in the header.
		Files.write(flt.toPath(), ByteBuffer.allocate(16).putFloat(1.5f).putFloat(2.5f).putFloat(3.5f).putFloat(4.5f).array());

		AIDemFltFileCopyTester.main(new String[] { flt.getPath() });

		AIDemFltFileCopyTester.MapFileOpener opener = new AIDemFltFileCopyTester.MapFileOpener();
		AiDemFltMap copy = new AiDemFltMap(new MapIdentifier(opener.openFile(new Identifier(new File(dir, "dem2.flt").getPath()), false)));
		copy.setFileOpener(opener);
		copy.load();
		assertEquals(9.0, copy.getExtent().w, 0);
		assertEquals(23.0, copy.getExtent().n, 0);
		assertEquals(13.0, copy.getExtent().e, 0);
		assertEquals(19.0, copy.getExtent().s, 0);
		assertArrayEquals(Files.readAllBytes(flt.toPath()), Files.readAllBytes(new File(dir, "dem2.flt").toPath()));
	}

	/** A missing grid fails to load with an IOException, the example's exit 2. */
	@Test(expected = IOException.class)
	public void missingGridFailsToLoad() throws Exception
	{
		AIDemFltFileCopyTester.MapFileOpener opener = new AIDemFltFileCopyTester.MapFileOpener();
		AiDemFltMap map = new AiDemFltMap(new MapIdentifier(opener.openFile(new Identifier("missing.flt"), false)));
		map.setFileOpener(opener);
		map.load();
	}

	/** A grid copy that can't be written is reported to the caller, not only printed. */
	@Test(expected = java.io.UncheckedIOException.class)
	public void failedWriteIsReported() throws Exception
	{
		File dir = Files.createTempDirectory("flt").toFile();
		File flt = new File(dir, "dem.flt");
		Files.write(new File(dir, "dem.hdr").toPath(), "ncols 1\nnrows 1\nxllcorner 0\nyllcorner 0\ncellsize 1\n".getBytes());
		Files.write(flt.toPath(), new byte[4]);
		// A directory already named dem2.flt keeps the copy from being written as a file.
		new File(dir, "dem2.flt").mkdir();

		AIDemFltFileCopyTester.main(new String[] { flt.getPath() });
	}
}
