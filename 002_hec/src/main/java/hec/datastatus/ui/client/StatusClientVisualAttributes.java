/*
 * Shared borders, colours and fonts for the status screens. Also provides a helper that styles a
 * caption label and a value label and pairs them in a right-aligned panel.
 */
package hec.datastatus.ui.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * static class provides visual attribute values that can be used consistently throughout
 *  DataStatus construction of GUI screens.
 */
public class StatusClientVisualAttributes {
    
    public static final EtchedBorder etchedBorder = new EtchedBorder();
	public static final CompoundBorder bevelBorderLowered = new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), 
																				new EmptyBorder(0, 3, 0, 3));
	public static final Color labelColor = Color.black;    
	public static final Color readoutColor = Color.black;
    public static final Font readoutFont = new Font("SansSerif", Font.PLAIN, 14);
	public static final Font labelFont = new Font("Dialog", Font.PLAIN, 12);
	/**
	 * The only attribute here that is non-final, and it starts null. ComponentStatusFrame and
	 * ComponentStatusPanel copy it into their own constants when they load. A value must therefore
	 * be assigned before those classes are first used to take effect there.
	 */
	public static Color backgroundColor = null;
    
    /**
     * Changes both labels passed in and sets the value's preferred size only when prefValueSize is
     * non-null. Returns a new panel with a right-aligned FlowLayout, 2-pixel gaps, caption before
     * value, and the current backgroundColor.
     */
    public static JPanel createLabelValuePair(JLabel fieldName, JLabel fieldValue, Dimension prefValueSize) {
    
        fieldName.setForeground(labelColor);
        fieldName.setFont(labelFont);
		fieldName.setHorizontalAlignment(JLabel.RIGHT);
        fieldValue.setFont(readoutFont);
        fieldValue.setForeground(readoutColor);
        fieldValue.setHorizontalAlignment(JLabel.RIGHT);
        if(prefValueSize != null){
            fieldValue.setPreferredSize(prefValueSize);
        }
        fieldValue.setBorder(bevelBorderLowered);
        JPanel p = new JPanel();
		p.setBackground(backgroundColor);
        p.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 2));
        p.add(fieldName);
        p.add(fieldValue);
        return p;
    }

}
