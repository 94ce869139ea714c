/*
 * Builds an abstract Swing math tab: an operator label and combo box on top, a separator, and a
 * CardLayout panel whose cards are added by subclasses. The tab needs a non-null MathFrame2 parent
 * and forwards data-set lists, selected-container changes and in-place data-set updates to every
 * MathCardPanel card. It asks the first visible card whether a computation can run, and the answer
 * drives the parent's compute button. Cards send status text to the parent only while the
 * enclosing tabbed pane shows this tab. They pick data sets either from a single-selection list
 * (DataSetPanel) or from a choice between the parent's current data set and a multi-selection list
 * (DataSetListPanel and its variants).
 */
package hec.dssgui;

import hec.hecmath.PairedDataMath;
import hec.hecmath.TimeSeriesMath;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaJList;
import rma.swing.RmaJRadioButton;
import rma.util.RMAIO;

public abstract class MathPanel extends JPanel implements MathTab {

	/**
	 * Card that hands all data-set list state to a DataSetListPanel it creates; the constructor
	 * does not add that panel to this card's layout, so the code that uses this class must place
	 * it.
	 */
	abstract class MathCardListPanel extends MathCardPanel {
    	protected DataSetListPanel _dataSetListPanel;

    	MathCardListPanel() {
    		super();
    		_dataSetListPanel = new DataSetListPanel();
    	}
    	
    	@Override
		public void setVisible(boolean b) {
    		super.setVisible(b);
    		// Mirrors visibility onto the inner list panel; showing a DataSetListPanel clicks its
    		// single-set radio button, so showing this card also puts the list back into single
    		// mode.
    		_dataSetListPanel.setVisible(b);
    	}

    	@Override
		public void setDataContainers(Vector containers) {
    		_dataSetListPanel.setDataContainers(containers);
    	}

    	@Override
		public void updateSelectedDataSet(int idx, hec.io.DataContainer dc) {
    		_dataSetListPanel.updateSelectedDataSet(idx,dc);
    	}

    	public int[] getSelectedIndices() {
    		return _dataSetListPanel.getSelectedIndices();
    	}
    	
    	public void setSelectedIndices(int[] selected) {
    		_dataSetListPanel.setSelectedIndices(selected);
    	}

		public Vector getSelectedDataSets() {
			return _dataSetListPanel.getSelectedDataSets();
		}
		
		public RmaJList getDataSetList(){
			return _dataSetListPanel.getDataSetList();
		}
    } // MathCardListPanel

	/**
	 * Base card: a GridBagLayout panel that reports whether it can compute, pushes status text to
	 * the parent frame, and enables or disables its whole component tree at once.
	 */
	abstract class MathCardPanel extends JPanel implements ComputablePanel {
		/**
		 * Both buffers are reused by every three-argument status call; the first holds the plain
		 * highlighted text, the second the same text with the label underlined.
		 */
		private StringBuffer _buffer = new StringBuffer(100); 
        private StringBuffer _buffer2 = new StringBuffer(100);
		/**
		 * Found lazily on the first status call and cached; it stays null until this card sits
		 * somewhere inside a JTabbedPane.
		 */
		private JTabbedPane _tabbedPane;
		
		MathCardPanel() {
			super(new GridBagLayout());
		}
		
		protected abstract void buildPanel();
		
		public abstract boolean isComputable(); 
		
		@Override
		public void setEnabled(boolean b) {
			super.setEnabled(b);
	        // The superclass call affects only this panel, so the recursive helper is needed for
	        // child controls to follow.
	        setEnabled(this, b);
		}
		
		/**
		 * Walks depth-first through every descendant; Swing components are Containers too, so
		 * nested panels, lists and buttons are all reached.
		 */
		private void setEnabled(Container container, boolean enabled)
	    {
	        int cnt = container.getComponentCount();
	        
	        for (int i = 0; i < cnt; i++)
	        {
	            Component c = container.getComponent(i);
	            
	            c.setEnabled(enabled);
	            
	            if (c instanceof Container)
	                setEnabled((Container)c, enabled);
	        }
	    }
		
