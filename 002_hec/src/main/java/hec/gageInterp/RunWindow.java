/*
 * Runs an external executable in a dialog and shows its standard output and error as colored text.
 * run reads the executable path from user preferences, builds an argument array from the run
 * options, shows it, then starts a background thread. On that thread runGageInterp starts the
 * process, and two OutputReader threads add its lines to the shared synchronized _output list.
 * Once the process exits and both readers finish, updateOutput is queued on the event thread to
 * draw the collected lines. The Close button stays disabled until the run ends or fails early.
 */
package hec.gageInterp;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextArea;

/**
 *  Window for running GageInterp
 */
public class RunWindow extends RmaJDialog {
	/**
	 * Passed as the environment to Runtime.exec, so the child process gets only these three
	 * variables instead of the parent's environment.
	 */
	private static String[] _envArray;
	static {
		// Read from a Java system property, not the OS environment; if the property is unset, the
		// concatenation yields the text "PROJ_LIB=null".
		String projLib = System.getProperty("PROJ_LIB"); 
		_envArray = new String[] {"HOME="+System.getProperty("user.home"),
									"USERNAME="+System.getProperty("user.name"),
									"PROJ_LIB="+ projLib};
	}
	/** Text colors for output messages */
	private Color _errorColor = Color.RED;
	private Color _textColor  = UIManager.getColor("TextField.foreground");
	private RmaJTextArea         _runParamsTxt;
	private JTextPane            _outputTxt;
	private ButtonCmdPanel       _cmdPanel;
	private AbstractGIFrame      _parent;
	/**
	 * Synchronized because both reader threads append to it at the same time; updateOutput reads
	 * it only after they have been joined.
	 */
	private List                 _output = Collections.synchronizedList(new ArrayList());
	
