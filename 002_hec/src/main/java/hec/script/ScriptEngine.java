/*
 * Keeps one shared Jython interpreter and uses it to compile and run scripts. init sets up
 * python.path and the interpreter's system state once per JVM. engine() builds the singleton
 * lazily, and its constructor calls init before creating the interpreter. The compile methods
 * write the text to a temporary .py file, compile it with _py_compile and turn a SyntaxError line
 * into an HTML message through parseSyntaxError. The execute methods bind arg1, arg2 and named
 * parameters as interpreter variables, strip header comment lines with removeScriptHeader, exec
 * the text and map failures to negative status codes. Bindings stay in the shared interpreter
 * between calls.
 */
package hec.script;

import hec.appInterface.AppDaddy;
import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.lang.ApplicationProperties;
import hec.lang.ClientAppCheck;
import hec.lang.Logger;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PySystemState;
import org.python.modules._py_compile;
import org.python.util.PythonInterpreter;

import rma.util.RMAIO;

/**
 * The <code>hec.script.ScriptEngine</code> class provides the environment
 * to initialize a Jython interpreter and run Jython scripts.
 *
 */
public class ScriptEngine
{
    // static members and methods
    private static ScriptEngine _engine = null;
    /**
     * Set only at the end of a successful init, so the interpreter system state is initialized
     * once; if init throws before that point, the next call tries again.
     */
    private static boolean initialized = false;

	/**
	 * Status codes returned by the execute methods: zero for success, negative for each failure.
	 * NO_FILEMANAGER and OPENFILE_FAILED come only from the file-based variant, and
	 * ERROR_READING_FILE also comes only from the file-based variant.
	 */
	public static final int SUCCESS = 0;
	public static final int NO_FILEMANAGER = -1;
	public static final int OPENFILE_FAILED = -2;
	public static final int ERROR_READING_FILE = -3;
	public static final int EXCEPTION_OCCURRED = -4;
    
    // instance members
    private PythonInterpreter _interp = null;
    /**
     * When true, the text and file execute variants rethrow script exceptions instead of returning
     * EXCEPTION_OCCURRED; execute(Script, ...) does not read this flag.
     */
    private boolean _forwardExceptions = false;
    
    /**
     * init(null) must run before the PythonInterpreter is constructed, because it sets python.path
     * and initializes the Jython system state that the interpreter uses.
     */
    private ScriptEngine()
    {
        String appHome = init(null);
        String appHomeVar = ApplicationProperties.getAppHomeVariable();
        _interp = new PythonInterpreter();
        // Sets the app-home environment variable inside Python only when it is not already
        // present; the r'' raw string keeps backslashes in Windows paths from being read as
        // escapes.
        _interp.exec("import sys, os\n"+
                     "if not os.environ.has_key('"+appHomeVar+"') :\n"+
            "  os.environ['"+appHomeVar+"'] = r'"+appHome+"'\n");
    }
    
    /**
     * Returns the first python.path entry whose text contains "scripts". For example,
     * "/app/scripts/pythonCache:/x/jythonlib.jar/lib" yields "/app/scripts/pythonCache". When no
     * entry matches, it falls back to appHome plus "/scripts".
     */
    public static String getCacheDirectory()
    {
    	String path = System.getProperty("python.path");
    	if (path != null)
    	{
    		StringTokenizer tokenizer = new StringTokenizer(path, File.pathSeparator);
    		while (tokenizer.hasMoreTokens())
    		{
    			path = tokenizer.nextToken();
    			if (path.indexOf("scripts") > -1)
    			{
    				return path;
    			}
    		}
    	}
    	return RMAIO.parsePathName(ApplicationProperties.getAppHome()+"/"+"scripts");
    }

