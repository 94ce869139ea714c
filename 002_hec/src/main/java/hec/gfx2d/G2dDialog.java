package hec.gfx2d;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The plot window: a G2dPanel plotting the data objects or containers
 * it is given, with File (print, export image, close), Edit (plot
 * layout) and View (tabulate, full view) menus. It is a frame of its own
 * (dialogs of its own, such as the plot layout, are owned by it), placed
 * over its parent; plot windows are never modal.
 */
public class G2dDialog extends JFrame
{
  public G2dPanel _gfxPanel;

  public G2dDialog()
  {
    this((Frame)null, "Plot", false, new Vector());
  }

  public G2dDialog(Frame parent, String title, boolean modal, Vector data)
  {
    this(parent, title, modal, data, null);
  }

  /**
   * @param data G2dObjects, or time series and paired data containers (made into data sets)
   */
  public G2dDialog(Frame parent, String title, boolean modal, Vector data, G2dPanelProp props)
  {
    super(title);
    _gfxPanel = createG2dPanel();
    if(props != null)
      _gfxPanel.configurePanel(props);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(_gfxPanel, BorderLayout.CENTER);
    setJMenuBar(createMenuBar());
    Vector objects = toPlotObjects(data);
    _gfxPanel.buildComponents(objects);
    if(title != null && (props == null || props.title == null || props.title.length() == 0))
      _gfxPanel.setTitle(title);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setSize(new Dimension(800, 600));
    setLocationRelativeTo(parent);
  }

  /** @return the panel this dialog plots in; subclasses make their own kind */
  protected G2dPanel createG2dPanel()
  {
    return new G2dPanel();
  }

  /** @return the data as plot objects: containers become data sets, other objects are dropped */
  public static Vector toPlotObjects(Vector data)
  {
    Vector v = new Vector();
    for(int i = 0; data != null && i < data.size(); i++)
    {
      Object o = data.get(i);
      if(o instanceof G2dObject)
        v.add(o);
      else if(o instanceof hec.io.TimeSeriesContainer)
        v.add(new TimeSeriesDataSet((hec.io.TimeSeriesContainer)o));
      else if(o instanceof hec.io.PairedDataContainer)
        v.add(new PairedDataSet((hec.io.PairedDataContainer)o));
    }
    return v;
  }

  public G2dPanel getPlotpanel() { return _gfxPanel; }
  public G2dPanel getG2dPanel() { return _gfxPanel; }
  public Vector getViewports() { return new Vector(_gfxPanel.getViewportVector()); }

  /** Shows the panel in the display unit system of its scales. */
  public void updateUnitSystem(G2dPanel panel)
  {
    panel.setDisplayUnitsSystem(panel.getDisplayUnitsSystem());
  }

  protected JMenuBar createMenuBar()
  {
    JMenuBar bar = new JMenuBar();
    JMenu file = new JMenu("File");
    file.add(item("Print...", new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { _gfxPanel.print(); }
    }));
    file.add(item("Save As Image...", new ExportPlotListener(_gfxPanel)));
    file.addSeparator();
    file.add(item("Close", new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { dispose(); }
    }));
    bar.add(file);
    JMenu edit = new JMenu("Edit");
    edit.add(item("Plot Layout...", new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { new LayoutPlotDialog(G2dDialog.this, true).setVisible(true); }
    }));
    bar.add(edit);
    JMenu view = new JMenu("View");
    view.add(item("Tabulate", new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { _gfxPanel.tabulate(null); }
    }));
    view.add(item("Full View", new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { _gfxPanel.resetAllDataLimits(); }
    }));
    bar.add(view);
    return bar;
  }

  private static JMenuItem item(String text, ActionListener l)
  {
    JMenuItem mi = new JMenuItem(text);
    mi.addActionListener(l);
    return mi;
  }
}
