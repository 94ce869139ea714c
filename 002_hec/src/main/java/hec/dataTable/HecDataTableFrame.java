/*
 * Shows data containers in a HecDataTable under a title label, with File menu items to export,
 * print and close, and an Edit item that turns table editing on and off. Every setData overload
 * ends in setData(List), which passes the list to the table and, on success, names the window
 * after the first container. The two static compare methods need no window: they compare the first
 * two data sets ordinate by ordinate, with differ judging each pair and HecDataTable.matches
 * applying the comparison types.
 */
package hec.dataTable;

import hec.heclib.util.HecDouble;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import rma.util.RMAConst;

/**
 * The tabulate window: a HecDataTable of one or more data containers,
 * with a title line, and menus to export the table as text, print it
 * and allow editing. It also compares data sets ordinate by ordinate.
 */
public class HecDataTableFrame extends JFrame
{
  protected Frame _parent;
  protected HecDataTable _table;
  /**
   * Holds the text from setTableTitleText, shown above the table; this is separate from the window
   * title that setData sets.
   */
  protected JLabel _title = new JLabel("", SwingConstants.CENTER);
  /**
   * Kept as a field so that allowEditing and the Edit menu act on the same item.
   */
  protected JCheckBoxMenuItem _editItem = new JCheckBoxMenuItem("Allow Editing");

  public HecDataTableFrame(Frame parent)
  {
    super("Tabulate");
    _parent = parent;
    _table = new HecDataTable(parent);
    getContentPane().add(_title, BorderLayout.NORTH);
    // The table's own scroll pane, created on its first request, is the one placed in the window.
    getContentPane().add(_table.getScrollPane(), BorderLayout.CENTER);
    setJMenuBar(createMenuBar());
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setSize(new Dimension(640, 480));
  }

  public HecDataTable getTable()
  {
    return _table;
  }

  /** @return 0 when the containers are shown, -1 when none can be tabulated */
  public int setData(List data)
  {
    // When nothing can be tabulated (-1), the window title is left as it was.
    int status = _table.setData(data);
    if(status == 0)
    {
      // Time series names come before paired data names; e.g. series A and B give the title
      // "Tabulate - A ...", and the "..." appears whenever more than one container was shown.
      List names = new ArrayList();
      for(TimeSeriesContainer t : _table.getTimeSeries())
        names.add(t.fullName);
      for(PairedDataContainer p : _table.getPairedData())
        names.add(p.fullName);
      // A null name on the first container leaves the title unchanged.
      if(!names.isEmpty() && names.get(0) != null)
        setTitle("Tabulate - " + names.get(0) + (names.size() > 1 ? " ..." : ""));
    }
    return status;
  }

  public int setData(Vector data)
  {
    // The cast selects the List overload, so this method doesn't call itself.
    return setData((List)data);
  }

  public int setData(TimeSeriesContainer tsc)
  {
    return setData(Collections.singletonList(tsc));
  }

  public int setData(PairedDataContainer pdc)
  {
    return setData(Collections.singletonList(pdc));
  }

  public void allowEditing(boolean b)
  {
    // Turning editing off also disables the menu item, so the user can't turn it back on until
    // allowEditing(true) is called.
    _editItem.setSelected(b);
    _editItem.setEnabled(b);
    _table.setEditable(b);
  }

  public void setTableTitleText(String s)
  {
    _title.setText(s);
  }

  public int[] highlightValues(HecDouble value, double tolerance, int compareType)
  {
    return _table.highlightValues(value, tolerance, compareType);
  }

  /** Scrolls to the first of the rows and selects it. */
  public void setShownNextOrdinate(int[] rows)
  {
    // Null or empty rows, e.g. from a highlight that found nothing, do nothing.
    if(rows == null || rows.length == 0)
      return;
    _table.scrollRectToVisible(_table.getCellRect(rows[0], 0, true));
    _table.setRowSelectionInterval(rows[0], rows[0]);
  }

  public void showTable()
  {
    setVisible(true);
    toFront();
  }

  /**
   * @return the ordinates (0 based, by the first series' times) where the first two series differ:
   * type 1 by more than value (0 when undefined), other types where one value compares with value
   * (HecDataTable.matches) and the other does not. Missing values against present ones differ
   * unless ignoreMissing. curve is not used for time series.
   */
  public static int[] getCompareDataSetOrdinates(Vector<TimeSeriesContainer> dataSets, int type, int curve,
                                          HecDouble value, boolean ignoreMissing)
  {
    // Fewer than two data sets gives null, not an empty array.
    if(dataSets == null || dataSets.size() < 2)
      return null;
    TimeSeriesColumnBase a = new TimeSeriesColumnBase(dataSets.get(0)), b = new TimeSeriesColumnBase(dataSets.get(1));
    List<Integer> diff = new ArrayList<Integer>();
    TimeSeriesContainer t = dataSets.get(0);
    for(int i = 0; i < t.numberValues; i++)
    {
      // Both values are looked up by the first series' time, so the second series is compared only
      // at those times; a null value counts as missing in differ.
      Double va = a.getValue(t.times[i]), vb = b.getValue(t.times[i]);
      if(differ(va, vb, type, value, ignoreMissing))
        diff.add(i);
    }
    TimeSeriesContainer u = dataSets.get(1);
    for(int i = 0; i < u.numberValues; i++)
    {
      // Times that only the second series has are numbered after the first series' ordinates: if
      // the first has 10 values, the second's value at index 2 becomes ordinate 12. These are
      // skipped when ignoreMissing is set or the second series' value is null.
      if(a.indexOf(u.times[i]) < 0 && !ignoreMissing && b.getValue(u.times[i]) != null)
        diff.add(t.numberValues + i);
    }
    int[] r = new int[diff.size()];
    for(int i = 0; i < r.length; i++)
      r[i] = diff.get(i);
    return r;
  }

