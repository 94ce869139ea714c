/*
 * Lists each unique value of one field across a shape map's attributes alongside a color, and
 * writes the chosen colors back to the record's drawing attributes. setData stores the map, record
 * and field index, then rebuilds the rows in two steps. resetAttriuteList makes one row per unique
 * attribute, or with gradations one row per contiguous range. resetColorImageList then gives each
 * row a color slot, where null means the color contour supplies it. commitData turns each row's
 * color into a value-to-color map and applies it to every attribute in the map.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeUtilities;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.map.aishape.ShapeDrawingAttribute;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.ColorContour;

public class FieldColorTableModel extends AbstractRmaTableModel implements PropertyChangeListener
{

	AiShapeMap mMap = null;
	AiShapeGlyphDataRecord mDataRecord = null;
	List<Attribute> mAttributeList = null; 
	List<String> mAttributeGradList = null;
	/**
	 * One slot per row; a null slot means the row shows the contour color at that row index.
	 */
	List<Color> mColorImageList = null;
	int mFieldIdx = -1;
	/**
	 * Filled only when gradations are on; it maps each unique attribute to the gradation row
	 * covering it.
	 */
	Map<Attribute, Integer> mAttributeToRow = new HashMap<>();
	

	ColorContour mColorContour = null;
	boolean mUseGradations = false;
	int mNumGradations = 5;
	
	public FieldColorTableModel()
	{
		m_columnNames = new String[]{"Color", "Value"};
	}
	
	/**
	 * Colors are keyed by field value, so every map attribute whose field value matches a unique
	 * attribute gets that attribute's row color.
	 */
	public void commitData()
	{
		Map dataMap = new HashMap();
		for(int i = 0; i < mAttributeList.size(); ++i)
		{
			Attribute attrib = mAttributeList.get(i);
			
			int iRow = i;
			if(mUseGradations)
			{
				Integer row = mAttributeToRow.get(attrib);
				// An attribute with no gradation row adds no entry, so the lookup below yields
				// null for its value.
				if(row == null)
					continue;
				
				iRow = row;
			}
			
			Color color = mColorImageList.get(iRow);
			// Rows never displayed still hold null, so this falls back to the same contour color
			// getValueAt would show.
			if(color == null)
				color = mColorContour.getColor(iRow);
			
			Field f = attrib.getField(mFieldIdx);
			dataMap.put(f.getValue(), color);
		}

		List list = mMap.getAttributes();
		for(int i = 0; i < list.size(); ++i)
		{
			Attribute attrib = (Attribute) list.get(i);
			Field f = attrib.getField(mFieldIdx);
			ShapeDrawingAttribute drawAttrib = mDataRecord.getDrawingAttribute(f);
			Color c = (Color)dataMap.get(f.getValue());
			drawAttrib.setColor(c);			
		}
			
	}
	
	public void setNumGradations(int numGradations)
	{
		mNumGradations = numGradations;
		resetAttriuteList();
		resetColorImageList();
		fireTableDataChanged();
	}

	public void setUseGradations(boolean b)
	{
		mUseGradations = b;
		resetAttriuteList();
		resetColorImageList();
		fireTableDataChanged();
	}

	public void setData(AiShapeMap map, AiShapeGlyphDataRecord record, int fieldIdx)
	{
		mMap = map;
		mDataRecord = record;
		mFieldIdx = fieldIdx;
		
		resetAttriuteList();
		resetColorImageList();
		
		// The loop is skipped when the record draws with its default color, leaving every slot
		// null so contour colors apply.
		for(int i = 0; !record.drawUsingDefaultColor() && i < mAttributeList.size(); ++i)
		{
			Attribute atb = mAttributeList.get(i);
			if(atb != null)
			{
				Field f = atb.getField(fieldIdx);
				if(f != null)
				{
					ShapeDrawingAttribute sda = record.getDrawingAttribute(f);
					if(sda != null)
					{
						int row = i;
						if(mUseGradations)
						{
							// With gradations several attributes share one row, so the last
							// attribute in list order decides that row's color.
							row = mAttributeToRow.get(atb);
						}
						
						mColorImageList.set(row, sda.getColor());
					}
				}
			}
		}
		
		fireTableDataChanged();
	}

	private void resetAttriuteList()
	{
		mAttributeList = null;
		if(mMap == null)
			return;
		
		mAttributeList = AiShapeUtilities.getUniqueAttributeList(mMap, mFieldIdx);
		
		mAttributeGradList = new ArrayList<String>();
		mAttributeToRow.clear();
		if(mAttributeList.size() == 0)
			return;

		if(mUseGradations)
		{
			// Example: 12 unique attributes and 5 gradations give ceil(12/5)=3 per row, so rows
			// cover 0-2, 3-5, 6-8 and 9-11. The fifth range starts at index 12 and is dropped,
			// leaving 4 rows.
			int numItemsPerRow = (int) Math.ceil((double)mAttributeList.size() / mNumGradations);
			for(int i = 0; i < mNumGradations; ++i)
			{
				int lowIdx = i * numItemsPerRow;
				int highIdx = ((i + 1) * numItemsPerRow) - 1;
				
				// The final range is clamped to the list end.
				if(highIdx > mAttributeList.size()-1)
					highIdx = mAttributeList.size()-1;
				
				if(lowIdx < mAttributeList.size() && highIdx < mAttributeList.size())
				{
					Attribute lowAttrib = mAttributeList.get(lowIdx);
					Attribute highAttrib = mAttributeList.get(highIdx);
				
					
					// The label has the form "low - high" and uses the field values of the range's
					// first and last attributes.
					String value = "";
					if(lowAttrib != null)
					{
						Field f = lowAttrib.getField(mFieldIdx);
						value += (f != null) ? f.getValue(): "";					
					}
					
					value += " - ";
					
					if(highAttrib != null)
					{
						Field f = highAttrib.getField(mFieldIdx);
						value += (f != null) ? f.getValue(): "";
					}
					
					mAttributeGradList.add(value);
					
					for(int j = lowIdx; j <= highIdx; ++j)
					{
						mAttributeToRow.put(mAttributeList.get(j), i);
					}
				}
			}
		}
	}

	public void setFieldIndex(int fieldIdx)
	{
		mFieldIdx = fieldIdx;
		
		resetAttriuteList();
		resetColorImageList();
		fireTableDataChanged();
	}

	public void setColorContour(ColorContour colorContour)
	{
		if(mColorContour != null)
			mColorContour.removePropertyChangeSupport(this);
		
		mColorContour = colorContour;
		if(mColorContour != null)
			mColorContour.addPropertyChangeListener(this);
		
		resetColorImageList();
		fireTableDataChanged();
	}

	private void resetColorImageList()
	{
		// The row count comes from the lists that resetAttriuteList builds, so that method must
		// run first.
		int rowCount = getRowCount();
		mColorImageList = new ArrayList<Color>(rowCount);
		for(int i = 0; i < rowCount; ++i)
			mColorImageList.add(null);

		if(mColorContour != null)
		{
			mColorContour.setMinValue(0.0);
			// The contour spans 0 to rowCount-1, so getColor(row) spreads colors across the rows;
			// with 4 rows the range is 0 to 3.
			mColorContour.setMaxValue(getRowCount() -1);
		}
	}

	@Override
	public void setValueAt(Object aValue, int row, int column)
	{
		if (row < 0|| row >= getRowCount())
			return;
		if (column < 0 || column >= getColumnCount())
			return;

		// Values that are not Colors are ignored, and any valid column writes the same row slot.
		if(aValue == null || !(aValue instanceof Color))
			return;
		
		mColorImageList.set(row, (Color)aValue);
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		if (row < 0 || row >= getRowCount())
			return null;
		if (column < 0 || column >= getColumnCount())
			return null;
		
		if(column == 0)
		{
			Object img = null;
			if(row < mColorImageList.size())
				img = mColorImageList.get(row);
			
			// Without a contour this column is empty, even for rows that have a stored color.
			if(mColorContour == null)
				return null;

			if(img != null)
				return img;
				
			img = mColorContour.getColor(row);
			// Caching the contour color fixes it for later calls and for commitData.
			mColorImageList.set(row, (Color)img);
			return img;
		}

		// Column 1 holds either the gradation range label or the field's text.
		if(mUseGradations)
			return mAttributeGradList.get(row);
		else
		{
			Attribute attribute = mAttributeList.get(row);
			if(attribute != null)
			{
				Object field = attribute.getField(mFieldIdx);
				if(field != null)
				{
					return field.toString();
				}
			}
				
		}
		
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	@Override
	public int getRowCount()
	{
		if(mUseGradations)
			return mAttributeGradList != null ? mAttributeGradList.size() : 0;
		
		return mAttributeList != null ? mAttributeList.size() : 0;
	}

	/**
	 * Builds a 14x14 swatch filled with the color and ringed by a one-pixel black border.
	 */
	Image makeImage(Color clr)
	{
		int w = 14;
		int h = 14;
		
		int myClr = clr.getRGB();
		int [] pix = new int[w*h];
		for(int i = 0; i < pix.length; ++i)
		{
			pix[i] = myClr;
		}
		
		int lastrow = pix.length - w;
		int blk = Color.black.getRGB();
		for(int i = 0; i < w; ++i)
		{
			pix[i] = blk;
			pix[i + lastrow] = blk;
		}
		
		// This steps through the start of each pixel row and blackens the first and last pixels.
		// The last row is skipped because it is already black.
		for(int i = 0; i < pix.length-w; i+=w)
		{
			pix[i] = blk;
			pix[i+w-1] = blk;
		}
		
		MemoryImageSource mis = new MemoryImageSource(w, h, pix, 0, w);

		return Toolkit.getDefaultToolkit().createImage(mis);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Any contour property change discards every stored row color, including ones set through
		// setValueAt.
		resetColorImageList();
		fireTableDataChanged();
	}

}
