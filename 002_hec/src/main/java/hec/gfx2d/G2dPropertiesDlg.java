/*
 * Wraps property panels in a tabbed dialog whose buttons drive their save cycle. init loads each
 * panel with fillPanel before adding it as a tab, so the tabs open showing current values. apply
 * asks every panel to savePanel and stops at the first refusal, so OK then leaves the dialog open.
 * The OK listeners are told only after all panels accept.
 */
package hec.gfx2d;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import rma.swing.DefaultJPanel;

/**
 * The properties dialog of a plot part: one tab per panel (titled with
 * the panel's name), and OK, Apply and Cancel. OK and Apply save every
 * panel and then tell the OK listeners; OK and Cancel close the dialog.
 */
public class G2dPropertiesDlg extends JDialog
{
  protected DefaultJPanel[] _panels;
  protected JTabbedPane _tabs = new JTabbedPane();
  protected List<ActionListener> _okListeners = new ArrayList<ActionListener>();
  /**
   * Starts true and only a fully saved OK clears it, so closing by Cancel or the window frame
   * reads as canceled.
   */
  protected boolean _canceled = true;

  public G2dPropertiesDlg(Frame owner, boolean modal, String title, DefaultJPanel[] panels)
  {
    super(owner, title, modal);
    init(panels);
  }

  public G2dPropertiesDlg(Dialog owner, boolean modal, String title, DefaultJPanel[] panels)
  {
    super(owner, title, modal);
    init(panels);
  }

  private void init(DefaultJPanel[] panels)
  {
    _panels = panels;
    for(int i = 0; i < panels.length; i++)
    {
      panels[i].fillPanel();
      String name = panels[i].getName();
      // A panel with no name is titled by its position, so the third unnamed panel shows as
      // "Properties 3".
      _tabs.addTab(name == null || name.length() == 0 ? "Properties " + (i + 1) : name, panels[i]);
    }
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton ok = new JButton("OK"), apply = new JButton("Apply"), cancel = new JButton("Cancel");
    ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if(apply())
        {
          _canceled = false;
          dispose();
        }
      }
    });
    apply.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { apply(); }
    });
    cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { dispose(); }
    });
    buttons.add(ok);
    buttons.add(apply);
    buttons.add(cancel);
    getContentPane().add(_tabs, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    // Enter in any tab presses OK, which takes the same save path as the button.
    getRootPane().setDefaultButton(ok);
    pack();
  }

  /** Saves the panels and tells the OK listeners; false if a panel refused its input. */
  protected boolean apply()
  {
    for(DefaultJPanel p : _panels)
    {
      // Panels before the refusing one have already saved by this point, so a false result can
      // follow partly stored edits.
      if(!p.savePanel())
        return false;
    }
    ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK");
    // Loops over a copy, so a listener may add listeners while being told without disturbing the
    // iteration.
    for(ActionListener l : new ArrayList<ActionListener>(_okListeners))
      l.actionPerformed(e);
    return true;
  }

  public void addOKListener(ActionListener l)
  {
    if(l != null)
      _okListeners.add(l);
  }

  public boolean isCanceled()
  {
    return _canceled;
  }

  public void setSelectedTabIndex(int i)
  {
    _tabs.setSelectedIndex(i);
  }

  public void setTabEnabled(int i, boolean b)
  {
    _tabs.setEnabledAt(i, b);
  }
}
