/*
 * Provides the Swing editor tab for where an ImpactArea sits on a stream: which stream it is on,
 * its bank, its index, upstream and downstream stations, its color, its label position and its
 * computation-point flag. The constructor builds the nested GridBag layout and wires each "Auto"
 * check box to a handler that toggles its paired control. The constructor also loads the stream
 * choices from the workspace stream alignment when one exists. fillPanel(ImpactArea) copies the
 * model into the controls and then re-syncs editability; savePanel(ImpactArea) writes the controls
 * back to the model only after validateForm accepts the station values. Editing depends on the
 * parent editor: the auto handlers act only while _parent.isEditable() is true, and setIsEditable
 * applies both the editable flag and the auto states.
 */
package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.gui.AbstractEditorPanel;
import hec.gui.SelectorPanelEditor;
import hec.lang.NamedType;
import hec.map.MapLabelItem;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.DataListLoader;
import hec.model.StreamElement;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Study;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import rma.swing.EditableComponent;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;
import rma.swing.list.RmaListModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class ImpactAreaLocationPanel
  extends AbstractEditorPanel
  implements ImpactAreaPanel, EditableComponent
{
  RmaJComboBox streamNameList;
  RmaJRadioButton leftBankRB;
  RmaJRadioButton rightBankRB;
  RmaJRadioButton bothBanksRB;
  RmaJCheckBox autoBank;
  RmaJColorComboBox colorList;
  RmaJComboBox labelPositionList;
  RmaJDecimalField indexStationFld;
  RmaJCheckBox autoIndexStation;
  RmaJCheckBox generateCompPt;
  RmaJCheckBox autoStream;
  RmaJCheckBox autoLabel;
  RmaJDecimalField downstreamStationFld;
  RmaJCheckBox autoDownstreamStation;
  RmaJDecimalField upstreamStationFld;
  RmaJCheckBox autoUpstreamStation;
  /**
   * Owning editor, used in three ways: it decides whether the auto handlers may change
   * editability, it supplies the impact area currently selected for updateStations, and fillPanel
   * clears its modified flag.
   */
  SelectorPanelEditor _parent;
  /**
   * Both Boolean options stay null until removeAllAutoCheckBoxOptions or generateComputationPoint
   * is called, and fillPanel treats null the same as false.
   */
  private Boolean _removeAutoCheckBoxes; // controls the Auto
                                         // check boxes for IA Editor
  private Boolean _generateCompPt;

  /**
   * parent must be non-null, because every auto handler and updateStations dereference it.
   */
  public ImpactAreaLocationPanel(SelectorPanelEditor parent)
  {
    _parent = parent;
    setLayout(new GridBagLayout());
    JPanel streamPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    // Outer grid: columns 0-1 hold the stream row (row 0), the station box (rows 1-4) and the
    // auto-label box (row 4); columns 2-3 hold color (row 0), bank (row 1), computation point (row
    // 3) and label position (row 2).
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    gbc.weightx = 1;
    gbc.ipady = 0;
    add(streamPanel, gbc);

    JLabel label = new JLabel("Stream Name:");
    label.setDisplayedMnemonic('s');
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(0, 0, 0, 0);
    streamPanel.add(label, gbc);

    // Starts with an empty model, which the constructor replaces only when a stream alignment is
    // found; while it stays empty, fillPanel finds no stream to select.
    streamNameList = new RmaJComboBox(new RmaListModel(true));
    streamNameList.setModifiable(true);
    label.setLabelFor(streamNameList);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0, 5, 0, 0);
    gbc.weightx = 1;
    streamPanel.add(streamNameList, gbc);

    autoStream = new RmaJCheckBox("Auto");
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(0, 5, 0, 0);
    streamPanel.add(autoStream, gbc);

    JPanel bankPanel = new JPanel(new GridBagLayout());
    bankPanel.setBorder(new TitledBorder("Bank"));
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 1;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    gbc.weightx = 1;
    add(bankPanel, gbc);

    leftBankRB = new RmaJRadioButton("Left");
    leftBankRB.setMnemonic('l');
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    gbc.weightx = 1.0;
    bankPanel.add(leftBankRB, gbc);

    rightBankRB = new RmaJRadioButton("Right");
    rightBankRB.setMnemonic('r');
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    gbc.weightx = 1.0;
    bankPanel.add(rightBankRB, gbc);

    bothBanksRB = new RmaJRadioButton("Both");
    bothBanksRB.setMnemonic('o');
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    gbc.weightx = 1;
    gbc.weighty = 1;
    bankPanel.add(bothBanksRB, gbc);

    autoBank = new RmaJCheckBox("Auto");
    gbc = new GridBagConstraints();
    gbc.gridx = 3;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(7, 5, 0, 0);
    bankPanel.add(autoBank, gbc);

    // Makes the three bank buttons mutually exclusive; none is selected at first, so savePanel
    // leaves the model's bank unchanged until fillPanel or the user picks one.
    ButtonGroup bg = new ButtonGroup();
    bg.add(leftBankRB);
    bg.add(rightBankRB);
    bg.add(bothBanksRB);

    JPanel streamStationPanel = new JPanel(new GridBagLayout());
    streamStationPanel.setBorder(BorderFactory
        .createTitledBorder("Stream Stations:"));

    // The station box spans four rows of the outer grid and has 50 pixels of internal horizontal
    // padding, so the station fields get a usable width.
    add(streamStationPanel, new GridBagConstraints(0, 1, 2, 4, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        RmaInsets.INSETS5500, 50, 0));

    label = new JLabel("Index:", SwingConstants.RIGHT);
    label.setDisplayedMnemonic('i');
    gbc = new GridBagConstraints();

    streamStationPanel.add(label, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        RmaInsets.INSETS5500, 0, 0));

    indexStationFld = new RmaJDecimalField();
    label.setLabelFor(indexStationFld);

    streamStationPanel.add(indexStationFld, new GridBagConstraints(1, 0, 1, 1,
        1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5500, 50, 0));

    autoIndexStation = new RmaJCheckBox("Auto");
    streamStationPanel.add(autoIndexStation, new GridBagConstraints(2, 0, 1, 1,
        0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
        RmaInsets.INSETS5505, 0, 0));

    label = new JLabel("Upstream:", SwingConstants.RIGHT);
    label.setDisplayedMnemonic('b');

    streamStationPanel.add(label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        RmaInsets.INSETS5500, 0, 0));

    upstreamStationFld = new RmaJDecimalField();
    label.setLabelFor(upstreamStationFld);
    streamStationPanel.add(upstreamStationFld, new GridBagConstraints(1, 1, 1,
        1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5500, 50, 0));
    autoUpstreamStation = new RmaJCheckBox("Auto");
    streamStationPanel.add(autoUpstreamStation, new GridBagConstraints(2, 1, 1,
        1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
        RmaInsets.INSETS5505, 0, 0));

    label = new JLabel("Downstream:", SwingConstants.RIGHT);
    label.setDisplayedMnemonic('b');

    streamStationPanel.add(label, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        RmaInsets.INSETS5500, 0, 0));

    downstreamStationFld = new RmaJDecimalField();
    label.setLabelFor(downstreamStationFld);

    streamStationPanel.add(downstreamStationFld, new GridBagConstraints(1, 2,
        1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5500, 50, 0));
    autoDownstreamStation = new RmaJCheckBox("Auto");
    streamStationPanel.add(autoDownstreamStation, new GridBagConstraints(2, 2,
        1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
        RmaInsets.INSETS5505, 0, 0));

    label = new JLabel("Color of Impact Area:", SwingConstants.RIGHT);
    label.setDisplayedMnemonic('c');
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    add(label, gbc);

    colorList = new RmaJColorComboBox();
    colorList.setModifiable(true);
    label.setLabelFor(colorList);
    gbc = new GridBagConstraints();
    gbc.gridx = 3;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    add(colorList, gbc);

    label = new JLabel("Label Position:", SwingConstants.RIGHT);
    label.setDisplayedMnemonic('L');
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    add(label, gbc);

    labelPositionList = new RmaJComboBox(MapLabelItem.POSITION_STRINGS);
    labelPositionList.setModifiable(true);
    label.setLabelFor(labelPositionList);
    gbc = new GridBagConstraints();
    gbc.gridx = 3;
    gbc.gridy = 2;
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    add(labelPositionList, gbc);

    autoLabel = new RmaJCheckBox("Automatically Position Label");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    add(autoLabel, gbc);

    generateCompPt = new RmaJCheckBox("Generate computation point");
    generateCompPt.setMnemonic('d');
    generateCompPt.setMargin(RmaInsets.INSETS0000);
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 3;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    gbc.weightx = 1;
    gbc.weighty = 1;
    add(generateCompPt, gbc);

    /*
     * Switch the enable state for the bank buttons to reflect the state of the
     * AutoBank check box
     */
    autoBank.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        autoBankChanged();
      }
    });

    autoIndexStation.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        autoIndexStationChanged();
      }
    });

    autoStream.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        autoStreamChanged();
      }
    });
    autoDownstreamStation.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        autoDownstreamStationChanged();
      }
    });
    autoUpstreamStation.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        autoUpstreamStationChanged();
      }
    });

    // The stream list is filled only when both the application and its workspace exist; otherwise
    // the combo box keeps its empty model.
    StreamAlignmentIfc alignment = null;
    if (AppDaddy.getApp() != null)
    {
      if (AppDaddy.getWorkspace() != null)
      {
        DataListLoader loader = DataListLoader.getDataListLoader();
        alignment = loader.getStreamAlignment();
      }
    }

    if (alignment != null)
    {
      Vector v = alignment.getElementVector();
      RmaListModel streamModel = new RmaListModel(true, v);
      streamNameList.setModel(streamModel);
    }

    // A change of selection fires a DESELECTED event for the old item and a SELECTED event for the
    // new one, so ignoring DESELECTED makes the stations recompute once per change.
    streamNameList.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        if (e.getStateChange() == ItemEvent.DESELECTED)
          return;
        ImpactAreaLocationPanel.this.updateStations();
      }
    });

  }

  /**
   * As in the other auto handlers, the field becomes editable exactly when its auto box is
   * unchecked, but only while the parent is editable; in read-only mode it is left alone so
   * setIsEditable's state holds.
   */
  void autoUpstreamStationChanged()
  {
    if (_parent.isEditable())
      upstreamStationFld.setEditable(!autoUpstreamStation.isSelected());
  }

  void autoDownstreamStationChanged()
  {
    if (_parent.isEditable())
      downstreamStationFld.setEditable(!autoDownstreamStation.isSelected());
  }

  void autoStreamChanged()
  {
    if (_parent.isEditable())
      streamNameList.setEnabled(!autoStream.isSelected());
  }

  /**
   * Bank buttons are disabled rather than made read-only, and all three follow the single autoBank
   * box together.
   */
  void autoBankChanged()
  {
    if (_parent.isEditable())
    {
      leftBankRB.setEnabled(!autoBank.isSelected());
      rightBankRB.setEnabled(!autoBank.isSelected());
      bothBanksRB.setEnabled(!autoBank.isSelected());
    }
  }

  void autoIndexStationChanged()
  {
    if (_parent.isEditable())
      indexStationFld.setEditable(!autoIndexStation.isSelected());
  }

  public void fillPanel()
  {
  }

  /**
   * Resets only the color (to green) and the three station texts. Check boxes, bank, stream and
   * label position are left as they were, so fillPanel must overwrite them.
   */
  public void clearPanel()
  {
    colorList.setSelectedColor(Color.green);
    indexStationFld.setText("");
    downstreamStationFld.setText("");
    upstreamStationFld.setText("");
  }

  /**
   * Inputs that are not an ImpactArea, null included, are ignored and the panel keeps its current
   * contents.
   */
  public void fillPanel(NamedType obj)
  {
    if (obj instanceof ImpactArea)
      fillPanel((ImpactArea) obj);
  }

  /**
   * Order matters here. The check boxes are set first, so that the stream selection below triggers
   * updateStations with the right auto flags. The stored station values are applied after that and
   * replace any computed values. The modified flag is cleared only after every setter has run, so
   * loading does not mark the editor dirty. Finally the auto handlers run again to sync
   * editability.
   */
  public void fillPanel(ImpactArea ia)
  {
    clearPanel();
    if (ia == null)
      return;
    // Hiding the auto boxes also unchecks them, so every paired field ends up user-editable
    // regardless of the model's auto flags.
    if (_removeAutoCheckBoxes != null && _removeAutoCheckBoxes)
    { // if the check box options are to be removed
      autoBank.setSelected(false);
      autoBank.setVisible(false);
      autoStream.setSelected(false);
      autoStream.setVisible(false);
      autoIndexStation.setSelected(false);
      autoIndexStation.setVisible(false);
      autoDownstreamStation.setSelected(false);
      autoDownstreamStation.setVisible(false);
      autoUpstreamStation.setSelected(false);
      autoUpstreamStation.setVisible(false);
    }
    else
    {
      autoBank.setSelected(ia.getAutoBank());
      autoStream.setSelected(ia.getAutoStream());
      autoIndexStation.setSelected(ia.getAutoIndexStation());
      autoDownstreamStation.setSelected(ia.getAutoBeginStation());
      autoUpstreamStation.setSelected(ia.getAutoEndStation());
    }

    // When generateComputationPoint(true) has been set, the box is forced on for every area shown;
    // otherwise it mirrors the model.
    if (_generateCompPt != null && _generateCompPt)
    {
      generateCompPt.setSelected(true);
    }
    else
    {
      generateCompPt.setSelected(ia.getGenerateCompPt());
    }

    // bank codes: 1 = left, 2 = right, 3 = both
    switch (ia.getBank())
    {
      case 1:
        leftBankRB.setSelected(true);
        break;
      case 3:
        bothBanksRB.setSelected(true);
        break;
      case 2:
        rightBankRB.setSelected(true);
        break;
      default:
        break;
    }

    // Matches on the StreamElement's own index, not on its list position. For example, stream id 7
    // held by the element at position 2 selects position 2. With no match, the combo keeps its
    // prior selection.
    int index = ia.getStreamId();
    Vector v = ((RmaListModel) streamNameList.getModel()).getVector();
    for (int i = 0; i < v.size(); i++)
    {
      StreamElement elem = (StreamElement) v.elementAt(i);
      if (elem == null)
        continue;
      if (elem.getIndex() == index)
      {
        streamNameList.setSelectedIndex(i);
        break;
      }
    }
    // The label position is stored as an index into MapLabelItem.POSITION_STRINGS and is saved
    // back the same way.
    labelPositionList.setSelectedIndex(ia.getLabelPosition());
    colorList.setSelectedColor(ia.getColor());
    indexStationFld.setValue(ia.getIndexStation());
    downstreamStationFld.setValue(ia.getBeginStation());
    upstreamStationFld.setValue(ia.getEndStation());
    autoLabel.setSelected(ia.getAutoLabelPosition());
    _parent.setModified(false);
    autoBankChanged();
    autoIndexStationChanged();
    autoUpstreamStationChanged();
    autoDownstreamStationChanged();
    autoStreamChanged();
  }

  /**
   * Reads all three stations through getValueUndefined and rejects each one RMAConst.isValidValue
   * refuses. The index station may be negative; upstream and downstream must be at least 0. Then
   * it requires upstream ≥ downstream and downstream ≤ index ≤ upstream, with equal bounds
   * allowed. For example, downstream 100 and upstream 250 accept index 100 but reject 300. The
   * first failed check posts one error and returns false.
   */
  private boolean validateForm()
  {
    double indexStation = indexStationFld.getValueUndefined();
    double upstreamStation = upstreamStationFld.getValueUndefined();
    double downstreamStation = downstreamStationFld.getValueUndefined();

    // Make sure all fields are valid
    if (!RMAConst.isValidValue(indexStation))
    {
      RMAIO.postError(this, "An invalid Index Station has been entered!");
      return false;
    }
    else if (!RMAConst.isValidValue(upstreamStation)
        || (upstreamStation < 0.0))
    {
      RMAIO.postError(this, "An invalid Upstream Station has been entered!");
      return false;
    }
    else if (!RMAConst.isValidValue(downstreamStation)
        || (downstreamStation < 0.0))
    {
      RMAIO.postError(this, "An invalid Downstream Station has been entered!");
      return false;
    }

    if (upstreamStation < downstreamStation)
    {
      RMAIO.postError(this,
          "The Downstream Station value cannot be greater than the "
          + "Upstream Station value!");
      return false;
    }

    if ((indexStation < downstreamStation)
        || (indexStation > upstreamStation))
    {
      RMAIO.postError(this,
          "The index station must be within the bounds\n"
          + "of the Upstream and Downstream Stations");
      return false;
    }
    return true;
  }

  /**
   * Returns false without touching ia when ia is null or validation fails; otherwise it writes
   * every control into ia and returns true.
   */
  public boolean savePanel(ImpactArea ia)
  {
    if (ia == null)
      return false;

    if (!validateForm())
      return false;

    ia.setColor(colorList.getSelectedColor());
    ia.setAutoBank(autoBank.isSelected());
    // If no bank button is selected, the model's existing bank is kept.
    if (leftBankRB.isSelected())
      ia.setBank(1);
    else if (rightBankRB.isSelected())
      ia.setBank(2);
    else if (bothBanksRB.isSelected())
      ia.setBank(3);

    ia.setAutoIndexStation(autoIndexStation.isSelected());
    ia.setIndexStation(indexStationFld.getValueUndefined());

    ia.setAutoStream(autoStream.isSelected());
    // The stream id is written only when a stream is selected; with an empty list the model keeps
    // its old id.
    StreamElement elem = (StreamElement) streamNameList.getSelectedItem();
    if (elem != null)
      ia.setStreamId(elem.getIndex());

    // The old flag is compared before it is overwritten. updateComputationPoint then runs only
    // when the flag actually flipped, after the stream, stations and label position have already
    // been written to ia.
    boolean updateCompPt = false;
    if (generateCompPt.isSelected() != ia.getGenerateCompPt())
      updateCompPt = true;
    ia.setGenerateCompPt(generateCompPt.isSelected());
    ia.setAutoBeginStation(autoDownstreamStation.isSelected());
    ia.setBeginStation(downstreamStationFld.getValueUndefined());
    ia.setAutoEndStation(autoUpstreamStation.isSelected());
    ia.setEndStation(upstreamStationFld.getValueUndefined());
    ia.setLabelPosition(labelPositionList.getSelectedIndex());
    if (updateCompPt)
      ia.updateComputationPoint();
    ia.setAutoLabelPosition(autoLabel.isSelected());
    return true;
  }

  public void refresh()
  {
  }

  public boolean savePanel(NamedType dobj)
  {
    return true;
  }

  /**
   * Refreshes only the station fields whose auto box is checked, using the parent's currently
   * selected item as the impact area. It returns quietly when no stream is chosen or that item is
   * not an ImpactArea, null included.
   */
  public void updateStations()
  {
    StreamElement elem = (StreamElement) streamNameList.getSelectedItem();
    NamedType nt = (NamedType) _parent.getSelectorPanel().getSelectedItem();
    if (!(nt instanceof ImpactArea))
      return;
    ImpactArea ia = (ImpactArea) nt;
    if ((elem == null) || (ia == null))
      return;
    // The returned array is read positionally: [0] goes to the index field, [1] to downstream and
    // [2] to upstream.
    double[] stations = Study.getStations(elem, ia);
    if (autoIndexStation.isSelected())
      indexStationFld.setValue(stations[0]);
    if (autoDownstreamStation.isSelected())
      downstreamStationFld.setValue(stations[1]);
    if (autoUpstreamStation.isSelected())
      upstreamStationFld.setValue(stations[2]);
  }

  /**
   * Stores the option and returns it; it takes effect the next time fillPanel runs, not
   * immediately.
   */
  public boolean removeAllAutoCheckBoxOptions(boolean removeAutoCheckBoxes)
  {
    _removeAutoCheckBoxes = removeAutoCheckBoxes;
    return _removeAutoCheckBoxes;
  }

  /**
   * Like the option above, this forcing of the computation-point box applies only from the next
   * fillPanel onward.
   */
  public boolean generateComputationPoint(boolean generateCompPt)
  {
    _generateCompPt = generateCompPt;
    return _generateCompPt;
  }

  /**
   * Starts a recursive walk over this panel's children so nested sub-panels are reached too.
   */
  public void setIsEditable(boolean editable)
  {
    Component[] comps = getComponents();
    setIsEditable(comps, editable);
  }
  
  /**
   * Paired controls get the editable flag combined with "their auto box is unchecked". Other
   * components implementing EditableComponent receive the flag directly, and plain containers such
   * as the sub-panels are searched recursively. An empty or null array ends that branch.
   */
  private void setIsEditable(Component [] comps, boolean editable)
  {
    if(comps==null || comps.length==0)
    {
    	return;
    }
    
    for(int i=0; i<comps.length; i++)
    {
      if(comps[i] == streamNameList){
    	// The & on two booleans evaluates both sides and gives the same result as &&, so the
    	// stream box is enabled only when editing is allowed and auto-stream is off.
    	streamNameList.setEnabled(editable & !autoStream.isSelected());
      }  
      else if(comps[i] == upstreamStationFld)
      {
        upstreamStationFld.setEditable(editable & !autoUpstreamStation.isSelected());
      }
      else if(comps[i] == downstreamStationFld)
      {
        downstreamStationFld.setEditable(editable & !autoDownstreamStation.isSelected());
      }
      else if(comps[i] == indexStationFld)
      {
        indexStationFld.setEditable(editable & !autoIndexStation.isSelected());
      }
      else if(comps[i] == leftBankRB || comps[i] == rightBankRB || comps[i] == bothBanksRB)
      {
        leftBankRB.setEnabled(editable & !autoBank.isSelected());
        rightBankRB.setEnabled(editable & !autoBank.isSelected());
        bothBanksRB.setEnabled(editable & !autoBank.isSelected());
      }
      else if(comps[i] instanceof EditableComponent)
      {
        ((EditableComponent)comps[i]).setIsEditable(editable);
      }
      else if(comps[i] instanceof Container)
      {
        Container c = (Container)comps[i];
        setIsEditable(c.getComponents(), editable);
      }
    }
    
  }

  /**
   * Title under which the parent editor shows this panel as a tab.
   */
  public String getTabname() { return "Locations"; }

  /**
   * Opens an ImpactAreaEditor with a null owner at screen position (500, 500), so the panel can be
   * viewed on its own.
   */
  public static void main(String[] args)
  {
    ImpactAreaEditor editor = new ImpactAreaEditor(null, true);
    editor.setLocation(500, 500);
    editor.setVisible(true);
  }
}
