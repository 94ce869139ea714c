/*
 * Shows a modal dialog in which the user reorders a list by moving the selected entry to the top,
 * up one, down one or to the bottom. The constructor builds controls and wires listeners before
 * loading the items into a list model, which every move edits in place and which getItems copies
 * out in its current order. The OK and Cancel buttons hide the dialog and record which was
 * pressed, so a caller checks isCanceled before using getItems, because the model order survives a
 * cancel.
 */
package hec.dssgui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;

public class SortDialog<E> extends RmaJDialog {
  private List<E> _items;

  private RmaJList _itemList;
  private JButton _moveToTopBtn;
  private JButton _moveUpBtn;
  private JButton _moveDownBtn;
  private JButton _moveToBottomBtn;

  private ButtonCmdPanel _cmdPanel;

  /**
   * Stays false until Cancel is pressed and is reset by OK.
   */
  protected boolean _canceled;
   /**
    * Created by fillForm; getItems and the move actions use it, so they work only once the
    * constructor has finished.
    */
   private RmaListModel<E> _model;
  public SortDialog(JFrame parent, String title,
                    List<E> items) {
    super(parent, true);

    _items = items;
    buildControls(title);
    addListeners();
    fillForm();
    pack();
    setLocationRelativeTo(getParent());
  }

  protected void buildControls(String title) {
    getContentPane().setLayout(new GridBagLayout());
    setTitle(title);
    _itemList = new RmaJList();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;

    getContentPane().add(new JScrollPane(_itemList), gbc);
    JPanel rightPanel = new JPanel(new GridBagLayout());
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS0000;
    getContentPane().add(rightPanel, gbc);

    _moveToTopBtn = new JButton(RmaImage.getImageIcon("Images/spinTop.gif"));
    _moveToTopBtn.setToolTipText("Move to Top");
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    rightPanel.add(_moveToTopBtn, gbc);

    _moveUpBtn = new JButton(RmaImage.getImageIcon("Images/spinUp.gif"));
    _moveUpBtn.setToolTipText("Move Up");
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    rightPanel.add(_moveUpBtn, gbc);

    _moveDownBtn = new JButton(RmaImage.getImageIcon("Images/spinDown.gif"));
    _moveDownBtn.setToolTipText("Move Down");
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    rightPanel.add(_moveDownBtn, gbc);

    _moveToBottomBtn = new JButton(RmaImage.getImageIcon("Images/spinBottom.gif"));
    _moveToBottomBtn.setToolTipText("Move to Bottom");
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    // Only this last button has vertical weight, so spare height in the column collects in its
    // cell and, with the north-west anchor, the four buttons stay packed at the top.
    gbc.weighty = 0.0001; // give it some weight
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    rightPanel.add(_moveToBottomBtn, gbc);
    _cmdPanel = new ButtonCmdPanel(12);
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5555;
    getContentPane().add(_cmdPanel, gbc);
    // No model or selection exists yet, so this starts with all four move buttons disabled.
    listSelectionChanged();

  }


  private void addListeners() {

    _moveToTopBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        moveToTopAction();
      }
    });

    _moveToBottomBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        moveToBottomAction();
      }
    });

    _moveUpBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        moveAction( -1);
      }
    });
    _moveDownBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        moveAction(1);
      }
    });

    _itemList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        listSelectionChanged();
      }
    });

    // cmd button listener: 4 is cancel, 8 is OK
    _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
      public void buttonCmdActionPerformed(ActionEvent e) {
        // Any other button ID from the command panel is ignored and leaves the dialog open.
        switch (e.getID()) {
        case 4:
          _canceled = true;
          // Hiding the modal dialog returns control to the code that showed it.
          setVisible(false);
          break;
        case 8:
          _canceled = false;
          saveForm();
          setVisible(false);
          break;
        default:
          break;
        }
      }
    });
  }

  /**
   * Enables only moves that stay inside the list: with three items, index 0 disables top and up,
   * index 2 disables down and bottom, and index 1 enables all four; a single item disables all,
   * since index 0 is then also the last.
   */
  protected void listSelectionChanged() {
    int idx = _itemList.getSelectedIndex();
    if (idx == -1) {
      _moveToTopBtn.setEnabled(false);
      _moveUpBtn.setEnabled(false);
      _moveToBottomBtn.setEnabled(false);
      _moveDownBtn.setEnabled(false);
      return;
    }
     if (idx == 0) {
      _moveToTopBtn.setEnabled(false);
      _moveUpBtn.setEnabled(false);
      _moveToBottomBtn.setEnabled(_itemList.getItemCount() > 1);
      _moveDownBtn.setEnabled(_itemList.getItemCount() > 1);
    } else if (idx == (_itemList.getItemCount() - 1)) {
      _moveToTopBtn.setEnabled(true);
      _moveUpBtn.setEnabled(true);
      _moveToBottomBtn.setEnabled(false);
      _moveDownBtn.setEnabled(false);
    } else {
      _moveToTopBtn.setEnabled(true);
      _moveUpBtn.setEnabled(true);
      _moveToBottomBtn.setEnabled(true);
      _moveDownBtn.setEnabled(true);
    }
  }


  /**
   * Only clears the modified flag; the reordered items stay in the model for getItems to read.
   */
  protected void saveForm() {
    if (isModified()) {
    }
    setModified(false);
  }

  /**
   * Returns a new list, so changes to it do not move entries in the dialog.
   */
  public List<E> getItems() {
    List<E> items = new ArrayList<E>();
    for (int i = 0; i < _model.size(); i++) {
      items.add(_model.getElementAt(i));
    }
    return items;

  }

  private void fillForm() {
    // The dialog reads the order back through this model, not through the caller's list.
    _model= new RmaListModel(false, _items);
    _itemList.setModel(_model);

    setModified(false);
  }

  public boolean isCanceled() {
    return _canceled;
  }


  /**
   * Removing then inserting at 0 shifts every entry that was above the old position down by one;
   * the selection follows the item to index 0.
   */
  protected void moveToTopAction() {
    int idx = _itemList.getSelectedIndex();
    E item = _model.getElementAt(idx);
    _model.removeElement(item);
    _model.insertElementAt(item, 0);
    _model.fireContentsChanged(0,_model.size()-1);
    _itemList.setSelectedIndex(0);
    setModified(true);
  }

   protected void moveToBottomAction() {
     int idx = _itemList.getSelectedIndex();
     E item = _model.getElementAt(idx);
     _model.removeElement(item);
     // After the removal the size is one less, so inserting at size appends; with four items the
     // moved entry lands at index 3, which is then selected.
     _model.insertElementAt(item, _model.size());
     _model.fireContentsChanged(0,_model.size());
     _itemList.setSelectedIndex(_model.size()-1);
     setModified(true);
   }

   /**
    * Direction is -1 or +1 from the up and down buttons, which are disabled at the matching end,
    * so the new index stays in range; with four items, moving index 1 down removes it, leaving
    * three, and inserts it at 2.
    */
   protected void moveAction(int direction) {
     int idx = _itemList.getSelectedIndex();
     E item = _model.getElementAt(idx);
     _model.removeElement(item);
     idx+=direction;
     _model.insertElementAt(item, idx);
     _model.fireContentsChanged(0,_model.size()-1);
     _itemList.setSelectedIndex(idx);
     setModified(true);
   }

}
