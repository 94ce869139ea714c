/*
 * A vertical, fixed tool bar that drives the zoom and editing state of the viewports registered
 * through addViewport. Zoom, Out and Full each loop over those viewports, and Out and Full then
 * revalidate and repaint the owning panel. Zoom and each added tool share one button group, so
 * only one of them stays selected. Choosing a tool turns zoom mode off and puts that tool's edit
 * adapter on every viewport. Choosing Zoom clears the adapters again.
 */
package hec.gfx2d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The tool bar beside a plot's viewports: zoom in (drag a box in a
 * viewport), zoom out, full view, and the tools an application adds.
 * The zoom tools act on every viewport and zoom component listening.
 */
public class ViewportToolbar extends JToolBar
{
  protected G2dPanel _panel;
  /**
   * Viewports the buttons act on; addViewport keeps the list free of duplicates.
   */
  protected List<Viewport> _viewports = new ArrayList<Viewport>();
  protected List<Object> _listeners = new ArrayList<Object>();
  protected JToggleButton _zoomButton = new JToggleButton("Zoom");
  /** zoom and the tools: one chosen at a time */
  protected javax.swing.ButtonGroup _tools = new javax.swing.ButtonGroup();

  public ViewportToolbar(G2dPanel panel)
  {
    super(JToolBar.VERTICAL);
    _panel = panel;
    setFloatable(false);
    _zoomButton.setToolTipText("Zoom in: drag a box in the plot");
    _zoomButton.setSelected(true);
    // Zoom mode follows the button's selection, and any tool's edit adapter is cleared so a drag
    // zooms rather than edits.
    _zoomButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        for(Viewport v : _viewports)
        {
          v.setZoomMode(_zoomButton.isSelected());
          v.setEditAdapter(null);
        }
      }
    });
    _tools.add(_zoomButton);
    add(_zoomButton);
    JButton b = new JButton("Out");
    b.setToolTipText("Zoom out");
    b.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // A factor of 2 widens each viewport's view; Full (unzoom) resets it.
        for(Viewport v : _viewports)
          v.zoomByFactor(2.);
        repaintPanel();
      }
    });
    add(b);
    b = new JButton("Full");
    b.setToolTipText("Show all the data");
    b.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        for(Viewport v : _viewports)
          v.unzoom();
        repaintPanel();
      }
    });
    add(b);
  }

  private void repaintPanel()
  {
    // A toolbar built without a panel still updates its viewports but repaints nothing.
    if(_panel != null)
    {
      _panel.revalidate();
      _panel.repaint();
    }
  }

  public void addViewport(Viewport vp)
  {
    if(!_viewports.contains(vp))
      _viewports.add(vp);
    // Runs even for a viewport already listed, so it always matches the Zoom button's current
    // state.
    vp.setZoomMode(_zoomButton.isSelected());
  }

  public void removeViewport(Viewport vp)
  {
    _viewports.remove(vp);
  }

  public void addToolbarListener(G2dPanel p)
  {
    _listeners.add(p);
  }

  public void addToolbarListener(G2dComponent c)
  {
    _listeners.add(c);
  }

  public void addToolbarListener(Viewport v)
  {
    _listeners.add(v);
  }

  /** Adds a button for the tool: when chosen its adapter is put on every viewport. */
  public JToggleButton addTool(final ToolbarButtonProp prop)
  {
    JToggleButton b = new JToggleButton(prop.toolTipText != null ? prop.toolTipText : "Tool");
    b.setToolTipText(prop.toolTipText);
    javax.swing.ImageIcon icon = rma.swing.RmaImage.getImageIcon(prop.up);
    // A missing icon, or one no more than 1 pixel wide, keeps the text label.
    if(icon != null && icon.getIconWidth() > 1)
    {
      b.setIcon(icon);
      b.setText(null);
    }
    b.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        boolean on = ((JToggleButton)e.getSource()).isSelected();
        // If the tool's button reads unselected, zoom mode comes back on and the adapters are
        // cleared.
        _zoomButton.setSelected(!on);
        for(Viewport v : _viewports)
        {
          v.setZoomMode(!on);
          v.setEditAdapter(on ? prop.adapter : null);
        }
      }
    });
    _tools.add(b);
    add(b);
    return b;
  }
}
