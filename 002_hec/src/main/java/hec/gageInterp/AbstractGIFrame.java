/*
 * Main window of the gage interpolation editor: a read-only file name field sits above a tabbed
 * pane of three panels, with File, Edit and Help menus. The GIGrid held in _grid is the model
 * being edited. fillForm pushes it into the panels and enables the controls, saveForm pulls panel
 * edits back into it, and save writes it through GageInterpWriter. Subclasses supply file access,
 * opening, running, about and exit through the abstract methods, and may show a recent files menu
 * whose entries reopen files. The modified flag adds a trailing asterisk to the title.
 */
package hec.gageInterp;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextField;
import rma.swing.TextEditDlg;
import rma.util.RMAIO;

/**
 * is the graphical interface object for Gage Interp
 **/
public abstract class AbstractGIFrame extends RmaJFrame
{

    public AbstractGIFrame()
    {    
        // pack in setSizeLocation must come after buildControls so the window is sized to the
        // finished layout.
        buildControls();
        addListeners();
        setSizeLocation();

    }

    private void buildControls()
    {
        //main window has a tabbed panel below a label and a text
        //field that display the file name.  The label and field are located
        //in the upper left corner
        this.getContentPane().setLayout(new GridBagLayout());
        JLabel label = new JLabel("File:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets=RmaInsets.INSETS5505;
        getContentPane().add(label, gbc);

        _filenameFld = new RmaJTextField();
        _filenameFld.setEditable(false);
        gbc.gridx=1;
        gbc.gridy=0;
        gbc.weightx=1;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=RmaInsets.INSETS5505;
        getContentPane().add(_filenameFld, gbc);
        _tabbedPane = new JTabbedPane()
        {
            // Enables or disables only the child components at the tab indices and does not call
            // super, so the pane's own enabled state never changes.
            public void setEnabled(boolean enabled)
            {
                int tabCnt = getTabCount();
                for(int i=0; i<tabCnt; ++i)
                {
                    getComponent(i).setEnabled(enabled);
                }
            }
        };
        // gridy 2 leaves row 1 empty. The pane spans both columns under the label and field and
        // takes all extra space in both directions.
        gbc.gridx=0;
        gbc.gridy=2;
        gbc.weightx=1;
        gbc.weighty=1;
        gbc.gridwidth=2;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets=RmaInsets.INSETS5505;
        getContentPane().add(_tabbedPane, gbc);

        createTabs();
        buildMenus();
        // Must follow buildMenus because setEnabled touches the Edit menu and actions created
        // there. Starting disabled means nothing can be saved, run or edited until fillForm
        // receives a grid.
        setEnabled(false);
    }

    /**
     * this is a seperate method so child's can override which tabs
     * are created.
     */
    public void createTabs()
    {
        // Runs from the superclass constructor, so an override executes before the subclass's own
        // fields are initialized. fillForm and saveForm call these three panels directly, so an
        // override must still assign them.
        _propTab = new GIPropsPanel(this);
        _adjControlsTab = new GIAdjControlsParentPanel(this);
        _gagesTab = new GIGageParentPanel(this);

        _tabbedPane.addTab(_propTab.getTabname(), _propTab);
        _tabbedPane.addTab(_adjControlsTab.getTabname(), _adjControlsTab);
        _tabbedPane.addTab(_gagesTab.getTabname(), _gagesTab);
    }
    
    
    private void buildMenus()
    {
        // JMenuBar
        JMenuBar mbar = new JMenuBar();

        // file menu
        _fileMenu = new JMenu("File");
        _fileMenu.setMnemonic('F');
        mbar.add(_fileMenu);

        // Each action passes its label, mnemonic key and, for New, Open and Save, a Ctrl
        // accelerator; actionPerformed delegates to a method that subclasses define or override.
        _newAction = new MenuAction("New", KeyEvent.VK_N, KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK))
        {
            public void actionPerformed(ActionEvent e)
            {
                newAction();
            }
        };
        _fileMenu.add(_newAction);        
        
        _openAction = new MenuAction("Open", KeyEvent.VK_O, KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK))
        {
            public void actionPerformed(ActionEvent e)
            {
                openAction();
            }
        };
        _openMenu = new JMenuItem(_openAction);
        _fileMenu.add(_openMenu);

