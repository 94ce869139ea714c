/*
 * Shows a form of page settings and, on OK, builds a new PrintProperties from it. The constructor
 * lays out the form and buttons, then fills the fields from a default PrintProperties.
 * setPrintProperties records the given properties and copies their values into the fields. OK
 * reads the fields back, passing each loaded margin to G2dFormPanel.parse along with its field,
 * and only then replaces _props. After Cancel, getPrintProperties returns what was last loaded.
 */
package hec.gfx2d;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Edits the PrintProperties of a plot: orientation, margins (inches),
 * plot frame and page number. The properties given are not changed; OK
 * makes new ones, got with getPrintProperties.
 */
public class PageSetupJDialog extends JDialog
{
  protected PrintProperties _props = new PrintProperties();
  /**
   * Stays true unless OK is pressed, so closing from the window frame also reads as canceled.
   */
  protected boolean _canceled = true;
  private final JRadioButton _portrait = new JRadioButton("Portrait");
  private final JRadioButton _landscape = new JRadioButton("Landscape");
  private final JTextField _left = new JTextField(5), _right = new JTextField(5), _top = new JTextField(5), _bottom = new JTextField(5);
  private final JCheckBox _frame = new JCheckBox("Draw a frame around the plot");
  private final JCheckBox _pageNumber = new JCheckBox("Print the page number");

  public PageSetupJDialog(Frame owner, boolean modal)
  {
    super(owner, "Page Setup", modal);
    ButtonGroup bg = new ButtonGroup();
    bg.add(_portrait);
    bg.add(_landscape);
    G2dFormPanel form = new G2dFormPanel("Page")
    {
    };
    form.row("Orientation", _portrait);
    form.row(null, _landscape);
    form.row("Left margin (in)", _left);
    form.row("Right margin (in)", _right);
    form.row("Top margin (in)", _top);
    form.row("Bottom margin (in)", _bottom);
    form.row(null, _frame);
    form.row(null, _pageNumber);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
    ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        PrintProperties p = new PrintProperties();
        p.setLayout(_portrait.isSelected() ? PageFormat.PORTRAIT : PageFormat.LANDSCAPE);
        Margin m = _props.getMargins();
        // Each margin is parsed from its field, with the margin last loaded given to parse as the
        // fallback.
        p.setMargins(new Margin(G2dFormPanel.parse(_left, m.getLeftMargin()), G2dFormPanel.parse(_right, m.getRightMargin()),
                                G2dFormPanel.parse(_top, m.getTopMargin()), G2dFormPanel.parse(_bottom, m.getBottomMargin())));
        p.setUsePlotFrame(_frame.isSelected());
        p.setUsePageNumber(_pageNumber.isSelected());
        _props = p;
        _canceled = false;
        dispose();
      }
    });
    cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { dispose(); }
    });
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(form, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    // Fills the fields from the default properties, so the form opens with values before any
    // caller supplies its own.
    setPrintProperties(_props);
    pack();
    // Called after pack, so the final size is used to center the dialog over the owner.
    setLocationRelativeTo(owner);
  }

  public void setPrintProperties(PrintProperties p)
  {
    // Null is ignored, leaving the fields and _props as they were.
    if(p == null)
      return;
    _props = p;
    _portrait.setSelected(p.getLayout() == PageFormat.PORTRAIT);
    // Any layout other than portrait selects Landscape, so exactly one of the two buttons is on.
    _landscape.setSelected(p.getLayout() != PageFormat.PORTRAIT);
    _left.setText(Double.toString(p.getMargins().getLeftMargin()));
    _right.setText(Double.toString(p.getMargins().getRightMargin()));
    _top.setText(Double.toString(p.getMargins().getTopMargin()));
    _bottom.setText(Double.toString(p.getMargins().getBottomMargin()));
    _frame.setSelected(p.usePlotFrame());
    _pageNumber.setSelected(p.usePageNumber());
  }

  public PrintProperties getPrintProperties()
  {
    return _props;
  }

  public boolean isCanceled()
  {
    return _canceled;
  }
}
