package hec.dataTable;

import hec.heclib.util.HecDouble;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.print.Printable;
import java.io.IOException;
import java.text.MessageFormat;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import rma.swing.print.PageText;

/**
 * A table of data containers: time series side by side by time
 * (TimeSeriesDataModel), or paired data (PairedDataModel). Values show
 * at the containers' precision; cells may be edited, pasted into and
 * highlighted, and the table written out as tab-separated text.
 */
public class HecDataTable extends JTable
{
  protected Frame _parent;
  protected JScrollPane _scrollPane;
  protected List<TimeSeriesContainer> _tsData = new ArrayList<TimeSeriesContainer>();
  protected List<PairedDataContainer> _pdData = new ArrayList<PairedDataContainer>();
  protected boolean _editable = false;
  protected boolean _editBackground = false;
  protected boolean _twoColumns = false;
  protected int _dateStyle = 4;
  protected int _extraRows = 0;
  protected int _precision = -1;
  protected boolean _dataChanged = false;
  protected Set<Long> _highlighted = new HashSet<Long>();
  protected PageText _printTitle;

  public HecDataTable(Frame parent)
  {
    _parent = parent;
    setAutoResizeMode(AUTO_RESIZE_OFF);
    setCellSelectionEnabled(true);
    setDefaultRenderer(Double.class, new ValueRenderer());
  }

  /** @param title printed at the head of each page (lines joined by " - "); null for none */
  public void setPrintTitle(PageText title)
  {
    _printTitle = title;
  }

  public PageText getPrintTitle()
  {
    return _printTitle;
  }

  /** Prints the print title as the page header when no other header is given. */
  @Override
  public Printable getPrintable(PrintMode mode, MessageFormat header, MessageFormat footer)
  {
    String t = _printTitle == null ? null : _printTitle.getText();
    if(header == null && t != null && t.length() > 0)
      header = new MessageFormat(t.replace("'", "''").replace("{", "'{'").replace("\n", " - "));
    return super.getPrintable(mode, header, footer);
  }

  public JScrollPane getScrollPane()
  {
    if(_scrollPane == null)
      _scrollPane = new JScrollPane(this);
    return _scrollPane;
  }

  /**
   * Shows the containers (time series and paired data; others are left out). Time series are
   * tabulated together, paired data when there is no time series.
   * @return 0 when something is shown, -1 when none of the objects can be tabulated
   */
  public int setData(List data)
  {
    _tsData.clear();
    _pdData.clear();
    for(Object o : data)
    {
      if(o instanceof hec.gfx2d.TabulateObjectProvider)
        o = ((hec.gfx2d.TabulateObjectProvider)o).getTabulateObject();
      if(o instanceof TimeSeriesContainer)
        _tsData.add((TimeSeriesContainer)o);
      else if(o instanceof PairedDataContainer)
        _pdData.add((PairedDataContainer)o);
    }
    if(_tsData.isEmpty() && _pdData.isEmpty())
      return -1;
    rebuildModel(false);
    return 0;
  }

  /** Shows one time series, with its quality column if asked, at precision decimals (below 0: its own). */
  public void setData(TimeSeriesContainer tsc, boolean showQuality, int precision)
  {
    _tsData.clear();
    _pdData.clear();
    _tsData.add(tsc);
    _precision = precision > 0 ? precision : -1;
    rebuildModel(showQuality);
  }

  protected void rebuildModel(boolean showQuality)
  {
    if(!_tsData.isEmpty())
    {
      TimeSeriesDataModel m = new TimeSeriesDataModel(_tsData, showQuality);
      m.setDateTimeAsTwoColumns(_twoColumns);
      m.setDateStyle(_dateStyle);
      m.setExtraRows(_extraRows);
      m.setEditable(_editable);
      setModel(m);
    }
    else
    {
      PairedDataModel m = new PairedDataModel(_pdData);
      m.setEditable(_editable);
      setModel(m);
    }
    _highlighted.clear();
    sizeColumns();
  }

  protected void sizeColumns()
  {
    for(int c = 0; c < getColumnCount(); c++)
    {
      TableColumn col = getColumnModel().getColumn(c);
      int w = getFontMetrics(getFont()).stringWidth(getColumnName(c)) + 16;
      if(getRowCount() > 0 && getModel().getColumnClass(c) == String.class && getModel().getValueAt(0, c) != null)
        w = Math.max(w, getFontMetrics(getFont()).stringWidth(getModel().getValueAt(0, c).toString()) + 16);
      col.setPreferredWidth(Math.max(c == 0 ? 60 : 90, Math.min(w, 260)));
    }
  }