		@Override
		public void setVisible(boolean b) {
			super.setVisible(b);
			
			// Refreshes the compute button whenever the card is shown; this goes straight to the
			// parent and skips the selected-tab check in MathPanel.setComputeButtonEnabled.
			if(b)
				_parent.setComputeButtonEnabled(isComputable());
		}
		
		/**
		 * Empty hooks for subclasses to override; MathPanel calls them on every card, visible or
		 * not.
		 */
		@SuppressWarnings("unused")
		public void setSelectedDataContainer(DataContainer dc) { }
		
		public void updateSelectedDataSet(int idx, hec.io.DataContainer dc) { }
		
		@SuppressWarnings("rawtypes")
		public void setDataContainers(Vector v) { }

		/**
		 * Climbs the parent chain until it meets a JTabbedPane; if none is found the field stays
		 * null and the next status call searches again.
		 */
		private void findEnclosingTabbedPane() {
			Component c = getParent();
    		while (c != null && !(c instanceof JTabbedPane) ) {
    			c = c.getParent();
    		}
			if (c != null)
				_tabbedPane = (JTabbedPane)c;
		}

		protected void setStatusLineText(String text) {
			setStatusLineText(text,text);
		}
		
		protected void setStatusLineText(String text, String text2) {
			// Empty strings become a single space, so the parent always receives non-empty text.
			if (text.length() == 0) {
				text =" ";
			}
			if (text2.length() == 0) {
				text2 =" ";
			}
			if (_tabbedPane == null) findEnclosingTabbedPane();
			// The text is dropped unless this card is visible and the tabbed pane is showing the
			// outer MathPanel; that way hidden cards and background tabs never overwrite the
			// status line.
			if ( isVisible() && _tabbedPane != null && _tabbedPane.getSelectedComponent() == MathPanel.this ) {
				_parent.setStatusLineText(text,text2);
			}
		}
	    
	    /**
	     * Builds two HTML strings from a prefix, the blue label or button text with colons
	     * removed, and a suffix, and remembers comp for getStatusLineComponent. Example: "No ", a
	     * JLabel "Data Set:" and " selected" give "<html>No <Font=+0 Color=blue>Data Set</Font>
	     * selected", and the second string wraps "Data Set" in <U>. A null comp yields plain text
	     * with no html prefix.
	     */
	    protected void setStatusLineText(String pre, JComponent comp, String post){
			_labelComp = comp;
					// The buffers are shared between calls, so old contents must go before
					// appending.
					if (_buffer.length() > 0 ) {
			_buffer.delete(0, _buffer.length());
		}
		if (_buffer2.length() > 0 ) {
			_buffer2.delete(0, _buffer2.length());
		}

		if (_labelComp != null) {
			_buffer.append("<html>");
			_buffer2.append("<html>");
		}
		if (pre != null) {
			_buffer.append(pre);
			_buffer2.append(pre);
		}
		if (_labelComp instanceof JLabel) {
			_buffer.append("<Font=+0 Color=blue>");
			_buffer2.append("<Font=+0 Color=blue><U>");
				JLabel label = (JLabel)_labelComp;
			String s = RMAIO.removeChar(label.getText(),':');
			_buffer.append(s);
			_buffer2.append(s);
			_buffer.append("</Font>");
			_buffer2.append("</U></Font>");
		} else if (_labelComp instanceof AbstractButton) {
			_buffer.append("<Font=+0 Color=blue>");
			_buffer2.append("<Font=+0 Color=blue><U>");
				AbstractButton button = (AbstractButton)_labelComp;
			String s = RMAIO.removeChar(button.getText(),':');
			_buffer.append(s);
			_buffer2.append(s);
			_buffer.append("</Font>");
			_buffer2.append("</U></Font>");
		}
		if (post != null) {
			_buffer.append(post);
			_buffer2.append(post);
		}
		setStatusLineText(_buffer.toString(), _buffer2.toString());
	    }
	    

