/*
 * Dialog that edits how a shapefile layer is drawn: the default fill and line colors, the draw
 * flags, the attribute field that drives legend colors, and a min/max scale range. The full
 * constructor builds the widgets through the two-argument constructor and loads the data record
 * into the controls. It then fills the field combo from the glyph's field descriptors and builds
 * the legend table. Clicking a legend row opens a color chooser at once and swaps that row's icon.
 * applyPressed copies legend colors and control states back into the record, hands the record to
 * the layer selection and notifies observers.
 */
package hec.map.aishape;

import hec.map.JLayerSelection;
import hec.map.MapPanel;
import hec.map.MapScaleEditorPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.MemoryImageSource;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.swing.table.RmaTableModel;
import rma.util.RMAUtil;

/**
 * A map type of 1 gets a one-row, one-column legend for the default color. Other types get one row
 * per distinct value of the chosen field, showing its color and its value.
 */
public class AiShapeGlyphOptionJDlg extends RmaJDialog implements ListSelectionListener
	{
	AiShapeGlyph _glyph;
	AiShapeGlyphDataRecord _data;
	JLayerSelection _layerSel;
	RmaJTable _table;	
	FieldColorTableModel _model;
	MapScaleEditorPanel m_mapScalePanel;
	MapPanel _mapPanel;
	int _selectedIndex;//selected field index into field descriptor vector.
	JLabel labelName;
	JPanel panel_checkboxes;
		JCheckBox checkboxDefaultColor;
			ColorButton buttonDefaultColor;
			ColorButton buttonDefaultLineColor;
		JCheckBox checkboxIds;
		JCheckBox checkboxLines;
		JCheckBox checkboxAreas;
	JPanel panel_buttons;
		JButton buttonOK;
		JButton buttonApply;
		JButton buttonCancel;
	JComboBox jcomboFieldType;
	JPanel panel_legend;

	/**
	 * Shared by every dialog instance. fillLegend points colnames/editable at one of these pairs,
	 * and every column in both pairs is marked non-editable.
	 */
	static Vector nonPointColnames = new Vector();
	static Vector pointColnames = new Vector();
	static Vector nonPointEditable = new Vector();
	static Vector pointEditable = new Vector();
	static
		{
		nonPointColnames.add("Color");
		nonPointColnames.add("Value");
		nonPointEditable.add(Boolean.valueOf(false));
		nonPointEditable.add(Boolean.valueOf(false));

		pointColnames.add("Color");
		pointEditable.add(Boolean.valueOf(false));
		}

	/**
	 * Set by fillLegend. setTableWidths divides by its size, so fillLegend must have run before
	 * any width update.
	 */
	Vector colnames;
	Vector editable;
	
	
	/**
	 * The constructor registers method names as strings here, so renaming modified,
	 * changeDefaultColor or changeDefaultLineColor must be matched there.
	 */
	ReflectMultiListener listeners = new ReflectMultiListener();
	
	/**
	 * Legend cell icon that also carries its Color. The legend model reads the color from this
	 * field rather than from the image. toString shows the field value; point rows keep the empty
	 * default.
	 */
	public class ColorImageIcon extends ImageIcon
		{
		Object value = "";//object that is represented by color. such as a number or string...
		Color color;
		public ColorImageIcon(Image img, Color c)
			{
			super(img);
			color = c;
			}
		public ColorImageIcon(Image img, Color c, Object o)
			{
			super(img);
			value = o;
			color = c;
			}
		public String toString()
			{
			return value.toString();
			}
		}
	/** This constructor includes additional information.
	 */
	public AiShapeGlyphOptionJDlg (Frame parent, boolean modal
			, MapPanel panel
			, AiShapeGlyph glyph
			, AiShapeGlyphDataRecord datarec
			, JLayerSelection jls
		)
		{
		// Must come first: it creates m_mapScalePanel, the checkboxes and the combo that the
		// following lines use.
		this(parent, modal);
		_layerSel = jls;
		_mapPanel = panel;
		_glyph = glyph;
		m_mapScalePanel.setMapPanel(_mapPanel);
		
		setDataRecord(datarec);
		_selectedIndex = _data.getFieldIndex();

		//use the fields in whatever the current glyph is to get
		//field names
		//set the indexing to the data selected index.
		//fill the name table
		//Add color images and names.
		Vector fieldDescriptors = _glyph.getFieldDescriptors();
		// Items are added in descriptor order, so a combo index equals the field index stored in
		// the record.
		jcomboFieldType.removeAllItems();
		for(int i = 0; i < fieldDescriptors.size(); i++)
			{
			AiShapeFieldDescriptor fld = (AiShapeFieldDescriptor)fieldDescriptors.elementAt(i);
			String fieldValue = fld._value;
			jcomboFieldType.addItem(fieldValue);
			}
		// An out-of-range stored index falls back to the first item. That fallback is not written
		// to _data, because the item listener is attached only further down.
		if(_selectedIndex >= 0 && _selectedIndex < fieldDescriptors.size())
			jcomboFieldType.setSelectedIndex(_selectedIndex);
		else if (jcomboFieldType.getItemCount() > 0)
			jcomboFieldType.setSelectedIndex(0);
		
		labelName.setText(_glyph.getName());

		// Besides filling the form, this creates _table on first use, which the selection-listener
		// registration below needs.
		fillForm();
		SymItem lSymItem = new SymItem();

		// Attached after the initial selection so that setting it above does not mark the dialog
		// modified or rebuild the legend twice.
		jcomboFieldType.addItemListener(lSymItem);
		
		_table.getSelectionModel().addListSelectionListener(this);

		checkboxDefaultColor.addActionListener(listeners.add(this, checkboxDefaultColor, "modified"));
		checkboxIds.addActionListener(listeners.add(this, checkboxIds, "modified"));
		checkboxLines.addActionListener(listeners.add(this, checkboxLines, "modified"));
		checkboxAreas.addActionListener(listeners.add(this, checkboxAreas, "modified"));
		buttonDefaultColor.addActionListener(listeners.add(this, buttonDefaultColor, "changeDefaultColor"));
		buttonDefaultLineColor.addActionListener(listeners.add(this, buttonDefaultLineColor, "changeDefaultLineColor"));

		}
		
	public void modified()
		{
		setModified(true);
		}		
		
	/**
	 * Opens the chooser seeded with the button's color. An identical pick returns early, so the
	 * dialog is not marked modified.
	 */
	private void changeColor(ColorButton cb)
		{
		Color newColor = RMAUtil.colorChooser(this, cb.getColor());
		
		if(newColor.equals(cb.getColor()))
			return;
			
		modified();
		cb.setColor(newColor);
		cb.repaint();
		}

	public void changeDefaultLineColor()
		{
		changeColor(buttonDefaultLineColor);
		}

	public void changeDefaultColor()
		{
		changeColor(buttonDefaultColor);
		}
	
	/**
	 * A null record is stored but leaves the controls untouched; applyPressed then returns without
	 * doing anything.
	 */
	public void setDataRecord(AiShapeGlyphDataRecord data)
		{
		_data = data;
		
		if(data == null)
			return;
		
		buttonDefaultColor.setColor(data.getDefaultColor());
		buttonDefaultLineColor.setColor(data.getDefaultLineColor());
		checkboxDefaultColor.setSelected(data.drawUsingDefaultColor);
		checkboxIds.setSelected(data.drawLabels);
		checkboxLines.setSelected(data.drawLines);
		checkboxAreas.setSelected(data.drawAreas);
		}

	/**
	 * AiShapeGlyphOptionJDlg Constructor
	 */
	public AiShapeGlyphOptionJDlg (Frame parent, boolean modal)
		{
		// Builds only the widgets. The legend table is created later by fillLegend, and the scale
		// panel gets its map panel in the full constructor.
		super(parent, modal);


		GridBagLayout gridBagLayout = new GridBagLayout();
		getContentPane().setLayout(gridBagLayout);

		// Runs the overridden setVisible. With false it skips setTableWidths, which matters
		// because _table does not exist yet.
		setVisible(false);
		setTitle("Shapefile Display Options");
		setSize(300, 450);
		setLocation();

		labelName = new JLabel("Map Name");
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
			c.weightx = 1.0;
			c.anchor = c.NORTH;
			c.fill = c.HORIZONTAL;
			c.insets = new Insets(0, 20, 0, 0);
		getContentPane().add(labelName,c);
		
		JTabbedPane tabbedPane = new JTabbedPane();
		getContentPane().add(tabbedPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

		JPanel propertiesPanel = new JPanel(new GridBagLayout());
		m_mapScalePanel = new MapScaleEditorPanel();
		tabbedPane.add("Properties", propertiesPanel);
		tabbedPane.add("Scale", m_mapScalePanel);

		//----------------
		panel_checkboxes = new JPanel();
		gridBagLayout = new GridBagLayout();
		panel_checkboxes.setLayout(gridBagLayout);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
			c.weightx = 1.0;
			c.anchor = c.NORTH;
			c.fill = c.HORIZONTAL;
			c.insets = new Insets(10, 30, 10, 0);
		propertiesPanel.add(panel_checkboxes,c);
		
		//----------------
		checkboxDefaultColor = new JCheckBox("Draw Using Default Color");
		checkboxDefaultColor.setMnemonic('C');
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
			c.weightx = 1.0;
			c.anchor = c.WEST;
			c.fill = c.NONE;
			c.insets = new Insets(0, 0, 0, 0);
		panel_checkboxes.add(checkboxDefaultColor,c);

		buttonDefaultColor = new ColorButton();
		buttonDefaultColor.setMargin(RmaInsets.INSETS0000);
		buttonDefaultColor.setColor(Color.gray);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
			c.weightx = 1.0;
			c.ipady = 10;
			c.ipadx = 25;
			c.anchor = c.WEST;
			c.fill = c.NONE;
			c.insets = new Insets(0, 0, 0, 0);
		panel_checkboxes.add(buttonDefaultColor,c);
		
		//----------------
		checkboxIds = new JCheckBox("Draw Labels");
		checkboxIds.setMnemonic('D');
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
			c.weightx = 1.0;
			c.anchor = c.WEST;
			c.fill = c.NONE;
			c.insets = new Insets(0, 0, 0, 0);
		panel_checkboxes.add(checkboxIds,c);

		//----------------
		checkboxLines = new JCheckBox("Draw Lines");
		checkboxLines.setMnemonic('L');
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
			c.weightx = 1.0;
			c.anchor = c.WEST;
			c.fill = c.NONE;
			c.insets = new Insets(0, 0, 0, 0);
		panel_checkboxes.add(checkboxLines,c);

		buttonDefaultLineColor = new ColorButton();
		buttonDefaultLineColor.setMargin(RmaInsets.INSETS0000);
		buttonDefaultLineColor.setColor(Color.gray);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
			c.weightx = 1.0;
			c.ipady = 10;
			c.ipadx = 25;
			c.anchor = c.WEST;
			c.fill = c.NONE;
			c.insets = RmaInsets.INSETS0000;
		panel_checkboxes.add(buttonDefaultLineColor,c);

		//----------------
		checkboxAreas = new JCheckBox("Draw Areas");
		checkboxAreas.setMnemonic('A');
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
			c.weightx = 1.0;
			c.anchor = c.WEST;
			c.fill = c.NONE;
			c.insets = new Insets(0, 0, 0, 0);
		panel_checkboxes.add(checkboxAreas,c);

		//----------------
		// 14: OK, Apply and Cancel buttons
		ButtonCmdPanel buttons = new ButtonCmdPanel(ButtonCmdPanel.OK | ButtonCmdPanel.APPLY | ButtonCmdPanel.CANCEL);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the button panel spans the rest of
		// the row.
		c.gridwidth = 0;
			c.weightx = 1.0;
			c.anchor = c.SOUTH;
			c.fill = c.HORIZONTAL;
			c.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(buttons, c);

		// The panel reports which button was pressed through the event ID, and that ID picks one
		// of the three handlers.
		buttons.addCmdPanelListener(new ButtonCmdPanelListener()
		{
		public void buttonCmdActionPerformed(ActionEvent event)
			{
			int id = event.getID();
			if(id == ButtonCmdPanel.OK)
				AiShapeGlyphOptionJDlg.this.okPressed();
			else if(id == ButtonCmdPanel.APPLY)
				AiShapeGlyphOptionJDlg.this.applyPressed();
			else if(id == ButtonCmdPanel.CANCEL)
				AiShapeGlyphOptionJDlg.this.cancelPressed();
			}
		});

		jcomboFieldType = new RmaJComboBox();
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
			c.anchor = c.WEST;
			c.fill = c.NONE;
			c.insets = new Insets(0, 28, 10, 0);
		propertiesPanel.add(jcomboFieldType,c);

		panel_legend = new JPanel();
		panel_legend.setLayout(new BorderLayout(0,0));
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.fill = c.BOTH;
			c.insets = new Insets(0, 0, 0, 0);
		propertiesPanel.add(panel_legend,c);

		registerEnterKey(true);
		registerEscapeKey(true);
		
		}


	public void cancelPressed ()
		{
		setVisible(false);
		}


	/**
	 * Applies first so the record is updated before the dialog hides.
	 */
	public void okPressed ()
		{
		applyPressed();
		setVisible(false);
		}

	/**
	 * Writes legend colors, default colors, flags and scale back to the record and glyph, then
	 * notifies observers with the layer selection.
	 */
	public void applyPressed()
		{
		if(_data == null)
			return;
		
		//store the legend colors back into _data.
		Vector attributeList = _glyph.getAttributeVector();
		int fieldIdx = _data.getFieldIndex();
		// map type 1: point shapes
		if(_glyph.getMapType() == 1)
			{
			// If row 0 still equals the record's default, the legend was untouched and the
			// button's color wins. Otherwise the legend edit wins and is copied into the button.
			// Example: default gray, button set to red, legend gray gives red; legend set to blue
			// gives blue.
			Color c = _model.getColor(0);//ok, there should always be only one point color.
			if(c.equals(_data.getDefaultColor()))
				c = buttonDefaultColor.getColor();
			buttonDefaultColor.setColor(c);
			_data.setDefaultColor(c);
			// Rebuilds the one-row legend from the new default so it matches the button.
			fillLegend();
			}
		else
			{
			// Each non-null attribute looks up its field value's legend row and stores that color
			// in the record's drawing attribute for the value. Repeated values just write the same
			// color again.
			for(int i = 0; i < attributeList.size(); i++)
				{
				Attribute attrib = (Attribute) attributeList.elementAt(i);
				if(attrib == null)
					continue;
					
				Object field = attrib.getField(fieldIdx);
				Color clr = _model.getColor(field);
					
				ShapeDrawingAttribute attr = _data.getDrawingAttribute(field);
				attr.setColor(clr);
				}
			}

		
		// These lines run after the legend colors are stored. For point maps, the button already
		// holds the legend row's color if that row was changed.
		_data.setDefaultColor(buttonDefaultColor.getColor());
		_data.setDefaultLineColor(buttonDefaultLineColor.getColor());
		_data.drawUsingDefaultColor = checkboxDefaultColor.isSelected();
		_data.drawLabels = checkboxIds.isSelected();
		_data.drawLines = checkboxLines.isSelected();
		_data.drawAreas = checkboxAreas.isSelected();

		
		// The record is handed over and the scale is copied to the glyph before observers run, so
		// they see the final state; clearing the dirty flag comes last.
		_layerSel.setDataRecord(_data);
		_data.setModified(true);
		_glyph.setMaximumScale(m_mapScalePanel.getMaximumScale());
		_glyph.setMinimumScale(m_mapScalePanel.getMinimumScale());
	
		_data.notifyObservers(_layerSel);
		setModified(false);
		}

	void fillForm()
		{
		fillLegend();
		m_mapScalePanel.setScale(_glyph.getMinimumScale(), _glyph.getMaximumScale());
		}

	/**
	 * Rebuilds the whole model from _data on every call, so legend color picks that were never
	 * applied are lost. This happens when the field changes and after a point-map apply.
	 */
	void fillLegend()
		{
		Vector rows = new Vector();
		int fieldIdx = _data.getFieldIndex();
		if(_glyph.getMapType() == 1)
			{
			Color c = _data.getDefaultColor();
			Image img  = makeImage(c);
			ColorImageIcon imgicon = new ColorImageIcon(img, c);
			Vector row = new Vector(1);
			row.add(imgicon);
			rows.add(row);
			
			colnames = pointColnames;
			editable = pointEditable;
			}
		else
			{
			// Deduplicates with equals/hashCode on the field values. Rows follow the order in
			// which each value first appears in the attribute vector.
			HashSet fields = new HashSet();
			
			Vector attributeList = _glyph.getAttributeVector();
			
			for(int i = 0; i < attributeList.size(); i++)
				{
				Attribute attrib = (Attribute) attributeList.elementAt(i);
				if(attrib == null)
					continue;

				Object field = attrib.getField(fieldIdx);

				if(fields.contains(field))
					continue;//only 1 color in legend per "like" field.

				Vector row = new Vector();
	
				ShapeDrawingAttribute attr = _data.getDrawingAttribute(field);
				Color c = attr.getColor();
	
				Image img  = makeImage(c);
				ColorImageIcon imgicon = new ColorImageIcon(img, c, field);
				row.add(imgicon);
				row.add(field);
				rows.add(row);
				fields.add(field);
				}
				
			colnames = nonPointColnames;
			editable = nonPointEditable;
			}

		_model = new FieldColorTableModel(colnames, rows, editable);
		// The table and its scroll pane are created once. Later calls only swap the model.
		if(_table == null)
			{
			_table = new RmaJTable(panel_legend);
			_table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			_table.setColumnSelectionAllowed(false);
			_table.setCellSelectionEnabled(false);
			_table.setRowSelectionAllowed(true);
			_table.setPopupMenuEnabled(false);
			
			_table.setVisible(true);
			panel_legend.add("Center", _table.getScrollPane());
			}
		_table.setModel(_model);

		setTableWidths();
		}

	/** The model for table legend. Stored values in each row are ColorImage, FieldName*/
	public class FieldColorTableModel extends RmaTableModel
		{
		public FieldColorTableModel(Vector columnNames, Vector rows, Vector editable)
			{
			super(columnNames, rows, editable);
			}
		/** Returns null if the field is not found. */
		public Color getColor(Object field)
			{
			// Linear scan. contains compares the argument against every element of a row, the icon
			// included, and the first matching row wins.
			for(int ii = 0; ii < rows.size(); ii++)
				{
				Vector row = (Vector)rows.get(ii);
				if(row.contains(field))
					{
					ColorImageIcon imgIcon = (ColorImageIcon)row.get(0);
					return imgIcon.color;
					}
				}
			return null;
			}
		/**
		 * Assumes the row exists; point maps always have exactly row 0.
		 */
		public Color getColor(int idx)
			{
			Vector row = (Vector)rows.get(idx);
			ColorImageIcon imgIcon = (ColorImageIcon)row.get(0);
			return imgIcon.color;
			}
		/**
		 * Only valid for non-point rows, which have a second column.
		 */
		public Object getField(int idx)
			{
			Vector row = (Vector)rows.get(idx);
			return row.get(1);
			}

		}//FieldColorTableModel

	/**
	 * Widths depend on the scroll pane's real width, which is only meaningful once the dialog is
	 * shown.
	 */
	public void setVisible(boolean tf)
		{
		super.setVisible(tf);
		if(tf)
			setTableWidths();
		}

	//drop this in when table is added to panel and when size changes.
	public void setTableWidths()
		{
		JScrollPane pane = _table.getScrollPane();
		// Integer share per column. Example: a 281-pixel pane with 2 columns gives 140 each.
		// Before layout the width can be 0.
		int width = pane.getWidth()/colnames.size();
		for(int i = 0; i < colnames.size(); i++)
			{
			TableColumn tc = _table.getColumnModel().getColumn(i);
			tc.setPreferredWidth(width);
			tc.setWidth(width);
			}
		_table.revalidate();
		_table.repaint();
		}

	/**
	 * Forwards only events from the field combo.
	 */
	class SymItem implements ItemListener
		{
		public void itemStateChanged(ItemEvent event)
			{
			Object object = event.getSource();
			if (object == jcomboFieldType)
				AiShapeGlyphOptionJDlg.this.fieldType_ItemStateChanged(event);
			}
		}

	/**
	 * JComboBox fires one event for the deselected item and one for the selected item, so this can
	 * run twice per change; both runs read the same current index. The index goes into _data at
	 * once, so Cancel does not restore it.
	 */
	void fieldType_ItemStateChanged(ItemEvent event)
		{
		_selectedIndex = jcomboFieldType.getSelectedIndex();
		_data.setFieldIndex(_selectedIndex);
		setModified(true);
		fillLegend();
		
		}
	/**
	 * 14x14 swatch with a 1-pixel black border. lastrow is 196 - 14 = 182, the start of the bottom
	 * row. The second loop visits row starts 0, 14, ..., 168 and blackens the first and last pixel
	 * of each; the bottom row is already black.
	 */
	Image makeImage(Color clr)
		{
		int w = 14;
		int h = 14;
		int myClr = clr.getRGB();
		int[] pix = new int[w*h];
		for(int i = 0; i < pix.length; i++ )
			pix[i] = myClr;
		
		//draw the border:
		int lastrow = pix.length - w;
		int blk = Color.black.getRGB();
		for(int i = 0; i < w; i++)
			{
			pix[i] = blk;
			pix[i+lastrow] = blk;
			}
		for(int i = 0; i < pix.length - w; i +=w)
			{
			pix[i] = blk;
			pix[i+w-1] = blk;
			}

		MemoryImageSource mis =  new MemoryImageSource(w, h, pix, 0, w);
		return Toolkit.getDefaultToolkit().createImage(mis);
		}
		
	/**
	 * Selecting a row is the edit gesture: each selected row opens a chooser immediately. A
	 * changed color replaces the row's icon inside the model's own vector and marks the dialog
	 * modified.
	 */
	public void valueChanged(ListSelectionEvent e)
		{
		int[] rows = _table.getSelectedRows();
		boolean changed = false;
		for(int ii = 0; ii < rows.length; ii++)
			{
			if(rows[ii] >= 0 && rows[ii] < _model.getRowCount())
				{
				Vector row = _model.getRow(rows[ii]);
				ColorImageIcon imgIcon = (ColorImageIcon)row.get(0);
				Color oldColor = imgIcon.color;
				Color newColor = RMAUtil.colorChooser(this, oldColor);
				if(!newColor.equals(oldColor))
					{
					Image img  = makeImage(newColor);

					// Point rows have one column, so only the icon is replaced. Other rows rebuild
					// the icon with the field value so toString and lookups keep working.
					if(_glyph.getMapType() == 1)
						{
						imgIcon = new ColorImageIcon(img, newColor);
						row.setElementAt(imgIcon, 0);
						}
					else
						{
						Object field = row.get(1);
						imgIcon = new ColorImageIcon(img, newColor, field);
						row.setElementAt(imgIcon, 0);
						row.setElementAt(field, 1);
						}
					changed = true;
					setModified(true);
					}
				}
			}
		// Clearing lets the same row be clicked again. The resulting selection event finds no
		// selected rows and does nothing.
		if(changed)	
			{
			_table.getSelectionModel().clearSelection();
			}
		}
		
	/**
	 * Keeps its own color, because getColor and applyPressed read _color rather than the icon.
	 * setColor paints a borderless 12x12 solid swatch as the button icon.
	 */
	class ColorButton extends JButton
		{
		protected Color _color = Color.gray;
		public ColorButton()
			{
			}
		public Color getColor()
			{
			return _color;
			}
		public void setColor(Color c)
			{
			_color = c;
			int w = 12;
			int h = 12;
			int rgb = c.getRGB();
			int[] pix = new int[h*w];
			for(int ii = 0; ii < pix.length; ii++)
				pix[ii] = rgb;
			
			MemoryImageSource mis =  new MemoryImageSource(w, h, pix, 0, w);
			Image img = Toolkit.getDefaultToolkit().createImage(mis);
			setIcon(new ImageIcon(img));
			}
		}//ColorButton

	/**
	 * Returns the combo's current descriptor value, or null when the combo is empty.
	 */
	public String getSelectedFieldType()
		{
		return (String)jcomboFieldType.getSelectedItem();
		}
	}//AiShapeGlyphOptionJDlg
