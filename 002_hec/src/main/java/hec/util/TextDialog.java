/*
 * A Swing dialog that shows text in a searchable plain-text pane and lets the user save, save as,
 * insert, print, search and change the font. The text comes from one of two places. A
 * TextContainer's saves are handed to the owning component when that owner is a SavableDataFrame.
 * Text read from a file path is saved straight back to that file. Construction builds the menus
 * and then the frame, and callers load the text and choose edit mode through one of the initialize
 * methods. A successful save hides the dialog and sets the flags read by saved() and savedAs(),
 * while Close disposes it.
 */
package hec.util;

import hec.dataTable.SavableDataFrame;
import hec.dssgui.ListSelection;
import hec.gui.DSSI18n;
import hec.io.TextContainer;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.FontChooser;
import rma.swing.SearchableJEditorPane;
import rma.swing.print.DocumentRenderer;
import rma.util.ConfigurationManager;
import rma.util.RMAIO;

/**
 * Menu items are routed through actionPerformed; the button panel has its own listener added in
 * buildFrame.
 */
public class TextDialog extends JDialog implements ActionListener {

	/**
	 * save and saveAs hand text onward only when this owner is a SavableDataFrame; otherwise their
	 * result stays false and the dialog stays open.
	 */
	protected Component _parent;
	protected SearchableJEditorPane _textPane;
	/**
	 * Non-null only after initialize(TextContainer, ...); whether it is null selects file mode or
	 * container mode in save, saveAs and setEditMode.
	 */
	protected TextContainer _textContainer = null;
	/**
	 * Set by initialize(String, ...); it is the file save() writes to in file mode and the start
	 * directory for both file choosers.
	 */
	protected String _fileName = null;
	/**
	 * Only the four-argument constructor sets this, and it must be set before buildMenu runs,
	 * since buildMenu tests it to decide whether to build the help set.
	 */
	protected String _configurationManagerHelpString = null;

	protected JMenuBar _menuBar;
	protected JMenu _fileMenu;
	protected JMenuItem _saveItem;
	protected JMenuItem _saveAsItem;
	protected JMenuItem _saveAsTxtItem;
	protected JMenuItem _insertItem;
	protected JMenuItem _fontItem;
	protected JMenuItem _printSetupItem;
	protected JMenuItem _printItem;
	protected JMenuItem _exitItem;
	protected JMenuItem _findMenuItem;
	protected JMenuItem _findNextMenuItem;

	protected boolean _editMode = false;
	protected boolean _modal;
	/**
	 * Set only on a successful save and never cleared, so callers can read them after the dialog
	 * hides.
	 */
	protected boolean _saved = false;
	protected boolean _savedAs = false;

	protected ButtonCmdPanel _cmdPanel;
	protected JButton _saveButton;

	protected Font _font;
	/**
	 * Both are set together by showMenuItems; once true, setEditMode no longer changes the
	 * visibility of the Save and Save As menu items.
	 */
	protected boolean _saveSet = false;
	protected boolean _saveAsSet = false;

	/**
	 * One renderer instance, created with the dialog and used by both printSetup and print.
	 */
	final DocumentRenderer _renderer = new DocumentRenderer();
	//Help files
	private JMenu helpMenu = new JMenu("Help");
	private JMenuItem _helpMenuItem = new JMenuItem();
	/**
	 * Static, so a name set by one dialog is seen by every TextDialog loaded by the same class
	 * loader.
	 */
	static String HELPSET_NAME = null;
	static String HELPSET_LABEL = null;
	private HelpSet _mainHS = null;
	protected HelpBroker _mainHB;

	/**
	 * The two owner-typed constructors pass modality to JDialog; the Component constructors use
	 * JDialog's no-owner constructor and are always modeless.
	 */
	public TextDialog(JFrame parent, boolean modal) {
		super(parent, modal);
		_parent = (Component) parent;
		_modal = modal;
		buildMenu();
		buildFrame();
	}

	public TextDialog(JDialog parent, boolean modal) {
		super(parent, modal);
		_parent = (Component) parent;
		_modal = modal;
		buildMenu();
		buildFrame();
	}

	public TextDialog(Component parent) {
		_parent = parent;
		_modal = false;
		buildMenu();
		buildFrame();
	}
	
