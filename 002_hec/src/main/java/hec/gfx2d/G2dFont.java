package hec.gfx2d;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the fonts plots draw with, keeping one instance per family,
 * style and size since plots ask for the same few fonts at every paint.
 */
public class G2dFont
{
  private static final Map<String, Font> _fonts = new HashMap<String, Font>();

  private G2dFont()
  {
  }

  /** @return the font, or null for a size below 1 */
  public static synchronized Font newFont(String family, int style, int size)
  {
    if(size < 1)
      return null;
    String key = family + "/" + style + "/" + size;
    Font f = _fonts.get(key);
    if(f == null)
    {
      f = new Font(family, style, size);
      _fonts.put(key, f);
    }
    return f;
  }
}
