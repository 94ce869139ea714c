/*
 * Tree node labelled "Serial Number" that holds one editable child leaf showing the rating's
 * serial number. The child's editor is a single integer field in a panel at least 90 pixels wide,
 * shared by every instance through static fields and refilled with this node's number each time
 * editing starts. Reading the edited value writes it straight to the proxy, so the rating changes
 * when editing stops; blank text stores Integer.MIN_VALUE, the same value the field starts with.
 */
package hec.dataui.rating.awt;

import hec.data.usgsRating.StreamRatingProxy;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import rma.swing.RmaJIntegerField;
import rma.swing.tree.RmaTreeModel;
import rma.util.RMAIO;

public class SerialNumberNode extends AbstractRatingNode
{
	private AbstractRatingNode _serialNumberNode;
	/**
	 * Stays Integer.MIN_VALUE when the proxy's getter throws in the constructor, since that
	 * exception is ignored.
	 */
	private int _serialNumber = Integer.MIN_VALUE;
	private static RmaJIntegerField _editor;
	private static JPanel _editorPanel;

	public SerialNumberNode(RmaTreeModel model, StreamRatingProxy ratingProxy)
	{
		super(model, ratingProxy);

		setUserObject("Serial Number");
		setAllowsChildren(true);

		_serialNumberNode = new AbstractRatingNode(model, ratingProxy)
		{
			protected void buildPopupMenu(JPopupMenu menu, IRatingEditorNodeActions iNodeActions)
			{
				SerialNumberNode.this.buildPopupMenu(menu, iNodeActions);
			}

			public Component getEditorComponent()
			{
				if (_editor == null)
				{
					_editor = new RmaJIntegerField();
					_editorPanel = new JPanel(new GridBagLayout())
					{
						public Dimension getPreferredSize()
						{
							Dimension d = super.getPreferredSize();
							d.width = Math.max(d.width, 90);
							return d;
						}
					};
					GridBagConstraints gbc = new GridBagConstraints();
					gbc.gridx = 0;
					gbc.gridy = 0;
					gbc.fill = GridBagConstraints.HORIZONTAL;
					gbc.weightx = 1;
					gbc.weighty = 1;
					gbc.anchor = GridBagConstraints.NORTHWEST;
					_editorPanel.add(_editor, gbc);
				}
				_editor.setValue(_serialNumber);

				return _editorPanel;
			}

			public Object getEditorValue()
			{
				if (_editor == null)
					return null;
				String text = _editor.getText();
				if (text == null || text.trim().length() == 0)
				{
					_serialNumber = Integer.MIN_VALUE;
					_ratingProxy.setSerialNumber(_serialNumber);
					return null;
				}
				_serialNumber = _editor.getValue();
				_ratingProxy.setSerialNumber(_serialNumber);
				return new Integer(_serialNumber);
			}
		};

		_serialNumberNode.setIsEditable(true);

		try {
			setSerialNumber(ratingProxy.getSerialNumber());
		} catch (Exception e) { /* ignore */}

		add(_serialNumberNode);
	}

	public int getSerialNumber()
	{
		return _serialNumber;
	}

	/**
	 * Updates only the child's label, via RMAIO.toTable, not the proxy; the proxy is written only
	 * when the editor value is read.
	 */
	public void setSerialNumber(int n)
	{
		_serialNumber = n;
		String s = RMAIO.toTable(_serialNumber);
		_serialNumberNode.setUserObject(s);
	}

	protected void buildPopupMenu(JPopupMenu menu, IRatingEditorNodeActions iNodeActions)
	{
	}
}
