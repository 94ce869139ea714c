/*
 * Get and set accessors for how computation points are drawn, covering width, fill and outline
 * colours, name font and whether the name is shown, plus save().
 */
package hec.watershed.client;

import java.awt.Color;
import java.awt.Font;

public interface CompPtDrawPropData
{
    public int getCompPtWidth();
    public Color getFillColor();
    public Color getOutlineColor();
    public boolean isDrawName();
    public Font getNameFont();
    public void setFillColor(Color c);
    public void setOutlineColor(Color outlineColor);
    public void setDrawName(boolean b);
    public void setCompPtWidth(int width);
    public void setNameFont(Font font);
    public void save();
}
