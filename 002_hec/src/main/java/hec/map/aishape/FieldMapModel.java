package hec.map.aishape;

import hec.io.dbf.DBFFieldDescriptor;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.table.AbstractTableModel;

/**
 * Which shapefile field supplies each attribute of the objects an import makes: one row an
 * attribute (column 0) with the field descriptor chosen for it (column 1, editable), and the
 * field that names the objects.
 */
public class FieldMapModel extends AbstractTableModel
{
	private final Vector _attributes;
	private final Object[] _fields;
	private final String _type;
	private final DefaultComboBoxModel _descriptorModel = new DefaultComboBoxModel();
	private Object _nameField;

	/**
	 * @param attributes the attribute names of the objects made
	 * @param fieldDescriptors the shapefile's fields
	 * @param attrToFieldName the field name each attribute is taken from by default
	 * @param type the kind of object made, for labels
	 */
	public FieldMapModel(Vector attributes, List fieldDescriptors, Map attrToFieldName, String type)
	{
		_attributes = attributes;
		_fields = new Object[attributes.size()];
		_type = type;
		_descriptorModel.addElement(null);
		for (Object fd : fieldDescriptors)
			_descriptorModel.addElement(fd);
		for (int i = 0; i < _fields.length; i++)
		{
			Object name = attrToFieldName == null ? null : attrToFieldName.get(attributes.get(i));
			for (Object fd : fieldDescriptors)
				if (name != null && fd instanceof DBFFieldDescriptor
					&& ((DBFFieldDescriptor) fd).fieldName.trim().equalsIgnoreCase(name.toString().trim()))
					_fields[i] = fd;
		}
	}

	public String getType()
	{
		return _type;
	}

	/** @return the combo box model of the shapefile's fields (with a blank for none) */
	public DefaultComboBoxModel getFieldDescriptorComboBoxModel()
	{
		return _descriptorModel;
	}

	/** @return the field descriptor chosen for the attribute, or null */
	public Object getFieldDescriptor(Object attribute)
	{
		int i = _attributes.indexOf(attribute);
		return i < 0 ? null : _fields[i];
	}

	public void setNameField(Object fieldDescriptor)
	{
		_nameField = fieldDescriptor;
	}

	public Object getNameField()
	{
		return _nameField;
	}

	@Override
	public int getRowCount()
	{
		return _fields.length;
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public String getColumnName(int column)
	{
		return column == 0 ? _type + " Attribute" : "Shapefile Field";
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return column == 0 ? _attributes.get(row) : _fields[row];
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return column == 1;
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		if (column == 1)
		{
			_fields[row] = value;
			fireTableCellUpdated(row, column);
		}
	}
}
