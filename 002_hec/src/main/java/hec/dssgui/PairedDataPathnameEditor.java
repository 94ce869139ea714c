/*
 * A Swing panel that edits a paired-data DSS pathname two ways: as six separate parts, or as one
 * full pathname string. Both views are kept in step through one shared DSSPathname. setup builds
 * the parts grid, then the full pathname row, then attaches focus listeners. When a field loses
 * focus, focusLost routes its text into the model, and the full pathname field is rewritten from
 * it. The C part is split into an X field and a Y field, which are joined with a dash before being
 * stored.
 */
package hec.dssgui;

import hec.heclib.dss.DSSPathname;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * A widget for building 'C' part paired data pathnames
 * from the individual parts.
 */
public class PairedDataPathnameEditor extends JPanel implements FocusListener {

	
	/**
	 * Row holding the "Pathname:" label and the full pathname field. It is added to this panel
	 * after partsPanel, so it sits below the parts box.
	 */
	protected JPanel pathnamePanel;
	protected JLabel pathnameLabel;
	protected JTextField pathnameTextField;
	/**
	 * Titled box holding the six part subpanels. Its 2x3 GridLayout fills row by row, so A, B and
	 * C form the top row and D, E and F the bottom row.
	 */
	protected JPanel partsPanel;
	
	protected JPanel aPanel;
	protected JPanel bPanel;
	protected JPanel cPanel;
	protected JPanel dPanel;
	protected JPanel ePanel;
	protected JPanel fPanel;
	
	protected JLabel labelA;
	protected JTextField APartTextField;
	protected JLabel labelB;
	protected JTextField BPartTextField;
	protected JLabel labelC;
	/**
	 * X half of the C part. It is never stored alone: focusLost joins it with the Y half as "X-Y"
	 * before writing the C part.
	 */
	protected JTextField CPartTextFieldIndependent;
	/**
	 * Y half of the C part. It is refreshed from getPairedDataY whenever the C part or the full
	 * pathname changes.
	 */
	protected JTextField CPartTextFieldDependent;
	protected JLabel labelD;
	protected JTextField DPartTextField;
	protected JLabel labelE;
	protected JTextField EPartTextField;
	protected JLabel labelF;
	protected JTextField FPartTextField;
	
	/**
	 * The single model behind every field. Each edit is written into it, and the fields are then
	 * reloaded from it. getDSSPathname hands out this same instance.
	 */
	protected DSSPathname _dssPathname;
	
	
	/**
	 * Instantiates the PairedDataPathnameEditor
	 */
	public PairedDataPathnameEditor(DSSPathname pathname) {
		// The pathname is only stored here; setup never copies its parts into the text fields. The
		// fields therefore start blank until setPathname or a focus event fills them.
		_dssPathname = pathname;
		setup();
	}
	
	/**
	 * Instantiates the PairedDataPathnameEditor without building the components
	 */
	public PairedDataPathnameEditor() {
	}
	
	/**
	 * Order matters: registerListeners reads fields created by both builders, so it must run last.
	 * Each builder adds its panel with gridwidth REMAINDER, so every panel takes its own row, in
	 * call order.
	 */
	public void setup(){
		// The layout must be a GridBagLayout before the builders run. They cast getLayout() to
		// GridBagLayout, so any other layout here would throw ClassCastException.
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
	
		buildPartsPanel();
		buildPathnamePanel();
		
		registerListeners();
	}
	
