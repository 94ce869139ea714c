package hec.dssgui;

import hec.heclib.dss.DSSPathname;
import hec.util.ElapsedTime;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import rma.swing.RmaJTextField;
import rma.swing.RmaSteppedComboBox;

/**
 The Pathname Display Filter panel, where users choose a combination of pathname
 parts or text to search for.
 *
 */
public class PathnameFilterPanel extends JPanel
{
	JPanel pathnameSearchPanel = new JPanel();
	JPanel partsSearchPanel = new JPanel();
	RmaSteppedComboBox[] _partsComboBox = new RmaSteppedComboBox[6];
	Vector[] _partsComboList = new Vector[6];
	Map<Integer, Vector> _previousPartListMap = new HashMap<Integer, Vector>();
	LinkedList<Integer> _previousPartSelected = new LinkedList<Integer>();
	
	
	protected ObservableClass _observer;
	BasePathnameTableModel _tableModel;
	static Font _dialogBold11 = new Font("Dialog", Font.BOLD, 11);
	static Font _dialogPlain12 = new Font("Dialog", Font.PLAIN, 12);
	static Font _sansSerifPlain12 = new Font("SansSerif", Font.PLAIN, 12);
	Insets _insets0000 = new Insets(0, 0, 0, 0);
	Insets _insets0400 = new Insets(0, 4, 0, 0);
	Insets _insets01500 = new Insets(0, 15, 0, 0);
	RmaJTextField searchString = new RmaJTextField();
	JButton jButtonSearchParts = new JButton("Search");
	JButton jButtonSearchString = new JButton("Search");
	protected JLabel labelA;
	protected JLabel labelB;
	protected JLabel labelC;
	protected JLabel labelD;
	protected JLabel labelE;
	protected JLabel labelF;
	
	boolean _searchByParts;
	String _programName;

	public PathnameFilterPanel(String programName)
	{
		_programName = programName;
		GridBagLayout gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);
		for (int i = 0; i < 6; ++i)
		{
			// Every part list starts with a blank entry at index 0, which the rest of the panel
			// treats as no filter for that part.
			_partsComboList[i] = new Vector();
			_partsComboList[i].addElement("");
			_partsComboBox[i] = new RmaSteppedComboBox(_partsComboList[i]);
			_partsComboBox[i].setEditable(false);
			_partsComboBox[i].setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		// buildFilterPanel must run before addListeners, because addListeners attaches mouse
		// listeners to the part labels that buildFilterPanel creates. The observer is created
		// last, so the listeners check it for null.
		buildFilterPanel();
		addListeners();
		_observer = new ObservableClass();
	}

	/**
	 * Builds the panels containing the search controls.
	 */
	protected void buildFilterPanel()
	{

		setFont(_dialogPlain12);
		setForeground(new Color(0, 0, 0));
		GridBagLayout gridBagLayout = new GridBagLayout();
		pathnameSearchPanel.setLayout(gridBagLayout);
		pathnameSearchPanel.setFont(_dialogPlain12);
		pathnameSearchPanel.setForeground(new Color(0));

		JLabel searchPathnameLabel = new JLabel("Search Pathnames:");
		searchPathnameLabel.setDisplayedMnemonic('P');
		searchPathnameLabel.setFont(_dialogBold11);
		searchPathnameLabel.setForeground(new Color(0, 0, 0));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 5, 0, 10);
		pathnameSearchPanel.add(searchPathnameLabel, gbc);

		searchString.setMargin(new Insets(0, 2, 0, 0));
		searchString.setToolTipText("Show all pathnames containing this string");
		searchString.setFont(_sansSerifPlain12);
		searchString.setColumns(20);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = _insets0000;
		pathnameSearchPanel.add(searchString, gbc);

		jButtonSearchString.setMnemonic('S');
		jButtonSearchString.setActionCommand("Search");
		jButtonSearchString.setFont(_dialogPlain12);
		jButtonSearchString.setForeground(new Color(0));
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.insets = new Insets(6, 5, 6, 5);
		pathnameSearchPanel.add(jButtonSearchString, gbc);

		gridBagLayout = new GridBagLayout();
		partsSearchPanel.setLayout(gridBagLayout);