    /**
     * Used to initialize the Jython environment and get the application home
     * directory.
     *
     * @param argv The arguments passed to the interpreter; may be null.
     * @return The absolute application home directory.
     */
    public static String init( String[] argv )
    {
        String appHome = ApplicationProperties.getAppHome();
        if (appHome == null)
        {
            appHome = ".";
        }
        try {
        	// A relative home such as "." becomes "/work/." here, and the check below cuts it to
        	// "/work". Failures from this step are ignored, and the unnormalized value is kept.
        	appHome = new File(appHome).getAbsolutePath();
        	if (appHome.endsWith(File.separator + "."))
        	{
        		appHome = appHome.substring(0, appHome.length() - 2);
        	}
		} catch (Exception e) {
			//Don't care
		}
    	// appHome is computed on every call even when init has already run, so callers such as the
    	// constructor still get the normalized path.
    	if (initialized)
    	{
    		// no need to do it again
    		return appHome;
    	}
    	String pythonPath = System.getProperty("python.path");
        // python.path is built only when it is not already set. Example on Unix: with appHome
        // "/opt/app" and "/opt/app/jar/jythonlib.jar" on the classpath, the result is
        // "/opt/app/scripts/pythonCache:/opt/app/jar/jythonlib.jar/lib".
        if ( pythonPath == null )
        {
            pythonPath = appHome;
            String classpath = System.getProperty("java.class.path");
            StringTokenizer tokenizer = new StringTokenizer(classpath, File.pathSeparator);
            String token = null;
            boolean found = false;
            while (tokenizer.hasMoreTokens())
            {
            	token = tokenizer.nextToken();
            	if (token.indexOf("jythonlib.jar") > -1)
            	{
            		found = true;
            		System.out.println("found jythonlib.jar in classpath"+token);
            		break;
            	}
            }
            if (found)
            {
                // "/lib" is appended with a literal slash to point at the lib folder inside the
                // jar, whatever the platform separator is.
                token = token+"/lib";
            }
            else
            {
                // Without a jythonlib.jar entry on the classpath, the jar is assumed to be under
                // appHome/jar.
                token = appHome+File.separator+"jar"+File.separator+"jythonlib.jar"+"/lib";
            }
            // Guarantees exactly one separator between the home path and "scripts".
            if (!pythonPath.endsWith(File.separator))
            {
                pythonPath += File.separator;
            }
            pythonPath += "scripts"+File.separator+"pythonCache"+File.pathSeparator+token;
            // Written back to the system property so later init calls and getCacheDirectory see
            // the same path.
            System.setProperty("python.path", pythonPath);
        }

        String appHomeVar = ApplicationProperties.getAppHomeVariable();
        System.out.println("::::::::");
        System.out.println("::");
        System.out.println(":: Initializing Jython interpreter environment.");
        System.out.println(":: Application home variable = "+appHomeVar);
        // Checks the raw property again, so the log shows whether "." was substituted.
        if ( ApplicationProperties.getAppHome() == null )
        {
            System.out.println(":: "+appHomeVar+" = null, defaulted to "+appHome);
        }
        else
        {
            System.out.println(":: "+appHomeVar+" = "+appHome);
        }
        System.out.println(":: Jython script path = "+pythonPath);
        System.out.println("::");
        System.out.println("::::::::");
        Properties props = new Properties();
        props.setProperty("python.path", pythonPath);
        // A null argv is replaced by a one-element array holding an empty string, so the
        // interpreter still receives an argument array.
        if (argv == null)
        {
            argv = new String[] { "" };
        }
        // The system properties go in as the base set, and props supplies python.path on top of
        // them.
        PythonInterpreter.initialize(System.getProperties(), props, argv);
        Py.getSystemState();
        // Registers these Java packages with Jython so that scripts can import them.
        PySystemState.add_package("hec.script");
        PySystemState.add_package("wcds.script");
        PySystemState.add_package("hec.hecmath");
        PySystemState.add_classdir("/code");
        initialized = true;
        return appHome;
    }

    /**
     * Get the ScriptEngine and initialize 
     * <p>
     * @return the <code>ScriptEngine</code> singleton instance
     */
    public static ScriptEngine engine()
    {
       // Created on first call; the constructor runs init and seeds the environment variable, so
       // later calls reuse that interpreter and its variables.
       if (_engine == null)
       {
       	_engine = new ScriptEngine();
       }
       return _engine;
    }
    
