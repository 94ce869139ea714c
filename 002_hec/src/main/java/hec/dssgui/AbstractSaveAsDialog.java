/*
 * A dialog where the user edits a DSS pathname, either as one full string or as six separate parts
 * A to F, picks a target file and then accepts or cancels. The constructor builds nothing, so a
 * subclass must call setup() first: it creates the fields and the observer, then build() stacks
 * four panels in the content pane's gridbag rows and hooks up the listeners. _path is the shared
 * model. Leaving any field writes its text into _path, and setText() then redraws every field from
 * _path. OK settles the pathname, notifies observers and hides the dialog only if the subclass's
 * saveData() succeeds; subclasses also supply the file list, default file name and browse action.
 */
package hec.dssgui;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.util.Observer;
import java.util.Vector;

public abstract class AbstractSaveAsDialog extends javax.swing.JDialog {
	//------------------------------------------------------------------------
	//-- GUI COMPONENT DECLARATIONS
	//------------------------------------------------------------------------
	protected javax.swing.JPanel pathnamePanel;
	protected javax.swing.JPanel filePanel;
	protected javax.swing.JLabel pathnameLabel;
	protected javax.swing.JTextField pathnameTextField;
	protected javax.swing.JPanel partsPanel;
	protected javax.swing.JLabel labelA;
	protected javax.swing.JTextField APartTextField;
	protected javax.swing.JLabel labelB;
	protected javax.swing.JTextField BPartTextField;
	protected javax.swing.JLabel labelC;
	protected javax.swing.JTextField CPartTextField;
	protected javax.swing.JLabel labelD;
	protected javax.swing.JTextField DPartTextField;
	protected javax.swing.JLabel labelE;
	protected javax.swing.JTextField EPartTextField;
	protected javax.swing.JLabel labelF;
	protected javax.swing.JTextField FPartTextField;
	protected javax.swing.JPanel buttonPanel;
	protected rma.swing.ButtonCmdPanel _cmdPanel;
	protected rma.swing.RmaJComboBox _fileComboBox;
	protected rma.swing.RmaJCheckBox storeAsDoubles;
	//------------------------------------------------------------------------
	//-- VARIABLE DECLARATIONS
	//------------------------------------------------------------------------
	protected hec.io.DataContainer _dataContainer = null;
	/**
	 * The pathname being edited, shared by every handler. Only setPathname assigns it, so
	 * setPathname must run before getPathname, setText or OK; otherwise these dereference null.
	 */
	protected hec.heclib.dss.DSSPathname _path;
	protected boolean _checkOverwrite = true;
	/**
	 * Set to true by Cancel or by closing the window, and reset to false by OK; canceled() reports
	 * it.
	 */
	protected boolean _canceled = false;
	protected java.awt.Frame _parent = null;
	/**
	 * Created in setup(). Before that it is null, so addObserver, removeObserver and done do
	 * nothing, and OK and Cancel notify no one.
	 */
	protected ObservableClass _observer;
	/**
	 * Each build step takes its row from here and advances it. Pathname takes row 0 (next 1),
	 * parts take rows 1 and 2 (next 3), file takes row 3 (next 4) and buttons take row 4 (next 5).
	 */
	protected int _gridy = 0; //next free row in the content pane's gridbag layout
	/**
	 * Makes addNotify apply its inset adjustment only once per dialog, even if the native peer is
	 * created again.
	 */
	boolean fComponentsAdjusted = false;


	//------------------------------------------------------------------------
	//-- CONSTRUCTORS
	//------------------------------------------------------------------------


	public AbstractSaveAsDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * Sets the pathname in the dialog
	 * @param pathname
	 */
	public void setPathname(String pathname) {
		// Replaces any earlier path object, so edits not yet read through getPathname are lost.
		// setText needs setup() to have created the text fields.
		_path = new hec.heclib.dss.DSSPathname(pathname);
		setText();
	}

	public void showOptions(boolean showDoubles, boolean showSelectFiles) {
		// The null checks let this run before setup() or buildFilePanel has created these
		// components; in that case it does nothing.
		if (storeAsDoubles != null)
			storeAsDoubles.setVisible(showDoubles);
		if (filePanel != null)
			filePanel.setVisible(showSelectFiles);
	}