	/** Constructor */
	public RunWindow(AbstractGIFrame parent) {
		super(parent);
		_parent = parent;
		buildControls();
		addListeners();
		pack();
		// Called after pack so the dialog opens at 600x400 whatever the preferred size of its
		// contents.
		setSize(600, 400);
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Build the Controls and add to the Panel
	 */
	private void buildControls() {
		setTitle("Run GageInterp");
		
		// Build the Controls for displaying the command line used
		getContentPane().setLayout(new GridBagLayout());
		JPanel cmdLinePanel = new JPanel(new GridBagLayout());
		JLabel label = new JLabel("Command Line:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx       = 0; 
		gbc.gridy       = 0;
		gbc.weightx     = 0.0; 
		gbc.weighty     = 0.0;
		gbc.anchor      = GridBagConstraints.NORTHWEST;
		gbc.fill        = GridBagConstraints.NONE;
		gbc.insets      = RmaInsets.INSETS5505;
		cmdLinePanel.add(label, gbc);
		// Read-only field for display only; the array built by buildCmdLine is what gets executed.
		_runParamsTxt = new RmaJTextArea(2, 50);
		_runParamsTxt.setEditable(false);
		gbc.gridx       = 0; 
		gbc.gridy       = 1;
		gbc.weightx     = 1.0;  
		gbc.weighty     = 1.0;
		gbc.anchor      = GridBagConstraints.NORTHWEST;
		gbc.fill        = GridBagConstraints.BOTH;
		gbc.insets      = RmaInsets.INSETS5505;
		cmdLinePanel.add(new JScrollPane(_runParamsTxt), gbc);

		JPanel outputPanel = new JPanel(new GridBagLayout());
		label = new JLabel("Output:");
		gbc.gridx       = 0; 
		gbc.gridy       = 2;
		gbc.weightx     = 0.0; 
		gbc.weighty     = 0.0;
		gbc.anchor      = GridBagConstraints.NORTHWEST;
		gbc.fill        = GridBagConstraints.NONE;
		gbc.insets      = RmaInsets.INSETS5505;
		outputPanel.add(label, gbc);
		
		_outputTxt = new JTextPane();
		_outputTxt.setBackground(_runParamsTxt.getBackground());
		_outputTxt.setEditable(false);
		gbc.gridx       = 0; 
		gbc.gridy       = 3;
		gbc.weightx     = 2.0;  
		gbc.weighty     = 1.0;
		gbc.anchor      = GridBagConstraints.NORTHWEST;
		gbc.fill        = GridBagConstraints.BOTH;
		gbc.insets      = RmaInsets.INSETS5505;
		outputPanel.add(new JScrollPane(_outputTxt), gbc);
	
		// A vertical split lets the user trade height between the command line and the output.
		JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
										  cmdLinePanel, outputPanel);
		gbc.gridx       = 0; 
		gbc.gridy       = 0;
		gbc.weightx     = 1.0;  
		gbc.weighty     = 1.0;
		gbc.anchor      = GridBagConstraints.NORTHWEST;
		gbc.fill        = GridBagConstraints.BOTH;
		gbc.insets      = RmaInsets.INSETS5505;
		getContentPane().add(splitter, gbc);
	
		// Add the Command Panel with a Close button (256)
		_cmdPanel = new ButtonCmdPanel(256);
		gbc.gridx       = 0; 
		// Row 10 places the buttons below the splitter at row 0; GridBagLayout collapses the empty
		// rows between them.
		gbc.gridy       = 10;
		gbc.weightx     = 1.0;  
		gbc.weighty     = 0.0;
		gbc.anchor      = GridBagConstraints.SOUTHWEST;
		gbc.fill        = GridBagConstraints.HORIZONTAL;
		gbc.insets      = RmaInsets.INSETS5505;
		getContentPane().add(_cmdPanel, gbc);
		_cmdPanel.setButtonEnable(256, false);
	}
	
	/**
	 * Add Listeners to the Buttons
	 */
	protected void addListeners() {
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch(e.getID()) {
				case 256 :
					// Only hides the dialog, so the same window and its output stay available.
					RunWindow.this.setVisible(false);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Runs GageInterp in the directory of the control file
	 * @param giFile (File) Control file used to run GageInterp
	 * @param opts (GIRunOption) Run Command arguments.
	 * @return true if the run was started
	 */
	public boolean run(String giFile, final GIRunOptions opts) {
		// Shown before validation so the early error messages appear in this window.
		setVisible(true);
		// The node comes from the package of the parent's runtime class, so the lookup depends on
		// the concrete frame subclass.
		Preferences prefs = Preferences.userNodeForPackage(_parent.getClass());
		String exe = prefs.get("GageInterpExe", null);
		try {
			if (exe == null) {
				addErrorOutputLine("No GageInterp Executable defined");
				// Early failures are drawn directly on the calling thread, and the button is
				// enabled because no worker thread will do it.
				updateOutput();
				_cmdPanel.setButtonEnable(256, true);
				return false;
			}
			if (giFile == null) {
				addErrorOutputLine("No GageInterp File found");
				updateOutput();
				_cmdPanel.setButtonEnable(256, true);
				return false;
			}
			final String[] cmdLine = buildCmdLine(exe, giFile, opts);
			setCmdLine(cmdLine);
			// The wait cursor is reset by runGageInterp through invokeLater, both after the
			// process finishes and when exec throws.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Thread t = new Thread("GageInterpThread") {
				public void run() {
					runGageInterp(cmdLine, giFile);
					// Runs on the worker thread once runGageInterp returns; its boolean result is
					// not used here.
					_cmdPanel.setButtonEnable(256, true);
				}
			};
			// Two steps below normal priority, so the thread that waits for the process does not
			// compete with the UI.
			t.setPriority(Thread.NORM_PRIORITY - 2);
			t.start();
		} 
		catch(Throwable ex) {
			throw ex;
		}
		return true;
	}

	/**
	 * Build GageInterp Command Line
	 * @param exe    GageInterp Executable
	 * @param giFile Control file used for GageInterp
	 * @param opts   Run command arguemnts
	 * @return  GageInterp command line
	 */
	private String[] buildCmdLine(String exe, String giFile, GIRunOptions opts) {
		// Each getter must return a non-null string; empty strings leave their key out. Output
		// type 1 adds DSSOUT, type 2 adds CWMSDIR, and any other value adds neither.
		List l = new ArrayList();
		l.add(exe);
		// The quotes are stored inside this single array element as part of the argument text.
		l.add("CONTROL=\"" + giFile +"\"");
		String s = opts.getStartDate();
		if (s.length() > 0) {
			l.add("SDATE=" + s);
		}
		s = opts.getStartTime();
		if (s.length() > 0) {
			l.add("STIME=" + s);
		}
		s = opts.getEndDate();
		if (s.length() > 0) {
			l.add("EDATE=" + s);
		}
		s = opts.getEndTime();
		if (s.length() > 0) {
			l.add("ETIME=" + s);
		}
		s = opts.getDssInFile();
		if (s.length() > 0) {
			l.add("DSSIN=" + s);
		}
		int outType = opts.getOutDssType();
		switch(outType) {
			case 1 :
				l.add("DSSOUT=" + opts.getDssOutFile());
				break;
			case 2 :
				l.add("CWMSDIR=" + opts.getCwmsDirectory());
				break;
		}
		int dbg = opts.getDebugLevel();
		// Debug level 2 is left off the command line; any other level is passed, for example
		// VERBOSE=0.
		if (dbg != 2) {
			l.add("VERBOSE="+dbg);
		}
		
		// Example result: gi.exe, CONTROL="run.gi", DSSOUT=out.dss, VERBOSE=3.
		String[] cmdArray = new String[l.size()];
		l.toArray(cmdArray);
		return cmdArray;
	}
	
	/** Set the Run Parameters Field */
	private void setCmdLine(String[] cmdLine) {
		// Joins the arguments with one space after each, so the text ends with a trailing space.
		StringBuffer buf = new StringBuffer(1024);
		for (int i=0; i<cmdLine.length; i++) {
			buf.append(cmdLine[i]);
			buf.append(" ");
		}
		_runParamsTxt.setText(buf.toString());
	}
	
	/** Run gageInterp as a standalone exectuable */
	private boolean runGageInterp(String[] cmdLine, String file) {
		// The current working directory should be the location of the control file.
		File f = new File(file);
		// The control file's directory becomes the working directory; a bare file name has no
		// parent, so exec gets null and inherits the current directory.
		f = f.getParentFile();
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec(cmdLine, _envArray, f);
		} catch (IOException e) {
			System.out.println("IOException " + e);
			// The message is queued and then drawn on the event thread along with the cursor
			// reset.
			addErrorOutputLine(e.getMessage());
			e.printStackTrace();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateOutput();
					RunWindow.this.setCursor(Cursor.getDefaultCursor());
				}
			});
			return false;
		}
        BufferedReader reader =
                new BufferedReader(new InputStreamReader(proc.getInputStream()));
		// Each reader starts in its constructor, so both pipes are drained at once and the process
		// cannot stall on a full output buffer.
		OutputReader stdOutReader = new OutputReader(reader, false);
        BufferedReader ereader =
            new BufferedReader(new InputStreamReader(proc.getErrorStream()));
        OutputReader stdErrReader = new OutputReader(ereader, true);
        try {
			int rv = proc.waitFor();
			// Joining both readers after waitFor ensures every line is in _output before
			// updateOutput is queued.
			stdOutReader.join();
			stdErrReader.join();
			System.out.println("run:exitCode=" + rv);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateOutput();
					RunWindow.this.setCursor(Cursor.getDefaultCursor());
				}
			});
			// True only for exit code 0.
			return rv == 0;
		} catch (InterruptedException e) {
			System.out.println("InterruptedException " + e);
			e.printStackTrace();
		}
		finally {
			// Closes the readers after the process has finished, on the normal path and the
			// interrupted path.
			if (stdOutReader != null) {
				stdOutReader.close();
			}
			if (stdErrReader != null) {
				stdErrReader.close();
			}
		}
        return false;
	}
	
	/**
	 * Add a String to the list used to insert into the Output window.
	 * @param line ("String") String to display in the output window
	 */
	private void addOutputLine(String line) {
		// Lines are only queued; nothing appears until updateOutput runs.
		addMessage(line, _textColor);
	}
	
	private void addErrorOutputLine(String line) {
		addMessage(line, _errorColor);
	}

	/**
	 * Update the output window with helpful information from the GageInterp run
	 */
	private void updateOutput() {
		// Consecutive lines of the same color go in as one insert. A new insert starts when the
		// color changes or the buffer has reached 1024 characters. The size check runs before
		// appending, so one chunk can exceed 1024: if the buffer holds 1000 characters and a
		// 100-character line arrives, the chunk becomes 1101 and is flushed before the next line.
		if (_output.isEmpty()) {
			return;
		}
		StringBuffer buffer = new StringBuffer(1024);
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		Font f = (Font)UIManager.get("TextField.font");
		StyleConstants.setFontFamily(attrs, f.getFamily());
		StyleConstants.setFontSize(attrs, f.getSize()+1);
		// Seeding the color from the first entry stops the first comparison from flushing an empty
		// buffer.
		Output output = (Output) _output.get(0);
		Color currColor = output._clr;
		StyleConstants.setForeground(attrs, currColor);
		for (int i=0; i<_output.size(); i++) {
			output = (Output) _output.get(i);
			Color c = output._clr;
			// Colors are compared by reference, which works because every entry uses one of the
			// two field instances.
			if ( (c != currColor) || buffer.length()  >= 1024) {
				insertString(buffer.substring(0), attrs);
				buffer.setLength(0);
				currColor = c;
				attrs = new SimpleAttributeSet();
				StyleConstants.setFontFamily(attrs, f.getFamily());
				StyleConstants.setFontSize(attrs, f.getSize()+1);
				StyleConstants.setForeground(attrs, currColor);
			}
			buffer.append(output._msg);
			buffer.append("\n");
		}
		insertString(buffer.substring(0), attrs);
	}
	
	/**
	 * Insert a string in the Output Window
	 * @param msg  Message to insert
	 * @param attrs  Attributes for String
	 */
	private void insertString(String msg, SimpleAttributeSet attrs) {
		Document doc = _outputTxt.getDocument();
		try {
			int len = doc.getLength();
			// Always appends at the current end of the document.
			doc.insertString(len, msg, attrs);
		} catch (BadLocationException ex) {
			System.out.println(msg);
		}
	}
	
	/**
	 * Holds one queued line; addMessage uses the color constructor, and updateOutput reads only
	 * _msg and _clr.
	 */
	public class Output {
		String _msg;
		SimpleAttributeSet _attrs;
		Color _clr;
		public Output(String msg, SimpleAttributeSet attrs) {
			_msg = msg;
			_attrs = attrs;
		}
		public Output(String msg, Color clr) {
			_msg  = msg;
			_clr  = clr;
		}
	}
	
	/**
	 * Protected so subclasses can queue lines that the next updateOutput will draw.
	 */
	protected void addMessage(String msg, Color color) {
		_output.add(new Output(msg, color));
	}
	
	/**
	 * Unlike addMessage, this writes straight to the pane without going through _output. It also
	 * sets the font on the caller's attribute set.
	 */
	protected void displayMessage(String msg, final SimpleAttributeSet attrs) {
		Font f = (Font)UIManager.get("TextField.font");
		StyleConstants.setFontFamily(attrs, f.getFamily());
		StyleConstants.setFontSize(attrs, f.getSize()+1);

        boolean overWrite = false;
		final AttributeSet sAttrs = attrs;
        // A null or empty message becomes a blank line; any other message gets a newline added if
        // it lacks one.
        if (msg == null || msg.length() == 0) {
            msg = "\n";
        }
        else if (msg.charAt(msg.length() - 1) != '\n') {
			msg = msg + "\n";
		}
         // Is it a progress message that will request to overwrite previous message
       if (msg.charAt(0) == '\b') {
            // A leading backspace character is removed before the text is inserted.
            msg  = msg.substring(1);
            overWrite = true;
        }
		final boolean finalOverWrite = overWrite;
		final String sMsg = msg;
		Runnable run = new Runnable() {
			public void run() {
				try {
					Document doc = _outputTxt.getDocument();
					int len = doc.getLength();
					doc.insertString(len, sMsg, sAttrs);					
				}
				catch (BadLocationException ex) {
					System.out.println(sMsg);
				}
			}
		};
		// Document changes must happen on the event thread, so the insert runs inline there and is
		// queued from any other thread.
		if (SwingUtilities.isEventDispatchThread()) {
			run.run();
		}
		else {
			SwingUtilities.invokeLater(run);
		}
	}

	/**
	 * Gets the standard Output or Error stream of a Process
	 */
	private class OutputReader extends Thread {
		/**
		 * Set to null by close, which also makes repeated close calls do nothing.
		 */
		private BufferedReader _reader;
		private boolean _errStream;
		/**
		 * @param reader  BufferedReader associated with Output/Error stream
		 * @param errStream true if Error Stream, false for standard output.
		 */
		public OutputReader(BufferedReader reader, boolean errStream) {
			super( (errStream ? "stderr" : "stdin" ) +  " Reader");
			_reader = reader;
			_errStream = errStream;
			// Raised above normal priority so the pipes are emptied promptly.
			setPriority(Thread.NORM_PRIORITY + 2);
			// Starting in the constructor is safe only because both fields are assigned above this
			// line.
			start();
		}
		
		public void close() {
			if (_reader != null) {
				try {
					_reader.close();
					_reader = null;
				} catch (IOException e) {
					System.out.println("close: IOException " + e);
				}
			}
		}
		
		public void run() {
			if (_reader == null) {
				return;
			}
			System.out.println("readOutput: " + getName() + " started");
			try  {
				String line;
				// Reads until end of stream. Each line is sent to the error or normal queue
				// depending on which stream this reader wraps. An IOException ends the loop and is
				// only logged.
				while ( _reader != null && (line = _reader.readLine()) != null) {
					if (_errStream) { 
						addErrorOutputLine(line);
					} else {
						addOutputLine(line);
					}
				}
			}
			catch(IOException e) {
				System.out.println("readOutput:IOException " + e);
			}
		}
	}
}
