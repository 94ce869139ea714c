package hec.script;

/**
 * Identifies a script kept by a ScriptManager (see ScriptIdentifierData for what it holds).
 * Identifiers sort by the name shown to the user, ignoring case.
 */
public class ScriptIdentifier extends ScriptIdentifierData implements Comparable<ScriptIdentifier>
{
  public ScriptIdentifier()
  {
  }

  public int compareTo(ScriptIdentifier other)
  {
    return toString().compareToIgnoreCase(other.toString());
  }
}
