package hec.gfx2d;

/**
 * The positions and alignments a label may take next to the thing it
 * labels, by index as the label panels list them.
 */
public interface LabelLayoutConstants
{
  public static final int POS_ABOVE = 0;
  public static final int POS_BELOW = 1;
  public static final int POS_CENTER = 2;
  public static final String[] LABEL_POS_NAMES = {"Above", "Below", "Center"};

  public static final int ALIGN_LEFT = 0;
  public static final int ALIGN_CENTER = 1;
  public static final int ALIGN_RIGHT = 2;
  public static final String[] LABEL_ALIGN_NAMES = {"Left", "Center", "Right"};
}
