/*
 * Builds a form panel with a name text field and, depending on bit flags given at construction, a
 * description field placed either below the name or beside it on the same row, plus an optional
 * configuration field. buildControls puts every control into one GridBagLayout. Row 0 holds an
 * empty top panel that callers fill through getTopComponentPanel, row 1 holds the name, and rows 2
 * and 3 hold the optional fields. The accessors read trimmed text and pass enable, edit, listener,
 * document and verifier calls on to the fields. Fields left out by the flags stay null, so
 * getDescription, setDescription and the enable and edit methods check for null first.
 */
package hec.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusListener;

import javax.swing.InputVerifier;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import rma.swing.RmaInsets;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTextField;

public class NameDescriptionPanel
    extends JPanel
{
  /**
   * Bit flags for the flags constructor, combined with bitwise or; buildControls tests each one
   * with a mask, so HAS_DESCRIPT_FIELD | HAS_CONFIG_FIELD (value 3) gives a description row and a
   * configuration row.
   */
  public static final long HAS_DESCRIPT_FIELD = 0x00000001;
  public static final long HAS_CONFIG_FIELD = 0x00000002;
  public static final long HAS_CONFIG_COMBO = 0x00000004;
  public static final long HAS_DESCRIPT_FIELD_2 = 0x00000008;
  /**
   * Width in pixels the name field is held to when the description shares its row.
   */
  public static final int PREFFERED_NAME_WIDTH = 150;
  private JLabel _nameLabel;
  private RmaJTextField _nameTxt;
  private JLabel _descriptionLabel;
  private RmaJDescriptionField _descriptionTxt;
  private RmaJTextField _configTxt;
  protected JPanel _topComponentPanel;
  /**
   * The no-argument constructor keeps this default: a description row below the name and no
   * configuration row.
   */
  protected long _flags = HAS_DESCRIPT_FIELD;
  /**
   * Created only when HAS_DESCRIPT_FIELD_2 is absent, so it stays null in the same-row description
   * mode.
   */
  protected JLabel BLANK_LABEL = null;

  public NameDescriptionPanel()
  {
    buildControls();
  }

  public NameDescriptionPanel(long flags)
  {
    // Must be set before buildControls, because every layout choice there reads _flags.
    _flags = flags;
    buildControls();
  }

  protected void buildControls()
  {
    setLayout(new GridBagLayout());
    // Spans every column of row 0, so anything callers add to it sits above the name row and
    // stretches with the panel width.
    _topComponentPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0, 0, 0, 0);
    add(_topComponentPanel, gbc);

    //Name
    _nameLabel = new JLabel("Name:", SwingConstants.RIGHT);
    _nameLabel.setDisplayedMnemonic('n');
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    add(_nameLabel, gbc);

    _nameTxt = new RmaJTextField();
    _nameLabel.setLabelFor(_nameTxt);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    // In the default mode the name column and the blank label column each have weight 1 and split
    // the extra width; in the same-row mode the name gets weight 0 so the description takes it
    // all.
    if ( (_flags & HAS_DESCRIPT_FIELD_2) == 0)
    {
      gbc.weightx = 1;
    }
    else //Has a description field 2; so we want to fix the width of the Name text field to allow room for 2nd description
    {
      // Preferred and minimum sizes are both set because GridBagLayout falls back to the minimum
      // size when space runs short, which keeps the name 150 pixels wide on a narrow panel.
      Dimension dim = _nameTxt.getPreferredSize();
      dim.width = PREFFERED_NAME_WIDTH;
      _nameTxt.setPreferredSize(dim);
      _nameTxt.setMinimumSize(dim);
      gbc.weightx = 0;
    }
    add(_nameTxt, gbc);

    // Anything after the Name Text Field is Glue if we don't have secondary description
    if ( (_flags & HAS_DESCRIPT_FIELD_2) == 0)
    {
      // With weight 1 beside the name field's weight 1, 200 spare pixels go 100 to the name and
      // 100 to this empty label.
      BLANK_LABEL = new JLabel("");
      gbc = new GridBagConstraints();
      gbc.gridx = 2;
      gbc.gridy = 1;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.insets(5, 5, 0, 0);
      gbc.weightx = 1;
      add(BLANK_LABEL, gbc);
    }

    //add description field
    if ( (_flags & HAS_DESCRIPT_FIELD) > 0)
    {
      _descriptionLabel = new JLabel("Description:", SwingConstants.RIGHT);
      _descriptionLabel.setDisplayedMnemonic('d');
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.insets(5, 5, 0, 0);
      add(_descriptionLabel, gbc);

      _descriptionTxt = new RmaJDescriptionField();
      _descriptionLabel.setLabelFor(_descriptionTxt);
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.insets(5, 5, 0, 0);
      gbc.weightx = 1;
      add(_descriptionTxt, gbc);
    }

    // add a second description field
    else if ( (_flags & HAS_DESCRIPT_FIELD_2) > 0)
    {
      _descriptionLabel = new JLabel("Description:", SwingConstants.RIGHT);
      _descriptionLabel.setDisplayedMnemonic('d');
      gbc = new GridBagConstraints();
      // Column 2 stays empty in this mode; the label and field take columns 3 and 4 of the name
      // row.
      gbc.gridx = 3;
      gbc.gridy = 1;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.insets(5, 5, 0, 0);
      add(_descriptionLabel, gbc);

      _descriptionTxt = new RmaJDescriptionField();
      _descriptionLabel.setLabelFor(_descriptionTxt);
      gbc = new GridBagConstraints();
      gbc.gridx = 4;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      // The extra right inset applies because this field is the last column of the row.
      gbc.insets = RmaInsets.insets(5, 5, 0, 5);
      gbc.weightx = 2;
      add(_descriptionTxt, gbc);
    }

    //add configuration field
    if ( (_flags & HAS_CONFIG_FIELD) > 0)
    {
      JLabel configLabel = new JLabel("Configuration:", SwingConstants.RIGHT);
      configLabel.setDisplayedMnemonic('c');
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.insets(5, 5, 0, 0);
      add(configLabel, gbc);

      _configTxt = new RmaJTextField();
      configLabel.setLabelFor(_configTxt);
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 3;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.insets(5, 5, 0, 0);
      gbc.weightx = 1;
      add(_configTxt, gbc);
    }

  }

  /************************************************************************
   * Gets a reference to the upper panel above the name/description fields
   : this is useful for appending items.
   ************************************************************************/

  public JPanel getTopComponentPanel()
  {
    return _topComponentPanel;
  }

  /********************************************************
   *  Get name.
   ********************************************************/

  public String getName()
  {
    // Overrides Component.getName to return the field text with leading and trailing blanks
    // removed, so "  a " gives "a".
    return _nameTxt.getText().trim();
  }

  public void setName(String desc)
  {
    // Stores the text as given; only getName trims it.
    _nameTxt.setText(desc);
  }

  public void addNameFocusListener(FocusListener fl)
  {
    _nameTxt.addFocusListener(fl);
  }

  public void removeNameFocusListener(FocusListener fl)
  {
    _nameTxt.removeFocusListener(fl);
  }

  /*************************************************************************
   * Set maximum number of characters that can be entered as the name
   *************************************************************************/
  public void setMaximumNameLength(int length)
  {
    // Negative lengths are ignored and the earlier limit stays in force.
    if (length < 0)
    {
      return;
    }
    _nameTxt.setMaxLength(length);
  }

  /**************************
   *  Get Description
   **************************/

  public String getDescription()
  {
    if (_descriptionTxt != null)
    {
      // Returns an empty string when no description field was built, so callers need not know the
      // flags.
      return _descriptionTxt.getText().trim();
    }
    else
    {
      return "";
    }
  }

  public void setDescription(String desc)
  {
    if (_descriptionTxt != null)
    {
      // Null is stored as an empty string.
      if (desc != null)
      {
        _descriptionTxt.setText(desc);
      }
      else
      {
        _descriptionTxt.setText("");
      }
    }
  }

  @Deprecated
  public void set_nameLabel(String label)
  {
    setNameLabel(label);
  }

  /*************************************************************
   * set the name text field label.
   *************************************************************/

  public void setNameLabel(String label)
  {
    _nameLabel.setText(label);
  }

  @Deprecated
  public void set_nameLabelMnemonic(char m)
  {
    setNameLabelMnemonic(m);
  }

  public void setNameLabelMnemonic(char m)
  {
    _nameLabel.setDisplayedMnemonic(m);
  }

  /********************************************************
   *  Set label beside description field.
   ********************************************************/

  public void setDescriptionLabel(String label)
  {
    // Needs one of the description flags, since _descriptionLabel is created only then.
    _descriptionLabel.setText(label);
  }

  /******************************************************
   * Set mnemonic key (alt+letter) for description label.
   ******************************************************/

  public void setDescriptionLabelMnemonic(char mn)
  {
    _descriptionLabel.setDisplayedMnemonic(mn);
  }

  /**
   * set the state of all controls to enabled
   * @param enabled true or false
   */
  public void setPanelEnabled(boolean enabled)
  {
    if (_descriptionTxt != null)
    {
      _descriptionTxt.setEnabled(enabled);
    }
    if (_configTxt != null)
    {
      _configTxt.setEnabled(enabled);
    }
    _nameTxt.setEnabled(enabled);
  }

  /**
   * set the state of all controls to editable
   * @param editable to be true or false
   */
  public void setPanelEditable(boolean editable)
  {
    if (_descriptionTxt != null)
    {
      _descriptionTxt.setEditable(editable);
    }
    if (_configTxt != null)
    {
      _configTxt.setEditable(editable);
    }
    // The name goes through setNameEditable, which also sets the field's modifiable state.
    setNameEditable(editable);
  }

  public void setNameEditable(boolean editable)
  {
    _nameTxt.setModifiable(editable);
    _nameTxt.setEditable(editable);
  }

  public void setNameDocument(Document doc)
  {
    // addNameDocumentListener attaches to whichever document is current at that time, so replace
    // the document before adding listeners.
    _nameTxt.setDocument(doc);
  }

  public void setNameInputVerifier(InputVerifier verifier)
  {
    _nameTxt.setInputVerifier(verifier);
  }

  public void addNameDocumentListener(DocumentListener listener)
  {
    _nameTxt.getDocument().addDocumentListener(listener);
  }

  public void removeNameDocumentListener(DocumentListener listener)
  {
    _nameTxt.getDocument().removeDocumentListener(listener);
  }

  public void setNameColumns(int cols)
  {
    _nameTxt.setColumns(cols);
  }
  
  public RmaJTextField getNameField()
  {
  	return _nameTxt;
  }

  public void fixupLayout()
  {
    GridBagLayout layout = (GridBagLayout) getLayout();
    // GridBagLayout.getConstraints returns a copy, so the changed weighty takes effect only
    // through the setConstraints call that follows; the description label must exist.
    GridBagConstraints gbc = layout.getConstraints(_descriptionLabel);
    gbc.weighty = .01;
    layout.setConstraints(_descriptionLabel, gbc);
  }

  /**
   * Shows the panel in a frame with a red background so the space each field takes is visible.
   */
  public static void main(String[] args)
  {
    JFrame frame = new JFrame();
    JPanel panel = new NameDescriptionPanel( HAS_CONFIG_FIELD ); // change to HAS_DESCRIPT_FIELD or HAS_DESCRIPT_FIELD_2 to see effect
    panel.setBackground(Color.red);
    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(panel, BorderLayout.CENTER);
    frame.setLocation(500, 500);
    frame.pack();
    // Applied after pack so the packed height is kept while the width is fixed at 400.
    frame.setSize(400, frame.getHeight());
    frame.setVisible(true);
  }

}