		JLabel jLabelSearch = new JLabel("Search");
		jLabelSearch.setDisplayedMnemonic('S');
		jLabelSearch.setFont(_dialogBold11);
		jLabelSearch.setForeground(new Color(0, 0, 0));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 5, 0, 0);
		partsSearchPanel.add(jLabelSearch, gbc);
		
		JLabel jLabelParts = new JLabel("By Parts:");
		jLabelParts.setFont(_dialogBold11);
		jLabelParts.setForeground(new Color(0, 0, 0));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(1, 5, 0, 0);
		partsSearchPanel.add(jLabelParts, gbc);

		JPanel partsPanel = new JPanel(new GridLayout(2, 3, 12, 2));
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.gridheight = 2;
			gbc.gridwidth = 5;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = _insets01500;
		partsSearchPanel.add(partsPanel, gbc);
		
			_partsComboBox[0].setToolTipText("Show all pathnames with this A part.");
			gbc = new GridBagConstraints();
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = _insets0400;
			
			JPanel panel = new JPanel(new GridBagLayout());
				labelA = new JLabel("A: ");
				labelA.setFont(_dialogPlain12);
				panel = new JPanel(new GridBagLayout());
				panel.add(labelA);
				panel.add(_partsComboBox[0], gbc);
			partsPanel.add(panel);
			
			labelC = new JLabel("C: ");
			labelC.setFont(_dialogPlain12);
			panel = new JPanel(new GridBagLayout());
			panel.add(labelC);
			panel.add(_partsComboBox[2], gbc);
			partsPanel.add(panel);
			
			labelE = new JLabel("E: ");
			labelE.setFont(_dialogPlain12);
			panel = new JPanel(new GridBagLayout());
			panel.add(labelE);
			panel.add(_partsComboBox[4], gbc);
			partsPanel.add(panel);
			
			labelB = new JLabel("B: ");
			labelB.setFont(_dialogPlain12);
			panel = new JPanel(new GridBagLayout());
			panel.add(labelB);
			panel.add(_partsComboBox[1], gbc);
			partsPanel.add(panel);
			
			labelD = new JLabel("D: ");
			labelD.setFont(_dialogPlain12);
			panel = new JPanel(new GridBagLayout());
			panel.add(labelD);
			panel.add(_partsComboBox[3], gbc);
			partsPanel.add(panel);
			
			labelF = new JLabel("F: ");
			labelF.setFont(_dialogPlain12);
			panel = new JPanel(new GridBagLayout());
			panel.add(labelF);
			panel.add(_partsComboBox[5], gbc);
			partsPanel.add(panel);
			
		
		jButtonSearchParts.setActionCommand("Search");
		jButtonSearchParts.setFont(_dialogPlain12);
		jButtonSearchParts.setForeground(new Color(0));
		gbc = new GridBagConstraints();
			gbc.gridx = 7;
			gbc.gridy = 0;
			gbc.gridheight = 2;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(6, 12, 0, 12);
		((GridBagLayout) partsSearchPanel.getLayout()).setConstraints(jButtonSearchParts, gbc);

		// Double-clicking a search label asks the observers to switch between
		// searching by parts and searching by entering text.

		MouseListener listener = new MouseAdapter()
		{

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() != 2)
					return;

				Object src = e.getSource();
				if (src == jLabelSearch || src == jLabelParts)
				{
					ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "searchByString");
					if (_observer != null)
						_observer.notifyObservers(event);
				}
				else if (src == searchPathnameLabel)
				{
					ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "searchByPathname");
					if (_observer != null)
						_observer.notifyObservers(event);
				}
			}
		};

		jLabelSearch.addMouseListener(listener);
		jLabelParts.addMouseListener(listener);
		searchPathnameLabel.addMouseListener(listener);
	}

	public void setLabelNames(String[] labelNames){
		// Only an array of exactly six names is used; null or any other count restores the A to F
		// labels.
		if(labelNames != null && labelNames.length == 6){
			labelA.setText(labelNames[0] + ": ");
			labelB.setText(labelNames[1] + ": ");
			labelC.setText(labelNames[2] + ": ");
			labelD.setText(labelNames[3] + ": ");
			labelE.setText(labelNames[4] + ": ");
			labelF.setText(labelNames[5] + ": ");
		}else{
			labelA.setText("A: ");
			labelB.setText("B: ");
			labelC.setText("C: ");
			labelD.setText("D: ");
			labelE.setText("E: ");
			labelF.setText("F: ");
		}
		
	}
	/**
	 * Updates this filter panel with the table model containing the current
	 * table list.
	 * @param tableModel - the catalog (pathname table model).
	 */
	public void setTableModel(BasePathnameTableModel tableModel)
	{
		_tableModel = tableModel;
		// A null model is kept, and later searches return without acting until a model is set.
		if (_tableModel == null)
			return;
		
		String[] parts = new String[6];
		for (int i = 0; i < 6; ++i)
			parts[i] = (String) _partsComboBox[i].getSelectedItem();
		
		// Now, if we are set to search by parts
		// update the parts display list to reflect the current filter.
		if (_searchByParts)
			searchByParts(-1);
	}

	/**
	 * Sets the pathname search method. When false, pathnames are searched for a
	 * string contained in the pathname. When true, pathnames are searched by
	 * pathname part.
	 */
	public void setSearchMethod(boolean searchByParts)
	{
		_searchByParts = searchByParts;		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The single child spans the whole panel.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;

		// Only the panel for the chosen search method stays in this container.
		removeAll();
		// if searching by parts
		if (_searchByParts)
		{
			add(partsSearchPanel, gbc);
			searchByParts(-1); // this will fire a global update.
		}
		else
		{
			add(pathnameSearchPanel, gbc);
			searchByString();
		}
		
	}
	
	/**
	 * Gets whether the filter is searching by parts or by string.
	 * @return whether the filter is searching by parts or by string.
	 */
	public boolean getSearchMethod(){
		return _searchByParts;
	}
	
	/**
	 * 
	 * @param partNumber - the pathname part to return the selection for.
	 * @return the filter's selection of the part corresponding to the part
	 * number passed in. If the filter is searching by string, null is returned.
	 */
	public String getFilterSelection(int partNumber){
		if(!_searchByParts)
			return null;
		// partNumber is 0 to 5 for parts A to F; any other value throws. A blank selection returns
		// the empty string.
		return _partsComboBox[partNumber].getSelectedItem().toString();
	}

	/**
	 * Checks if this pathname display filter is active (i.e., when any
	 * selected entries exist) and reapplies the filter.
	 */
	public void catalogUpdated()
	{
		if (_searchByParts)
		{
			// A refresh with -1 never adds a part to the history and drops any part that is now
			// blank. The previous tail part, if still in the history, is moved back to the tail
			// afterwards so it stays last and is listed once.
			Integer previous = _previousPartSelected.peekLast();
			searchByParts(-1);
			if (previous != null && _previousPartSelected.remove(previous))
				_previousPartSelected.add(previous);
		}
		else if (searchString.getText().length() > 0)
		{
			searchByString();
		}
	}

	/**
	 * Clears all filters assigned to this panel.
	 */
	public void reset()
	{
		// Select a blank entry for each of the 6 parts
		for (int i = 0; i < 6; i++)
		{
			// Only combos not already on blank are re-selected. Each selection reaches the action
			// listener and runs a parts search for that combo.
			if (_partsComboBox[i].getSelectedIndex() != 0)
				_partsComboBox[i].setSelectedIndex(0);
		}
		// Remove any text in the search string entry field
		searchString.setText("");
	}
	

	/**
	 * Returns the text string in the search box.
	 * 
	 * @return the text string in the search box.
	 */
	public String getSearchText()
	{
		return searchString.getText();
	}
	
	/**
	 * Sets the filter of this pathname panel based on the DSS path passed in.
	 * @param pathFilter - the DSS path used to set the filter.
	 */
	public void setFilter(String pathFilter){
		// A null filter sets every part back to the blank entry at index 0.
		if(pathFilter == null){
			for(int i=0; i<_partsComboBox.length; i++){
				_partsComboBox[i].setSelectedIndex(0);
			}
			return;
		}
		Vector parsed = DSSPathname.parseDssPath(pathFilter);
		if (parsed == null)
			return;
		for (int i = 0; i < parsed.size(); ++i)
		{
			String filter = (String) parsed.get(i);
			if (filter == null || filter.length() == 0)
				continue;
			// Parsed entry i is part i, A through F. An empty part leaves that combo's current
			// choice in place. A value missing from a non-editable combo's list leaves its
			// selection unchanged.
			_partsComboBox[i].setSelectedItem(filter);
		}
		
	}

	/**
	 * Searches the table model's current pathnames for entries containing the
	 * string in the search box.
	 */
	void searchByString()
	{
		if (_tableModel == null)
			return;

		String search = getSearchText().trim().toUpperCase();
		boolean foundSome = _tableModel.searchByString(search);
		if (!foundSome)
		{
			// The dialog appears only when the model holds pathnames, so an empty catalog gives no
			// message.
			if(_tableModel.getPathnameList().length > 0){
				String message = "No pathnames contain the string " + search;
				JOptionPane.showMessageDialog(this, message, _programName, JOptionPane.INFORMATION_MESSAGE);
			}
		}else {
			// With the no-pathnames model, a successful search also tells observers that a
			// pathname was set from the search.
			if(_tableModel instanceof NoPathnamesTableModel){
				ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "pathnameSetInSearch");
				if(_observer != null)
					_observer.notifyObservers(event);
			}
			_tableModel.fireTableDataChanged();
		}
		
		// Observers are told the shown pathnames changed whether or not anything matched.
		pathnamesShownUpdated();
	}

	/**
	 * Searches the table model's current pathnames for entries containing the
	 * parts listed in the parts search combo boxes.
	 * 
	 * @param partSelected The index of the combo wherein a part has been
	 *                     selected, -1 if all combos have had a part selected.
	 */
	public void searchByParts(int partSelected)
	{
		if (_tableModel == null)
			return;
		
		// With the no-pathnames model, a parts search does nothing and leaves the combos and the
		// history unchanged.
		if(_tableModel instanceof NoPathnamesTableModel)
			return;

		String[] parts = new String[6];
		boolean[] searchPart = new boolean[6];
		// Use this flag to check if any search parts are selected
		boolean foundOne = false;
		for (int i = 0; i < 6; ++i)
		{
			parts[i] = (String) _partsComboBox[i].getSelectedItem();
			// A part is searched when its selection is not blank after trimming. "(blank)" counts
			// as a selection because its text is not empty. Selected items must be non-null
			// strings here.
			if (parts[i].trim().length() > 0)
			{
				searchPart[i] = true;
				foundOne = true;
				if (partSelected == i)
				{
					// if a part has been selected, save it and its current
					// selections
					Vector vector = _previousPartListMap.get(i);
					// The snapshot is taken only the first time this part is chosen, before the
					// table is filtered. Picking a second value then keeps the wider list instead
					// of the narrowed one.
					if (vector == null)
					{
						vector = new Vector();
						_previousPartListMap.put(i, vector);
						// use the current selection values before filtering
						for (int j = 0; j < _partsComboBox[i].getItemCount(); j++)
							vector.add(_partsComboBox[i].getItemAt(j));
					}
					// _previousPartSelected is ordered by selection, with the most recent part at
					// the tail, and buildComboList restores only the tail part.
					if (_previousPartSelected.contains(i) == false)
						_previousPartSelected.add(i);
				}
			}
			else
			{
				if (_previousPartSelected.contains(i))
				{
					// The boxing matters here: remove(int) would remove by position in the list,
					// not by part number.
					_previousPartSelected.remove(Integer.valueOf(i));
				}
				// Clearing a part also drops its saved list, so choosing it again takes a fresh
				// snapshot.
				if (_previousPartListMap.containsKey(i))
					_previousPartListMap.remove(i);
				searchPart[i] = false;
			}
		}
		// The table must be filtered before buildComboList, which reads the displayed pathnames to
		// rebuild the choices.
		_tableModel.searchByParts(foundOne, searchPart, parts);
		_tableModel.fireTableDataChanged();
		buildComboList(parts);
		
		pathnamesShownUpdated();
	}

	/**
	 * Adds the observer corresponding to the object passed in. The
	 * observer will be notified of any user actions performed in this
	 * panel.
	 * @param observer - the object acting as the observer.
	 */
	public void addObserver(Observer observer){
		if(_observer != null)
			_observer.addObserver(observer);
	}
	
	/**
	 * Removes the observer corresponding to the object passed in from the
	 * list of observers for this object.
	 * @param observer - the observer acting as the observer.
	 */
	public void removeObserver(Observer observer){
		if(_observer != null)
			_observer.deleteObserver(observer);
	}
	
	/**
	 * Notifies all observers that the object owner is done and its observers
	 * can be removed from the observer list.
	 */
	public void done(){
		if(_observer != null)
			_observer.deleteObservers();
	}
	
	/**
	 * Fires an ActionEvent notifying all pathname table model listeners
	 * that the pathnames displayed in the table model have been 
	 * updated.
	 */
	protected void pathnamesShownUpdated(){
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "pathnamesShownUpdated");
		if(_observer != null)
			_observer.notifyObservers(event);
	}
	
	/**
	 * Updates the parts combo boxes to show only the pathname parts of the
	 * pathnames currently displayed. This is called when the pathnames listed
	 * in the table model are re-displayed or the parts are searched.
	 */
	protected void buildComboList(String[] setParts)
	{

		if (ListSelection.debug)
		{
			System.out.println("Enter PathnameFilterPanel.buildComboList() " + ElapsedTime.elapsedTimeDescription(true));
		}
		// Reached only from searchByParts, after its null check on the table model.
		int pathnamesDisplaySize = _tableModel.getPathnamesDisplayedSize();
		// allocate memory for hash sets
		// Adding 1 to compensate for the blank entry.
		
		// Hash sets are used to ensure only one of each item is
		// in the combo lists. Having multiple entries is time
		// consuming and unesthetic.
		HashSet[] partSets = new HashSet[6];
		for (int i = 0; i < 6; i++)
			partSets[i] = new HashSet(pathnamesDisplaySize + 1);
		
		
		// When all pathnames are displayed, add all part elements at once.
		if (_tableModel.getPathnameListLength() == pathnamesDisplaySize)
		{
			for (int i = 0; i < 6; ++i)
			{
				String[] parts = _tableModel.getPathnamePartList(i);
				partSets[i].addAll(Arrays.asList(parts));
			}
		}
		else{
			for (int j = 0; j < pathnamesDisplaySize; ++j)
			{
				
				int pathnameIndex = _tableModel.getPathnamesDisplayed(j);
				for (int i = 0; i < 6; ++i)
				{
					String part = _tableModel.getPathnamePart(pathnameIndex, i);
					partSets[i].add(part);
				}
			}
		}
		// add the blank entry.
		for (int i = 0; i < 6; i++){
			if(partSets[i].contains("")){
				// pathnames containing blanks were found
				// include "" as (blank)
				partSets[i].add("(blank)");
			}
			// The empty string goes into every list, and after sorting it comes first because ""
			// orders before any other string. reset and clearCombo select index 0 for this reason.
			// "(blank)" stands for pathnames whose part really is empty.
			partSets[i].add("");
		}
		
		for (int i = 0; i < 6; i++)
		{
			
			String[] list = (String[]) partSets[i].toArray(new String[0]);
			try
			{
				Arrays.sort(list);
			}
			catch (Throwable error)
			{
				Logger logger = Logger.getLogger(PathnameFilterPanel.class.getName());
				logger.log(Level.SEVERE, "Error sorting pathname list.", error);
			}
			_partsComboList[i].removeAllElements();
			_partsComboList[i].addAll(Arrays.asList(list));
		}
		
		// if the last selected part is still in its list,
		// reset the part list back to what it showed before
		if(!_previousPartSelected.isEmpty() && _partsComboList[_previousPartSelected.peekLast()].contains(setParts[_previousPartSelected.peekLast()])){
			_partsComboList[_previousPartSelected.peekLast()].removeAllElements();
			Vector vector = _previousPartListMap.get(_previousPartSelected.peekLast());
			if(vector != null){
				for(int i=0; i<vector.size(); i++)
					_partsComboList[_previousPartSelected.peekLast()].addElement(vector.get(i));
			}
		}
		
		for (int i = 0; i < 6; i++)
		{
			DefaultComboBoxModel model = new DefaultComboBoxModel(_partsComboList[i]);
			// A selection no longer offered is reset to blank, and the change is written back into
			// the caller's setParts array.
			int index = model.getIndexOf(setParts[i]);
			if (index == -1)
				setParts[i] = "";
			model.setSelectedItem(setParts[i]);
			_partsComboBox[i].setModel(model);
		}

		if (ListSelection.debug)
		{
			System.out.println("Exit PathnameFilterPanel.buildComboList() " + ElapsedTime.elapsedTimeDescription(true));
		}
	}

	/**
	 * Adds action listeners to the user controls. These listeners monitor for
	 * user interaction with these controls and respond accordingly.
	 */
	protected void addListeners()
	{
		PathnamePanelActionListener listener = new PathnamePanelActionListener();
		searchString.addActionListener(listener);
		jButtonSearchString.addActionListener(listener);
		jButtonSearchParts.addActionListener(listener);

		for (int i = 0; i < _partsComboBox.length; i++)
			_partsComboBox[i].addActionListener(listener);

		partsSearchPanel.addMouseListener(new MouseAdapter()
		{

			@Override
			public void mouseReleased(MouseEvent e)
			{
				// Both checks are made because the popup trigger differs between platforms; a
				// right-button release always opens the menu.
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
				{
					displayPartsSearchPanelPopupMenu(e.getPoint());
				}
			}

		});
		
		labelA.addMouseListener(new MouseAdapter(){

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() == 2)
					clearCombo(_partsComboBox[0]);
			}
			
		});
		labelB.addMouseListener(new MouseAdapter(){

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() == 2)
					clearCombo(_partsComboBox[1]);
			}
			
		});
		labelC.addMouseListener(new MouseAdapter(){

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() == 2)
					clearCombo(_partsComboBox[2]);
			}
			
		});
		labelD.addMouseListener(new MouseAdapter(){

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() == 2)
					clearCombo(_partsComboBox[3]);
			}
			
		});
		labelE.addMouseListener(new MouseAdapter(){

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() == 2)
					clearCombo(_partsComboBox[4]);
			}
			
		});
		labelF.addMouseListener(new MouseAdapter(){

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() == 2)
					clearCombo(_partsComboBox[5]);
			}
			
		});
	}
	
	/**
	 * Clears the combo to the blank selection.
	 * @param combo - combo to clear.
	 */
	protected void clearCombo(RmaSteppedComboBox combo){
		// Index 0 is the blank entry. An empty combo is left alone.
		if(combo == null || combo.getItemCount() == 0)
			return;
		combo.setSelectedIndex(0);
	}

	/**
	 * Displays a popup menu on the dss path filter panel. This method is called
	 * when the mouse is released from the panel and when the event was either
	 * a popup trigger or a right mouse click.
	 */
	protected void displayPartsSearchPanelPopupMenu(Point p)
	{
		JPopupMenu popup = new JPopupMenu();

		JMenuItem enterPathnameMenuItem = new JMenuItem("Enter Pathname");
		
		enterPathnameMenuItem.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				enterPathnameAction();
			}

		});
		popup.add(enterPathnameMenuItem);

		popup.show(partsSearchPanel, p.x, p.y);
	}
	
	/**
	 * Defines the actions that take place when the menu item
	 * 'Enter Pathname' is selected from the popup menu.
	 */
	protected void enterPathnameAction(){
		String path = JOptionPane.showInputDialog(this, "Enter Pathname to Search for:", "Search Pathnames", JOptionPane.PLAIN_MESSAGE);
		// Cancelling the dialog yields null and changes nothing.
		if (path != null)
		{
			DSSPathname pathname = new DSSPathname(path);
			// Values not in a combo's current list are ignored by the non-editable combo. Each
			// accepted value can trigger a parts search.
			_partsComboBox[0].setSelectedItem(pathname.getAPart());
			_partsComboBox[1].setSelectedItem(pathname.getBPart());
			_partsComboBox[2].setSelectedItem(pathname.getCPart());
			_partsComboBox[3].setSelectedItem(pathname.getDPart());
			_partsComboBox[4].setSelectedItem(pathname.getEPart());
			_partsComboBox[5].setSelectedItem(pathname.getFPart());
		}
	}
	
	/**
	 * Listener for action events on the search controls of this panel.
	 */
    class PathnamePanelActionListener implements ActionListener
    {

        /**
         * 
         * Listens for action events on the search controls of this panel.
         */
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();

    		// User has directed that the displayed pathnames be searched for 
    		// values containing the text entered in the text box.
    		if (object ==  searchString)
            	searchByString();
            else if (object == jButtonSearchString)
            	searchByString();
            else if (object == jButtonSearchParts)
        		searchByParts(-1);
            
            for( int i=0; i<_partsComboBox.length; i++ )
            {
            	// A combo passes its own index, so searchByParts records it as the most recently
            	// selected part. The Search button passes -1, which records none.
            	if (object ==  _partsComboBox[i])
                	searchByParts(i);
            }
        }

    }
}