	    protected void clearStatusLineText() {
	    	// Sends an HTML-wrapped space and forgets the highlighted component, so
	    	// getStatusLineComponent returns null until the next highlight.
	    	setStatusLineText("<html> </html>");
	    	_labelComp = null;
	    }

	    /**
	     * Listener that subclasses can attach to action sources; each event re-evaluates
	     * isComputable through MathPanel.setComputeButtonEnabled, which acts only when this tab is
	     * selected.
	     */
	    class ComputeActionListener implements ActionListener {

	    	@Override
			public void actionPerformed(ActionEvent e) {
	            setComputeButtonEnabled(isComputable());
	        }
	    }

	    /**
	     * Key counterpart of ComputeActionListener; it fires on key release, so the field already
	     * holds the typed character when isComputable runs.
	     */
	    class ComputeKeyListener extends KeyAdapter {

	    	@Override
			public void keyReleased(KeyEvent e) {
	            setComputeButtonEnabled(isComputable());
	        }
	    }

	}
	
	/**
	 * Card with a labelled single-selection list; it is enabled only when the parent's selected
	 * container has the required type.
	 */
	class DataSetPanel extends MathCardPanel {
        protected Class _containerClass = PairedDataContainer.class;
        /**
         * Type that the parent's selected container must have for this card to stay enabled; null
         * accepts any container.
         */
        protected Class _selectedContainerClass = TimeSeriesContainer.class;
        /**
         * When false, accepting a newly selected container reloads the list from the parent, and
         * setDataContainers does not restore the earlier selection.
         */
        protected boolean _showSelectedContainer = true;

        protected RmaJList _dataSetList;
        protected JLabel _dataSetLabel;
        protected JScrollPane _dataSetScrollPane;

		DataSetPanel() {
			super();
			buildPanel();
		}
		

        protected void buildPanel() {
            _dataSetLabel = new JLabel("Data Set");
            _dataSetLabel.setDisplayedMnemonic('D');
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(5,5,0,5);
            add(_dataSetLabel, gbc);

            // Keeps the list's preferred width but fixes its viewport height at 100 pixels.
            _dataSetList = new RmaJList() {
                @Override
                public Dimension getPreferredScrollableViewportSize() {
                    Dimension d = super.getPreferredScrollableViewportSize();
                    d.height = 100;
                    return d;
                }
            };
            // Ties the label's 'D' mnemonic to the list, so the shortcut moves focus to it.
            _dataSetLabel.setLabelFor(_dataSetList);
            _dataSetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.gridwidth = 2;
            gbc.weightx = 1.0;
            gbc.weighty = 1.5;
            gbc.anchor=GridBagConstraints.WEST;
            gbc.fill=GridBagConstraints.BOTH;
            gbc.insets = new Insets(0,5,0,5);
            _dataSetScrollPane = new JScrollPane(_dataSetList);
            add(_dataSetScrollPane, gbc);

            // Every selection change first runs the subclass hook with the new container, then
            // refreshes the compute button.
            _dataSetList.addListSelectionListener(
                new ListSelectionListener() {
                    @Override
					public void valueChanged(ListSelectionEvent e) {
                        dataSetListSelectionChanged(getSelectedDataContainer());
                        setComputeButtonEnabled(isComputable());
                    }
                }
            );
        }

        /**
         * A null label clears the text; the character '\000' keeps the current mnemonic.
         */
        public void setDataSetLabel(String label, char mnemonic) {
            if (label == null)
                _dataSetLabel.setText("");
            else
                _dataSetLabel.setText(label);
            if (mnemonic != '\000')
                _dataSetLabel.setDisplayedMnemonic(mnemonic);
        }

        public void setShowSelectedContainer(boolean show) {
            _showSelectedContainer = show;
        }


		@Override
		public boolean isComputable() {
			
            // A disabled card is read as "wrong type selected": TimeSeriesContainer as the
            // required class gives "Time Series", and any other class gives "Paired Data".
            if (!isEnabled()) {
                setStatusLineText("Selected Data Set not a " + 
                    (TimeSeriesContainer.class.equals(_selectedContainerClass) ?
                    "Time Series" : "Paired Data"));
                return false;
            }
			
			boolean b = _dataSetList.getSelectedIndex() > -1;
			
			if (!b)
				setStatusLineText("No ",_dataSetLabel," selected");
			else
			    clearStatusLineText();
			return b;
		}
		
