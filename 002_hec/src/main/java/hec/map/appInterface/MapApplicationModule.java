package hec.map.appInterface;

import hec.appInterface.ApplicationModule;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;

/**
 * A module of a map application. Glyphs hand it the objects the user double-clicks or asks a
 * popup menu for, and ask it whether they may be edited.
 */
public interface MapApplicationModule extends ApplicationModule
{
	MapPanel getMapPanel();

	/** @return true if the module holds the write lock needed to edit glyph */
	boolean hasWriteLock(MapGlyph glyph);

	/** @return true if the double-click on obj at pt was handled */
	boolean objectDoubleClick(NamedType obj, LocalPt pt);

	/** @return true if a popup menu was shown for obj at pt */
	boolean objectPopupMenu(NamedType obj, LocalPt pt);

	/** @return true if a popup menu was shown for objs at pt */
	boolean objectPopupMenu(NamedType[] objs, LocalPt pt);
}
