/*
 * Immutable event that pairs its source with an untyped script identifier object, so listeners
 * must know the identifier's actual type to use it.
 */
package hec.event;

import java.util.EventObject;

/**
 * A script added, changed, removed or run.
 */
public class ScriptEvent extends EventObject
{
	private final Object _scriptIdentifier;

	public ScriptEvent(Object source, Object scriptIdentifier)
	{
		super(source);
		_scriptIdentifier = scriptIdentifier;
	}

	public Object getScriptIdentifier()
	{
		return _scriptIdentifier;
	}
}
