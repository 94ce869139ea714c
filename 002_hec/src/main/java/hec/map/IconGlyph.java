package hec.map;

import hec.model.IconNode;

/**
 * A glyph that draws named points as icons and lets an IconMouseAdapter find, select, create and
 * move them.
 */
public interface IconGlyph
{
	/** @return the node whose icon holds pt, or null */
	IconNode findNode(LocalPt pt);

	/** Selects the node at pt (added to the selection when add); @return it, or null */
	IconNode selectNode(LocalPt pt, boolean add, boolean editing);

	/** Selects the node of this name; @return it, or null */
	IconNode selectNode(String name, boolean add, boolean editing);

	/** Creates a node at pt; @return it, or null */
	IconNode createNode(LocalPt pt);

	void clearSelection();

	/** @return the selected nodes */
	java.util.List<IconNode> getSelectedObjects();

	void setModified(boolean flag);

	/** @return true if the current mode holds the glyph's write lock (it may be edited) */
	boolean isWriteLocked();
}
