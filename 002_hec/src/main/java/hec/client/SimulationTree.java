package hec.client;

import hec.event.ActiveRunChangeListener;
import hec.model.AltItem;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ModelAlt;
import hec.model.SimulationRun;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import rma.swing.tree.CheckBoxNode;
import rma.util.RMAIO;

/**
 * Tree whose root is a SimulationTreeNode. Most queries are delegated to that root. Active-run
 * changes are broadcast through JTree's own listenerList.
 */
public class SimulationTree extends JTree {

  private SimulationTreeNode _root;
  protected int _iconWidth;

  /** A change event. */
  ChangeEvent _changeEvent;

  public SimulationTree(SimulationTreeNode root) {
    super(root);
    _root = root;
    root.setTree(this);
    setToolTipText(root.toString());

    Icon icon = UIManager.getIcon("CheckBox.icon");
    // Width of the look-and-feel checkbox icon. isOverCheckBox uses it as the horizontal hit zone
    // at the left of each row.
    _iconWidth = icon.getIconWidth();

    // size rows to fit the font
    Font f = getFont();
    FontMetrics fm = getFontMetrics(f);
    // The stored row height is the font height plus 3. getRowHeight adds 5 more, so a 15 px font
    // is stored as 18 and reported as 23.
    setRowHeight(fm.getHeight() + 3);

  }

  /**
   * Access the ActiveRun from SimulationTreeNode.
   * 
   * @return SimulationRun
   */
  public SimulationRun getActiveRun() {
    return _root.getActiveRun();
  }

  /**
   * An active simulation run has been changed. Notify any listeners. Called by tree nodes.
   */
  public void activeRunChanged() {
    fireActiveRunChanged();
  }

  /**
   * Add a listener for getting reports on the change of the active run.
   * 
   * @param e ActiveRunChangeListener
   */
  public void addActiveRunChangeListener(ActiveRunChangeListener e) {
    listenerList.add(ActiveRunChangeListener.class, e);
  }

  /**
   * Remove a change listener.
   * 
   * @param e ActiveRunChangeListener
   */
  public void removeActiveRunChangeListener(ActiveRunChangeListener e) {
    listenerList.remove(ActiveRunChangeListener.class, e);
  }

