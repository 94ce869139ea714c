package hec.gfx2d;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Plot defaults read from "field=value" lines per component class and
 * put on new components' public fields (numbers, booleans, text and
 * colors given as r,g,b).
 */
public abstract class AbstractPlotDefaults implements PlotDefaults
{
  /** defaults every program starts from */
  public static final Map PROGRAM_DEFAULTS = new HashMap();
  protected Map m_plotDefaultsTable = new HashMap();

  public Map getDefaultsTable()
  {
    return m_plotDefaultsTable;
  }

  public BufferedWriter getBufferedWriter(Class plotCompClass)
  {
    return null;
  }

  /** Reads "field=value" lines ('#' comments) of the class's defaults; a null reader reads nothing. */
  public void loadDefaults(BufferedReader reader, Class plotCompClass)
  {
    if(reader == null)
      return;
    try
    {
      String line;
      while((line = reader.readLine()) != null)
      {
        line = line.trim();
        int i = line.indexOf('=');
        if(line.startsWith("#") || i < 1)
          continue;
        m_plotDefaultsTable.put(plotCompClass.getSimpleName() + "." + line.substring(0, i).trim(),
                                line.substring(i + 1).trim());
      }
      reader.close();
    }
    catch(IOException e)
    {
      System.out.println("loadDefaults: " + plotCompClass + ": " + e);
    }
  }

  /** Sets the public fields of the component that have defaults. */
  public void applyDefaults(Object comp)
  {
    String prefix = comp.getClass().getSimpleName() + ".";
    for(Field f : comp.getClass().getFields())
    {
      Object v = m_plotDefaultsTable.get(prefix + f.getName());
      if(v == null || Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()))
        continue;
      try
      {
        Object value = parse(f.getType(), v.toString());
        if(value != null)
          f.set(comp, value);
      }
      catch(Exception e)
      {
        System.out.println("applyDefaults: " + prefix + f.getName() + "=" + v + ": " + e);
      }
    }
  }

  static Object parse(Class t, String s)
  {
    if(t == String.class) return s;
    if(t == int.class) return Integer.valueOf(s);
    if(t == float.class) return Float.valueOf(s);
    if(t == double.class) return Double.valueOf(s);
    if(t == boolean.class) return Boolean.valueOf(s);
    if(t == Color.class)
    {
      String[] c = s.split(",");
      return c.length == 3 ? new Color(Integer.parseInt(c[0].trim()), Integer.parseInt(c[1].trim()),
                                       Integer.parseInt(c[2].trim())) : new Color(Integer.parseInt(s));
    }
    return null;
  }
}
