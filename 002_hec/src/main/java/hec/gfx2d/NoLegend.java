package hec.gfx2d;

/**
 * Marks a glyph that is not listed in the plot's legend.
 */
public interface NoLegend
{
}
