package hec.watershed.client;

import java.awt.Color;
import java.awt.Font;

/**
 * The drawing options of diversions: line fill and outline colors, the arrowhead colors of
 * connected and unconnected diversions, the width and the name font.
 */
public interface DiversionDrawPropData
{
    public int getDiversionWidth();
    public Color getFillColor();
    public Color getOutlineColor();
    public Color getConColor();
    public Color getDisConColor();
    public boolean isDrawName();
    public Font getNameFont();
    public void setFillColor(Color c);
    public void setOutlineColor(Color c);
    public void setConColor(Color c);
    public void setDisConColor(Color c);
    public void setDrawName(boolean b);
    public void setDiversionWidth(int width);
    public void setNameFont(Font font);
    public void save();
}
