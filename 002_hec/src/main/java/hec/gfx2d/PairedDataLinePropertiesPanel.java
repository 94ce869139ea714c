/*
 * Pairs a selector combo with a G2dLinePropertiesPanel editor and keeps the properties being
 * edited in a cache. setLineData fills the cache with cloned properties, keyed both by group name
 * (major, minor, all) and by each line object. itemStateChanged switches the combo between
 * individual lines, the major/minor pair, or All. Each real change of selection saves the editor,
 * then hands it the cached properties object for the new item, which callers later read back
 * through the getters.
 */
package hec.gfx2d;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedHashMap;
import java.util.Map;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class PairedDataLinePropertiesPanel extends DefaultJPanel implements ItemListener
{
	G2dLinePropertiesPanel m_linePropertiesPanel = new G2dLinePropertiesPanel();
	RmaJComboBox m_lineComboBox = new RmaJComboBox();
	G2dLine[] m_lineData = null;
	private static final String MAJOR_LINE_STYLE = "Major Line Styles";
	private static final String MINOR_LINE_STYLE = "Minor Line Styles";
	private static final String ALL_LINES = "All";

	/**
	 * Keys are the group-name strings or G2dLine objects, and the values are G2dLineProperties.
	 * Insertion order is kept.
	 */
	Map m_linePropertiesCache = new LinkedHashMap();
	Object m_selectedItem = null;


	public PairedDataLinePropertiesPanel()
	{
		setName("Line Properties");
		setLayout(new GridBagLayout());

		this.add(m_lineComboBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
		this.add(m_linePropertiesPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, RmaInsets.INSETS0000, 0, 0));
		m_lineComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The identity check makes reselecting the current item do nothing. m_selectedItem
				// is updated only after the switch, so the editor is saved first.
				if (m_selectedItem == m_lineComboBox.getSelectedItem())
				{
					//return if there isn't any change
					return;
				}
				lineComboBoxChanged();
				m_selectedItem = m_lineComboBox.getSelectedItem();
			}
		});
	}


	public void itemStateChanged(ItemEvent e)
	{
		// Id 0 lists the individual lines and needs m_lineData to be set. SELECTED shows the
		// major/minor pair, and 2, the value of DESELECTED, shows only All.
		if (e.getID() == 0)
		{
			m_lineComboBox.setModel(new RmaListModel(false, m_lineData));
			if (m_lineData.length > 0)
			{
				m_lineComboBox.setSelectedIndex(0);
			}
		}
		else if (e.getID() == ItemEvent.SELECTED)
		{
			m_lineComboBox
					.setModel(new RmaListModel(false, new Object[]{MAJOR_LINE_STYLE,
							MINOR_LINE_STYLE}));
			m_lineComboBox.setSelectedIndex(0);
		}
		else if (e.getID() == 2)
		{
			m_lineComboBox.setModel(new RmaListModel(true, new Object[]{
					ALL_LINES}));
			m_lineComboBox.setSelectedIndex(0);
		}
	}

	public void setLineData(G2dLine[] g2dLines)
	{
		m_lineData = g2dLines;
		// Resetting first removes entries from earlier data and gives each group key a default
		// value.
		resetLinePropertiesCache();
		if (m_lineData != null && m_lineData.length > 0)
		{
			m_linePropertiesCache.put(MAJOR_LINE_STYLE, m_lineData[0]
					.getProperties().clone());
			m_linePropertiesCache.put(ALL_LINES, m_lineData[0]
					.getProperties().clone());
		}
		if (m_lineData != null && m_lineData.length > 1)
		{
			m_linePropertiesCache.put(MINOR_LINE_STYLE, m_lineData[1]
					.getProperties().clone());
		}
		for (int i = 0; m_lineData != null && i < m_lineData.length; i++)
		{
			m_linePropertiesCache.put(m_lineData[i], m_lineData[i]
					.getProperties().clone());
		}
	}


	private void resetLinePropertiesCache()
	{
		m_linePropertiesCache.clear();

		m_linePropertiesCache.put(MAJOR_LINE_STYLE,
				new G2dLineProperties());
		m_linePropertiesCache.put(MINOR_LINE_STYLE,
				new G2dLineProperties());
		m_linePropertiesCache.put(ALL_LINES,
				new G2dLineProperties());
	}

	private void lineComboBoxChanged()
	{
		// The current edits are saved before the switch, even when the new selection turns out to
		// be null.
		m_linePropertiesPanel.savePanel();
		Object selectedItem = m_lineComboBox.getSelectedItem();
		if (selectedItem == null)
		{
			return;
		}

		G2dLineProperties properties = (G2dLineProperties) m_linePropertiesCache
				.get(selectedItem);

		if (selectedItem instanceof G2dLine)
		{
			// A line missing from the cache gets its own live properties object rather than a
			// clone, so later edits act on the line directly.
			if (properties == null)
			{

				properties = ((G2dLine)selectedItem).getProperties();
				m_linePropertiesCache.put(selectedItem, properties);
			}

			m_linePropertiesPanel.setData(properties);

		}
		else
		{
			m_linePropertiesPanel.setData(properties);

		}
		m_linePropertiesPanel.fillPanel();

	}

	public G2dLineProperties getSelectedLineProperties()
	{
		return m_linePropertiesPanel.getData();
	}

	/**
	 * Returns the selected line, or null if the selection is not a line.
	 *
	 * @return the selected line or null
	 */
	public G2dLine getSelectedLine()
	{
		Object selectedItem = m_lineComboBox.getSelectedItem();
		if (selectedItem instanceof G2dLine)
		{
			return (G2dLine) selectedItem;
		}
		return null;

	}

	public void setSelectedLineIndex(int curveNum)
	{
		// Out-of-range indexes are ignored rather than thrown.
		if (curveNum < 0
				|| curveNum >= m_lineComboBox.getItemCount())
		{
			return;
		}
		m_lineComboBox.setSelectedIndex(curveNum);
	}

	public boolean savePanel()
	{
		// Fails when the editor rejects its input or holds no data.
		if (!m_linePropertiesPanel.savePanel())
		{
			return false;
		}
		G2dLineProperties prop = m_linePropertiesPanel.getData();
		if (prop == null)
		{
			return false;
		}
		//do nothing since everything is saved here in the property and it changes as it goes
		return true;
	}



	public G2dLineProperties getMinorLineProperties()
	{
		return (G2dLineProperties) m_linePropertiesCache.get(MINOR_LINE_STYLE);
	}

	public G2dLineProperties getMajorLineProperties()
	{
		return (G2dLineProperties) m_linePropertiesCache.get(MAJOR_LINE_STYLE);
	}

	private void setLineProperties(G2dLine line, G2dLineProperties properties)
	{
		// The given values are copied into the line's existing properties object, which is then
		// set back on the line.
		G2dLineProperties lineProperties = line.getProperties();
		lineProperties.copyCurveProperties(properties);
		line.setProperties(lineProperties);

	}
}
