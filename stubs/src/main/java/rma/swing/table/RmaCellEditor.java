// Stand-in for the rma.swing library, which can't be had: the cell editor its tables use around a field or combo box.
package rma.swing.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;
import javax.swing.text.JTextComponent;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;

/**
 * Edits table and tree cells in a given component: a text field (a decimal or integer field
 * taking and giving numbers, and refusing to stop on a number it can't take), a combo box or a check box. As in the JDK's DefaultCellEditor, the
 * component's values pass through an EditorDelegate that subclasses may replace, and editing starts
 * after clickCountToStart clicks.
 */
public class RmaCellEditor extends AbstractCellEditor implements TableCellEditor, TreeCellEditor
{
	protected JComponent editorComponent;
	protected EditorDelegate delegate;
	protected int clickCountToStart = 1;

	/** An editor whose subclass sets editorComponent and delegate. */
	public RmaCellEditor()
	{
	}

	public RmaCellEditor(final JTextComponent field)
	{
		editorComponent = field;
		clickCountToStart = 2;
		delegate = new EditorDelegate()
		{
			@Override
			public void setValue(Object value)
			{
				if (field instanceof RmaJDecimalField && value instanceof Number)
				{
					((RmaJDecimalField) field).setValue(((Number) value).doubleValue());
				}
				else
				{
					field.setText(value == null ? "" : value.toString());
				}
			}

			@Override
			public Object getCellEditorValue()
			{
				if (field instanceof RmaJDecimalField)
				{
					double v = ((RmaJDecimalField) field).getValueUndefined();
					return v == Double.NEGATIVE_INFINITY ? null : Double.valueOf(v);
				}
				if (field instanceof RmaJIntegerField)
				{
					int v = ((RmaJIntegerField) field).getValueUndefined(Integer.MIN_VALUE);
					return v == Integer.MIN_VALUE ? null : Integer.valueOf(v);
				}
				return field.getText();
			}

			/** A decimal field keeps editing while its text is not a number in its range. */
			@Override
			public boolean stopCellEditing()
			{
				if (field instanceof RmaJDecimalField)
				{
					RmaJDecimalField f = (RmaJDecimalField) field;
					double v = f.getValueUndefined();
					if (v == Double.NEGATIVE_INFINITY ? !f.getText().trim().isEmpty() || !f.isEmptyOk()
							: (f.getMinValue() != Double.NEGATIVE_INFINITY && v < f.getMinValue())
									|| (f.getMaxValue() != Double.NEGATIVE_INFINITY && v > f.getMaxValue()))
					{
						return false;
					}
				}
				return super.stopCellEditing();
			}
		};
		if (field instanceof javax.swing.JTextField)
		{
			((javax.swing.JTextField) field).addActionListener(delegate);
		}
	}

	public RmaCellEditor(final JComboBox combo)
	{
		editorComponent = combo;
		combo.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
		delegate = new EditorDelegate()
		{
			@Override
			public void setValue(Object value)
			{
				combo.setSelectedItem(value);
			}

			@Override
			public Object getCellEditorValue()
			{
				return combo.getSelectedItem();
			}

			@Override
			public boolean shouldSelectCell(EventObject e)
			{
				return !(e instanceof MouseEvent) || ((MouseEvent) e).getID() != MouseEvent.MOUSE_DRAGGED;
			}
		};
		combo.addActionListener(delegate);
	}

	public RmaCellEditor(final JCheckBox box)
	{
		editorComponent = box;
		box.setHorizontalAlignment(JCheckBox.CENTER);
		delegate = new EditorDelegate()
		{
			@Override
			public void setValue(Object value)
			{
				box.setSelected(Boolean.TRUE.equals(value) || "true".equalsIgnoreCase(String.valueOf(value)));
			}

			@Override
			public Object getCellEditorValue()
			{
				return Boolean.valueOf(box.isSelected());
			}
		};
		box.addActionListener(delegate);
	}

	public Component getComponent()
	{
		return editorComponent;
	}

	public void setClickCountToStart(int count)
	{
		clickCountToStart = count;
	}

	@Override
	public Object getCellEditorValue()
	{
		return delegate.getCellEditorValue();
	}

	@Override
	public boolean isCellEditable(EventObject e)
	{
		return delegate.isCellEditable(e);
	}

	@Override
	public boolean shouldSelectCell(EventObject e)
	{
		return delegate.shouldSelectCell(e);
	}

	@Override
	public boolean stopCellEditing()
	{
		return delegate.stopCellEditing();
	}

	@Override
	public void cancelCellEditing()
	{
		delegate.cancelCellEditing();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column)
	{
		delegate.setValue(value);
		return editorComponent;
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row)
	{
		delegate.setValue(value);
		return editorComponent;
	}

	/** Moves values between the cell and the editing component, and ends editing on its action. */
	public class EditorDelegate implements ActionListener, ItemListener
	{
		protected Object value;

		public EditorDelegate()
		{
		}

		/** A delegate for editor (which is this editor). */
		public EditorDelegate(RmaCellEditor editor)
		{
		}

		public Object getCellEditorValue()
		{
			return value;
		}

		public void setValue(Object value)
		{
			this.value = value;
		}

		public boolean isCellEditable(EventObject e)
		{
			return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= clickCountToStart;
		}

		public boolean shouldSelectCell(EventObject e)
		{
			return true;
		}

		public boolean stopCellEditing()
		{
			fireEditingStopped();
			return true;
		}

		public void cancelCellEditing()
		{
			fireEditingCanceled();
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			RmaCellEditor.this.stopCellEditing();
		}

		@Override
		public void itemStateChanged(ItemEvent e)
		{
			RmaCellEditor.this.stopCellEditing();
		}
	}
}
