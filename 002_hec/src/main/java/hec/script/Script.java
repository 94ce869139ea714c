package hec.script;

import java.io.Serializable;
import java.util.Vector;

/**
 * The text of a script and the arguments it is run with ("name=value" strings the engine sets
 * as variables before running it).
 */
public abstract class Script implements Serializable
{
  private String _script;
  private Vector _args;

  public String getScript()
  {
    return _script;
  }

  public void setScript(String script)
  {
    _script = script;
  }

  /** @return the "name=value" arguments, or null */
  public Vector getArgs()
  {
    return _args;
  }
}
