/*
 * Builds small raster-DBF maps on disk and reads them back. An ASCII grid and a point shapefile
 * are written into a temporary folder, the shapefile's dBASE table holding an id field and, in one
 * test, a description field; RasterDbfMap.createFile then writes the map file that names both, and
 * a fresh RasterDbfMap loads through a workspace whose openFile attaches a dBASE file to a
 * DbfIdentifier and a plain file otherwise. idOnlyMap and workspace are shared by several tests,
 * the display tests are skipped when headless, and AppDaddy's application is cleared before maps
 * are written.
 */
package hec.watershed.map.raster.dbf;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import hec.appInterface.AppDaddy;
import hec.appInterface.Application;
import hec.dssgui.Windows;
import hec.examples.map.SimpleWorkspace;
import hec.io.Identifier;
import hec.io.SimpleHecFileImpl;
import hec.io.dbf.DbfFile;
import hec.io.dbf.DbfIdentifier;
import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapePoint;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.server.RemoteWrapper;
import hec.server.RmiDbfFileImpl;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * A raster-DBF map written (paths kept relative to the workspace) and loaded: the raster's cells
 * and the id / description pairs of the table.
 */
public class RasterDbfMapTest
{
	@Test
	public void createThenLoad() throws Exception
	{
		final File dir = Files.createTempDirectory("rdbf").toFile();
		File maps = new File(dir, "maps");
		maps.mkdirs();
		try (PrintWriter w = new PrintWriter(new File(maps, "landuse.asc")))
		{
			// A 3-column, 2-row grid of 1000-unit cells with its lower-left corner at (1000,
			// 1000); its text rows are 1 2 2 and then 1 3 3.
			w.println("ncols 3\nnrows 2\nxllcorner 1000\nyllcorner 1000\ncellsize 1000\nNODATA_value -9999\n1 2 2\n1 3 3");
		}
		AiShapeFieldDescriptor id = new AiShapeFieldDescriptor("LU_ID", 'N', 4, 0);
		AiShapeFieldDescriptor desc = new AiShapeFieldDescriptor("LU_DESC", 'C', 12, 0);
		Vector fds = new Vector(), shapes = new Vector(), attrs = new Vector();
		fds.add(id);
		fds.add(desc);
		String[] names = { "Forest", "Urban", "Farm" };
		for (int i = 0; i < 3; i++)
		{
			AiShapePoint p = new AiShapePoint(i + 1, new WorldPt(i, i));
			// Each point's record holds id i + 1 as text and its name, so the table reads 1
			// Forest, 2 Urban, 3 Farm.
			Attribute a = new Attribute(i + 1, new Field[] { new Field(String.valueOf(i + 1), id, i + 1),
				new Field(names[i], desc, i + 1) });
			p.setAttribute(a);
			shapes.add(p);
			attrs.add(a);
		}
		assertTrue(new AiShapeMap(new MapIdentifier(new File(maps, "landuse.shp").getPath())).writeData(AiShapeMap.POINT, fds, shapes, attrs));

		SimpleWorkspace ws = workspace(dir);
		AppDaddy.setApp(null);
		String rdbf = new File(maps, "landuse.rdbf").getPath();
		RasterDbfMap.createFile(ws, new SimpleHecFileImpl(rdbf), new File(maps, "landuse.asc").getPath(), "m",
			new File(maps, "landuse.dbf").getPath(), "LU_ID", "LU_DESC");
		// With the workspace rooted at dir, the stored table path is relative: getRelativePath
		// cuts dir and one separator, leaving maps/landuse.dbf.
		assertTrue(new String(Files.readAllBytes(new File(rdbf).toPath())).contains("DBFFile=maps/landuse.dbf"));

		RasterDbfMap map = new RasterDbfMap(new MapIdentifier(rdbf, new SimpleHecFileImpl(rdbf)));
		map.setFileOpener(ws);
		map.load();
		assertEquals(2, map.getRasterMap().getNumRows());
		// The expected 3.0 is column 2 of the second text row (1 3 3), not of the first (1 2 2).
		assertEquals(3.0, map.getRasterMap().getValue(1, 2), 0.0);
		List pairs = map.getIdAndDescriptionList();
		assertEquals(3, pairs.size());
		// Each id is trimmed, parsed as a double and cut to an int, so text such as " 1" or "1.0"
		// both give 1; the TreeSet sorts the pairs, so the order they are read in does not matter.
		java.util.TreeSet got = new java.util.TreeSet();
		for (Object o : pairs)
			got.add((int) Double.parseDouble(((Object[]) o)[0].toString().trim()) + "=" + ((Object[]) o)[1].toString().trim());
		assertEquals("[1=Forest, 2=Urban, 3=Farm]", got.toString());
	}

