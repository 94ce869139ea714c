/*
 * Swing editor for whether paired data lines show a label and, if so, its alignment, position,
 * color and fonts. setLineData seeds every control from the first line's properties. The inner
 * SamplePanel redraws a preview line from the current radio and combo selections on each paint,
 * and the action handlers only record the choice and trigger a repaint. A card panel swaps between
 * separate major/minor font buttons and a single font button. savePanel writes to the held lines
 * and returns true.
 */
package hec.gfx2d;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFontButton;
import rma.swing.RmaJRadioButton;

/**
 * Panel for editing the label settings of paired data lines.
 */

public class PairedDataLineLabelPanel extends DefaultJPanel implements ItemListener, java.awt.event.ActionListener
{
	/**
	 * Lines being edited, as supplied by setLineData; savePanel loops over every element.
	 */
	G2dLine[] m_lineData = null;
	/**
	 * Properties of the first line in m_lineData, used as the source for all controls; kept from
	 * the previous call when setLineData gets null or an empty array.
	 */
	G2dLineProperties m_properties = null;
	private static final String MAJOR_MINOR = "Major/Minor Font";
	private static final String NORMAL_FONT = "Normal Font";
	private static final String LEFT = "Left";
	private static final String RIGHT = "Right";
	private static final String CENTER = "Center";
	private static final String ABOVE = "Above";
	private static final String BELOW = "Below";

	/**
	 * Last alignment and position picked in the combos; the preview reads the combos directly, so
	 * these only mirror the selection.
	 */
	private String _align = LEFT;
	private String _position = ABOVE;
	/**
	 * Name of the font card that is showing, set by itemStateChanged.
	 */
	private String _mode = MAJOR_MINOR;

