package hec.gfx2d;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Gives plotted objects their data type and line styles. The styles are
 * read from defaultLineStyles.config (see readFile); a curve takes the
 * styles of its data type in turn, and curves of no known type take the
 * colors of a default palette in turn. An application installs its own
 * factory with setFactory.
 */
public class DataTypeFactory
{
  public static final DataType UNDEFINED_DATA_TYPE = new DataType("");
  /** the palette of curves of no known type */
  public static final Color[] DEFAULT_COLORS = {Color.blue, Color.red, new Color(0, 160, 0),
    Color.magenta, new Color(255, 128, 0), Color.cyan.darker(), Color.black, new Color(128, 64, 0)};
  protected static boolean _debug = Boolean.getBoolean("DEBUG");
  private static DataTypeFactory _factory;

  protected List<DataType> _dataTypes = new ArrayList<DataType>();
  protected boolean _read = false;
  protected int _undefinedCount = 0;

  public static synchronized DataTypeFactory getFactory()
  {
    if(_factory == null)
      _factory = new DataTypeFactory();
    return _factory;
  }

  public static synchronized void setFactory(DataTypeFactory f)
  {
    _factory = f;
  }

  /** Starts the turns of the styles over, for a new plot. */
  public void reset()
  {
    _undefinedCount = 0;
    for(DataType t : _dataTypes)
      t._count = 0;
  }

  /** @return the data type of the object, by its line style name or else its y axis name */
  public DataType getDataType(G2dObject obj)
  {
    readIfNeeded();
    String key = obj.getLineStyleName() != null ? obj.getLineStyleName() : obj.getYAxisName();
    for(DataType t : _dataTypes)
    {
      if(t.matches(key))
        return t;
    }
    return UNDEFINED_DATA_TYPE;
  }

  /** @return the next line style for the object */
  public G2dLineProperties getLineProperties(G2dObject obj)
  {
    return getLineProperties(getDataType(obj), true);
  }

  /** @param next take the style's turn (the following call gets the next style) */
  private G2dLineProperties getLineProperties(DataType t, boolean next)
  {
    if(t != UNDEFINED_DATA_TYPE && !t.getLineProperties().isEmpty())
    {
      List<G2dLineProperties> l = t.getLineProperties();
      G2dLineProperties p = l.get(t._count % l.size()).getClone();
      if(t._count >= l.size())
        p.setLineColor(DEFAULT_COLORS[t._count % DEFAULT_COLORS.length]);
      if(next)
        t._count++;
      return p;
    }
    G2dLineProperties p = new G2dLineProperties();
    PlotDefaultsManager.applyDefaults(p);
    p.setLineColor(DEFAULT_COLORS[_undefinedCount % DEFAULT_COLORS.length]);
    if(next)
      _undefinedCount++;
    return p;
  }

  /** @return the next line style of each object, in order */
  public Vector getLineProperties(Vector objects)
  {
    Vector v = new Vector();
    for(int i = 0; i < objects.size(); i++)
      v.add(getLineProperties((G2dObject)objects.get(i)));
    return v;
  }

  /** @return the next line style of each object, the objects all being of parameter paramId */
  public Vector getLineProperties(Vector objects, int paramId)
  {
    return getLineProperties(objects);
  }

  public G2dLineProperties getLineProperties(G2dObject obj, int paramId, boolean next)
  {
    return getLineProperties(obj);
  }

  /** @return the next line style of each object, by the data type the parameter name (e.g. "Flow-Out") matches, else by the object's own */
  public Vector getLineProperties(Vector objects, String param)
  {
    Vector v = new Vector();
    for(int i = 0; i < objects.size(); i++)
      v.add(getLineProperties((G2dObject)objects.get(i), param, true));
    return v;
  }

  public G2dLineProperties getLineProperties(G2dObject obj, String param, boolean next)
  {
    readIfNeeded();
    DataType t = UNDEFINED_DATA_TYPE;
    for(int i = 0; param != null && i < _dataTypes.size() && t == UNDEFINED_DATA_TYPE; i++)
      if(_dataTypes.get(i).matches(param))
        t = _dataTypes.get(i);
    return getLineProperties(t == UNDEFINED_DATA_TYPE ? getDataType(obj) : t, next);
  }

  private void readIfNeeded()
  {
    if(!_read)
    {
      _read = true;
      readFile();
    }
  }

  /** Reads the styles shipped with the plot classes; subclasses add other places. */
  protected boolean readFile()
  {
    InputStream is = DataTypeFactory.class.getClassLoader().getResourceAsStream("hec/gfx2d/defaultLineStyles.config");
    if(is == null)
      return false;
    readFile(new BufferedReader(new InputStreamReader(is)), 3);
    return true;
  }

  /**
   * Reads style lines "name;r,g,b;width;style;step;symbol" ('#' starts a comment). Types first
   * read at a location replace those of the same name read before from another location.
   */
  public void readFile(BufferedReader reader, int location)
  {
    if(reader == null)
      return;
    List<DataType> read = new ArrayList<DataType>();
    try
    {
      String line;
      while((line = reader.readLine()) != null)
      {
        line = line.trim();
        if(line.length() == 0 || line.startsWith("#"))
          continue;
        String[] f = line.split(";");
        if(f.length < 2)
          continue;
        DataType t = null;
        for(DataType d : read)
        {
          if(d.getName().equalsIgnoreCase(f[0].trim()))
            t = d;
        }
        if(t == null)
        {
          t = new DataType(f[0].trim());
          read.add(t);
        }
        t.addLineProperties(parseStyle(f));
      }
      reader.close();
    }
    catch(IOException e)
    {
      if(_debug)
        System.out.println("DataTypeFactory.readFile: " + e);
    }
    for(DataType t : read)
    {
      for(int i = _dataTypes.size() - 1; i >= 0; i--)
      {
        if(_dataTypes.get(i).getName().equalsIgnoreCase(t.getName()))
          _dataTypes.remove(i);
      }
      _dataTypes.add(t);
    }
  }

  static G2dLineProperties parseStyle(String[] f)
  {
    G2dLineProperties p = new G2dLineProperties();
    String[] rgb = f[1].trim().split(",");
    if(rgb.length == 3)
      p.setLineColor(new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
                               Integer.parseInt(rgb[2].trim())));
    if(f.length > 2)
      p.setLineWidth(Float.parseFloat(f[2].trim()));
    if(f.length > 3)
      p.setLinePattern(G2dLineProperties.lookupStyle(f[3].trim()));
    if(f.length > 4)
      p.setLineStepStyle(Integer.parseInt(f[4].trim()));
    if(f.length > 5 && !f[5].trim().equalsIgnoreCase("none"))
    {
      p.setDrawPoints(true);
      p.setSymbolType(Symbol.getSymbolType(f[5].trim()));
      p.setSymbolFillColor(p.getLineColor());
      p.setSymbolLineColor(p.getLineColor());
    }
    return p;
  }

  /** @return the writer the styles are saved with; none here */
  protected BufferedWriter getFileWriter()
  {
    return null;
  }

  /** @return the name of the file the styles are saved in; none here */
  public String getFileName()
  {
    return null;
  }
}
