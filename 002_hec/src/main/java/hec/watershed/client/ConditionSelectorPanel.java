/*
 * Adds two rows to the base selector panel after its own controls: an editable base-date calendar
 * field at grid row 4 and a time-step label at row 5. The date moves in and out as text, and the
 * time step is display only.
 */
package hec.watershed.client;

import hec.gui.SelectorPanel;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import rma.swing.RmaInsets;
import rma.swing.RmaJCalendarField;

public class ConditionSelectorPanel extends SelectorPanel
{

  RmaJCalendarField  conditionDateFld;
  JLabel _timeStepTemplate;

  protected void buildControls()
  {
    // The base controls must be added first; the new rows go at gridy 4 and 5 of the same layout.
    super.buildControls();
    JLabel label = new JLabel("Base Date:",SwingConstants.RIGHT);
    label.setDisplayedMnemonic('d');
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5,5,0,0);
    add(label,gbc);

    conditionDateFld = new RmaJCalendarField();
    label.setLabelFor(conditionDateFld);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 4;
    // REMAINDER makes the field the last cell in its row.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5,5,0,0);
    add(conditionDateFld,gbc);
    
    //Add Time Step Template Label
    JLabel timeStepLbl = new JLabel("Time Step:", SwingConstants.RIGHT);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    add(timeStepLbl, gbc);

    // Starts empty and shows text only after setTimeStep.
    _timeStepTemplate = new JLabel("", SwingConstants.RIGHT);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 5;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    add(_timeStepTemplate, gbc);

    
  }

  public void setConditionDate(String s)
  {
    // A null date clears the field.
    if(s == null)
      s = "";
    conditionDateFld.setText(s);
  }

  public String getConditionDate()
  {
    return conditionDateFld.getText();
  }
  
  public void setTimeStep(String timeStep)
  {
    // A null time step leaves the previous text showing, unlike setConditionDate, which clears.
    if(timeStep == null)
      return;
    _timeStepTemplate.setText(timeStep);
    _timeStepTemplate.repaint();
  }
}