	/** written with full paths (no workspace at hand) for a table with no description field */
	@Test
	public void fullPathsAndIdFieldOnly() throws Exception
	{
		// false gives createFile no workspace, so full paths are stored; with no description
		// field, each pair's description is expected to equal its id.
		List pairs = idOnlyMap(false, "LU_ID").getIdAndDescriptionList();
		assertEquals(2, pairs.size());
		assertEquals(((Object[]) pairs.get(0))[0], ((Object[]) pairs.get(0))[1]);
	}

	@Test
	public void missingIdFieldAskedTwice() throws Exception
	{
		// NO_ID is not a field of the table, so the list is null; the second call checks that
		// asking again also gives null.
		RasterDbfMap map = idOnlyMap(true, "NO_ID");
		assertNull(map.getIdAndDescriptionList());
		assertNull(map.getIdAndDescriptionList());
	}

	/** the layer's options dialog edits a copy of the glyph's record: the glyph's colour range stays as it was */
	@Test
	public void copiedRecordKeepsItsOwnColourRange()
	{
		RasterDbfGlyphDataRecord rec = new RasterDbfGlyphDataRecord();
		RasterDbfGlyphDataRecord copy = (RasterDbfGlyphDataRecord) rec.clone();
		copy.getColorContour().setMaxValue(50.0);
		// The original still reads 1.0 after the copy's maximum is set to 50.0, so each record has
		// a colour contour of its own.
		assertEquals(1.0, rec.getColorContour().getMaxValue(), 0.0);
		assertEquals(50.0, copy.getColorContour().getMaxValue(), 0.0);
	}

