package hec.dataui.filter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A filter panel: a list of choices of which any may be checked. OK closes the dialog and tells the
 * listener that the filter changed; Cancel only closes it.
 */
public class CheckBoxFilter extends JPanel
{
  private static final long serialVersionUID = 1L;
  private final JList<Object> _list = new JList<Object>();

  public CheckBoxFilter(final ActionListener listener, final JDialog dialog)
  {
    super(new BorderLayout());
    _list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    add(new JScrollPane(_list), BorderLayout.CENTER);
    JPanel buttons = new JPanel();
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> {
      dialog.setVisible(false);
      listener.actionPerformed(new ActionEvent(CheckBoxFilter.this, ActionEvent.ACTION_PERFORMED, "filter"));
    });
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(e -> dialog.setVisible(false));
    buttons.add(ok);
    buttons.add(cancel);
    add(buttons, BorderLayout.SOUTH);
  }

  public void setPrototypeCellValue(Object value)
  {
    _list.setPrototypeCellValue(value);
  }

  /** The choices; all start checked. */
  public void setData(Object[] data)
  {
    _list.setListData(data);
    _list.setSelectionInterval(0, data.length - 1);
  }

  /** The checked choices, null when none is. */
  public Object[] getSelectedList()
  {
    List<Object> selected = _list.getSelectedValuesList();
    return selected.isEmpty() ? null : selected.toArray();
  }
}