	/**
	 * Only this constructor enables the help menu, because it stores the help string before
	 * buildMenu reads it.
	 */
	public TextDialog(Component parent,String configurationManagerHelpString){
		_parent = parent;
		_modal = false;
		_configurationManagerHelpString = configurationManagerHelpString;
		buildMenu();
		buildFrame();
	}
	

	protected void buildMenu() {
		_menuBar = new JMenuBar();

		//file menu
		_fileMenu = new JMenu("File");
		_fileMenu.setMnemonic('F');
		_menuBar.add(_fileMenu);

		_saveItem = new JMenuItem("Save", KeyEvent.VK_S);
		_saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
				ActionEvent.CTRL_MASK, false));
		_saveItem.addActionListener(this);
		_fileMenu.add(_saveItem);

		_saveAsItem = new JMenuItem("Save As...");
		_saveAsItem.addActionListener(this);
		_fileMenu.add(_saveAsItem);

		_saveAsTxtItem = new JMenuItem("Save As .txt ...");
		_saveAsTxtItem.addActionListener(this);
		_fileMenu.add(_saveAsTxtItem);

		_fileMenu.addSeparator();

		_insertItem = new JMenuItem("Insert .txt file...", KeyEvent.VK_I);
		_insertItem.addActionListener(this);
		_fileMenu.add(_insertItem);

		_fileMenu.addSeparator();

		_fontItem = new JMenuItem("Font...", KeyEvent.VK_F);
		_fontItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
				ActionEvent.CTRL_MASK, false));
		_fontItem.addActionListener(this);
		_fileMenu.add(_fontItem);

		_printSetupItem = new JMenuItem("Print Setup...");
		_printSetupItem.addActionListener(this);
		_fileMenu.add(_printSetupItem);

		_printItem = new JMenuItem("Print...", KeyEvent.VK_P);
		_printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
				ActionEvent.CTRL_MASK, false));
		_printItem.addActionListener(this);
		_fileMenu.add(_printItem);

		_fileMenu.addSeparator();

		// Labeled Close with mnemonic C but bound to Ctrl+W; it disposes the dialog rather than
		// just hiding it.
		_exitItem = new JMenuItem("Close", KeyEvent.VK_C);
		_exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
				ActionEvent.CTRL_MASK, false));
		_exitItem.addActionListener(this);
		_fileMenu.add(_exitItem);
		
		//find menu
		JMenu menu = new JMenu("Find");
		
		_findMenuItem = new JMenuItem("Find", KeyEvent.VK_F);
		_findMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
				ActionEvent.CTRL_MASK, false));
		_findMenuItem.addActionListener(this);
		menu.add(_findMenuItem);
		
		_findNextMenuItem = new JMenuItem("Find Next", KeyEvent.VK_N);
		_findNextMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3,
				0, false));
		_findNextMenuItem.addActionListener(this);
		menu.add(_findNextMenuItem);
		
		_menuBar.add(menu);

		setJMenuBar(_menuBar);
		_menuBar.setVisible(true);

		
		// Runs after setJMenuBar, so buildHelpSet finds an existing menu bar and adds the Help
		// menu to it.
		if (_configurationManagerHelpString!=null){
			setHelpSetLabel("HEC-DSSVue - Help");
			setHelpSetName("HEC-DSSVue");
			buildHelpSet("ListSelection.HelpOverviewMenu", _configurationManagerHelpString);
		}
		

	}

	/**
	 * Container mode: the title comes from fullName, and _fileName stays null, so the file
	 * choosers start in the current directory.
	 */
	public void initialize(TextContainer textContainer, boolean editMode) {
		_textContainer = textContainer;
		this.setTitle(textContainer.fullName);
		_textPane.setText(textContainer.text);
		setEditMode(editMode);
	}

	/**
	 * File mode: any read failure is rethrown wrapped in a plain Exception before the title or
	 * edit mode is touched.
	 */
	public void initialize(String fileName, boolean editMode) throws Exception {

		_fileName = fileName;

		try {
			FileReader fr = new FileReader(fileName);
			_textPane.read(fr, null);
			fr.close();
		} catch (Exception e) {
			throw new Exception(e);
		}

		this.setTitle(_fileName);
		setEditMode(editMode);

	}

	public void setEditMode(boolean editMode) {
		_editMode = editMode;
		// The button panel shows only while editing; buildFrame must already have created it.
		_cmdPanel.setVisible(_editMode);

		if (_saveSet == false) {
			_saveAsItem.setVisible(_editMode);
		}
		if (_saveAsSet == false) {
			_saveItem.setVisible(_editMode);
		}

		// A container whose fullName is null or shorter than 7 characters loses the Save button,
		// matching save(), which sends such containers to saveAs(). For example, a 6-character
		// name leaves only the Save As and Cancel buttons.
		if (_editMode) {
			if (_textContainer != null
					&& (_textContainer.fullName == null
					|| _textContainer.fullName.length() < 7)) {
				_saveButton.setVisible(false);
			}
		}

	}

	/**
	 * After this call, setEditMode still toggles the button panel and may hide the Save button,
	 * but it leaves these menu items alone.
	 */
	public void showMenuItems(boolean save, boolean saveAs, boolean insert,
			boolean print) {
		_saveSet = true;
		_saveAsSet = true;

		_saveItem.setVisible(save);
		_saveButton.setVisible(save);

		_saveAsItem.setVisible(saveAs);
		// Button 2 is the Save As button labeled in buildFrame, so it follows the saveAs flag as
		// well.
		_cmdPanel.getButton(2).setVisible(saveAs);
		_saveAsTxtItem.setVisible(saveAs);
		_insertItem.setVisible(insert);
		_printSetupItem.setVisible(print);
		_printItem.setVisible(print);
	}

	/**
	 * Lays out two rows in one GridBag column: the scroll pane takes all the extra space, and the
	 * button panel sits right-aligned below it.
	 */
	protected void buildFrame() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		getContentPane().setLayout(gridBagLayout);

		// create the text pane to fill the center
		_font = new Font("Courier New", Font.PLAIN, 12);
		_textPane = new SearchableJEditorPane();
		_textPane.setContentType("text/plain");
		_textPane.setFont(_font);

		JScrollPane scrollPane = new JScrollPane(_textPane);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		((GridBagLayout) getContentPane().getLayout()).setConstraints(
				scrollPane, gbc);
		getContentPane().add(scrollPane);

		// save as (2), cancel (4) and save (8) buttons
		_cmdPanel = new ButtonCmdPanel(14);
		_cmdPanel.setApplyAlwaysOn(true);
		_saveButton = _cmdPanel.getButton(8);
		_saveButton.setText("Save");
		JButton jb = _cmdPanel.getButton(2);
		jb.setText("Save As...");

		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(2, 2, 2, 2);
		((GridBagLayout) getContentPane().getLayout()).setConstraints(
				_cmdPanel, gbc);
		getContentPane().add(_cmdPanel);

		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {

			// The event ID equals the value of the pressed button and picks the action; any other
			// ID is ignored.
			public void buttonCmdActionPerformed(ActionEvent event) {
				switch (event.getID()) {
				case 8:
					save();
					break;

				case 2:
					saveAs();
					break;

				case 4:
					cancel();
					break;

				default:
				}
			}
		});
	}

	/**
	 * There are three routes. File mode writes the pane to _fileName. A container with a null name
	 * or one shorter than 7 characters goes to saveAs(). Any other container has a modified copy
	 * offered to the parent.
	 */
	protected void save() {
		if (_textContainer == null) {
			try {
				FileWriter fw = new FileWriter(_fileName);
				_textPane.write(fw);
				fw.close();
				_saved = true;
				this.cancel();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, "Unable to save file " + e,
						"Save File", JOptionPane.WARNING_MESSAGE);
			}
			return;
		} else if (_textContainer.fullName == null
				|| _textContainer.fullName.length() < 7) {
			saveAs();
			return;
		}

		// The pane text and modified flag are set on the clone, not on _textContainer, which this
		// method leaves unchanged.
		TextContainer tc = (TextContainer) _textContainer.clone();
		tc.text = _textPane.getText();
		tc.modified = true;

		boolean exitOK = false;
		if (_parent instanceof SavableDataFrame) {
			exitOK = ((SavableDataFrame) _parent).save(tc);
		}

		// A false result, including the case where the parent is not a SavableDataFrame, keeps the
		// dialog open and brings it to the front so the user can retry.
		if (exitOK) {
			_saved = true;
			this.cancel();
		} else {
			this.toFront();
		}
	}

	protected void saveAs() {
		// File mode has no container to hand over, so Save As falls back to choosing a text file.
		if (_textContainer == null) {
			this.saveAsTxt();
		} else {

			TextContainer tc = (TextContainer) _textContainer.clone();
			tc.text = _textPane.getText();
			tc.modified = true;

			boolean exitOK = false;
			if (_parent instanceof SavableDataFrame) {
				exitOK = ((SavableDataFrame) _parent).saveAs(tc);
			}

			if (exitOK) {
				_savedAs = true;
				this.cancel();
			} else {
				this.toFront();
			}
		}
	}

	public boolean saved() {
		return _saved;
	}

	public boolean savedAs() {
		return _savedAs;
	}

	protected void find() {
		_textPane.displayFindDialog();
	}

	protected void findNext() {
		_textPane.search();
	}

	/**
	 * The chooser opens in the directory of _fileName when one is set, or else in the working
	 * directory; cancelling or selecting nothing returns without writing.
	 */
	protected void saveAsTxt() {
		String dir = ".";
		if (_fileName != null) {
			dir = RMAIO.getDirectoryFromPath(_fileName);
		}
		JFileChooser chooser = new JFileChooser(dir);
		chooser.setDialogTitle("Save " + _fileName + " as:");
		int option = chooser.showOpenDialog(this);
		if (option != JFileChooser.APPROVE_OPTION) {
			return;
		}

		File file = chooser.getSelectedFile();
		if (file == null)
			return;

		try {
			FileWriter fw = new FileWriter(file);
			_textPane.write(fw);
			fw.close();
			// Writing to a chosen file counts as Save As, so savedAs() rather than saved() reports
			// it.
			_savedAs = true;
			this.cancel();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Unable to save file " + e,
					"Save File", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Uses the same starting-directory rule as saveAsTxt.
	 */
	protected void insertTxtFile() {
		String dir = ".";
		if (_fileName != null) {
			dir = RMAIO.getDirectoryFromPath(_fileName);
		}
		JFileChooser chooser = new JFileChooser(dir);
		chooser.setDialogTitle("Insert");
		int option = chooser.showOpenDialog(this);
		if (option != JFileChooser.APPROVE_OPTION) {
			return;
		}

		File file = chooser.getSelectedFile();
		if (file == null)
			return;

		try {
			FileReader reader = new FileReader(file);
			EditorKit kit = _textPane.getEditorKit();
			Document doc = _textPane.getDocument();
			int ipos = _textPane.getCaretPosition();
			// Reading through the editor kit at the caret inserts the file's text at that point
			// without replacing what the pane already holds.
			kit.read(reader, doc, ipos);
			reader.close();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Unable to read file " + e,
					"Insert File", JOptionPane.WARNING_MESSAGE);
		}

	}

	/**
	 * Only hides the dialog, so a modal show returns to its caller, and the instance with its
	 * saved flags can still be inspected or shown again.
	 */
	protected void cancel() {
		this.setVisible(false);
	}

	/**
	 * Dispatches on the identity of the source object; sources not listed here are ignored.
	 */
	public void actionPerformed(ActionEvent event) {
		Object object = event.getSource();

		if (object == _exitItem) {
			Exit_Action();
		}

		else if (object == _saveItem) {
			this.save();
		}

		else if (object == _saveAsItem) {
			this.saveAs();
		}

		else if (object == _saveAsTxtItem) {
			this.saveAsTxt();
		}

		else if (object == _insertItem) {
			this.insertTxtFile();
		}

		else if (object == _printSetupItem) {
			printSetup();
		}

		else if (object == _printItem) {
			print();
		}

		else if (object == _fontItem) {
			fontDialog();
		} else if (object == _findMenuItem) {
			find();
		} else if (object == _findNextMenuItem) {
			findNext();
		}
	}

	protected void Exit_Action() {
		terminate();
	}

	protected void terminate() {
		dispose();
	}

	/**
	 * A null selection leaves the current font in place; a chosen font is also kept in _font as
	 * the starting choice for the next call.
	 */
	protected void fontDialog() {
		FontChooser fc = new FontChooser(this, "Select Font", true,
				_font);
		Font font = fc.getSelectedFont();
		if (font != null) {
			_font = font;
			_textPane.setFont(_font);
		}
	}

	/**
	 * Open the print setup dialog in a thread.
	 */
	public void printSetup() {
		// The new thread lets this call return at once while the page dialog runs.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				_renderer.pageDialog();
			}
		});
		thread.start();
	}

	/**
	 * Open the print dialog in a thread.
	 */
	public void print() {
		// Passes the pane itself to the shared renderer on a separate thread, so the caller does
		// not wait for printing.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				_renderer.print(_textPane);
			}
		});
		thread.start();
	}

	
	/**
	 * Loads the named help set through ListSelection's class loader and returns with no help menu
	 * if that throws an Exception. The overview topic is read from ConfigurationManager under the
	 * given key, with introduction_htm as the default. That topic is bound to the help key on the
	 * root pane and to a new Help menu item.
	 */
	protected void buildHelpSet(String helpOverviewConstant,String ConfigurationManagerHelpString)
  {
    if (getHelpSetName() != null) {
      String helpsetName = getHelpSetName();
      try
      {
              ClassLoader cl = ListSelection.class.getClassLoader();
              URL url = HelpSet.findHelpSet(cl, helpsetName);
              _mainHS = new HelpSet(cl, url);
      }
      catch (Exception ee)
      {
        return;
      }
      catch (ExceptionInInitializerError ex)
      {
        System.err.println("initialization error:");
        ex.getException().printStackTrace();
      }

      // Create a HelpBroker object:

      _mainHB = _mainHS.createHelpBroker("main window");
      // A non-null topic is required before any help key or menu is added.
      String overviewHelp =ConfigurationManager.getString(ConfigurationManagerHelpString, "introduction_htm"); 

      if (overviewHelp != null)
      {
        _mainHB.enableHelpKey(getRootPane(), overviewHelp, _mainHS, "javax.help.SecondaryWindow", null);
        if (helpMenu != null)
        {
          JMenuItem _helpMenuItem = DSSI18n.getI18n(helpOverviewConstant).createMenuItem();
          _helpMenuItem.addActionListener(new CSH.DisplayHelpFromSource(_mainHB));
          helpMenu.add(_helpMenuItem);
        }

        if (getJMenuBar() == null)
        {
          _menuBar = new JMenuBar();
          _menuBar.add(helpMenu);
        }
        else
        {
          _menuBar = getJMenuBar();
          for (int i = 0; i < _menuBar.getMenuCount(); i++)
          {
            if (!_menuBar.getMenu(i).getText().equalsIgnoreCase("help")) 
            {
              _menuBar.add(helpMenu);
            }
          }
        }

        // Installing the bar again makes a newly created bar take effect.
        this.setJMenuBar(_menuBar);

      }

    }
  }

	/**
	 * These setters and getters work on the static fields, so they affect every instance.
	 */
	protected void setHelpSetLabel(String helpsetLabel){
		HELPSET_LABEL = helpsetLabel;
	}
	protected void setHelpSetName(String helpsetName){
	
		HELPSET_NAME = helpsetName;
	}
	protected String getHelpSetLabel(){
		return HELPSET_LABEL;
	}
	protected String getHelpSetName(){
		return HELPSET_NAME ;
	}
	/**
	 * Returns null unless buildHelpSet got as far as creating the broker.
	 */
	public HelpBroker getMainHelp()
	{
		return _mainHB;
	}
	
	/**
	 * These three return null in this class.
	 */
	protected String getApplicationHelpSetName()
	{
		return null;
	}
	protected JMenuItem getAppOverviewHelpMenu()
	{
		return null;
	}
	protected String getAppOverviewHelpFilename()
	{
		return null;
	}
	public JMenu getHelpMenu()
	{
		return helpMenu;
	}
	/**
	 * A null item is ignored; otherwise the item is appended to helpMenu, which appears in the
	 * menu bar only if buildHelpSet added it.
	 */
	public void addHelpMenu(JMenuItem helpMenuItem)
	{
		if (helpMenuItem==null)
			return;
		
		helpMenu = getHelpMenu();
		if (helpMenu!=null)
		{
			helpMenu.setMnemonic('H');
			helpMenu.add(helpMenuItem);
		}
	}
}