    public void setForwardExceptions(boolean b)
    {
    	_forwardExceptions = b;
    }
    /**
     * Compile a string as a Jython script.
     * <p>
     * @param script the script to compile
     * @param parent the Component used to display the syntax
     * 	error message
     * @return null if the compile was successful, the error message
     * 	otherwise
     */
    public String compile(String script, Component parent)
    {
    	if (script == null)
    	{
    		throw new IllegalArgumentException("Null script to compile");
    	}
    	File sourceFile = null;
    	File classFile = null;
        try
        {
            if (Logger.canDebug("scripting"))
            {
                System.out.println("compiling: "+script);
            }
            // The text is written to a fresh temp file because _py_compile works on file paths,
            // not strings.
            sourceFile = File.createTempFile("script", ".py", new File(System.getProperty("java.io.tmpdir")));
            FileWriter w = new FileWriter(sourceFile);
            w.write(script);
            w.close();
            // The class file path is derived from the source path, e.g. /tmp/script123.py becomes
            // /tmp/script123$py.class. replaceAll treats ".py" as a regex with an escaped dot, and
            // the escaped "$" stays literal in the replacement.
            classFile = new File(sourceFile.getCanonicalPath().replaceAll("\\.py", "\\$py.class"));
            _py_compile.compile(Py.newString(sourceFile.getCanonicalPath()), Py.newString(classFile.getCanonicalPath()), null);
        }
        catch (Exception e)
        {
			// The exception text is copied line by line until a line containing "SyntaxError:"
			// appears. That line replaces everything gathered so far with the formatted message,
			// and no header offset is applied here.
			String exception = e.toString();
			StringTokenizer token = new StringTokenizer(exception, "\r\n");
			StringBuffer buffer = new StringBuffer(100);
			while (token.hasMoreTokens())
			{
				String s = token.nextToken();
				if (s.indexOf("SyntaxError:") > -1)
				{
					buffer.setLength(0);
					parseSyntaxError(buffer, s, 0);
					break;
				}
				buffer.append(s);
				buffer.append("\n");
			}
            if (e instanceof PyException)
            {    		
                System.out.println("ScriptEngine.compile:Python error "+buffer);
            }
            else
            {
                System.out.println("ScriptEngine.compile:Error "+buffer);
            }
			// The dialog is shown only when a parent component is given; the message is returned
			// either way.
			if (parent != null)
			{
				JOptionPane.showMessageDialog(parent,
						buffer, "Compile Failed", JOptionPane.ERROR_MESSAGE);
			}
        	// Returning from the catch block still runs finally, so the temporary files are
        	// removed on failure as well.
        	return buffer.toString();
        }
        finally
        {
        	// Deletes both temporary files whether or not compilation succeeded, so nothing is
        	// left in the temp directory.
        	if (sourceFile != null && sourceFile.exists())
        	{
        		sourceFile.delete();
        	}
        	if (classFile != null && classFile.exists())
        	{
        		classFile.delete();
        	}
        }
        // Null signals a successful compile.
        return null;
    }
    /**
     * Compile a Jython script. The row number of a syntax error is
     * reported relative to the script body, without the header lines.
     * <p>
     * @param script the script to compile
     * @param fileName the file name of the script
     * @param headerLines the number of header lines to subtract from the error row
     * @param parent the Component used to display syntax errors
     * @return null if the compile was successful, the error message
     * 	otherwise
     */
    public String compile(Script script, String fileName, int headerLines, Component parent)
    {
		// Only JPythonScript instances are accepted; getNewScript produces that type.
		if (!(script instanceof JPythonScript))
		{
			throw new IllegalArgumentException("Script "+script.getClass()+"is not a JPythonScript");
		}
		if (script.getScript() == null)
		{
    		throw new IllegalArgumentException("Script.getScript()  is null ");
    	}
    	File sourceFile = null;
    	File classFile = null;
        try
        {
            if (Logger.canDebug("scripting"))
            {
                System.out.println("compiling: "+script.getScript());
            }
            sourceFile = File.createTempFile("script", ".py", new File(System.getProperty("java.io.tmpdir")));
            FileWriter w = new FileWriter(sourceFile);
            w.write(script.getScript());
            w.close();
            classFile = new File(sourceFile.getCanonicalPath().replaceAll("\\.py", "\\$py.class"));
            _py_compile.compile(Py.newString(sourceFile.getCanonicalPath()), Py.newString(classFile.getCanonicalPath()), null);
        }
        catch (Exception e)
        {
        	String exception = e.toString();
        	StringTokenizer token = new StringTokenizer(exception, "\r\n");
        	StringBuffer buffer = new StringBuffer(100);
        	String s = null;
        	
        	while (token.hasMoreTokens())
        	{
        		s = token.nextToken();
        		if (s.indexOf("SyntaxError:") > -1)
        		{
        			buffer.setLength(0);
        			// headerLines is subtracted from the reported row, so the row matches the
        			// script body the user edits.
        			parseSyntaxError(buffer, s, headerLines);
        			break;
        		}
        		buffer.append(s);
        		buffer.append("\n");
        	}
            if (e instanceof PyException)
            {    		
                System.out.println("ScriptEngine.compile:Python error "+buffer);
            }
            else
            {
                System.out.println("ScriptEngine.compile:Error "+buffer);
            }
            if (parent != null)
            {
                JOptionPane.showMessageDialog(parent,
                        buffer, "Compile Failed", JOptionPane.ERROR_MESSAGE);
            }
            return buffer.toString();
        }
        finally
        {
        	if (sourceFile != null && sourceFile.exists())
        	{
        		sourceFile.delete();
        	}
        	if (classFile != null && classFile.exists())
        	{
        		classFile.delete();
        	}
        }
        return null;
    }
    /**
     * Runs a Script object's text. arg1 and arg2 are bound on every call, and each entry from
     * getArgs is bound only when both its name and value from the "="-separated text are
     * non-empty. These bindings are not cleared afterwards, so they persist in the shared
     * interpreter.
     */
    public int execute(Script script, String userName, String scriptName)
    {
		if (!(script instanceof JPythonScript))
		{
			throw new IllegalArgumentException("Script "+script.getClass()+"is not a JPythonScript");
		}
		if (script.getScript() == null)
		{
    		throw new IllegalArgumentException("Script.getScript()  is null ");
    	}
	    _interp.set("arg1", userName);
	    _interp.set("arg2", scriptName);
		
        // set parameters
        Vector args = script.getArgs();
        if (args != null)
        {
        	for (int i = 0; i < args.size(); i++)
        	{
        		Object obj = args.get(i);
        		if (obj != null)
        		{
        			String line = obj.toString();
        			String type = RMAIO.getType(line, "=");
        			String param = RMAIO.getParam(line, "=");
        			
        			if (!(type == null || type.length() == 0 || param == null || param.length() == 0))
        			{
	        			_interp.set(type, param);
        			}
        		}
        	}
        }
        try
        {
            if (Logger.canDebug("scripting"))
            {
                System.out.println("executing: "+script.getScript());
            }
            _interp.exec(removeScriptHeader(script.getScript()));
            return SUCCESS;
        }
        catch (PyException pye)
        {
            // The Python trace is copied up to the first line mentioning hec.script.ScriptEngine,
            // and "..." marks the cut. Frames from this class onward are therefore hidden in the
            // dialog.
            String exception = pye.toString();
            StringTokenizer token = new StringTokenizer(exception, "\r\n");
            StringBuffer buffer = new StringBuffer(100);
            while (token.hasMoreTokens())
            {
                String s = token.nextToken();
                if (s.indexOf("hec.script.ScriptEngine") > -1)
                {
                    buffer.append("...\n");
                    break;
                }
                buffer.append(s);
                buffer.append("\n");
            }
            System.out.println("ScriptEngine.execute:Error in script "+pye);
            // The error dialog appears only when an application frame exists. Only PyException is
            // caught here; other exceptions propagate to the caller.
            if (AppDaddy.getFrame() != null)
            {
                JOptionPane.showMessageDialog((Component)AppDaddy.getFrame(),
                    "Error Occurred at:\n"+buffer, "Script Failed", JOptionPane.ERROR_MESSAGE);
            }
            return EXCEPTION_OCCURRED;
        }
    }
    
