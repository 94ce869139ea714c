package hec.map;

/**
 * What a map tool bar button shows and does: the images for its states (paths found on the
 * class path or as files), its tool tip, and the class name of the MapMouseAdapter made when it
 * is pressed.
 */
public class ButtonGifStrings
{
	public String up;
	public String down;
	public String over;
	public String on;
	public String toolTipText;
	public boolean borderPainted = true;
	public boolean enabled = true;
	/** class name of the MapMouseAdapter, made with (MapPanel, MapCanvas) */
	public String adapter;

	public ButtonGifStrings()
	{
		super();
	}
}
