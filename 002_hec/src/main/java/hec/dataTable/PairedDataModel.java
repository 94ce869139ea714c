/*
 * Lays paired data containers side by side: column 0 numbers the rows from 1, then each container
 * has an x column followed by one column per curve. The row count is that of the longest
 * container, and a shorter container shows blanks past its end. locate turns a table column into a
 * container index and a slot, and getValueAt and setValueAt read and write the container's own
 * arrays. The list passed in is kept, not copied, so changes to the containers show in the table.
 */
package hec.dataTable;

import hec.io.PairedDataContainer;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import rma.util.RMAConst;

/**
 * The table of paired data: an ordinate column, then for each container
 * its x column and one column per curve. Edits change the container.
 */
public class PairedDataModel extends AbstractTableModel
{
  protected List<PairedDataContainer> _data;
  protected boolean _editable = false;

  public PairedDataModel(List<PairedDataContainer> data)
  {
    _data = data;
  }

  public void setEditable(boolean b) { _editable = b; }

  public int getRowCount()
  {
    int n = 0;
    for(PairedDataContainer p : _data)
      n = Math.max(n, p.numberOrdinates);
    return n;
  }

  public int getColumnCount()
  {
    // Containers with 1 and 2 curves give 1 + 2 + 3 = 6 columns.
    int n = 1;
    for(PairedDataContainer p : _data)
      n += 1 + p.numberCurves;
    return n;
  }

  /** @return {container index, -1 for x or the curve} of table column c (c > 0) */
  int[] locate(int c)
  {
    // With containers of 1 and 2 curves, column 1 gives {0, -1}, 2 gives {0, 0}, 3 gives {1, -1}
    // and 5 gives {1, 1}.
    int k = 1;
    for(int i = 0; i < _data.size(); i++)
    {
      int w = 1 + _data.get(i).numberCurves;
      if(c < k + w)
        return new int[] {i, c - k - 1};
      k += w;
    }
    return null;
  }

  public String getColumnName(int c)
  {
    if(c == 0)
      return "Ordinate";
    int[] l = locate(c);
    PairedDataContainer p = _data.get(l[0]);
    if(l[1] < 0)
      return (p.xparameter == null ? "X" : p.xparameter) + (p.xunits == null ? "" : " (" + p.xunits + ")");
    // A stored label is used when labels are in use; otherwise the y parameter, numbered from 1
    // when there are several curves.
    String label = p.labelsUsed && p.labels != null && l[1] < p.labels.length ? p.labels[l[1]]
      : (p.yparameter == null ? "Y" : p.yparameter) + (p.numberCurves > 1 ? " " + (l[1] + 1) : "");
    return label + (p.yunits == null ? "" : " (" + p.yunits + ")");
  }

  public Class getColumnClass(int c)
  {
    return c == 0 ? Integer.class : Double.class;
  }

  public Object getValueAt(int row, int c)
  {
    if(c == 0)
      return row + 1;
    int[] l = locate(c);
    PairedDataContainer p = _data.get(l[0]);
    if(row >= p.numberOrdinates)
      return null;
    double v = l[1] < 0 ? p.xOrdinates[row] : p.yOrdinates[l[1]][row];
    return RMAConst.isValidValue(v) ? v : null;
  }

  public boolean isCellEditable(int row, int c)
  {
    // Rows past a container's last ordinate cannot be edited, so edits never grow a container.
    return _editable && c > 0 && row < _data.get(locate(c)[0]).numberOrdinates;
  }

  public void setValueAt(Object value, int row, int c)
  {
    if(!isCellEditable(row, c))
      return;
    int[] l = locate(c);
    PairedDataContainer p = _data.get(l[0]);
    // A blank entry stores UNDEFINED_DOUBLE; text that is not a number throws
    // NumberFormatException, which HecDataTable.setValueAt catches with a beep.
    double v = value == null || value.toString().trim().length() == 0 ? PairedDataContainer.UNDEFINED_DOUBLE
      : Double.parseDouble(value.toString().trim());
    if(l[1] < 0)
      p.xOrdinates[row] = v;
    else
      p.yOrdinates[l[1]][row] = v;
    p.modified = true;
    fireTableCellUpdated(row, c);
  }
}
