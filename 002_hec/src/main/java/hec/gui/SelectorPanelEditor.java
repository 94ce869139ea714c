package hec.gui;

import hec.lang.NamedType;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.JOptionPane;

import rma.swing.RmaInsets;

/**
 * A PanelEditor with a selector above its panels: choosing an item in the selector fills the
 * panels from it, and saving stores the panels into the chosen item. Before moving to another
 * item, unsaved edits of the current one are offered for saving.
 */
public class SelectorPanelEditor extends PanelEditor
{
	protected SelectorPanel selectorPanel;
	/** The item the panels now show; null when nothing is chosen. */
	protected Object _selectedItem;

	public SelectorPanelEditor(Frame parent, boolean modal)
	{
		this(parent, modal, new SelectorPanel());
	}

	public SelectorPanelEditor(Dialog parent, boolean modal)
	{
		super(parent, modal);
		addSelectorPanel(new SelectorPanel());
	}

	public SelectorPanelEditor(Frame parent, boolean modal, SelectorPanel panel)
	{
		super(parent, modal);
		addSelectorPanel(panel);
	}

	private void addSelectorPanel(SelectorPanel panel)
	{
		selectorPanel = panel;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(selectorPanel, gbc);
		selectorPanel.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					selectionChanged(e.getItem());
				}
				else if (selectorPanel.getSelectedItem() == null)
				{
					selectionChanged(null);
				}
			}
		});
	}

	/**
	 * Moves the panels to item, first offering to save edits made to the item shown so far.
	 */
	protected void selectionChanged(Object item)
	{
		if (item == _selectedItem)
		{
			return;
		}
		if (_selectedItem != null && isModified())
		{
			int opt = JOptionPane.showConfirmDialog(this, "Save changes to " + _selectedItem + "?",
					"Confirm Changes", JOptionPane.YES_NO_OPTION);
			if (opt == JOptionPane.YES_OPTION)
			{
				saveForm();
			}
		}
		_selectedItem = item;
		fillForm(item instanceof NamedType ? (NamedType) item : null);
	}

	/** Shows dobj: chosen in the selector too, so that saving stores the panels into it. */
	public void fillForm(NamedType dobj)
	{
		if (dobj != null && selectorPanel.getSelectedItem() != dobj)
			selectorPanel.setSelectedItem(dobj);
		_selectedItem = dobj;
		super.fillForm(dobj);
	}

	/**
	 * Saves the panels into the item being edited.
	 */
	public boolean saveForm()
	{
		return saveForm(_selectedItem instanceof NamedType ? (NamedType) _selectedItem : null);
	}

	public SelectorPanel getSelectorPanel()
	{
		return selectorPanel;
	}

	/** Offers the items of list in the selector; the first one is chosen. */
	public void setSelectionList(Collection list)
	{
		selectorPanel.setSelectionList(list);
		if (list == null || list.isEmpty())
		{
			selectionChanged(null);
		}
	}

	public void setSelectionList(Object[] list)
	{
		selectorPanel.setSelectionList(list);
	}

	public void setNavPanelVisible(boolean visible)
	{
		selectorPanel.setNavPanelVisible(visible);
	}
}