    /**
     * Execute a jython script file.
     * @param scriptFile the file name of the script to execute
     * @param userName the argument "arg1" value.
     * @param scriptName optional "arg2" value
     * @throws <code>Exception</code> errors setting parameters or executing the script
     */
    public int execute(String scriptFile, String userName, String scriptName)
		throws Exception
    {
		// Delegates with no extra parameters.
		return execute(scriptFile, userName, scriptName, (Object[][]) null);
	}
    /**
     * Execute a jython script file.
     * <p>
     * @param scriptFile the file name of the script to execute
     * @param userName the value of "arg1"
     * @param scriptName the value of "arg2"
     * @param args An array of String parameter names and values
     * @throws <code>Exception</code> errors setting parameters or executing the script
     */
    public int execute(String scriptFile, String userName, String scriptName, Object[][] args)
    		throws Exception
    {
		int result = SUCCESS;
		if (scriptFile == null || scriptFile.length() < 1)
        {
            throw new IllegalArgumentException("ScriptFile is null or empty");
        }
        
        BufferedReader reader = null;
        System.out.println("ScriptEngine.execute: running script "+scriptFile);
        // When a client application is present, the script is opened through the remote file
        // manager on behalf of userName. Otherwise scriptFile is read as a local path.
        if (ClientAppCheck.haveClientApp())
        {
			RmiFileManager fm = (RmiFileManager)(ClientApp.app().getFileManager().getRemote());
			if (fm == null)
			{
				System.out.println("ScriptEngine.execute: failed to get FileManager from ClientApp");
				return NO_FILEMANAGER;
			}
			Identifier id = new Identifier(scriptFile);
			try
			{
				// openFile returns a possibly different Identifier, and its file supplies the
				// reader; a null result or null file is treated as an open failure.
				id = fm.openFile(userName, id);
			}
			catch (RemoteException re)
			{
				System.out.println("ScriptEngine.execute: error opening file "
					+id+" error "+re);
				return OPENFILE_FAILED;
			
			}
			if (id == null || id.getFile() == null)
			{
				System.out.println("ScriptEngine.execute: failed to open file "+id);
				return OPENFILE_FAILED;
			}
			reader = id.getFile().getBufferedReader();
		}
		else
		{
			try
			{
				reader = new BufferedReader(new FileReader(scriptFile));
			}
			catch (IOException ioe)
			{
				System.out.println("ScriptEngine.execute: failed to open file "+scriptFile+" Error:"+ioe);
				return OPENFILE_FAILED;
			}
		}
		StringBuffer scriptBuffer = new StringBuffer();
		try
		{
			String line;
			// Reading line by line rebuilds the text with "\n" endings, which is the delimiter
			// removeScriptHeader splits on.
			while ( (line = reader.readLine()) != null)
			{
                scriptBuffer.append(line);
                scriptBuffer.append("\n");
			}
			reader.close();
		}
		catch (IOException ioe)
		{
			System.out.println("ScriptEngine.execute: Error reading file "+scriptFile+" error "+ioe);
			return ERROR_READING_FILE;
		}
		String scriptText = scriptBuffer.toString();
	        
        // arg1 and arg2 are set only when non-null; otherwise any value bound by an earlier run on
        // this interpreter remains visible.
        if (userName != null)
        {
    	    _interp.set("arg1", userName);
        }
        if (scriptName != null)
       	{
	    	_interp.set("arg2", scriptName);
	    }
		// set parameters
		if (args != null)
		{
			for (int i = 0; i < args.length; i++)
			{
 				// A row is bound only when element 0 is a String and element 1 is non-null. Dashes
 				// are removed from the name, so "-outFile" becomes the Python variable outFile.
 				// Other rows are logged and skipped.
 				if (args[i][0] instanceof String && args[i][1] != null)
				{
					// remove dashes from the parameter names
					String arg = (String)args[i][0];
					arg = RMAIO.removeChar(arg, '-');
					_interp.set(arg, args[i][1]);
				}
				else
				{
					System.out.println("execute:invalid arg["+i+"]("+args[i][0]+") is a "+args[i][1]);
				}
			}
		}
		else
		{
		System.out.println("execute:no additional arguments");
		}
		if (Logger.canDebug("scripting"))
		{
			System.out.println("executing: "+scriptText);
		}
        try
        {
            _interp.exec(removeScriptHeader(scriptText));
        }
        catch ( PyException pye )
        {
            System.out.println("ScriptEngine.execute: Error in script "+pye);
            System.out.println("ScriptEngine.execute: Script Failed");
            // With forwarding on, the exception goes to the caller after logging; the finally
            // block still clears the parameters.
            if (_forwardExceptions)
            {
            	throw pye;
            }
            result = EXCEPTION_OCCURRED;
        }
        catch (Exception e)
        {
            System.out.println("ScriptEngine.execute: Error in script "+e);
            System.out.println("ScriptEngine.execute: Script Failed");
            if (_forwardExceptions)
            {
				throw e;
            }
            result = EXCEPTION_OCCURRED;
        }
		finally
		{
			// clean up parameters
			if (args != null)
			{
				for (int i = 0; i < args.length; i++)
				{
	 				if (args[i][0] instanceof String && args[i][1] != null)
					{
						_interp.set(RMAIO.removeChar((String)args[i][0], '-'), (Object)null);
					}
				}
			}
		}
        return result;
    }
    /**
     * Execute a Jython script passed in as a string.
     * <p>
     * @param scriptText the script text
     * @param userName the value of "arg1"
     * @param scriptName the value of "arg2"
     * @param args An array of String parameter names and values
     * @param clientApp not used
     * @throws <code>Exception</code> errors setting parameters or executing the script
     * @see hec.script.ScriptEngine#execute(String scriptFile, String userName, String scriptName, Object[][] args)
     */
    public int execute(String scriptText, String userName, String scriptName, Object[][] args, boolean clientApp)
    		throws Exception
    {
    	// Same flow as the file variant without loading a file. The clientApp flag is not read.
    	int result = SUCCESS;
        if (userName != null)
        {
    	    _interp.set("arg1", userName);
        }
        if (scriptName != null)
       	{
	    	_interp.set("arg2", scriptName);
	    }
		// set parameters
		if (args != null)
		{
			for (int i = 0; i < args.length; i++)
			{
 				if (args[i][0] instanceof String && args[i][1] != null)
				{
					// remove dashes from the parameter names
					String arg = (String)args[i][0];
					arg = RMAIO.removeChar(arg, '-');
					_interp.set(arg, args[i][1]);
				}
				else
				{
					System.out.println("execute:invalid arg["+i+"]("+args[i][0]+") is a "+args[i][1]);
				}
			}
		}
		if (Logger.canDebug("scripting"))
		{
			System.out.println("executing: "+scriptText);
		}
        try
        {
            _interp.exec(removeScriptHeader(scriptText));
        }
        catch ( PyException pye )
        {
            System.out.println("ScriptEngine.execute: Error in script "+pye);
            System.out.println("ScriptEngine.execute: Script Failed");
            if (_forwardExceptions)
            {
            	throw pye;
            }
            result = EXCEPTION_OCCURRED;
        }
        catch (Exception e)
        {
            System.out.println("ScriptEngine.execute: Error in script "+e);
            System.out.println("ScriptEngine.execute: Script Failed");
            if (_forwardExceptions)
            {
            	throw e;
         	}
            result = EXCEPTION_OCCURRED;
        }
		finally
		{
			// clean up parameters
			if (args != null)
			{
				for (int i = 0; i < args.length; i++)
				{
	 				if (args[i][0] instanceof String && args[i][1] != null)
					{
						_interp.set(RMAIO.removeChar((String)args[i][0], '-'), (Object)null);
			
					}
				}

			}
		}
        return result;
    }