	/**
	 * Build the parts panel.
	 */ 
	protected void buildPartsPanel() {
		
		partsPanel = new JPanel();
		// Six cells for the six subpanels. Adding more or fewer subpanels would change how
		// GridLayout wraps them.
		partsPanel.setLayout(new GridLayout(2,3));
		
		TitledBorder title = BorderFactory.createTitledBorder(new EtchedBorder(), "Pathname Parts");
		title.setTitleColor(Color.black);
		partsPanel.setBorder(title);
		
		GridBagConstraints constraints = new GridBagConstraints();
		// REMAINDER ends the row after partsPanel, so pathnamePanel, added next, goes underneath.
		// Together with weightx and fill, the box stretches across the panel's width.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)getLayout()).setConstraints(partsPanel, constraints);
		add(partsPanel);
		
		//
		//	PART A
		//
		aPanel = new JPanel();
		// Each part gets its own GridBagLayout subpanel. This keeps the label at its natural width
		// (fill NONE, no weight) while the text field takes the extra width (weightx 1.0,
		// HORIZONTAL).
		aPanel.setLayout(new GridBagLayout());
		partsPanel.add(aPanel);
				
		//	Part A Label
		labelA = new JLabel();
		labelA.setText("A:");
		labelA.setFont(new Font("Dialog", Font.PLAIN, 12));
		labelA.setForeground(new Color(0));		
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0,12,0,0);
		((GridBagLayout)aPanel.getLayout()).setConstraints(labelA, constraints);
		aPanel.add(labelA);
		