        _saveAction = new MenuAction("Save", KeyEvent.VK_S, KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK))
        {
            public void actionPerformed(ActionEvent e)
            {
                saveAction();
            }
        };
        _saveMenu = new JMenuItem(_saveAction);
        _fileMenu.add(_saveMenu);

        _saveAsAction = new MenuAction("Save As", KeyEvent.VK_A, null)
        {
            public void actionPerformed(ActionEvent e)
            {
                //save
                saveAsAction();
            }
        };
        _saveAsMenu = new JMenuItem(_saveAsAction);
        _fileMenu.add(_saveAsMenu);
        _fileMenu.addSeparator();

        _runAction = new MenuAction("Run GageInterp", KeyEvent.VK_R, null)
        {
            public void actionPerformed(ActionEvent e)
            {
                //run action
                runAction();
            }
        };
        _runMenu = new JMenuItem(_runAction);
        _fileMenu.add(_runMenu);
        _fileMenu.addSeparator();
        
        // The recent menu is always created, and addRecentFile always fills it, but it is placed
        // in the File menu only when a subclass's hasRecentMenu returns true.
        _recentMenu = createRecentMenu();
        if (hasRecentMenu())
        {
            _fileMenu.add(_recentMenu);
            _fileMenu.addSeparator();
        }
        

        _exitAction = new MenuAction("Exit", KeyEvent.VK_E, null)
        {
            public void actionPerformed(ActionEvent e)
            {
                exitAction();
            }
        };
        _fileMenu.add(_exitAction);

        // edit menu
        _editMenu = new JMenu("Edit");
        _editMenu.setMnemonic('E');
        mbar.add(_editMenu);
        
        JMenu commentsMenu = new JMenu("Comments");
        _editMenu.add(commentsMenu);
        
        _editProjectCommentsAction = new MenuAction("Project Comments", KeyEvent.VK_P, null)
        {
            public void actionPerformed(ActionEvent e)
            {
                editComments("Project");
            }
        };
        commentsMenu.add(_editProjectCommentsAction);
        
        
        _editRangeCommentsAction = new MenuAction("Range Comments", KeyEvent.VK_R, null)
        {
            public void actionPerformed(ActionEvent e)
            {
                editComments("Range");
            }
        };
        commentsMenu.add(_editRangeCommentsAction);
        
        
        _editAdjustmentCommentsAction = new MenuAction("Adjustment Comments", KeyEvent.VK_A, null)
        {
            public void actionPerformed(ActionEvent e)
            {
                editComments("Adjustment");
            }
        };
        commentsMenu.add(_editAdjustmentCommentsAction);
        
        _editOutputCommentsAction = new MenuAction("Output Comments", KeyEvent.VK_O, null)
        {
            public void actionPerformed(ActionEvent e)
            {
                editComments("Output");
            }
        };
        commentsMenu.add(_editOutputCommentsAction);
        
        _editGridExtentsCommentsAction = new MenuAction("Grid Extents Comments", KeyEvent.VK_G, null)
        {
            public void actionPerformed(ActionEvent e)
            {
                editComments("Grid Extents");
            }
        };
        commentsMenu.add(_editGridExtentsCommentsAction);
        
        _editInputDSSCommentsAction = new MenuAction("Input DSS Comments", KeyEvent.VK_I, null)
        {
            public void actionPerformed(ActionEvent e)
            {
                // The trailing space in "Input DSS " has to match the string tested in both branch
                // chains of editComments, because the whole string is compared.
                editComments("Input DSS ");
            }
        };
        commentsMenu.add(_editInputDSSCommentsAction);
        
        

        // Run Options sits directly in the Edit menu, so it is disabled along with the comment
        // items until a grid is loaded.
        _runOptionsAction = new MenuAction("Run Options", KeyEvent.VK_R, null)
        {
            public void actionPerformed(ActionEvent e)
            {
                runOptionsAction();
            }
        };
        _optionsMenu = new JMenuItem(_runOptionsAction);
        _editMenu.add(_optionsMenu);

        // Help menu
        _helpMenu = new JMenu("Help");
        _helpMenu.setMnemonic('H');
        mbar.add(_helpMenu);

        _aboutAction = new MenuAction("About", KeyEvent.VK_A, null)
        {
            public void actionPerformed(ActionEvent e)
            {
                aboutAction();
            }
        };
        _aboutMenu = new JMenuItem(_aboutAction);
        _helpMenu.add(_aboutMenu);

        //add menuBar
        setJMenuBar(mbar);
        
       
    }
    
    protected JMenu createRecentMenu()
    {
        JMenu menu = new JMenu("Recent Files");
        menu.setMnemonic('R');
        
        return menu;
    }
    
    protected boolean hasRecentMenu()
    {
        return false;
    }
    
    protected void editComments(String type)
    {
        // The type string picks which comment list of _grid is read here and which setter is
        // called below, so the two chains must stay in step. From the menus this is reachable only
        // after fillForm has set a grid, since the Edit menu starts disabled.
        List comments = null;
        
        if("Project".equalsIgnoreCase(type))
            comments = _grid.getProjectComments();
        else if("Range".equalsIgnoreCase(type))
            comments = _grid.getRangeComments();
        else if("Adjustment".equalsIgnoreCase(type))
            comments = _grid.getAdjustmentComments();
        else if("Output".equalsIgnoreCase(type))
            comments = _grid.getOutputComments();
        else if("Grid Extents".equalsIgnoreCase(type))
            comments = _grid.getGridExtentComment();
        else if("Input DSS ".equalsIgnoreCase(type))
            comments = _grid.getInputDSSComments();
                    
        // Each comment becomes one line: ["a","b"] is shown in the dialog as "a\nb\n".
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i<comments.size(); ++i)
        {
            buf.append(comments.get(i));
            buf.append("\n");
        }
        
        TextEditDlg commentsDlg = new TextEditDlg(this, "Edit " + type + " Comments", true);
        commentsDlg.setText(buf.toString());        
        commentsDlg.setVisible(true);
        
        if(commentsDlg.isCanceled())
            return;
        
        String newComments = commentsDlg.getText();
        // StringTokenizer skips empty tokens, so blank lines typed in the dialog are dropped:
        // "a\n\nb" becomes ["a","b"], and fully cleared text gives an empty list.
        StringTokenizer tokenizer = new StringTokenizer(newComments, "\n");
        List newCommentsList = new ArrayList();
        while(tokenizer.hasMoreTokens())
        {
            newCommentsList.add(tokenizer.nextToken());
        }
        
        if("Project".equalsIgnoreCase(type))
            _grid.setProjectComments(newCommentsList);
        else if("Range".equalsIgnoreCase(type))
            _grid.setRangeComments(newCommentsList);
        else if("Adjustment".equalsIgnoreCase(type))
            _grid.setAdjustmentComments(newCommentsList);
        else if("Output".equalsIgnoreCase(type))
            _grid.setOutputComments(newCommentsList);
        else if("Grid Extents".equalsIgnoreCase(type))
            _grid.setGridExtentComments(newCommentsList);
        else if("Input DSS ".equalsIgnoreCase(type))
            _grid.setInputDSSComments(newCommentsList);
        
        // The grid is marked modified whenever the dialog is not canceled, even if the text was
        // left unchanged.
        setModified(true);
    }
    
    public String getCurrentFilename()
    {
        return _filenameFld.getText();
    }
    /**
     * save writes through getBufferedWriter, and ReloadMenuItem reopens files through
     * openAction(File).
     */
    protected abstract void exitAction();
    protected abstract void runAction();
    protected abstract void saveAsAction();
    protected abstract void saveAction();
    protected abstract void openAction();
    protected abstract void openAction(File file);
    protected abstract void aboutAction();
    public abstract BufferedWriter getBufferedWriter(String filename)throws IOException;
    public abstract BufferedReader getBufferedReader(String filename)throws IOException;
    
    public abstract File getFile(FileFilter filter);
    
    
    protected void newAction()
    {
        // Only a modified existing grid prompts. OK_OPTION has the same value as YES_OPTION, so
        // the first branch is the Yes button. No replaces the grid and discards the edits, and
        // Cancel or closing the dialog leaves the current grid untouched.
        if(_grid != null && isModified())
        {
            int opt = JOptionPane.showConfirmDialog(this, "The Current Grid has been modified. Do you want to save the changes?",
                        "Save Changes", JOptionPane.YES_NO_CANCEL_OPTION);
            if(opt == JOptionPane.OK_OPTION)
            {
                saveAction();
            }
            else if (opt == JOptionPane.NO_OPTION)
            {
                _grid = new GIGrid();
                fillForm(_grid);
            }
        }
        else
        {
            _grid = new GIGrid();
            fillForm(_grid);
        }
    }
    
    protected void runOptionsAction()
    {            
            // The dialog is created once and reused, and each opening refills it from _runOpts, so
            // it shows the options held for the current grid.
            if(_runOptDlg == null)
                _runOptDlg = new GIRunOptionsDlg(this);
            _runOptDlg.fillForm(_runOpts);
            _runOptDlg.setVisible(true);
    }
    
    protected void fillForm(GIGrid grid)
    {
        _grid = grid;
        // Every call replaces the run options with a fresh GIRunOptions, so options set for a
        // previous grid do not carry over.
        _runOpts = new GIRunOptions();   
        
        setEnabled(_grid != null);
        
        // With a null grid the controls are disabled and the file name field keeps its old text.
        if(_grid == null)
            return;
            
        
        _filenameFld.setText(_grid.getFilename());
        
        //populate settings
        _propTab.fillPanel(grid);
        _adjControlsTab.fillPanel(grid);
        _gagesTab.fillPanel(grid);   

        // Loading clears the modified flag, so a freshly loaded grid shows no asterisk in the
        // title.
        setModified(false);
    }
    protected boolean saveForm()
    {
        boolean rv = _propTab.savePanel(_grid);
        // &= does not short-circuit, so each panel's savePanel runs even after an earlier one
        // returns false. The result is true only when all three succeed.
        rv &= _adjControlsTab.savePanel(_grid);
        rv &= _gagesTab.savePanel(_grid);
        
        return rv;
    }
    
    protected void save(String filename)
    {
        // If any panel rejects its input, nothing is written and the modified flag stays as it
        // was.
        if( saveForm() )
        {
            BufferedWriter writer = null;
            try
            {
                writer = getBufferedWriter(filename);
                GageInterpWriter.write(writer, _grid);                
                setModified(false);
            }
            catch(IOException e)
            {
                // On failure the modified flag is left set, so the title keeps its asterisk.
                System.out.println("IOException " + e);
                JOptionPane.showMessageDialog(this, "Failed to save file "
                    + e.getMessage());
                
            }
            finally
            {
                // writer is still null when getBufferedWriter threw. Errors from close are ignored
                // so they neither replace the earlier message nor escape save.
                if(writer != null)
                {
                    try
                    {
                        writer.close();
                    }
                    catch(IOException e)
                    {
                    }
                }
            }
        }
    }
    
    
    
    private void addListeners()
    {
        // Closing from the window decoration goes through exitAction, the same path as File >
        // Exit.
        addWindowListener(new WindowAdapter(){
          public void windowClosing (WindowEvent e)
          {
                exitAction();  
            } 
        });       
    }    
    
    
    
    protected void setSelectedFile(String absolutePath)
    {
        // The field also stores the current file name: getCurrentFilename and getSelectedFile both
        // read it back.
        _filenameFld.setText(absolutePath);
    }
    
    public String getSelectedFile()
    {
        return _filenameFld.getText();
    }
          
    protected void setSizeLocation()
    {        
        this.pack();
        setLocationRelativeTo(null);
    }
    
    public void setModified(boolean modified)
    {
        super.setModified(modified);
        // The asterisk is appended to the stored default title, so setDefaultTitle should be
        // called before a grid is loaded; otherwise the title reads "null*".
        if(_grid != null)
            setTitle(getDefaultTitle() + (modified?"*":""));
    }
    
    public void setDefaultTitle(String title)
    {
        _defaultTitle = title;
        setTitle(title);
    }
    
    public String getDefaultTitle()
    {
        return _defaultTitle;
    }

    
    public void setEnabled(boolean enabled)
    {
       
        // Overrides the frame's setEnabled without calling super, so the frame itself stays
        // enabled. Only the tabs, the Edit menu and the Save, Save As and Run actions follow the
        // flag, while New, Open, Exit and About stay available.
        _tabbedPane.setEnabled(enabled);
        _tabbedPane.setEnabled(enabled);
        _editMenu.setEnabled(enabled);
        
        _saveAction.setEnabled(enabled);
        _saveAsAction.setEnabled(enabled);        
        _runAction.setEnabled(enabled);
    }
    
    protected void addRecentFile(File file)
    {
        if(file == null)
            return;
        // Entries are matched by the full path held in each tooltip. The count covers every menu
        // component, so anything else added to this menu also counts toward the cap.
        int cnt = _recentMenu.getMenuComponentCount();
        String path = file.getAbsolutePath();
        Component comp;
        for(int i=0; i<cnt; ++i)
        {
            comp = _recentMenu.getMenuComponent(i);
            if(comp instanceof ReloadMenuItem)
            {
                ReloadMenuItem menu = (ReloadMenuItem)comp;
                if(RMAIO.pathsEqual(path, menu.getToolTipText()))
                {
                    // an already listed file moves to the top instead of being added again
                    if(i>0)
                    {
                        _recentMenu.remove(menu);
                        _recentMenu.insert(menu, 0);
                    }
                    return;
                }
            }
        }
        // New files go on top and the list is capped at five: with five entries, inserting a sixth
        // at index 0 pushes the oldest to index 5, which is then removed.
        _recentMenu.insert(new ReloadMenuItem(path), 0);
        if(_recentMenu.getMenuComponentCount() > 5)
        {
            _recentMenu.remove(5);
        }
    }
    
    protected class ReloadMenuItem extends JMenuItem
    {
        public ReloadMenuItem(String file)
        {
            // The label shows only the name without extension, while the tooltip keeps the full
            // path. Both reopening and the duplicate check in addRecentFile read the tooltip, so
            // it must stay the full path.
            this.setText(RMAIO.getFileNameNoExtension(file));
            this.setToolTipText(file);
            addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    openAction(new File(getToolTipText()));
                }
            });
        }
    }
    
    
    /** tabbedPane to store the panels in */
    private JTabbedPane _tabbedPane;    
    private JMenu _fileMenu;
    private JMenu _editMenu;
    private JMenu _helpMenu;

    private GIPropsPanel _propTab;
    private GIAdjControlsParentPanel _adjControlsTab;
    private GIGageParentPanel _gagesTab;
    
    private JMenuItem _openMenu;
    private JMenuItem _saveMenu;        
    private JMenuItem _saveAsMenu;    
    private JMenuItem _runMenu;
    private MenuAction _openAction;
    private MenuAction _saveAction;
    private MenuAction _saveAsAction;
    private MenuAction _runAction;
    private MenuAction _runOptionsAction;
    private JMenuItem _optionsMenu;
    private JMenuItem _aboutMenu;
    private MenuAction _exitAction;
    private RmaJTextField _filenameFld;

    private MenuAction _editProjectCommentsAction;
    private MenuAction _editRangeCommentsAction;
    private MenuAction _editAdjustmentCommentsAction;
    private MenuAction _editOutputCommentsAction;
    private MenuAction _editGridExtentsCommentsAction;
    private MenuAction _editInputDSSCommentsAction;
    /**
     * Null until newAction or a call to fillForm supplies a grid. Menu handlers such as
     * editComments dereference it without checking.
     */
    protected GIGrid _grid;
    private String _defaultTitle;
    private MenuAction _newAction;
    /**
     * Built in buildMenus and filled by addRecentFile whether or not it is shown.
     */
    protected JMenu _recentMenu;
    private GIRunOptionsDlg _runOptDlg;
    /**
     * Replaced with a new instance on every fillForm call and handed to the run options dialog
     * each time it opens.
     */
    protected GIRunOptions _runOpts;
    private MenuAction _aboutAction;
}
