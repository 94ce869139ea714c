package hec.dataui.rating.awt;

import hec.data.usgsRating.SimpleRatingProxy;

import java.awt.Component;

import javax.swing.JPopupMenu;

import rma.swing.tree.RmaMutableTreeNode;
import rma.swing.tree.RmaTreeModel;

/**
 * Tree node tied to one rating proxy. Subclasses supply popup items and may override the editor
 * methods.
 */
abstract public class AbstractRatingNode extends RmaMutableTreeNode {

	protected SimpleRatingProxy _ratingProxy;

	abstract protected void buildPopupMenu(JPopupMenu menu, IRatingEditorNodeActions iNodeActions);

	public AbstractRatingNode(RmaTreeModel model,SimpleRatingProxy ratingProxy) {
		super(model);
		_ratingProxy = ratingProxy;
	}

	/**
	 * Gets a pointer to the rating
	 *
	 * @return a pointer to the rating.
	 */
	public SimpleRatingProxy getRatingProxy() {
		return _ratingProxy;
	}

	/**
	 * returns component to edit the node
	 * @return null means no edit capability
	 */
	public Component getEditorComponent() {
		return null;
	}

	/**
	 * get the object value from the editor component
	 * @return null means no value or not implemented
	 */
	public Object getEditorValue() {
		return null;
	}

	/**
	 * A new menu is built on every call.
	 */
	public JPopupMenu getPopupMenu(IRatingEditorNodeActions iNodeActions) {
		JPopupMenu menu = new JPopupMenu();
		buildPopupMenu(menu, iNodeActions);
		return menu;
	}

}
