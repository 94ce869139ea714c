/*
 * Checks the impact-area shapefile import and its field mapping. A two-polygon shapefile with one
 * character field, NAME, is written to a temporary folder, loaded back and given to the table
 * model with an empty impact-area list; each row should show that polygon's NAME value and a TRUE
 * import flag. A second check sets the mapping dialog's name field, then picks a descriptor in the
 * shared field-map combo model, and expects the name field index to stay as set.
 */
package hec.watershed.map.impactArea;

import static org.junit.Assert.*;

import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapePolygon;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.model.DefaultDataList;
import hec.watershed.model.ImpactArea;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

import rma.swing.RmaJTable;

/**
 * The rows of the impact-area import are named by the chosen name field (not the import object)
 * and marked for import.
 */
public class ShapeImpactAreaTableModelTest
{
	@Test
	public void rowsAreNamedByTheNameField() throws Exception
	{
		String shp = new File(Files.createTempDirectory("iaimport").toFile(), "ias.shp").getPath();
		AiShapeFieldDescriptor name = new AiShapeFieldDescriptor("NAME", 'C', 16, 0);
		Vector fds = new Vector(), shapes = new Vector(), attrs = new Vector();
		fds.add(name);
		String[] names = { "IA North", "IA South" };
		for (int i = 0; i < names.length; i++)
		{
			WorldRegion r = new WorldRegion();
			// Each polygon is a 50-by-50 square shifted 100 east per index: i = 1 gives corners
			// (100, 0) to (150, 50), so the two never overlap.
			r.pts.add(new WorldPt(i * 100, 0));
			r.pts.add(new WorldPt(i * 100 + 50, 0));
			r.pts.add(new WorldPt(i * 100 + 50, 50));
			r.pts.add(new WorldPt(i * 100, 50));
			Vector rings = new Vector();
			rings.add(r);
			AiShapePolygon p = new AiShapePolygon(i + 1, rings);
			// The attribute, its one field and the polygon all use record number i + 1.
			Attribute a = new Attribute(i + 1, new Field[] { new Field(names[i], name, i + 1) });
			p.setAttribute(a);
			shapes.add(p);
			attrs.add(a);
		}
		assertTrue(new AiShapeMap(new MapIdentifier(shp)).writeData(AiShapeMap.POLYGON, fds, shapes, attrs));
		AiShapeMap map = new AiShapeMap(new MapIdentifier(shp));
		map.load();

		// An empty impact-area list whose instance initializer sets the inherited _initd to true,
		// so the model gets a list ready for use that holds no areas yet.
		DefaultDataList existing = new DefaultDataList(null, null, ImpactArea.class.getName())
		{
			{
				_initd = true;
			}
		};

		ShapeImpactAreaTableModel model = new ShapeImpactAreaTableModel(new RmaJTable());
		model.setImpactAreaDataList(existing);
		model.setShapeSource(map);
		model.fillModel();

		// One row per polygon, in the order the shapes were written.
		assertEquals(2, model.getRowCount());
		assertEquals("IA North", model.getValueAt(0, 0));
		assertEquals(Boolean.TRUE, model.getValueAt(0, 1));
		assertEquals("IA South", model.getValueAt(1, 0));
		assertEquals(Boolean.TRUE, model.getValueAt(1, 1));
	}

	/** a field chosen for an attribute in Map Fields leaves the chosen name field as it is */
	@Test
	public void attributeFieldKeepsTheNameField() throws Exception
	{
		final Vector fds = new Vector(), attrs = new Vector();
		fds.add(new AiShapeFieldDescriptor("NAME", 'C', 16, 0));
		fds.add(new AiShapeFieldDescriptor("DESC", 'C', 16, 0));
		attrs.add("Description");
		hec.map.aishape.FieldMapModel fmm = new hec.map.aishape.FieldMapModel(attrs, fds, null, "Impact Area");
		FieldMappingDialog dialog = new FieldMappingDialog(new rma.swing.RmaJDialog(), true, () -> fds, fmm);
		dialog.setNameFieldIndex(0);
		fmm.getFieldDescriptorComboBoxModel().setSelectedItem(fds.get(1)); // the column 1 editor's pick
		assertEquals(0, dialog.getNameFieldIndex());
		dialog.dispose();
	}
}
