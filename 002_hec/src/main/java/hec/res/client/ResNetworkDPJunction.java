/*
 * Swing panel that edits the junction drawing settings held in a ResNetworkDPJunctionData,
 * starting with the shared instance. setJunctionData copies an object's values into the controls
 * through fillForm. The two color combo boxes and the name checkbox write their values back into
 * that object as soon as they change, while the width and font are copied only when
 * getJunctionData is called. Choosing "custom..." in either color box opens one modal
 * JColorChooser dialog, which is built on first use and then shared by both boxes. The _state flag
 * and the _chooserOk flag govern that dialog.
 */
package hec.res.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFontButton;
import rma.util.RMAIO;

/* Functionality:
	Panel for setting Junction drawing defaults
*/

public class ResNetworkDPJunction extends JPanel {
	JLabel jLabel2;
	JLabel jLabel5;
	RmaJComboBox fillColorCB;
	RmaJComboBox outlineColorCB;
	RmaJCheckBox drawNameCHK;
	JLabel jLabel3;
	JButton nameFont;
	JLabel jLabel1;
	RmaJComboBox widthTxt;

	/**
	 * Starts as the shared instance, so color and checkbox edits change that shared object until
	 * setJunctionData supplies another one.
	 */
	ResNetworkDPJunctionData jd = ResNetworkDPJunctionData.getJunctionData();
	// 0: the color chooser may be opened on "custom...", 1: it may not
	int _state = 1;

	/**
	 * Built on the first "custom..." choice from either combo box and reused afterwards, so the
	 * dialog keeps its position and chooser state between uses.
	 */
	JDialog _chooserDlg = null;
	JColorChooser _chooserPane = null;
	// true only when the chooser was closed with OK
	boolean _chooserOk = false;

