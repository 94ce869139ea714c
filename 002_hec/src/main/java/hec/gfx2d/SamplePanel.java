/*
 * Paints a blue line across the middle of the panel and the label text centered over it, placed by
 * the position string; setText and setTextPosition change what the next paint shows.
 */
package hec.gfx2d;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Shows a sample line with a label at the chosen position (Above,
 * Below or Center, as LabelLayoutConstants.LABEL_POS_NAMES), for the
 * label property panels.
 */
public class SamplePanel extends JPanel
{
  protected String _position = LabelLayoutConstants.LABEL_POS_NAMES[0];
  protected String _text = "Label";

  public SamplePanel()
  {
    setBackground(Color.white);
    setPreferredSize(new Dimension(160, 60));
  }

  public void setTextPosition(String position)
  {
    if(position != null)
      _position = position;
  }

  public void setText(String text)
  {
    _text = text;
  }

  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    int y = getHeight() / 2;
    g.setColor(Color.blue);
    g.drawLine(10, y, getWidth() - 10, y);
    g.setColor(getForeground());
    FontMetrics fm = g.getFontMetrics();
    int x = (getWidth() - fm.stringWidth(_text)) / 2;
    // Positions are compared without case, and any position other than Below or Center is drawn
    // above, with the baseline 3 pixels over the line. Below puts the top of the text 2 pixels
    // under the line. Center drops the baseline by half an ascent so the text straddles the line.
    if("Below".equalsIgnoreCase(_position))
      g.drawString(_text, x, y + fm.getAscent() + 2);
    else if("Center".equalsIgnoreCase(_position))
      g.drawString(_text, x, y + fm.getAscent() / 2);
    else
      g.drawString(_text, x, y - 3);
  }
}
