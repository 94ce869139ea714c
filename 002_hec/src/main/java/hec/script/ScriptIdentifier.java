package hec.script;

/**
 * Identifies a script kept by a ScriptManager (see ScriptIdentifierData for what it holds).
 */
public class ScriptIdentifier extends ScriptIdentifierData
{
	public ScriptIdentifier()
	{
	}
}
