package hec.map.aishape;

import hec.map.importer.ImportObject;
import hec.map.importer.ImportPoint;
import hec.map.importer.ImportPolygon;
import hec.map.importer.ImportShapeTableModel;
import hec.map.importer.ShapeSource;
import hec.map.streamAlignment.StreamAlignmentGlyph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import rma.swing.RmaJTable;

/**
 * The shapes of a shape source grouped by the value of the name field, one row a ShapeImport:
 * column 0 the name, column 1 whether it is imported (only rows without errors can be).
 * Subclasses make the ShapeImport of their kind, say whether its object exists already, add
 * their own columns and do the import. Selecting rows highlights their shapes on the map.
 */
public abstract class ShapeImportTableModel extends AbstractTableModel implements ImportShapeTableModel
{
	protected RmaJTable _table;
	protected ShapeSource _shapeSource;
	protected StreamAlignmentGlyph _streamAlignmentGlyph;
	/** the row names, in row order */
	protected List _shapeImportNames = new ArrayList();
	/** the ShapeImport of each name */
	protected Map _shapeImportHash = new HashMap();
	/** the source's shapes of each name, for highlighting */
	private final Map<String, List<AiShapeObject>> _sourceShapes = new HashMap<>();
	private final Set<Integer> _disabledColumns = new HashSet<>();
	private int _nameFieldIndex;
	private boolean _replaceExisting;

	public ShapeImportTableModel(RmaJTable table)
	{
		_table = table;
	}

	@Override
	public abstract boolean importShapes();

	/** @return a new ShapeImport of the subclass's kind */
	public abstract ShapeImport buildShapeImport(String name);

	/** Adds or removes the shape import's "already exists" error. */
	public abstract void checkExistance(ShapeImport shapeImport);

	public void setShapeSource(ShapeSource source)
	{
		_shapeSource = source;
	}

	public void setStreamAlignmentGlyph(StreamAlignmentGlyph glyph)
	{
		_streamAlignmentGlyph = glyph;
	}

	/** @param index the position of the naming field among the source's fields */
	public void setNameFieldIndex(int index)
	{
		_nameFieldIndex = index;
	}

	public int getNameFieldIndex()
	{
		return _nameFieldIndex;
	}

	public boolean getReplaceExisting()
	{
		return _replaceExisting;
	}

	/** When replacing, objects that exist already don't keep their rows from being imported. */
	public void setReplaceExisting(boolean replace)
	{
		_replaceExisting = replace;
		fillModel();
	}

	public List getShapeImportNames()
	{
		return _shapeImportNames;
	}

	public ShapeImport getShapeImport(String name)
	{
		return (ShapeImport) _shapeImportHash.get(name);
	}

	/** @return the shape import of the row, or null */
	public ShapeImport getShapeImport(int row)
	{
		return row < 0 || row >= _shapeImportNames.size() ? null : getShapeImport((String) _shapeImportNames.get(row));
	}

