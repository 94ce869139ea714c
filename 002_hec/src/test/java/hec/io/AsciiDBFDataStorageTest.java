package hec.io;

import static org.junit.Assert.*;

import hec.model.AbstractDataObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Objects kept by name and id in a dBASE file, as the watershed data lists keep theirs.
 */
public class AsciiDBFDataStorageTest
{
	@Test
	public void storesReloadsAndRemovesObjectsAcrossReopening() throws Exception
	{
		String ws = Files.createTempDirectory("dbfstore").toString();
		String cls = DbfTestObject.class.getName();
		AsciiDBFDataStorage storage = new AsciiDBFDataStorage(ws, cls);
		for (int i = 1; i <= 10; i++)
		{
			DbfTestObject o = new DbfTestObject();
			o.setName("Point " + i);
			o.values = new double[] {i, DataContainer.UNDEFINED_DOUBLE};
			storage.addNewObject(o);
		}
		assertTrue(storage.save());
		assertTrue(new File(ws, "DbfTestObject.dbf").isFile());

		// ids follow the highest stored one: 10 sorts above 9 by number, not as text
		AsciiDBFDataStorage reopened = new AsciiDBFDataStorage(ws, cls);
		assertEquals(10, reopened.getObjectList(cls).length);
		DbfTestObject added = new DbfTestObject();
		added.setName("Point 11");
		assertEquals(11, reopened.addNewObject(added));
		DbfTestObject read = (DbfTestObject) reopened.loadObject("POINT 10", cls);
		assertEquals(10, read.getId());
		assertArrayEquals(new double[] {10, DataContainer.UNDEFINED_DOUBLE}, read.values, 0);

		reopened.reload();
		reopened.removeObject(3, cls);
		assertTrue(reopened.save());
		AsciiDBFDataStorage third = new AsciiDBFDataStorage(ws, cls);
		assertNull(third.loadObject(3, cls));
		assertEquals(9, third.getObjectList(cls).length);
	}
}

/** a stored object, as the model's: top level, as the reader takes names with '$' for inner classes */
class DbfTestObject extends AbstractDataObject implements AsciiSerializable
{
	public double[] values;
}