  public List<TimeSeriesContainer> getTimeSeries() { return _tsData; }
  public List<PairedDataContainer> getPairedData() { return _pdData; }

  public void setEditable(boolean b)
  {
    _editable = b;
    TableModel m = getModel();
    if(m instanceof TimeSeriesDataModel) ((TimeSeriesDataModel)m).setEditable(b);
    else if(m instanceof PairedDataModel) ((PairedDataModel)m).setEditable(b);
    repaint();
  }

  public boolean isEditable() { return _editable; }

  /** Typing into a cell replaces its text, as in a spreadsheet (a double-click edits it). */
  public boolean editCellAt(int row, int col, java.util.EventObject e)
  {
    boolean b = super.editCellAt(row, col, e);
    if(b && e instanceof java.awt.event.KeyEvent && getEditorComponent() instanceof javax.swing.text.JTextComponent)
      ((javax.swing.text.JTextComponent)getEditorComponent()).selectAll();
    return b;
  }

  public boolean isCellEditable(int row, int col)
  {
    return _editable && super.isCellEditable(row, col);
  }

  /** Shades the cells that may be edited. */
  public void setEditBackground(boolean b) { _editBackground = b; repaint(); }

  public void setDateTimeAsTwoColumns(boolean b)
  {
    _twoColumns = b;
    if(getModel() instanceof TimeSeriesDataModel)
    {
      ((TimeSeriesDataModel)getModel()).setDateTimeAsTwoColumns(b);
      sizeColumns();
    }
  }

  public boolean getDateTimeAsTwoColumns() { return _twoColumns; }

  public void setDateStyle(int style)
  {
    _dateStyle = style;
    if(getModel() instanceof TimeSeriesDataModel)
      ((TimeSeriesDataModel)getModel()).setDateStyle(style);
  }

  /** Heading rows above the column names; the column names are the only heading here. */
  public void setNumberHeaderRows(int n)
  {
    getTableHeader().setVisible(true);
  }

  /** Lets the user add values after the last time: rows blank rows at the series' interval. */
  public void setExtendable(boolean b, int rows)
  {
    _extraRows = b ? rows : 0;
    if(getModel() instanceof TimeSeriesDataModel)
      ((TimeSeriesDataModel)getModel()).setExtraRows(_extraRows);
  }

  public void allowSort(boolean b)
  {
    setAutoCreateRowSorter(b);
  }

