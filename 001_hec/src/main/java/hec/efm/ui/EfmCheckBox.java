/*
 * Check box that registers EfmCheckBoxUI as its UI delegate. Its normal and selected icons are
 * widened to three times the base icon's width, with a green horizontal line drawn to the right of
 * the box at mid height. It also holds line properties for the delegate to read.
 */
package hec.efm.ui;

import hec.gfx2d.G2dLineProperties;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

public class EfmCheckBox extends JCheckBox {

    G2dLineProperties mLineProperties = null;

    static {
      UIManager.put( "EfmCheckBoxUI", "hec.efm.ui.EfmCheckBoxUI");
    }

    private static final String uiClassID = "EfmCheckBoxUI";

    public String getUIClassID(){
        return uiClassID;
    }

    public Icon getIcon(){
        Icon icon = super.getIcon();
        if (icon == null){
            return icon;
        }
        int h = icon.getIconHeight();
        int w = icon.getIconWidth();

        // For example, a 13 by 13 icon yields a 39 by 13 image, with the box at the left and the
        // line from x 15 to 39 at y 6.
        BufferedImage bi = new BufferedImage(w*3,h, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bi.getGraphics();
        icon.paintIcon(this,g,0,0);
        g.setColor(Color.green);

g.drawLine(w+2, h/2, 3*w, h/2);


        g.dispose();
        return new ImageIcon(bi);

    }

/**
 * Builds the selected-state icon the same way as getIcon. A null base icon is returned as null.
 */
public Icon getSelectedIcon(){
        Icon icon = super.getSelectedIcon();
        if (icon == null){
            return icon;
        }
        int h = icon.getIconHeight();
        int w = icon.getIconWidth();

        BufferedImage bi = new BufferedImage(w*3,h, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bi.getGraphics();
        icon.paintIcon(this,g,0,0);
        g.setColor(Color.green);
g.drawLine(w+2, h/2, 3*w, h/2);

        g.dispose();
        return new ImageIcon(bi);

    }

    public void setLineProperties(G2dLineProperties lineProperties){
        mLineProperties = lineProperties;
    }

    public G2dLineProperties getLineProperties(){
        return mLineProperties;
    }


}