	/**
	 * Reads the source's shapes into rows: shapes with the same name-field value (the record
	 * number when there is no such field) make one ShapeImport, which is validated and (unless
	 * replacing) checked for an existing object; a row without errors is marked for import. One fill
	 * at a time: a dialog shown from outside the event thread is filled there and on the event thread.
	 */
	public synchronized void fillModel()
	{
		clearHighlights(false);
		_shapeImportNames.clear();
		_shapeImportHash.clear();
		_sourceShapes.clear();
		AiShapeMap map = _shapeSource instanceof AiShapeGlyph ? ((AiShapeGlyph) _shapeSource).getShapeMap()
			: _shapeSource instanceof AiShapeMap ? (AiShapeMap) _shapeSource : null;
		Map<String, ShapeImport> imports = new LinkedHashMap<>();
		if (map != null)
		{
			for (Object o : map.getShapes())
			{
				AiShapeObject shape = (AiShapeObject) o;
				Attribute attr = shape.getAttribute();
				Field f = attr == null || _nameFieldIndex < 0 || _nameFieldIndex >= attr.getFieldCount() ? null
					: attr.getField(_nameFieldIndex);
				String name = f == null ? String.valueOf(shape.getRecordNumber()) : f.toString().trim();
				ImportObject io = shape instanceof AiShapePoint ? new ImportPoint(((AiShapePoint) shape).getPoint(), attr)
					: shape instanceof AiShapePolygon ? new ImportPolygon(((AiShapePolygon) shape).getRegions(), attr) : null;
				if (io == null)
					continue;
				ShapeImport si = imports.computeIfAbsent(name, this::buildShapeImport);
				si.addShape(io);
				_sourceShapes.computeIfAbsent(name, k -> new ArrayList<>()).add(shape);
			}
		}
		for (ShapeImport si : imports.values())
		{
			si.clearErrors();
			si.validate();
			if (!_replaceExisting)
				checkExistance(si);
			si.setImportShapes(si.getErrors().isEmpty());
			_shapeImportNames.add(si.getName());
			_shapeImportHash.put(si.getName(), si);
		}
		fireTableStructureChanged();
	}

	/** Highlights on the map the shapes of the rows. */
	public void rowSelected(int[] rows)
	{
		AiShapeGlyph glyph = highlightGlyph();
		if (glyph == null)
			return;
		glyph.clearSelection();
		for (int row : rows)
		{
			List<AiShapeObject> shapes = row < 0 || row >= _shapeImportNames.size() ? null
				: _sourceShapes.get(_shapeImportNames.get(row));
			if (shapes != null)
				for (AiShapeObject s : shapes)
					glyph.addSelection(s);
		}
		glyph.getMapPanel().paintMap();
	}

	/** Removes the highlights; @param repaint redraw the map */
	public void clearHighlights(boolean repaint)
	{
		AiShapeGlyph glyph = highlightGlyph();
		if (glyph == null)
			return;
		glyph.clearSelection();
		if (repaint && glyph.getMapPanel() != null)
			glyph.getMapPanel().paintMap();
	}

	private AiShapeGlyph highlightGlyph()
	{
		return _shapeSource instanceof AiShapeGlyph ? (AiShapeGlyph) _shapeSource : null;
	}

	/** Marks (or unmarks) every row for import; rows with errors stay unmarked. */
	public void setImportAll(boolean importAll)
	{
		for (Object name : _shapeImportNames)
		{
			ShapeImport si = getShapeImport((String) name);
			si.setImportShapes(importAll && si.getErrors().isEmpty());
		}
		fireTableDataChanged();
	}

	/** Lets or stops the editing of a column. */
	public void setColEnabled(boolean enabled, int column)
	{
		if (enabled)
			_disabledColumns.remove(column);
		else
			_disabledColumns.add(column);
	}

	/** @return the row's errors, or null */
	public String getToolTip(int col, int row)
	{
		ShapeImport si = getShapeImport(row);
		return si == null ? null : si.getErrorString();
	}

	@Override
	public int getRowCount()
	{
		return _shapeImportNames.size();
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public String getColumnName(int column)
	{
		return column == 0 ? "Name" : column == 1 ? "Import" : "";
	}

	@Override
	public Class getColumnClass(int column)
	{
		return column == 1 ? Boolean.class : String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		ShapeImport si = getShapeImport(row);
		return column == 1 && si != null && si.getErrors().isEmpty() && !_disabledColumns.contains(column);
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		ShapeImport si = getShapeImport(row);
		if (si == null)
			return null;
		return column == 0 ? si.getName() : column == 1 ? Boolean.valueOf(si.getImportShapes()) : null;
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		ShapeImport si = getShapeImport(row);
		if (si != null && column == 1 && value != null)
		{
			si.setImportShapes(Boolean.parseBoolean(value.toString()) && si.getErrors().isEmpty());
			fireTableCellUpdated(row, column);
		}
	}
}