  /** @return the number of ordinates where the first two paired data differ (see the time series form) */
  public static int compareDataSets(Vector<PairedDataContainer> dataSets, int type, int curve,
                             HecDouble value, boolean ignoreMissing)
  {
    if(dataSets == null || dataSets.size() < 2)
      return 0;
    PairedDataContainer a = dataSets.get(0), b = dataSets.get(1);
    int n = 0;
    // Runs to the longer set; each ordinate that only one set has counts as a difference, even
    // with ignoreMissing, so 5 ordinates against 7 adds 2.
    for(int i = 0; i < Math.max(a.numberOrdinates, b.numberOrdinates); i++)
    {
      if(i >= a.numberOrdinates || i >= b.numberOrdinates)
      {
        n++;
        continue;
      }
      // The x ordinate is checked first; when it already differs, the loop condition skips the
      // curves.
      boolean d = differ(valid(a.xOrdinates[i]), valid(b.xOrdinates[i]), type, value, ignoreMissing);
      for(int c = 0; !d && c < Math.max(a.numberCurves, b.numberCurves); c++)
      {
        // A curve of 0 or more limits the check to that curve; a negative curve checks them all.
        if(curve >= 0 && c != curve)
          continue;
        // A curve that only one data set has makes the ordinate differ.
        d = c >= a.numberCurves || c >= b.numberCurves
            || differ(valid(a.yOrdinates[c][i]), valid(b.yOrdinates[c][i]), type, value, ignoreMissing);
      }
      if(d)
        n++;
    }
    return n;
  }

  private static Double valid(double v)
  {
    // Values that RMAConst rejects become null, so differ treats them as missing.
    return RMAConst.isValidValue(v) ? v : null;
  }

  static boolean differ(Double a, Double b, int type, HecDouble value, boolean ignoreMissing)
  {
    if(a == null || b == null)
      return (a == null) != (b == null) && !ignoreMissing;
    // A value that is null or undefined counts as 0.
    double v = value != null && value.isDefined() ? value.value() : 0.;
    // Types 1 and below compare the difference itself: 5.0 against 5.3 with value 0.2 differ,
    // because 0.3 > 0.2.
    if(type <= 1)
      return Math.abs(a - b) > v;
    // Other types differ when exactly one side passes the test with no tolerance; e.g. with type 2
    // and value 4, 5 passes and 3 doesn't, so they differ.
    return HecDataTable.matches(a, v, 0., type) != HecDataTable.matches(b, v, 0., type);
  }

  protected JMenuBar createMenuBar()
  {
    JMenuBar bar = new JMenuBar();
    JMenu file = new JMenu("File");
    JMenuItem mi = new JMenuItem("Export...");
    mi.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { export(); }
    });
    file.add(mi);
    mi = new JMenuItem("Print...");
    mi.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          // HecDataTable.getPrintable uses the table's print title as the page header when one is
          // set.
          _table.print();
        }
        catch(PrinterException ex)
        {
          JOptionPane.showMessageDialog(HecDataTableFrame.this, ex.getMessage());
        }
      }
    });
    file.add(mi);
    file.addSeparator();
    mi = new JMenuItem("Close");
    mi.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { dispose(); }
    });
    file.add(mi);
    bar.add(file);
    JMenu edit = new JMenu("Edit");
    _editItem.addActionListener(new ActionListener()
    {
      // Follows the item's checked state; the item stays enabled or disabled as allowEditing last
      // left it.
      public void actionPerformed(ActionEvent e) { _table.setEditable(_editItem.isSelected()); }
    });
    edit.add(_editItem);
    bar.add(edit);
    return bar;
  }

  /** Writes the table to a text file the user picks. */
  protected void export()
  {
    JFileChooser fc = new JFileChooser();
    fc.setSelectedFile(new File("table.txt"));
    if(fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
      return;
    // The writer is closed even if writing fails; an IOException is shown to the user, not thrown.
    try(Writer w = new FileWriter(fc.getSelectedFile()))
    {
      _table.writeText(w);
    }
    catch(IOException ex)
    {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Export", JOptionPane.ERROR_MESSAGE);
    }
  }
}
