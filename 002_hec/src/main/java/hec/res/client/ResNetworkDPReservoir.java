/*
 * Builds a Swing panel that edits the reservoir drawing settings held in a
 * ResNetworkDPReservoirData object. It has five color combo boxes, two width combo boxes, two
 * check boxes and a font button, laid out in two GridBagLayout columns. Colors and check-box
 * states go into the data object as soon as the user changes them, through the SymItem and
 * SymAction dispatchers. The two widths and the font are copied back only when storeForm runs,
 * which getReservoirData does first. Choosing "custom..." in any color box opens one modal
 * JColorChooser dialog that all five boxes share.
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

public class ResNetworkDPReservoir extends JPanel {
	JLabel jLabel2, jLabel1, jLabel5, jLabel4, jLabel8;
	RmaJComboBox fillColorCB, ConFillColorCB, ConOutlineColorCB, 
		drawColorCB, outlineColorCB;
	JLabel jLabel3;
	RmaJCheckBox drawRNameCHK, drawRPolygonCHK;
	JLabel jLabel7, jLabel6, jLabel9;
	RmaJComboBox damWidth, jTextField1;
	JButton nameFont;
/**
 * Starts as the shared instance returned by getReservoirData(), so edits made before
 * setReservoirData is called change that shared object.
 */
ResNetworkDPReservoirData rd = ResNetworkDPReservoirData.getReservoirData();
/**
 * Shared by all five color handlers: a "custom..." event opens the chooser only while this is 0,
 * and doing so sets it to 1; any other event sets it back to 0. Because it starts at 1, the very
 * first color event never opens the chooser.
 */
int _state = 1;
/**
 * The first "custom..." selection in any box creates this dialog, and every color box reuses it
 * afterwards; the pane's color is reset before each showing.
 */
JDialog _chooserDlg = null;
JColorChooser _chooserPane = null;
// true only when the chooser was closed with OK
boolean _chooserOk = false;

/**
 * Supplies the chooser dialog's OK handler; Cancel gets no handler, so closing with Cancel or the
 * window leaves _chooserOk false.
 */
