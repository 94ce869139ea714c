/*
 * Pastes one node's data set names onto another node of a TSLocationSet under a new location, then
 * writes the set to a temp file and reads it into a fresh set. The checks show that the paste
 * carries threshold colors and layers, that the target keeps its own position, and that the
 * source's name is left unchanged.
 */
package hec.model;

import static org.junit.Assert.assertEquals;

import hec.io.Identifier;
import hec.map.WorldPt;

import java.io.File;

import org.junit.Test;

/** Pasting one icon's data sets onto another with a new location, saved and read back. */
public class TSLocationSetPasteTest
{
	@Test
	public void pasteRenamesLocationAndSurvivesSave() throws Exception
	{
		TSLocationSet set = new TSLocationSet();
		set.init();
		TsNode from = set.addNode(new WorldPt(10, 20));
		TsNode to = set.addNode(new WorldPt(30, 40));
		TsDataSetName dsn = new TsDataSetName("/A/OLDLOC/FLOW//1HOUR/OBS/");
		dsn.setThresholdColors("Blue,10,Green,20,Red");
		dsn.addLayer("Gages");
		from.getDataNameList().add(dsn);
		java.util.Vector toNames = new java.util.Vector();
		toNames.add("NEWLOC");
		// Location names are paired by position, so the first source location, OLDLOC, becomes the
		// first entry of toNames, NEWLOC, in the B part.
		to.paste(from, from.getLocationNames(), toNames);

		File f = File.createTempFile("tsloc", ".ts");
		f.deleteOnExit();
		Identifier id = new Identifier(f.getPath(), new hec.io.SimpleHecFileImpl(f.getPath()));
		set.writeFile(id);
		TSLocationSet back = new TSLocationSet();
		back.readFile(id);

		TsDataSetName pasted = (TsDataSetName) back.findNode(to.getName()).getDataNameList().get(0);
		assertEquals("/A/NEWLOC/FLOW//1HOUR/OBS/", pasted.pathname());
		assertEquals("Blue,10,Green,20,Red", pasted.thresholdColors);
		assertEquals("Gages", pasted.layers.get(0));
		assertEquals(30.0, back.findNode(to.getName()).getLocation().e, 0);
		assertEquals("OLDLOC", ((TsDataSetName) back.findNode(from.getName()).getDataNameList().get(0)).bPart());
	}
}
