package hec.script;

/**
 * A script in Python, run by the ScriptEngine with Jython.
 */
public class JPythonScript extends Script
{
}
