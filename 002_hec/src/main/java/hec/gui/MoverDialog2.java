/*
 * Content pane layout: row 0 is the top panel, row 1 the list labels, row 2 the lists in columns 0
 * and 2 with the buttons between them, row 3 the description and row 4 OK/Cancel. Every move goes
 * through moveItem. It enforces single selection and re-sorts the available list whenever an item
 * returns to it. setData fills both models. The command buttons set _canceled and hide the dialog.
 */
package hec.gui;

import hec.lang.NamedType;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Dialog for choosing items out of a pool: the available items on the left, the chosen ones on
 * the right, with buttons (or double clicks) moving items between them. The available list is
 * kept sorted by name; the chosen list keeps the user's order, which Move Up/Down can change.
 * Below, the description of the item last clicked is shown.
 * @param <T> type of the items
 */
public class MoverDialog2<T> extends RmaJDialog
{
	/** Any number of items may be chosen. */
	public static final int MULTIPLE_SELECTION = 0;
	/** At most one item may be chosen; adding another replaces it. */
	public static final int SINGLE_SELECTION = 1;

	protected DefaultListModel<T> _availableModel = new DefaultListModel<T>();
	protected DefaultListModel<T> _selectedModel = new DefaultListModel<T>();
	protected JList<T> _availableList = new JList<T>(_availableModel);
	protected JList<T> _selectedList = new JList<T>(_selectedModel);
	protected JLabel _availableLabel = new JLabel("Available");
	protected JLabel _selectedLabel = new JLabel("Selected");
	protected JPanel _topPanel = new JPanel(new BorderLayout());
	protected JPanel _descPanel = new JPanel(new BorderLayout());
	protected JTextArea _descArea = new JTextArea(3, 30);
	protected JButton _upButton = new JButton("Move Up");
	protected JButton _downButton = new JButton("Move Down");
	/**
	 * Stays true unless OK was pressed; setVisible(true) resets it each time the dialog is shown.
	 */
	protected boolean _canceled = true;
	protected boolean _caseInsensitiveSort;
	protected int _selectionType = MULTIPLE_SELECTION;

	public MoverDialog2(Frame parent, boolean modal)
	{
		super(parent, modal);
		buildMoverControls();
	}

	public MoverDialog2(Dialog parent, boolean modal)
	{
		super(parent, modal);
		buildMoverControls();
	}