	/**
	 * Passed as the OK listener of the chooser dialog. No cancel listener is given, so cancelling
	 * or closing the window leaves _chooserOk false.
	 */
	private ActionListener chooserOkListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_chooserOk = true;
			}
		};
	}

	public ResNetworkDPJunction() {
		//{{INIT_CONTROLS
		GridBagLayout gridBagLayout;
		gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);
		setSize(405, 305);
		jLabel2 = new JLabel("Fill Color");
		jLabel2.setDisplayedMnemonic('F');
		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets = new Insets(5,5,5,5);
		add(jLabel2, gbc);
		jLabel5 = new JLabel("Outline Color");
		jLabel5.setDisplayedMnemonic('O');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets = new Insets(5,5,5,5);
		add(jLabel5, gbc);
		fillColorCB = new RmaJComboBox();
		jLabel2.setLabelFor(fillColorCB);
		ResNetworkDrawPropDlg.fillColors(fillColorCB);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.ipadx = 50;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets = new Insets(5,5,5,5);
		add(fillColorCB, gbc);
		outlineColorCB = new RmaJComboBox();
		jLabel5.setLabelFor(outlineColorCB);
		ResNetworkDrawPropDlg.fillColors(outlineColorCB);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.ipadx = 50;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets = new Insets(5,5,5,5);
		add(outlineColorCB, gbc);
		drawNameCHK = new RmaJCheckBox("Draw Junction Name");
		drawNameCHK.setMnemonic('D');
		drawNameCHK.setHorizontalTextPosition(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets = new Insets(0,15,10,5);
		add(drawNameCHK, gbc);
		nameFont = new RmaJFontButton("Name Font...");
		nameFont.setMnemonic('t');
		nameFont.setActionCommand("Name Font...");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.weightx = 1.0d;
		gbc.weighty = 1.0d;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5,5,5,5);
		add(nameFont, gbc);
		jLabel1 = new JLabel("Junction Width");
		jLabel1.setDisplayedMnemonic('J');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets = new Insets(5,5,5,5);
		add(jLabel1, gbc);
		// Only widths 3 to 15 can be picked. getJunctionData parses the chosen string, so choosing
		// "12" stores 12.
		String[] widths = new String[] {"3","4","5","6","7","8","9","10","11","12","13","14","15"};
		widthTxt = new RmaJComboBox(widths);
		jLabel1.setLabelFor(widthTxt);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets = new Insets(5,5,5,5);
		gbc.ipadx = 50;
		add(widthTxt, gbc);
		//}}

		//{{REGISTER_LISTENERS
		SymItem lSymItem = new SymItem();
		fillColorCB.addItemListener(lSymItem);
		outlineColorCB.addItemListener(lSymItem);
		SymAction lSymAction = new SymAction();
		drawNameCHK.addActionListener(lSymAction);
		//}}
	}

	/**
	 * Replaces the edited object and refreshes every control from it. Selecting items here can
	 * fire the color listeners, which write into the new object.
	 */
	public void setJunctionData(ResNetworkDPJunctionData d) {
		jd = d;
		fillForm();
	}

	/**
	 * Copies the width and font into jd before returning it. The colors and the draw-name flag are
	 * already there because their listeners write them immediately. The same object is returned,
	 * not a copy.
	 */
	public ResNetworkDPJunctionData getJunctionData() {
		jd.junctionWidth = RMAIO.parseInt((String)widthTxt.getSelectedItem());
		jd.nameFont = nameFont.getFont();
		return jd;
	}

	void fillForm() {
		// The width is stored as an int but the combo holds strings, so it is turned into text to
		// match an entry.
		widthTxt.setSelectedItem(""+jd.junctionWidth);
		nameFont.setFont(jd.nameFont);
		// Colors are shown by name through color2String. Any color outside the named set selects
		// "custom...".
		fillColorCB.setSelectedItem(""+color2String(jd.fillColor));
		outlineColorCB.setSelectedItem(""+color2String(jd.outlineColor));
		drawNameCHK.setSelected(jd.drawName);
	}

	/**
	 * Every time the panel is shown it is moved to (50, 50) in its parent, which replaces any
	 * layout position.
	 */
	public void setVisible(boolean b) {
		if (b) {
			setLocation(50, 50);
		}
		super.setVisible(b);
	}

	/**
	 * Runs the inset adjustment once. The size is read before super.addNotify, and
	 * fComponentsAdjusted stops repeats on later calls. For example, with insets of 2 on each
	 * side, the 405 x 305 panel becomes 409 x 309 and each child moves by (2, 2).
	 */
	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();

		if (fComponentsAdjusted) {
			return;
		}

		// Adjust components according to the insets
		setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			p.translate(getInsets().left, getInsets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	// Used for addNotify check.
	boolean fComponentsAdjusted = false;


	/**
	 * Routes a combo box event to the handler for the box that fired it. Both boxes share this one
	 * listener.
	 */
	class SymItem implements java.awt.event.ItemListener {
		public void itemStateChanged(java.awt.event.ItemEvent event) {
			Object object = event.getSource();
			if (object == fillColorCB)
				fillColorCB_itemStateChanged(event);
			else if (object == outlineColorCB)
				outlineColorCB_itemStateChanged(event);
		}
	}

	/**
	 * Works out the new fill color and stores it in jd right away. A named entry maps to its Color
	 * constant. "custom..." either opens the chooser or keeps the current color. A null result
	 * falls back to the panel background.
	 */
	void fillColorCB_itemStateChanged(ItemEvent event)
	{
		Color color = null;
		String c = (String)fillColorCB.getSelectedItem();
		if (c == null) c = "";
		c.trim();
		// _state is shared by both combo boxes. The chooser opens only when it is 0, and opening
		// sets it to 1, while every other event sets it back to 0. So two "custom..." events in a
		// row, such as the deselect and select pair that one change can produce, open at most one
		// dialog.
		if (c.equals("custom...") && _state == 0)
		{
			_state = 1;

			if(_chooserDlg == null){
				_chooserPane = new JColorChooser(jd.fillColor);
				_chooserDlg = JColorChooser.createDialog(this, "Color Chooser", true, _chooserPane, chooserOkListener(), null);
			}
			_chooserPane.setColor(jd.fillColor);
			_chooserOk = false;
			// The dialog is modal, so this blocks until it closes, and getColor then reads the
			// final choice when OK was pressed.
			_chooserDlg.setVisible(true);
			// If the dialog was cancelled, the previous fill color is kept. "custom..." matches
			// none of the names below, so this value survives.
			color = _chooserOk ? _chooserPane.getColor() : jd.fillColor;
		}
		else
		{
			color = jd.fillColor;
			_state = 0;
		}

		if      (c.equals("blue")) color = Color.blue;
		else if (c.equals("black")) color = Color.black;
		else if (c.equals("cyan")) color = Color.cyan;
		else if (c.equals("darkGray")) color = Color.darkGray;
		else if (c.equals("gray")) color = Color.gray;
		else if (c.equals("green")) color = Color.green;
		else if (c.equals("lightGray")) color = Color.lightGray;
		else if (c.equals("magenta")) color = Color.magenta;
		else if (c.equals("pink")) color = Color.pink;
		else if (c.equals("red")) color = Color.red;
		else if (c.equals("white")) color = Color.white;
		else if (c.equals("yellow")) color = Color.yellow;

		// Reached when jd has no fill color and no name matched, for example an empty selection.
		if (color == null) color = this.getBackground();
		jd.fillColor = color;
		repaint();
	}

	/**
	 * Mirrors the fill handler for the outline color. It uses the same _state flag and the same
	 * shared dialog, so a chooser just opened from the fill box also affects the next outline
	 * event.
	 */
	void outlineColorCB_itemStateChanged(ItemEvent event)
	{
		Color color = null;
		String c = (String)outlineColorCB.getSelectedItem();
		if (c == null) c = "";
		c.trim();
		if (c.equals("custom...") && _state == 0)
		{
			_state = 1;

			if(_chooserDlg == null){
				_chooserPane = new JColorChooser(jd.outlineColor);
				_chooserDlg = JColorChooser.createDialog(this, "Color Chooser", true, _chooserPane, chooserOkListener(), null);
			}
			_chooserPane.setColor(jd.outlineColor);
			_chooserOk = false;
			_chooserDlg.setVisible(true);
			// If the dialog was cancelled, the previous outline color is kept.
			color = _chooserOk ? _chooserPane.getColor() : jd.outlineColor;
		}
		else
		{
			color = jd.outlineColor;
			_state = 0;
		}

		if      (c.equals("blue")) color = Color.blue;
		else if (c.equals("black")) color = Color.black;
		else if (c.equals("cyan")) color = Color.cyan;
		else if (c.equals("darkGray")) color = Color.darkGray;
		else if (c.equals("gray")) color = Color.gray;
		else if (c.equals("green")) color = Color.green;
		else if (c.equals("lightGray")) color = Color.lightGray;
		else if (c.equals("magenta")) color = Color.magenta;
		else if (c.equals("pink")) color = Color.pink;
		else if (c.equals("red")) color = Color.red;
		else if (c.equals("white")) color = Color.white;
		else if (c.equals("yellow")) color = Color.yellow;

		if (color == null) color = this.getBackground();
		jd.outlineColor = color;
		repaint();
	}

	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == drawNameCHK)
				drawNameCHK_mouseClicked(event);
		}
	}

	/**
	 * Copies the checkbox state into jd on every click, so the change takes effect before
	 * getJunctionData is called.
	 */
	void drawNameCHK_mouseClicked(ActionEvent event)
	{
		jd.drawName = drawNameCHK.isSelected();
	}

	/**
	 * Maps the twelve Color constants to the names the combo boxes use. Comparison is by
	 * Color.equals, so any color with the same RGB and alpha as a constant gets that name, and
	 * every other color becomes "custom...".
	 */
	String color2String(Color c) {
		String color=null;
		if      (c.equals(Color.black)) color="black";
		else if (c.equals(Color.blue)) color="blue";
		else if (c.equals(Color.cyan)) color="cyan";
		else if (c.equals(Color.darkGray)) color="darkGray";
		else if (c.equals(Color.gray)) color="gray";
		else if (c.equals(Color.lightGray)) color="lightGray";
		else if (c.equals(Color.green)) color="green";
		else if (c.equals(Color.magenta)) color="magenta";
		else if (c.equals(Color.pink)) color="pink";
		else if (c.equals(Color.red)) color="red";
		else if (c.equals(Color.white)) color="white";
		else if (c.equals(Color.yellow)) color="yellow";
		else color="custom...";

		return color;
	}
}
