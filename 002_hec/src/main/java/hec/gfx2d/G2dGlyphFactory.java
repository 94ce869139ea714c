package hec.gfx2d;

import hec.geometry.Scale;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the glyph that draws a data object. The glyph class is found by
 * the object's class name, then those of its superclasses; an
 * application maps its own object classes with addMapping. A glyph class
 * has a constructor (Viewport, its object class, Scale).
 */
public class G2dGlyphFactory
{
  private static final Map<String, String> _mappings = new HashMap<String, String>();
  static
  {
    addMapping(TimeSeriesDataSetBase.class.getName(), TimeSeriesGlyph.class.getName());
    addMapping(PairedDataSet.class.getName(), PairedDataGlyph.class.getName());
    addMapping(SimpleJTableData.class.getName(), SimpleJTableGlyph.class.getName());
    addMapping(SimpleJTableSeasonalData.class.getName(), SimpleJTableSeasonalGlyph.class.getName());
    // the validation editor's plot objects (hec.dataui.tx.awt), named so this package needn't see them
    addMapping("hec.dataui.tx.awt.VerifyTSDataSetBase", "hec.dataui.tx.awt.VerifyTimeSeriesGlyph");
    addMapping("hec.dataui.tx.awt.ScrollViewData", "hec.dataui.tx.awt.ScrollViewGlyph");
    addMapping("hec.dataui.tx.awt.InterpolationLineData", "hec.dataui.tx.awt.InterpolationLineGlyph");
  }

  private G2dGlyphFactory()
  {
  }

  /** Maps the data object class to the glyph class that draws it. */
  public static synchronized void addMapping(String objectClassName, String glyphClassName)
  {
    _mappings.put(objectClassName, glyphClassName);
  }

  /** @return the glyph for the object, or null when no glyph class is mapped for it */
  public static G2dGlyph createGlyph(Viewport view, G2dObject obj, Scale scale)
  {
    for(Class c = obj.getClass(); c != null; c = c.getSuperclass())
    {
      String glyphName;
      synchronized(G2dGlyphFactory.class)
      {
        glyphName = _mappings.get(c.getName());
      }
      if(glyphName == null)
        continue;
      try
      {
        Class gc = Class.forName(glyphName);
        for(Constructor k : gc.getConstructors())
        {
          Class[] p = k.getParameterTypes();
          if(p.length == 3 && p[0].isInstance(view) && p[1].isInstance(obj) && p[2] == Scale.class)
            return (G2dGlyph)k.newInstance(view, obj, scale);
        }
      }
      catch(Exception e)
      {
        throw new IllegalStateException("can't make glyph " + glyphName + " for " + c.getName(), e);
      }
    }
    return null;
  }
}
