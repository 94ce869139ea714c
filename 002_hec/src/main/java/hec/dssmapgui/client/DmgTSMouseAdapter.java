/*
 * Mouse adapter for time series icons. It keeps IconMouseAdapter's behaviour and only supplies
 * DmgTSLocationGlyph's class name through getManagerClassname.
 */
package hec.dssmapgui.client;

import hec.map.IconMouseAdapter;
import hec.map.MapCanvas;
import hec.map.MapPanel;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class DmgTSMouseAdapter
	extends IconMouseAdapter
	implements MouseListener, MouseMotionListener
{
	public DmgTSMouseAdapter( MapPanel panel, MapCanvas canvas )
	{
		super( panel, canvas );
	}

	protected String getManagerClassname()
	{
		return DmgTSLocationGlyph.class.getName();
	}
}
