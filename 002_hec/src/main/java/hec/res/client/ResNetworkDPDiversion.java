/*
 * Builds a panel of controls for how diversions are drawn and keeps them in step with a
 * ResNetworkDPDiversionData object, which starts as the shared instance. The four color combo
 * boxes and the name check box write into that object as soon as they change, through the SymItem
 * and SymAction listeners. The width and font are copied only when storeForm runs, and
 * getDiversionData calls it before returning the object. setDiversionData swaps in another object
 * and pushes its values into the controls with fillForm. The color handlers share one modal color
 * chooser, built by whichever handler first needs it, and share the _state flag that decides when
 * it opens.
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

/**
 * Diversion drawing properties panel.
 */
public class ResNetworkDPDiversion extends JPanel
{
	/**
	 * Starts as the shared instance, so edits made before setDiversionData is called land in that
	 * shared object.
	 */
	ResNetworkDPDiversionData rd = ResNetworkDPDiversionData.getDiversionData();
	/**
	 * Gates the color chooser for all the color handlers: a "custom..." selection opens it only
	 * while this is 0. Opening sets it to 1, and any other event a handler takes sets it back to
	 * 0. So of two back-to-back "custom..." events only the first opens the dialog, and the second
	 * keeps the color the first one stored. Because it starts at 1, the first such event after
	 * construction does not open the dialog.
	 */
	int _state = 1;
	/**
	 * Created lazily by the first handler that opens the chooser and reused by every handler after
	 * that; _chooserPane is its content and is reseeded with setColor before each display.
	 */
	JDialog _chooserDlg = null;
	JColorChooser _chooserPane = null;
	// true only when the chooser was closed with OK
	boolean _chooserOk = false;
	JButton nameFont;
	JLabel jLabel2;
	JLabel jLabel1;
	JLabel jLabel5;
	JLabel jLabel4;
	JLabel jLabel8;
	JLabel jLabel3;
	JLabel jLabel7;
	JLabel jLabel6;
    RmaJComboBox fillColorCB;
    RmaJComboBox ConFillColorCB;
    RmaJComboBox disConColorCB;
    RmaJComboBox drawColorCB;
    RmaJComboBox outlineColorCB;
    RmaJCheckBox drawRNameCHK;
    RmaJCheckBox drawRPolygonCHK;
    RmaJComboBox divWidth;
    javax.swing.JLabel jLabel9;