	public PairedDataLineLabelPanel()
	{

		this.setLayout(new GridBagLayout());
		this.getInsets();
		this.setName("Label");
		// Zero margins keep the radio buttons aligned with the labels placed under them.
		jLabelNoneRadio.setMargin(RmaInsets.insets(0, 0, 0, 0));
		jLabelCustomRadio.setMargin(RmaInsets.insets(0, 0, 0, 0));
		// Grouping makes None and Custom mutually exclusive, so getUseLabel and savePanel can test
		// just one of them.
		ButtonGroup customLabelGroup = new ButtonGroup();
		customLabelGroup.add(jLabelNoneRadio);
		customLabelGroup.add(jLabelCustomRadio);
		jLabelNoneRadio.setSelected(true);

		// Field initializers run before this constructor body, so samplePanel and the other
		// components already exist here despite being declared further down. The label panel takes
		// all vertical weight, while the sample panel gets 25 extra pixels of height from ipady.
		this.add(jLabelPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, RmaInsets.insets(5, 5, 0, 5), 0, 0));
		this.add(samplePanel, new GridBagConstraints(0, 10, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 5, 5), 0, 25));

		jLabelPanel.add(jLabelNoneRadio, new GridBagConstraints(0, 0, 2, 1, 1.0,
				0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(0, 5, 0, 0), 0, 0));
		jLabelPanel.add(jLabelCustomRadio, new GridBagConstraints(0, 1, 2, 1, 1.0,
				0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(0, 5, 0, 0), 0, 0));

		jLabelPanel.add(jLabelAlignment, new GridBagConstraints(0, 2, 1, 1, 0.0,
				0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(5, 5, 0, 0), 0, 0));
		jLabelPanel.add(jAlignmentCombo, new GridBagConstraints(1, 2, 1, 1, 1.0,
				0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 0, 5), 0, 0));

		jLabelPanel.add(jLabelPositition, new GridBagConstraints(0, 3, 1, 1, 0.0,
				0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(5, 5, 0, 0), 0, 0));
		jLabelPanel.add(jPositionCombo, new GridBagConstraints(1, 3, 1, 1, 1.0,
				0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 0, 5), 0, 0));

		jLabelPanel.add(jColorLabel, new GridBagConstraints(0, 4, 1, 1, 0.0,
				0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(5, 5, 0, 0), 0, 0));
		jLabelPanel.add(jColorCombo, new GridBagConstraints(1, 4, 1, 1, 1.0,
				0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 0, 5), 0, 0));
		// The font card panel sits in column 1 under the combos, with weight 1.0 absorbing the
		// spare space inside the titled group.
		jLabelPanel.add(m_fontButtonPanel, new GridBagConstraints(1, 5, 1, 1,
				1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(5, 5, 5, 5), 0, 0));

		GridLayout layout = new GridLayout();
		layout.setHgap(5);
		layout.setVgap(5);
		JPanel tempPanel = new JPanel(layout);
		tempPanel.add(m_majorFontButton);
		tempPanel.add(m_minorFontButton);
		// CardLayout shows the first card added, so the Major/Minor buttons are visible until
		// itemStateChanged switches cards.
		m_fontButtonPanel.add(tempPanel, MAJOR_MINOR);

		layout = new GridLayout();
		layout.setHgap(5);
		layout.setVgap(5);
		tempPanel = new JPanel(layout);
		tempPanel.add(m_fontButton);
		m_fontButtonPanel.add(tempPanel, NORMAL_FONT);

		// setLineData later selects entries by integer index, so the order of these name arrays
		// has to match the stored position and alignment codes.
		jPositionCombo.setModel(new DefaultComboBoxModel<String>(G2dLineProperties.LABEL_POS_NAMES));
		jAlignmentCombo.setModel(new DefaultComboBoxModel<String>(G2dLineProperties.LABEL_ALIGN_NAMES));
		jLabelPanel.setBorder(new TitledBorder("Label"));
		jPositionCombo.setModifiable(true);
		jAlignmentCombo.setModifiable(true);

		// Both combos and both radios report to actionPerformed, which tells them apart by source.
		jPositionCombo.addActionListener(this);
		jAlignmentCombo.addActionListener(this);
		jLabelNoneRadio.addActionListener(this);
		jLabelCustomRadio.addActionListener(this);
		jLabelNoneRadio.setSelected(true);
	}

	SamplePanel samplePanel = new SamplePanel();

	public void fillPanel()
	{
	}

	@Override
	public String getName()
	{
		// Always reports "Label" whatever setName was given.
		return "Label";
	}

	JPanel m_fontButtonPanel = new JPanel(new CardLayout());
	RmaJComboBox jAlignmentCombo = new RmaJComboBox();
	RmaJComboBox jPositionCombo = new RmaJComboBox();


	RmaJColorComboBox jColorCombo = new RmaJColorComboBox();
	JLabel jColorLabel = new JLabel("Color:");
	RmaJRadioButton jLabelNoneRadio = new RmaJRadioButton("None");
	RmaJRadioButton jLabelCustomRadio = new RmaJRadioButton("Custom");
	JLabel jLabelAlignment = new JLabel("Alignment:");
	JLabel jLabelPositition = new JLabel("Position:");
	JPanel jLabelPanel = new JPanel(new GridBagLayout());

	//this is the button that will popup the font chooser dialog
	RmaJFontButton m_fontButton = new RmaJFontButton("Font...");
	RmaJFontButton m_majorFontButton = new RmaJFontButton("Major Font...");
	RmaJFontButton m_minorFontButton = new RmaJFontButton("Minor Font...");

	//getters
	public Font getLabelFont()
	{
		// Returns the font stored on the button component itself, which setLineData seeds from the
		// line properties.
		return m_fontButton.getFont();
	}

	public Font getMajorFont()
	{
		return m_majorFontButton.getFont();
	}

	public boolean getUseLabel()
	{
		// True only when Custom is the selected radio of the group.
		return jLabelCustomRadio.isSelected();
	}

	public Font getMinorFont()
	{
		return m_minorFontButton.getFont();
	}

	public void setLineData(G2dLine[] data)
	{
		m_lineData = data;
		if (m_lineData != null && m_lineData.length > 0)
		{
			// Only the first line is read; with several lines, the others' settings are not shown.
			// Both the single font and the major font start from the same label font.
			m_properties = m_lineData[0].getProperties();
			m_fontButton.setFont(m_properties.getLabelFont());
			m_majorFontButton.setFont(m_properties.getLabelFont());

			// Selecting a radio programmatically fires no action event, so actionPerformed does
			// not run for this change.
			jLabelCustomRadio.setSelected(m_properties.hasLabel());
			// The stored alignment and position integers are used directly as combo indexes.
			jAlignmentCombo.setSelectedIndex(m_properties.getLabelAlignment());
			jPositionCombo.setSelectedIndex(m_properties.getLabelPosition());
			jColorCombo.setSelectedColor(m_properties.getLabelColor());
		}
		if (m_lineData != null && m_lineData.length > 1)
		{
			// With two or more lines the minor font button is also set, still from the first
			// line's label font.
			m_minorFontButton.setFont(m_properties.getLabelFont());
		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		// A SELECTED event shows the two-button major/minor card; any other state change shows the
		// single font button card.
		if (e.getID() == ItemEvent.SELECTED)
		{
			((CardLayout) m_fontButtonPanel.getLayout()).show(m_fontButtonPanel, MAJOR_MINOR);
			_mode = MAJOR_MINOR;
		}
		else
		{
			((CardLayout) m_fontButtonPanel.getLayout()).show(m_fontButtonPanel, NORMAL_FONT);
			_mode = NORMAL_FONT;
		}
	}


	public void actionPerformed(ActionEvent e)
	{
		// Components are matched by identity, so only the four registered sources do anything.
		Object obj = e.getSource();

		if (obj == jPositionCombo)
		{
			PositionCombo_ActionPerformed();
		}
		else if (obj == jAlignmentCombo)
		{
			AlignmentCombo_ActionPerformed();
		}
		else if (obj == jLabelNoneRadio)
		{
			setLabelComponentsEnabled(false);
		}
		else if (obj == jLabelCustomRadio)
		{
			setLabelComponentsEnabled(true);
		}
	}

	private void PositionCombo_ActionPerformed()
	{
		// Keeps the outer copy of the position and repaints so the sample follows the new choice.
		_position = (String) jPositionCombo.getSelectedItem();
		samplePanel.repaint();
	}

	private void AlignmentCombo_ActionPerformed()
	{
		_align = (String) jAlignmentCombo.getSelectedItem();
		samplePanel.repaint();
	}

	/**
	 * Turns every label editor and its caption on or off together, then repaints so the sample
	 * switches between a bare line and a labeled one.
	 */
	private void setLabelComponentsEnabled(boolean enabled)
	{
		jAlignmentCombo.setEnabled(enabled);
		jPositionCombo.setEnabled(enabled);
		jLabelPositition.setEnabled(enabled);
		jLabelAlignment.setEnabled(enabled);
		jColorCombo.setEnabled(enabled);
		jColorLabel.setEnabled(enabled);
		m_fontButton.setEnabled(enabled);
		m_majorFontButton.setEnabled(enabled);
		m_minorFontButton.setEnabled(enabled);

		samplePanel.repaint();
	}

	public boolean savePanel()
	{
		// Expects setLineData to have supplied a non-null array first. With None selected, every
		// held line gets its label hidden.
		if(jLabelNoneRadio.isSelected())
		{
			for (int i = 0; i < m_lineData.length; i++)
			{
				m_lineData[i].setLineLabelVisible(false);
			}
			return true;
		}

		if (_mode == MAJOR_MINOR)
		{
		}

		// Returns true on every path.
		return true;
	}


	public int getLabelPosition()
	{
		// Maps by text: Above gives 0, Below 1, Center 2, and any other text falls back to 0.
		String pos = (String) jPositionCombo.getSelectedItem();

		if (pos.equals(ABOVE))
			return 0;
		else if (pos.equals(BELOW))
			return 1;
		else if (pos.equals(CENTER))
			return 2;
		return 0;
	}

	public Color getLabelColor()
	{
		return jColorCombo.getSelectedColor();
	}

	public int getLabelAlignment()
	{
		// Maps by text: Left gives 0, Right 1, Center 2, and any other text falls back to 1,
		// unlike the 0 fallback for position.
		String align = (String) jAlignmentCombo.getSelectedItem();

		if (align.equals(LEFT))
			return 0;
		else if (align.equals(RIGHT))
			return 1;
		else if (align.equals(CENTER))
			return 2;
		return 1;
	}

	/**
	 * Preview of one horizontal line at y = height / 2 + 2 with "Sample Text" drawn relative to it
	 * by the chosen position and alignment.
	 */
	public class SamplePanel extends JPanel
	{
		/**
		 * Pixel width of the sample text in the current font, measured in paint before any draw
		 * method uses it.
		 */
		int strLen = 0;
		String sample = "Sample Text";
		/**
		 * These defaults are overwritten from the combos at the start of every custom paint, so
		 * they never decide what is drawn.
		 */
		String _position = LEFT;
		String _align = ABOVE;
		Color _labelColor = Color.black;

		public SamplePanel()
		{
			super();

			this.setBorder(new TitledBorder("Sample"));
		}

		public void paint(Graphics g)
		{
			super.paint(g);
			// With no label, only the bare line is drawn.
			if (jLabelNoneRadio.isSelected())
			{
				Dimension d = this.getSize();
				g.drawLine(5, d.height / 2 + 2, d.width - 5, d.height / 2 + 2);
				return;
			}

			Color oldColor = g.getColor();
			// Reads the selections fresh on each paint, so any repaint of this panel reflects the
			// current controls.
			_labelColor = jColorCombo.getSelectedColor();
			Dimension d = getSize();
			_position = (String) jPositionCombo.getSelectedItem();
			_align = (String) jAlignmentCombo.getSelectedItem();
			strLen = g.getFontMetrics().stringWidth(sample);

			// Nine position and alignment pairs are handled; a pair outside them leaves only the
			// border and background, with no line.
			if (_position.equals(ABOVE) && _align.equals(LEFT))
				drawAboveLeft(g);
			else if (_position.equals(ABOVE) && _align.equals(CENTER))
				drawAboveCenter(g);
			else if (_position.equals(ABOVE) && _align.equals(RIGHT))
				drawAboveRight(g);
			else if (_position.equals(BELOW) && _align.equals(LEFT))
				drawBelowLeft(g);
			else if (_position.equals(BELOW) && _align.equals(CENTER))
				drawBelowCenter(g);
			else if (_position.equals(BELOW) && _align.equals(RIGHT))
				drawBelowRight(g);
			else if (_position.equals(CENTER) && _align.equals(CENTER))
				drawCenterCenter(g);
			else if (_position.equals(CENTER) && _align.equals(RIGHT))
				drawCenterRight(g);
			else if (_position.equals(CENTER) && _align.equals(LEFT))
				drawCenterLeft(g);
			// Restores the color the draw methods changed so later painting of this component is
			// unaffected.
			g.setColor(oldColor);
		}

		private void drawAboveLeft(Graphics g)
		{
			Dimension d = this.getSize();
			g.drawLine(5, d.height / 2 + 2, d.width - 5, d.height / 2 + 2);
			g.setColor(_labelColor != null ? _labelColor : Color.black);
			// Subtracting the descent puts the lowest glyph parts on the line, so the text sits
			// just above it.
			g.drawString(sample, 10, d.height / 2 + 2 - g.getFontMetrics()
					.getDescent());
		}

		private void drawAboveCenter(Graphics g)
		{
			Dimension d = this.getSize();
			g.drawLine(5, d.height / 2 + 2, d.width - 5, d.height / 2 + 2);
			g.setColor(_labelColor != null ? _labelColor : Color.black);
			// Centers by half the text width: with width 200 and strLen 60 the text starts at x =
			// 70.
			g.drawString(sample, d.width / 2 - strLen / 2, d.height / 2 + 2 - g
					.getFontMetrics().getDescent());
		}

		private void drawAboveRight(Graphics g)
		{
			Dimension d = this.getSize();
			g.drawLine(5, d.height / 2 + 2, d.width - 5, d.height / 2 + 2);
			g.setColor(_labelColor != null ? _labelColor : Color.black);
			// Right edge of the text ends 10 pixels inside the panel's right side.
			g.drawString(sample, d.width - 10 - strLen, d.height / 2 + 2 - g
					.getFontMetrics().getDescent());
		}

		private void drawBelowLeft(Graphics g)
		{
			Dimension d = this.getSize();
			g.drawLine(5, d.height / 2 + 2, d.width - 5, d.height / 2 + 2);
			g.setColor(_labelColor != null ? _labelColor : Color.black);
			// Adding the ascent puts the tops of the tallest glyphs on the line, so the text hangs
			// just below it.
			g.drawString(sample, 10, d.height / 2 + 2 + g.getFontMetrics()
					.getAscent());
		}

		private void drawBelowCenter(Graphics g)
		{
			Dimension d = this.getSize();
			g.drawLine(5, d.height / 2 + 2, d.width - 5, d.height / 2 + 2);
			g.setColor(_labelColor != null ? _labelColor : Color.black);
			g.drawString(sample, d.width / 2 - strLen / 2, d.height / 2 + 2 + g
					.getFontMetrics().getAscent());
		}

		private void drawBelowRight(Graphics g)
		{
			Dimension d = this.getSize();
			g.drawLine(5, d.height / 2 + 2, d.width - 5, d.height / 2 + 2);
			g.setColor(_labelColor != null ? _labelColor : Color.black);
			g.drawString(sample, d.width - 10 - strLen, d.height / 2 + 2 + g
					.getFontMetrics().getAscent());
		}

		private void drawCenterRight(Graphics g)
		{
			Dimension d = this.getSize();
			// The line is split around the text: the left part stops 2 pixels before the text
			// start at width - 10 - strLen, and the right part resumes 2 pixels after the text end
			// at width - 10.
			g.drawLine(5, d.height / 2 + 2, d.width - 12 - strLen, d.height / 2 + 2);
			g.drawLine(d.width - 10 + 2, d.height / 2 + 2, d.width - 5,
					d.height / 2 + 2);
			g.setColor(_labelColor != null ? _labelColor : Color.black);
			g.drawString(sample, d.width - 10 - strLen, d.height / 2 + 2 + g
					.getFontMetrics().getAscent() / 2 - 1);
		}

		private void drawCenterCenter(Graphics g)
		{
			Dimension d = this.getSize();
			// Gap of 2 pixels on each side of the text: with width 200 and strLen 60 the segments
			// run 5 to 68 and 132 to 195, around text spanning 70 to 130.
			g.drawLine(5, d.height / 2 + 2, d.width / 2 - strLen / 2 - 2,
					d.height / 2 + 2);
			g.drawLine(d.width / 2 + strLen / 2 + 2, d.height / 2 + 2, d.width - 5,
					d.height / 2 + 2);
			g.setColor(_labelColor != null ? _labelColor : Color.black);
			g.drawString(sample, d.width / 2 - strLen / 2, d.height / 2 + 2 + g
					.getFontMetrics().getAscent() / 2 - 1);
		}

		private void drawCenterLeft(Graphics g)
		{
			Dimension d = this.getSize();
			// Short stub from 5 to 8, then the text at x = 10 and the rest of the line from 2
			// pixels past its end.
			g.drawLine(5, d.height / 2 + 2, 8, d.height / 2 + 2);
			g.drawLine(10 + strLen + 2, d.height / 2 + 2, d.width - 5,
					d.height / 2 + 2);
			g.setColor(_labelColor != null ? _labelColor : Color.black);
			g.drawString(sample, 10, d.height / 2 + 2 + g.getFontMetrics()
					.getAscent() / 2 - 1);
		}
	}


}
