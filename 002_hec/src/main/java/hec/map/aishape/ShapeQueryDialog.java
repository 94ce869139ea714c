/*
 * Shows the attribute values of the shapes of one or more layers in a read-only table and mirrors
 * the table's row selection onto the layers' map selection. setGlyphs must come first, since it
 * clears the rows and sets the columns; addShapes then appends rows. For each row, _rowGlyphs and
 * _rowShapes hold the layer and shape at the same index. On each finished selection change,
 * selectShapes uses those lists to rebuild every layer's selection and repaint.
 */
package hec.map.aishape;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The attribute table of shapefile layers: a row per shape with its attribute values.
 * Selecting rows selects (highlights) their shapes on the map.
 */
public class ShapeQueryDialog extends JDialog
{
	private AiShapeGlyph[] _glyphs = new AiShapeGlyph[0];
	private final List<AiShapeGlyph> _rowGlyphs = new ArrayList<>();
	private final List<AiShapeObject> _rowShapes = new ArrayList<>();
	/**
	 * No cell can be edited; the table only displays values.
	 */
	private final DefaultTableModel _model = new DefaultTableModel()
	{
		@Override
		public boolean isCellEditable(int row, int col)
		{
			return false;
		}
	};
	private final JTable _table = new JTable(_model);

	public ShapeQueryDialog(Frame parent, boolean modal)
	{
		super(parent, "Attributes", modal);
		_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		_table.getSelectionModel().addListSelectionListener(e -> {
			// Reacts once, after a drag or shift-selection has ended, rather than on every
			// intermediate change.
			if (!e.getValueIsAdjusting())
				selectShapes();
		});
		getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
		setSize(500, 300);
		setLocationRelativeTo(parent);
	}

	/** shows the layers glyphs draw, dropping the rows shown before */
	public void setGlyphs(AiShapeGlyph[] glyphs)
	{
		_glyphs = glyphs;
		_rowGlyphs.clear();
		_rowShapes.clear();
		_model.setRowCount(0);
		Vector cols = new Vector();
		cols.add("Layer");
		// The column headers come from the first glyph's field descriptors; rows of other glyphs
		// put their values in these columns in their own field order.
		if (glyphs.length > 0)
			cols.addAll(glyphs[0].getFieldDescriptors());
		_model.setColumnIdentifiers(cols);
	}

	/** adds a row for each shape of glyph's layer */
	public void addShapes(AiShapeGlyph glyph, List<AiShapeObject> shapes)
	{
		for (int i = 0; i < shapes.size(); i++)
		{
			AiShapeObject s = shapes.get(i);
			Vector row = new Vector();
			row.add(glyph.getName());
			Attribute a = s.getAttribute();
			for (int k = 0; a != null && k < a.getFieldCount(); k++)
				row.add(a.getField(k).getValue());
			_model.addRow(row);
			_rowGlyphs.add(glyph);
			_rowShapes.add(s);
		}
	}

	private void selectShapes()
	{
		// Clears every layer's selection first, so shapes of rows that were deselected lose their
		// highlight.
		for (int i = 0; i < _glyphs.length; i++)
			_glyphs[i].getSelection().clear();
		int[] rows = _table.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
			_rowGlyphs.get(rows[i]).getSelection().add(_rowShapes.get(rows[i]));
		for (int i = 0; i < _glyphs.length; i++)
			_glyphs[i].getMapPanel().paintMap();
	}
}
