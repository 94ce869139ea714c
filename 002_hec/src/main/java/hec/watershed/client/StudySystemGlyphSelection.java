package hec.watershed.client;

import hec.map.JLayerSelectionParent;
import hec.map.ManagerGlyphSelection;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JFrame;

/** This class handles selection and display of project properties
*/

public class StudySystemGlyphSelection extends ManagerGlyphSelection
{
  protected Color _color = null;

  /** Constructor which passes all known graphical objects.
      @param parent selection parent
      @param parentFrame Parent frame of this dialog.
      @param mapPanel current MapPanel reference
      @param glyph map glyph reference
  */
  public StudySystemGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
  {
    super(parent, parentFrame, mapPanel, glyph, null);
    // glyph must not be null, because its attribute set is read here.
    _modelDas = glyph.getAttributeSet();
  }

  public Vector getAttributeNames()
  {
    // Throws ClassCastException unless the attribute set is a StudyDrawingAttributeSet. The nine
    // names are returned in this fixed order, in a new Vector on each call.
    StudyDrawingAttributeSet set = (StudyDrawingAttributeSet)_modelDas;

    Vector attNames = new Vector();
      attNames.add("Names");
      attNames.add("Computation Points");
      attNames.add("Reservoirs");
      attNames.add("Levees");
      attNames.add("Diversions");
      attNames.add("Channel Modifications");
      attNames.add("Other Projects");
      attNames.add("Off Channel Storage");
      attNames.add("Impact Areas");
  return attNames;
  }
}
