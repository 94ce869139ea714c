/*
 * Swing panel that edits the drawing settings of network reaches held in a ResNetworkDPReachData
 * object rd. rd starts as the shared instance from ResNetworkDPReachData.getReachData() and can be
 * swapped with setReachData, which calls fillForm to copy rd into the controls. The color combo
 * boxes and the name check box then write each change straight back into rd as it happens. Width
 * and font are copied back only when getReachData calls storeForm. The color boxes are filled by
 * ResNetworkDrawPropDlg, which also converts between colors and their entry strings.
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

public class ResNetworkDPReach extends JPanel
{
    /**
     * Lays out a two-column grid, with labels anchored east in column 0 and controls anchored west
     * in column 1. The width box sits on row 0, the three color boxes on rows 1 to 3, and the
     * check box and font button on rows 4 and 5. Only the font button has weights, so it takes up
     * the spare space.
     */
    public ResNetworkDPReach()
    {
        final Insets insets5555 = new Insets(5, 5, 5, 5);
        GridBagLayout gridBagLayout;
        GridBagConstraints gbc;

        gridBagLayout = new GridBagLayout();
        setLayout(gridBagLayout);
        setSize(405, 305);

        jLabel2 = new JLabel("Fill Color");
        jLabel2.setDisplayedMnemonic('F');

        gbc = new GridBagConstraints();
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets5555;
        add(jLabel2, gbc);

        fillColorCB = new RmaJComboBox();
        jLabel2.setLabelFor(fillColorCB);
        ResNetworkDrawPropDlg.fillColors(fillColorCB);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.ipadx = 50;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets5555;
        add(fillColorCB, gbc);

        jLabel5 = new JLabel("Outline Color");
        jLabel5.setDisplayedMnemonic('O');

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets5555;
        add(jLabel5, gbc);

        outlineColorCB = new RmaJComboBox();
        jLabel5.setLabelFor(outlineColorCB);
        ResNetworkDrawPropDlg.fillColors(outlineColorCB);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.ipadx = 50;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets5555;
        add(outlineColorCB, gbc);

        jLabel6 = new JLabel("Inactive Outline Color");
        jLabel6.setDisplayedMnemonic('I');

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets5555;
        add(jLabel6, gbc);

        inactiveOutlineColorCB = new RmaJComboBox();
        jLabel6.setLabelFor(inactiveOutlineColorCB);
        ResNetworkDrawPropDlg.fillColors(inactiveOutlineColorCB);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.ipadx = 50;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets5555;
        add(inactiveOutlineColorCB, gbc);

        drawNameCHK = new RmaJCheckBox("Draw Reach Name");
        drawNameCHK.setMnemonic('D');
        drawNameCHK.setHorizontalTextPosition(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 5, 5, 5);
        add(drawNameCHK, gbc);

        nameFont = new RmaJFontButton("Name Font...");
        nameFont.setMnemonic('t');
        nameFont.setActionCommand("Name Font...");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets5555;
        add(nameFont, gbc);

        jLabel1 = new JLabel("Reach Width");
        jLabel1.setDisplayedMnemonic('R');
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets5555;
        add(jLabel1, gbc);

        // Only widths 3 to 15 can be picked; fillForm selects the entry whose text matches
        // rd.reachWidth.
        String[] widths = {"3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"};
        widthTxt = new RmaJComboBox(widths);
        jLabel1.setLabelFor(widthTxt);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = insets5555;
        gbc.ipadx = 50;
        add(widthTxt, gbc);

        // The inactive outline box is not registered here; it gets the listener only when fillForm
        // runs, so its changes reach rd only after setReachData or fillForm has been called.
        SymAction lSymAction = new SymAction();
        drawNameCHK.addActionListener(lSymAction);
        lSymItem = new SymItem();
        fillColorCB.addItemListener(lSymItem);
        outlineColorCB.addItemListener(lSymItem);
    }

    /**
     * Replaces the object being edited and loads it into the controls; later edits change d
     * itself.
     */
    public void setReachData(ResNetworkDPReachData d)
    {
        rd = d;
        fillForm();
    }

    /**
     * Width and font are copied into rd only here; the colors and the name flag were already
     * written as the user changed them.
     */
    public ResNetworkDPReachData getReachData()
    {
        storeForm();
        return rd;
    }


    public void fillForm()
    {
        // Listeners are detached while the boxes are set, so programmatic selections do not fire
        // the handlers, which would write back into rd or open the color chooser for a "custom..."
        // entry.
        fillColorCB.removeItemListener(lSymItem);
        outlineColorCB.removeItemListener(lSymItem);
        inactiveOutlineColorCB.removeItemListener(lSymItem);

        // The width is matched as text, e.g. a width of 10 selects the entry "10".
        widthTxt.setSelectedItem("" + rd.reachWidth);

        fillColorCB.setSelectedItem("" + ResNetworkDrawPropDlg.color2String(rd.fillColor));
        outlineColorCB.setSelectedItem("" + ResNetworkDrawPropDlg.color2String(rd.outlineColor));
        inactiveOutlineColorCB.setSelectedItem("" + ResNetworkDrawPropDlg.color2String(rd.inactiveOutlineColor));
        drawNameCHK.setSelected(rd.drawReachName);
        nameFont.setFont(rd.nameFont);
        repaint();
        // Reattached for all three boxes, including the inactive outline box that the constructor
        // left without one.
        fillColorCB.addItemListener(lSymItem);
        outlineColorCB.addItemListener(lSymItem);
        inactiveOutlineColorCB.addItemListener(lSymItem);

    }

    public void storeForm()
    {
        rd.reachWidth = RMAIO.parseInt((String)widthTxt.getSelectedItem());
        rd.nameFont = nameFont.getFont();
    }

    public void clearForm()
    {
    }

    /**
     * Each time the panel is shown it is moved to (50, 50) in its parent's coordinates.
     */
    public void setVisible(boolean b)
    {
        if(b)
            setLocation(50, 50);
        super.setVisible(b);
    }

    public void addNotify()
    {
        // The size is read before super.addNotify so that the adjustment starts from the size set
        // in the constructor, 405 by 305.
        Dimension d = getSize();
        super.addNotify();

        if(fComponentsAdjusted)
            return;

        // The panel grows by its insets and each child shifts by the left and top inset, e.g.
        // insets of 2 on all sides give 409 by 309 and move a child at (5, 5) to (7, 7).
        setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
        Component[] components = getComponents();
        for(int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(getInsets().left, getInsets().top);
            components[i].setLocation(p);
        }

        // The flag keeps a later removal and re-add from growing and shifting everything a second
        // time.
        fComponentsAdjusted = true;
    }

    boolean fComponentsAdjusted = false;

    /**
     * Forwards every action of the check box, keyboard toggles included, to
     * drawNameCHK_mouseClicked.
     */
    class SymAction implements ActionListener
   {
      public void actionPerformed(ActionEvent event)
      {
         Object object = event.getSource();
         if (object == drawNameCHK)
            drawNameCHK_mouseClicked(event);
      }
   }

   SymItem lSymItem;

   /**
    * One shared listener for all the color boxes, dispatching on the event source.
    */
   class SymItem implements ItemListener
   {
      public void itemStateChanged(ItemEvent event)
      {
         Object object = event.getSource();
         if (object == fillColorCB)
            fillColorCB_itemStateChanged(event);
         else if (object == outlineColorCB)
            outlineColorCB_itemStateChanged(event);
         else if (object == inactiveOutlineColorCB)
            inactiveOutlineColorCB_itemStateChanged(event);
      }
   }

   /**
    * Selecting a new entry fires a deselect event and then a select event, and only the SELECTED
    * one is acted on. "custom..." opens JColorChooser seeded with the current fill color; a
    * confirmed color is stored in rd, while cancel leaves rd unchanged, and either way the method
    * returns without a repaint. Any other entry is converted by string2Color, and when that gives
    * null the panel background color is stored instead.
    */
   void fillColorCB_itemStateChanged(ItemEvent event)
   {
        Color color = null;
        String  c = (String)fillColorCB.getSelectedItem();
        if(c == null)
            c = "";
        c.trim();

        if(event.getStateChange() != ItemEvent.SELECTED)
            return;

        if(c.equals("custom..."))
        {
            color = JColorChooser.showDialog(this, "Color Chooser", rd.fillColor);
            if(color != null)
                rd.fillColor = color;
            else
                color = Color.blue;
            return;
        }
      color = ResNetworkDrawPropDlg.string2Color(c);
        if(color == null)
            color = getBackground();

        rd.fillColor = color;
        repaint();
    }

    /**
     * Same steps as the fill handler, applied to rd.outlineColor.
     */
    void outlineColorCB_itemStateChanged(ItemEvent event)
   {
        Color color = null;
        String  c = (String)outlineColorCB.getSelectedItem();
        if(c == null)
            c = "";
        c.trim();

        if(event.getStateChange() != ItemEvent.SELECTED)
            return;

        if(c.equals("custom..."))
        {
            color = JColorChooser.showDialog(this, "Color Chooser", rd.outlineColor);
            if(color != null)
                rd.outlineColor = color;
            else
                color = Color.blue;
            return;
        }
      color = ResNetworkDrawPropDlg.string2Color(c);
        if(color == null)
            color = getBackground();

        rd.outlineColor = color;
        repaint();
    }

   /**
    * Same steps as the fill handler, applied to rd.inactiveOutlineColor.
    */
   void inactiveOutlineColorCB_itemStateChanged(ItemEvent event)
   {
        Color color = null;
        String  c = (String)inactiveOutlineColorCB.getSelectedItem();
        if(c == null)
            c = "";
        c.trim();

        if(event.getStateChange() != ItemEvent.SELECTED)
            return;

        if(c.equals("custom..."))
        {
            color = JColorChooser.showDialog(this, "Color Chooser", rd.inactiveOutlineColor);
            if(color != null)
                rd.inactiveOutlineColor = color;
            else
                color = Color.blue;
            return;
        }
      color = ResNetworkDrawPropDlg.string2Color(c);
        if(color == null)
            color = getBackground();

        rd.inactiveOutlineColor = color;
        repaint();
    }


   /**
    * Copies the check box state into rd at once, so storeForm does not need to handle it.
    */
   void drawNameCHK_mouseClicked(ActionEvent event)
   {
      rd.drawReachName = drawNameCHK.isSelected();
   }

   int _state = 1;
   /**
    * Defaults to the shared instance, so edits made before setReachData change the object that
    * ResNetworkDPReachData.getReachData hands to every caller.
    */
   ResNetworkDPReachData rd = ResNetworkDPReachData.getReachData();
   JDialog _chooserDlg = null;
   JColorChooser _chooserPane = null;

    JLabel jLabel2;
    JLabel jLabel5;
    JLabel jLabel6;
    RmaJComboBox fillColorCB;
    RmaJComboBox outlineColorCB;
    RmaJComboBox inactiveOutlineColorCB;
    RmaJCheckBox drawNameCHK;
    JLabel jLabel3;
    JButton nameFont;
    JLabel jLabel1;
    RmaJComboBox widthTxt;
}
