package hec.dataui.rating.awt;

import javax.swing.JFrame;

/**
 * Callbacks passed to nodes when they build their popup menus.
 */
public interface IRatingEditorNodeActions {
    public JFrame getParentFrame();

    public void close(StreamRatingNode node);

    /**
     * @param source
     *            node whose path is to be expanded
     */
    public void expandPath(AbstractRatingNode source);

    /**
     * @param source
     *            node whose path is to be selected
     */
    public void selectPath(AbstractRatingNode source);
}
