/*
 * Builds the "Arithmetic" tab of a math frame, where a combo of 16 operators picks one of four
 * card panels and compute() applies the operator to one or more data sets. Each operator index
 * maps through the parallel _opPanelTypes array to a card name, and that card holds the inputs: a
 * constant or second data set, a power, or a plain list of targets. compute() walks the current
 * card's list selection, or the parent's single selection when the list has none. For each pass it
 * uses the time series or paired data math object inherited from MathPanel according to the
 * operand's type, and it writes each result back into the parent's entry at the same index.
 * setDataContainers() must run before setSelectedDataContainer(), because the latter filters the
 * stored list by the selected container's class.
 */
package hec.dssgui;

import hec.data.Units;
import hec.hecmath.HecMath;
import hec.hecmath.HecMathException;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJList;
import rma.swing.RmaJRadioButton;
import rma.swing.list.RmaListModel;

public class SimpleMathTab extends MathPanel implements MathTab {
	// CardPanel names
	private static final String SINGLE_OR_DATASET = "SingleOrDataSet";
	/**
	 * Card names are keys into the CardLayout of _cardPanel, so each must be distinct from the
	 * others.
	 */
	private static final String MULTIPLE_SELECTION = "MultipleSelection";
	private static final String MULTIPLE_SELECTION_TS = "MultipleSelectionTimeSeties";

	private static final String ADD = "Add";
	private static final String SUBTRACT = "Subtract";
	private static final String MULTIPLY = "Multiply";
	private static final String DIVIDE = "Divide";
	private static final String EXPONENTIATION = "Exponentiation";
	private static final String ABSOLUTE_VALUE = "Absolute Value";
	private static final String SQUARE_ROOT = "Square Root";
	private static final String LOG = "Log e";
	private static final String LOG10 = "Log Base 10";
	private static final String SIN = "Sine";
	private static final String COS = "Cosine";
	private static final String TAN = "Tangent";
	private static final String INVERSE = "Inverse";
	private static final String ACCUMULATION = "Accumulation";
	private static final String SUCCESSIVE_DIFFERENCES = "Successive Differences";
	private static final String TIME_DERIVATIVE = "Time Derivative";

	/**
	 * The order matters because compute() and the combo listener look up _opPanelTypes by the same
	 * index: index 4 is EXPONENTIATION, indices 5 to 12 use the plain list card, and indices 13 to
	 * 15 use the time series list card.
	 */
	protected static String[] _operators = { ADD, SUBTRACT, MULTIPLY, DIVIDE, EXPONENTIATION, ABSOLUTE_VALUE, SQUARE_ROOT, LOG, LOG10, SIN, COS, TAN, INVERSE, ACCUMULATION, SUCCESSIVE_DIFFERENCES, TIME_DERIVATIVE };

	/**
	 * Holds the constants themselves, not equal copies, because getSelectedDataSets(),
	 * getSelectedIndices() and setSelectedIndices() compare entries with ==.
	 */
	protected static String[] _opPanelTypes = { SINGLE_OR_DATASET, SINGLE_OR_DATASET, SINGLE_OR_DATASET, SINGLE_OR_DATASET, EXPONENTIATION, MULTIPLE_SELECTION, MULTIPLE_SELECTION, MULTIPLE_SELECTION, MULTIPLE_SELECTION, MULTIPLE_SELECTION, MULTIPLE_SELECTION, MULTIPLE_SELECTION, MULTIPLE_SELECTION, MULTIPLE_SELECTION_TS, MULTIPLE_SELECTION_TS, MULTIPLE_SELECTION_TS };

	/**
	 * Entries are the x parameter, then one entry per y curve, then either "Both" or "All y" and
	 * "All y and x", as built by buildPairedDataMenu().
	 */
	JComboBox _pairedDataCurveCombo;
	private JLabel _pairedDataCurveLabel;
	private ConstantOrDataSetPanel _constDataPanel;
	private DataSetListPanel _dataListPanel;
	private DataSetListPanelTS _dataListPanelTS;
	private SingleFieldPanel _exponentPanel;

	public SimpleMathTab(MathFrame2 parent) {
		super(parent);
	}

