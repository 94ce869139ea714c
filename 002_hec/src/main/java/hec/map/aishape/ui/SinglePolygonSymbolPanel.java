/*
 * Edits one default fill symbol for a glyph record: a fill color, a fill pattern code and a
 * transparency. setData copies the record's fill style, default color and alpha into the controls,
 * showing transparency as 100 minus alpha. saveData converts back and switches the record to
 * drawing in its default color. Changing the color recolors the pattern previews, and moving the
 * slider updates the read-only transparency field beside it.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.list.FillPatternRenderer;
import rma.swing.list.LinePatternRenderer;
import rma.util.RMAUtil;

public class SinglePolygonSymbolPanel extends AbstractAiShapeProperitesPanel
{
	public static final float[] SOLID_LINE = {50};

	public SinglePolygonSymbolPanel()
	{
		super();
		buildControls();
	}

	RmaJComboBox mStyleComboBox = null;
	RmaJColorComboBox mColorComboBox = null;
	
	/**
	 * Draws each pattern code in the current fill color. The color listener and setData keep that
	 * color in step with the color combo box.
	 */
	LinePatternRenderer mBorderLinePatternRenderer = new LinePatternRenderer(Color.blue);
	FillPatternRenderer mFillPatternRenderer = new FillPatternRenderer();
	
	JTextField mAlphaTxt = null;
	JSlider mAlphaSlider;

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
		gbc.anchor = GridBagConstraints.NORTHWEST;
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
		mColorComboBox.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{				
				Color c = mColorComboBox.getSelectedColor();
				if(c != null)
				{
					mFillPatternRenderer.setColor(c);
					mStyleComboBox.repaint();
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
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		gbc.ipady = 0;

		add(label, gbc);
		
		mStyleComboBox = new RmaJComboBox();
		
		mStyleComboBox.setModifiable(true);
		// fill pattern codes understood by the fill pattern renderer
		ComboBoxModel comboModel =
			new DefaultComboBoxModel(new Object[]{
				new Integer(0), 
				new Integer(1), 
				new Integer(2), 
				new Integer(4), 
				new Integer(3),
				new Integer(5),
				new Integer(6)});
		// Codes are Integer objects so that setData can select the record's fill style by
		// equality. The list order does not follow numeric order, so the index and the code differ
		// for some items.
		mStyleComboBox.setModel(comboModel);
		mStyleComboBox.setModifiable(true);

		mFillPatternRenderer.setColor(Color.blue);
		mStyleComboBox.setRenderer(mFillPatternRenderer);
		
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		gbc.ipady = 5;
		add(mStyleComboBox, gbc);

		// A titled box that holds the slider and its value field side by side and spans both grid
		// columns.
		JPanel sizePanel = new JPanel();
		sizePanel.setBorder(new TitledBorder("Transparency"));
		sizePanel.setLayout(new GridBagLayout());

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		this.add(sizePanel, gbc);
		
		// alpha textfield
		mAlphaTxt = new JTextField();
		// Read-only, because it only echoes the slider value.
		mAlphaTxt.setEditable(false);
		final JTextField tempAlphaTxt = mAlphaTxt;
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.ipadx = 20;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		sizePanel.add(mAlphaTxt, gbc);

		// alpha slider
		mAlphaSlider = new JSlider(JSlider.HORIZONTAL, 5, 40, 10);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 0, 0, 5);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		sizePanel.add(mAlphaSlider, gbc);

		final JSlider tempSlider = mAlphaSlider;
		// The slider's final range is 0 to 100, read as a percent of transparency.
		mAlphaSlider.setMinimum(0);
		mAlphaSlider.setMaximum(100);
		mAlphaSlider.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				// Each move reports the change through RMAUtil.setParentModified and copies the
				// value into the text field as a whole number.
				RMAUtil.setParentModified(tempSlider);
				tempAlphaTxt.setText(tempSlider.getValue() + "");
			}
		});
		
	}
	
	
	@Override
	public String getTitle()
	{
		return "";
	}

	AiShapeGlyphDataRecord mDataRecord = null;
	@Override
	public void setData(AiShapeGlyphDataRecord dataRecord, AiShapeMap aiShapeMap)
	{
		mDataRecord = dataRecord;
		if(mDataRecord == null)
			return;

		int fillStyle = mDataRecord.getFillStyle();
		mStyleComboBox.setSelectedItem(new Integer(fillStyle));
		
		Color fillColor = mDataRecord.getDefaultColor();
		if(fillColor == null)
			fillColor = Color.BLUE;
		
		mFillPatternRenderer.setColor(fillColor);
		mColorComboBox.setSelectedColor(fillColor);
		
		// Example: alpha 70 shows transparency 30. Alpha 70.5 gives the text 29.5, but the int
		// cast puts the slider at 29. When that moves the slider, its listener rewrites the text
		// to 29.
		double alpha = mDataRecord.getAlpha();
		
		mAlphaTxt.setText("" + (100.0 - alpha));
		mAlphaSlider.setValue((int)(100.0-alpha));	}


	@Override
	public void saveData()
	{
		if(mDataRecord == null)
			return;
		
		Color fillColor = mColorComboBox.getSelectedColor();
		mDataRecord.setDefaultColor(fillColor);
		// FieldColorTableModel.setData skips copying per-value colors for a record marked this
		// way.
		mDataRecord.setDrawUsingDefaultColor(true);
		
		int fillStyle = (Integer)mStyleComboBox.getSelectedItem();
		mDataRecord.setFillStyle(fillStyle);
		
		// The inverse of setData: slider 30 saves alpha 70, so the record keeps alpha as 100 minus
		// the shown transparency.
		double transparency = mAlphaSlider.getValue();
		mDataRecord.setAlpha(100.0-transparency);
	}
}
