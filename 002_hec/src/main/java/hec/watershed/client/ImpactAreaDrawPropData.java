package hec.watershed.client;

import java.awt.Font;

/**
* Drawing properties for an impact area
*/

public interface ImpactAreaDrawPropData
{
    /**
     * Name drawing is governed by a flag and a font, each with a getter and a setter.
     */
    boolean isDrawName();
    Font getNameFont();
    void setDrawName(boolean b);
    void setNameFont(Font f);
    void save();
}
