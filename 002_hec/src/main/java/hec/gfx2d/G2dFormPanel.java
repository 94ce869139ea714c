package hec.gfx2d;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import rma.swing.DefaultJPanel;

/**
 * A properties panel laid out as rows of a label and an editor, with
 * the small editors the plot properties panels share.
 */
abstract class G2dFormPanel extends DefaultJPanel
{
  private int _row = 0;

  G2dFormPanel(String name)
  {
    super(new GridBagLayout());
    setName(name);
  }

  /** Adds a row: the label (none when null) and the component. */
  protected <T extends Component> T row(String label, T comp)
  {
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = _row++;
    gc.insets = new Insets(3, 5, 3, 5);
    gc.anchor = GridBagConstraints.WEST;
    if(label != null)
    {
      gc.gridx = 0;
      add(new JLabel(label), gc);
    }
    gc.gridx = 1;
    gc.weightx = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    add(comp, gc);
    return comp;
  }

  static double parse(JTextField f, double dflt)
  {
    try
    {
      return Double.parseDouble(f.getText().trim());
    }
    catch(NumberFormatException e)
    {
      return dflt;
    }
  }

  /** A button showing a color, choosing another when pressed. */
  static class ColorButton extends JButton implements ActionListener
  {
    ColorButton()
    {
      super("      ");
      addActionListener(this);
    }

    Color getColor() { return getBackground(); }
    void setColor(Color c) { setBackground(c); }

    public void actionPerformed(ActionEvent e)
    {
      Color c = JColorChooser.showDialog(this, "Color", getBackground());
      if(c != null)
        setBackground(c);
    }
  }
}
