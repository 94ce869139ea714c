package hec.gfx2d;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The drawing properties of a glyph: those of its curves (G2dLineProperties)
 * and of the polygon it may fill.
 */
public class G2dGlyphDrawProp implements Serializable
{
  public List lineProperties = new ArrayList();
  public G2dPolygonProperties polygonProperties = new G2dPolygonProperties();
}
