/*
 * Lets the user set whether impact area names are drawn and in which font, backed by an
 * ImpactAreaDrawPropData. The constructor builds the controls and then fills them from the data.
 * savePanel writes both values back and calls save. fillPanel and savePanel do nothing when the
 * data is null.
 */
package hec.watershed.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJFontButton;

public class StudyImpactAreaPropPanel
  extends JPanel
  {
  RmaJCheckBox drawNameCB;
  RmaJFontButton nameFontBtn;

  ImpactAreaDrawPropData m_data = null;

  public StudyImpactAreaPropPanel(ImpactAreaDrawPropData impactAreaDrawPropData)
    {
    m_data = impactAreaDrawPropData;
    buildControls();
    fillPanel();
    }

  private void buildControls()
    {
    setLayout(new GridBagLayout());

    JPanel tempPanel = new JPanel(new GridBagLayout());
    tempPanel.setBorder(BorderFactory.createEtchedBorder());
    // NORTHWEST anchor with no fill keeps the bordered group at its preferred size in the top-left
    // corner.
    this.add(tempPanel,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, RmaInsets.INSETS5555, 0, 0));


    drawNameCB = new RmaJCheckBox("Draw Impact Area Name");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;
    gbc.insets = RmaInsets.INSETS5550;
    tempPanel.add(drawNameCB, gbc);

    nameFontBtn = new RmaJFontButton("Font...");
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    // The font button takes the extra width, keeping the check box and button packed to the left.
    gbc.weightx = 1.0;
    gbc.insets = RmaInsets.INSETS5555;
    tempPanel.add(nameFontBtn, gbc);
    }

  public void fillPanel()
    {
    if (m_data == null)
      return;
    drawNameCB.setSelected(m_data.isDrawName());
    // The chosen font is kept as the button's own font, so the button previews it and savePanel
    // reads it back from there.
    nameFontBtn.setFont(m_data.getNameFont());
    }

  public void savePanel()
    {
      if (m_data == null)
        return;
      m_data.setDrawName(drawNameCB.isSelected());
      m_data.setNameFont(nameFontBtn.getFont());
      m_data.save();
    }
  }
