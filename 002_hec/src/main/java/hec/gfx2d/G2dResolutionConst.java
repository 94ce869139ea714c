package hec.gfx2d;

/**
 * Resolutions used to scale line widths, symbols and fonts from the
 * screen to a printer.
 */
public interface G2dResolutionConst
{
  /** the screen resolution the plot sizes are given for, in dots per inch */
  public static final int SCREEN_SCALE = 72;
  /** the divisor of a device resolution giving its scale; a screen gives 1 */
  public static final int PRINTER_SCALE = 72;
}
