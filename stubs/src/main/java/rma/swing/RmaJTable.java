// Stand-in for the rma.swing library, which can't be had: the editing table of the programs' dialogs.
package rma.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PrinterException;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.print.PageText;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.MleHeadRenderer;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaCellRenderer;
import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableModelInterface;
import rma.swing.table.SortingTableModelInterface;

/**
 * A JTable for editing rows of values. Made with column headers it holds an RmaTableModel of no
 * rows. It adds: cell access by row and column (getCell/setCell, rows as Vectors), editors for
 * numbers, check boxes and choices set per column (or per cell), columns, rows and cells that can
 * be disabled (not editable, drawn grey) or coloured, hidden columns, multi-line headers
 * ("\n" breaks), a popup menu of copy, paste, clear and row commands, tab-delimited export,
 * printing with a title, a row header, and a modified flag that an edit sets and passes to the
 * panel or window given as parent. Settings kept per column use the model's column numbers.
 * <p>
 * As an action listener it runs the commands "copy", "paste", "delete", "print", "printPreview" and
 * "export"; as a mouse listener (on its editors) it shows its popup menu on a right-button click, so
 * that a caller's own listener showing its menu on that click comes later and wins.
 */
public class RmaJTable extends JTable implements ActionListener, MouseListener
{
	private final Container _parent;
	private JScrollPane _scrollPane;
	private boolean _editable = true;
	private boolean _cellsEnabled = true;
	private boolean _modified;
	private boolean _popupMenuEnabled = true;
	private boolean _addRemoveEnabled = true;
	private boolean _processKeyEvents = true;
	private boolean _autoRowHeaders;
	private JPopupMenu _popupMenu;
	private int _precision = -1;
	private int _unitSystem = 1;
	private PageText _printTitle;
	private final Set<Integer> _disabledColumns = new HashSet<>();
	private final Set<Integer> _disabledRows = new HashSet<>();
	private final Set<Long> _disabledCells = new HashSet<>();
	private final Map<Integer, Color> _rowColors = new HashMap<>();
	private final Map<Long, Color> _cellColors = new HashMap<>();
	private final Map<Integer, TableCellEditor> _columnEditors = new HashMap<>();
	private final Map<Long, TableCellEditor> _cellEditors = new HashMap<>();
	private final Map<Integer, Integer> _alignments = new HashMap<>();
	private final Set<Integer> _checkBoxColumns = new HashSet<>();
	private final List<TableChangeListener> _changeListeners = new ArrayList<>();
	private final List<CellEditorListener> _editorListeners = new ArrayList<>();

	public RmaJTable()
	{
		this(null, new String[0]);
	}

	public RmaJTable(Container parent)
	{
		this(parent, new String[0]);
	}

	/** A table over model. */
	public RmaJTable(TableModel model)
	{
		this(null, new String[0]);
		setModel(model);
	}

