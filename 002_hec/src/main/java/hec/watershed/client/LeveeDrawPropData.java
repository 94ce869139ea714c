/*
 * Getter and setter pairs for drawing a levee: line width, fill and outline colors, and whether
 * its name is shown and in which font, plus a save call.
 */
package hec.watershed.client;

import java.awt.Color;
import java.awt.Font;

public interface LeveeDrawPropData 
{
   int      getLeveeWidth();
   
   Color    getFillColor();
   
   boolean  isDrawName();
   
   Font     getNameFont();
   
   Color    getOutlineColor();
   
   void     setFillColor(Color color);
   
   void     setDrawName(boolean on);
   
   void     setLeveeWidth(int width);
   
   void     setNameFont(Font font);
   
   void     setOutlineColor(Color color);
   
   void     save();
}
