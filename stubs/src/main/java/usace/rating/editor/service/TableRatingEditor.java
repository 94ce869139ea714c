// Stand-in for the rating-editor plug-in service, which can't be had: a table of the rating's points.
package usace.rating.editor.service;

import hec.data.RatingException;
import hec.data.Units;
import hec.data.cwmsRating.RatingSpec;
import hec.data.cwmsRating.TableRating;
import hec.data.cwmsRating.io.TableRatingContainer;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the points of a table rating as rows of independent and dependent values. Rows may be
 * added and removed; saving checks that the independent values ascend.
 */
class TableRatingEditor implements RatingEditorInterface
{
  private final DefaultTableModel _model = new DefaultTableModel(new Object[] {"Independent", "Dependent"}, 0)
  {
    private static final long serialVersionUID = 1L;

    public Class<?> getColumnClass(int column)
    {
      return Double.class;
    }
  };
  private final JPanel _panel = new JPanel(new BorderLayout());
  private final JLabel _title = new JLabel(" ");
  private final JTable _table = new JTable(_model);
  private boolean _modified;
  private boolean _filling;

  TableRatingEditor()
  {
    _panel.add(_title, BorderLayout.NORTH);
    _panel.add(new JScrollPane(_table), BorderLayout.CENTER);
    JPanel buttons = new JPanel();
    JButton add = new JButton("Add Row");
    add.addActionListener(e -> _model.addRow(new Object[] {null, null}));
    JButton remove = new JButton("Remove Row");
    remove.addActionListener(e -> {
      int[] rows = _table.getSelectedRows();
      for (int i = rows.length - 1; i >= 0; i--)
        _model.removeRow(rows[i]);
    });
    buttons.add(add);
    buttons.add(remove);
    _panel.add(buttons, BorderLayout.SOUTH);
    _model.addTableModelListener(e -> _modified |= !_filling);
  }

  public JComponent getComponent()
  {
    return _panel;
  }

  public void fillForm(TableRating rating)
  {
    _filling = true;
    _model.setRowCount(0);
    TableRatingContainer data = rating.getData();
    for (int i = 0; data.indValues != null && i < data.indValues.length; i++)
      _model.addRow(new Object[] {data.indValues[i], data.depValues[i]});
    _filling = false;
    _modified = false;
  }

  public boolean saveForm(TableRating rating) throws RatingException
  {
    if (_table.isEditing())
      _table.getCellEditor().stopCellEditing();
    List<double[]> points = new ArrayList<double[]>();
    for (int r = 0; r < _model.getRowCount(); r++)
    {
      Object ind = _model.getValueAt(r, 0);
      Object dep = _model.getValueAt(r, 1);
      if (ind == null && dep == null)
        continue;
      if (ind == null || dep == null)
      {
        JOptionPane.showMessageDialog(_panel, "Row " + (r + 1) + " needs both values.", "Rating", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      points.add(new double[] {(Double) ind, (Double) dep});
    }
    TableRatingContainer trial = new TableRatingContainer();
    trial.indValues = new double[points.size()];
    trial.depValues = new double[points.size()];
    for (int i = 0; i < points.size(); i++)
    {
      trial.indValues[i] = points.get(i)[0];
      trial.depValues[i] = points.get(i)[1];
    }
    try
    {
      new TableRating(trial);
    }
    catch (RatingException e)
    {
      JOptionPane.showMessageDialog(_panel, e.getMessage(), "Rating", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    rating.getData().indValues = trial.indValues;
    rating.getData().depValues = trial.depValues;
    _modified = false;
    return true;
  }

  public boolean isModelModified()
  {
    return _modified;
  }

  public void setDisplayUnitsSystem(int unitsSystem)
  {
    _model.setColumnIdentifiers(new Object[] {"Independent", "Dependent" + (unitsSystem == Units.SI_ID ? " (SI)" : "")});
  }

  public void setRatingSpec(RatingSpec ratingSpec)
  {
    _title.setText(ratingSpec == null ? " " : ratingSpec.toString());
  }
}
