// Stand-in for the rma.swing library, which can't be had: a panel whose border is titled by a component.
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** A bordered panel with a component (usually a check box) as its title, above a content pane. */
public class RmaJCompTitledPanel extends JPanel
{
	private final JPanel _content = new JPanel();

	public RmaJCompTitledPanel(JComponent title)
	{
		super(new BorderLayout());
		setBorder(BorderFactory.createEtchedBorder());
		add(title, BorderLayout.NORTH);
		_content.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 5));
		add(_content, BorderLayout.CENTER);
	}

	public Container getContentPane()
	{
		return _content;
	}
}
