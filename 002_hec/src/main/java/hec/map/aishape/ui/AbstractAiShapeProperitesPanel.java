package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import javax.swing.JPanel;

/**
 * A page of a shapefile properties dialog: it shows part of a glyph data record and writes the
 * user's changes back to it.
 */
public abstract class AbstractAiShapeProperitesPanel extends JPanel
{
	/** @return the page's tab title, empty for the dialog's default */
	public abstract String getTitle();

	/** shows the settings of dataRecord for the shapes of aiShapeMap */
	public abstract void setData(AiShapeGlyphDataRecord dataRecord, AiShapeMap aiShapeMap);

	/** writes the page's settings to the record set with setData */
	public abstract void saveData();
}