  /** Heads the columns with names broken into lines (on blanks and parentheses). */
  public void setMlHeaderRenderer()
  {
    final TableCellRenderer base = getTableHeader().getDefaultRenderer();
    getTableHeader().setDefaultRenderer(new TableCellRenderer()
    {
      public Component getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int r, int c)
      {
        String text = v == null ? "" : v.toString();
        return base.getTableCellRendererComponent(t, "<html><center>" + text.replace(" (", "<br>(") + "</center></html>", s, f, r, c);
      }
    });
  }

  /** Sets the times of an empty series from its start time at its interval, ready for entry. */
  public void initializeEntryStartTime()
  {
    if(_tsData.isEmpty())
      return;
    TimeSeriesContainer tsc = _tsData.get(0);
    if(tsc.numberValues > 0 || tsc.interval <= 0)
      return;
    rebuildModel(false);
  }

  /** Selects the cell, as a click would (toggle and extend as with the control and shift keys). */
  public void updateSelection(int row, int col, boolean toggle, boolean extend)
  {
    if(row < getRowCount() && col < getColumnCount())
      changeSelection(row, col, toggle, extend);
  }

  /**
   * Ends editing so the containers hold what was entered.
   * @param firstError set to the first row whose entry was refused, -1 when none
   */
  public void updateContainers(int[] firstError)
  {
    boolean ok = stopEditing();
    if(firstError != null && firstError.length > 0)
      firstError[0] = ok ? -1 : getEditingRow();
  }

  /** @return false if the value being edited could not be taken */
  public boolean stopEditing()
  {
    if(isEditing() && getCellEditor() != null)
      return getCellEditor().stopCellEditing();
    return true;
  }

  public void setValueAt(Object value, int row, int col)
  {
    try
    {
      super.setValueAt(value, row, col);
      _dataChanged = true;
    }
    catch(NumberFormatException e)
    {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /** Pastes tab and line separated text from the clipboard from the selected cell on. */
  public void paste()
  {
    try
    {
      String s = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
      int r0 = Math.max(0, getSelectedRow()), c0 = Math.max(0, getSelectedColumn());
      String[] lines = s.split("\r?\n");
      for(int i = 0; i < lines.length && r0 + i < getRowCount(); i++)
      {
        String[] cells = lines[i].split("\t");
        for(int j = 0; j < cells.length && c0 + j < getColumnCount(); j++)
        {
          if(isCellEditable(r0 + i, c0 + j))
            setValueAt(cells[j].trim(), r0 + i, c0 + j);
        }
      }
    }
    catch(Exception e)
    {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  public boolean hasDataChanged()
  {
    if(_dataChanged)
      return true;
    if(getModel() instanceof TimeSeriesDataModel)
    {
      for(Object o : ((TimeSeriesDataModel)getModel()).getDataColumns())
        if(((TimeSeriesColumnBase)o).hasDataChanged())
          return true;
    }
    return false;
  }

  public void setDataChanged(boolean b)
  {
    _dataChanged = b;
    if(!b && getModel() instanceof TimeSeriesDataModel)
    {
      for(Object o : ((TimeSeriesDataModel)getModel()).getDataColumns())
        ((TimeSeriesColumnBase)o).setDataChanged(false);
    }
  }

  /**
   * Highlights the data values that compare with value: type 1 within tolerance of it, 2 greater
   * than it, 3 less than it, 4 greater than or equal, else less than or equal.
   * @return the rows holding a highlighted value
   */
  public int[] highlightValues(HecDouble value, double tolerance, int type)
  {
    _highlighted.clear();
    List<Integer> rows = new ArrayList<Integer>();
    int first = getModel() instanceof TimeSeriesDataModel ? ((TimeSeriesDataModel)getModel()).getTimeColumns() : 1;
    for(int r = 0; r < getModel().getRowCount(); r++)
    {
      boolean any = false;
      for(int c = first; c < getModel().getColumnCount(); c++)
      {
        Object o = getModel().getValueAt(r, c);
        if(o instanceof Double && matches((Double)o, value.value(), tolerance, type))
        {
          _highlighted.add(((long)r << 32) | c);
          any = true;
        }
      }
      if(any)
        rows.add(r);
    }
    repaint();
    int[] a = new int[rows.size()];
    for(int i = 0; i < a.length; i++)
      a[i] = rows.get(i);
    return a;
  }

  static boolean matches(double v, double target, double tol, int type)
  {
    switch(type)
    {
      case 1: return Math.abs(v - target) <= tol;
      case 2: return v > target + tol;
      case 3: return v < target - tol;
      case 4: return v >= target - tol;
      default: return v <= target + tol;
    }
  }

  /** Writes the table as tab-separated text, the column names first. */
  public void writeText(Writer w) throws IOException
  {
    TableModel m = getModel();
    for(int c = 0; c < m.getColumnCount(); c++)
      w.write((c > 0 ? "\t" : "") + m.getColumnName(c));
    w.write(System.lineSeparator());
    for(int r = 0; r < m.getRowCount(); r++)
    {
      for(int c = 0; c < m.getColumnCount(); c++)
      {
        Object o = m.getValueAt(r, c);
        w.write((c > 0 ? "\t" : "") + (o == null ? "" : o instanceof Double ? format((Double)o, c) : o.toString()));
      }
      w.write(System.lineSeparator());
    }
  }

  /** @return the precision values of column c show with */
  protected int precisionOf(int c)
  {
    if(_precision >= 0)
      return _precision;
    TableModel m = getModel();
    if(m instanceof TimeSeriesDataModel)
    {
      int k = ((TimeSeriesDataModel)m).getSeriesIndex(c);
      if(k >= 0 && _tsData.get(k).precision >= 0)
        return _tsData.get(k).precision;
    }
    return 2;
  }

  String format(double v, int c)
  {
    return String.format("%,." + precisionOf(c) + "f", v);
  }

  class ValueRenderer extends DefaultTableCellRenderer
  {
    ValueRenderer()
    {
      setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public Component getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int row, int col)
    {
      JLabel l = (JLabel)super.getTableCellRendererComponent(t, v, s, f, row, col);
      int mc = convertColumnIndexToModel(col), mr = convertRowIndexToModel(row);
      l.setText(v instanceof Double ? format((Double)v, mc) : "");
      if(!s)
      {
        if(_highlighted.contains(((long)mr << 32) | mc))
          l.setBackground(Color.yellow);
        else if(_editBackground && isCellEditable(row, col))
          l.setBackground(new Color(255, 255, 225));
        else
          l.setBackground(t.getBackground());
      }
      return l;
    }
  }
}
