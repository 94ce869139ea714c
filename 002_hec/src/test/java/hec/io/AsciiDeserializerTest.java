package hec.io;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Vector;

import org.junit.Test;

/**
 * Reads text in the form AsciiSerializer writes (how the DBF data storage keeps each object).
 */
public class AsciiDeserializerTest
{
	public static class Node implements Serializable
	{
		public String name;
		public double[] values;
		public Node next;
		public Vector list = new Vector();
		public int count;
	}

	@Test
	public void readsFieldsArraysCyclesAndCollectionsInPlace()
	{
		String text = "AsciiSerializer=4\n{=hec.io.AsciiDeserializerTest$Node\nID=0\n"
				+ "FLD=name\nSTR= a=b\1second line\n"
				+ "FLD=gone\nI=3\n"
				+ "FLD=values\n{=[D\nID=1\n{[=3\nD=1.5,-3.4028234663852886E38,\nD=2.0,\n}]\n}\n"
				+ "FLD=next\n{=hec.io.AsciiDeserializerTest$Node\nID=2\nFLD=next\nREF=0\nFLD=count\nI=7\n}\n"
				+ "FLD=list\n{=java.util.Vector\nID=3\n{COLLECT\nSTR=x\n{=null\n}\nJ=5\n}COLLECT\n}\n}\n";
		Node root = new Node();
		root.list.add("stale");
		AsciiDeserializer d = new AsciiDeserializer(new BufferedReader(new StringReader(text)));
		assertTrue(d.deserializeObject(root));
		assertEquals(" a=b\nsecond line", root.name);
		assertArrayEquals(new double[] {1.5, DataContainer.UNDEFINED_DOUBLE, 2.0}, root.values, 0);
		assertSame(root, root.next.next);
		assertEquals(7, root.next.count);
		assertEquals("[x, null, 5]", root.list.toString());
	}

	@Test
	public void refusesAnotherClassAndEmptyText()
	{
		String text = "AsciiSerializer=4\n{=java.util.Vector\nID=0\n}\n";
		assertFalse(new AsciiDeserializer(new BufferedReader(new StringReader(text))).deserializeObject(new Node()));
		assertFalse(new AsciiDeserializer(new BufferedReader(new StringReader(""))).deserializeObject(new Node()));
	}
}
