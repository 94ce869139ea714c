package hec.map;

/**
 * The settings of a glyph drawing a grid of values (a DSS grid).
 */
public class GridGlyphDataRecord extends ElevationGlyphDataRecord
{
	private static final long serialVersionUID = 1L;
}