	//----------------------------------------------------------------------
	// INITIALIZATION
	//----------------------------------------------------------------------
	protected void setup() {
		// Must exist before any caller adds observers; replacing it here would drop any observers
		// already added.
		_observer = new ObservableClass();
		setTitle("Save As");
		getContentPane().setLayout(new java.awt.GridBagLayout());

		{
			// Client-area size; addNotify later grows the window by its frame insets to keep this
			// area.
			setSize(600, 230);
		}

		setBackground(new java.awt.Color(-3355444));

		// The text fields are created here, before build(), because the build and listener steps
		// add to them and expect them to be non-null.
		pathnameTextField = new javax.swing.JTextField();
		APartTextField = new javax.swing.JTextField();
		BPartTextField = new javax.swing.JTextField();
		CPartTextField = new javax.swing.JTextField();
		DPartTextField = new javax.swing.JTextField();
		EPartTextField = new javax.swing.JTextField();
		FPartTextField = new javax.swing.JTextField();
		storeAsDoubles = new rma.swing.RmaJCheckBox("Save as Double Precision");
		// Stays hidden unless showOptions(true, ...) is called.
		storeAsDoubles.setVisible(false);
		build();

	}

	/**
	 * The order matters: each build step takes the next content-pane row from _gridy, and
	 * registerListeners needs all text fields in place.
	 */
	protected void build() {
		buildPathnamePanel();
		buildPartsPanel();
		buildFilePanel();
		buildButtonPanel();
		registerListeners();

		setLocation(50, 50);

	}

	protected void buildPathnamePanel() {
		pathnamePanel = new javax.swing.JPanel();
		pathnamePanel.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		// Uses the current row and then advances _gridy so the next panel goes below.
		gbc.gridy = _gridy++;
		gbc.weightx = 1.0;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.insets = new java.awt.Insets(8, 0, 0, 0);
		getContentPane().add(pathnamePanel, gbc);

		pathnameLabel = new javax.swing.JLabel("Pathname: ");
		// Together with setLabelFor below, the mnemonic moves focus to the pathname field.
		pathnameLabel.setDisplayedMnemonic('P');
		pathnameLabel.setFont(ListSelection._dialogBold12);
		pathnameLabel.setForeground(new java.awt.Color(0));
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets(14, 15, 0, 0);
		gbc.ipadx = 8;
		gbc.ipady = 9;
		pathnamePanel.add(pathnameLabel, gbc);

		pathnameTextField.setFont(ListSelection._dialogPlain12);
		pathnameTextField.setForeground(new java.awt.Color(0));
		pathnameTextField.setMargin(new java.awt.Insets(0, 2, 0, 0));
		pathnameLabel.setLabelFor(pathnameTextField);
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 7;
		gbc.weightx = 1.0;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.insets = new java.awt.Insets(10, 6, 0, 10);
		gbc.ipadx = 80;
		gbc.ipady = 5;
		pathnamePanel.add(pathnameTextField, gbc);

	}

