package hec.gfx2d;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of plotted data (FLOW, STAGE, PRECIP ...) with the line styles
 * its curves take in turn.
 */
public class DataType
{
  protected String _name;
  protected List<G2dLineProperties> _styles = new ArrayList<G2dLineProperties>();
  /** the curves of this type styled so far */
  protected int _count = 0;

  public DataType(String name)
  {
    _name = name;
  }

  public String getName()
  {
    return _name;
  }

  public void addLineProperties(G2dLineProperties p)
  {
    _styles.add(p);
  }

  public List<G2dLineProperties> getLineProperties()
  {
    return _styles;
  }

  /** @return true if the parameter name is of this type (begins with its name, case ignored) */
  public boolean matches(String parameter)
  {
    return parameter != null && _name != null && _name.length() > 0
      && parameter.toUpperCase().startsWith(_name.toUpperCase());
  }

  public String toString()
  {
    return _name;
  }
}
