/*
 * A dialog holding a fixed 50-row, two-column table where rating pairs are typed. fillForm loads a
 * function's values into it as text. OK accepts only when saveForm finds at least two usable rows.
 * The caller then checks isCanceled and reads the values from saveForm.
 */
package hec.gfx2d;

import hec.geometry.DefaultRatingFunction;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A table for entering the rating function of an axis: pairs of rated
 * value (the other axis) and base value (this axis), in increasing order.
 */
public class RatingFunctionEditor extends JDialog
{
  static final int ROWS = 50;
  protected DefaultTableModel _model = new DefaultTableModel(new Object[] {"Rated Value", "Base Value"}, ROWS);
  protected JTable _table = new JTable(_model);
  /**
   * Starts true, so closing the window or pressing Cancel leaves the edit canceled; only an
   * accepted OK clears it.
   */
  protected boolean _canceled = true;

  public RatingFunctionEditor(Frame owner, boolean modal, String title)
  {
    super(owner, title, modal);
    init();
  }

  public RatingFunctionEditor(Dialog owner, boolean modal, String title)
  {
    super(owner, title, modal);
    init();
  }

  private void init()
  {
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
    ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Commits the cell still being typed, so that saveForm sees its value.
        if(_table.isEditing())
          _table.getCellEditor().stopCellEditing();
        if(saveForm()[0].length < 2)
        {
          JOptionPane.showMessageDialog(RatingFunctionEditor.this, "Enter at least two pairs of values.");
          return;
        }
        _canceled = false;
        dispose();
      }
    });
    cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { dispose(); }
    });
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  public void fillForm(DefaultRatingFunction f)
  {
    double[] base = f.getBaseValues(), rated = f.getRatedValues();
    // Rows past the fiftieth are not shown. Each row pairs rated[i] with base[i], so the rated
    // array must be at least as long as the base one.
    for(int i = 0; base != null && i < base.length && i < ROWS; i++)
    {
      _model.setValueAt(Double.toString(rated[i]), i, 0);
      _model.setValueAt(Double.toString(base[i]), i, 1);
    }
  }

  /** @return {rated values, base values} of the rows where both parse as numbers */
  public double[][] saveForm()
  {
    List<double[]> rows = new ArrayList<double[]>();
    for(int i = 0; i < _model.getRowCount(); i++)
    {
      try
      {
        Object r = _model.getValueAt(i, 0), b = _model.getValueAt(i, 1);
        // Untouched rows hold null and are passed over. Blank text or text that is not a number
        // throws, and that row is skipped: with rows 0 and 2 filled and row 1 holding "abc", both
        // arrays have length two. Rows keep table order and are not sorted.
        if(r != null && b != null)
          rows.add(new double[] {Double.parseDouble(r.toString().trim()), Double.parseDouble(b.toString().trim())});
      }
      catch(NumberFormatException e)
      {
      }
    }
    double[][] v = new double[2][rows.size()];
    for(int i = 0; i < rows.size(); i++)
    {
      v[0][i] = rows.get(i)[0];
      v[1][i] = rows.get(i)[1];
    }
    return v;
  }

  public boolean isCanceled()
  {
    return _canceled;
  }
}