  /**
   * Notify listeners that the active run was changed.
   */
  protected void fireActiveRunChanged() {
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ActiveRunChangeListener.class) {
        if (_changeEvent == null) {
          _changeEvent = new ChangeEvent(this);
        }
        ((ActiveRunChangeListener) listeners[i + 1]).activeRunChanged(_changeEvent);
      }
    }

  }

  /**
   * Make sure active run node is shown properly.
   */
  public void updateActiveRunNode() {
    _root.updateActiveRunNode();
  }

  /**
   * Get the simulation runs that are selected to be plotted.
   * 
   * @return the selected simulation runs
   */
  public Vector getSelectedRuns() {
    return _root.getSelectedRuns();
  }

  /**
   * Get the vector of SimulationRuns.
   * 
   * @return the simulation runs
   */
  public Vector getSimulationRuns() {
    return _root.getSimulationRuns();
  }

  /**
   * 
   * @return assess whether any simulation run has trials
   */
  public boolean hasTrials() {
    return _root.hasTrials();
  }

  /**
   * Searches only two levels: run nodes directly under the root, then their trial nodes. Every
   * root child is cast to SimulationRunTreeNode and every grandchild to SimTrialRunTreeNode.
   * Matching is by identity. If nothing matches, nothing changes.
   */
  public void setActiveRun(SimulationRun run) {
    int sizeI = _root.getChildCount();
    for (int i = 0; i < sizeI; i++) {
      // for each simulation run node
      SimulationRunTreeNode runNode = (SimulationRunTreeNode) _root.getChildAt(i);
      if (runNode.getSimulationRun() == run) {
        runNode.setActiveRun(true);
        return;
      }

      int sizeK = runNode.getChildCount();
      for (int k = 0; k < sizeK; k++) {
        SimTrialRunTreeNode trialNode = (SimTrialRunTreeNode) runNode.getChildAt(k);
        if (trialNode.getTrialSimulationRun() == run) {
          trialNode.setActiveTrial(true);
          // Expand the owning run node so the newly active trial row is visible.
          this.expandPath(new TreePath(runNode.getPath()));
          return;
        }
      }
    }
  }

  /**
   * Returns a fixed preferred viewport size of 100 x 200.
   * 
   * @return the preferred size of the receiver.
   */
  @Override
  public Dimension getPreferredScrollableViewportSize() {
    // The super call only supplies the Dimension instance. The size is always 100 x 200, whatever
    // the content.
    Dimension d = super.getPreferredScrollableViewportSize();
    d.height = 200;
    d.width = 100;
    return d;
  }

  /**
   * Determine whether p is over the checkbox in row.
   * 
   * @param p
   * @param row
   * @return true if p lies within the checkbox icon of the row
   */
  public boolean isOverCheckBox(Point p, int row) {
    if (p == null) {
      return false;
    }
    // Only rows above 0 qualify, so both the root row and -1 ("no row") return false. Only x is
    // tested, exclusively. With r.x = 20 and a 13 px icon, x from 21 to 32 hits.
    if (row > 0) {
      Rectangle r = getRowBounds(row);
      return (p.x > r.x && p.x < r.x + _iconWidth);

    } else
      return false;
  }

  @Override
  public String getToolTipText(MouseEvent e) {
    // find what row we are over
    int row = getRowForLocation(e.getX(), e.getY());

    // Holding Alt+Ctrl+Shift replaces the normal tip with the class names of the node and its user
    // object.
    if (row > -1 && e.isAltDown() && e.isControlDown() && e.isShiftDown()) {
      TreePath path = this.getPathForLocation(e.getX(), e.getY());

      if (path == null) {
        return super.getToolTipText(e);
      }

      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

      if (node.getUserObject() != null) {
        return "<html>Node is: " + node.getClass().getName() + "<br>" + "Node Object: "
            + node.getUserObject().getClass().getName() + "</html>";
      } else {
        return "<html>Node is: " + node.getClass().getName();
      }

    }

    // The checkbox hint takes priority over the run description. A row of -1 never gets here as a
    // hit, because isOverCheckBox rejects it.
    if (isOverCheckBox(e.getPoint(), row)) {
      TreePath path = getPathForRow(row);
      if (path == null)
        return "";

      Object obj = path.getLastPathComponent();
      if (obj instanceof CheckBoxNode) {
        CheckBoxNode node = (CheckBoxNode) obj;
        if (node.isSelected()) {
          return "Uncheck box to turn off result plots";
        } else {
          return "Check box to turn on result plots";
        }
      }
    }

    if (row == -1) {
      // The no-argument form returns the tree-wide tip set in the constructor, not a per-row tip.
      return super.getToolTipText();
    }

    TreePath path = getPathForLocation(e.getX(), e.getY());
    if (path == null)
      return super.getToolTipText();

    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
    if (node instanceof SimulationRunTreeNode) {
      SimulationRunTreeNode simNode = (SimulationRunTreeNode) node;
      SimulationRun simRun = simNode.getSimulationRun();
      // A description is shown only for a single-alternative run. If the model alternative or its
      // manager proxy is missing, there is no tooltip. The proxy itself is only checked for null.
      if (simRun.getAltList().size() == 1) {

        ModelAlt mAlt = simRun.getModelAlt((AltItem) simRun.getAltList().get(0));
        if (mAlt == null)
          return null;
        ManagerProxy managerProxy = mAlt.getManagerProxy();
        if (managerProxy == null)
          return null;

        if (simNode instanceof SimTrialRunTreeNode) {
          SimTrialRunTreeNode trialnode = (SimTrialRunTreeNode) simNode;
          simRun = trialnode.getTrialSimulationRun();
          // These trial runs show the "rss" alternative's manager description. If that alternative
          // is absent, this falls through to the trial run's own key and description. simRun now
          // refers to the trial.
          if (simRun.getClass().getName().contains("RssSimTrialRun")) {
            ModelAlt malt = simRun.getModelAlt("rss");
            if (malt != null) {
              Manager mgr = malt.getManager();
              String desc = "";
              if (mgr != null) {
                desc = mgr.getDescription();
              }
              return RMAIO.toHtmlString(simRun.getKey() + "\n" + desc, 25);
            }
          }
        }
        String key = simRun.getKey();
        return RMAIO.toHtmlString(key + "\n" + simRun.getDescription(), 25);
      } else {
        // if there is more than 1 alt, show simulation name
        return simNode.toString();
      }
    }
    return super.getToolTipText();
  }

  /**
   * Find and return the SimulationRunTreeNode associated with a SimulationRun.
   * 
   * @param run - the simulation run to find.
   * @return - the tree node or null if not found
   */
  public SimulationRunTreeNode getNodeForRun(SimulationRun run) {
    if (run == null) {
      return null;
    }
    return getNodeForRun(_root, run);
  }

  /**
   * Depth-first, pre-order search of any depth. It returns the first node holding this exact run
   * instance and skips over non-run nodes.
   */
  private SimulationRunTreeNode getNodeForRun(DefaultMutableTreeNode parent, SimulationRun run) {
    if (parent == null || run == null) {
      return null;
    }
    int cnt = parent.getChildCount();
    for (int i = 0; i < cnt; i++) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
      if (child instanceof SimulationRunTreeNode) {
        SimulationRunTreeNode simRunNode = (SimulationRunTreeNode) child;
        if (simRunNode.getSimulationRun() == run) {
          return simRunNode;
        }
      }
      if (child.getChildCount() > 0) {
        SimulationRunTreeNode simRunNode = getNodeForRun(child, run);
        if (simRunNode != null) {
          return simRunNode;
        }
      }
    }
    return null;
  }

  /**
   * @return the RowHeight property value of the super class plus 5
   * @see javax.swing.JTree#getRowHeight
   */
  @Override
  public int getRowHeight() {
    // Adds 5 on top of whatever setRowHeight stored.
    return super.getRowHeight() + 5;
  }

}
