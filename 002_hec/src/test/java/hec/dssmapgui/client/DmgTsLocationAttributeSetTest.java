/*
 * Writes a layer file holding one time-series layer item, removes that item, and reads the file
 * into a new set to check that the removal reached the file.
 */
package hec.dssmapgui.client;

import static org.junit.Assert.assertNull;

import hec.dssmapgui.model.TimeSeriesIconLayerItem;
import hec.io.Identifier;
import hec.io.SimpleHecFileImpl;

import java.io.File;

import org.junit.Test;

/** The time-series layer items kept in the workspace's layer file. */
public class DmgTsLocationAttributeSetTest
{
	@Test
	public void removingTheLastItemIsSaved() throws Exception
	{
		File f = File.createTempFile("layers", ".config");
		f.deleteOnExit();
		DmgTsLocationAttributeSet set = new DmgTsLocationAttributeSet();
		set._id = new Identifier(f.getPath(), new SimpleHecFileImpl(f.getPath()));
		set.addLayerItem(new TimeSeriesIconLayerItem("Gages"));
		set.writeFile();
		// No writeFile follows this call, so the item is gone from the file only if
		// removeAttribute saves it.
		set.removeAttribute("Gages");

		DmgTsLocationAttributeSet back = new DmgTsLocationAttributeSet();
		back.readFile(set._id);
		assertNull(back.getLayerItem("Gages"));
	}
}
