/*
 * Starts the DSS viewer program. The command-line arguments can name a DSS file, turn off the
 * look-and-feel switch, set a message level, name a Python script or name an input file; then
 * either the script runs or process takes over. process either drives a ListSelection window from
 * a command file, one command per line until fi, or, when no file or a directory is given, opens
 * the interactive window behind a splash screen. The system properties dssurl, remoteDss, debug,
 * LOGFILE and DSSLOGFILE also feed settings in. The static line readers supply the command loop.
 */
package hec.dssgui;

import hec.gfx2d.G2dData;
import hec.heclib.dss.HecDSSFileAccess;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecDataManagerRemote;
import hec.heclib.util.HecTime;
import hec.hecmath.ScriptLauncher;
import hec.efm.io.Console;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.python.util.PythonInterpreter;

import rma.util.ConfigurationManager;
import rma.util.RMAIO;

public class HecDssVue implements Serializable
{
	/**
	 * Takes the last argument that matches no option. A directory opens the interactive window on
	 * it; a file is read as commands.
	 */
	protected String inputFileName = null;
	protected String dssFileName= null;
	/**
	 * Set when any argument ends in .py; the script then runs and process is never called.
	 */
	protected boolean runScript = false;
	protected boolean setLookAndFeel = true;
	protected String _programName = "HEC-DSSVue";
	

	public static void main(String[] args)
	{
		new HecDssVue(args);
	}

	/**
	 * Only this constructor parses arguments and does the library setup; the other two
	 * constructors go straight to process.
	 */
	public HecDssVue(String[] args)
	{
		setupDssVue(args);
	}

	public static ListSelection getMainWindow()
	{
		return ListSelection.getMainWindow();
	}
	
