package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.ProbabilityAxis;
import hec.geometry.TimeAxis;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the AxisTics drawing an axis, chosen by the axis class (or a
 * superclass); unmapped axes get plain AxisTics. A tics class has a
 * constructor (G2dPanel, its axis class, Viewport, int alignment).
 */
public class AxisTicFactory
{
  private static final Map<String, String> _mappings = new HashMap<String, String>();
  static
  {
    addMapping(TimeAxis.class.getName(), TimeAxisTics.class.getName());
    addMapping(ProbabilityAxis.class.getName(), ProbabilityAxisTics.class.getName());
  }

  private AxisTicFactory()
  {
  }

  public static synchronized void addMapping(String axisClassName, String ticsClassName)
  {
    _mappings.put(axisClassName, ticsClassName);
  }

  public static AxisTics createAxisTics(G2dPanel panel, Axis axis, Viewport vp, int align)
  {
    for(Class c = axis.getClass(); c != null && c != Axis.class; c = c.getSuperclass())
    {
      String name;
      synchronized(AxisTicFactory.class)
      {
        name = _mappings.get(c.getName());
      }
      if(name == null)
        continue;
      try
      {
        for(Constructor k : Class.forName(name).getConstructors())
        {
          Class[] p = k.getParameterTypes();
          if(p.length == 4 && p[1].isInstance(axis))
            return (AxisTics)k.newInstance(panel, axis, vp, align);
        }
      }
      catch(Exception e)
      {
        throw new IllegalStateException("can't make axis tics " + name, e);
      }
    }
    return new AxisTics(panel, axis, vp, align);
  }
}