	public RmaJTable(Container parent, String[] headers)
	{
		super(new RmaTableModel(headers, new Object[0][], allTrue(headers.length)));
		_parent = parent;
		setSurrendersFocusOnKeystroke(false);
		// the table fills its scroll pane, so its popup menu works below the last row too
		setFillsViewportHeight(true);
		setDefaultRenderer(Double.class, new RmaCellRenderer(new JLabel())
		{
			@Override
			protected String format(Object value)
			{
				return formatNumber(value);
			}
		});
		setDefaultRenderer(Float.class, getDefaultRenderer(Double.class));
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		addMouseListener(this);
		getTableHeader().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				int view = columnAtPoint(e.getPoint());
				if (view >= 0 && getModel() instanceof SortingTableModelInterface)
				{
					((SortingTableModelInterface) getModel()).setSortColumn(convertColumnIndexToModel(view));
				}
			}
		});
		int menuKey = java.awt.GraphicsEnvironment.isHeadless() ? java.awt.event.InputEvent.CTRL_DOWN_MASK
				: Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
		bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_C, menuKey), "rmaCopy", this::copy);
		bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_V, menuKey), "rmaPaste", this::paste);
		bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "rmaDelete", this::clearCells);
	}

	private static boolean[] allTrue(int n)
	{
		boolean[] b = new boolean[n];
		java.util.Arrays.fill(b, true);
		return b;
	}

	private void bindKey(KeyStroke ks, String name, Runnable job)
	{
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, name);
		getActionMap().put(name, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				job.run();
			}
		});
	}

	private static long key(int row, int column)
	{
		return ((long) row << 32) | (column & 0xffffffffL);
	}

	/** @return the scroll pane showing this table (made on first call). */
	public JScrollPane getScrollPane()
	{
		if (_scrollPane == null)
		{
			_scrollPane = new JScrollPane(this);
		}
		return _scrollPane;
	}

	// ---------------------------------------------------------------- cells and rows

	public Object getCell(int row, int column)
	{
		return getValueAt(row, column);
	}

	/** Sets a cell, adding rows up to row when the model can take them. */
	public void setCell(Object value, int row, int column)
	{
		if (row >= getRowCount() && getModel() instanceof RmaTableModel)
		{
			((RmaTableModel) getModel()).setValueAt(value, row, convertColumnIndexToModel(column));
			return;
		}
		setValueAt(value, row, column);
	}

	/** @return the value of the selected cell (the lead of the selection), or null when none is. */
	public Object getSelectedCellData()
	{
		int r = getSelectedRow();
		int c = getSelectedColumn();
		return r < 0 || c < 0 ? null : getValueAt(r, c);
	}

	public int getNumRows()
	{
		return getRowCount();
	}

	/** Adds empty rows or drops the last ones to make numRows rows. */
	public void setNumRows(int numRows)
	{
		((RmaTableModel) getModel()).setNumRows(numRows);
	}

	/** @return the values of row, by model column. */
	public Vector getRow(int row)
	{
		Vector v = new Vector();
		for (int c = 0; c < getModel().getColumnCount(); c++)
		{
			v.add(getModel().getValueAt(convertRowIndexToModel(row), c));
		}
		return v;
	}

	/** @return all rows, each a Vector of its values. */
	public Vector getCells()
	{
		Vector rows = new Vector();
		for (int r = 0; r < getRowCount(); r++)
		{
			rows.add(getRow(r));
		}
		return rows;
	}

	/** Replaces all rows with rows (a Vector of row Vectors). */
	public void setCells(Vector rows)
	{
		RmaTableModelInterface m = (RmaTableModelInterface) getModel();
		m.clearAll();
		for (Object row : rows)
		{
			appendRow((Vector) row);
		}
	}

	public void appendRow(Vector row)
	{
		((AbstractRmaTableModel) getModel()).addRow(row);
	}

	/** Deletes the selected rows (the last row when none is selected and rows can be removed). */
	public void deleteRow()
	{
		commitEdit(false);
		int[] rows = getSelectedRows();
		for (int i = rows.length - 1; i >= 0; i--)
		{
			((RmaTableModelInterface) getModel()).deleteRow(convertRowIndexToModel(rows[i]));
		}
		if (rows.length > 0)
		{
			setModified(true);
		}
	}

	/** Removes the last row when it is blank (the row left for typing a new one). */
	public void removeLastRow()
	{
		int last = getModel().getRowCount() - 1;
		boolean blank = last >= 0;
		for (int c = 0; blank && c < getModel().getColumnCount(); c++)
		{
			Object v = getModel().getValueAt(last, c);
			blank = v == null || v.toString().trim().isEmpty();
		}
		if (blank)
		{
			((RmaTableModelInterface) getModel()).deleteRow(getModel().getRowCount() - 1);
		}
	}

	private void insertRow(int row)
	{
		Vector v = new Vector();
		v.setSize(getModel().getColumnCount());
		((AbstractRmaTableModel) getModel()).insertRow(row, v);
		setModified(true);
	}

	/** Removes every row, leaving the table empty to be filled again. */
	public void deleteCells()
	{
		commitEdit(false);
		((RmaTableModelInterface) getModel()).clearAll();
	}

	/** Empties the selected editable cells (the Delete key and Clear). */
	private void clearCells()
	{
		commitEdit(false);
		int[] rows = getSelectedRows();
		int[] cols = getSelectedColumns();
		if (rows.length == 0 || cols.length == 0)
		{
			return;
		}
		for (int r : rows)
		{
			for (int c : cols)
			{
				if (isCellEditable(r, c))
				{
					setValueAt(null, r, c);
				}
			}
		}
		setModified(true);
		fireTableChange(TableUpdateEvent.DELETE, rows[0], cols[0], rows[rows.length - 1], cols[cols.length - 1]);
	}

	/** Copies the selected cells to the clipboard, tab between columns, a line a row. */
	public void copy()
	{
		int[] rows = getSelectedRows();
		int[] cols = getSelectedColumns();
		if (rows.length == 0 || cols.length == 0)
		{
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int r : rows)
		{
			for (int i = 0; i < cols.length; i++)
			{
				Object v = getValueAt(r, cols[i]);
				sb.append(i > 0 ? "\t" : "").append(v == null ? "" : v);
			}
			sb.append('\n');
		}
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
		fireTableChange(TableUpdateEvent.COPY, rows[0], cols[0], rows[rows.length - 1], cols[cols.length - 1]);
	}

	/** Pastes tab-delimited lines from the clipboard into the editable cells from the selected one. */
	private void paste()
	{
		int row0 = getSelectedRow();
		int col0 = getSelectedColumn();
		if (row0 < 0 || col0 < 0)
		{
			return;
		}
		String text;
		try
		{
			text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		}
		catch (Exception e)
		{
			return;
		}
		commitEdit(false);
		String[] lines = text.split("\r?\n");
		int lastCol = col0;
		int r = row0;
		for (; r - row0 < lines.length && r < getRowCount(); r++)
		{
			String[] parts = lines[r - row0].split("\t", -1);
			for (int i = 0; i < parts.length && col0 + i < getColumnCount(); i++)
			{
				if (isCellEditable(r, col0 + i))
				{
					setValueAt(convert(parts[i], getColumnClass(col0 + i)), r, col0 + i);
					lastCol = Math.max(lastCol, col0 + i);
				}
			}
		}
		setModified(true);
		fireTableChange(TableUpdateEvent.PASTE, row0, col0, r - 1, lastCol);
	}

	private static Object convert(String s, Class c)
	{
		s = s.trim();
		try
		{
			if (c == Double.class)
			{
				return s.isEmpty() ? null : Double.valueOf(s.replace(",", ""));
			}
			if (c == Integer.class)
			{
				return s.isEmpty() ? null : Integer.valueOf(s);
			}
			if (c == Boolean.class)
			{
				return Boolean.valueOf(s);
			}
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		return s;
	}

	public void addTableChangeListener(TableChangeListener l)
	{
		_changeListeners.add(l);
	}

	public void removeTableChangeListener(TableChangeListener l)
	{
		_changeListeners.remove(l);
	}

	private void fireTableChange(int reason, int r0, int c0, int r1, int c1)
	{
		TableUpdateEvent e = new TableUpdateEvent(this, reason, new int[] { r0, c0 }, new int[] { r1, c1 });
		for (TableChangeListener l : new ArrayList<>(_changeListeners))
		{
			l.tableDataChanged(e);
		}
	}

	/** Selects the cell, as a click would (toggle and extend as with the Ctrl and Shift keys). */
	public void updateSelection(int row, int column, boolean toggle, boolean extend)
	{
		changeSelection(row, column, toggle, extend);
	}

	// ---------------------------------------------------------------- editing

	/**
	 * Ends an edit in progress, keeping the value typed (commit true) or dropping it.
	 * @return false when the value typed could not be kept.
	 */
	public boolean commitEdit(boolean commit)
	{
		if (!isEditing())
		{
			return true;
		}
		if (commit)
		{
			return getCellEditor().stopCellEditing();
		}
		getCellEditor().cancelCellEditing();
		return true;
	}

	/** ParamDouble cells are edited as text into a copy of the cell's value (its parameter and units kept). */
	@Override
	public TableCellEditor getDefaultEditor(Class<?> c)
	{
		if (c == null || !hec.data.ParamDouble.class.isAssignableFrom(c))
		{
			return super.getDefaultEditor(c);
		}
		return new javax.swing.DefaultCellEditor(new javax.swing.JTextField())
		{
			private hec.data.ParamDouble _cell;

			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column)
			{
				_cell = value instanceof hec.data.ParamDouble ? (hec.data.ParamDouble) value : new hec.data.ParamDouble();
				return super.getTableCellEditorComponent(table, value == null ? "" : value.toString(), selected, row, column);
			}

			@Override
			public Object getCellEditorValue()
			{
				hec.data.ParamDouble pd = new hec.data.ParamDouble(_cell.getValue(), _cell.getParameterId(), _cell.getUnitSystem(), _cell.getPrecision());
				pd.setValue(super.getCellEditorValue().toString());
				return pd;
			}
		};
	}

	public void setEditable(boolean editable)
	{
		_editable = editable;
		if (!editable)
		{
			commitEdit(false);
		}
	}

	public boolean isEditable()
	{
		return _editable;
	}

	/**
	 * Disabling the table makes it read-only: its rows can still be selected (the callers list
	 * records to pick from this way), but no cell can be edited.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		_cellsEnabled = enabled;
		if (!enabled)
		{
			commitEdit(false);
		}
		super.setEnabled(true);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		int mc = convertColumnIndexToModel(column);
		return _editable && _cellsEnabled && !_disabledColumns.contains(mc) && !_disabledRows.contains(row) && !_disabledCells.contains(key(row, mc))
				&& super.isCellEditable(row, column);
	}

	public void setColumnEnabled(boolean enabled, int column)
	{
		toggle(_disabledColumns, column, enabled);
	}

	public void setRowEnabled(boolean enabled, int row)
	{
		toggle(_disabledRows, row, enabled);
	}

	public void setCellEnabled(boolean enabled, int row, int column)
	{
		toggle(_disabledCells, key(row, column), enabled);
	}

	private <T> void toggle(Set<T> disabled, T what, boolean enabled)
	{
		if (enabled)
		{
			disabled.remove(what);
		}
		else
		{
			disabled.add(what);
		}
		repaint();
	}

	@Override
	public void editingStopped(ChangeEvent e)
	{
		super.editingStopped(e);
		setModified(true);
	}

	/** Sets the modified flag; true also marks the parent panel or window (or the one holding the table). */
	public void setModified(boolean modified)
	{
		_modified = modified;
		if (modified)
		{
			if (_parent instanceof RmaModifiedSupport.Modifiable)
			{
				((RmaModifiedSupport.Modifiable) _parent).setModified(true);
			}
			else
			{
				RmaModifiedSupport.fireModified(this);
			}
		}
	}

	public boolean isModified()
	{
		return _modified;
	}

	/** @param tab true for the Tab key to move to the next cell and start editing it. */
	public void setTabToEditCell(boolean tab)
	{
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
		if (!tab)
		{
			getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, "selectNextColumnCell");
			return;
		}
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, "rmaTabEdit");
		getActionMap().put("rmaTabEdit", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (!commitEdit(true))
				{
					return;
				}
				int r = Math.max(getSelectedRow(), 0);
				int c = getSelectedColumn() + 1;
				if (c >= getColumnCount())
				{
					c = 0;
					r = r + 1 < getRowCount() ? r + 1 : 0;
				}
				changeSelection(r, c, false, false);
				if (editCellAt(r, c))
				{
					getEditorComponent().requestFocusInWindow();
				}
			}
		});
	}

	/** @param process false for typing in the table not to start editing cells. */
	public void setProcessKeyEvents(boolean process)
	{
		_processKeyEvents = process;
	}

	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
	{
		if (!_processKeyEvents && !isEditing() && e.getID() == KeyEvent.KEY_TYPED)
		{
			return false;
		}
		return super.processKeyBinding(ks, e, condition, pressed);
	}

	@Override
	public boolean editCellAt(int row, int column, EventObject e)
	{
		if (!_processKeyEvents && e instanceof KeyEvent)
		{
			return false;
		}
		return super.editCellAt(row, column, e);
	}

	// ---------------------------------------------------------------- editors

	/** Adds l to every editor of the table, those set later too. */
	public void addCellEditorListener(CellEditorListener l)
	{
		_editorListeners.add(l);
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column)
	{
		int mc = convertColumnIndexToModel(column);
		TableCellEditor ed = _cellEditors.get(key(row, mc));
		if (ed == null)
		{
			ed = _columnEditors.get(mc);
		}
		if (ed == null)
		{
			ed = super.getCellEditor(row, column);
		}
		for (CellEditorListener l : _editorListeners)
		{
			ed.removeCellEditorListener(l);
			ed.addCellEditorListener(l);
		}
		return ed;
	}

	public void setColumnEditor(int column, RmaCellEditor editor)
	{
		_columnEditors.put(column, editor);
	}

	/** Edits column with a decimal field, which is returned (to set its range). */
	public RmaJDecimalField setDoubleCellEditor(int column)
	{
		return setDoubleCellEditor(column, true);
	}

	/** @param emptyOk true to let a cell be emptied. */
	public RmaJDecimalField setDoubleCellEditor(int column, boolean emptyOk)
	{
		RmaJDecimalField f = new RmaJDecimalField();
		f.setEmptyOk(emptyOk);
		f.setPrecision(_precision);
		f.setBorder(null);
		_columnEditors.put(column, new RmaCellEditor(f));
		_alignments.putIfAbsent(column, SwingConstants.RIGHT);
		return f;
	}

	/** Edits the columns from first to last with decimal fields. */
	public void setDoubleCellEditor(int first, int last, boolean emptyOk)
	{
		for (int c = first; c <= last; c++)
		{
			setDoubleCellEditor(c, emptyOk);
		}
	}

	/** Shows and edits column as check boxes (Boolean values); returns the editing check box. */
	public JCheckBox setCheckBoxCellEditor(int column)
	{
		JCheckBox box = new JCheckBox();
		_columnEditors.put(column, new RmaCellEditor(box));
		_checkBoxColumns.add(column);
		return box;
	}

	/** Edits column with a combo box of items, which is returned. */
	public JComboBox setComboBoxEditor(int column, Vector items)
	{
		RmaJComboBox box = new RmaJComboBox(items);
		_columnEditors.put(column, new RmaCellEditor(box));
		return box;
	}

	public JComboBox setComboBoxEditor(int column, Object[] items)
	{
		return setComboBoxEditor(column, new Vector(java.util.Arrays.asList(items)));
	}

	/** Edits the one cell with a combo box of items. */
	public void setComboBoxRowEditor(int row, int column, Vector items)
	{
		_cellEditors.put(key(row, column), new RmaCellEditor(new RmaJComboBox(items)));
	}

	// ---------------------------------------------------------------- look

	/** @param precision the number of decimals decimal cells show (negative for as many as needed). */
	public void setPrecision(int precision)
	{
		_precision = precision;
		repaint();
	}

	private String formatNumber(Object value)
	{
		if (!(value instanceof Number))
		{
			return value == null ? "" : value.toString();
		}
		double d = ((Number) value).doubleValue();
		if (Double.isNaN(d) || Double.isInfinite(d) || d == -Float.MAX_VALUE)
		{
			return "";
		}
		return RmaJDecimalField.format(d, _precision);
	}

	/** Sets the unit system (1 English, 2 SI) the model shows its values in. */
	public void setDisplayUnitsSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
		if (getModel() instanceof AbstractRmaTableModel)
		{
			((AbstractRmaTableModel) getModel()).setUnitSystem(unitSystem);
		}
	}

	public int getDisplayUnitsSystem()
	{
		return _unitSystem;
	}

	/** @param alignment a SwingConstants alignment for the cells of column. */
	public void setHorizontalAlignment(int alignment, int column)
	{
		_alignments.put(column, alignment);
		repaint();
	}

	public void setRowBackground(int row, Color color)
	{
		_rowColors.put(row, color);
		repaint();
	}

	public void setCellBackground(int row, int column, Color color)
	{
		_cellColors.put(key(row, column), color);
		repaint();
	}

	public void clearColors()
	{
		_rowColors.clear();
		_cellColors.clear();
		repaint();
	}

	/** Shows Object and String cells through the table's own renderer (alignment, colours, numbers). */
	public void setCellRenderer()
	{
		RmaCellRenderer r = new RmaCellRenderer(new JLabel())
		{
			@Override
			protected String format(Object value)
			{
				return formatNumber(value);
			}
		};
		setDefaultRenderer(Object.class, r);
		setDefaultRenderer(String.class, r);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		int mc = convertColumnIndexToModel(column);
		if (_checkBoxColumns.contains(mc) && getColumnModel().getColumn(column).getCellRenderer() == null)
		{
			// cells may hold "true"/"false" text as well as Booleans
			TableCellRenderer b = getDefaultRenderer(Boolean.class);
			return (t, v, s, f, r, c) -> b.getTableCellRendererComponent(t,
				v instanceof String ? Boolean.valueOf((String) v) : v, s, f, r, c);
		}
		if (_autoRowHeaders && mc == 0)
		{
			return getTableHeader().getDefaultRenderer();
		}
		return super.getCellRenderer(row, column);
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		if (_autoRowHeaders && convertColumnIndexToModel(column) == 0)
		{
			return Integer.toString(row + 1);
		}
		return super.getValueAt(row, column);
	}

	private final java.util.Map<TableCellRenderer, Integer> _rendererAlignments = new java.util.IdentityHashMap<TableCellRenderer, Integer>();

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		Component c = super.prepareRenderer(renderer, row, column);
		int mc = convertColumnIndexToModel(column);
		Integer align = _alignments.get(mc);
		if (c instanceof JLabel)
		{
			// a renderer shared by columns gets back its own alignment where a column sets none
			Integer own = _rendererAlignments.get(renderer);
			if (own == null)
				_rendererAlignments.put(renderer, own = ((JLabel) c).getHorizontalAlignment());
			((JLabel) c).setHorizontalAlignment(align != null ? align : own);
		}
		if (c instanceof JLabel && renderer == getDefaultRenderer(Object.class) && getValueAt(row, column) instanceof Number)
		{
			((JLabel) c).setText(formatNumber(getValueAt(row, column)));
		}
		if (!isCellSelected(row, column) && !(_autoRowHeaders && mc == 0))
		{
			Color bg = _cellColors.get(key(row, mc));
			if (bg == null)
			{
				bg = _rowColors.get(row);
			}
			if (bg == null && super.isCellEditable(row, column) && _editable
					&& (_disabledColumns.contains(mc) || _disabledRows.contains(row) || _disabledCells.contains(key(row, mc))))
			{
				bg = new Color(230, 230, 230);
			}
			c.setBackground(bg != null ? bg : getBackground());
		}
		return c;
	}

	/** @param labels the column headers ("\n" breaks a header into lines). */
	public void setColumnLabels(String[] labels)
	{
		for (int i = 0; i < labels.length && i < getColumnModel().getColumnCount(); i++)
		{
			getColumnModel().getColumn(i).setHeaderValue(labels[i]);
		}
		getTableHeader().repaint();
	}

	/** Draws the headers over as many lines as their "\n" breaks make. */
	public void setMlHeaderRenderer()
	{
		MleHeadRenderer r = new MleHeadRenderer();
		for (int i = 0; i < getColumnModel().getColumnCount(); i++)
		{
			getColumnModel().getColumn(i).setHeaderRenderer(r);
		}
		getTableHeader().resizeAndRepaint();
	}

	/** Draws multi-line headers, under which the model's names show the units of their values. */
	public void setUnitsHeaderRenderer()
	{
		setMlHeaderRenderer();
	}

	/** @param width the column's width in pixels; negative to fit its header and cells. */
	public void setColumnWidth(int column, int width)
	{
		TableColumn tc = getColumnModel().getColumn(column);
		tc.setPreferredWidth(width >= 0 ? width : fitWidth(column));
		tc.setWidth(tc.getPreferredWidth());
	}

	public void setColumnWidths(int[] widths)
	{
		for (int i = 0; i < widths.length && i < getColumnModel().getColumnCount(); i++)
		{
			setColumnWidth(i, widths[i]);
		}
	}

	/** Sizes every column to fit its header and cells. */
	public void columnSizes()
	{
		for (int i = 0; i < getColumnModel().getColumnCount(); i++)
		{
			setColumnWidth(i, -1);
		}
	}

	private int fitWidth(int column)
	{
		TableColumn tc = getColumnModel().getColumn(column);
		TableCellRenderer hr = tc.getHeaderRenderer() != null ? tc.getHeaderRenderer() : getTableHeader().getDefaultRenderer();
		int w = hr.getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, -1, column).getPreferredSize().width;
		for (int r = 0; r < getRowCount(); r++)
		{
			w = Math.max(w, prepareRenderer(getCellRenderer(r, column), r, column).getPreferredSize().width);
		}
		return w + 2 * getIntercellSpacing().width + 4;
	}

	/**
	 * Hides a column (kept in the model) or shows it again at width.
	 */
	public void setColumnVisible(int column, boolean visible, int width)
	{
		TableColumn tc = getColumnModel().getColumn(column);
		if (visible)
		{
			tc.setMaxWidth(Integer.MAX_VALUE);
			tc.setMinWidth(15);
			tc.setPreferredWidth(width > 0 ? width : 75);
		}
		else
		{
			tc.setMinWidth(0);
			tc.setMaxWidth(0);
			tc.setPreferredWidth(0);
		}
		tc.setResizable(visible);
	}

	/**
	 * @param auto true for the first column to show the row numbers (1, 2, ...) as a row header.
	 * @param dataColumn the column of the row's data, left as it is.
	 */
	public void setAutoRowHeaders(boolean auto, int dataColumn)
	{
		_autoRowHeaders = auto;
		repaint();
	}

	/**
	 * Shows a second table over model as the row header of the scroll pane, sharing this table's
	 * row selection, width pixels wide.
	 * @param renderer the header table's cell renderer, or null for the default.
	 * @param spans cell spans of the header table, which are not drawn here.
	 */
	public void setViewportRowHeader(TableModel model, TableCellRenderer renderer, int[][] spans, int width)
	{
		RmaJTable header = new RmaJTable(_parent);
		header.setModel(model);
		header.setSelectionModel(getSelectionModel());
		header.setRowHeight(getRowHeight());
		if (renderer != null)
		{
			header.setDefaultRenderer(Object.class, renderer);
		}
		header.setPreferredScrollableViewportSize(new Dimension(width, 0));
		header.setPopupMenuEnabled(false);
		getScrollPane().setRowHeaderView(header);
		getScrollPane().setCorner(JScrollPane.UPPER_LEFT_CORNER, header.getTableHeader());
	}

	// ---------------------------------------------------------------- popup menu

	public void setPopupMenuEnabled(boolean enabled)
	{
		_popupMenuEnabled = enabled;
	}

	/** @param menu the menu shown on the popup trigger instead of the table's own. */
	public void setPopupMenu(JPopupMenu menu)
	{
		_popupMenu = menu;
	}

	/** @param enabled true for the popup menu to offer inserting, appending and deleting rows. */
	public void setAddRemoveEnabled(boolean enabled)
	{
		_addRemoveEnabled = enabled;
	}

	/** Takes the row commands (insert, append, delete) off the popup menu. */
	public void removePopupMenuRowEditingOptions()
	{
		_addRemoveEnabled = false;
	}

	/** Takes inserting and appending rows off the popup menu (this menu offers them only with delete). */
	public void removePopupMenuInsertAppendOnly()
	{
		_addRemoveEnabled = false;
	}

	/** Nothing to take off: this table's popup menu has no sum items. */
	public void removePopupMenuSumOptions()
	{
	}

	/** Nothing to take off: this table's popup menu has no fill items. */
	public void removePopuMenuFillOptions()
	{
	}

	/** Shows the numbers of a (model) column with that many decimals. */
	public void setColumnPrecision(int column, final int precision)
	{
		getColumnModel().getColumn(convertColumnIndexToView(column)).setCellRenderer(new RmaCellRenderer(new JLabel())
		{
			@Override
			protected String format(Object value)
			{
				return value instanceof Number ? RmaJDecimalField.format(((Number) value).doubleValue(), precision) : formatNumber(value);
			}
		});
	}

	private void showPopup(MouseEvent e)
	{
		if (!javax.swing.SwingUtilities.isRightMouseButton(e))
		{
			return;
		}
		int row = rowAtPoint(e.getPoint());
		int col = columnAtPoint(e.getPoint());
		if (row >= 0 && col >= 0 && !isCellSelected(row, col))
		{
			changeSelection(row, col, false, false);
		}
		JPopupMenu menu = _popupMenu;
		if (menu == null && _popupMenuEnabled)
		{
			menu = new JPopupMenu();
			menu.add(item("Copy", this::copy));
			if (_editable)
			{
				menu.add(item("Paste", this::paste));
				menu.add(item("Clear", this::clearCells));
				if (_addRemoveEnabled && getModel() instanceof AbstractRmaTableModel)
				{
					menu.addSeparator();
					menu.add(item("Insert Row", () -> insertRow(Math.max(getSelectedRow(), 0))));
					menu.add(item("Append Row", () -> insertRow(getModel().getRowCount())));
					menu.add(item("Delete Row", this::deleteRow));
				}
			}
			menu.addSeparator();
			menu.add(item("Print...", this::printData));
			menu.add(item("Export...", this::exportData));
		}
		if (menu != null)
		{
			menu.show(this, e.getX(), e.getY());
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		switch (e.getActionCommand())
		{
			case "copy":
				copy();
				break;
			case "paste":
				paste();
				break;
			case "delete":
				clearCells();
				break;
			case "print":
				printData();
				break;
			case "printPreview":
				printPreview();
				break;
			case "export":
				exportData();
				break;
			default:
				break;
		}
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		showPopup(javax.swing.SwingUtilities.convertMouseEvent(e.getComponent(), e, this));
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	private static JMenuItem item(String text, Runnable job)
	{
		JMenuItem mi = new JMenuItem(text);
		mi.addActionListener(e -> job.run());
		return mi;
	}

	// ---------------------------------------------------------------- print and export

	public void setPrintTitle(PageText title)
	{
		_printTitle = title;
	}

	public PageText getPrintTitle()
	{
		return _printTitle;
	}

	/** Prints the table, fitted to the page width, under its print title. */
	public void printData()
	{
		commitEdit(true);
		try
		{
			String title = _printTitle == null ? null : _printTitle.getText().replace("'", "''").replace("{", "'{'");
			print(PrintMode.FIT_WIDTH, title == null ? null : new MessageFormat(title.replace("\n", " - ")),
					new MessageFormat("Page {0}"));
		}
		catch (PrinterException e)
		{
			JOptionPane.showMessageDialog(this, "Printing failed: " + e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Shows the printed pages of the table in a preview window. */
	public void printPreview()
	{
		commitEdit(true);
		String title = _printTitle == null ? null : _printTitle.getText().replace("'", "''").replace("{", "'{'").replace("\n", " - ");
		new PrintPreview(javax.swing.SwingUtilities.getWindowAncestor(this),
				getPrintable(PrintMode.FIT_WIDTH, title == null ? null : new MessageFormat(title), new MessageFormat("Page {0}")),
				"Print Preview");
	}

	/** Asks for a file and writes the table to it, tab-delimited with a header line. */
	public void exportData()
	{
		JFileChooser fc = new JFileChooser();
		if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		try (BufferedWriter w = new BufferedWriter(new FileWriter(fc.getSelectedFile())))
		{
			writeData(w, '\t', true);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, "Could not write " + fc.getSelectedFile() + ": " + e.getMessage(), "Export",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Writes the visible columns of the table, a line a row, values separated by delimiter, after a
	 * line of the column headers when header is true.
	 */
	public void exportData(BufferedWriter w, char delimiter, boolean header)
	{
		try
		{
			writeData(w, delimiter, header);
		}
		catch (IOException e)
		{
			throw new java.io.UncheckedIOException(e);
		}
	}

	private void writeData(BufferedWriter w, char delimiter, boolean header) throws IOException
	{
		List<Integer> cols = new ArrayList<>();
		for (int c = 0; c < getColumnCount(); c++)
		{
			if (getColumnModel().getColumn(c).getWidth() > 0 || getColumnModel().getColumn(c).getMaxWidth() > 0)
			{
				cols.add(c);
			}
		}
		if (header)
		{
			for (int i = 0; i < cols.size(); i++)
			{
				Object h = getColumnModel().getColumn(cols.get(i)).getHeaderValue();
				w.write((i > 0 ? String.valueOf(delimiter) : "") + (h == null ? "" : h.toString().replace('\n', ' ').trim()));
			}
			w.newLine();
		}
		for (int r = 0; r < getRowCount(); r++)
		{
			for (int i = 0; i < cols.size(); i++)
			{
				Object v = getValueAt(r, cols.get(i));
				w.write((i > 0 ? String.valueOf(delimiter) : "") + (v instanceof Number ? formatNumber(v) : v == null ? "" : v.toString()));
			}
			w.newLine();
		}
		w.flush();
	}
}
