package hec.gfx2d;

/**
 * The title of a plot, across its top.
 */
public class G2dTitle extends G2dLabel
{
  public G2dTitle(G2dPanel p, String text)
  {
    super(p, ALIGN_CENTER);
    TitleDrawProp prop = new TitleDrawProp();
    PlotDefaultsManager.applyDefaults(prop);
    setProperties(prop);
    setText(text == null ? "" : text);
  }
}
