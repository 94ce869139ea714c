package hec.map;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * World/local conversion of the map view under zoom and pan.
 */
public class MapScaleTest
{
	@Test
	public void worldAndLocalAgreeUnderZoomAndPan()
	{
		MapScale scl = new MapScale();
		scl.setViewSize(200, 100);
		// a region twice as wide as high fills the 200x100 view at 2 pixels a unit
		scl.setRegionExtents(new WorldRect(1000.0, 550.0, 1100.0, 500.0));
		assertEquals(2.0, scl.getZoom(), 1e-9);
		LocalPt lp = scl.wp2lp(new WorldPt(1000.0, 550.0));
		assertEquals(0, lp.x);
		assertEquals(0, lp.y);
		// north is up: a smaller northing is lower on the screen
		assertEquals(100, scl.n2y(500.0));

		scl.zoomByFactor(4.0);
		WorldPt center = scl.lp2wp(new LocalPt(100, 50));
		assertEquals(1050.0, center.e, 1e-9);
		assertEquals(525.0, center.n, 1e-9);
		assertEquals(1050.0 + 10 / 8.0, scl.x2e(110), 1e-9);

		scl.pan(16, -8);
		WorldPt moved = scl.lp2wp(new LocalPt(100, 50));
		assertEquals(1052.0, moved.e, 1e-9);
		assertEquals(526.0, moved.n, 1e-9);
		LocalPt back = scl.wp2lp(moved);
		assertEquals(100, back.x);
		assertEquals(50, back.y);

		// a dragged box fills the view
		scl.zoomIn(new LocalRect(0, 0, 50, 25));
		assertEquals(32.0, scl.getZoom(), 1e-9);
	}
}
