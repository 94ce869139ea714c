package hec.script;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A button that runs a script: it shows the script's name, icon and background colour, and its
 * description as the tool tip.
 */
public class ScriptJButton extends JButton
{
  private final ScriptIdentifier _sid;

  public ScriptJButton(ScriptIdentifier sid)
  {
    super(sid.getUserDisplayedName());
    _sid = sid;
    String description = sid.getDescription();
    setToolTipText(description == null || description.length() == 0 ? sid.getUserDisplayedName() : description);
    if (sid.getIconName() != null && new java.io.File(sid.getIconName()).isFile())
      setIcon(new ImageIcon(sid.getIconName()));
    Color color = parseColor(sid.getBackgroundColorStr());
    if (color != null)
      setBackground(color);
  }

  /** @return the colour of "#rrggbb" or "r,g,b", or null */
  static Color parseColor(String s)
  {
    if (s == null || s.trim().length() == 0)
      return null;
    try
    {
      String[] rgb = s.split(",");
      if (rgb.length == 3)
        return new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
      return Color.decode(s.trim());
    }
    catch (IllegalArgumentException e)
    {
      return null;
    }
  }

  public ScriptIdentifier getScriptIdentifier()
  {
    return _sid;
  }
}
