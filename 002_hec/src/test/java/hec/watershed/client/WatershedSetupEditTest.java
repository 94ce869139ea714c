/*
 * Two checks on watershed setup edits: an Other Projects panel filled from one project and saved
 * into a second carries the stream station across, and the impact-area mouse tool, left as a
 * Shift-press inside the area would leave it, moves no vertex on its first drag event.
 */
package hec.watershed.client;

import static org.junit.Assert.*;

import hec.map.LocalPt;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.OtherProject;

import java.awt.event.MouseEvent;

import org.junit.Test;

/** Watershed setup edits: the project editor's save, and a Shift-drag of a whole impact area. */
public class WatershedSetupEditTest
{
	@Test
	public void projectEditorSavesTheStreamStation()
	{
		OtherProject shown = new OtherProject();
		shown.setReferencePt(new WorldPt(100, 200));
		shown.setStreamStation(2500);
		OtherProject saved = new OtherProject();
		OtherProjectsPanel panel = new OtherProjectsPanel();
		panel.fillPanel(shown);
		// saved is a fresh project, so the asserted 2500 has to travel through the panel's fields
		// filled from shown.
		panel.savePanel(saved);
		assertEquals(2500, saved.getStreamStation(), 0);
	}

	@Test
	public void firstDragOfAWholeAreaMovesNothing()
	{
		MapPanel map = new MapPanel();
		StudyImpactAreaMouseAdapter tool = new StudyImpactAreaMouseAdapter(map, map.viewport());
		WorldRegion r = new WorldRegion();
		r.pts.add(new WorldPt(0, 0));
		r.pts.add(new WorldPt(10, 0));
		r.pts.add(new WorldPt(10, 10));
		tool._impactArea = new ImpactArea();
		tool._impactArea.setRegion(r);
		tool._mode = StudyMouseAdapter.EDITING;
		tool._draggingImpactArea = true; // as a Shift-press inside the area leaves it
		tool._selectedPt = new LocalPt(5, 5);
		// The drag lands at local (5, 5), the same point as _selectedPt, and vertex 1 is then
		// expected to still sit at (10, 0).
		tool.mouseDragged(new MouseEvent(map.viewport(), MouseEvent.MOUSE_DRAGGED, 0, 0, 5, 5, 0, false));
		WorldPt p = (WorldPt) tool._impactArea.getRegion().pts.elementAt(1);
		assertEquals(10, p.e, 0);
		assertEquals(0, p.n, 0);
	}
}
