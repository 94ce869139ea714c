/*
 * Edits one default line symbol for a glyph record: a color, a dash pattern and a width from 1 to
 * 10. setData copies the record's border style, border width and default color into three combo
 * boxes. saveData writes them back and switches the record to drawing in its default color.
 * Picking a color repaints the style and width previews in that color.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.list.LinePatternRenderer;
import rma.swing.list.LineWidthRenderer;
import rma.util.RmaDrawConst;

public class SingleLineSymbolPanel extends AbstractAiShapeProperitesPanel
{

	
	public SingleLineSymbolPanel()
	{
		super();
		buildControls();
	}

	/**
	 * Stands for a solid line in the style list. saveData checks it by identity and stores null in
	 * its place, and setData selects it when the record's style is null.
	 */
	public static final float[] SOLID_LINE = {50};
	
	RmaJColorComboBox mColorComboBox;
	RmaJComboBox mStyleComboBox;
	RmaJComboBox mWeightComboBox;

	/**
	 * The shared renderers draw the preview items, and their color follows the color combo box.
	 */
	LineWidthRenderer mLineWidthRenderer = new LineWidthRenderer(Color.blue);
	LinePatternRenderer mLinePatternRenderer = new LinePatternRenderer(Color.blue);

	private void buildControls()
	{
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		JLabel label = new JLabel("Color");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		add(label, gbc);

		mColorComboBox = new RmaJColorComboBox();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		gbc.ipady = 5;
		add(mColorComboBox, gbc);	
		mColorComboBox.setSelectedColor(Color.blue);
		mColorComboBox.setModifiable(true);
		// A null selection leaves the preview color as it was.
		mColorComboBox.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{				
				Color c = mColorComboBox.getSelectedColor();
				if(c != null)
				{
					mLinePatternRenderer.setColor(c);
					mLineWidthRenderer.setColor(c);
					mStyleComboBox.repaint();
					mWeightComboBox.repaint();
				}
			}
		});
		
		label = new JLabel("Style");
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		add(label, gbc);
		
		mStyleComboBox = new RmaJComboBox();
		mStyleComboBox.setModifiable(true);
		// Each item is a float dash pattern. setData finds the record's pattern among them by
		// content, not identity.
		ComboBoxModel comboModel =
			new DefaultComboBoxModel(new Object[]{
				SOLID_LINE, 
				RmaDrawConst.DASH_STYLE_PATTERN, 
				RmaDrawConst.DOT_STYLE_PATTERN, 
				RmaDrawConst.DASHDOT_STYLE_PATTERN, 
				RmaDrawConst.DASHDOTDOT_STYLE_PATTERN});
		mStyleComboBox.setModel(comboModel);
		mStyleComboBox.setRenderer(mLinePatternRenderer);
		
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		gbc.ipady = 0;
		add(mStyleComboBox, gbc);

		label = new JLabel("Weight");
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5550;
		add(label, gbc);

		mWeightComboBox = new RmaJComboBox();
		mWeightComboBox.setModifiable(true);
		// Widths are Float objects so that setData can select the record's width by equality; for
		// example, width 3 becomes Float 3.0 and matches the third item.
		comboModel =
			new DefaultComboBoxModel(new Object[]{
				new Float(1.0f), 
				new Float(2.0f), 
				new Float(3.0f), 
				new Float(4.0f), 
				new Float(5.0f), 
				new Float(6.0f), 
				new Float(7.0f), 
				new Float(8.0f), 
				new Float(9.0f), 
				new Float(10.0f)});
		mWeightComboBox.setModel(comboModel);
		mWeightComboBox.setRenderer(mLineWidthRenderer);
		
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		gbc.ipady = 0;
		add(mWeightComboBox, gbc);
	}
	
	@Override
	public String getTitle()
	{
		return "";
	}
	
	AiShapeGlyphDataRecord mGlyphDataRecord = null;
	@Override
	public void setData(AiShapeGlyphDataRecord dataRecord, AiShapeMap aiShapeMap)
	{
		mGlyphDataRecord = dataRecord;
		if(mGlyphDataRecord == null)
			return;

		// A non-null pattern that matches no item leaves the current style selection unchanged.
		float[] lineStyle = mGlyphDataRecord.getBorderLineStyle();
		if(lineStyle != null)
		{
			ComboBoxModel propertiesModel = mStyleComboBox.getModel();
			for(int i = 0; i < propertiesModel.getSize(); ++i)
			{
				if(Arrays.equals(lineStyle, (float[])propertiesModel.getElementAt(i)))
				{
					mStyleComboBox.setSelectedIndex(i); 
					break;
				}
			}
		}
		else
		{
			mStyleComboBox.setSelectedItem(SOLID_LINE);
		}
		
		Float width = new Float(mGlyphDataRecord.getBorderWidth());
		mWeightComboBox.setSelectedItem(width);

		Color c = mGlyphDataRecord.getDefaultColor();
		// With no default color, the first entry of the color list is selected.
		if(c == null)
			mColorComboBox.setSelectedIndex(0);
		else
			mColorComboBox.setSelectedColor(c);
	}

	@Override
	public void saveData()
	{
		if(mGlyphDataRecord == null)
			return;
		
		Color c = mColorComboBox.getSelectedColor();
		mGlyphDataRecord.setDefaultColor(c);
		// FieldColorTableModel.setData skips copying per-value colors for a record marked this
		// way.
		mGlyphDataRecord.setDrawUsingDefaultColor(true);
		
		Float fillStyle = (Float)mWeightComboBox.getSelectedItem();
		// The width is stored as an int through intValue, so Float 4.0 is saved as 4.
		mGlyphDataRecord.setBorderWidth(fillStyle.intValue());
		
		float[] lineStyle = (float[])mStyleComboBox.getSelectedItem();
		// Identity check: only the shared SOLID_LINE instance turns into null, and an equal array
		// from elsewhere would be saved as it is.
		if(lineStyle == SOLID_LINE)
			lineStyle = null;
		mGlyphDataRecord.setBorderLineStyle(lineStyle);	
	}

}
