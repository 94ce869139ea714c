package hec.dssmapgui.client;

import static org.junit.Assert.assertEquals;

import hec.map.MapGlyph;
import hec.map.MapLabelItem;
import hec.map.MapPanel;
import hec.map.MapScale;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import org.junit.Test;

/**
 * A glyph that draws a selected node a second time (as the time-series icon glyph does) hands in
 * its label twice at the same point: the map draws it once.
 */
public class SelectedNodeLabelTest
{
	@Test
	public void selectedNodeLabelDrawnOnce()
	{
		final MapPanel panel = new MapPanel();
		final int[] drawn = new int[1];
		panel.glyphList().add(new MapGlyph()
		{
			public void draw(Graphics g, MapScale scl)
			{
				for (int i = 0; i < 2; i++)
					panel.viewport().addMapLabelItem(new MapLabelItem("Icon 1", 50, 50, MapLabelItem.AUTOMATIC, 16, 16,
						1f, new Font("Dialog", Font.PLAIN, 10), Color.black, null, false, g)
					{
						public void draw(Graphics g2)
						{
							drawn[0]++;
						}
					});
			}
		});
		panel.viewport().setSize(300, 200);
		panel.viewport().render();
		assertEquals(1, drawn[0]);
	}
}
