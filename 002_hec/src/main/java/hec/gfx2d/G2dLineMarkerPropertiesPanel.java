/*
 * Edits one G2dMarkerProperties through Swing controls: setData stores the object, fillPanel
 * copies its line and fill values into the controls, and savePanel writes the controls back
 * through saveTo. The sample strip beneath the controls calls the same saveTo on a throwaway
 * properties object each time it paints, so it shows the line as savePanel would store it. Changes
 * to the draw-line box, line color, style and width repaint the sample; the fill controls do not,
 * as the sample draws only the line.
 */
package hec.gfx2d;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import rma.swing.RmaJColorComboBox;
import rma.util.RmaDrawConst;

/**
 * Edits the line and fill of a marker (G2dMarkerProperties): line color, style and width, and a
 * fill of none, on the "above" side (fill type 1) or the "below" side (fill type 2), with its color
 * and pattern. Subclasses may rename the fill sides (getFillAboveRadioText,
 * getFillBelowRadioText).
 */
public class G2dLineMarkerPropertiesPanel extends JPanel
{
  protected JCheckBox _drawLineCheckBox = new JCheckBox("Draw line", true);
  protected RmaJColorComboBox _lineColorComboBox = new RmaJColorComboBox();
  protected JComboBox _lineStyleComboBox = new JComboBox(G2dLineProperties.STYLE_NAMES);
  /**
   * Widths run from 0 to 20 in steps of 0.5, starting at 1; saveTo reads the value as a float.
   */
  protected JSpinner _lineWidthSpinner = new JSpinner(new SpinnerNumberModel(1.0, 0.0, 20.0, 0.5));
  protected JRadioButton _fillNoneRadio = new JRadioButton("No fill", true);
  /**
   * Created in the constructor with text from getFillAboveRadioText and getFillBelowRadioText,
   * which subclasses may override; such an override runs before the subclass's own fields are set,
   * so it should return constants.
   */
  protected JRadioButton _fillAboveRadio;
  protected JRadioButton _fillBelowRadio;
  protected RmaJColorComboBox _fillColorComboBox = new RmaJColorComboBox();
  protected JComboBox _fillPatternComboBox = new JComboBox(RmaDrawConst.FILL_PATTERN_NAMES);
  protected JPanel _samplePanel = new JPanel()
  {
    public void paintComponent(Graphics g)
    {
      super.paintComponent(g);
      G2dMarkerProperties p = new G2dMarkerProperties();
      // Reads the controls into a fresh object on each paint, so the sample keeps no state of its
      // own and leaves the object given to setData untouched.
      saveTo(p);
      Graphics2D g2 = (Graphics2D)g;
      g2.setColor(p.lineColor);
      // A null lineStylePattern (the Solid style) gives BasicStroke no dash array, so the line is
      // drawn solid.
      g2.setStroke(new java.awt.BasicStroke(p.lineWidth, java.awt.BasicStroke.CAP_BUTT,
                                            java.awt.BasicStroke.JOIN_MITER, 10f, p.lineStylePattern, 0f));
      if(p.drawLine)
        g2.drawLine(5, getHeight() / 2, getWidth() - 5, getHeight() / 2);
    }
  };
  protected G2dMarkerProperties _properties;
  protected boolean _renderColorNames = false;

  public G2dLineMarkerPropertiesPanel()
  {
    super(new GridBagLayout());
    _fillAboveRadio = new JRadioButton(getFillAboveRadioText());
    _fillBelowRadio = new JRadioButton(getFillBelowRadioText());
    // The group keeps one fill choice selected at a time, starting with no fill.
    ButtonGroup group = new ButtonGroup();
    group.add(_fillNoneRadio);
    group.add(_fillAboveRadio);
    group.add(_fillBelowRadio);
    _samplePanel.setPreferredSize(new Dimension(80, 20));
    _samplePanel.setBackground(Color.white);
    // Grid rows 0 to 9: full-width controls span both columns, and labelled ones put the label in
    // column 0 and the control in column 1.
    add(_drawLineCheckBox, gc(0, 0, 2));
    addRow(1, "Line color:", _lineColorComboBox);
    addRow(2, "Line style:", _lineStyleComboBox);
    addRow(3, "Line width:", _lineWidthSpinner);
    add(_fillNoneRadio, gc(0, 4, 2));
    add(_fillAboveRadio, gc(0, 5, 2));
    add(_fillBelowRadio, gc(0, 6, 2));
    addRow(7, "Fill color:", _fillColorComboBox);
    addRow(8, "Fill pattern:", _fillPatternComboBox);
    add(_samplePanel, gc(0, 9, 2));
    // A JSpinner reports changes through a ChangeListener, not an ActionListener, so it gets its
    // own repaint listener.
    java.awt.event.ActionListener repaintSample = e -> _samplePanel.repaint();
    _drawLineCheckBox.addActionListener(repaintSample);
    _lineColorComboBox.addActionListener(repaintSample);
    _lineStyleComboBox.addActionListener(repaintSample);
    _lineWidthSpinner.addChangeListener(e -> _samplePanel.repaint());
  }

  private static GridBagConstraints gc(int x, int y, int width)
  {
    // Column 0 takes no extra width and column 1 takes all of it; only a one-column cell in column
    // 0, a label, keeps its natural size, and everything else stretches. For example gc(0, 4, 2)
    // gives weight 0 and HORIZONTAL fill, gc(1, 4, 1) weight 1.0 and HORIZONTAL, each with 3
    // pixels above and 5 at the sides.
    return new GridBagConstraints(x, y, width, 1, x == 0 ? 0.0 : 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                  x == 0 && width == 1 ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL,
                                  new Insets(3, 5, 0, 5), 0, 0);
  }

