/*
 * Lets the user pick a font and a text color and shows the choice on the sample panel. Each change
 * to the family, style or size fires an event that ends in updateSample, which rebuilds the font
 * with getSelectedFont and pushes it and the color onto the sample panel. The color button instead
 * goes through setFontColor. The style combo's index is used directly as the Font style constant,
 * so the order of STYLES must match those constants.
 */
package hec.gfx2d.components;

import hec.gfx2d.G2dFont;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Chooses a font (family, style, size) and a text color, showing the
 * choice on the sample panel, if one is set.
 */
public class FontPanel extends JPanel implements ActionListener, ChangeListener
{
  /**
   * The order gives each entry's index the value of its Font style bits: 0 plain, 1 bold, 2
   * italic, 3 bold and italic.
   */
  static final String[] STYLES = {"Plain", "Bold", "Italic", "Bold Italic"};
  protected JPanel _samplePanel;
  protected JComboBox _family = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
  protected JComboBox _style = new JComboBox(STYLES);
  /**
   * Starts at 12 and steps by 1 between 4 and 96. Its values are Integers, which the cast in
   * getSelectedFont relies on.
   */
  protected JSpinner _size = new JSpinner(new SpinnerNumberModel(12, 4, 96, 1));
  protected JButton _color = new JButton("Color...");
  protected Color _fontColor = Color.black;

  public FontPanel(JPanel samplePanel)
  {
    super(new GridLayout(2, 2, 5, 5));
    _samplePanel = samplePanel;
    add(_family);
    add(_style);
    add(_size);
    add(_color);
    _family.addActionListener(this);
    _style.addActionListener(this);
    _size.addChangeListener(this);
    _color.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        Color c = JColorChooser.showDialog(FontPanel.this, "Font Color", _fontColor);
        // showDialog returns null when the dialog is cancelled, so cancelling keeps the old color.
        if(c != null)
          setFontColor(c);
      }
    });
    // Puts the controls at Dialog plain 12 and updates any sample panel passed in.
    setSelectedFont(G2dFont.newFont("Dialog", Font.PLAIN, 12));
  }

  public void setSamplePanel(JPanel p)
  {
    _samplePanel = p;
    updateSample();
  }

  public Font getSelectedFont()
  {
    return G2dFont.newFont((String)_family.getSelectedItem(), _style.getSelectedIndex(), (Integer)_size.getValue());
  }

  public void setSelectedFont(Font f)
  {
    if(f == null)
      return;
    _family.setSelectedItem(f.getFamily());
    // Keeps only the bold and italic bits, so the index stays between 0 and 3.
    _style.setSelectedIndex(f.getStyle() & 3);
    _size.setValue(f.getSize());
    // Setting the controls may fire listeners part way through, or not at all when a value is
    // unchanged, so this final call makes the sample match the whole font.
    updateSample();
  }

  public Color getFontColor()
  {
    return _fontColor;
  }

  public void setFontColor(Color c)
  {
    _fontColor = c;
    updateSample();
  }

  /**
   * The combos, spinner and button are separate components, so disabling the panel alone would
   * leave them usable.
   */
  public void setEnabled(boolean b)
  {
    super.setEnabled(b);
    _family.setEnabled(b);
    _style.setEnabled(b);
    _size.setEnabled(b);
    _color.setEnabled(b);
  }

  protected void updateSample()
  {
    if(_samplePanel != null)
    {
      _samplePanel.setFont(getSelectedFont());
      _samplePanel.setForeground(_fontColor);
      _samplePanel.repaint();
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    updateSample();
  }

  public void stateChanged(ChangeEvent e)
  {
    updateSample();
  }
}
