package hec.dssmapgui.client;

import hec.heclib.util.ColorBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * The table of a color editor: one row per parameter (or per threshold range, with a lower
 * and an upper limit column) and its color, chosen from the named colors of ColorBase.
 */
public class ColorEditorTablePanel extends JPanel
{
	protected DefaultTableModel _model;
	protected JTable _table;
	protected boolean _leftColumnEditable;
	protected boolean _editable = true;
	protected boolean _modified = false;
	protected boolean _newTable = false;
	protected boolean _thresholdEditor = false;
	protected int _colorColumn;
	/** one color choice per row, its index that of the color in ColorBase */
	protected Vector _colorCombos = new Vector();

	public ColorEditorTablePanel(String columnTitle, boolean leftColumnEditable)
	{
		this(new String[] {columnTitle, "Color"}, leftColumnEditable);
	}

	public ColorEditorTablePanel(String lowerTitle, String upperTitle, boolean leftColumnEditable)
	{
		this(new String[] {lowerTitle, upperTitle, "Color"}, leftColumnEditable);
	}

	private ColorEditorTablePanel(String[] titles, boolean leftColumnEditable)
	{
		super(new BorderLayout());
		_leftColumnEditable = leftColumnEditable;
		_colorColumn = titles.length - 1;
		_model = new DefaultTableModel(titles, 0)
		{
			@Override
			public boolean isCellEditable(int row, int col)
			{
				return _editable && (col == _colorColumn || _leftColumnEditable);
			}
		};
		_model.addTableModelListener(e -> _modified = true);
		_table = new JTable(_model)
		{
			@Override
			public javax.swing.table.TableCellEditor getCellEditor(int row, int col)
			{
				if (col == _colorColumn && row < _colorCombos.size())
					return new DefaultCellEditor((JComboBox) _colorCombos.elementAt(row));
				return super.getCellEditor(row, col);
			}
		};
		_table.getColumnModel().getColumn(_colorColumn).setCellRenderer(new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(JTable t, Object v, boolean sel, boolean foc, int r, int c)
			{
				Component comp = super.getTableCellRendererComponent(t, v, sel, foc, r, c);
				Color color = ColorBase.getColorFromName(v == null ? null : v.toString());
				comp.setBackground(color == null ? t.getBackground() : color);
				return comp;
			}
		});
		add(new JScrollPane(_table), BorderLayout.CENTER);
	}

	/** Fills the table with the parameters and their colors (Colors or color names). */
	public void setParameters(Vector names, Vector colors)
	{
		setParameters(names, null, colors);
	}

	/** Fills a range table with the lower and upper limits and their colors. */
	public void setParameters(Vector lower, Vector upper, Vector colors)
	{
		_model.setRowCount(0);
		_colorCombos.clear();
		for (int i = 0; i < colors.size(); i++)
		{
			Object c = colors.elementAt(i);
			String color = c instanceof Color ? ColorBase.getNameFromColor((Color) c) : String.valueOf(c);
			Object low = lower != null && i < lower.size() ? lower.elementAt(i) : "";
			_colorCombos.add(colorCombo(color));
			if (_colorColumn == 2)
			{
				_model.addRow(new Object[] {low, upper != null && i < upper.size() ? upper.elementAt(i) : "", color});
			}
			else
			{
				_model.addRow(new Object[] {low, color});
			}
		}
		_modified = false;
	}

	public void setEditable(boolean editable)
	{
		_editable = editable;
	}

	public void setLeftColumnCentered(boolean centered)
	{
		DefaultTableCellRenderer r = new DefaultTableCellRenderer();
		r.setHorizontalAlignment(centered ? SwingConstants.CENTER : SwingConstants.LEFT);
		_table.getColumnModel().getColumn(0).setCellRenderer(r);
	}

	/** A threshold editor keeps each row's lower limit equal to the row above's upper limit. */
	public void setThresholdEditor(boolean thresholdEditor)
	{
		_thresholdEditor = thresholdEditor;
		if (thresholdEditor && _colorColumn == 2)
		{
			_model.addTableModelListener(e -> {
				int row = e.getFirstRow();
				if (e.getColumn() == 1 && row >= 0 && row + 1 < _model.getRowCount()
						&& !String.valueOf(_model.getValueAt(row, 1)).equals(_model.getValueAt(row + 1, 0)))
				{
					_model.setValueAt(_model.getValueAt(row, 1), row + 1, 0);
				}
			});
		}
	}

	/** @return "param,Color,param,Color..." of the table's rows */
	public String getSelections()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _model.getRowCount(); i++)
		{
			if (sb.length() > 0)
			{
				sb.append(',');
			}
			String param = String.valueOf(_model.getValueAt(i, 0)).trim();
			if (param.length() > 0)
			{
				sb.append(param).append(',');
			}
			sb.append(_model.getValueAt(i, _colorColumn));
		}
		return sb.toString();
	}

	/**
	 * Reads the rows into the range (the first row's lower limit, then each row's upper limit of a
	 * range table, or each row's parameter) and the color names.
	 */
	public void getSelections(Vector range, Vector colors)
	{
		for (int i = 0; i < _model.getRowCount(); i++)
		{
			if (_colorColumn == 2)
			{
				if (i == 0)
				{
					range.add(String.valueOf(_model.getValueAt(0, 0)).trim());
				}
				else
				{
					range.add(String.valueOf(_model.getValueAt(i - 1, 1)).trim());
				}
			}
			else
			{
				range.add(String.valueOf(_model.getValueAt(i, 0)).trim());
			}
			colors.add(String.valueOf(_model.getValueAt(i, _colorColumn)));
		}
	}

	public Dimension getTableSize()
	{
		return new Dimension(Math.max(200, _table.getPreferredSize().width),
				_table.getPreferredSize().height + _table.getTableHeader().getPreferredSize().height + 6);
	}

	/** Inserts a light gray row above the selected row (at the end when none is selected). */
	public void insertRow()
	{
		stopEditing();
		int row = _table.getSelectedRow() < 0 ? _model.getRowCount() : _table.getSelectedRow();
		Object[] data = _colorColumn == 2 ? new Object[] {"", "", "LightGray"} : new Object[] {"", "LightGray"};
		_colorCombos.insertElementAt(colorCombo("LightGray"), row);
		_model.insertRow(row, data);
	}

	public void deleteRow()
	{
		stopEditing();
		int[] rows = _table.getSelectedRows();
		for (int i = rows.length - 1; i >= 0; i--)
		{
			_model.removeRow(rows[i]);
			_colorCombos.removeElementAt(rows[i]);
		}
	}

	private static JComboBox colorCombo(String color)
	{
		JComboBox combo = new JComboBox();
		for (int i = 0; ColorBase.getNameFromIndex(i).length() > 0; i++)
		{
			combo.addItem(ColorBase.getNameFromIndex(i));
		}
		combo.setSelectedItem(color);
		return combo;
	}

	public void stopEditing()
	{
		if (_table.isEditing())
		{
			_table.getCellEditor().stopCellEditing();
		}
	}

	public boolean modified()
	{
		return _modified;
	}

	public boolean isNewTable()
	{
		return _newTable;
	}

	public void setNewTable(boolean newTable)
	{
		_newTable = newTable;
	}
}