	public ResNetworkDPDiversion()
	{
        GridBagLayout gridBagLayout = new GridBagLayout();
        setLayout(gridBagLayout);
        // Starting size; addNotify later grows it by the insets.
        setSize(402, 378);

        // ////////////////////////////////////////////////////////////////////////////
	    // Fill Color
	    // ////////////////////////////////////////////////////////////////////////////
        jLabel2 = new JLabel("Fill Color");
        jLabel2.setDisplayedMnemonic('F');
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        add(jLabel2, gbc);

        fillColorCB = new RmaJComboBox();
        jLabel2.setLabelFor(fillColorCB);
        // The same color-name list fills all four color boxes, so fillForm can select a name made
        // by color2String in any of them.
        ResNetworkDrawPropDlg.fillColors(fillColorCB);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.ipadx = 50;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        add(fillColorCB, gbc);

        // ////////////////////////////////////////////////////////////////////////////
	    // Outline Color
	    // ////////////////////////////////////////////////////////////////////////////
        jLabel5 = new JLabel("Outline Color");
        jLabel5.setDisplayedMnemonic('O');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        add(jLabel5, gbc);

        outlineColorCB = new RmaJComboBox();
        jLabel5.setLabelFor(outlineColorCB);
        ResNetworkDrawPropDlg.fillColors(outlineColorCB);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.ipadx = 50;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        add(outlineColorCB, gbc);

	    // ////////////////////////////////////////////////////////////////////////////
	    // Connected Fill Color
	    // ////////////////////////////////////////////////////////////////////////////
        jLabel1 = new JLabel("Connected Fill Color");
        jLabel1.setDisplayedMnemonic('C');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        add(jLabel1, gbc);

        ConFillColorCB = new RmaJComboBox();
        jLabel1.setLabelFor(ConFillColorCB);
        ResNetworkDrawPropDlg.fillColors(ConFillColorCB);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.ipadx = 50;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        add(ConFillColorCB, gbc);

	    // ////////////////////////////////////////////////////////////////////////////
	    // DisConnected Color
	    // ////////////////////////////////////////////////////////////////////////////
        jLabel4 = new JLabel("DisConnected Color");
        jLabel4.setDisplayedMnemonic('i');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        // Row numbers skip 4, 6 and 8 to 11; GridBagLayout gives rows that hold no component no
        // height, so the skips leave no visible gaps.
        gbc.gridy = 5;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        add(jLabel4, gbc);

        disConColorCB = new RmaJComboBox();
        jLabel4.setLabelFor(disConColorCB);
        ResNetworkDrawPropDlg.fillColors(disConColorCB);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.ipadx = 50;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        add(disConColorCB, gbc);


/////////////////////////////////////////////////////////
// Diversion Width
//
        jLabel7 = new JLabel("Diversion Width", SwingConstants.RIGHT);
        jLabel7.setDisplayedMnemonic('W');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 7;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        add(jLabel7, gbc);

        // Only these strings can be selected, so storeForm normally parses a width from 3 to 15.
        // fillForm shows a stored width only when its string form matches one of these entries,
        // e.g. 6 becomes "6".
        String[] widths = {"3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"};
        divWidth =  new RmaJComboBox(widths);
        jLabel7.setLabelFor(divWidth);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 7;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        gbc.ipadx = 50;
        add(divWidth, gbc);

        // ////////////////////////////////////////////////////////////////////////////
	    // Draw Diversion Name
	    // ////////////////////////////////////////////////////////////////////////////
        drawRNameCHK = new RmaJCheckBox("Draw Diversion Name");
        drawRNameCHK.setMnemonic('D');
        drawRNameCHK.setHorizontalTextPosition(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 12;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new java.awt.Insets(0,5,5,5);
        add(drawRNameCHK, gbc);

        nameFont = new RmaJFontButton("Name Font...");
        nameFont.setMnemonic('t');
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 13;
        // The only weighted cell, so column 1 and the last row take all spare space and the rows
        // above stay packed at the top.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        add(nameFont, gbc);

        // One listener instance serves all four color boxes and dispatches on the event source.
        SymItem lSymItem = new SymItem();
        fillColorCB.addItemListener(lSymItem);
        ConFillColorCB.addItemListener(lSymItem);
        disConColorCB.addItemListener(lSymItem);
        outlineColorCB.addItemListener(lSymItem);

		SymAction lSymAction = new SymAction();
        // Only the name check box gets a listener; the width and font are read in storeForm
        // instead.
        drawRNameCHK.addActionListener(lSymAction);
	}

 
 /**
  * Assigns d itself, so later control changes write straight into the caller's object.
  */
 public void setDiversionData(ResNetworkDPDiversionData d)
 {
     rd = d;
	 fillForm();
 }
	
 public ResNetworkDPDiversionData getDiversionData()
 {
    // The width and font must be pulled from the controls here because no listener stores them;
    // the colors and drawName are already current in rd.
    storeForm();
    return rd;
 }
	
	public void fillForm()
	{
	    // Selecting items here can fire the combo listeners, which parse the names back into
	    // colors and write them into rd.
	    fillColorCB.setSelectedItem("" + ResNetworkDrawPropDlg.color2String(rd.fillColor));
	    outlineColorCB.setSelectedItem("" + ResNetworkDrawPropDlg.color2String(rd.outlineColor));
	    ConFillColorCB.setSelectedItem("" + ResNetworkDrawPropDlg.color2String(rd.conColor));
	    disConColorCB.setSelectedItem("" + ResNetworkDrawPropDlg.color2String(rd.disConColor));
	    // The chosen font is held on the button itself, and storeForm reads it back from there.
	    nameFont.setFont(rd.nameFont);
        divWidth.setSelectedItem("" + rd.diversionWidth);
	    drawRNameCHK.setSelected(rd.drawName);
	    repaint();
	}
	
	public void storeForm()
	{
        // 6 is passed alongside the selected string when it is parsed.
        rd.diversionWidth = RMAIO.parseInt((String)divWidth.getSelectedItem(), 6);
        rd.nameFont = nameFont.getFont();
	}
	

	
	public void clearForm()
	{
	
	}
	

	public void setVisible(boolean b)
	{
		// Each time it is shown, the panel is moved to (50,50) in its parent's coordinates.
		if (b)
		    setLocation(50,50);
		super.setVisible(b);
	}
	

    // Grows the panel by its insets and shifts the children once, on first display.
    public void addNotify()
    {
        // The size is read before super.addNotify, so the growth starts from the size set earlier.
        // With insets of 2 on every side, 402x378 becomes 406x382 and each child shifts by (2,2).
        Dimension d = getSize();
        super.addNotify();
        if(fComponentsAdjusted)
            return;
        setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
        Component components[] = getComponents();
        for(int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(getInsets().left, getInsets().top);
            components[i].setLocation(p);
        }

        fComponentsAdjusted = true;
    }

    /**
     * Set after the first adjustment, so later addNotify calls, such as after the panel is added
     * again, do not grow it or shift the children again.
     */
    boolean fComponentsAdjusted;
    
    
	
		
	class SymItem implements ItemListener
	{
		/**
		 * Routes by identity of the event source; a source that matches none of the fields is
		 * ignored.
		 */
		public void itemStateChanged(ItemEvent event)
		{
			Object object = event.getSource();
			if(object == fillColorCB)
			{
			    fillColorCB_itemStateChanged(event);
			}			
			else if(object == ConFillColorCB)
			{
			    ConFillColorCB_itemStateChanged(event);
			}			
			else if(object == disConColorCB)
			{
			    disConColorCB_itemStateChanged(event);
			}			
			else if(object == drawColorCB)
			{
			    drawColorCB_itemStateChanged(event);
			}			
			else if(object == outlineColorCB)
			{
			    outlineColorCB_itemStateChanged(event);
			}			
		}
	}

    /**
     * Builds the OK callback for the chooser dialog. It only raises _chooserOk, which the handler
     * reads after the modal dialog returns.
     */
    private ActionListener chooserOkListener()
    {
        return new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                _chooserOk = true;
            }
        };
    }

    /**
     * rd.fillColor ends as the color string2Color gives for the selected name, or the panel
     * background when that is null. A "custom..." selection instead takes the color chosen with OK
     * in the shared chooser seeded with the current fill color; Cancel keeps the current one.
     */
    void fillColorCB_itemStateChanged(ItemEvent event)
    {
        Color color = null;
        String c = (String)fillColorCB.getSelectedItem();
      	if(c == null) c = "";
     	else c.trim();
      	
      	//////////////////////////////////////
      	//  "custom..."
      	//////////////////////////////////////
      	if (c.equals("custom...") && _state == 0)
      	{
      	    _state = 1;
            if (_chooserDlg == null)
            {
                _chooserPane = new JColorChooser(rd.fillColor);
                // Modal dialog whose OK listener marks the choice as taken.
                _chooserDlg = JColorChooser.createDialog(this, "Color Chooser", true, _chooserPane, chooserOkListener(), null);
            }
            // Reseeded every time, because the shared dialog may have been built by another
            // handler with another field's color.
            _chooserPane.setColor(rd.fillColor);
            // Cleared before showing, so a Cancel or window close leaves it false.
            _chooserOk = false;
            // The dialog is modal, so this call blocks until it closes and _chooserOk is settled.
            _chooserDlg.setVisible(true);
            color = _chooserOk ? _chooserPane.getColor() : rd.fillColor;      	    
      	}
      	else
      	{
      	    // Kept only when c is "custom..."; any other name is replaced below by
      	    // string2Color(c).
      	    color = rd.fillColor;
      	    _state = 0;
      	}
      	
        
      	//////////////////////
      	// HARD CODED COLORS
      	//////////////////////
        if (!c.equals("custom...")) color = ResNetworkDrawPropDlg.string2Color(c);
      	
      	// For example, a name that string2Color cannot map gives null, and the field then takes
      	// the panel background.
      	if (color == null) 
      		color = getBackground();
      	rd.fillColor = color;
      	repaint();
    }    
    
  
    /**
     * Follows the same flow as fillColorCB_itemStateChanged, but reads and writes rd.conColor and
     * seeds the chooser with it.
     */
    void ConFillColorCB_itemStateChanged(ItemEvent event)
    {
        Color color = null;
        String c = (String)ConFillColorCB.getSelectedItem();
      	if(c == null) c = "";
     	else c.trim();
      	
      	//////////////////////////////////////
      	//  "custom..."
      	//////////////////////////////////////
      	if (c.equals("custom...") && _state == 0)
      	{
      	    _state = 1;
            if (_chooserDlg == null)
            {
                _chooserPane = new JColorChooser(rd.conColor);
                _chooserDlg = JColorChooser.createDialog(this, "Color Chooser", true, _chooserPane, chooserOkListener(), null);
            }
            _chooserPane.setColor(rd.conColor);
            _chooserOk = false;
            _chooserDlg.setVisible(true);
            color = _chooserOk ? _chooserPane.getColor() : rd.conColor;      	    
      	}
      	else
      	{
      	    color = rd.conColor;
      	    _state = 0;
      	}
      	
        
      	//////////////////////
      	// HARD CODED COLORS
      	//////////////////////
        if (!c.equals("custom...")) color = ResNetworkDrawPropDlg.string2Color(c);
      	
      	if (color == null) 
      		color = getBackground();
      	rd.conColor = color;
      	repaint();
    }
    
    /**
     * Follows the same flow as fillColorCB_itemStateChanged, but reads and writes rd.disConColor
     * and seeds the chooser with it.
     */
    void disConColorCB_itemStateChanged(ItemEvent event)
    {
        Color color = null;
        String c = (String)disConColorCB.getSelectedItem();
      	if(c == null) c = "";
     	else c.trim();
      	
      	//////////////////////////////////////
      	//  "custom..."
      	//////////////////////////////////////
      	if (c.equals("custom...") && _state == 0)
      	{
      	    _state = 1;
            if (_chooserDlg == null)
            {
                _chooserPane = new JColorChooser(rd.disConColor);
                _chooserDlg = JColorChooser.createDialog(this, "Color Chooser", true, _chooserPane, chooserOkListener(), null);
            }
            _chooserPane.setColor(rd.disConColor);
            _chooserOk = false;
            _chooserDlg.setVisible(true);
            color = _chooserOk ? _chooserPane.getColor() : rd.disConColor;      	    
      	}
      	else
      	{
      	    color = rd.disConColor;
      	    _state = 0;
      	}
      	
        
      	//////////////////////
      	// HARD CODED COLORS
      	//////////////////////
        if (!c.equals("custom...")) color = ResNetworkDrawPropDlg.string2Color(c);

      	if (color == null) 
      		color = getBackground();
      	rd.disConColor = color;
      	repaint();
    }
    
  
    /**
     * Sets rd.fillColor from string2Color of the selected name, or the panel background when that
     * is null, for every selection including "custom...".
     */
    void drawColorCB_itemStateChanged(ItemEvent event)
    {
        Color color = null;
        String c = (String)drawColorCB.getSelectedItem();
      	if(c == null) c = "";
     	else c.trim();
      	
      	//////////////////////////////////////
      	//  "custom..."
      	//////////////////////////////////////
      	if (c.equals("custom...") && _state == 0)
      	{
      	    _state = 1;
            if (_chooserDlg == null)
            {
                _chooserPane = new JColorChooser(rd.fillColor);
                _chooserDlg = JColorChooser.createDialog(this, "Color Chooser", true, _chooserPane, null, null);
            }
            _chooserPane.setColor(rd.fillColor);
            _chooserDlg.setVisible(true);
            color = _chooserPane.getColor();      	    
      	}
      	else
      	{
      	    color = rd.fillColor;
      	    _state = 0;
      	}
      	
        
      	//////////////////////
      	// HARD CODED COLORS
      	//////////////////////
        color = ResNetworkDrawPropDlg.string2Color(c);

      	if (color == null) 
      		color = getBackground();
      	rd.fillColor = color;
      	repaint();
    }
    
  
    /**
     * Follows the same flow as fillColorCB_itemStateChanged, but reads and writes rd.outlineColor
     * and seeds the chooser with it.
     */
    void outlineColorCB_itemStateChanged(ItemEvent event)
    {
        Color color = null;
        String c = (String)outlineColorCB.getSelectedItem();
      	if(c == null) c = "";
     	else c.trim();
      	
      	//////////////////////////////////////
      	//  "custom..."
      	//////////////////////////////////////
      	if (c.equals("custom...") && _state == 0)
      	{
      	    _state = 1;
            if (_chooserDlg == null)
            {
                _chooserPane = new JColorChooser(rd.outlineColor);
                _chooserDlg = JColorChooser.createDialog(this, "Color Chooser", true, _chooserPane, chooserOkListener(), null);
            }
            _chooserPane.setColor(rd.outlineColor);
            _chooserOk = false;
            _chooserDlg.setVisible(true);
            color = _chooserOk ? _chooserPane.getColor() : rd.outlineColor;      	    
      	}
      	else
      	{
      	    color = rd.outlineColor;
      	    _state = 0;
      	}
      	
        
      	//////////////////////
      	// HARD CODED COLORS
      	//////////////////////
        if (!c.equals("custom...")) color = ResNetworkDrawPropDlg.string2Color(c);

      	if (color == null) 
      		color = getBackground();
      	rd.outlineColor = color;
      	repaint();
    }
    
  /**
   * Dispatches check box actions by event source.
   */
  class SymAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();
            if(object == drawRNameCHK)
                drawRNameCHK_mouseClicked(event);
            else if(object == drawRPolygonCHK)
                drawRPolygonCHK_mouseClicked(event);
        }
    }
  
    void drawRNameCHK_mouseClicked(ActionEvent event)
    {
	    // Stored at once, unlike the width and font, which wait for storeForm.
	    rd.drawName = drawRNameCHK.isSelected();
    }

    void drawRPolygonCHK_mouseClicked(ActionEvent event)
    {
    }
   

}
