/*
 * Writes a one-point shapefile, loads it into an AiShapeMap added to a MapPanel, and builds a
 * JLayerSelectorTreePanel over that panel. It then selects the first child of the tree root and
 * checks that the panel's current selection is an AiShapeLayerSelection offering an options
 * dialog.
 */
package hec.map;

import static org.junit.Assert.assertTrue;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeLayerSelection;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapePoint;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class JLayerSelectorTreePanelTest
{
	/** a shapefile layer selected in the tree gets its own row, with its options dialog */
	@Test
	public void shapefileLayerGetsItsOwnRow() throws Exception
	{
		String path = new File(Files.createTempDirectory("tree").toFile(), "pts.shp").getPath();
		AiShapeFieldDescriptor name = new AiShapeFieldDescriptor("NAME", 'C', 8, 0);
		AiShapePoint pt = new AiShapePoint(1, new WorldPt(1.0, 2.0));
		Attribute a = new Attribute(1, new Field[] { new Field("P1", name, 1) });
		pt.setAttribute(a);
		// writeData takes the field descriptors, shapes and attributes as Vectors, and returns
		// true once written.
		assertTrue(new AiShapeMap(new MapIdentifier(path)).writeData(AiShapeMap.POINT, new Vector(List.of(name)),
			new Vector(List.of(pt)), new Vector(List.of(a))));
		AiShapeMap map = new AiShapeMap(new MapIdentifier(path));
		map.load();
		MapPanel mapPanel = new MapPanel();
		mapPanel.addMap(map);
		// Only the map panel is supplied; the other arguments are null or false.
		JLayerSelectorTreePanel panel = new JLayerSelectorTreePanel(null, null, null, false, mapPanel);
		// The selection is set on the tree itself, so _currentSelection can only change through
		// the panel's reaction to that selection.
		panel.layersTree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) panel._root.getFirstChild()).getPath()));
		assertTrue(panel._currentSelection instanceof AiShapeLayerSelection);
		assertTrue(panel._currentSelection.hasOptionDialog());
	}
}