	protected void buildPartsPanel() {
		partsPanel = new javax.swing.JPanel();
		partsPanel.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		// The parts panel spans two content-pane rows, so _gridy moves forward by gridheight, not
		// by one.
		gbc.gridy = _gridy;
		gbc.gridheight = 2;
		_gridy += gbc.gridheight;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		getContentPane().add(partsPanel, gbc);

		// Parts are in two rows of label/field pairs: A, B, C on row 0 and D, E, F on row 1, in
		// columns 0/1, 3/4 and 5/6.
		labelA = new javax.swing.JLabel("A:");
		labelA.setFont(ListSelection._dialogBold12);
		labelA.setForeground(new java.awt.Color(0));
		labelA.setDisplayedMnemonic('A');
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets(0, 12, 0, 0);
		partsPanel.add(labelA, gbc);

		APartTextField.setFont(ListSelection._dialogPlain12);
		APartTextField.setForeground(new java.awt.Color(0));
		APartTextField.setMargin(new java.awt.Insets(0, 2, 0, 0));
		labelA.setLabelFor(APartTextField);
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.insets = new java.awt.Insets(0, 5, 0, 0);
		gbc.ipadx = 50;
		gbc.ipady = 5;
		partsPanel.add(APartTextField, gbc);

		labelB = new javax.swing.JLabel("B:");
		labelB.setFont(ListSelection._dialogBold12);
		labelB.setForeground(new java.awt.Color(0));
		labelB.setDisplayedMnemonic('B');
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets(0, 20, 0, 0);
		partsPanel.add(labelB, gbc);

		BPartTextField.setFont(ListSelection._dialogPlain12);
		BPartTextField.setForeground(new java.awt.Color(0));
		BPartTextField.setMargin(new java.awt.Insets(0, 2, 0, 0));
		labelB.setLabelFor(BPartTextField);
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.insets = new java.awt.Insets(0, 5, 0, 0);
		gbc.ipadx = 50;
		gbc.ipady = 5;
		partsPanel.add(BPartTextField, gbc);

		labelC = new javax.swing.JLabel("C:");
		labelC.setFont(ListSelection._dialogBold12);
		labelC.setForeground(new java.awt.Color(0));
		labelC.setDisplayedMnemonic('C');
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 5;
		gbc.gridy = 0;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets(0, 20, 0, 0);
		partsPanel.add(labelC, gbc);

		CPartTextField.setFont(ListSelection._dialogPlain12);
		CPartTextField.setForeground(new java.awt.Color(0));
		CPartTextField.setMargin(new java.awt.Insets(0, 2, 0, 0));
		labelC.setLabelFor(CPartTextField);
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 6;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.insets = new java.awt.Insets(0, 5, 0, 10);
		gbc.ipadx = 50;
		gbc.ipady = 5;
		partsPanel.add(CPartTextField, gbc);

		labelD = new javax.swing.JLabel("D:");
		labelD.setFont(ListSelection._dialogBold12);
		labelD.setForeground(new java.awt.Color(0));
		labelD.setDisplayedMnemonic('D');
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets(12, 12, 0, 0);
		partsPanel.add(labelD, gbc);

		DPartTextField.setFont(ListSelection._dialogPlain12);
		DPartTextField.setForeground(new java.awt.Color(0));
		DPartTextField.setMargin(new java.awt.Insets(0, 2, 0, 0));
		labelD.setLabelFor(DPartTextField);
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.insets = new java.awt.Insets(12, 5, 0, 0);
		gbc.ipadx = 50;
		gbc.ipady = 5;
		partsPanel.add(DPartTextField, gbc);

		labelE = new javax.swing.JLabel("E:");
		labelE.setFont(ListSelection._dialogBold12);
		labelE.setForeground(new java.awt.Color(0));
		labelE.setDisplayedMnemonic('E');
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets(12, 20, 0, 0);
		partsPanel.add(labelE, gbc);

		EPartTextField.setFont(ListSelection._dialogPlain12);
		EPartTextField.setForeground(new java.awt.Color(0));
		EPartTextField.setMargin(new java.awt.Insets(0, 2, 0, 0));
		labelE.setLabelFor(EPartTextField);
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.insets = new java.awt.Insets(12, 5, 0, 0);
		gbc.ipadx = 50;
		gbc.ipady = 5;
		partsPanel.add(EPartTextField, gbc);

		labelF = new javax.swing.JLabel("F:");
		labelF.setFont(ListSelection._dialogBold12);
		labelF.setForeground(new java.awt.Color(0));
		labelF.setDisplayedMnemonic('F');
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 5;
		gbc.gridy = 1;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets(12, 20, 0, 0);
		partsPanel.add(labelF, gbc);

		FPartTextField.setFont(ListSelection._dialogPlain12);
		FPartTextField.setForeground(new java.awt.Color(0));
		FPartTextField.setMargin(new java.awt.Insets(0, 2, 0, 0));
		labelF.setLabelFor(FPartTextField);
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 6;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.insets = new java.awt.Insets(12, 5, 0, 10);
		gbc.ipadx = 50;
		gbc.ipady = 5;
		partsPanel.add(FPartTextField, gbc);

	}