        public void dataSetListSelectionChanged(DataContainer dc) { }
        
        @Override
    	public void setVisible(boolean b)
        {
        	// The superclass already updates the parent's button directly; this second update goes
        	// through the selected-tab check.
        	super.setVisible(b);

        	if(b)
        		setComputeButtonEnabled(isComputable());
        }

        /**
         * Example: with TimeSeriesContainer required, a PairedDataContainer disables the card and
         * shows "Selected Data Set not a Time Series", while a TimeSeriesContainer or subclass
         * enables it. A null container disables it with no message.
         */
        @Override
		public void setSelectedDataContainer(DataContainer dc) {
            if (dc != null) {
                boolean enabled = _selectedContainerClass == null ||
                    (_selectedContainerClass.isAssignableFrom(dc.getClass()));
                setEnabled(enabled);
                if (!enabled) {
                    setStatusLineText("Selected Data Set not a " + 
                        (_selectedContainerClass.equals(TimeSeriesContainer.class) ?
                        "Time Series" : "Paired Data"));
                } else {
                    if (!_showSelectedContainer)
                        setDataContainers(_parent.getDataSets());
                    clearStatusLineText();
                }
            } else {
                setEnabled(false);
            }
        }
        
        public void setListClassType(Class cls) {
            _containerClass = cls;
        }

        public void setSelectedClassType(Class cls) {
            _selectedContainerClass = cls;
        }

        @Override
		@SuppressWarnings("unchecked")
		public void setDataContainers(Vector containers) {
            // A null vector leaves an empty list and skips all selection handling.
            if (containers == null) {
            	_dataSetList.setModel(new DefaultListModel());
            	return;
            }
            
            // The selection and count are captured first because JList.setModel clears the
            // selection. Example: 3 items with index 1 selected and a new 3-item vector leaves
            // index 1 selected; a 4-item vector leaves nothing selected.
            int[] sel = _dataSetList.getSelectedIndices();
            int count = _dataSetList.getItemCount();
            DefaultListModel newModel = new DefaultListModel();
            
        	for (int i = 0; i < containers.size(); i++) {
        		newModel.addElement(containers.get(i));
			}
            
            _dataSetList.setModel(newModel);
            
            if (containers.size() <= 1) {
            }
            if (count == containers.size() && sel != null && sel.length > 0 &&
                    _showSelectedContainer) {
                _dataSetList.setSelectedIndices(sel);
            }
            
            // Selecting the only item fires the selection listener, which also refreshes the
            // compute button.
            if(containers.size() == 1)
            	_dataSetList.setSelectedIndex(0);
        }
        
		/**
		 * Returns null when nothing is selected; the cast expects every list item to be a
		 * DataContainer.
		 */
		public DataContainer getSelectedDataContainer() {
			return (DataContainer)_dataSetList.getSelectedValue();
		}


	} // DataSetPanel

	/**
	 * List panel that is computable only if every item in the list is a TimeSeriesContainer,
	 * selected or not; an empty list passes because the loop never clears the flag.
	 */
	public class DataSetListPanelTS extends DataSetListPanel {
		public DataSetListPanelTS() {
			super();
		}

		@Override
		public boolean isComputable() {
			boolean canCompute = true;
			for (int i = 0; i < _dataSetList.getItemCount(); i++) {
				Object obj = _dataSetList.getValueAt(i);
				if (!(obj instanceof TimeSeriesContainer))
					canCompute = false;
			}
			if (canCompute) {
				setStatusLineText("");
				return true;
			}
			setStatusLineText("Data is not Time Series");
			return false;
		}
	} // DataSetListPanelTS


	/**
	 * Card offering two radio choices: use the parent's currently selected data set, or pick
	 * several from a multi-selection list that is only active in multiple mode.
	 */
	public class DataSetListPanel extends MathCardPanel implements ActionListener{
    	protected RmaJRadioButton _singleRB;
    	protected RmaJRadioButton _multipleRB;
    	protected JButton _selectAllButton;
    	protected RmaJList _dataSetList;
    	protected JScrollPane _scrollPane;
    	
