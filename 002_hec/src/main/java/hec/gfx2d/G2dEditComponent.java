package hec.gfx2d;

import java.util.Vector;

/**
 * A plot component whose glyphs an edit adapter edits with the mouse.
 */
public interface G2dEditComponent
{
  /** @return the glyphs (G2dGlyph) of the component */
  public Vector getGlyphVector();
}