	private void buildMoverControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Spans both list columns and the button column.
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_topPanel, gbc);

		addList(_availableLabel, _availableList, 0);
		addList(_selectedLabel, _selectedList, 2);

		JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
		buttons.add(button("Add >>", () -> moveItems(_availableList, true)));
		buttons.add(button("<< Remove", () -> moveItems(_selectedList, false)));
		buttons.add(button("Add All", () -> moveAll(true)));
		buttons.add(button("Remove All", () -> moveAll(false)));
		_upButton.addActionListener(e -> moveSelected(-1));
		_downButton.addActionListener(e -> moveSelected(1));
		// Hidden until a caller shows them, since only the chosen list's order can be changed.
		_upButton.setVisible(false);
		_downButton.setVisible(false);
		buttons.add(_upButton);
		buttons.add(_downButton);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		getContentPane().add(buttons, gbc);

		_descArea.setEditable(false);
		_descArea.setLineWrap(true);
		_descArea.setWrapStyleWord(true);
		_descPanel.add(new JLabel("Description:"), BorderLayout.NORTH);
		_descPanel.add(new JScrollPane(_descArea), BorderLayout.CENTER);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 5, 0, 5);
		getContentPane().add(_descPanel, gbc);

		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK + ButtonCmdPanel.CANCEL);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// Any command other than OK leaves the dialog canceled.
				_canceled = e.getID() != ButtonCmdPanel.OK;
				setVisible(false);
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		getContentPane().add(cmdPanel, gbc);
		setSize(550, 400);
		setLocationRelativeTo(getOwner());
	}

	private JButton button(String text, Runnable action)
	{
		JButton b = new JButton(text);
		b.addActionListener(e -> action.run());
		return b;
	}

	private void addList(JLabel label, final JList<T> list, int x)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(label, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = 2;
		// Equal weights make the two lists share the extra space evenly.
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(0, 5, 0, 5);
		getContentPane().add(new JScrollPane(list), gbc);
		// Multiple rows can be picked even in SINGLE_SELECTION mode. In that mode, adding A and B
		// together moves A, then B sends A back, so only B stays chosen.
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// getSelectedValue gives the item at the lowest selected index, or null when nothing is
		// selected, which clears the text.
		list.addListSelectionListener((ListSelectionEvent e) -> showDescription(list.getSelectedValue()));
		list.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// The list that was double-clicked decides the direction.
				if (e.getClickCount() == 2) moveItems(list, list == _availableList);
			}
		});
	}

	private void showDescription(T item)
	{
		String desc = item instanceof NamedType ? ((NamedType) item).getDescription() : null;
		_descArea.setText(desc == null ? "" : desc);
	}

	/**
	 * Moves the items selected in list to the other list.
	 */
	protected void moveItems(JList<T> list, boolean toSelected)
	{
		// getSelectedValuesList returns its own list, so moving items out of the model does not
		// disturb this loop.
		for (T item : list.getSelectedValuesList())
		{
			moveItem(item, toSelected);
		}
	}

	protected void moveAll(boolean toSelected)
	{
		DefaultListModel<T> from = toSelected ? _availableModel : _selectedModel;
		List<T> items = new ArrayList<T>();
		// The items are copied first because moveItem changes the model being read.
		for (int i = 0; i < from.size(); i++) items.add(from.get(i));
		// Keeps the first item; adding all of them would leave only the last one chosen.
		if (toSelected && _selectionType == SINGLE_SELECTION && items.size() > 1)
		{
			items = items.subList(0, 1);
		}
		for (T item : items) moveItem(item, toSelected);
	}

	private void moveItem(T item, boolean toSelected)
	{
		if (toSelected)
		{
			if (_selectionType == SINGLE_SELECTION)
			{
				while (!_selectedModel.isEmpty()) moveItem(_selectedModel.get(0), false);
			}
			_availableModel.removeElement(item);
			// Appended at the end, so the chosen list keeps the order of adding.
			_selectedModel.addElement(item);
		}
		else
		{
			_selectedModel.removeElement(item);
			_availableModel.addElement(item);
			// The returned item was appended, so re-sorting puts it in name order.
			sortAvailable();
		}
	}

	private void moveSelected(int step)
	{
		int i = _selectedList.getSelectedIndex();
		int j = i + step;
		// Does nothing with no selection (i is -1) or at either end, e.g. i 0 and step -1 gives j
		// -1.
		if (i < 0 || j < 0 || j >= _selectedModel.size()) return;
		T item = _selectedModel.remove(i);
		_selectedModel.add(j, item);
		// Reselects the moved item so repeated clicks keep moving it.
		_selectedList.setSelectedIndex(j);
	}

	private void sortAvailable()
	{
		List<T> items = new ArrayList<T>();
		for (int i = 0; i < _availableModel.size(); i++) items.add(_availableModel.get(i));
		// The natural order compares character codes, so "Zeta" sorts before "alpha"; the
		// case-insensitive order puts "alpha" first.
		Comparator<String> cmp = _caseInsensitiveSort ? String.CASE_INSENSITIVE_ORDER : Comparator.naturalOrder();
		// The sort is stable, so items with equal names keep their relative order.
		Collections.sort(items, (a, b) -> cmp.compare(nameOf(a), nameOf(b)));
		_availableModel.clear();
		for (T item : items) _availableModel.addElement(item);
	}

	private static String nameOf(Object o)
	{
		// A NamedType without a name falls back to String.valueOf, like any other object.
		if (o instanceof NamedType && ((NamedType) o).getName() != null) return ((NamedType) o).getName();
		return String.valueOf(o);
	}

	/**
	 * Fills the lists: the chosen items in their order, and the rest of available (those not
	 * chosen) sorted. Null lists count as empty.
	 */
	public void setData(List<T> available, List<T> selected)
	{
		_availableModel.clear();
		_selectedModel.clear();
		if (selected != null)
		{
			for (T item : selected) _selectedModel.addElement(item);
		}
		if (available != null)
		{
			for (T item : available)
			{
				// contains uses equals, so duplicates and items already chosen are left out of the
				// available list.
				if (!_selectedModel.contains(item) && !_availableModel.contains(item)) _availableModel.addElement(item);
			}
		}
		sortAvailable();
	}

	/** The chosen items, in the order shown. */
	public List<T> getSelectedObjectsList()
	{
		// A copy, so changes by the caller do not reach the dialog's models.
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < _selectedModel.size(); i++) list.add(_selectedModel.get(i));
		return list;
	}

	public void setVisible(boolean visible)
	{
		if (visible) _canceled = true;
		super.setVisible(visible);
	}

	/** True unless the dialog was closed with OK. */
	public boolean isCanceled()
	{
		return _canceled;
	}

	public void setDescVisible(boolean visible)
	{
		_descPanel.setVisible(visible);
	}
}