		//	Part A TextField
		APartTextField = new JTextField();
		APartTextField.setToolTipText("Group name");
		APartTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
		APartTextField.setForeground(new Color(0));
		APartTextField.setMargin(new Insets(0, 2, 0, 0));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0,5,0,10);
		// ipadx pads the field's minimum width, so an empty field still shows room to type. The C
		// fields omit it.
		constraints.ipadx = 50;
		constraints.ipady = 0;
		((GridBagLayout)aPanel.getLayout()).setConstraints(APartTextField, constraints);		
		aPanel.add(APartTextField);
		
		//
		//	PART B
		//
		bPanel = new JPanel();
		bPanel.setLayout(new GridBagLayout());
		partsPanel.add(bPanel);
				
		//	Part B Label
		labelB = new JLabel();
		labelB.setText("B:");
		labelB.setFont(new Font("Dialog", Font.PLAIN, 12));
		labelB.setForeground(new Color(0));		
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0,10,0,0);
		((GridBagLayout)bPanel.getLayout()).setConstraints(labelB, constraints);
		bPanel.add(labelB);
		
		//	Part B TextField
		BPartTextField = new JTextField();
		BPartTextField.setToolTipText("Location");
		BPartTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
		BPartTextField.setForeground(new Color(0));
		BPartTextField.setMargin(new Insets(0, 2, 0, 0));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0,5,0,10);
		constraints.ipadx = 50;
		constraints.ipady = 0;
		((GridBagLayout)bPanel.getLayout()).setConstraints(BPartTextField, constraints);		
		bPanel.add(BPartTextField);

		//
		//	PART C
		//
		cPanel = new JPanel();
		cPanel.setLayout(new GridBagLayout());
		partsPanel.add(cPanel);
				
		//	Part C Label
		labelC = new JLabel();
		labelC.setText("C:");
		labelC.setFont(new Font("Dialog", Font.PLAIN, 12));
		labelC.setForeground(new Color(0));	
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0,10,0,0);
		((GridBagLayout)cPanel.getLayout()).setConstraints(labelC, constraints);
		cPanel.add(labelC);
		
		//	Part C X TextField - Independent Value Field
		CPartTextFieldIndependent = new JTextField();
		CPartTextFieldIndependent.setToolTipText("X (independent) parameter");
		CPartTextFieldIndependent.setFont(new Font("Dialog", Font.PLAIN, 12));
		CPartTextFieldIndependent.setForeground(new Color(0));
		CPartTextFieldIndependent.setMargin(new Insets(0, 2, 0, 0));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// The two C fields both have weightx 1.0 and no ipadx, so they split the cell's spare
		// width equally. The dash label between them has no weight and stays narrow.
		constraints.insets = new Insets(0,5,0,0);
		constraints.ipady = 0;
		((GridBagLayout)cPanel.getLayout()).setConstraints(CPartTextFieldIndependent, constraints);		
		cPanel.add(CPartTextFieldIndependent);
		
		//	Part C - Label - Dash between parameters
		JLabel dash = new JLabel();
		dash.setText("-");
		dash.setFont(new Font("Dialog", Font.PLAIN, 12));
		dash.setForeground(new Color(0));	
		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0,3,0,0);
		((GridBagLayout)cPanel.getLayout()).setConstraints(dash, constraints);
		cPanel.add(dash);
		
		//	Part C Y TextField - Dependent Value Field
		CPartTextFieldDependent = new JTextField();
		CPartTextFieldDependent.setToolTipText("Y (dependent) parameter");
		CPartTextFieldDependent.setFont(new Font("Dialog", Font.PLAIN, 12));
		CPartTextFieldDependent.setForeground(new Color(0));
		CPartTextFieldDependent.setMargin(new Insets(0, 0, 0, 0));
		constraints = new GridBagConstraints();
		constraints.gridx = 3;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0,3,0,0);
		constraints.ipady = 0;
		((GridBagLayout)cPanel.getLayout()).setConstraints(CPartTextFieldDependent, constraints);		
		cPanel.add(CPartTextFieldDependent);

		
		//
		//	PART D
		//
		dPanel = new JPanel();
		dPanel.setLayout(new GridBagLayout());
		partsPanel.add(dPanel);
		
		//	Part D Label
		labelD = new JLabel();
		labelD.setText("D:");
		labelD.setFont(new Font("Dialog", Font.PLAIN, 12));
		labelD.setForeground(new Color(0));	
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		// The top inset of 6 on D, E and F spaces the second grid row away from the first. A, B
		// and C use 0.
		constraints.insets = new Insets(6,12,0,0);
		((GridBagLayout)dPanel.getLayout()).setConstraints(labelD, constraints);
		dPanel.add(labelD);
		
		//	Part D TextField
		DPartTextField = new JTextField();
		DPartTextField.setToolTipText("Other discriptor");
		DPartTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
		DPartTextField.setForeground(new Color(0));
		DPartTextField.setMargin(new Insets(0, 2, 0, 0));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(6,5,0,10);
		constraints.ipadx = 50;
		constraints.ipady = 0;
		((GridBagLayout)dPanel.getLayout()).setConstraints(DPartTextField, constraints);		
		dPanel.add(DPartTextField);
		
		//
		//	PART E
		//
		ePanel = new JPanel();
		ePanel.setLayout(new GridBagLayout());
		partsPanel.add(ePanel);
		
		//	Part E Label
		labelE = new JLabel();
		labelE.setText("E:");
		labelE.setFont(new Font("Dialog", Font.PLAIN, 12));
		labelE.setForeground(new Color(0));	
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(6,10,0,0);
		((GridBagLayout)ePanel.getLayout()).setConstraints(labelE, constraints);
		ePanel.add(labelE);
		
		//	Part E TextField
		EPartTextField = new JTextField();
		EPartTextField.setToolTipText("Date of data");
		EPartTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
		EPartTextField.setForeground(new Color(0));
		EPartTextField.setMargin(new Insets(0, 2, 0, 0));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(6,5,0,10);
		constraints.ipadx = 50;
		constraints.ipady = 0;
		((GridBagLayout)ePanel.getLayout()).setConstraints(EPartTextField, constraints);		
		ePanel.add(EPartTextField);
		
		//
		//	PART F
		//
		fPanel = new JPanel();
		fPanel.setLayout(new GridBagLayout());
		partsPanel.add(fPanel);
		
		//	Part F Label
		labelF = new JLabel();
		labelF.setText("F:");
		labelF.setFont(new Font("Dialog", Font.PLAIN, 12));
		labelF.setForeground(new Color(0));	
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(6,10,0,0);
		((GridBagLayout)fPanel.getLayout()).setConstraints(labelF, constraints);
		fPanel.add(labelF);
		
		//	Part F TextField
		FPartTextField = new JTextField();
		FPartTextField.setToolTipText("Version");
		FPartTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
		FPartTextField.setForeground(new Color(0));
		FPartTextField.setMargin(new Insets(0, 2, 0, 0));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(6,5,0,0);
		constraints.ipadx = 50;
		constraints.ipady = 0;
		((GridBagLayout)fPanel.getLayout()).setConstraints(FPartTextField, constraints);		
		fPanel.add(FPartTextField);

	}
	
	/**
	 * Build the pathname panel.
	 */ 
	protected void buildPathnamePanel() {
	
		pathnamePanel = new JPanel();
		pathnamePanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// The 20-pixel top inset separates the full pathname row from the titled parts box above
		// it.
		constraints.insets = new Insets(20,0,0,0);
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)getLayout()).setConstraints(pathnamePanel, constraints);
		add(pathnamePanel);
		
		//	Pathname label
		pathnameLabel = new JLabel();
		pathnameLabel.setText("Pathname: ");
		pathnameLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		pathnameLabel.setForeground(new Color(0));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(2,0,0,0);
		constraints.ipadx = 4;
		constraints.ipady = 0;
		((GridBagLayout)pathnamePanel.getLayout()).setConstraints(pathnameLabel, constraints);
		pathnamePanel.add(pathnameLabel);
		
		//	Pathname field
		pathnameTextField = new JTextField();
		pathnameTextField.setToolTipText("Full pathname");
		pathnameTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
		pathnameTextField.setForeground(new Color(0));
		pathnameTextField.setMargin(new Insets(0, 2, 0, 0));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 7;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2,6,0,0);
		constraints.ipadx = 0;
		constraints.ipady = 0;
		((GridBagLayout)pathnamePanel.getLayout()).setConstraints(pathnameTextField, constraints);		
		pathnamePanel.add(pathnameTextField);

	}
	
	/**
	 * All eight fields share one handler, focusLost. Edits reach the model only when focus leaves
	 * a field; pressing Enter fires an ActionEvent, which nothing here listens to.
	 */
	protected void registerListeners(){
		APartTextField.addFocusListener(this);
		BPartTextField.addFocusListener(this);
		CPartTextFieldIndependent.addFocusListener(this);
		CPartTextFieldDependent.addFocusListener(this);
		DPartTextField.addFocusListener(this);
		EPartTextField.addFocusListener(this);
		FPartTextField.addFocusListener(this);
		pathnameTextField.addFocusListener(this);
	}
	
	/**
	 * Only the text of the given pathname is used. It is put into the field and reparsed into
	 * _dssPathname, and the passed object is not kept. Later edits still go to the constructor's
	 * instance.
	 */
	public void setPathname(DSSPathname dssPathname) {
		pathnameTextField.setText(dssPathname.pathname());
		pathnameTextFieldUpdated();
	}
	
	/**
	 * Rewrites the full pathname field from the model. A result of 7 characters or fewer is shown
	 * as blank. If pathname() joins six empty parts with the seven DSS slashes ("///////", length
	 * 7), the field is cleared rather than showing bare separators.
	 */
	protected void updatePathname() {
		String path = _dssPathname.pathname();
		if(path.length()>7){
			pathnameTextField.setText(_dssPathname.pathname());
		}else{
			pathnameTextField.setText("");
		}
	}

	/**
	 * partNumber 1 to 6 selects parts A to F. An unchanged part returns early, skipping both the
	 * set and the full pathname refresh. Otherwise the part field is reloaded from the model, so
	 * it shows what the model holds after the set. A number outside 1 to 6 matches no branch and
	 * only refreshes the full pathname.
	 */
	protected void setPathnamePart(int partNumber, String part) {
		if(partNumber == 1){
			if(part.equals(_dssPathname.aPart()))
				return;
			_dssPathname.setAPart(part);
			APartTextField.setText(_dssPathname.aPart());
		} else if(partNumber == 2) {
			if(part.equals(_dssPathname.bPart()))
				return;
			_dssPathname.setBPart(part);
			BPartTextField.setText(_dssPathname.bPart());
		} else if(partNumber == 3) {
			// C is compared as the joined "X-Y" string. For example, X "STAGE" and Y "FLOW" give
			// "STAGE-FLOW". Both empty give "-", which is still compared and stored like any other
			// value.
			if(part.equals(_dssPathname.cPart()))
				return;
			_dssPathname.setCPart(part);
			// The two C fields are reloaded from the model's X and Y split, not from the typed
			// halves, so they show how the model divides the stored C part.
			CPartTextFieldIndependent.setText(_dssPathname.getPairedDataX());
			CPartTextFieldDependent.setText(_dssPathname.getPairedDataY());
		} else if(partNumber == 4) {
			if(part.equals(_dssPathname.dPart()))
				return;
			_dssPathname.setDPart(part);
			DPartTextField.setText(_dssPathname.dPart());
		} else if(partNumber == 5) {
			if(part.equals(_dssPathname.ePart()))
				return;
			_dssPathname.setEPart(part);
			EPartTextField.setText(_dssPathname.ePart());
		} else if(partNumber == 6) {
			if(part.equals(_dssPathname.fPart()))
				return;
			_dssPathname.setFPart(part);
			FPartTextField.setText(_dssPathname.fPart());
		}
		updatePathname();
	}

	/**
	 * Reparses the whole typed pathname, then reloads all seven part fields from the model. For C,
	 * it fills the X and Y fields instead of one C field. The final updatePathname rewrites the
	 * typed text with the model's rebuilt form, or blanks it if that form is 7 characters or
	 * fewer.
	 */
	public void pathnameTextFieldUpdated() {
			// Every part comes from this one parse, so a part field edited but not yet committed
			// is overwritten by the parsed value.
			_dssPathname.setPathname(pathnameTextField.getText());
			APartTextField.setText(_dssPathname.aPart());
			BPartTextField.setText(_dssPathname.bPart());
			DPartTextField.setText(_dssPathname.dPart());
			EPartTextField.setText(_dssPathname.ePart());
			FPartTextField.setText(_dssPathname.fPart());
			CPartTextFieldIndependent.setText(_dssPathname.getPairedDataX());
			CPartTextFieldDependent.setText(_dssPathname.getPairedDataY());
			updatePathname();
	}
	
	/**
	 * Returns the live shared model, not a copy. Changes made through it are not shown in the
	 * fields until setPathname or a focus event refreshes them.
	 */
	public DSSPathname getDSSPathname(){
		return _dssPathname;	
	}

	///////////////////////////////////
	//FOCUS LISTENER
	///////////////////////////////////
	
	public void focusGained(FocusEvent e) {
		// Intentionally empty: nothing happens when a field gains focus, and all syncing happens
		// on focus loss.
		return;
	}
	
	/**
	 * The event source is matched by identity against the eight fields. Sources other than these
	 * fields fall through every branch and are ignored.
	 */
	public void focusLost(FocusEvent event) {
		Object object = event.getSource();
		if(object == pathnameTextField){
			pathnameTextFieldUpdated();
		} else if(object == APartTextField) {
			setPathnamePart(1,APartTextField.getText());
		} else if(object == BPartTextField) {
			setPathnamePart(2,BPartTextField.getText());
		} else if(object == CPartTextFieldIndependent || object == CPartTextFieldDependent) {	
			// Leaving either C half rebuilds the whole C part from both halves. For example,
			// editing only X to "ELEV" while Y shows "AREA" stores "ELEV-AREA". The Y half is kept
			// as it currently appears.
			String path = CPartTextFieldIndependent.getText() + "-" + CPartTextFieldDependent.getText();
			setPathnamePart(3,path);
		} else if(object == DPartTextField) {
			setPathnamePart(4,DPartTextField.getText());
		} else if(object == EPartTextField) {
			setPathnamePart(5,EPartTextField.getText());
		} else if(object == FPartTextField) {
			setPathnamePart(6,FPartTextField.getText());
		}
	}


}
