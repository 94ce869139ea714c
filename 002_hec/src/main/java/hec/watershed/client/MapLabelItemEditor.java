/*
 * Table cell editor that edits a cell through a combo box, where the cell value is the selected
 * index as an Integer, not the selected item.
 */
package hec.watershed.client;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JComboBox;

import rma.swing.table.RmaCellEditor;

public class MapLabelItemEditor extends RmaCellEditor
{

	public MapLabelItemEditor(final JComboBox comboBox)
	{

		super(comboBox);
		final JComboBox cbox = comboBox;
		comboBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", 
				"Lightweight");
		delegate =
				new RmaCellEditor.EditorDelegate(this)
				{

					@Override
					public void setValue(Object value)
					{

						// The incoming value must be an Integer; it selects the combo item at that
						// index.
						Integer i = (Integer)value;
						cbox.setSelectedIndex(i.intValue());
					}

					@Override
					public Object getCellEditorValue()
					{

						return new Integer(cbox.getSelectedIndex());
					}

					@Override
					public boolean shouldSelectCell(EventObject anEvent)
					{

						if (anEvent instanceof MouseEvent)
						{
							MouseEvent e = (MouseEvent)anEvent;
							// Drag events return false, so dragging does not select the cell. All
							// other events select it.
							return e.getID() != MouseEvent.MOUSE_DRAGGED;
						}
						return true;
					}
				};
		// Routes the combo box's action events to the delegate.
		cbox.addActionListener(delegate);
	}


}
