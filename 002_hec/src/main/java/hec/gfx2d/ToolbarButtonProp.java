package hec.gfx2d;

import java.io.Serializable;

/**
 * One tool of a plot toolbar: the images of its states, its tool tip and
 * the class name of the G2dEditAdapter it puts on the viewports.
 */
public class ToolbarButtonProp implements Serializable
{
  public String up;
  public String down;
  public String over;
  public String on;
  public String toolTipText;
  /** fully qualified class name of the adapter the tool installs */
  public String adapter;
}
