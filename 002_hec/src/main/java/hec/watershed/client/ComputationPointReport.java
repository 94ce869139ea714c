/*
 * Connects the abstract computation point report to the running client application. The two data
 * lists come from the workspace's data list container, looked up by the model class name.
 * Selection and repainting go through the main frame's map panel, whose scale converts a world
 * point into a local map point before the study system glyph selects a computation point there.
 */
package hec.watershed.client;

import hec.client.ClientApp;
import hec.map.LocalPt;
import hec.map.WorldPt;
import hec.model.CommonDataList;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointLayer;

import java.awt.Frame;

public class ComputationPointReport extends AbstractComputationPointReport {
	public ComputationPointReport(Frame parent, boolean modal) {
	}

	@Override
	protected void helpAbout() {
		ClientApp.frame().helpAbout();
	}

	@Override
	protected CommonDataList getComputationPointDataList() {
		return ClientApp.Workspace().getDataListContainer().getDataList(ComputationPoint.class.getName());
	}

	@Override
	protected CommonDataList getComputationPointLayerDataList() {
		return ClientApp.Workspace().getDataListContainer().getDataList(ComputationPointLayer.class.getName());
	}

	@Override
	protected void selectComputationPoint(WorldPt wpt, int mode) {
		StudySystemMapGlyph glyph = getStudySystemGlyph();
		LocalPt pt = ClientApp.frame().getMapPanel().scale().wp2lp(wpt);
		// Mode 0 passes false as the first flag to selectCompPt; every other mode value passes
		// true.
		if (mode == 0) {
			glyph.selectCompPt(pt, false, false);
		} else {
			glyph.selectCompPt(pt, true, false);
		}

	}

	@Override
	protected void paintMap() {
		ClientApp.app();
		ClientApp.frame().getMapPanel().paintMap();
	}

	@Override
	protected StudySystemMapGlyph getStudySystemGlyph() {
		// The glyph is found by the StudySystemGlyph class name and then cast to
		// StudySystemMapGlyph.
		return (StudySystemMapGlyph)ClientApp.frame().getMapPanel().findGlyphOfClass(StudySystemGlyph.class.getName());
	}


}
