/*
 * A tab header panel: a label whose title is fetched from the pane, and a 15-pixel close button
 * painted as an X. Both find their tab by looking up this panel with indexOfTabComponent. Until
 * the panel is installed as a tab component, the label is empty and the button does nothing.
 */
package hec.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tab header with the tab's title and a small close button; the button removes its tab from the
 * tabbed pane (through removeTabAt, so subclasses of the pane hear of it).
 */
public class ButtonTabComponent extends JPanel
{
	private final JTabbedPane _pane;

	public ButtonTabComponent(JTabbedPane pane)
	{
		this(pane, "Close this tab");
	}

	public ButtonTabComponent(JTabbedPane pane, String toolTip)
	{
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		_pane = pane;
		setOpaque(false);
		JLabel label = new JLabel()
		{
			public String getText()
			{
				// The title is read on every getText call, so setTitleAt changes show without
				// updating the label.
				int i = _pane.indexOfTabComponent(ButtonTabComponent.this);
				return i < 0 ? "" : _pane.getTitleAt(i);
			}
		};
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		add(label);
		add(new CloseButton(toolTip));
	}

	private class CloseButton extends JButton
	{
		CloseButton(String toolTip)
		{
			setPreferredSize(new Dimension(15, 15));
			setToolTipText(toolTip);
			setContentAreaFilled(false);
			// Not focusable, so a click leaves keyboard focus where it was.
			setFocusable(false);
			setBorderPainted(false);
			setRolloverEnabled(true);
			addActionListener(e -> {
				int i = _pane.indexOfTabComponent(ButtonTabComponent.this);
				if (i >= 0) _pane.removeTabAt(i);
			});
		}

		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			// Drawing on a copy keeps the stroke and color changes off the caller's Graphics; the
			// copy is disposed afterwards.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setStroke(new BasicStroke(2));
			g2.setColor(getModel().isRollover() ? Color.RED : Color.DARK_GRAY);
			// A 4-pixel inset; on a 15x15 button the lines run from (4,4) to (10,10) and from
			// (10,4) to (4,10).
			int d = 4;
			g2.drawLine(d, d, getWidth() - d - 1, getHeight() - d - 1);
			g2.drawLine(getWidth() - d - 1, d, d, getHeight() - d - 1);
			g2.dispose();
		}
	}
}