    	public DataSetListPanel() {
    		super();
    		buildPanel();
    	}
    	

        protected void buildPanel() {
            // Single mode is the initial choice.
            _singleRB = new RmaJRadioButton("Single Selected Data Set (above)", true);
            _singleRB.setMnemonic('s');
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(5,5,0,5);
            add(_singleRB, gbc);

            _multipleRB = new RmaJRadioButton("Multiple Selected Data Sets (below)");
            _multipleRB.setMnemonic('m');
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(2,5,0,5);
            add(_multipleRB, gbc);

            _dataSetList = new RmaJList() {
                @Override
                public Dimension getPreferredScrollableViewportSize() {
                    Dimension d = super.getPreferredScrollableViewportSize();
                    d.height = 100;
                    return d;
                }
            };
            _dataSetList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            _selectAllButton = new JButton("Select All");
            // Select All selects every index; for 3 items it passes {0, 1, 2}.
            _selectAllButton.addActionListener( 
                new ActionListener() {
                    @Override
					public void actionPerformed(ActionEvent e) {
                        int[] idx = new int[_dataSetList.getItemCount()];
                        for (int i = 0; i < _dataSetList.getItemCount(); i++) {
                            idx[i] = i;
                        }
                        _dataSetList.setSelectedIndices(idx);
                    }
                }
            );
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 1;
            // REMAINDER lets the button take the rest of the row beside the multiple-mode radio
            // button.
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.anchor=GridBagConstraints.WEST;
            gbc.fill=GridBagConstraints.NONE;
            gbc.insets = new Insets(2,5,4,5);
            add(_selectAllButton, gbc);
            
            _scrollPane = new JScrollPane(_dataSetList);
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.gridwidth = 2;
            gbc.weightx = 1.0;
            gbc.weighty = 1.5;
            gbc.anchor=GridBagConstraints.WEST;
            gbc.fill=GridBagConstraints.BOTH;
            gbc.insets = new Insets(0,5,5,5);
            add(_scrollPane, gbc);

            // The group keeps the two radio buttons mutually exclusive, and both report to this
            // panel's actionPerformed.
            ButtonGroup bg = new ButtonGroup();
            bg.add(_singleRB);
            bg.add(_multipleRB);
            _singleRB.addActionListener(this);
            _multipleRB.addActionListener(this);
        }
        
        @Override
    	public void setVisible(boolean b)
        {
        	// Showing the panel forces single mode; doClick fires actionPerformed, which clears
        	// and disables the list. MultipleDataSetListPanel is exempt because it must stay in
        	// multiple mode.
        	if(b && !(this instanceof MultipleDataSetListPanel))
        		_singleRB.doClick();
        	
        	super.setVisible(b);
        }

		@Override
		public void actionPerformed(ActionEvent e) {
            // Single mode clears and locks the list so no stale multi-selection remains; multiple
            // mode unlocks it without changing the selection.
            if ( _singleRB.isSelected()) {
                _dataSetList.clearSelection();
                _dataSetList.setEnabled(false);
                _selectAllButton.setEnabled(false);
            } 
            else if (_multipleRB.isSelected()) {
                _dataSetList.setEnabled(true);
                _selectAllButton.setEnabled(true);
            }
        }

    	@Override
		@SuppressWarnings("unchecked")
		public void setDataContainers(Vector containers) {

            if (containers == null) {
            	_dataSetList.setModel(new DefaultListModel());
            	setMultiplePanelVisible(false);
            	return;
            }
            
            DefaultListModel newModel = new DefaultListModel();
            
        	for (int i = 0; i < containers.size(); i++) {
        		newModel.addElement(containers.get(i));
			}
        	
            _dataSetList.setModel(newModel);
            if (containers.size() <= 1) {
                setMultiplePanelVisible(false);
            }
    	}