  private void addRow(int y, String label, java.awt.Component c)
  {
    add(new JLabel(label), gc(0, y, 1));
    add(c, gc(1, y, 1));
  }

  /** @return the text of the fill choice for fill type 1 */
  public String getFillAboveRadioText()
  {
    return "Fill above";
  }

  /** @return the text of the fill choice for fill type 2 */
  public String getFillBelowRadioText()
  {
    return "Fill below";
  }

  /** Shows or hides the choice of drawing the line at all. */
  public void setCustomLineRadioOptionsVisible(boolean b)
  {
    _drawLineCheckBox.setVisible(b);
  }

  public void setSamplePanelVisible(boolean b)
  {
    _samplePanel.setVisible(b);
  }

  /** Shows the names of the colors next to their swatches in the color choices. */
  public void setRenderColorNames(boolean b)
  {
    _renderColorNames = b;
    // Passing false builds no renderer and leaves the combo boxes' current renderers in place, so
    // it does not undo an earlier true.
    javax.swing.ListCellRenderer r = !b ? null : new javax.swing.DefaultListCellRenderer()
    {
      public java.awt.Component getListCellRendererComponent(javax.swing.JList l, Object v, int i, boolean s, boolean f)
      {
        super.getListCellRendererComponent(l, v, i, s, f);
        if(v instanceof Color)
        {
          Color c = (Color)v;
          // A Color value gets its name as text and a 20 by 10 swatch with a black outline; any
          // other value keeps the default rendering.
          setText(rma.swing.RmaColor.color2String(c));
          setIcon(new javax.swing.Icon()
          {
            public void paintIcon(java.awt.Component cp, Graphics g, int x, int y) { g.setColor(c); g.fillRect(x, y, 20, 10); g.setColor(Color.black); g.drawRect(x, y, 20, 10); }
            public int getIconWidth() { return 22; }
            public int getIconHeight() { return 11; }
          });
        }
        return this;
      }
    };
    if(r != null)
    {
      // One renderer instance serves both boxes, as each call sets up its text and icon anew.
      _lineColorComboBox.setRenderer(r);
      _fillColorComboBox.setRenderer(r);
    }
  }

  public void setData(G2dMarkerProperties properties)
  {
    // Keeps the reference only; the controls change when fillPanel is called, and the object
    // changes only in savePanel.
    _properties = properties;
  }

  public void clearPanel()
  {
    // Resets the line and fill controls to their defaults; the two color choices keep whatever
    // they showed.
    _drawLineCheckBox.setSelected(true);
    _lineStyleComboBox.setSelectedIndex(0);
    _lineWidthSpinner.setValue(1.0);
    _fillNoneRadio.setSelected(true);
    _fillPatternComboBox.setSelectedIndex(0);
  }

  public void fillPanel()
  {
    // Without setData there is nothing to show, so the controls are left as they are.
    if(_properties == null)
      return;
    _drawLineCheckBox.setSelected(_properties.drawLine);
    _lineColorComboBox.setSelectedColor(_properties.lineColor);
    // lookupStyleName gives "Solid" for a null or unknown pattern, so the style box gets a listed
    // name.
    _lineStyleComboBox.setSelectedItem(G2dLineProperties.lookupStyleName(_properties.lineStylePattern));
    _lineWidthSpinner.setValue((double)_properties.lineWidth);
    (_properties.fillType == 1 ? _fillAboveRadio : _properties.fillType == 2 ? _fillBelowRadio : _fillNoneRadio).setSelected(true);
    _fillColorComboBox.setSelectedColor(_properties.fillColor);
    _fillPatternComboBox.setSelectedItem(RmaDrawConst.lookupFillPatternName(_properties.fillPattern));
    _samplePanel.repaint();
  }

  private void saveTo(G2dMarkerProperties p)
  {
    p.drawLine = _drawLineCheckBox.isSelected();
    // A box with no color chosen leaves the existing color in place, so this never sets the color
    // to null.
    if(_lineColorComboBox.getSelectedColor() != null)
      p.lineColor = _lineColorComboBox.getSelectedColor();
    // With no selected item String.valueOf gives "null", which names no style, so lookupStyle
    // returns null, the solid pattern.
    p.lineStylePattern = G2dLineProperties.lookupStyle(String.valueOf(_lineStyleComboBox.getSelectedItem()));
    p.lineWidth = ((Number)_lineWidthSpinner.getValue()).floatValue();
    // The inverse of fillPanel's mapping: above is 1, below is 2, none is 0.
    p.fillType = _fillAboveRadio.isSelected() ? 1 : _fillBelowRadio.isSelected() ? 2 : 0;
    if(_fillColorComboBox.getSelectedColor() != null)
      p.fillColor = _fillColorComboBox.getSelectedColor();
    p.fillPattern = RmaDrawConst.lookupFillPattern(String.valueOf(_fillPatternComboBox.getSelectedItem()));
  }

  /** Writes the fields into the properties set with setData. */
  public boolean savePanel()
  {
    // With no properties set this writes nothing but still returns true; no control value is
    // rejected.
    if(_properties != null)
      saveTo(_properties);
    return true;
  }
}
