/*
 * Checks the condensed catalog model. Three pathnames are built into rows, two of them blocks of
 * the same GAGE1 record. The rows are then narrowed by a search string and all shown again when a
 * search finds nothing.
 */
package hec.dssgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** The condensed catalog: one row for a record's blocks, filtered by a search string. */
public class CatalogTest
{
	@Test
	public void blocksCondenseAndSearchFilters() throws Exception
	{
		File f = File.createTempFile("catalog", ".dss");
		f.deleteOnExit();
		CombinedDataManager dm = new CombinedDataManager(false);
		dm.setDSSFileName(f.getPath());
		String[] paths = {"/RED/GAGE1/FLOW/01JAN2020/1HOUR/OBS/", "/RED/GAGE1/FLOW/01FEB2020/1HOUR/OBS/",
			"/RED/GAGE2/FLOW/01JAN2020/1HOUR/OBS/"};
		CondensedPathnameTableModel model = new CondensedPathnameTableModel();
		model.setPathnameList(paths, null, null, dm);
		model.buildList();
		// The two GAGE1 paths differ only in their D part, so they share one row; GAGE2 takes the
		// other.
		assertEquals(2, model.getRowCount());
		// The nominal pathname joins the first and last D parts with a dash, while getPathname
		// still gives the first block's real path.
		assertEquals("/RED/GAGE1/FLOW/01JAN2020 - 01FEB2020/1HOUR/OBS/", model.getNominalPathname(0));
		assertEquals(paths[0], model.getPathname(0));
		assertTrue(model.searchByString("GAGE2"));
		assertEquals(1, model.getRowCount());
		assertEquals(paths[2], model.getPathname(0));
		assertFalse(model.searchByString("STAGE")); // nothing found: every row shown again
		assertEquals(2, model.getRowCount());
	}
}
