package hec.map;

/**
 * The plain pointer tool: it only shows the world location under the mouse.
 */
public class PointerMouseAdapter extends MapMouseAdapter
{
	public PointerMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);
	}
}
