/*
 * Map glyph for study projects whose draw method paints nothing; its three list fields are not
 * assigned in this class.
 */
package hec.watershed.client;

import hec.map.MapGlyph;
import hec.map.MapScale;
import hec.model.CommonDataList;

import java.awt.Graphics;

public class StudyProjectGlyph extends MapGlyph {
	CommonDataList _channelModList;
	CommonDataList _compPtList;
	CommonDataList _leveeList;

	public StudyProjectGlyph() {
		super();
	}

	public void draw(Graphics g, MapScale scale) {
	}
};
