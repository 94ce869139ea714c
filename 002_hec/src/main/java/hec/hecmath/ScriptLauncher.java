package hec.hecmath;

import java.io.File;
import java.util.Arrays;

import org.python.core.PyException;
import org.python.core.PyList;
import org.python.core.PyString;
import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;

/**
 * Runs a Jython script without windows: the first argument ending in ".py" is the script, and it
 * and the arguments after it become sys.argv. Scripts reach DSS files through hec.hecmath.DSS.
 */
public class ScriptLauncher
{
	private final boolean _exitWhenDone;
	private final String[] _args;

	/**
	 * @param exitWhenDone whether execute() ends the program, with status 0 if the script ran and
	 *            1 if it failed
	 * @param args the program arguments, holding the script and its arguments
	 */
	public ScriptLauncher(boolean exitWhenDone, String[] args)
	{
		_exitWhenDone = exitWhenDone;
		_args = args == null ? new String[0] : args;
	}

	/**
	 * Runs the script.
	 * @return 0 if it ran, 1 if it failed or there was none
	 */
	public int execute()
	{
		int status = run();
		if (_exitWhenDone)
			System.exit(status);
		return status;
	}

	private int run()
	{
		int first = 0;
		while (first < _args.length && !_args[first].toLowerCase().endsWith(".py"))
			first++;
		if (first == _args.length)
		{
			System.err.println("ScriptLauncher: no .py script in the arguments " + Arrays.toString(_args));
			return 1;
		}
		String script = _args[first];
		if (!new File(script).isFile())
		{
			System.err.println("ScriptLauncher: no script file " + script);
			return 1;
		}
		PySystemState state = new PySystemState();
		PyList argv = new PyList();
		for (int i = first; i < _args.length; ++i)
			argv.append(new PyString(_args[i]));
		state.argv = argv;
		PythonInterpreter interp = new PythonInterpreter(null, state);
		try
		{
			interp.execfile(script);
			return 0;
		}
		catch (PyException e)
		{
			if (isSystemExit(e))
				return exitCode(e);
			System.err.println("ScriptLauncher: error in " + script + ":\n" + e);
			return 1;
		}
		finally
		{
			interp.cleanup();
		}
	}

	private static boolean isSystemExit(PyException e)
	{
		return e.match(org.python.core.Py.SystemExit);
	}

	private static int exitCode(PyException e)
	{
		Object code = e.value.__findattr__("code");
		if (code == null || code == org.python.core.Py.None)
			return 0;
		try
		{
			return Integer.parseInt(code.toString());
		}
		catch (NumberFormatException ex)
		{
			return 1;
		}
	}
}