	@Override
	protected void buildPanel() {
		super.buildPanel();
		_pairedDataCurveLabel = new JLabel("Select Paired Data Curve:");
		_pairedDataCurveLabel.setDisplayedMnemonic('P');

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 5, 0, 5);
		add(_pairedDataCurveLabel, gbc);
		_pairedDataCurveCombo = new JComboBox();
		_pairedDataCurveCombo.setModel(new RmaListModel(false));
		_pairedDataCurveCombo.setVerifyInputWhenFocusTarget(false);
		_pairedDataCurveLabel.setLabelFor(_pairedDataCurveCombo);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 5, 0, 5);
		add(_pairedDataCurveCombo, gbc);

		// The model lists operators in _operators order, so combo indices line up with
		// _opPanelTypes.
		_opCombo.setModel(new RmaListModel(false, _operators));
		_opCombo.setMaximumRowCount(_operators.length);

		// Made final so the listener below can capture it, and the cast requires _cardPanel to use
		// a CardLayout.
		final CardLayout cl = (CardLayout) _cardPanel.getLayout();
		_constDataPanel = new ConstantOrDataSetPanel();
		_dataListPanel = new DataSetListPanel();
		_dataListPanelTS = new DataSetListPanelTS();
		_exponentPanel = new SingleFieldPanel();
		_exponentPanel.setLabelText("Power:", 'P');

		_cardPanel.add(SINGLE_OR_DATASET, _constDataPanel);
		_cardPanel.add(MULTIPLE_SELECTION, _dataListPanel);
		_cardPanel.add(MULTIPLE_SELECTION_TS, _dataListPanelTS);
		_cardPanel.add(EXPONENTIATION, _exponentPanel);

		// Clearing the selection before the listener is attached lets the later
		// setSelectedIndex(0) count as a change, which fires the listener once to show the first
		// card and refresh the compute button. The listener indexes _opPanelTypes directly, so the
		// selection must not drop to -1 while it is registered.
		_opCombo.setSelectedIndex(-1);

		_opCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int idx = _opCombo.getSelectedIndex();
				cl.show(_cardPanel, _opPanelTypes[idx]);
				setComputeButtonEnabled(isComputable());
			}
		});
		_opCombo.setSelectedIndex(0);
	}



	// Panel for Exponentiation
	public class SingleFieldPanel extends MathPanel.MathCardListPanel {
		/**
		 * Text field for the power. An empty field makes the card not computable.
		 */
		private RmaJDecimalField _constantTxt;
		private JLabel _constantLabel;

		public SingleFieldPanel() {
			super();
			buildPanel();
		}

		/**
		 * Lays out the label and field on row 0, a full width separator on row 1, and the
		 * inherited data set list panel filling row 2 and below.
		 */
		protected void buildPanel() {
			_constantLabel = new JLabel("Value:");
			_constantLabel.setDisplayedMnemonic('V');
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_constantLabel, gbc);

			_constantTxt = new RmaJDecimalField();
			_constantTxt.setColumns(10);
			_constantLabel.setLabelFor(_constantTxt);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			// Widens the field by 100 pixels beyond its ten column preferred width.
			gbc.ipadx = 100;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_constantTxt, gbc);
			JSeparator sep = new JSeparator();
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(5, 0, 0, 0);
			add(sep, gbc);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 3;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridheight = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_dataSetListPanel, gbc);

			ComputeKeyListener kl = new ComputeKeyListener();
			_constantTxt.addKeyListener(kl);
		}

		/**
		 * A null text blanks the label, and a zero mnemonic leaves the current mnemonic as it is.
		 * For example, buildPanel() calls setLabelText("Power:", 'P') to replace "Value:" and 'V'.
		 */
		public void setLabelText(String text, char mnemonic) {
			if (text == null) {
				_constantLabel.setText("");
			} else {
				_constantLabel.setText(text);
			}
			if (mnemonic != 0) {
				_constantLabel.setDisplayedMnemonic(mnemonic);
			}
		}

		/**
		 * Showing the card clears the field so each visit starts empty. The result of
		 * isComputable() is thrown away and the call only refreshes the status line.
		 */
		public void setVisible(boolean b) {
			if (b) {
				_constantTxt.setText("");
			}
			super.setVisible(b);
			_dataSetListPanel.setVisible(b);
			isComputable();
		}

		/**
		 * Checks only that some text was typed, not that it parses. The status message is built
		 * from the label, so it follows any setLabelText() change.
		 */
		public boolean isComputable() {
			boolean b = (_constantTxt.getText().length() != 0);
			if (!b) {
				setStatusLineText("No ", _constantLabel, " entered.");
			} else {
				clearStatusLineText();
			}
			return b;
		}

		/**
		 * When the field's value comes back as negative infinity it is mapped to the sentinel
		 * -3.4028234663852886E+38, and compute() returns false on that sentinel instead of
		 * computing.
		 */
		public double getConstant() {
			double value = _constantTxt.getValueUndefined();
			if (value == Double.NEGATIVE_INFINITY) {
				return -3.4028234663852886E+38;
			}
			return value;
		}
	}

	// Panel for add, subtract, multiply and divide
	public class ConstantOrDataSetPanel extends MathCardPanel implements ActionListener {
		/**
		 * The two radio buttons are grouped below, so only one of "Constant" and "Data Set" can be
		 * selected at a time.
		 */
		private RmaJRadioButton _constantRB;
		private RmaJRadioButton _dataSetRB;
		protected RmaJList _dataSetList;
		private RmaJDecimalField _constantTxt;

		public ConstantOrDataSetPanel() {
			super();
			buildPanel();
		}

		protected void buildPanel() {

			// Constant mode starts selected, so a freshly built card asks for a number.
			_constantRB = new RmaJRadioButton("Constant", true);
			_constantRB.setMnemonic('n');
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_constantRB, gbc);

			_constantTxt = new RmaJDecimalField();
			_constantTxt.setColumns(10);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.ipadx = 100;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_constantTxt, gbc);

			_dataSetRB = new RmaJRadioButton("Data Set");
			_dataSetRB.setMnemonic('a');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_dataSetRB, gbc);

			// Fixes the list's preferred viewport height at 100 pixels whatever its contents are.
			_dataSetList = new RmaJList() {
				public Dimension getPreferredScrollableViewportSize() {
					Dimension d = super.getPreferredScrollableViewportSize();
					d.height = 100;
					return d;
				}
			};
			// Multiple selection lets data set mode run one compute pass per selected entry.
			_dataSetList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 2;
			gbc.weightx = 1.0;
			gbc.weighty = 1.5;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 5, 0, 5);
			add(new JScrollPane(_dataSetList), gbc);

			ButtonGroup bg = new ButtonGroup();
			bg.add(_constantRB);
			bg.add(_dataSetRB);
			_constantRB.addActionListener(this);
			_dataSetRB.addActionListener(this);

			ComputeKeyListener kl = new ComputeKeyListener();
			_constantTxt.addKeyListener(kl);

			// Every list selection change re-checks the card so the compute button follows the
			// selection.
			_dataSetList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					SimpleMathTab.this.setComputeButtonEnabled(isComputable());
				}
			});

		}

		/**
		 * doClick() on the constant button fires actionPerformed(), which re-enables the text
		 * field and puts the card back in constant mode each time it is shown.
		 */
		public void setVisible(boolean b) {
			if (b) {
				_constantTxt.setText("");
				_constantRB.doClick();
			}
			super.setVisible(b);
			isComputable();
		}

		/**
		 * The text field is usable only in constant mode. Both buttons then re-evaluate the
		 * compute button.
		 */
		public void actionPerformed(ActionEvent e) // radio buttons
		{
			Object obj = e.getSource();
			if (obj == _constantRB) {
				_constantTxt.setEnabled(true);
			} else if (obj == _dataSetRB) {
				_constantTxt.setEnabled(false);
			}
			SimpleMathTab.this.setComputeButtonEnabled(isComputable());
		}

		/**
		 * A null vector empties the list but leaves the radio button enabled states as they were.
		 * Otherwise the entries are copied in order, and a single PairedDataContainer anywhere
		 * disables data set mode: three time series plus one paired data set leaves only constant
		 * mode.
		 */
		public void setDataContainers(Vector containers) {
			if (containers == null) {
				_dataSetList.setModel(new DefaultListModel());
				return;
			}
			DefaultListModel newModel = new DefaultListModel();
			for (int i = 0; i < containers.size(); i++) {
				newModel.addElement(containers.get(i));
			}
			_dataSetList.setModel(newModel);

			// if there are paired data containers, we can't operate on them
			// and the data set radio button has to be disabled
			boolean enable = true;
			for (int i = 0; i < containers.size(); i++) {
				Object obj = containers.elementAt(i);
				if (obj instanceof PairedDataContainer) {
					enable = false;
					break;
				}
			}
			_dataSetRB.setEnabled(enable);
			_dataSetList.setEnabled(enable);
		}

		/**
		 * When neither button is selected, neither branch runs and the card counts as computable.
		 */
		public boolean isComputable() {
			boolean b = false;
			if (_constantRB.isSelected()) {
				b = (_constantTxt.getText().length() != 0);
				if (!b) {
					setStatusLineText("No ", _constantRB, " entered.");
					return false;
				}
			} else if (_dataSetRB.isSelected()) {
				b = (_dataSetList.getSelectedIndex() != -1);
				if (!b) {
					setStatusLineText("No DataSet Selected");
					return false;
				}
			}
			clearStatusLineText();
			return true;
		}

		public boolean isConstant() {
			return _constantRB.isSelected();
		}

		/**
		 * Outside constant mode the sentinel is always returned, the same value compute() treats
		 * as no constant.
		 */
		public double getConstant() {
			if (_constantRB.isSelected()) {
				double value = _constantTxt.getValueUndefined();
				if (value == Double.NEGATIVE_INFINITY) {
					return -3.4028234663852886E+38;
				}
				return value;
			} else {
				return -3.4028234663852886E+38;
			}
		}

		/**
		 * Returns the first selected list value only in data set mode and null otherwise.
		 * compute() moves this selection to one entry per pass before calling it.
		 */
		public DataContainer getSelectedDataContainer() {
			DataContainer dc;
			if (_dataSetRB.isSelected()) {
				dc = (DataContainer) _dataSetList.getSelectedValue();
				return dc;
			}
			return null;
		}

		public RmaJList getDataSetList() {
			return _dataSetList;
		}

		public int[] getSelectedIndices() {
			return _dataSetList.getSelectedIndices();
		}

		public void setSelectedIndices(int[] selected) {
			_dataSetList.setSelectedIndices(selected);
		}
		// Vector of selected data containers
		public Vector getSelectedDataSets(){
			Vector v = new Vector();
			int[] indicies; 
			if( _constantRB.isSelected() ) {
				indicies = _dataSetList.getSelectedIndices();
				if( indicies != null ) {
					for( int i = 0; i< indicies.length; i++ ){
						v.add(_dataSetList.getValueAt(indicies[i]));
					}
				}	
			} 
			if( v.size() == 0 ) {
				DataContainer dc = SimpleMathTab.this._parent.getSelectedDataSet();
				v.add(dc);
			}
			return v;
		}

		/**
		 * The dc argument is not read: the data set button and the list are enabled every time.
		 * SimpleMathTab.setSelectedDataContainer() calls this before setDataContainers(), so the
		 * paired data check there has the final say.
		 */
		public void setSelectedDataContainer(DataContainer dc) {
			boolean enabled = true;
			_dataSetRB.setEnabled(enabled);
			_dataSetList.setEnabled(enabled);
			if( !enabled && _dataSetRB.isSelected() ) {
				_constantRB.doClick();
			}
		}

	}

	public boolean compute() {
		DataContainer outputDc = null;
		HecMath mathGuy = null;
		HecMath outputMath = null;
		RmaJList panelDataList = null;
		int[] selection = null;
		String op = (String) _opCombo.getSelectedItem();
		int idx = _opCombo.getSelectedIndex();
		// The visible card decides whose list selection drives the loop.
		if( _opPanelTypes[idx].equals(SINGLE_OR_DATASET) ) {
			panelDataList = _constDataPanel.getDataSetList();
			selection = _constDataPanel.getSelectedIndices();
		} else if( _opPanelTypes[idx].equals(MULTIPLE_SELECTION) ) {
			panelDataList = _dataListPanel.getDataSetList();
			selection = _dataListPanel.getSelectedIndices();
		} else if( _opPanelTypes[idx].equals(MULTIPLE_SELECTION_TS ) ) {
			panelDataList = _dataListPanelTS.getDataSetList();
			selection = _dataListPanelTS.getSelectedIndices();
		} else if( _opPanelTypes[idx].equals(EXPONENTIATION ) ) {
			panelDataList = _exponentPanel.getDataSetList();
			selection = _exponentPanel.getSelectedIndices();
		} else {
			panelDataList = _dataListPanel.getDataSetList();
		}
		boolean selectionFromList = false;
		int selectedNumber;
		// With no list selection the loop runs once, on the parent's currently selected index.
		if (selection != null && selection.length > 0) {
			selectedNumber = selection.length;
			selectionFromList = true;
		} else {
			selectedNumber = 1;
			selection = new int[1];
			selection[0] = _parent.getSelectedIndex();
		}
		for (int j = 0; j < selectedNumber; j++) {
			if (selectionFromList) {
				// select the data set to compute
				// if "SingleOrDataSet" panel. the selected one can either be used as a constant
				// (selected DataSet) or it is part of the list of data to operate on
				if( !_opPanelTypes[idx].equals(SINGLE_OR_DATASET) || _constDataPanel.isConstant() ) {
					// In constant mode, or for the other panels, each selected entry becomes the
					// parent's selection and is the operand. In data-set mode only the panel list
					// selection moves.
					_parent.setSelectedIndex(selection[j]);
				} else {
					panelDataList.setSelectedIndex(selection[j]);
				}
			}
			// The first operand is always the parent's selected data set. Storing a result moves
			// the parent's selection to selection[j], so in data set mode later passes read
			// whatever entry the previous pass selected.
			DataContainer dc = _parent.getSelectedDataSet();
			// The operand type picks the math object and a fresh output container of the same
			// kind. If the first operand is neither type, mathGuy stays null and compute() returns
			// false.
			if (dc instanceof TimeSeriesContainer) {
				mathGuy = _tsmath;
				outputDc = new TimeSeriesContainer();
			} else if (dc instanceof PairedDataContainer) {
				mathGuy = _pdmath;
				outputDc = new PairedDataContainer();
				
				// An IllegalStateException from the curve lookup ends compute() with false before
				// anything is computed on this pass.
				int curve;
				try{
					curve = getSelectedPairedDataCurve();
					
				}catch(IllegalStateException ise){
					return false;
				}
				try{
					// A failure to set the curve is reported in a dialog, but the pass continues
					// with the math object's existing curve.
					_pdmath.setCurve(curve);
				} catch(HecMathException hme){
					System.out.println("compute: error setting PairedDataCurve " + hme);
					JOptionPane.showMessageDialog(this, hme.toString(), "Error setting PairedData Curve", JOptionPane.ERROR_MESSAGE);
				}
			}
			if (mathGuy == null) {
				return false;
			}
			try {
				// A load failure ends the whole loop, and results stored on earlier passes stay in
				// the parent.
				mathGuy.setData(dc);
			} catch (HecMathException e) {
				System.out.println("compute: Exception : " + e);
				JOptionPane.showMessageDialog(this, e.toString(), "Error during compute", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			try {
				outputMath = null;
				if( ADD.equals(op)) {
					// In constant mode with selection {0, 3} and constant 2, entries 0 and 3 each
					// have 2 added and are replaced in place.
					if( _constDataPanel.isConstant()) {
						double constant = _constDataPanel.getConstant();
						// The sentinel means the constant field gave no usable value, so compute()
						// stops before storing anything for this pass.
						if( constant == -3.4028234663852886E+38)
							return false;
      			outputMath = mathGuy.add(constant);						
					}
					else { // Add selected to others
						// The second operand is the panel list entry that was selected for this
						// pass.
						HecMath tmpMath = HecMath.createInstance(_constDataPanel.getSelectedDataContainer());
						// Only add and subtract check units. If the user declines, outputMath
						// stays null and nothing is stored for this pass.
						if( unitsOk(mathGuy,tmpMath) )
							outputMath = mathGuy.add(tmpMath);
					}
				}
				else if( SUBTRACT.equals(op)) {
					if( _constDataPanel.isConstant()) {
						double constant = _constDataPanel.getConstant();
						if( constant == -3.4028234663852886E+38)
							return false;
      				outputMath = mathGuy.subtract(constant);
      			}
					else { // Subtract selected from others
						HecMath tmpMath = HecMath.createInstance(_constDataPanel.getSelectedDataContainer());
						if( unitsOk(mathGuy,tmpMath) ) 
							outputMath = mathGuy.subtract(tmpMath);  
					}						
				}
				else if( MULTIPLY.equals(op)) {
					if( _constDataPanel.isConstant()) {
						double constant = _constDataPanel.getConstant();
						if( constant == -3.4028234663852886E+38)
							return false;
						outputMath = mathGuy.multiply(constant);
					}
					else { // Multiply others by selected
						HecMath tmpMath = HecMath.createInstance(_constDataPanel.getSelectedDataContainer());
						// Unlike add and subtract, multiply and divide run without a units check.
						outputMath = mathGuy.multiply(tmpMath); 
					}						
				}
				else if( DIVIDE.equals(op)) {
					if( _constDataPanel.isConstant()) {
						double constant = _constDataPanel.getConstant();
						if( constant == -3.4028234663852886E+38)
							return false;
						outputMath = mathGuy.divide(constant);
					}
					else{ // Divide others by selected
						HecMath tmpMath = HecMath.createInstance(_constDataPanel.getSelectedDataContainer());
						outputMath = mathGuy.divide(tmpMath); 
					}						
				}
				else if( EXPONENTIATION.equals(op)) {
					double constant = _exponentPanel.getConstant();
					if( constant == -3.4028234663852886E+38)
						return false;
					outputMath = mathGuy.exponentiation(constant);              		
				}
				else if( ABSOLUTE_VALUE.equals(op)) {
					outputMath = mathGuy.abs();
				}
				else if( SQUARE_ROOT.equals(op)) {
					outputMath = mathGuy.sqrt();                			
				}
				else if( LOG.equals(op)) {
					outputMath = mathGuy.log();
				}
				else if( LOG10.equals(op)) {
					outputMath = mathGuy.log10();
				}
				else if( SIN.equals(op)) {
					outputMath = mathGuy.sin();
				}
				else if( COS.equals(op)) {
					outputMath = mathGuy.cos();
				}
				else if( TAN.equals(op)) {
					outputMath = mathGuy.tan();
				}
				else if( INVERSE.equals(op)) {
					outputMath = mathGuy.inverse();
				}
				else if( ACCUMULATION.equals(op)) {
					// These three operators call the time series math object directly. They are
					// offered only with the time series list card.
					outputMath = _tsmath.accumulation();
				}
				else if( SUCCESSIVE_DIFFERENCES.equals(op)) {
					outputMath = _tsmath.successiveDifferences();
				}
				else if( TIME_DERIVATIVE.equals(op)) {
					outputMath = _tsmath.timeDerivative();
				}
				// outputMath is null when the user declined a units mismatch, and then this pass
				// stores nothing.
				if (outputMath != null) {
					// transfer to output container
					outputMath.getData(outputDc);
					// store in parent's list
					_parent.setSelectedIndex(selection[j]);
					_parent.updateSelectedDataSet(outputDc);
				}
			} catch (Exception e) {
				System.out.println("compute: Exception " + e);
				JOptionPane.showMessageDialog(this, e.toString(), "Compute Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		// Only the last pass decides the return value: if it stored nothing, false is returned
		// even when earlier passes did store results. On success the card's list selection is
		// restored to the computed indices.
		if (outputMath != null) {
			setSelectedIndices(selection);
			return true;
		}
		return false;
	}
	/**
	 * Dispatches on the current card by reference, which is valid because _opPanelTypes holds the
	 * same String constants.
	 */
	public Vector getSelectedDataSets(){
		int idx = _opCombo.getSelectedIndex();
		if( _opPanelTypes[idx] == MULTIPLE_SELECTION ) {
			return _dataListPanel.getSelectedDataSets();
		} else if( _opPanelTypes[idx] == MULTIPLE_SELECTION_TS ) {
			return _dataListPanelTS.getSelectedDataSets();
		} else if( _opPanelTypes[idx] == SINGLE_OR_DATASET ) {
			return _constDataPanel.getSelectedDataSets();
		} else if( _opPanelTypes[idx] == EXPONENTIATION ) {
			return _exponentPanel.getSelectedDataSets();
		} else {
			return super.getSelectedDataSets();
		}
	}
	/**
	 * Falls back to the inherited selection when the current card's list has nothing selected.
	 */
	public int[] getSelectedIndices(){
		int[] selected = null;
		int idx = _opCombo.getSelectedIndex();
		if( _opPanelTypes[idx] == MULTIPLE_SELECTION ) {
			selected =  _dataListPanel.getSelectedIndices();
		} else if( _opPanelTypes[idx] == MULTIPLE_SELECTION_TS ) {
			selected = _dataListPanelTS.getSelectedIndices();
		} else if( _opPanelTypes[idx] == SINGLE_OR_DATASET ) {
			selected = _constDataPanel.getSelectedIndices();
		} else if( _opPanelTypes[idx] == EXPONENTIATION ) {
			selected = _exponentPanel.getSelectedIndices();
		}
		if( selected != null && selected.length > 0 ) {
			return selected;
		}
		return super.getSelectedIndices();
	}
	/**
	 * A null or empty array is ignored, so the current selection is kept.
	 */
	public void setSelectedIndices(int[] selected){
		int idx = _opCombo.getSelectedIndex();
		if( selected == null || selected.length <= 0 ) {
			return;
		}
		if( _opPanelTypes[idx] == MULTIPLE_SELECTION ) {
			_dataListPanel.setSelectedIndices(selected);
		} else if( _opPanelTypes[idx] == MULTIPLE_SELECTION_TS ) {
			_dataListPanelTS.setSelectedIndices(selected);
		} else if( _opPanelTypes[idx] == SINGLE_OR_DATASET ) {
			_constDataPanel.setSelectedIndices(selected);
		} else if( _opPanelTypes[idx] == EXPONENTIATION ) {
			_exponentPanel.setSelectedIndices(selected);
		}
	}

	/**
	 * Identical unit text, trimmed and ignoring case, passes silently. Otherwise both standard
	 * units are resolved through the alias table and compared. If either cannot be resolved, or
	 * they differ, the user chooses whether to compute anyway, and that answer is the result.
	 */
	private boolean unitsOk(HecMath math1, HecMath math2) {
		try {
			String units1 = math1.getUnits().trim();
			String units2 = math2.getUnits().trim();
			if (units1.equalsIgnoreCase(units2)) {
				return true;
			}
			// See if units have different text, equivalent unit systems
			int opt;
			units1 = Units.getUnitsForAlias(math1.getStandardUnits());
			units2 = Units.getUnitsForAlias(math2.getStandardUnits());
			// Gets here when an alias lookup gave null. Blank unit names are shown as "<no units>"
			// in the prompt.
			if (units1 == null || units2 == null) {
				String msg = "Problem determining standard units for data sets. \nUnits name for first data set is: ";
				units1 = math1.getUnits();
				if (units1 == null || units1.length() < 1)
					units1 = "<no units>";
				units2 = math2.getUnits();
				if (units2 == null || units2.length() < 1)
					units2 = "<no units>";
				msg += units1 + "\nUnits name for second data set is: " + units2 + "\n\n Compute anyway?";
				opt = JOptionPane.showConfirmDialog(this, msg, "Units Mismatch", JOptionPane.YES_NO_OPTION);
				return opt == JOptionPane.YES_OPTION;
			}
			// Different unit text that resolves to the same standard units passes without asking.
			if (units1.equals(units2)) {
				return true;
			}
			opt = JOptionPane.showConfirmDialog(this, "Units don't match. Selected DataSet's units are in " + units1 + " and other DataSet's units are in " + units2 + "\n Compute anyway?", "Units Mismatch", JOptionPane.YES_NO_OPTION);
			return opt == JOptionPane.YES_OPTION;
		} catch (Exception e) {
			String units1 = null;
			String units2 = null;
			try {
				units1 = math1.getUnits();
			} catch (Exception e2) {
			}
			if (units1 == null || units1.length() < 1)
				units1 = "<no units>";
			try {
				units2 = math2.getUnits();
			} catch (Exception e2) {
			}
			if (units2 == null || units2.length() < 1)
				units2 = "<no units>";
			String msg = "Problem determining standard units for data sets. \nUnits name for first data set is: " + units1 + "\nUnits name for second data set is: " + units2;
			JOptionPane.showMessageDialog(this, msg, "Compute Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * The paired data curve menu is rebuilt first and the cards' data set controls are re-enabled.
	 * A null dc, or no list stored by setDataContainers(), empties all three card lists.
	 */
	public void setSelectedDataContainer(DataContainer dc ) {
		buildPairedDataMenu(dc);
		_constDataPanel.setSelectedDataContainer(dc);
		_dataListPanel.setSelectedDataContainer(dc);
		_dataListPanelTS.setSelectedDataContainer(dc);
		if( dc == null ) {
			_constDataPanel.setDataContainers(null);
			_dataListPanel.setDataContainers(null);
			_dataListPanelTS.setDataContainers(null);
			return;
		}
		if( _dataContainers == null ) {
			_constDataPanel.setDataContainers(null);
			_dataListPanel.setDataContainers(null);
			_dataListPanelTS.setDataContainers(null);
			return;
		}
	 	Vector v = new Vector();
	 	for( int i = 0; i < _dataContainers.size(); i++ ) {
	 		Object obj = _dataContainers.get(i);
			// An entry is kept when dc is an instance of the entry's runtime class. A
			// TimeSeriesContainer dc keeps TimeSeriesContainer entries and drops paired ones, so a
			// paired dc gives an all paired list and the constant card falls back to constant mode
			// only.
			if (obj.getClass().isInstance(dc)) {
	 			v.add(obj);
	 		} 
	 	}
		_constDataPanel.setDataContainers(v);
		_dataListPanel.setDataContainers(v);
		_dataListPanelTS.setDataContainers(v);
	}	
	
	/**
	 * The curve label and combo are shown only for paired data, and the combo is disabled when
	 * there are no y ordinates.
	 */
	protected void buildPairedDataMenu(DataContainer dc){
		boolean visible = (dc instanceof PairedDataContainer );
		_pairedDataCurveCombo.setVisible(visible);
		_pairedDataCurveLabel.setVisible(visible);
		PairedDataContainer pdc = null;
		if( visible ){
			pdc = (PairedDataContainer) dc;
			_pairedDataCurveCombo.setEnabled(pdc != null && pdc.yOrdinates != null);
			if(pdc != null && pdc.yOrdinates != null)
			{
				RmaListModel model = new RmaListModel(false);
				model.addElement(pdc.xparameter);
				// A single curve adds the one y parameter. Otherwise each y ordinate row adds its
				// label when labels are used and present, or the y parameter followed by a one
				// based number.
				if(pdc.numberCurves == 1){
					model.addElement(pdc.yparameter);
				} else {
					for (int i = 0; i < pdc.yOrdinates.length; i++){
						if( pdc.labelsUsed && pdc.labels != null && pdc.labels[i] != null ) {
							model.addElement(pdc.labels[i]);
						}else {
							model.addElement(pdc.yparameter + "  " + String.valueOf(i+1));
						}
					}
				}
				// Exactly two entries, x and one curve, get "Both". More get "All y" and "All y
				// and x". For three curves the list is [x, c1, c2, c3, All y, All y and x].
				if(model.size() == 2){
					model.addElement("Both");
					
				} else {
					model.addElement("All y");
					model.addElement("All y and x");
				}
				
				RmaListModel currentModel = (RmaListModel)_pairedDataCurveCombo.getModel();
				// If the rebuilt list matches the current one item by item, the old model and the
				// user's choice are kept.
				if(model.size() == currentModel.size()){
					boolean same = true;
					for(int i = 0; i < model.size(); i++ ){
						if(!model.elementAt(i).equals(currentModel.elementAt(i))) {
							same = false;
							break;
						}
					}
					if(same) return;
				}
				
				_pairedDataCurveCombo.setModel(model);
				// A new list defaults to its last entry, "Both" or "All y and x".
				_pairedDataCurveCombo.setSelectedIndex(model.size()-1);
				_pairedDataCurveCombo.setEnabled(model.getSize() > 0);
			}
		}
	}

	/**
	 * Maps the combo choice to the curve number passed to setCurve(). A disabled combo gives -100,
	 * "All y" gives -1, "Both" and "All y and x" both give -3, and the x parameter at index 0
	 * gives -2. A curve at combo index k gives k - 1, so index 2 gives curve 1.
	 */
	public int getSelectedPairedDataCurve() throws IllegalStateException {
		if(!_pairedDataCurveCombo.isEnabled())
			return -100;
		String item = (String)_pairedDataCurveCombo.getSelectedItem();
		if("All y".equals(item))
			return -1;
		if("Both".equals(item))
			return -3;
		if("All y and x".equals(item)) 
			return -3;
		int curveNumber = _pairedDataCurveCombo.getSelectedIndex() - 1;  // 0 is the x parameter
		if (curveNumber < 0) 
			return -2;
		return curveNumber;
    }

	/**
	 * The list is kept for later filtering in setSelectedDataContainer(), while the exponent card
	 * gets the full, unfiltered list right away.
	 */
	public void setDataContainers(Vector dcList) {
		_dataContainers = dcList;
		_exponentPanel.setDataContainers(dcList);
	}

	public String getTabName() {
		return "Arithmetic";
	}
}
