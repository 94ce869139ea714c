/*
 * Get and set accessors for how channel modifications are drawn, covering width, fill colour, name
 * font and whether the name is shown, plus save().
 */
package hec.watershed.client;

import java.awt.Color;
import java.awt.Font;

public interface ChannelModDrawPropData
{

    public double getChannelModWidth();
    public Color getFillColor();
    public boolean isDrawName();
    public Font getNameFont();
    public void setFillColor(Color c);
    public void setChannelModWidth(int width);
    public void setNameFont(Font font);
    public void setDrawName(boolean b);
    public void save();
}