        /**
         * Shows or hides both radio buttons, the list and Select All together.
         */
        public void setMultiplePanelVisible(boolean visible) {
            _singleRB.setVisible(visible);
            _multipleRB.setVisible(visible);
            _scrollPane.setVisible(visible);
            _selectAllButton.setVisible(visible);
        }


		/**
		 * Always computable; the empty text clears the status line to a single space.
		 */
		@Override
		public boolean isComputable() {
            setStatusLineText("");
			return true;
		}
		
		/**
		 * In multiple mode returns the first selected list item, or null with nothing selected; in
		 * single mode always null.
		 */
		public DataContainer getSelectedDataContainer() {
			if (_multipleRB.isSelected())
				return (DataContainer)_dataSetList.getSelectedValue();
			else
				return null;
		}
		
		public RmaJList getDataSetList(){
			return _dataSetList;
		}

		@Override
		public void setSelectedDataContainer(DataContainer dc) {
            // Enabled is fixed to true, so the multiple-mode controls are switched on whatever the
            // argument is; dc itself is not read.
            boolean enabled = true; 
            _multipleRB.setEnabled(enabled);
            _dataSetList.setEnabled(enabled);
            _selectAllButton.setEnabled(enabled);
            if (!enabled && _multipleRB.isSelected()) {
                _singleRB.doClick();
            }
		}
		
		/**
		 * Single mode returns the parent's selected index as a one-element array. Multiple mode
		 * with nothing selected returns every index, for example {0, 1, 2, 3} for four items;
		 * otherwise it returns the selected indices.
		 */
		public int[] getSelectedIndices() {
			if ( _singleRB.isSelected()) {
		           int[] sel = new int[1];
                   sel[0] = _parent.getSelectedIndex();
				   return sel; 
            } 
            else {
            	if (_dataSetList.getSelectedIndex() < 0)
            	{
            		int number = _dataSetList.getItemCount();
            		
            		int[] selected = new int[number];
            		
            		for(int i=0; i<number; ++i)
            			selected[i] = i;
            		
            		return selected;
            	}
            	else
            	{
   					return _dataSetList.getSelectedIndices();
            	}
            }
		}
		
		public void setSelectedIndices(int[] selected) {
			_dataSetList.setSelectedIndices(selected);
		}
		
		/**
		 * Container counterpart of getSelectedIndices: the parent's selected data set in single
		 * mode, otherwise the selected items, or every item in list order when nothing is
		 * selected.
		 */
		public Vector getSelectedDataSets() {
			Vector v = new Vector();
			if ( _singleRB.isSelected()) {
                DataContainer dc = _parent.getSelectedDataSet();
                v.add(dc);
            } 
            else {
            	if (_dataSetList.getSelectedIndex() < 0)
            	{
            		for(int i=0; i<_dataSetList.getItemCount(); ++i)
            			v.add(_dataSetList.getValueAt(i));
            	}
            	else
            	{
            		int[] indicies = _dataSetList.getSelectedIndices();
            		if (indicies != null) {
            			for (int i = 0; i < indicies.length; i++) {
            				v.add(_dataSetList.getValueAt(indicies[i]));
            			}
            		}
            	}
            }
			return v;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void updateSelectedDataSet(int idx, hec.io.DataContainer dc) {
			DefaultListModel model = (DefaultListModel)_dataSetList.getModel();
			model.set(idx, dc);
		}
    } // DataSetListPanel
    
    /**
     * List panel locked into multiple mode: its radio buttons exist only so inherited methods take
     * the multiple-mode branches, and they are never added to the layout.
     */
    public class MultipleDataSetListPanel extends DataSetListPanel{
    	public MultipleDataSetListPanel() {
    		super();
    	}
    	