	/** Builds up the file select panel which consists of a label, a combobox of files,
	 *  and a browse button.
	 */
	protected void buildFilePanel() {

		filePanel = new javax.swing.JPanel();
		filePanel.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = _gridy++;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		getContentPane().add(filePanel, gbc);

		javax.swing.JLabel label = new javax.swing.JLabel("Save to: ");
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.insets = new java.awt.Insets(5, 10, 4, 5);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		filePanel.add(label, gbc);

		// getFileList and getFileName are abstract and are called during setup(), so any subclass
		// state they read must be ready before the subclass calls setup().
		Vector files = getFileList();
		_fileComboBox = new rma.swing.RmaJComboBox(files);

		String filename = getFileName();
		// A null name leaves the combo box's default selection.
		if (filename != null)
			_fileComboBox.setSelectedItem(filename);
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.gridwidth = 2;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		filePanel.add(_fileComboBox, gbc);

		javax.swing.JButton openButton = new javax.swing.JButton("Browse");
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.insets = new java.awt.Insets(5, 10, 6, 10);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		filePanel.add(openButton, gbc);

		// Browsing is left to the subclass through openDssDialog.
		openButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				openDssDialog();
			}
		});


	}

	protected void buildButtonPanel() {
		buttonPanel = new javax.swing.JPanel(new java.awt.GridBagLayout());
		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = _gridy++;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.insets = new java.awt.Insets(0, 0, 10, 0);
		getContentPane().add(buttonPanel, gbc);

		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth =2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets(20, 20, 0, 0);
		buttonPanel.add(storeAsDoubles, gbc);

		// Both the checkbox and this command panel are placed in cell (0,0) of the button panel.
		_cmdPanel = new rma.swing.ButtonCmdPanel(12);
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.weightx = 1;
		gbc.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.insets = rma.swing.RmaInsets.insets(5, 5, 0, 5);
		buttonPanel.add(_cmdPanel, gbc);
		_cmdPanel.addCmdPanelListener(new rma.swing.ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(java.awt.event.ActionEvent e) {
				// The event ID selects the handler: 4 goes to Cancel and 8 goes to OK. Any other
				// ID is ignored.
				switch (e.getID()) {
				case 4:
					CancelButton_ActionPerformed(e);
					break;
				case 8:
					OKButton_ActionPerformed(e);
					break;
				}
			}
		});


	}

	/** hooks up listeners to UI elements */
	protected void registerListeners() {
		//listen to window events
		SymWindow aSymWindow = new SymWindow();
		// Closing the window is handled as a cancel through SymWindow.
		addWindowListener(aSymWindow);

		//______________________________________________
		// listen to textField focus lost events
		PartListener partListener = new PartListener();
		// One shared listener serves all seven fields. Edits are applied when a field loses focus,
		// not as each key is typed.
		pathnameTextField.addFocusListener(partListener);
		APartTextField.addFocusListener(partListener);
		BPartTextField.addFocusListener(partListener);
		CPartTextField.addFocusListener(partListener);
		DPartTextField.addFocusListener(partListener);
		EPartTextField.addFocusListener(partListener);
		FPartTextField.addFocusListener(partListener);

	}

	/**
	 * Sets a flag which determines whether to check for existing data when the OK
	 * button is pressed.
	 */
	public void setCheckOverwrite(boolean checkOverwrite) {
		// Only stored here. The flag is meant for the OK and save path, per the doc above.
		_checkOverwrite = checkOverwrite;
	}

	//------------------------------------------------
	// correct position of components after packing
	//------------------------------------------------
	public void addNotify() {
		// The size is read before super.addNotify(), when it is still the client size set in
		// setup().
		java.awt.Dimension d = getSize();
		super.addNotify();
		if (fComponentsAdjusted)
			return;
		//Adjust components according to the insets
		java.awt.Insets ins = getInsets();
		// Grows the window by its frame insets so the client area keeps its earlier size. For
		// example, 600x230 with insets of top 30 and 8 on the other sides becomes 616x268.
		setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
		java.awt.Component[] components = getContentPane().getComponents();
		// Moves each content-pane component down and right by the top and left insets.
		for (int i = 0; i < components.length; i++) {
			java.awt.Point p = components[i].getLocation();
			p.translate(ins.left, ins.top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	/**
	 * Hides the file browser portion of the dialog
	 */
	public void disableFileBrowser() {
		// Only the file panel is hidden. The smaller size then fits the pathname, parts and button
		// rows.
		filePanel.setVisible(false);
		setSize(500, 180);
	}




	/**
	 * disables the A:, B:, C:, D:, E:, or F: parts and
	 * changes their backgrounds to light gray.
	 * @param partLetter
	 */
	public void disablePart(String partLetter) {
		// Letters match ignoring case. Any other letter does nothing, and a null letter throws at
		// this call. Nothing in this class enables a part again.
		if (partLetter.equalsIgnoreCase("A")) {
			APartTextField.setEnabled(false);
			APartTextField.setBackground(Color.lightGray);
		} else if (partLetter.equalsIgnoreCase("B")) {
			BPartTextField.setEnabled(false);
			BPartTextField.setBackground(Color.lightGray);
		} else if (partLetter.equalsIgnoreCase("C")) {
			CPartTextField.setEnabled(false);
			CPartTextField.setBackground(Color.lightGray);
		} else if (partLetter.equalsIgnoreCase("D")) {
			DPartTextField.setEnabled(false);
			DPartTextField.setBackground(Color.lightGray);
		} else if (partLetter.equalsIgnoreCase("E")) {
			EPartTextField.setEnabled(false);
			EPartTextField.setBackground(Color.lightGray);
		} else if (partLetter.equalsIgnoreCase("F")) {
			FPartTextField.setEnabled(false);
			FPartTextField.setBackground(Color.lightGray);
		}
	}

	/**
	 * Sets the text of all the pathname textfields.
	 */
	protected void setText() {
		// Every field and tooltip is redrawn from _path, so text typed but not yet applied is
		// overwritten.
		pathnameTextField.setText(_path.pathname());
		APartTextField.setText(_path.aPart());
		BPartTextField.setText(_path.bPart());
		CPartTextField.setText(_path.cPart());
		DPartTextField.setText(_path.dPart());
		EPartTextField.setText(_path.ePart());
		FPartTextField.setText(_path.fPart());

		pathnameTextField.setToolTipText(_path.pathname());
		APartTextField.setToolTipText(_path.aPart());
		BPartTextField.setToolTipText(_path.bPart());
		CPartTextField.setToolTipText(_path.cPart());
		DPartTextField.setToolTipText(_path.dPart());
		EPartTextField.setToolTipText(_path.ePart());
		FPartTextField.setToolTipText(_path.fPart());

		// grey out the D and E parts in time series
		if( _path.isTimeSeries()) {
			// For a time-series path, D and E are disabled on every refresh. Repeated calls are
			// harmless.
			disablePart("D");
			disablePart("E");
		}

		// Lays the dialog out again after the field texts change.
		validate();
	}


	protected abstract void openDssDialog();
	
	// "OK" button action handler to save the data.
	public abstract boolean saveData();

	protected abstract String getFileName();


	protected abstract Vector getFileList();

	protected void pathnameTextField_ActionPerformed() {
		// With time-series data, D and E are kept when a full pathname is typed. For example, with
		// D 01JAN2000, typing a pathname whose D part is 02FEB2001 still leaves D at 01JAN2000. A
		// null container fails instanceof, so the typed pathname is applied as is.
		if (_dataContainer instanceof hec.io.TimeSeriesContainer){
			String d= _path.dPart();
			String e = _path.ePart();
			_path.setPathname(pathnameTextField.getText());
			_path.setDPart(d);
			_path.setEPart(e);
		} else{
			_path.setPathname(pathnameTextField.getText());
		}
		setText();
	}

	/** Part has been changed.
	 *  Change _path to reflect modified value
	 */
	protected void partTextField_ActionPerformed(Object object) {
		// Only the part whose field sent the event is applied. An unknown source just refreshes
		// the fields.
		if (object == APartTextField)
			_path.setAPart(APartTextField.getText());
		else if (object == BPartTextField)
			_path.setBPart(BPartTextField.getText());
		else if (object == CPartTextField)
			_path.setCPart(CPartTextField.getText());
		else if (object == DPartTextField) {
			_path.setDPart(DPartTextField.getText());
		} else if (object == EPartTextField)
			_path.setEPart(EPartTextField.getText());
		else if (object == FPartTextField)
			_path.setFPart(FPartTextField.getText());
		// Redraws all fields, including the full pathname, so it shows the new part.
		setText();
	}

	//---------------------------------------------------
	//-- getPathname METHODS
	//----------------------------------------------------
	/**
	 * return the pathname as currently specified on the dialog
	 */
	public hec.heclib.dss.DSSPathname getPathname() {
		// A changed full pathname is applied as a whole, as on leaving its field. Otherwise the
		// part fields are applied.
		if (!_path.pathname().equals(pathnameTextField.getText())) {
			// If both the full pathname and a part were edited without leaving the fields, the
			// full pathname wins. setText then overwrites the edited part.
			pathnameTextField_ActionPerformed();
			return _path;
		}
		// Only the parts that differ are written back. For example, if only the field for B
		// changed to X, then only setBPart("X") runs.
		if (!_path.aPart().equals(APartTextField.getText()))
			_path.setAPart(APartTextField.getText());
		if (!_path.bPart().equals(BPartTextField.getText()))
			_path.setBPart(BPartTextField.getText());
		if (!_path.cPart().equals(CPartTextField.getText()))
			_path.setCPart(CPartTextField.getText());
		if (!_path.dPart().equals(DPartTextField.getText()))
			_path.setDPart(DPartTextField.getText());
		if (!_path.ePart().equals(EPartTextField.getText()))
			_path.setEPart(EPartTextField.getText());
		if (!_path.fPart().equals(FPartTextField.getText()))
			_path.setFPart(FPartTextField.getText());
		// Redraws every field so the full pathname shows the combined parts.
		setText();

		return _path;
	}




	//----------------------------------------------------
	//--  OK BUTTON ACTIONPERFORMED
	//----------------------------------------------------
	/**
	 * OK button action.
	 * @param e
	 */
	protected void OKButton_ActionPerformed(java.awt.event.ActionEvent e) {
		// Called for its side effect, so the fields' text is in _path before observers or saveData
		// read it.
		getPathname();
		_canceled = false;

		//Notify observers that dialog is accepted
		java.awt.event.ActionEvent event = new java.awt.event.ActionEvent(this, 1001, "OK");
		if (_observer != null) {
			// Observers are notified before saving, so they get OK even if saveData then fails and
			// the dialog stays open.
			_observer.notifyObservers(event);
		}

		// attempt to save by calling implementor's saveData method
		if (!saveData())
			return;

		// Reached only when saveData returns true; otherwise the dialog stays visible for the user
		// to fix the input.
		setVisible(false);
	}


	protected void CancelButton_ActionPerformed(java.awt.event.ActionEvent e) {
		_canceled = true;
		// The dialog is hidden before observers are notified, so they see it already closed.
		setVisible(false);

		//Notify observers that dialog is canceled
		java.awt.event.ActionEvent event = new java.awt.event.ActionEvent(this, 1001, "Cancel");
		if (_observer != null) {
			_observer.notifyObservers(event);
		}
	}

	/**
	 * Has the dialog been dismissed by clicking the cancel button or closing its window?
	 * @return true if the dialog was cancelled.
	 */
	public boolean canceled() {
		return _canceled;
	}

	public void addObserver(Observer o) {
		if (_observer != null)
			_observer.addObserver(o);
	}

	public void removeObserver(Observer o) {
		if (_observer != null)
			_observer.deleteObserver(o);
	}

	public void done() {
		if (_observer != null)
			_observer.deleteObservers();
	}


	/**
	 *  Handle window state events for this frame.
	 */
	public class SymWindow extends java.awt.event.WindowAdapter {
		public void windowClosing(java.awt.event.WindowEvent event) {
			Object object = event.getSource();
			// Reacts only to this dialog closing, not to other windows that share the listener.
			if (object == AbstractSaveAsDialog.this)
				JFrame1_WindowClosing(event);
		}
	}

	/** close the window by hiding it */
	protected void JFrame1_WindowClosing(WindowEvent event) {
		// Closing the window counts as Cancel, so canceled() returns true.
		_canceled = true;
		// Unlike the Cancel button, closing the window does not notify observers.
		setVisible(false);
	}

	/** Common Action Handler for the various pathname text fields for this class. */
	public class PartListener implements java.awt.event.FocusListener {
		public void focusLost(java.awt.event.FocusEvent event) {
			Object object = event.getSource();
			// The full pathname field is applied as a whole. Any other source is treated as a
			// single part.
			if (object == pathnameTextField)
				pathnameTextField_ActionPerformed();
			else
				partTextField_ActionPerformed(object);
		}

		/**
		 * Nothing is needed when a field gains focus. Edits are applied only on focus loss.
		 */
		public void focusGained(java.awt.event.FocusEvent e) {

		}
	}


}
