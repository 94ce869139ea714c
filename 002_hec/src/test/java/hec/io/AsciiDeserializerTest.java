/*
 * Round-trips objects through HecAsciiSerializer and HecAsciiDeserializer in memory. write()
 * serializes to a string, and a reader over that string lets the deserializer fill an existing
 * object, returning whether it succeeded. The cases cover text with '=' and newlines, an undefined
 * double, a reference cycle, a Vector holding null and a Long, a PairedValues curve, a seasonal
 * record whose DSS store fails, and text of another class or no text at all.
 */
package hec.io;

import static org.junit.Assert.*;

import hec.model.PairedValues;
import hec.model.SeasonalRecord;
import hec.server.DSSFileManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/**
 * The ascii form the DBF data storage keeps each object in: what HecAsciiSerializer writes,
 * HecAsciiDeserializer reads back into the object; a seasonal record kept in DSS that can't be
 * stored fails the write.
 */
public class AsciiDeserializerTest
{
	/**
	 * The flush pushes buffered text into the StringWriter; without it the returned string could
	 * be empty or cut short.
	 */
	private static String write(Object obj) throws Exception
	{
		StringWriter sw = new StringWriter();
		BufferedWriter bw = new BufferedWriter(sw);
		assertTrue(new HecAsciiSerializer(bw).serializeObject(obj));
		bw.flush();
		return sw.toString();
	}

	@Test
	public void roundTripKeepsTextArraysCyclesCollectionsAndCurves() throws Exception
	{
		AsciiTestNode root = new AsciiTestNode();
		// The leading space, the '=' and the newline must all survive the round trip.
		root.name = " a=b\nsecond line";
		root.values = new double[] {1.5, DataContainer.UNDEFINED_DOUBLE, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
		root.next = new AsciiTestNode();
		// This forms a cycle, root to next to root. assertSame below checks that the cycle comes
		// back as one shared object.
		root.next.next = root;
		root.list.add("x");
		root.list.add(null);
		root.list.add(5L);
		root.curve = new PairedValues();
		root.curve.addPair(0, 10);
		root.curve.addPair(1, 20);
		root.curve.setCurveLabel("rating");

		AsciiTestNode read = new AsciiTestNode();
		// The preloaded "stale" entry is absent from the expected list, so the read replaces the
		// list's contents rather than appending to them.
		read.list.add("stale");
		assertTrue(new HecAsciiDeserializer(new BufferedReader(new StringReader(write(root)))).deserializeObject(read));
		assertEquals(root.name, read.name);
		assertArrayEquals(root.values, read.values, 0);
		assertSame(read, read.next.next);
		assertEquals("[x, null, 5]", read.list.toString());
		assertArrayEquals(new double[] {10, 20}, read.curve.getYArray(), 0);
		assertEquals("rating", read.curve.getCurveLabel());
	}

	@Test
	public void seasonalRecordNotStoredInDssFailsTheWrite() throws Exception
	{
		File dir = Files.createTempDirectory("seasonal").toFile();
		SeasonalRecord sr = new SeasonalRecord();
		sr.setArrays(new int[] {1440, 200000, 527040}, new double[] {1, 2, 1});
		// the DSS file named is a folder, so the record can't be stored
		sr._dssId = new DSSIdentifier(dir.getPath(), "/RES/POOL/ELEV-GUIDE//IR-CENTURY/SEASONAL/");
		HecAsciiSerializer ser = new HecAsciiSerializer(new BufferedWriter(new StringWriter()));
		// The workspace is the parent of the temporary folder named as the DSS file.
		ser.setWorkspacePath(dir.getParent());
		ser.setDssFileManager(new DSSFileManager(0));
		assertFalse(ser.serializeObject(sr));
	}

	@Test
	public void refusesAnotherClassAndEmptyText() throws Exception
	{
		// A serialized Vector does not fill an AsciiTestNode, so the read reports false.
		assertFalse(new HecAsciiDeserializer(new BufferedReader(new StringReader(write(new Vector(java.util.List.of(1))))))
				.deserializeObject(new AsciiTestNode()));
		// Empty text is refused as well.
		assertFalse(new HecAsciiDeserializer(new BufferedReader(new StringReader(""))).deserializeObject(new AsciiTestNode()));
	}
}

/** a top-level class: the reader takes names with '$' for inner classes */
class AsciiTestNode implements Serializable
{
	public String name;
	public double[] values;
	public AsciiTestNode next;
	public Vector list = new Vector();
	public PairedValues curve;
}