    	@Override
        protected void buildPanel() {
            // radio buttons are not shown; this panel always works in multiple-selection mode
            _multipleRB = new RmaJRadioButton();
    		_singleRB = new RmaJRadioButton();
    		_multipleRB.setSelected(true);
    		_singleRB.setSelected(false);

            _dataSetList = new RmaJList() {
                @Override
                public Dimension getPreferredScrollableViewportSize() {
                    Dimension d = super.getPreferredScrollableViewportSize();
                    d.height = 100;
                    return d;
                }
            };
            _dataSetList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            _selectAllButton = new JButton("Select All");
            _selectAllButton.addActionListener( 
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        int[] idx = new int[_dataSetList.getItemCount()];
                        for (int i = 0; i < _dataSetList.getItemCount(); i++) {
                            idx[i] = i;
                        }
                        _dataSetList.setSelectedIndices(idx);
                    }
                }
            );
            // With no radio rows, Select All sits on the first row and the list on the second.
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.anchor=GridBagConstraints.WEST;
            gbc.fill=GridBagConstraints.NONE;
            gbc.insets = new Insets(2,5,4,5);
            add(_selectAllButton, gbc);
            
            _scrollPane = new JScrollPane(_dataSetList);
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.gridwidth = 2;
            gbc.weightx = 1.0;
            gbc.weighty = 1.5;
            gbc.anchor=GridBagConstraints.WEST;
            gbc.fill=GridBagConstraints.BOTH;
            gbc.insets = new Insets(0,5,5,5);
            add(_scrollPane, gbc);
        }
    	
