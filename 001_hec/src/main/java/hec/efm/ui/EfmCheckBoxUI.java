/*
 * Paints check boxes whose icon is widened to show a legend sample of the box's line properties
 * beside the usual tick box. One shared UI instance serves every box, so getPreferredSize and
 * paint first record the component in efmcb. getDefaultIcon receives no component, so it reads the
 * line properties from that field.
 */
package hec.efm.ui;

import com.sun.java.swing.plaf.windows.WindowsCheckBoxUI;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dResolutionConst;
import hec.gfx2d.LegendItemDrawUtilities;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class EfmCheckBoxUI extends WindowsCheckBoxUI {

    private static final EfmCheckBoxUI componentUI = new EfmCheckBoxUI();

    public EfmCheckBoxUI(){
    }

    /**
     * When points are drawn, the height grows to at least the symbol size plus 4: a preferred
     * height of 14 with symbol size 12 becomes 16.
     */
    public synchronized Dimension getPreferredSize(JComponent c) {
        efmcb = (c instanceof EfmCheckBox) ? (EfmCheckBox) c : null;
        Dimension d = super.getPreferredSize(c);

        if (c instanceof EfmCheckBox){
            G2dLineProperties lineProp = ((EfmCheckBox) c).getLineProperties();
            if (lineProp != null){
                d.height = lineProp.drawPoints() ? (int) Math.ceil(Math.max(d.height,(lineProp.getSymbolSize()+4))) : d.height;
            }
        }

        return d;
    }



/**
 * Draws the stock box, centered vertically, into an image four times as wide when line properties
 * exist, and draws the legend picture in the space starting 2 pixels past the box. A 13 by 13 box
 * gives a 52-wide image with a 39-wide legend area. With no recorded box, the stock icon is
 * painted against a new EfmCheckBox.
 */
public Icon getDefaultIcon(){
        Icon icon = super.getDefaultIcon();
        if (icon == null){
            return icon;
        }
        int h = icon.getIconHeight();
        int w = icon.getIconWidth();

        G2dLineProperties lineProp = (efmcb != null) ? efmcb.getLineProperties() : null;
        if (lineProp != null){
            h = lineProp.drawPoints() ? (int) Math.ceil(Math.max(h,(lineProp.getSymbolSize()+4))) : h;
        }
        // widen the image to make room for the legend picture
        int widthMultiplier = lineProp != null ? 4 : 1;
        BufferedImage bi = new BufferedImage(w*widthMultiplier,h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) bi.getGraphics();
           // center the box within the container
        icon.paintIcon((efmcb != null) ? efmcb : new EfmCheckBox(),g,0,(h/2)-(icon.getIconHeight()/2));


        if (lineProp != null){
            Dimension d = new Dimension();
            d.height = h;
            d.width = w*widthMultiplier-w;

            g.translate(w+2,0);
            LegendItemDrawUtilities.drawLegendPict(g,lineProp,d, G2dResolutionConst.PRINTER_SCALE);
        }
        g.dispose();
        return new ImageIcon(bi);

    }

/**
 * Records the component before painting; the cast means this method accepts only EfmCheckBox
 * components.
 */
public synchronized void paint(Graphics g, JComponent c) {
    efmcb = (EfmCheckBox) c;
    super.paint(g, c);
}

/**
 * Component last passed to getPreferredSize or paint; null when getPreferredSize was last given
 * another type.
 */
EfmCheckBox efmcb = null;

    public static ComponentUI createUI(JComponent target) {
        return componentUI;
    }
}
