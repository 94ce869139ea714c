package hec.watershed.map.impactArea;

import hec.appInterface.AppDaddy;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.map.aishape.FieldMapModel;
import hec.map.aishape.ShapeImport;
import hec.map.aishape.ShapeImportProgressIndicator;
import hec.map.aishape.ShapeImportTableModel;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.importer.ImportObject;
import hec.map.importer.ImportShapeTableModel;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.StreamElement;
import hec.watershed.client.StudySystemMapGlyph;
import hec.watershed.model.ImpactArea;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingWorker;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * This should be a simple extension of the ShapeImportTableModel class
 * with only a few differences. Namely, the columns and their classes
 */
public class ShapeImpactAreaTableModel extends ShapeImportTableModel
	implements ImportShapeTableModel
{
	/**
	 * Column layout: 1 is the Boolean import flag and 2 is the stream element, three columns in
	 * all.
	 */
	public static final int STREAM_COLUMN = 2;

	// The StudySystemMapGlyph for this study. Contains the study layer list of study objects.
	StudySystemMapGlyph _studySystemGlyph;
	
	// The CommonDataList that will be used to store all the impact areas
	// associated with this table model.
	CommonDataList _impactAreaDataList;
	
	// A set of the colums that are needed for imports
	HashSet _extraImportColumns = new HashSet();

	// A map that maps shape attributes to impact area fields
	FieldMapModel _fieldMapModel;

	/**
	 * constructor
	 * @param table 
	 */
	public ShapeImpactAreaTableModel(RmaJTable table)
	{
		super(table);
	}
	
	/**
	 * Create impact areas from the shape imports marked for import
	 * @return true
	 */
	@Override
	public boolean importShapes()
	{
		return(importShapes(null));
	}


	/**
	 * Create impact areas from the shape imports marked for import
	 * @return true
	 */
	public boolean importShapes(ShapeImportProgressIndicator progress)
	{
		clearHighlights(true);
		ImpactArea impactArea;
		
		List shapeImportNames = getShapeImportNames();
		int size = shapeImportNames.size();
		
		// When replacing, one extra progress step covers the removal; for 10 rows the maximum is
		// 11.
		if (getReplaceExisting())
		{
			// Remove all the existing Impact Areas.
			if (progress != null)
			{
				progress.setMax(size + 1);
				progress.incrementProgress("Removing current Impact Areas.");
			}
			// Every existing impact area is removed before any new one is created.
			_impactAreaDataList.removeAll();
		}
		else
		{
			if (progress != null)
			{
				progress.setMax(size);
			}
		}
		// Rows not marked for import skip the progress step, so the count can stop below the
		// maximum before done() is called.
		for (int ii = 0; ii < size; ++ii)
		{
			String impactAreaName = (String)shapeImportNames.get(ii);
			// The cast holds because buildShapeImport creates only ImpactAreaShapeImport objects.
			ImpactAreaShapeImport shapeImport = (ImpactAreaShapeImport)getShapeImport(impactAreaName);
			if (!shapeImport.getImportShapes())
			{
				// Don't import the attributes for this shape.
				continue;
			}

			if (progress != null)
			{
				progress.incrementProgress("Importing Impact Area: " + impactAreaName);
			}
			
			List shapes = shapeImport.getShapes();
			if (shapes.size() < 1)
			{
				continue;
			}

			// Use the first shape to get all the imported attribute values for this impact area.
			String name = shapeImport.getName();
			String description = "";

			// Only the first shape's attributes supply the values. Any other shapes under the same
			// name add only to the region.
			ImportObject shape = (ImportObject)shapes.get(0);
			Attribute attr = shape.getAttribute();
			Field field = getField("Description", attr);
			if (field != null)
			{
				description = field.toString();
			}

			WorldRegion region = shapeImport.getRegion();
			// Without a region no impact area is created, and none of the mapped attributes are
			// applied.
			if (region != null)
			{
				impactArea = _studySystemGlyph.createArea(name, description, region);

				// set the color
				field = getField("Color", attr);
				if (field != null)
				{
					Color color = RMAIO.parseColorString(field.toString());
					if (color != null)
					{
						impactArea.setColor(color);
					}
				}

				// Set the begin station
				field = getField("Beginning stream station", attr);
				if (field != null)
				{
					// NEGATIVE_INFINITY marks text that won't parse. The automatic station is
					// switched off only for a real number, so "12.5" sets 12.5 and "abc" leaves
					// the station automatic.
					double val = RMAIO.parseDouble(field.toString(), Double.NEGATIVE_INFINITY);
					if (val != Double.NEGATIVE_INFINITY)
					{
						impactArea.setAutoBeginStation(false);
						impactArea.setBeginStation(val);
					}
				}
		
				// Set the end station
				field = getField("Ending stream station", attr);
				if (field != null)
				{
					double val = RMAIO.parseDouble(field.toString(), Double.NEGATIVE_INFINITY);
					if (val != Double.NEGATIVE_INFINITY)
					{
						impactArea.setAutoEndStation(false);
						impactArea.setEndStation(val);
					}
				}

				// Set the index station
				field = getField("Index stream station", attr);
				if (field != null)
				{
					double val = RMAIO.parseDouble(field.toString(), Double.NEGATIVE_INFINITY);
					if (val != Double.NEGATIVE_INFINITY)
					{
						impactArea.setAutoIndexStation(false);
						impactArea.setIndexStation(val);
					}
				}

				// Set the stream bank
				field = getField("Stream bank", attr);
				if (field != null)
				{
					// Whenever a bank field is mapped, the bank is fixed manually, whatever
					// constant the text gives.
					int val = ImpactArea.getBankConstant(field.toString());
					impactArea.setAutoBank(false);
					impactArea.setBank(val);
				}

				// Set the stream id
				field = getField("Stream Name", attr);
				// use the shape import stream element instead of the table old one
				if (shapeImport.getStreamElement() != null)
				{
					StreamElement elem = shapeImport.getStreamElement();
					impactArea.setStreamId(elem.getIndex());
				}
				else if (field != null)
				{
					String streamName = field.toString();
					if (_streamAlignmentGlyph != null)
					{
						StreamElement reach = _streamAlignmentGlyph.findReach(streamName);
						if (reach != null)
						{
							int streamId = reach.getIndex();
							impactArea.setAutoStream(false);
							impactArea.setStreamId(streamId);
						}
					}
				}
			}
		}
		if (progress != null)
		{
			progress.done();
		}
		// The map is repainted only when the application frame has a map panel.
		MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.getFrame();
		if (frame != null && frame.getMapPanel() != null)
		{
			frame.getMapPanel().paintMap();
		}
		// Refilling the model updates the rows and their exists-errors against the new list.
		fillModel();
		return (true);
	}

	/**
	 * Maps an impact area attribute name to its chosen shape field descriptor, and then to that
	 * descriptor's position in the source. Returns null when the attribute is unmapped.
	 */
	private Field getField(Object key, Attribute attr)
	{
		Object fd = _fieldMapModel.getFieldDescriptor(key);
		if (fd == null)
		{
			return null;
		}
		int idx = _shapeSource.getFieldDescriptors().indexOf(fd);
		return attr.getField(idx);
	}

	public void setFieldMapModel(FieldMapModel model)
	{
		_fieldMapModel = model;
	}	

	public FieldMapModel getFieldMapModel()
	{
		return _fieldMapModel;
	}

	/**
	 * @return the shape import object used to do the actualimport when desired.
	 */
	@Override
	public ShapeImport buildShapeImport(String shapeName)
	{
		return (new ImpactAreaShapeImport(shapeName));
	}

	/**
	 * Check to see if a the ImpactArea datalist already contains 
	 * an object of the same name/
	 * @param shapeImport 
	 */
	@Override
	public void checkExistance(ShapeImport shapeImport)
	{
		// Flags the row when an impact area of the same name already exists, and clears the flag
		// otherwise.
		String impactAreaName = shapeImport.getName();

		// See if the impact area already exists in the impact area data list.
		ImpactArea ia = (ImpactArea) _impactAreaDataList.getObject(impactAreaName);

		if (ia != null)
		{
			shapeImport.addExistsError();
		}
		else
		{
			shapeImport.removeExistsError();
		}
	}


	public void setImpactAreaDataList(CommonDataList impactAreaDataList)
	{
		_impactAreaDataList = impactAreaDataList;
	}
	

	public void setStudySystemGlyph(StudySystemMapGlyph glyph)
	{
		_studySystemGlyph = glyph;
	}
	
	@Override
	public void setStreamAlignmentGlyph(StreamAlignmentGlyph glyph)
	{
		super.setStreamAlignmentGlyph(glyph);
	}
	
	@Override
	public int getColumnCount()
	{
		return (3);
	}

	/**
	 * Returns the type of the column
	 */
	@Override
	public Class getColumnClass(int columnIndex)
	{
		if (columnIndex == 1)
		{
			return (Boolean.class);
		}
		return (Object.class);
	}


	@Override
	public String getColumnName(int columnIndex)
	{
		switch (columnIndex)
		{
			case STREAM_COLUMN:
				return "Stream Element";
			default:
			{
				return (super.getColumnName(columnIndex));
			}
		}
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (columnIndex == STREAM_COLUMN)
		{
			// Null and non-StreamElement values are ignored, which keeps the current stream
			// element.
			if (aValue == null)
			{
				return;
			}

			String shapeName = (String)_shapeImportNames.get(rowIndex);
			ShapeImport shapeImport = (ShapeImport)_shapeImportHash.get(shapeName);
			if (shapeImport instanceof ImpactAreaShapeImport)
			{
				if (aValue instanceof StreamElement)
				{
					StreamElement elem = (StreamElement)aValue;
					ImpactAreaShapeImport impactAreaShape = (ImpactAreaShapeImport)shapeImport;
					impactAreaShape.setStreamElement(elem);
					fireTableCellUpdated(rowIndex, columnIndex);
				}
			}
		}
		else
		{
			super.setValueAt(aValue, rowIndex, columnIndex);
		}
	}
	

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (columnIndex == STREAM_COLUMN)
		{
			String shapeName = (String)_shapeImportNames.get(rowIndex);
			ShapeImport shapeImport = (ShapeImport)_shapeImportHash.get(shapeName);
			if (shapeImport instanceof ImpactAreaShapeImport)
			{
				ImpactAreaShapeImport impactAreaShape = (ImpactAreaShapeImport)shapeImport;
				return impactAreaShape.getStreamElement();
			}
			return null;
		}
		else
		{
			return super.getValueAt(rowIndex, columnIndex);
		}
	}

	/**
	 * After each structure change, the stream combo editor is rebuilt from the alignment and a
	 * background search for nearest reaches starts.
	 */
	@Override
	public void fireTableStructureChanged()
	{
		super.fireTableStructureChanged();
		
		StreamAlignmentIfc alignment = null;
		if (_streamAlignmentGlyph != null)
		{
			alignment = (StreamAlignmentIfc)_streamAlignmentGlyph.getMap();
			Vector elements = alignment.getElementVector();
			_table.setComboBoxEditor(STREAM_COLUMN, elements);
		}
		
		if (alignment != null)
		{
			// Find the nearest reach for each row in the background and
			// fill in the stream column as results arrive.
			final StreamAlignmentIfc fAlignment = alignment;
			// Each reach found is published as a one-element list, so process receives lists of
			// lists. It also accepts bare entries.
			SwingWorker worker = new SwingWorker<Void, List<StreamEntry>>()
			{
				@Override
				public Void doInBackground()
				{
					
					int rowCnt = getRowCount();
					for (int r = 0; r < rowCnt; ++r)
					{
						String shapeName = (String) _shapeImportNames.get(r);
						ShapeImport shapeImport = (ShapeImport) _shapeImportHash.get(shapeName);
						if (shapeImport instanceof ImpactAreaShapeImport)
						{
							ImpactAreaShapeImport impactAreaShape = (ImpactAreaShapeImport) shapeImport;
							WorldRegion region = impactAreaShape.getRegion();
							
							StreamElement stream = findNearestReach(region, fAlignment);
							if (stream != null)
							{
								List l = new ArrayList(1);
								l.add(new StreamEntry(stream, r));
								publish(l);
							}
						}
					}
					return null;
				}

				@Override
				public void process(List list)
				{
					if (list == null || list.size() == 0)
					{
						return;
					}
					for (int i = 0; i < list.size(); ++i)
					{
						Object object = list.get(i);
						if (object instanceof List)
						{
							List ll = (List) object;
							for (int l = 0; l < ll.size(); ++l)
							{
								object = ll.get(l);
								if (object instanceof StreamEntry)
								{
									StreamEntry entry = (StreamEntry) object;
									// Runs on the event thread and overwrites any stream chosen
									// for that row earlier. Rows are matched by index, so results
									// assume the row order hasn't changed.
									setValueAt(entry.stream, entry.row, STREAM_COLUMN);
								}
							}
						}
						else if (object instanceof StreamEntry)
						{
							StreamEntry entry = (StreamEntry) object;
							setValueAt(entry.stream, entry.row, STREAM_COLUMN);
						}
					}
				}
			};
			worker.execute();
		}
	}

	/**
	 * Uses only the region's center point to find the nearest reach.
	 */
	private StreamElement findNearestReach(WorldRegion region, StreamAlignmentIfc alignment)
	{
		if (region == null)
		{
			return null;
		}
		int nPt = region.pts.size();
		
		double closest = Double.MAX_VALUE;
		double[] dist = new double[1];
		StreamElement closestReach = null;
		WorldPt wptBest = new WorldPt();
		
		WorldPt center = region.getCenterPt();
		StreamElement reach = alignment.findNearestReach(center, wptBest, dist);
		
		return reach;
	}
	
	/**
	 * Pairs a found reach with its table row so the background worker can publish it.
	 */
	class StreamEntry
	{
		StreamElement stream;
		int row;
		
		StreamEntry(StreamElement element, int r)
		{
			stream = element;
			row = r;
		}
	}
}
