/*
 * Runs a dialog that hosts one or more editor panels, showing them directly or as tabs, and drives
 * their fill and save cycle from the Apply, Cancel and OK buttons and the window close box.
 * addPanel puts the first panel straight into the container; a second panel moves all of them into
 * a tabbed pane whose selection rebuilds the menu bar from that panel's menus. fillForm and
 * saveForm loop over _panelList, and a successful save clears the modified state and notifies save
 * listeners; every save also repaints the application map. windowClosing, cancelButtonAction and
 * closeDialog share _saveOk and _canceled to decide whether the dialog may hide.
 */
package hec.gui;

import hec.appInterface.AppDaddy;
import hec.event.SaveEventListener;
import hec.lang.NamedType;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.streamAlignment.StreamAlignmentIfc;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.ClosableDialog;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTabbedPane;

/**
 * Base class for all panel editors.
 */

public class PanelEditor
    extends RmaJDialog
    implements ClosableDialog
{
  /**
   * Holds either the single panel or the tabbed pane in its CENTER position.
   */
  protected JPanel _panelContainer;
  protected ButtonCmdPanel cmdPanel;
  private RmaJTabbedPane tabPane;
  protected boolean _canceled = false;
  /**
   * Every added panel in order; once tabPane exists it holds the same panels as tabs.
   */
  protected Vector _panelList = new Vector();
  private JMenuBar _mbar;
  private List<SaveEventListener> _saveListeners = new ArrayList<SaveEventListener>();
  /**
   * Result of the last save or close prompt; cancel and closeDialog hide the dialog only while it
   * is true.
   */
  boolean _saveOk = true;

  /**************************************************************************
   * Full constructor
   **************************************************************************/

  public PanelEditor(Frame parent, boolean modal)
  {
    super(parent, modal);
    buildControls();
  }

  public PanelEditor(Dialog parent, boolean modal)
  {
    super(parent, modal);
    buildControls();
  }

  public PanelEditor(Window owner, boolean modal)
  {
    super(owner);
    buildControls();
    // This constructor sets modality after building the controls, through setModal.
    setModal(modal);
  }

  public PanelEditor(Frame parent)
  {
    super(parent);
    buildControls();
  }

  public PanelEditor(Dialog owner)
  {
    super(owner);
    buildControls();
  }

  public PanelEditor(Window owner)
  {
    super(owner);
    buildControls();
  }

  public PanelEditor()
  {
    buildControls();
  }

  /**************************************************************************
   * Construct GUI
   **************************************************************************/

  private void buildControls()
  {
    // Panels sit in row 1 with weight 2 and take the spare space; the buttons in row 2 have weight
    // 0 and keep their height.
    getContentPane().setLayout(new GridBagLayout());
    setSize(200, 400);
    setLocationRelativeTo( getParent() );
    // This bar is not shown yet; addPanel installs a fresh one the first time a panel has menus.
    _mbar = new JMenuBar();
    _panelContainer = new JPanel(new BorderLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    gbc.weightx = 2;
    gbc.weighty = 2;
    getContentPane().add(_panelContainer, gbc);

    // getButtonCmdPanelButtons runs during construction, so an override sees none of its
    // subclass's fields initialized.
    cmdPanel = new ButtonCmdPanel(getButtonCmdPanelButtons());
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 5, 5);
    gbc.weightx = 1;
    gbc.weighty = 0;
    getContentPane().add(cmdPanel, gbc);

    cmdPanel.addCmdPanelListener( new ButtonCmdPanelListener()
    {
      public void buttonCmdActionPerformed( ActionEvent e )
      {
        // event ids: 2 = apply, 4 = cancel, 8 = ok
        switch ( e.getID() )
        {
          case 2:
            applyButtonAction();
            break;
          case 4:
            cancelButtonAction();
            break;
          case 8:
            okButtonAction();
            break;
        }
      }
    }
    );

    addWindowListener( new WindowAdapter()
    {
      public void windowClosing( WindowEvent e )
      {
        // The close box runs the same prompt as Cancel.
        PanelEditor.this.windowClosing();
      }
    }
    );

  }
  
  /*******************************************************************
   * Override to only show certain buttons.
   *******************************************************************/
  
  protected int getButtonCmdPanelButtons()
  {
    // 14 is the sum of the apply, cancel and ok ids 2, 4 and 8 handled by the button listener.
    return 14;
  }

  public void okButtonAction()
  {
    // override for extra functionality ...
    if ( !applyButtonAction() )
    {
      return;
    }
    _canceled = false;
    setVisible( false );
  }

  public boolean applyButtonAction()
  {
    //override for extra functionality ...
    return saveForm();
  }

  public void cancelButtonAction()
  {
    //override for extra functionality ...
    windowClosing();
    if (_saveOk)
      setVisible( false );
  }

  public boolean isCanceled()
  {
    return _canceled;
  }

  /**************************************************************************
   * Give our frame a display
   **************************************************************************/

  public void addPanel(AbstractEditorPanel panel)
  {
    if (panel == null)
    {
      return;
    }

    // The menu bar is installed once, when the first panel that has menus arrives.
    if(panel.getPanelMenus() != null && getJMenuBar() == null)
    {
      _mbar = new JMenuBar();
      setJMenuBar( _mbar );
    }

    // Only the first panel builds menus here; later panels get theirs when their tab is selected.
    if(_panelContainer.getComponentCount() == 0)
    {
      _panelContainer.add(panel, BorderLayout.CENTER);
      buildMenus(panel);
    }
    else
    {
      // The tab pane is made when the second panel arrives; the earlier panels are then added to
      // it as tabs, which moves them out of _panelContainer, since a Swing component has only one
      // parent.
      if (tabPane == null)
      {
        tabPane = new RmaJTabbedPane();
        tabPane.addChangeListener(new ChangeListener() {
          @Override
          public void stateChanged(ChangeEvent e)
          {
            Component c = tabPane.getSelectedComponent();
            if(c instanceof AbstractEditorPanel)
            {
              buildMenus((AbstractEditorPanel)c);
            }
            else
            {
              buildMenus(null);
            }
          }
        });
        _panelContainer.add(tabPane, BorderLayout.CENTER);
        for (int i = 0; i < _panelList.size(); i++)
        {
          AbstractEditorPanel tPanel = (AbstractEditorPanel) _panelList.elementAt(i);
          tabPane.add(tPanel, tPanel.getTabname());
        }
      }
      tabPane.add(panel, panel.getTabname());
    }

    // Appended after the tab work so the loop above copies only the panels added earlier.
    _panelList.add(panel);
  }

  /**************************************************************
   * Create and attach the panel menus to the dialog menu bar.
   * @param panel of interest
   **************************************************************/
  private void buildMenus(AbstractEditorPanel panel)
  {
    if(_mbar == null)
      return;
    
    // The old panel's menus are cleared first, so a null panel, or one without menus, leaves the
    // bar empty.
    _mbar.removeAll();
    
    if(panel == null)
      return;

    Vector menus = panel.getPanelMenus();
    if(menus == null || menus.size() == 0)
      return;

    for(int i=0; i<menus.size(); i++)
    {
      Object obj = menus.get(i);
      // Only JMenuItem entries are added; anything else in the vector is skipped.
      if(obj instanceof JMenuItem)
      {
        _mbar.add((JMenuItem) obj);
      }
    }
    _mbar.revalidate();
    _mbar.repaint();
  }

  /************************************************************
   *
   * @param alignment to be set for each panel
   ************************************************************/
  public void setStreamAlignment(StreamAlignmentIfc alignment)
  {
    int count = _panelList.size();
    for (int i = 0; i < count; i++)
    {
      Object obj = _panelList.elementAt(i);
      if (obj instanceof AbstractEditorPanel)
        ((AbstractEditorPanel) obj).setStreamAlignment(alignment);
    }
  }

  /**************************************************************************
   * Fill the form and identify it by obj
   **************************************************************************/

  public void fillForm(NamedType dobj)
  {
    // The form is cleared, each panel fills itself, and only then is the modified flag reset, so
    // the filling does not count as an edit.
    clearForm();

    int count = _panelList.size();
    for (int i = 0; i < count; i++)
    {
      Object obj = _panelList.elementAt(i);
      if (obj instanceof AbstractEditorPanel)
        ((AbstractEditorPanel) obj).fillPanel(dobj);
    }
    setModified(false);
  }

  /**************************************************************************
   * Save the form
   **************************************************************************/

  public boolean saveForm()
  {
    // Passes null, leaving each panel to decide where its values go.
    return saveForm(null);
  }

  /**************************************************************************
   * Save each panel of the form into obj
   * @param dobj
   * @return success
   **************************************************************************/

  public boolean saveForm(NamedType dobj)
  {
    int count = _panelList.size();
    boolean saveOk = true;
    // The loop goes on after a failure so every panel attempts its save; any single failure makes
    // the whole result false.
    for (int i = 0; i < count; i++)
    {
      Object obj = _panelList.elementAt(i);
      if (obj instanceof AbstractEditorPanel)
      {
        if (!( (AbstractEditorPanel) obj).savePanel(dobj))
        {
          saveOk = false;
        }
      }
    }

    if (saveOk)
    {
      setModified(false);
      fireSaveEvent();
    }

    // The map repaints whether or not the save succeeded; the cast expects the application frame
    // to be a MapApplicationFrame or null.
    MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.
                                getFrame();
    if (frame != null && frame.getMapPanel() != null)
    {
      frame.getMapPanel().paintMap();
    }

    _saveOk = saveOk;
    return saveOk;
  }

  public RmaJTabbedPane getTabbedPane()
  {
    return tabPane;
  }

  /**************************************************************************
   * Get current form.  If editor has only one panel then the panel is returned.
   * If there is more than one form in the editor
   * the form currently displayed on top is returned.
   * @return AbstractEditorPanel panel, or null a panel does not exist.
   **************************************************************************/

  public AbstractEditorPanel getCurrentPanel()
  {
    if (_panelList.size() < 1)
    {
      return null;
    }
    else if (_panelList.size() == 1)
    {
      return (AbstractEditorPanel) _panelList.get(0);
    }
    else if (tabPane != null)
    {
      // With two or more panels the selected tab is returned, cast to AbstractEditorPanel.
      return (AbstractEditorPanel) tabPane.getSelectedComponent();
    }
    else
    {
      return null;
    }
  }

  /**************************************************************************
   * This method is invoked when the user clicks in the red x box
   **************************************************************************/

  protected void windowClosing()
  {

    // Prompts only when data changed and the dialog is showing; otherwise closing counts as a
    // cancel with nothing to save.
    if ( isModified() && isVisible() )
    {
      int opt = JOptionPane.showConfirmDialog( this, "Data has changed. Save/Apply Changes?",
                                 "Confirm Changes",
                                 JOptionPane.YES_NO_OPTION );
      // Any other answer, including dismissing the prompt, discards
      // the edits and marks the editor canceled. A failed save leaves _saveOk false, so callers
      // keep the dialog open.
      if ( opt == JOptionPane.YES_OPTION )
      {
        _saveOk = saveForm();
      }

      else
      {
        _canceled = true;
        _saveOk = true;
      }
    }
    else
    {
      _canceled = true;
      _saveOk = true;
    }
  }

  /**
   * Implement Closable; window closing called by dialog super
   */
  public boolean closeDialog()
  {
    // Returns true only when the dialog was hidden.
    windowClosing();
    if(_saveOk)
    {
      setVisible(false);
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Add SaveEvent listener
   *
   */
  public void addSaveListener( SaveEventListener listener )
  {
    // Null is ignored; adding the same listener twice makes it get every event twice.
    if(listener == null)
    {
      return;
    }
    _saveListeners.add( listener );
  }
  
  /**
   * remove listener
   *
   * @param listener
   */
  public void removeSaveListener( SaveEventListener listener )
  {
    _saveListeners.remove( listener );
  }
  
  protected void fireSaveEvent()
  {
    // Listeners are called in the order they were added, each getting this editor as the source.
    for ( int i = 0; i < _saveListeners.size(); i++ )
    {
      _saveListeners.get( i ).saveActionPerformed( this );
    }
  }
  
}