	/** The editor's save into a map file that can't be written tells the user so (needs a display). */
	@Test(timeout = 60000)
	public void failedSaveShown() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		final File dir = new File(idOnlyMap(true, "LU_ID").getMapIdentifier().getPath()).getParentFile();
		final SimpleWorkspace ws = workspace(dir);
		// The proxy answers getWorkspace with ws and every other method with null, so the editor
		// finds this workspace through AppDaddy.
		AppDaddy.setApp((Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
			new Class[] { Application.class }, (p, m, a) -> m.getName().equals("getWorkspace") ? ws : null));
		CreateRasterDbf editor = new CreateRasterDbf(null, false);
		editor._rasterFilenameTextField.setText(new File(dir, "lu.asc").getPath());
		editor._dbfFilenameTextField.setText(new File(dir, "lu.dbf").getPath());
		editor._dbfIdFieldComboBox.setSelectedItem("LU_ID");
		final String[] shown = new String[1];
		// The watcher thread waits for a pane titled Error, keeps its message and presses OK so
		// that saveMap can return; it is interrupted once the save is over.
		Thread t = Windows.onShow(Windows.titled("Error", JOptionPane.class), w -> {
			JOptionPane pane = Windows.find(w, JOptionPane.class, null);
			shown[0] = pane.getMessage().toString();
			pane.setValue(JOptionPane.OK_OPTION);
		});
		// the workspace's folder itself taken for the map file
		assertFalse(editor.saveMap(ws.openFile(new Identifier(dir.getPath()), false)));
		t.interrupt();
		editor.dispose();
		AppDaddy.setApp(null);
		// The shown message is passed as the assertion text, so a failure reports what the user
		// saw.
		assertTrue(shown[0], shown[0] != null && shown[0].startsWith("Error saving map."));
	}

	/**
	 * Writes a 2-by-1 grid and a two-point shapefile whose table has only LU_ID (values 1 and 2),
	 * then a map file keyed on idField with no description field; relative decides whether
	 * createFile gets the workspace, giving relative paths, or null, giving full ones. The map is
	 * returned unloaded, with the workspace as its file opener.
	 */
	private static RasterDbfMap idOnlyMap(boolean relative, String idField) throws Exception
	{
		final File dir = Files.createTempDirectory("rdbf").toFile();
		try (PrintWriter w = new PrintWriter(new File(dir, "lu.asc")))
		{
			w.println("ncols 2\nnrows 1\nxllcorner 0\nyllcorner 0\ncellsize 10\nNODATA_value -9999\n1 2");
		}
		AiShapeFieldDescriptor id = new AiShapeFieldDescriptor("LU_ID", 'N', 4, 0);
		Vector fds = new Vector(), shapes = new Vector(), attrs = new Vector();
		fds.add(id);
		for (int i = 1; i <= 2; i++)
		{
			AiShapePoint p = new AiShapePoint(i, new WorldPt(i, i));
			p.setAttribute(new Attribute(i, new Field[] { new Field(String.valueOf(i), id, i) }));
			shapes.add(p);
			attrs.add(p.getAttribute());
		}
		assertTrue(new AiShapeMap(new MapIdentifier(new File(dir, "lu.shp").getPath())).writeData(AiShapeMap.POINT, fds, shapes, attrs));
		SimpleWorkspace ws = workspace(dir);
		AppDaddy.setApp(null);
		String rdbf = new File(dir, "lu.rdbf").getPath();
		RasterDbfMap.createFile(relative ? ws : null, new SimpleHecFileImpl(rdbf), new File(dir, "lu.asc").getPath(), "m",
			new File(dir, "lu.dbf").getPath(), idField, null);
		RasterDbfMap map = new RasterDbfMap(new MapIdentifier(rdbf, new SimpleHecFileImpl(rdbf)));
		map.setFileOpener(ws);
		return map;
	}

	/** the workspace: tables open as dBASE files, full paths made relative to its folder */
	private static SimpleWorkspace workspace(final File dir)
	{
		return new SimpleWorkspace()
		{
			public String getWorkspacePath()
			{
				return dir.getPath();
			}

			public String getRelativePath(String full)
			{
				// Expects full to begin with dir and one separator: for dir /tmp/x and
				// /tmp/x/maps/a.dbf it returns maps/a.dbf.
				return full.substring(dir.getPath().length() + 1);
			}

			public Identifier createFile(Identifier f)
			{
				// Creating attaches a file just as opening does.
				return openFile(f, false);
			}

			public Identifier openFile(Identifier f, boolean useCache)
			{
				try
				{
					// A DbfIdentifier gets a DbfFile over an RmiDbfFileImpl in a RemoteWrapper,
					// any other identifier a SimpleHecFileImpl; a failure here surfaces as an
					// IllegalStateException.
					f.setFile(f instanceof DbfIdentifier
						? new DbfFile(new RemoteWrapper(new RmiDbfFileImpl("test", f.getPath(), f.getPath())))
						: new SimpleHecFileImpl(f.getPath()));
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}
				return f;
			}
		};
	}

	/** The first Options... of a raster-DBF layer's row opens its dialog (needs a display). */
	@Test
	public void firstOptionsOpensDialog() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		MapPanel panel = new MapPanel();
		RasterDbfGlyph glyph = new RasterDbfGlyph(panel, idOnlyMap(true, "LU_ID"));
		// The glyph is filled before the row is built; the row is then expected to make its dialog
		// visible on its first showOptionDialog call.
		glyph.fillMap(true);
		RasterDbfLayerSelection row = new RasterDbfLayerSelection(null, null, panel, glyph);
		row.showOptionDialog();
		assertTrue(row._dialog.isVisible());
		row._dialog.dispose();
	}
}