	protected void setupDssVue(String[] args)
	{
		
		// Library setup runs before any argument is read, so the program name and error catching
		// are in place for every later call.
		RMAIO.getVersionStamp();
		G2dData.setUseDisplayUnits(false);
		ListSelection.setIsInteractive(false, true);
		HecDSSFileAccess.zset("PROG", _programName, 0);
		HecDSSFileAccess.catchSevereErrors();
		
		//set the remote manager url's
		String dssurl = System.getProperty("dssurl");
		HecDataManagerRemote.setDSSManagerUrl(dssurl);

		if (args.length > 0)
		{
			// The tests run in this order, so an argument ending in .dss is taken as the DSS file
			// even if it starts with -d. Each unmatched argument replaces inputFileName, leaving
			// the last one in effect.
			for(int i=0; i<args.length; ++i)
			{
				String temp = args[i].toLowerCase();
				if (temp.endsWith(".dss"))
				{
					dssFileName = args[i];
				}
				else
				if(temp.equalsIgnoreCase("-laf"))
				{
					setLookAndFeel = false;
				}
				else
				if(temp.endsWith(".py"))
				{
					runScript = true;
				}
				else
				if(temp.startsWith("-d"))
				{	
					// -d takes the next argument as the message level, 10 by default. args[++i]
					// moves the index before parsing, so the next argument is consumed even when
					// it is not a number, and a negative number also falls back to 10. For example
					// "-d 3" sets 3 and "-d x" sets 10.
					int numb = 10;
					if(args.length > i+1)
					{
						try
						{
							numb = Integer.parseInt(args[++i]);
						}
						catch(Exception e)
						{
							
						}
						if(numb < 0)
							numb = 10;
					}
					
					HecDSSFileAccess.setMessageLevel(numb);
				}
				else
					inputFileName = args[i];				
			}
		}
		try
		{
            String osName = System.getProperty("os.name");
            // The system look and feel is applied only on Windows, and only when -laf was not
            // given.
            if (setLookAndFeel && osName.toLowerCase().startsWith("windows"))
			{
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
		}
		catch(Exception e)
		{
			System.out.println("Error setting look and feel " + e);
		}
		
		if(runScript)
		{
			// Everything from the first .py argument onward goes to the interpreter, so the script
			// name comes first; for "a.dss run.py x" the script gets run.py and x.
			Vector argsVec = new Vector();
			for(int i=0; i < args.length; ++i)
			{
				String temp = args[i].toLowerCase();
				if (temp.endsWith(".py"))
				{
					for(int j=i; j < args.length; ++j)
						argsVec.add(args[j]);
					break;
				}
			}
			
			String[] scriptArgs = new String[argsVec.size()];
			for(int i=0; i < scriptArgs.length; ++i)
				scriptArgs[i] = (String)argsVec.get(i);
						
			PythonInterpreter.initialize(System.getProperties(), null, scriptArgs);
			ScriptLauncher sl = new ScriptLauncher(true, args);
			sl.execute();
		}
		else
			process(inputFileName, dssFileName);
		
	}
	
	/**
	 * Skips setupDssVue, so no arguments are parsed and no library setup or look and feel is
	 * applied here.
	 */
	public HecDssVue()
	{	
		process(null, null);
	}

	public HecDssVue(String inputFileName, String DssFileName)
	{
		process(inputFileName, DssFileName);
	}
	
	protected ListSelection createListSelection(String titleName, int mode, boolean exitOnClose, boolean clientServer)
	{
		// Any debug property value other than false turns on this window's debug output.
		ListSelection listSelection = new ListSelection(titleName, mode, true, exitOnClose, clientServer);

		String debug = System.getProperty("debug", "false");
		if (!debug.equalsIgnoreCase("false"))
			listSelection.debugOn();
		return listSelection;
	}

	protected void process(String inputFileName, String DssFileName)
	{
		FileInputStream  inputStream = null;
		
		ListSelection selection = null;
		
		boolean allowRemote = false;
		String remote = System.getProperty("remoteDss", "false");
		if (remote.equalsIgnoreCase("true"))
		{
			allowRemote = true;
		}
		
		String debug = System.getProperty("debug", "false");
		if (!debug.equalsIgnoreCase("false"))
		{
			ListSelection.debug = true;
		}
		// Reuses an existing console. Only when none exists is a new one made, logging to a name
		// derived from the LOGFILE property.
		Console console = Console.getConsole();
		if(console == null)
		{
			String consoleLog = System.getProperty("LOGFILE");
			consoleLog = ListSelection.getLogFileName("Console", consoleLog);
			console = new Console();		
			console.setLogFile(consoleLog);
		}
		String logFile = System.getProperty("DSSLOGFILE");
		
		boolean isDir = false;
		if(inputFileName != null)
		{
			File inputFile = new File(inputFileName);
			if(inputFile.isDirectory())
				isDir = true;				
		}
		
		
		// A readable file switches to command mode. A file that cannot be opened ends the program
		// with status -1 rather than falling back to the window.
		if (inputFileName != null && !isDir)
		{
			try
			{
				inputStream = new FileInputStream(inputFileName);	
			}
			catch (Exception e)
			{
				String message = "Unable to access input file: " + inputFileName + "\n" + e.toString();
				System.out.println(message);
				System.exit(-1);
			}
																		 		

			// exitOnClose is false here, so closing a display does not end the program; only the
			// fi command does.
			selection = createListSelection("", 2, false, allowRemote);
			selection.setDssLogFile(logFile);
			selection.setConsole(console);

			if (DssFileName != null)
				selection.openDSSFile(DssFileName);
			
			String line;
			
			// Only the fi command, or the end of the command file, ends the program.
			while(true)
			{
				if (inputStream != null)
				{
					line = readFileLine(inputStream);
					// An empty line counts as end of file only when no bytes remain. Blank lines
					// mid-file therefore pass through as empty commands, while the final empty
					// read becomes fi.
					if (line.length() == 0 && atEndOfFile(inputStream))
						line = "fi";
				}
				else
				{
					line = readStdInLine();
				}
				

				// With no comma, the space position stands in, so delim is the first comma or
				// space, whichever comes first. For "op c:/a.dss" delim is 2, the command is op
				// and the parameters are c:/a.dss; for "pat,/A/B/C//1DAY/F/" delim is 3.
				int comma = line.indexOf(",");
				int space = line.indexOf(" ");
				if(comma == -1)
					comma = space;
				
				// the command ends at the first comma or space
				int delim = space;
				if (space == -1 || comma < space)
					delim = comma;
				
				String command;
				String parameters;
				
				if(delim == -1)
				{
					command = line.toLowerCase();
					parameters = "";
				}
				else
				{
					command = line.substring(0, delim).toLowerCase();
					
					if(delim < line.length())
						parameters = line.substring(delim+1).trim();
					else
						parameters = "";
				}
				
				// Commands match by prefix, so "open" works like "op", while a bare "pa" matches
				// neither pat nor pau.
				if(command.startsWith("op"))
				{
					selection.openDSSFile(parameters);
					if (inputStream != null)
						System.out.println("");
				}
				else 
				if(command.startsWith("ti"))
				{
					// Parameters shorter than two characters clear the time window with empty
					// times; otherwise HecDataManager parses the text into start and end times.
					if(parameters.length() < 2)
					{
						selection.setTimeWindow(new HecTime(), new HecTime(), true);
						System.out.println("Time window cleared.");
					}
					else
					{
						HecDataManager dataManager = new HecDataManager();
						dataManager.setTimeWindow(parameters);
						selection.setTimeWindow(dataManager.startTime(), dataManager.endTime(), true);
					}
				}
				else 
				if(command.startsWith("pat"))
				{
					selection.addToSelection(parameters);
				}
				else 
				if(command.startsWith("pl"))
				{
					selection.plot();
					// The selection is cleared after each plot or table, so each group of pat
					// lines feeds a single display.
					selection.clearSelection();
					if (inputStream != null)
					   System.out.println("");
				}
				else 
				if(command.startsWith("ta"))
				{
					selection.tabulate();
					selection.clearSelection();
					if (inputStream != null)
						System.out.println("");								
				}
				else 
				if(command.startsWith("wa"))
				{
					try
					{
						// The parameter is whole seconds, so "wa 5" sleeps 5000 ms; a non-number
						// prints the exception and the loop goes on.
						int mills = Integer.parseInt(parameters) * 1000;
						Thread.sleep(mills);
					}
					catch(Exception e)
					{
						System.out.println(e.toString());
					}
				}
				else 
				if(command.startsWith("pau"))
				{
					// With no parameter the pause is a dialog; any parameter makes it wait for a
					// line on standard input instead.
					if (parameters.length() == 0)
					{
						JOptionPane.showMessageDialog(null, 
							"Press OK to continue", "HecDssVue",
							JOptionPane.INFORMATION_MESSAGE);
					}
					else
					{
						System.out.println("Press carriage return to continue");
						readStdInLine();
					}
					
				}
				else 
				if(command.startsWith("#"))
				{
					System.out.println(parameters);
				}	
				else 
				if(command.startsWith("*"))
				{
				}
				else 
				if(command.startsWith("fi"))
				{
					// Polls once a second and exits with status 0 only when no windows remain
					// open, so displays stay up until the user closes them.
					while(true)
					{
						int number = selection.checkNumberOpenWindows();
						if (number == 0)
						{
							selection.exitProgram();
							System.exit(0);
						}						
						try
						{
							Thread.sleep(1000);
						}
						catch(Exception e)	{}
					}
				}
				else 
				if(command.length() == 0)
				{
				}
				else
				{
					System.out.println("Unrecognized command: " + line);
				}
			}
		}
		else
		{
			// Interactive mode shows a splash for 5000 ms and loads the configuration and help
			// files. It then makes a window that ends the program when closed.
			new SplashWindowVue(_programName, null, 5000, "Images/HecDssVueMed.png", 
				this.getClass(), 620, 380);
			ConfigurationManager.initialize("hec/dssgui/", "DssVue.properties", "DssVueHelp.xml");
			selection = createListSelection("", 2, true, allowRemote);

			// A DSSLOGFILE value of nolog leaves both the DSS log and the console unattached.
			if (!"nolog".equalsIgnoreCase(logFile))
			{
				selection.setDssLogFile(logFile);					
				selection.setConsole(console);
			}
			if(isDir)
				selection.setDirectory(inputFileName);
			
			selection.setVisible(true);
			// The DSS file is opened only after the window is visible.
			if (DssFileName != null)
				selection.openDSSFile(DssFileName);
		}
	}

	/**
	 * Reads bytes up to a newline or end of input and drops carriage returns, so CRLF and LF line
	 * ends give the same text. Each byte becomes one char, and end of input or an I/O error
	 * returns what was read so far, possibly empty.
	 */
	public static String readStdInLine()
	{
		StringBuffer line = new StringBuffer();
		boolean done = false;

		while(!done)
		{
			try
			{
				int ch = System.in.read();
				if (ch < 0 || (char)ch == '\n')
				{
					done = true;
				}
				else
				{
					if ( (char)ch != '\r') {
						line.append( (char) ch);
					}
				}
			}			
			catch (IOException e)
			{
				done = true;
			}
		}
		return line.toString();
	}

	/**
	 * Zero available bytes, or an I/O error, counts as end of file.
	 */
	private static boolean atEndOfFile(FileInputStream inputStream)
	{
		try
		{
			return inputStream.available() == 0;
		}
		catch (IOException e)
		{
			return true;
		}
	}

	/**
	 * Follows the same rules as readStdInLine, but reads from the command file.
	 */
	public String readFileLine(FileInputStream inputStream)
	{
		StringBuffer line = new StringBuffer();
		boolean done = false;

		while(!done)
		{
			try
			{
				int ch = inputStream.read();
				if(ch < 0 || (char)ch == '\n')
				{
					done = true;
				}
				else
				{
                    if ( (char)ch != '\r') {
                        line.append((char) ch);
                    }
				}
			}
			catch (IOException e)
			{
				done = true;
			}
		}
		return line.toString();
	}
	
}