private ActionListener chooserOkListener() {
	return new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			_chooserOk = true;
		}
	};
}

	public ResNetworkDPReservoir() {
		super();
		// Labels sit in column 0 and controls in column 1. The rows used are 1, 2, 3, 5, 7, 8, 9,
		// 10, 12 and 13; nothing occupies rows 4, 6 and 11, so GridBagLayout gives them no height.
		GridBagLayout gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);
		// addNotify reads this size and enlarges it by the insets the first time the panel gets a
		// peer.
		setSize(402, 378);
		setForeground(Color.black);

		jLabel2 = new JLabel("Fill Color");
		jLabel2.setDisplayedMnemonic('F');
		GridBagConstraints g = new GridBagConstraints();
		g.gridy = 1;
		g.anchor = GridBagConstraints.EAST;
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(5,5,5,5);
		add(jLabel2,g);

		jLabel1 = new JLabel("Connection Fill Color");
		jLabel1.setDisplayedMnemonic('C');
		g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 3;
		g.anchor = GridBagConstraints.EAST;
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(5,5,5,5);
		add(jLabel1,g);

		jLabel5 = new JLabel("Outline Color");
		jLabel5.setDisplayedMnemonic('O');
		g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 2;
		g.anchor = GridBagConstraints.EAST;
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(5,5,5,5);
		add(jLabel5,g);

		jLabel4 = new JLabel("Connection Outline Color");
		jLabel4.setDisplayedMnemonic('n');
		g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 5;
		g.anchor = GridBagConstraints.EAST;
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(5,5,5,5);
		add(jLabel4,g);

		jLabel8 = new JLabel("Dam Color");
		jLabel8.setDisplayedMnemonic('D');
		g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 8;
		g.anchor = GridBagConstraints.EAST;
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(5,5,5,5);
		add(jLabel8,g);
	 
		// The list is filled before any listener is attached, so filling it runs no handler.
		fillColorCB = new RmaJComboBox();
		jLabel2.setLabelFor(fillColorCB);
		ResNetworkDrawPropDlg.fillColors(fillColorCB);
		g = new GridBagConstraints();
		g.gridx = 1;
		g.gridy = 1;
		// ipadx widens each color box by 50 pixels beyond its minimum width.
		g.ipadx = 50;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(5,5,5,5);
		add(fillColorCB,g);

		ConFillColorCB = new RmaJComboBox();
		jLabel1.setLabelFor(ConFillColorCB);
		ResNetworkDrawPropDlg.fillColors(ConFillColorCB);
		g = new GridBagConstraints();
		g.gridx = 1;
		g.gridy = 3;
		g.ipadx = 50;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(5,5,5,5);
		add(ConFillColorCB,g);

		ConOutlineColorCB = new RmaJComboBox();
		jLabel4.setLabelFor(ConOutlineColorCB);
		ResNetworkDrawPropDlg.fillColors(ConOutlineColorCB);
		g = new GridBagConstraints();
		g.gridx = 1;
		g.gridy = 5;
		g.ipadx = 50;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(5,5,5,5);
		add(ConOutlineColorCB,g);

		drawColorCB = new RmaJComboBox();
		jLabel8.setLabelFor(drawColorCB);
		ResNetworkDrawPropDlg.fillColors(drawColorCB);
		g = new GridBagConstraints();
		g.gridx = 1;
		g.gridy = 8;
		g.ipadx = 50;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(5,5,5,5);
		add(drawColorCB,g);
		 
		outlineColorCB = new RmaJComboBox();
		jLabel5.setLabelFor(outlineColorCB);
		ResNetworkDrawPropDlg.fillColors(outlineColorCB);
		g = new GridBagConstraints();
		g.gridx = 1;
		g.gridy = 2;
		g.ipadx = 50;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(5,5,5,5);
		add(outlineColorCB,g);
		 
		drawRNameCHK = new RmaJCheckBox("Draw Reservoir Name");
		drawRNameCHK.setMnemonic('m');
		drawRNameCHK.setHorizontalTextPosition(SwingConstants.RIGHT);
		g = new GridBagConstraints();
		g.gridx = 1;
		g.gridy = 12;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(0,5,5,5);
		add(drawRNameCHK,g);
		 
		drawRPolygonCHK = new RmaJCheckBox("Draw Reservoir Polygon");
		drawRPolygonCHK.setMnemonic('g');
		drawRPolygonCHK.setHorizontalTextPosition(SwingConstants.RIGHT);
		g = new GridBagConstraints();
		g.gridx = 1;
		g.gridy = 10;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(0,5,5,5);
		add(drawRPolygonCHK,g);
		 
		jLabel7 = new JLabel("Connection Width");
		jLabel7.setDisplayedMnemonic('W');
		jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
		g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 7;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = new Insets(5,5,5,5);
		add(jLabel7,g);
		 
		// The button's own font holds the chosen name font: fillForm sets it and storeForm reads
		// it back.
		nameFont = new RmaJFontButton("Name Font...");
		nameFont.setMnemonic('t');
		g = new GridBagConstraints();

		g.gridx = 1;
		g.gridy = 13;
		// Only the font button has nonzero weights, so its cell takes all spare width and height
		// and the other rows stay packed at the top-left.
		g.weightx = 1;
		g.weighty = 1;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = new Insets(5,5,5,5);
		add(nameFont,g);

		jLabel6 = new JLabel("Minimum Dam  Width");
		jLabel6.setDisplayedMnemonic('i');
		g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 9;
		g.anchor = GridBagConstraints.EAST;
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(5,5,5,5);
		add(jLabel6,g);

		// Both width boxes offer the same 13 strings, 3 through 15; storeForm parses the selected
		// string back to an int.
		String widths[] = {"3","4","5","6","7","8","9","10","11","12",
						  "13","14","15"};				 
		damWidth = new RmaJComboBox(widths );
		jLabel6.setLabelFor(damWidth);
		g = new GridBagConstraints();
		g.gridx = 1;
		g.gridy = 9;
		g.fill = GridBagConstraints.NONE;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.insets = new Insets(5,5,5,5);
		g.ipadx = 50;
		add(damWidth,g);
		 
		jTextField1 = new RmaJComboBox(widths );
		jLabel7.setLabelFor(jTextField1);
		g = new GridBagConstraints();
		g.gridx = 1;
		g.gridy = 7;
		g.fill = GridBagConstraints.NONE;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.insets = new Insets(5,5,5,5);
		g.ipadx = 50;
		add(jTextField1,g);
		// Listeners are attached only after every control is built, so the constructor itself
		// triggers no handler.
		SymItem lSymItem = new SymItem();
		fillColorCB.addItemListener(lSymItem);
		ConFillColorCB.addItemListener(lSymItem);
		ConOutlineColorCB.addItemListener(lSymItem);
		drawColorCB.addItemListener(lSymItem);
		outlineColorCB.addItemListener(lSymItem);

		SymAction lSymAction = new SymAction();
		drawRNameCHK.addActionListener(lSymAction);
		drawRPolygonCHK.addActionListener(lSymAction);

	}
	/**
	 * Replaces the edited object and reloads every control from it. The setSelectedItem calls in
	 * fillForm can fire item events, which run the color handlers against the new object.
	 */
	public void setReservoirData(ResNetworkDPReservoirData d) {
		rd = d;
		fillForm();
	}
	/**
	 * Copies the widths and the font into rd before returning it. Colors and check-box states are
	 * already there because their listeners write them at once.
	 */
	public ResNetworkDPReservoirData getReservoirData() {
		storeForm();
		return rd;
	}
	public void fillForm() {
		fillColorCB.setSelectedItem("" + ResNetworkDrawPropDlg.color2String(rd.fillColor));
		outlineColorCB.setSelectedItem("" + ResNetworkDrawPropDlg.color2String(rd.outlineColor));
		ConFillColorCB.setSelectedItem("" + ResNetworkDrawPropDlg.color2String(rd.conFillColor));
		ConOutlineColorCB.setSelectedItem("" + ResNetworkDrawPropDlg.color2String(rd.conOutlineColor));
		drawColorCB.setSelectedItem("" + ResNetworkDrawPropDlg.color2String(rd.drawColor));

		// If the stored width is not one of the listed strings and the box is not editable,
		// JComboBox keeps its previous selection. For example, a stored 20 shows whatever width
		// was selected before.
		damWidth.setSelectedItem("" + rd.minDrawWidth);
		jTextField1.setSelectedItem("" +  rd.conWidth);
		drawRNameCHK.setSelected(rd.drawName);
		drawRPolygonCHK.setSelected(rd.drawRPolygon);
		nameFont.setFont(rd.nameFont);
		repaint();
	}

	/**
	 * Writes back only the values that have no listener; for example, selecting "12" in damWidth
	 * sets minDrawWidth to 12 here.
	 */
	public void storeForm() {
		rd.minDrawWidth = RMAIO.parseInt("" + damWidth.getSelectedItem());
		rd.conWidth = RMAIO.parseInt(""  + jTextField1.getSelectedItem());
		rd.nameFont = nameFont.getFont();
	}
	public void clearForm() {

	}

	/**
	 * Each time the panel is shown, it moves to (50, 50) within its parent before becoming
	 * visible.
	 */
	public void setVisible(boolean b) {
		if (b) setLocation(50, 50);
		super.setVisible(b);
	}

	/**
	 * Runs its adjustment only once, guarded by fComponentsAdjusted. The size taken before
	 * super.addNotify grows by the insets; for example, a width of 402 with left and right insets
	 * of 4 becomes 410. Every child then shifts right and down by the left and top insets.
	 */
	public void addNotify() {
		Dimension d = getSize();
		super.addNotify();

		if (fComponentsAdjusted)
			return;

		// Adjust components according to insets
 		setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
		Component components[] = getComponents();
		for(int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			p.translate(getInsets().left, getInsets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	// Used for addNotify check.
	boolean fComponentsAdjusted = false;


    /**
     * Sends each item event to the handler of the color box that fired it, by comparing the event
     * source with each field.
     */
    class SymItem implements ItemListener {
		public void itemStateChanged(ItemEvent event) {
			Object object = event.getSource();
			if (object == fillColorCB)
				fillColorCB_itemStateChanged(event);
			else if (object == ConFillColorCB)
				ConFillColorCB_itemStateChanged(event);
			else if (object == ConOutlineColorCB)
				ConOutlineColorCB_itemStateChanged(event);
			else if (object == drawColorCB)
				drawColorCB_itemStateChanged(event);
			else if (object == outlineColorCB)
				outlineColorCB_itemStateChanged(event);
		}
    }
	/**
	 * Turns the fill color box's selection into rd.fillColor. A named color goes through
	 * string2Color. "custom..." opens the shared modal chooser when _state is 0 and keeps the new
	 * color only if OK was pressed; otherwise the current color stays. A null selection is treated
	 * as an empty string, and a null color from any path is replaced by the panel background.
	 */
	void fillColorCB_itemStateChanged(ItemEvent event) {
		Color color = null;
		String c = (String) fillColorCB.getSelectedItem();
		if (c == null)
			c = "";
		c.trim();
		// JComboBox fires a pair of item events per change, a deselect of the old item and a
		// select of the new, and both see "custom..." as the selected item. Toggling _state lets
		// only the first event of the pair open the chooser.
		if (c.equals("custom...") && _state == 0) {
			// need to display dialog pane
			_state = 1;
			if (_chooserDlg == null) {
				_chooserPane = new JColorChooser(rd.fillColor);
				_chooserDlg = JColorChooser.createDialog(this, "Color Chooser", true, _chooserPane, chooserOkListener(), null);
			}
			_chooserPane.setColor(rd.fillColor);
			// Cleared before each showing, so an OK from an earlier use does not count.
			_chooserOk = false;
			// The dialog is modal, so this call returns only after it closes; _chooserOk then
			// tells OK from Cancel.
			_chooserDlg.setVisible(true);
			color = _chooserOk ? _chooserPane.getColor() : rd.fillColor;
		} else {
			// keep the current color
			color = rd.fillColor;
			_state = 0;
		}
		// A named color overrides whatever the branch above chose; only "custom..." keeps the
		// chooser's color or the current one.
		if (!c.equals("custom..."))
			color = ResNetworkDrawPropDlg.string2Color(c);
		if (color == null)
			color = getBackground();
		rd.fillColor = color;
		repaint();
	}

	/**
	 * Same steps as fillColorCB_itemStateChanged, reading and writing rd.conFillColor.
	 */
	void ConFillColorCB_itemStateChanged(ItemEvent event) {
		Color color = null;
		String c = (String) ConFillColorCB.getSelectedItem();
		if (c == null)
			c = "";
		c.trim();
		if (c.equals("custom...") && _state == 0) {
			// need to display dialog pane
			_state = 1;
			if (_chooserDlg == null) {
				_chooserPane = new JColorChooser(rd.conFillColor);
				_chooserDlg = JColorChooser.createDialog(this, "Color Chooser", true, _chooserPane, chooserOkListener(), null);
			}
			_chooserPane.setColor(rd.conFillColor);
			_chooserOk = false;
			_chooserDlg.setVisible(true);
			color = _chooserOk ? _chooserPane.getColor() : rd.conFillColor;
		} else {
			// keep the current color
			color = rd.conFillColor;
			_state = 0;
		}
		if (!c.equals("custom..."))
			color = ResNetworkDrawPropDlg.string2Color(c);
		if (color == null)
			color = getBackground();
		rd.conFillColor = color;
		repaint();
	}
	/**
	 * Same steps as fillColorCB_itemStateChanged, reading and writing rd.conOutlineColor.
	 */
	void ConOutlineColorCB_itemStateChanged(ItemEvent event) {
		Color color = null;
		String c = (String) ConOutlineColorCB.getSelectedItem();
		if (c == null)
			c = "";
		c.trim();
		if (c.equals("custom...") && _state == 0) {
			// need to display dialog pane
			_state = 1;
			if (_chooserDlg == null) {
				_chooserPane = new JColorChooser(rd.conOutlineColor);
				_chooserDlg = JColorChooser.createDialog(this, "Color Chooser", true, _chooserPane, chooserOkListener(), null);
			}
			_chooserPane.setColor(rd.conOutlineColor);
			_chooserOk = false;
			_chooserDlg.setVisible(true);
			color = _chooserOk ? _chooserPane.getColor() : rd.conOutlineColor;
		} else {
			// keep the current color
			color = rd.conOutlineColor;
			_state = 0;
		}
		if (!c.equals("custom..."))
			color = ResNetworkDrawPropDlg.string2Color(c);
		if (color == null)
			color = getBackground();
		rd.conOutlineColor = color;
		repaint();
	}

	/**
	 * Same steps as fillColorCB_itemStateChanged, reading and writing rd.drawColor.
	 */
	void drawColorCB_itemStateChanged(ItemEvent event) {
		Color color = null;
		String c = (String) drawColorCB.getSelectedItem();
		if (c == null)
			c = "";
		c.trim();
		if (c.equals("custom...") && _state == 0) {
			// need to display dialog pane
			_state = 1;
			if (_chooserDlg == null) {
				_chooserPane = new JColorChooser(rd.drawColor);
				_chooserDlg = JColorChooser.createDialog(this, "Color Chooser", true, _chooserPane, chooserOkListener(), null);
			}
			_chooserPane.setColor(rd.drawColor);
			_chooserOk = false;
			_chooserDlg.setVisible(true);
			color = _chooserOk ? _chooserPane.getColor() : rd.drawColor;
		} else {
			// keep the current color
			color = rd.drawColor;
			_state = 0;
		}
		if (!c.equals("custom..."))
			color = ResNetworkDrawPropDlg.string2Color(c);
		if (color == null)
			color = getBackground();
		rd.drawColor = color;
		repaint();
	}

	/**
	 * Same steps as fillColorCB_itemStateChanged, reading and writing rd.outlineColor.
	 */
	void outlineColorCB_itemStateChanged(ItemEvent event) {
		Color color = null;
		String c = (String) outlineColorCB.getSelectedItem();
		if (c == null)
			c = "";
		c.trim();
		if (c.equals("custom...") && _state == 0) {
			// need to display dialog pane
			_state = 1;
			if (_chooserDlg == null) {
				_chooserPane = new JColorChooser(rd.outlineColor);
				_chooserDlg = JColorChooser.createDialog(this, "Color Chooser", true, _chooserPane, chooserOkListener(), null);
			}
			_chooserPane.setColor(rd.outlineColor);
			_chooserOk = false;
			_chooserDlg.setVisible(true);
			color = _chooserOk ? _chooserPane.getColor() : rd.outlineColor;
		} else {
			// keep the current color
			color = rd.outlineColor;
			_state = 0;
		}
		if (!c.equals("custom..."))
			color = ResNetworkDrawPropDlg.string2Color(c);
		if (color == null)
			color = getBackground();
		rd.outlineColor = color;
		repaint();
	}


    /**
     * Sends each check-box action to the handler of the box that fired it, by event source.
     */
    class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == drawRNameCHK)
				drawRNameCHK_mouseClicked(event);
			else if (object == drawRPolygonCHK)
				drawRPolygonCHK_mouseClicked(event);
		}
    }

	/**
	 * Writes the check-box state straight into rd, so it takes effect without storeForm.
	 */
	void drawRNameCHK_mouseClicked(ActionEvent event) {
		rd.drawName = drawRNameCHK.isSelected();
	}

	void drawRPolygonCHK_mouseClicked(ActionEvent event) {
		rd.drawRPolygon = drawRPolygonCHK.isSelected();
	}


}