	/**
	 * Strip out the header comment lines of the script (name, description,
	 * display and icon settings, background color and group).
	 * Used by ScriptEngine.execute, don't need to clutter up the
	 * executed string with these declarations.
	 */
	protected String removeScriptHeader(String scriptText)
	{
		// Returning delimiters as tokens yields each line and each "\n" separately, so the lines
		// that are kept retain their breaks.
		StringTokenizer tokenizer = new StringTokenizer(scriptText, "\n", true);
		StringBuffer buf = new StringBuffer(scriptText.length());
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			// Only lines whose first character is "#" are considered; indented comments pass
			// through unchanged.
			if (token.startsWith("#"))
			{
				String tmpline = token.substring(1);
				String type = RMAIO.getType(tmpline, "=");
				if ("name".equalsIgnoreCase(type)
					|| "description".equalsIgnoreCase(type)
					|| "displaytouser".equalsIgnoreCase(type)
					|| "displayinmenu".equalsIgnoreCase(type)
					|| "displayinselector".equalsIgnoreCase(type)
					|| "iconname".equalsIgnoreCase(type)
					|| "backgroundColor".equalsIgnoreCase(type) 
					|| "group".equalsIgnoreCase(type))
				{
					// Skipping the following "\n" token removes the header line completely, so
					// later script rows shift up in any runtime error report.
					if (tokenizer.hasMoreTokens())
					{
						tokenizer.nextToken(); // skip past end of line
					}
					continue;
				}
			}
			buf.append(token);
		}
		return buf.toString();
	}
    private static void parseSyntaxError(StringBuffer buffer, String syntaxError, int headerLines)
	{
    	// The text before the first ":" (e.g. "SyntaxError") starts the message. Everything from
    	// the colon on is split on commas and must give exactly five pieces: message, file, row,
    	// column and source line. Any other count resets the buffer to the raw text, including the
    	// partial HTML already added; that happens, for example, when the source line itself
    	// contains a comma.
    	int idx = syntaxError.indexOf(":");
    	if (idx == -1)
    	{
    		buffer.append(syntaxError);
    		return;
    	}
    	buffer.append("<html>");
   		buffer.append(syntaxError.substring(0, idx));
    	buffer.append(" compiling");
    	StringTokenizer tokenizer = new StringTokenizer(syntaxError.substring(idx), ",");
    	if (tokenizer.countTokens() != 5)
    	{
    		buffer.setLength(0);
    		buffer.append(syntaxError);
    		return;
    	}
    	String error = tokenizer.nextToken();
    	String s = tokenizer.nextToken();
    	buffer.append(RMAIO.removeChar(RMAIO.removeChar(s, '\''), '('));
    	buffer.append("<br>Error is");
    	buffer.append(RMAIO.removeChar(RMAIO.removeChar(error, '\''), '('));
    	buffer.append(" at row ");
    	s = tokenizer.nextToken().trim();
    	// A row that does not parse falls back to -1 and is shown as "unknown". Otherwise the
    	// header offset is subtracted: row 12 with headerLines 3 shows "at row 9".
    	int row = RMAIO.parseInt(s, -1);
    	if (row == -1)
    	{
    		buffer.append("unknown");
    	}
    	else
    	{
    		buffer.append(row-headerLines);
    	}		
    	buffer.append(", column ");
    	s = tokenizer.nextToken().trim();
    	buffer.append(s);
    	buffer.append(" line:<br><b>");
    	// The closing "))" left from the exception's tuple text is stripped from the source line.
    	buffer.append(RMAIO.replace(tokenizer.nextToken(), "))",""));
    	buffer.append("</b></html>");
	}
	/**
	 * Returns an instance of a Script.
    	 * It is guaranteed to get a Python script.
	 *
	 */
	public static Script getNewScript()
	{
	    // Returns a JPythonScript, the only Script type that the Script-based compile and execute
	    // accept.
	    return new JPythonScript();
	}
	/**
	 * Exposes the shared interpreter; variables set through it persist across execute calls just
	 * like the arg1 and arg2 bindings.
	 */
	public PythonInterpreter getInterpreter()
	{
	    return _interp;
	}
}