    	@Override
		public int[] getSelectedIndices() {
    		// Same rule as the inherited multiple-mode branch (no selection means all indices),
    		// without consulting the radio buttons.
    		if (_dataSetList.getSelectedIndex() < 0)
        	{
        		int number = _dataSetList.getItemCount();
        		
        		int[] selected = new int[number];
        		
        		for(int i=0; i<number; ++i)
        			selected[i] = i;
        		
        		return selected;
        	}
        	else
        	{
					return _dataSetList.getSelectedIndices();
        	}
   		}
    }

	/**
	 * Component last highlighted by a card's status text; it belongs to the outer panel, so all
	 * cards share it, and clearStatusLineText resets it to null.
	 */
	private JComponent _labelComp;
	/**
	 * Returned directly by getQualityFlagList, so callers receive this same array.
	 */
	private static final String[] QUALITY_FLAG_NAMES = { 
		"Rejected",
		"Missing",
		"Questionable"
	};
	
	private static final String[] QUALITY_FLAG_CHARS = {
		"R",
		"M",
		"Q"
	};

	/** main data sets */
	protected JPanel _cardPanel;

	/**
	 * Frame that owns this tab; it supplies the selected data set and index, the status line and
	 * the compute button.
	 */
	protected MathFrame2 _parent;
	protected JLabel _opLabel;
	protected JComboBox  _opCombo;


	protected Vector _dataContainers = null;

	protected TimeSeriesMath _tsmath = new TimeSeriesMath();
	protected PairedDataMath _pdmath = new PairedDataMath();


	/**
	 * Rejects a null parent before building, because the panel and its cards call the parent
	 * throughout.
	 */
	public MathPanel(MathFrame2 parent) {
		super(new GridBagLayout());
		if (parent == null)
			throw new NullPointerException("MathFrame2 parent cannot be null");
		_parent = parent;
		buildPanel();
	}

	/**
	 * Lays out the operator label and combo on row 0, the separator on row 2 and the card panel on
	 * row 3; row 1 is not filled here. The card panel is the only part that grows vertically.
	 */
	protected void buildPanel() {
		_opLabel = new JLabel("Operator:");
		_opLabel.setDisplayedMnemonic('O');
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5,5,0,5);
		add(_opLabel, gbc);

		this._opCombo = new JComboBox();
        // Focusing the combo does not first run the current focus owner's InputVerifier.
        _opCombo.setVerifyInputWhenFocusTarget(false);
		_opLabel.setLabelFor(_opCombo);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets = new Insets(5,5,0,5);
		add(_opCombo, gbc);


		JSeparator sep = new JSeparator();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5,5,0,5);
		add(sep, gbc);


		// CardLayout shows one card at a time; isComputable relies on that by asking only the
		// first visible card.
		_cardPanel = new JPanel(new CardLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor=GridBagConstraints.SOUTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets = new Insets(5,5,0,5);
		add(_cardPanel, gbc);

	}


	/**
	 * Hands out the internal array itself, not a copy.
	 */
	public static String[] getQualityFlagList() {
		return QUALITY_FLAG_NAMES;
	}
	
	/**
	 * Takes the first character of the name, for example "Rejected" gives "R"; null or empty gives
	 * "".
	 */
	public static String getQualityFlagChar(String qualityFlagName) {
		return (qualityFlagName == null || qualityFlagName.length() == 0) ?
			"" : qualityFlagName.substring(0,1);
	}

	protected void setOpLabelText(String label, char mnemonic) {
		_opLabel.setText(label);
		_opLabel.setDisplayedMnemonic(mnemonic);
	}


	/**
	 * Passes the container to every MathCardPanel card, visible or not, so hidden cards are
	 * already up to date when shown; other components are skipped.
	 */
	@Override
	public void setSelectedDataContainer(DataContainer dc) {
		int count = _cardPanel.getComponentCount();
		for (int i = 0; i < count; i++) {
			Component c = _cardPanel.getComponent(i);
			if (c instanceof MathCardPanel) {
				MathCardPanel mcp = (MathCardPanel) c;
				mcp.setSelectedDataContainer(dc);
			}
		}
	}
    
    /**
     * Forwards the in-place replacement at idx to every MathCardPanel card.
     */
    @Override
	public void updateSelectedDataSet(int idx, hec.io.DataContainer dc)
    {
    	int count = _cardPanel.getComponentCount();
		for (int i = 0; i < count; i++) {
			Component c = _cardPanel.getComponent(i);
			if (c instanceof MathCardPanel) {
				MathCardPanel mcp = (MathCardPanel) c;
				mcp.updateSelectedDataSet(idx, dc);
			}
		}
    }

    /**
     * Only the tab the parent currently shows may change the compute button; calls from background
     * tabs are ignored.
     */
    public void setComputeButtonEnabled(boolean computable) {
    	if(_parent.getSelectedTab() == this)
    		_parent.setComputeButtonEnabled(computable);
    }
	
	@SuppressWarnings("rawtypes")
	@Override
	public void setDataContainers(Vector dcList) {
		int count = _cardPanel.getComponentCount();
		for (int i = 0; i < count; i++) {
			Component c = _cardPanel.getComponent(i);
			if (c instanceof MathCardPanel) {
				MathCardPanel mcp = (MathCardPanel) c;
				mcp.setDataContainers(dcList);
				if(mcp.isVisible())
					_parent.setComputeButtonEnabled(mcp.isComputable());
			}
		}
	}

	/**
	 * Default single-set answer: a one-element vector holding the parent's currently selected data
	 * set.
	 */
	public Vector getSelectedDataSets() {
		DataContainer dc = _parent.getSelectedDataSet();
		Vector v = new Vector();
		v.add(dc);
		return v;
	}

	/**
	 * Default single-set answer: a one-element array holding the parent's selected index.
	 */
	public int[] getSelectedIndices() {
		int[] sel = new int[1];
		sel[0] = _parent.getSelectedIndex();
		return sel; 
	}
	
	/**
	 * The first visible card decides. Example: hidden card A then visible ComputablePanel B
	 * returns B.isComputable(). No visible card, or a first visible card that is not a
	 * ComputablePanel, gives false.
	 */
	@Override
	public boolean isComputable()
	{
		int cnt = _cardPanel.getComponentCount();
		
		for(int i=0; i<cnt; ++i)
		{
			Component c = _cardPanel.getComponent(i);
			
			if( !c.isVisible() )
				continue;
			
			if( (c instanceof ComputablePanel) )
				return ((ComputablePanel)c).isComputable();
			
			break;
		}
		
		return false;
	}

	/**
	 * Null when no component is highlighted or after clearStatusLineText.
	 */
	public JComponent getStatusLineComponent() {
		return _labelComp;
	}

    @Override
	public void tabChangedTo() { }
	
	/**
	 * Always reports that state can be restored.
	 */
	@Override
	public boolean canRestore() {
		return true;
	}
}
