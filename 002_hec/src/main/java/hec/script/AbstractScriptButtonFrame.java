/*
 * Shows the scripts of the subclass's scriptable mode as a grid of buttons in a scroll pane, and
 * runs a script when its button is clicked. Subclasses supply the script manager, the mode name,
 * the networked flag and the new/edit actions. Showing the frame builds the buttons from the
 * manager's ids and registers for config changes; a config change of type 1 or any script event
 * rebuilds them, and hiding unregisters and hides the job status window. A right-click makes a
 * button the root pane's default and the active button, and the popup's Schedule and Info actions
 * then act on the default button.
 */
package hec.script;

import hec.event.ConfigChangeListener;
import hec.event.ConfigFileChangeEvent;
import hec.event.ScriptEvent;
import hec.event.ScriptEventListener;
import hec.gui.HelpFrame;
import hec.gui.MoverDialog;
import hec.lang.ClientAppCheck;
import hec.lang.Logger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.util.RMAIO;

public abstract class AbstractScriptButtonFrame
  extends HelpFrame
  implements ScriptConstants, ConfigChangeListener, ScriptEventListener
{

  /**
   * Holds only the script buttons; updateScriptButtons clears and refills it, and deleteScripts
   * scans its children to find ids and the buttons to remove.
   */
  JPanel buttonPanel;
  int cnt = 1;
  
  /**
   * One shared listener pair is attached to every button that updateScriptButtons creates. Both
   * are set at the end of the constructor, so they already exist when setVisible(true) first
   * builds buttons.
   */
  ActionListener _buttonAl;
  MouseListener _buttonMl;
  
  /**
   * Number of buttons stacked in one column before the layout moves on to the next column.
   */
  int _maxButtonsPerColumn;
  
  /**
   * Created on first use by scheduleJob and reused on every later call.
   */
  ScriptSchedulerJDialog _scheduleDialog;
  
  /**
   * Created on first use by jobStatus; setVisible(false) hides it along with this frame.
   */
  ScriptJobStatusJFrame _statusFrame;
  
  /**
   * Set on right-click. deleteScript reads it first and falls back to the root pane's default
   * button.
   */
  protected javax.swing.JButton _activeButton;
  
  public AbstractScriptButtonFrame(Frame parent) {
    this(parent, null);
  }
  
  public AbstractScriptButtonFrame(Frame parent, String groupName) {
    _groupName = groupName;
    
    // Read from the system property scriptFrame.buttonsPerColumn, which defaults to the string
    // "10" when unset.
    _maxButtonsPerColumn = RMAIO.parseInt(
        System.getProperty("scriptFrame.buttonsPerColumn", "10"), 10);
    if (Logger.canDebug("scripting")) {
      System.out.println("sb:init: buttons per column is " +
          _maxButtonsPerColumn);
    }
    
    // This provisional title is replaced by updateScriptButtons, which puts the mode name in
    // front.
    this.setTitle("Available Scripts " +
        (_groupName != null ? "-" + _groupName : ""));
    this.setSize(300, 300);
    
    this.getContentPane().setLayout(new GridBagLayout());
    this.getContentPane().setBackground(Color.blue);
    
    buildMenus();

    // main content
    buttonPanel = new JPanel(new GridBagLayout());
    
    JScrollPane sp = new JScrollPane(buttonPanel);
    JScrollBar hsb = sp.getHorizontalScrollBar();
    if (hsb != null) {
      hsb.setUnitIncrement(10);
    }

    JScrollBar vsb = sp.getVerticalScrollBar();
    if (vsb != null) {
      vsb.setUnitIncrement(10);
    }

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    // The internal padding makes the scroll pane about 290 pixels larger than its preferred size,
    // so it roughly fills the 300x300 window.
    gbc.ipadx = 290;
    gbc.ipady = 290;
    gbc.insets = RmaInsets.insets(0, 0, 0, 0);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    this.getContentPane().add(sp, gbc);
    
    setHelpSetLabel("HEC-DSSVue - Help");
    setHelpSetName("HEC-DSSVue");
    buildHelpSet("ListSelection.HelpOverviewMenu", "ScriptSelectorHelp");

    
    // place this frame near the lower right corner of the given parent frame
    Rectangle bounds = parent.getBounds();
    Rectangle abounds = this.getBounds();
    // Puts the frame's right and bottom edges 10 pixels inside the parent's. For example, a parent
    // at x=100 with width 800 and this frame at width 300 gives 100 + (800 - 300 - 10) = 590. A
    // result below 10 is clamped to 10, so the frame stays on screen when the parent is narrow.
    int ix = bounds.x + (bounds.width - abounds.width - 10 );
    if ( ix < 10 ) ix = 10;
    int iy = bounds.y + (bounds.height - abounds.height - 10 );
    if ( iy < 10 ) iy = 10;
    this.setLocation(ix, iy);

    // scripting button listener
    _buttonAl = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        // Only ScriptJButton sources carry a script identifier. Any other source is ignored, and a
        // button with a null id is logged and skipped.
        if (!(obj instanceof ScriptJButton)) {
          return;
        }
        
        ScriptIdentifier id = ((ScriptJButton) obj).getScriptIdentifier();
        if (id == null) {
          System.out.println("sb:Null ScriptIdentifier for button labeled " +
              ((ScriptJButton) obj).getText());
          return;
        }
        runScript(id);
      }
    };
    
    _buttonMl = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // Both tests are needed because some platforms report the popup trigger on press and
        // others only on release; a right press is accepted either way.
        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e) ) {
          Component component = e.getComponent();
          if (!(component instanceof JButton)) {
            return;
          }
          JButton button = (JButton) component;

          // Making the clicked button the default is what lets scheduleJob(true) and scriptInfo
          // find the target, since both read getDefaultButton.
          AbstractScriptButtonFrame.this.getRootPane().setDefaultButton(button);
          AbstractScriptButtonFrame.this.setActiveButton(button);
          button.requestFocusInWindow();
          
          JPopupMenu menu = new JPopupMenu();
          // The Edit, Delete and Schedule items appear only when a client application is present.
          if( ClientAppCheck.haveClientApp() ) {
            JMenuItem item = new JMenuItem("Edit");
            menu.add(item);
            item.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent ae) {
                editScript();
              }
            });
  
            item = new JMenuItem("Delete");
            item.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent ae) {
                deleteScripts();
              }
            });
            menu.add(item);
            menu.addSeparator();
  
            item = new JMenuItem("Schedule Script Job...");
            item.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent ae) {
                scheduleJob(true);
              }
            });
            menu.add(item);
          }

          if (Logger.canDebug("scripting")) {
            JMenuItem item = new JMenuItem("Info");
            item.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent ae) {
                scriptInfo();
              }
            });
            menu.add(item);
          }

          // With no client application and scripting debug off, the menu has no items and is not
          // shown.
          if (menu.getComponentCount() > 0) {
            menu.show(button, e.getX(), e.getY());
          }
        }
      }
    };
  }

  /**
   * Looks the script up through the subclass's manager and returns false when it is unknown.
   * Otherwise it runs the script through the shared engine under its display name and name, and
   * returns true only when the engine reports SUCCESS.
   */
  protected boolean runScript(ScriptIdentifier id) {
    Script script = getScriptManager().getScript(id);
    if (script == null) {
      return false;
    }
    
    int result = ScriptEngine.engine().execute(
        script, id.getUserDisplayedName(), id.getName());
    return result == ScriptEngine.SUCCESS;
  }
  
  /**
   * The editing, delete, add, schedule and status items exist only when a client application is
   * present; Close is always added.
   */
  private void buildMenus() {
    JMenuBar menuBar = new JMenuBar();
    
    JMenu menu = new JMenu("Script");
    menu.setMnemonic('s');
    
    JMenuItem menuItem;
    
    if( ClientAppCheck.haveClientApp() ) {
      menuItem = new JMenuItem("Script Editor...", KeyEvent.VK_E);
      menuItem.setAccelerator(
          KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK, false));
      menu.add(menuItem);
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          newScript();
        }
      });

      menuItem = new JMenuItem("Delete", 'd');
      menuItem.setAccelerator(KeyStroke.getKeyStroke("DELETE"));
      menu.add(menuItem);
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          deleteScripts();
        }
      });

      menuItem = new JMenuItem("Add to Panel...");
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          addScriptMenu();
        }
      });
      menu.add(menuItem);
      
      menu.addSeparator();

      menuItem = new JMenuItem("Schedule Script Job...", 'j');
      menu.add(menuItem);
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          scheduleJob(false);
        }
      });

      menuItem = new JMenuItem("Status...", 's');
      menu.add(menuItem);
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jobStatus();
        }
      });

      menu.addSeparator();
    }

    menuItem = new JMenuItem("Close", 'c');
    menu.add(menuItem);
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeFrame();
      }
    });

    menuBar.add(menu);

    this.setJMenuBar(menuBar);
  }
  
  /**
   * Saves the size before the native peer exists, because the insets are only known afterwards. On
   * the first call it grows the window by the insets and shifts each content-pane child by the
   * left and top insets. For example, 300x300 with insets of 4, 4, 30 and 4 becomes 308x334. The
   * flag stops later calls from growing the window again.
   */
  public void addNotify() {
    // Record the size of the window prior to calling parents addNotify.
    Dimension size = getSize();

    super.addNotify();

    if (fComponentsAdjusted) {
      return;
    }

    // Adjust components according to the insets
    setSize(getInsets().left + getInsets().right + size.width,
        getInsets().top + getInsets().bottom + size.height);
    Component components[] = getContentPane().getComponents();
    for (int i = 0; i < components.length; i++) {
      Point p = components[i].getLocation();
      p.translate(getInsets().left, getInsets().top);
      components[i].setLocation(p);
    }
    fComponentsAdjusted = true;
  }
  
  /**
   * abstract method.  launches an edit script frame
   */
  abstract protected void newScript();
  
  
  boolean fComponentsAdjusted = false;
  private String _groupName;
  
  /**
   * Does nothing here; the Add to Panel menu item only has an effect if a subclass overrides this.
   */
  protected void addScriptMenu() {
  }
  
  /**
   * delete, but do multiple select
   */
  private void deleteScripts() {
    // Collects the ids of all shown buttons and lets the user pick some in a modal mover dialog.
    // After a yes/no confirmation it deletes each pick through the manager, then removes the
    // matching buttons and re-lays out the panel. An empty panel, a cancel or an empty selection
    // returns before anything is deleted.
    Component[] comps = buttonPanel.getComponents();
    List ids = new ArrayList(comps.length);
    
    // build up list of scripts from the buttons currently shown
    for(int i=0; i<comps.length; i++) {
      if (comps[i] instanceof ScriptJButton) {
        ids.add(((ScriptJButton)comps[i]).getScriptIdentifier());
      }
    }
    
    if (ids.size() == 0) {
      return;
    }

    MoverDialog mover = new MoverDialog(this, true);
    mover.setTitle("Select Scripts to Delete");
    mover.setDescVisible(false);
    mover.setData(ids, new ArrayList(0));
    mover.setVisible(true);
    if (mover.isCanceled()) {
      return;
    }

    Object[] selectedIds = mover.getSelectedObjects();
    if (selectedIds == null || selectedIds.length == 0) {
      return;
    }
    
    List deletedButtons = new ArrayList();
    // Lists one selected script per line using each id's toString, e.g. "The following scripts
    // will be deleted:\nA\nB\n".
    String msg = "The following scripts will be deleted:\n";
    for(int i=0; i<selectedIds.length; i++) {
      msg += selectedIds[i].toString();
      msg += "\n";
    }
    
    int opt = JOptionPane.showConfirmDialog(this, msg, "Confirm Delete", 
                                            JOptionPane.YES_NO_OPTION);
    
    if( opt != JOptionPane.YES_OPTION ) {
      return;
    }
    
    // Each selected id is passed to the manager, and buttons are matched to it with equals on
    // their identifier. The first match stops the inner search.
    for(int i=0; i<selectedIds.length; i++) {
      ScriptIdentifier id = (ScriptIdentifier) selectedIds[i];
      this.getScriptManager().deleteScript(id);
      for(int j=0; j<comps.length; j++) {
        if (comps[i] instanceof ScriptJButton
            && ((ScriptJButton)comps[j]).getScriptIdentifier().equals(id)) {
          deletedButtons.add(comps[j]);
          break;
        }
      }
    }
    
    // Buttons are removed only after matching is done, working from the snapshot array taken at
    // the start.
    for(int i=0; i<deletedButtons.size(); i++) {
      buttonPanel.remove( (Component) deletedButtons.get(i) );
    }
    
    // Revalidating the panel and then validating the frame makes the remaining buttons reflow into
    // the freed space.
    buttonPanel.revalidate();
    this.invalidate();
    this.validate();
    this.repaint();
  }
  
  
  /**
   * Targets the active button, or else the default button. The button is removed from the panel
   * only when the manager reports that the delete succeeded; any answer other than OK just
   * repaints the panel.
   */
  private void deleteScript(){
    ScriptJButton button = (ScriptJButton) this.getActiveButton();
    if (button == null) {
      button = (ScriptJButton) this.getRootPane().getDefaultButton();
      if (button == null) {
        System.out.println("deleteScript: no script button selected");
        return;
      }
    }
    int ok = JOptionPane.showConfirmDialog(this,"Ok to delete button " + button.getText());
    if ( ok == JOptionPane.OK_OPTION ){
      ScriptManager sm = getScriptManager();
      if (sm.deleteScript(button.getScriptIdentifier())) {
        buttonPanel.remove(button);
        buttonPanel.revalidate();
        this.invalidate();
        this.validate();
        this.repaint();
      }
    }
    else
      buttonPanel.repaint();
  }
  
  /**
   * abstract method.  launches an edit script frame
   */
  abstract protected void editScript();

  private void closeFrame() {
    setVisible(false);
  }

  /**
   * When showing, the buttons are rebuilt and the listener registered before the superclass call,
   * so the first paint already has the buttons. When hiding, the frame unregisters from the
   * manager and hides the status window.
   */
  public void setVisible(boolean b) {
    if (b) {
      updateScriptButtons();
      getScriptManager().addConfigChangeListener(this);
    } else {
      getScriptManager().removeConfigChangeListener(this);
      if (_statusFrame != null) {
        _statusFrame.setVisible(false);
      }
    }

    super.setVisible(b);
  }

  /**
   * Shows a wait cursor while it clears the panel, retitles the frame and asks the manager for the
   * ids of the current mode. It then skips null ids, ids not meant for the selector and ids
   * outside this frame's group. With a null or empty group name only ids without a group are
   * shown; otherwise the group names must match exactly.
   */
  public void updateScriptButtons() {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    buttonPanel.removeAll();
    buttonPanel.revalidate();
    
    String modeName = getScriptableName();
    this.setTitle(modeName + 
        ( _groupName != null ? " " + _groupName : "") + 
        " Scripts ");
    int size;
    Vector scriptIds = getScriptManager().getScriptIdsForMode(modeName);

    // size is assigned inside the condition. A null or empty list restores the cursor and leaves
    // the panel empty.
    if ((scriptIds == null) || ((size = scriptIds.size()) < 1)) {
      this.setCursor(Cursor.getDefaultCursor());
      return;
    }

    int row = 0;
    int col = 0;
    ScriptIdentifier sid;
    Insets insets = RmaInsets.insets(5, 5, 0, 0);
    for (int i = 0; i < size; i++) {
      if (scriptIds.elementAt(i) == null) continue;
      sid = (ScriptIdentifier) scriptIds.elementAt(i);
      if (!sid.isDisplayedInSelector()) continue;
      
      if (_groupName == null || _groupName.isEmpty()) {
      	if (sid.getGroupName() != null) {
      		continue;
      	}
      }
      else if (!_groupName.equals(sid.getGroupName())){
      	continue;
      }
      
      ScriptJButton button = new ScriptJButton(sid);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = col;
      // -1 is GridBagConstraints.RELATIVE, which places each button below the previous one in
      // column col.
      gbc.gridy = -1;
      row++;
      gbc.insets = insets;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weighty = 1.0;
      if (i == (size - 1)) {
        gbc.weighty = 1.0;
      }
      buttonPanel.add(button, gbc);
      button.addActionListener(_buttonAl);
      button.addMouseListener(_buttonMl);

      // wrap if configured number of buttons reached in this column.
      if (row >= _maxButtonsPerColumn) {
        col++;
        row = 0;
      }
    }
 
    buttonPanel.revalidate();
    this.setCursor(Cursor.getDefaultCursor());
    this.invalidate();
    this.validate();
    this.repaint();
  }

  /**
   * abstract method.  Base class for labeling the scriptable user entity
   */
  protected abstract String getScriptableName();

  /**
   * abstract method.  Base class for managing its scripts
   */
  protected abstract ScriptManager getScriptManager();
  
  protected String getGroupName() {
  	return _groupName;
  }
  
  /**
   * Only change type 1 triggers a rebuild; the frame ignores other change types.
   */
  public void configFileChanged(ConfigFileChangeEvent event) {
    if (event.getChangeType() == 1) {
      updateScriptButtons();
    }
  }

  /**
   * Prints the identifier fields of the default button's script to standard output; it does
   * nothing if there is no default button or its id is null.
   */
  protected void scriptInfo() {
    ScriptJButton button = (ScriptJButton) this.getRootPane().getDefaultButton();

    if (button == null) {
      return;
    }

    ScriptIdentifier sid = button.getScriptIdentifier();
    if (sid == null) {
      return;
    }

    System.out.println("Info for button for " + sid.getUserDisplayedName());
    System.out.println("\tname=" + sid.getName());
    System.out.println("\tDescription=" + sid.getDescription());
    System.out.println("\tscriptID=" + sid.getScriptId());
    System.out.println("\tfileName=" + sid.getFileName());
    System.out.println("\tfileName overridden=" +
                       sid.getFileNameOverridden());
    System.out.println("\tmodulePath=" + sid.getModulePath());
  }
  
  /**
   * The dialog is refilled each time. When the call comes from the button popup and a default
   * button exists, that script is preselected. The dialog is modal, so the repaint runs after it
   * closes.
   */
  public void scheduleJob(boolean fromButton) {
    if (_scheduleDialog == null) {
      _scheduleDialog = new ScriptSchedulerJDialog(this, true);
    }
    
    _scheduleDialog.fillForm();
    if( fromButton ) {
      javax.swing.JButton button = this.getRootPane().getDefaultButton();
      if (button != null) {
        ScriptJButton sb = (ScriptJButton) button;
        ScriptIdentifier  si = sb.getScriptIdentifier();
        _scheduleDialog.setSelectedScript(si);
      }
    }
    _scheduleDialog.setVisible(true);

    this.repaint();
    // modal method returns here.
  }
  
  /**
   * The networked flag is pushed before fillForm on every call, so the form reflects the
   * subclass's current answer.
   */
  public void jobStatus() {
    if(_statusFrame == null) {
      _statusFrame = new ScriptJobStatusJFrame();
    }
    
    _statusFrame.setNetworked( isNetworked() );

    _statusFrame.fillForm();
    _statusFrame.setVisible(true);
    
    this.repaint();
  }
  
  /**
   * abstract method so subclasses can provide perspective on whether 
   * we intend to use a server to execute these remote commands.
   * Used a handler for jobStatus(...)
   * 
   * @return true if we have a server to run against
   */
  protected abstract boolean isNetworked();

  
  /**
   * Every script event rebuilds all the buttons from the manager.
   */
  public void scriptEventPerformed(ScriptEvent se) {
    se.getScriptIdentifier();
    
    this.updateScriptButtons();
  }
  
  /**
   * Records the button chosen by right-click; deleteScript prefers it over the default button.
   */
  public void setActiveButton(javax.swing.JButton button) {
    _activeButton = button;
  }
  
  public javax.swing.JButton getActiveButton() {
    return _activeButton;
  }

}
