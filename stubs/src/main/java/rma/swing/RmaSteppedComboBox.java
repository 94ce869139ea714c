// Stand-in for the rma.swing library, which can't be had: a narrow combo box whose list opens as wide as its items.
package rma.swing;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

/** An RmaJComboBox whose open list is as wide as its widest item, however narrow the box. */
public class RmaSteppedComboBox extends RmaJComboBox
{
	public RmaSteppedComboBox(Vector items)
	{
		super(items);
		addPopupMenuListener(new PopupMenuListener()
		{
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
				Object popup = getUI().getAccessibleChild(RmaSteppedComboBox.this, 0);
				if (popup instanceof BasicComboPopup)
				{
					JList list = ((BasicComboPopup) popup).getList();
					int w = Math.max(getWidth(), list.getPreferredSize().width + 20);
					java.awt.Component scroller = ((BasicComboPopup) popup).getComponent(0);
					scroller.setPreferredSize(new Dimension(w, scroller.getPreferredSize().height));
					scroller.setMaximumSize(scroller.getPreferredSize());
				}
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
			{
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e)
			{
			}
		});
	}
}
