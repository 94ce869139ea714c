package hec.gfx2d;

/**
 * The scale tab of the axis properties dialog.
 */
public class G2dScalePropertiesPanel extends ScalePropertiesPanel
{
}
