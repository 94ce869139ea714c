/*
 * Two steps, both in replaceTokens. First it walks the objects to find a name and a DSS-style
 * pathname, unwrapping data sets to their containers. Then it copies the text character by
 * character, expanding each two-character token. The walk stops at the first object whose
 * container name starts with "/". So the name can come only from that object or from one before
 * it.
 */
package hec.gfx2d.text;

import hec.gfx2d.G2dObject;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.TimeSeriesDataSetBase;
import hec.io.DataContainer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Replaces the tokens of label texts with what they stand for: %A to %F
 * with the parts of the pathname of the first plotted object that has
 * one, %N with its name, %D with today's date and %% with %.
 */
public class TextSubstitutionManager
{
  /**
   * The class has no state, so one shared instance serves every caller.
   */
  private static final TextSubstitutionManager _manager = new TextSubstitutionManager();

  public static TextSubstitutionManager getTextSubstitutionManager()
  {
    return _manager;
  }

  public String replaceTokens(String text, Object[] objects)
  {
    // Text with no '%' comes back as the same string; null stays null.
    if(text == null || text.indexOf('%') < 0)
      return text;
    String path = null, name = null;
    for(int i = 0; objects != null && i < objects.length && path == null; i++)
    {
      Object o = objects[i];
      if(o instanceof G2dObject && name == null)
        name = ((G2dObject)o).getName();
      if(o instanceof TimeSeriesDataSetBase && ((TimeSeriesDataSetBase)o).getData() != null)
        o = ((TimeSeriesDataSetBase)o).getData();
      else if(o instanceof PairedDataSet && ((PairedDataSet)o).getData() != null)
        o = ((PairedDataSet)o).getData();
      if(o instanceof DataContainer && ((DataContainer)o).fullName != null
         && ((DataContainer)o).fullName.startsWith("/"))
        path = ((DataContainer)o).fullName;
    }
    // Splitting with limit -1 keeps empty parts. "/A/B/C/D/E/F/" gives "", "A" to "F", "", so %C
    // takes parts[3], "C". With no path the array is empty and %A to %F expand to nothing.
    String[] parts = path == null ? new String[0] : path.split("/", -1);
    StringBuilder sb = new StringBuilder();
    for(int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if(c != '%' || i + 1 >= text.length())
      {
        sb.append(c);
        continue;
      }
      // Token letters are case-insensitive; the check above guarantees a next character exists.
      char t = Character.toUpperCase(text.charAt(i + 1));
      if(t >= 'A' && t <= 'F')
        sb.append(t - 'A' + 1 < parts.length ? parts[t - 'A' + 1] : "");
      else if(t == 'N')
        sb.append(name == null ? "" : name);
      else if(t == 'D')
        sb.append(new SimpleDateFormat("ddMMMyyyy").format(new Date()));
      else if(t == '%')
        sb.append('%');
      else
      {
        // For an unknown token only the '%' is copied and the next character is handled normally,
        // so "%x" stays "%x".
        sb.append(c);
        continue;
      }
      // Skips the token character that was just expanded.
      i++;
    }
    return sb.toString();
  }
}
