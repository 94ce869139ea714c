/*
 * Window that registers itself with its parent client frame when built and unregisters in
 * closeFrame before disposing. Closing the window and the OK action both go through closeFrame. A
 * null parent skips both steps.
 */
package hec.dssmapgui.client;

import hec.client.HecClientFrame;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/*
 * A legend frame that registers itself with its parent client frame.
 */

public class IconLegendFrame extends JFrame
{
	protected HecClientFrame _parent;

	public IconLegendFrame(HecClientFrame parent)
	{
		_parent = parent;
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				Object object = e.getSource();

				// Only closes when the event comes from this frame itself.
				if(object == IconLegendFrame.this)
				{
					IconLegendFrame.this.closeFrame();
				}
			}
		});

		if (_parent != null)
		{
			_parent.addIconLegendFrame(this);
		}
	}

	/**
	 * Ok Action
	 */
	public void jButtonOk_actionPerformed(ActionEvent e)
	{
		closeFrame();
	}

	public void closeFrame()
	{
		if (_parent != null)
		{
			_parent.removeIconLegendFrame(this);
		}
		dispose();
	}

}
