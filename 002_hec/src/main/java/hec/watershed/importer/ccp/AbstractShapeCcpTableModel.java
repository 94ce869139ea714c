/*
 * Builds a Swing table model for importing computation points from shape-file points. It adds four
 * columns (stream, on-stream flag, at-junction flag, stream station) after the columns of the base
 * shape import model. fillModel lets the base class load the rows, attaches each point to its
 * nearest reach from the stream alignment glyph, then starts a SwingWorker that looks for
 * junctions near each point and hands any matches back to the event thread. Table edits are
 * written into each row's CcpShapeImport, which is held in _shapeImportHash under the names in
 * _shapeImportNames. importShapes(double) reads those per-row settings to create ComputationPoint
 * objects in the container given to setCcpManager, so the container and the glyph must be set
 * before filling or importing.
 */
package hec.watershed.importer.ccp;

import hec.map.WorldPt;
import hec.map.aishape.ShapeImport;
import hec.map.aishape.ShapeImportTableModel;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.model.StreamJunction;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointContainer;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingWorker;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * <p>Description: Provide a table model for managing the import of Computation Points
 * being imported from shape files.</p>
 */


public abstract class AbstractShapeCcpTableModel extends ShapeImportTableModel {

   /**
    * Columns 0 and 1 are read here as the user name and the import flag; these four follow them
    * and map to the _header entries in the same order.
    */
   public static final int STREAM_COLUMN = 2;
   public static final int ONSTREAM_COLUMN = 3;
   public static final int ATJUNCTION_COLUMN = 4;
   public static final int STREAM_STATION_COLUMN = 5;

   /**
    * The order matches the column constants 2 to 5, and getColumnCount adds this array's length to
    * the base count.
    */
   private static String[] _header={"Stream", "On Stream", "At Junction", "Stream Station"};

   private ComputationPointContainer _ccpMgr;
   private StreamAlignmentGlyph _alignGlyph;
	/**
	 * Number of points the container accepted during the latest importShapes(double) call; it is
	 * reset to zero when that call starts.
	 */
	private int _importCnt;

   public AbstractShapeCcpTableModel(final RmaJTable table)
   {
      super(table);
      // Leaves the popup menu on but removes its sum, fill, insert/append and row-editing entries,
      // and turns off adding and removing rows.
      _table.setPopupMenuEnabled(true);
      _table.setAddRemoveEnabled(false);
		_table.removePopupMenuSumOptions();
		_table.removePopuMenuFillOptions();
		_table.removePopupMenuInsertAppendOnly();
		_table.removePopupMenuRowEditingOptions();

      // set the checkbox editors for columns
      EventQueue.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            // Queued to the event dispatch thread, so the check-box editors are installed after
            // the constructor has returned.
            table.setCheckBoxCellEditor(ONSTREAM_COLUMN);
            table.setCheckBoxCellEditor(ATJUNCTION_COLUMN);
         }
      });
   }

   @Override
   public abstract boolean importShapes();

   @Override
   public ShapeImport buildShapeImport(String name)
   {
      // Every row's import object is a CcpShapeImport, and the casts throughout this class depend
      // on that.
      return (new CcpShapeImport(name));
   }

   /**
    * Create a Computation Point for every shape selected for import.
    * @return true
    */
   public boolean importShapes(double gapTolerance)
   {
      // clear the shape import highlights.
      clearHighlights(true);

      // Row ii of the table and entry ii of this list name the same shape, so getValueAt(ii, ...)
      // below reads the settings for oss.
      List<String> shapeImportNames = getShapeImportNames();
      // Zero is a valid result when no row is ticked for import or when the container rejects
      // every point.
      _importCnt = 0;

      for(int ii = 0; ii < shapeImportNames.size(); ii++)
      {
         String ccpName = shapeImportNames.get(ii);
         CcpShapeImport oss = (CcpShapeImport) getShapeImport(ccpName);
         // Rows whose import flag is cleared are skipped and create nothing.
         if(oss.getImportShapes())
         {
            // get the user name
            String userName = oss.getUserName();
            // With no user-entered name, the shape's own name becomes the computation point's
            // name.
            if(userName == null)
            {
               userName = ccpName;
            }
            // retrieve the stream
            StreamElement elem = oss.getStream();

            // compute some info for the computation Node
            WorldPt wpt = oss.getPoint();
            // create the ComputationNode
	         ComputationPoint cp = (ComputationPoint) _ccpMgr.newDataObject(userName, "");

            // The stream is read again through the table model, which returns the same row's
            // stream as set by fillModel or by an edit.
            elem = (StreamElement) getValueAt(ii, STREAM_COLUMN);
            // Going through toString lets this work whether the cell holds a Boolean or text.
            boolean onStream = Boolean.parseBoolean(getValueAt(ii, ONSTREAM_COLUMN).toString());
            if(elem != null)
            {
               // set the station
               double station = oss.getStation();
               cp.setStreamStation(station);

               // A point is placed on the junction only if the background search found one, the At
               // Junction flag is set, and snapping to the stream is on. Otherwise the station is
               // converted to a coordinate on the element.
               if(oss.getJunction() != null && oss.isAtJunction() && onStream)
               {
                  // on the junction
                  StreamJunction junc = oss.getJunction();
                  // The junction's location replaces the shape point as the reference point, and
                  // the junction index is stored on the point.
                  wpt = junc.getLocation();
                  cp.setJunctionIndex(junc.getIndex());
               }
               else
               {
                  // Example: with station 0.4 and On Stream ticked, the point moves to the
                  // location at the matching coordinate. With On Stream cleared, it keeps the
                  // shape point but still records the station and coordinate.
                  double coord = elem.getCoordByStation(station);
                  cp.setStreamCoord(coord);
                  if(onStream)
                  {
                     WorldPt pointOnStream = elem.getLocationByCoord(coord);
                     wpt = pointOnStream;
                  }
               }
               cp.setSnapToStream(onStream);
               cp.setStreamIndex(elem.getIndex());
            }
            // When no stream is set, the point keeps only the original shape location, with no
            // station, coordinate or stream index.
            cp.setReferencePt(wpt);
            // The container returns null when it does not accept the object; only accepted points
            // are counted.
            if(_ccpMgr.addNewObject2(cp) != null)
            {
               _importCnt++;
            }
            else
            {
               System.out.println("importShapes:failed to import "+oss);
            }
         }
      }
		// The rows are rebuilt after the import, which also restarts the nearest-stream and
		// junction pass.
		fillModel();
      // The result is true whether or not any point was added; getImportCount gives the real
      // count.
      return true;
   }

   public void setCcpManager(ComputationPointContainer ccpMgr)
   {
      _ccpMgr = ccpMgr;
   }

   @Override
   public void setStreamAlignmentGlyph(StreamAlignmentGlyph alignGlyph)
   {
      _alignGlyph = alignGlyph;
      // The glyph's map is used as the alignment. Its element vector becomes the choices of the
      // Stream combo box, which is set on the event thread.
      final StreamAlignmentIfc alignment = (StreamAlignmentIfc) _alignGlyph.getMap();

      EventQueue.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
				Vector streams = alignment.getElementVector();
				_table.setComboBoxEditor(STREAM_COLUMN, streams);
         }
      });
   }

   @Override
   public void checkExistance(ShapeImport shapeImport)
   {
      // A shape whose name already names an object in the container is flagged with an exists
      // error; otherwise any earlier flag is cleared.
      String ccpName = shapeImport.getName();
      ComputationPoint cp = (ComputationPoint) _ccpMgr.getObject(ccpName);
      if(cp != null)
      {
         shapeImport.addExistsError();
      }
      else
      {
         shapeImport.removeExistsError();
      }
      return;
   }

   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
      // Rows outside the name list are never editable.
      if(rowIndex >= 0 && rowIndex < _shapeImportNames.size())
      {
         // At Junction can be changed only when the junction search has found a junction for the
         // row and On Stream is ticked.
         if(columnIndex == ATJUNCTION_COLUMN)
         {
            String shapeName = (String) _shapeImportNames.get(rowIndex);
            CcpShapeImport shapeImport = (CcpShapeImport) _shapeImportHash.get(shapeName);
            Boolean onStream = (Boolean) getValueAt(rowIndex, ONSTREAM_COLUMN);
            return(shapeImport.getJunction() != null && onStream.booleanValue());
         }
         else if(columnIndex == STREAM_STATION_COLUMN)
         {
            // Stream Station can be edited only after a stream is chosen for the row; every other
            // in-range column stays editable.
            String shapeName = (String) _shapeImportNames.get(rowIndex);
            CcpShapeImport shapeImport = (CcpShapeImport) _shapeImportHash.get(shapeName);
            Object stream = getValueAt(rowIndex, STREAM_COLUMN);
            if(stream == null)
            {
               return(false);
            }
         }
         return(true);
      }
      else
      {
         return(false);
      }
   }

   @Override
   public Class getColumnClass(int columnIndex)
   {

      // The Boolean class gives check-box rendering. Object is used for the stream because the
      // cell holds StreamElement values picked from the combo box.
      switch(columnIndex)
      {
         case ONSTREAM_COLUMN:
         case ATJUNCTION_COLUMN:
            return (Boolean.class);
         case STREAM_COLUMN:
            return (Object.class);
         case STREAM_STATION_COLUMN:
            return (Double.class);
         default:
            return (super.getColumnClass(columnIndex));
      }
   }

   @Override
   public String getColumnName(int columnIndex)
   {
      switch(columnIndex)
      {
         case STREAM_COLUMN:
            return _header[0];
         case ONSTREAM_COLUMN:
            return _header[1];
         case ATJUNCTION_COLUMN:
            return _header[2];
         case STREAM_STATION_COLUMN:
            return _header[3];
         default:
            return (super.getColumnName(columnIndex));
      }
   }

   @Override
   public int getColumnCount()
   {
      // Four columns are added after the base model's columns.
      return (super.getColumnCount() + _header.length);
   }

   @Override
   public void setValueAt(Object aValue, int rowIndex, int columnIndex)
   {
      // A null value is ignored for every column and leaves the row unchanged.
      if(aValue == null)
      {
         return;
      }
      String shapeName = (String) _shapeImportNames.get(rowIndex);
      ShapeImport shapeImport = (ShapeImport) _shapeImportHash.get(shapeName);
      switch(columnIndex)
      {
         // An empty name clears the user name, so getValueAt falls back to showing the shape name.
         case 0:
         {
            CcpShapeImport streamImport = (CcpShapeImport) shapeImport;
            if(aValue != null && aValue.toString().length() > 0)
            {
               streamImport.setUserName(aValue.toString());
            }
            else
            {
               streamImport.setUserName(null);
            }
         }
         break;
         // The import flag accepts either a Boolean or text such as "true".
         case 1:
         {
            CcpShapeImport streamImport = (CcpShapeImport) shapeImport;
            Boolean bool;
            if(aValue instanceof Boolean)
            {
               bool = (Boolean) aValue;
            }
            else
            {
               bool = Boolean.parseBoolean(aValue.toString());
            }
            shapeImport.setImportShapes(bool);
            break;
         }
         // A combo-box edit may arrive as a reach name, which is looked up through the glyph, or
         // as the element itself. Any other value type is ignored.
         case STREAM_COLUMN:
         {
            CcpShapeImport streamImport = (CcpShapeImport) shapeImport;
            StreamElement elem;
            if(aValue instanceof String)
            {
               elem = _alignGlyph.findReach((String) aValue);
            }
            else if(aValue instanceof StreamElement)
            {
               elem = (StreamElement) aValue;
            }
            else
            {
               return;
            }
            streamImport.setStream(elem);
            // Changing the stream recomputes the station from the shape point's position on the
            // new reach and refreshes the station cell.
            double station = elem.getStationByLocation(streamImport.getPoint());
            streamImport.setStation(station);
            fireTableCellUpdated(rowIndex, STREAM_STATION_COLUMN);
            break;
         }
         case ONSTREAM_COLUMN:
         {
            // The At Junction cell is refreshed because whether it can be edited depends on this
            // flag.
            CcpShapeImport streamImport = (CcpShapeImport) shapeImport;
            Boolean bool;
            if(aValue instanceof Boolean)
            {
               bool = (Boolean) aValue;
            }
            else
            {
               bool = Boolean.parseBoolean(aValue.toString());
            }
            streamImport.setOnStream(bool);
            fireTableCellUpdated(rowIndex, AbstractShapeCcpTableModel.ATJUNCTION_COLUMN);
            break;
         }
         case ATJUNCTION_COLUMN:
         {
            CcpShapeImport streamImport = (CcpShapeImport) shapeImport;
            Boolean bool;
            if(aValue instanceof Boolean)
            {
               bool = (Boolean) aValue;
            }
            else
            {
               bool = Boolean.parseBoolean(aValue.toString());
            }
            streamImport.setIsAtJunction(bool);
            break;
         }
         // The station is taken from a Double directly or parsed from any other value with
         // RMAIO.parseDouble.
         case STREAM_STATION_COLUMN:
         {
            CcpShapeImport streamImport = (CcpShapeImport) shapeImport;
            double d;
            if(aValue instanceof Double)
            {
               d = ((Double) aValue).doubleValue();
            }
            else
            {
               d = RMAIO.parseDouble(aValue);
            }
            streamImport.setStation(d);
         }
         default:
            // Columns not handled above are passed to the base model.
            super.setValueAt(aValue, rowIndex, columnIndex);
      }
   }

   @Override
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      String shapeName = (String) _shapeImportNames.get(rowIndex);
      ShapeImport shapeImport = (ShapeImport) _shapeImportHash.get(shapeName);
      switch(columnIndex)
      {
         case 0:
         {
            CcpShapeImport streamImport = (CcpShapeImport) shapeImport;
            String name = streamImport.getUserName();
            // A missing or empty user name is shown as the shape's own name.
            if(name == null || name.length() == 0)
            {
               name = shapeName;
            }
            return (name);
         }
         case 1:
            return (shapeImport.getImportShapes());
         case STREAM_COLUMN:
         {
            CcpShapeImport streamImport = (CcpShapeImport) shapeImport;
            return (streamImport.getStream());
         }
         case ONSTREAM_COLUMN:
         {
            CcpShapeImport streamImport = (CcpShapeImport) shapeImport;
            return (streamImport.isOnStream());
         }
         case ATJUNCTION_COLUMN:
         {
            CcpShapeImport streamImport = (CcpShapeImport) shapeImport;
            return (streamImport.isAtJunction());
         }
         case STREAM_STATION_COLUMN:
         {
            CcpShapeImport streamImport = (CcpShapeImport) shapeImport;
            return (streamImport.getStation());
         }
         default:
            return (super.getValueAt(rowIndex, columnIndex));
      }
   }

   /**
    * Fill the model. Once the data has been filled the junction
    * is then done in a background thread. Updates are sent back
    * to the UI
    */
   @Override
   public void fillModel()
   {
      // The base class builds the rows first; the loop below then fills in the four added columns
      // for each row.
      super.fillModel();

      // fill in other data
      int rows = getRowCount();
      // fill in the nearest stream and its station for each point
      for(int r = 0; r < rows; r++)
      {
         String shapeName = (String) _shapeImportNames.get(r);
         CcpShapeImport shapeImport = (CcpShapeImport) _shapeImportHash.get(shapeName);
         // Each row is attached to the nearest reach and ticked as on-stream, with its station
         // measured from the point's position on that reach.
         StreamElement stream = _alignGlyph.findNearestReach(shapeImport.getPoint());
         if(stream != null)
         {
            setValueAt(stream, r, STREAM_COLUMN);
            double station = stream.getStationByLocation(shapeImport.getPoint());
            setValueAt(station, r, STREAM_STATION_COLUMN);
            setValueAt(Boolean.TRUE, r, ONSTREAM_COLUMN);
         }
         else
         {
            setValueAt(null, r, STREAM_COLUMN);
         }
      }

      // do the junction adjustment in a background thread.
      // Updates are posted back to the UI
      StreamAlignmentIfc alignment = (StreamAlignmentIfc) _alignGlyph.getMap();

      // The junction search runs only when the glyph's map is present; otherwise rows keep their
      // stream data with no junction.
      if(alignment != null)
      {
         // final copy of the alignment for the swing worker
         final StreamAlignmentIfc fAlignment = alignment;

         SwingWorker worker = new SwingWorker()
         {
            @Override
            public Void doInBackground()
            {
               // Runs off the event thread and walks every row, looking for a junction near each
               // point along the row's current reach.
               int rowCnt = getRowCount();
               for(int r = 0; r < rowCnt; r++)
               {
                  String shapeName = (String) _shapeImportNames.get(r);
                  ShapeImport shapeImport = (ShapeImport) _shapeImportHash.get(shapeName);
                  if(shapeImport instanceof CcpShapeImport)
                  {
                     CcpShapeImport ccpShape = (CcpShapeImport) shapeImport;
                     WorldPt point = ccpShape.getPoint();
                     StreamJunction junction = findNearestJunction(point, r, fAlignment);
                     if(junction != null)
                     {
                        // check to see if we need to change the stream
                        Object stationVal = getValueAt(r, STREAM_STATION_COLUMN);
                        // Example: a point at station 0.4 near a junction with exactly one
                        // outflowing reach B is moved to B. Setting B through setValueAt also
                        // recomputes the station on B.
                        if(RMAIO.parseDouble(stationVal) < 1.)
                        {
                           // The CCP is near or on a junction. The station is < 1 therefore
                           // if there is only one outflow we should adjust the attached stream
                           // to be the outflow.
                           Object streamVal = getValueAt(r, STREAM_COLUMN);
                           if(streamVal instanceof StreamElement)
                           {
                              StreamElement elem = (StreamElement) streamVal;
                              Vector v = new Vector();
                              junction.getOutflowingStreams(v);
                              if(v.size() == 1)
                              {
                                 elem = (StreamElement) v.get(0);
                                 // Final copies are needed because the loop variable r cannot be
                                 // captured by the runnable.
                                 final StreamElement outflow = elem;
                                 final int row = r;
                                 EventQueue.invokeLater(new Runnable()
                                 {
                                    @Override
                                    public void run()
                                    {
                                       setValueAt(outflow, row, STREAM_COLUMN);
                                    }
                                 });
                              }
                           }
                        }
                        // Each match is published as a one-element list, so process accepts both
                        // lists and bare JunctionEntry objects.
                        List l = new ArrayList(1);
                        l.add(new JunctionEntry(junction, r));
                        publish(l);
                     }
                  }
               }
               return null;
            }

            /*
            * Update the UI with the junctions
            */
            @Override
            public void process(List list)
            {
               // SwingWorker calls process on the event thread with the published chunks, so rows
               // are updated there.
               if(list == null || list.size() == 0)
               {
                  return;
               }
               for(int i = 0; i < list.size(); i++)
               {
                  Object object = list.get(i);
                  if(object instanceof List)
                  {
                     List ll = (List) object;
                     for(int l = 0; l < ll.size(); l++)
                     {
                        object = ll.get(l);
                        if(object instanceof JunctionEntry)
                        {
                           JunctionEntry entry = (JunctionEntry) object;
                           setAtJunction(entry);
                        }
                     }
                  }
                  else if(object instanceof JunctionEntry)
                  {
                     JunctionEntry entry = (JunctionEntry) object;
                     setAtJunction(entry);
                  }
               }
            }

            /**
             *  Update the table with the junction found
             *  so the user knows
             */
            @Override
            protected void done()
            {
               // Repaints the table once the search has finished so the junction flags show.
               super.done();
               _table.repaint();
            }
         };
         worker.execute();
      }
   }

   /**
    * Update the table data for the given junction entry
    * @param entry the JunctionEntry to use to update the table
    */
   protected void setAtJunction(JunctionEntry entry)
   {
      // Stores the junction on the row's import and ticks At Junction. importShapes later uses
      // both together with On Stream to place the point on the junction.
      String shapeName = (String) _shapeImportNames.get(entry.row);
      CcpShapeImport shapeImport = (CcpShapeImport) _shapeImportHash.get(shapeName);
      shapeImport.setJunction(entry.junc);
      setValueAt(Boolean.TRUE, entry.row, ATJUNCTION_COLUMN);
   }

   /**
    * search the stream alignment for a junction near the given point
    * @param point the world point
    * @param row the row in the table
    * @param alignment the stream alignment
    * @return the StreamJunction found or null
    */
   private StreamJunction findNearestJunction(WorldPt point, int row,
                                              StreamAlignmentIfc alignment)
   {
      WorldPt junctionPt = new WorldPt();
      StreamElement reach = (StreamElement) getValueAt(row, STREAM_COLUMN);
      // Searches around the row's current reach within a distance of 10 of the point; the result
      // is null when no junction is found.
      return alignment.findStreamJunction(reach, point, 10.);
   }

   /**
    * @return number of Computation Points Imported
    */
   public int getImportCount()
   {
      // Value left by the latest importShapes(double) call.
      return _importCnt;
   }

   /**
    * Return the human readable tool tip text
    * @param col  the column index
    * @param row  the row index
    * 
    * @return the tool tip text
    */

   @Override
   public String getToolTip(int col, int row)
   {

           // The At Junction column's tooltip shows the junction index when the flag is set. The
           // Stream Station column's tooltip shows the station and the point location as HTML.
           if (col == ATJUNCTION_COLUMN)
           {
                   if (row < 0 || row >= _shapeImportNames.size())
                   {
                           return (null);
                   }
                   String name = (String) _shapeImportNames.get(row);
                   CcpShapeImport shapeImport = (CcpShapeImport) _shapeImportHash.get(name);
                   if (shapeImport.isAtJunction())
                   {
                           return("Junction:" + shapeImport.getJunction().getIndex());
                   }
           }
           else
           {
                    if (col == STREAM_STATION_COLUMN)
                    {
                        if (row < 0 || row >= _shapeImportNames.size())
                        {
                            return (null);
                        }
                        String name = (String) _shapeImportNames.get(row);
                        CcpShapeImport shapeImport = (CcpShapeImport) _shapeImportHash.get(name);
                        return ("<html>Station:" + shapeImport.getStation() + "<br>" + "Location:" + shapeImport.getPoint());
                    }
            }

           // Every other case, including an unticked junction flag, falls back to the base
           // tooltip.
           return (super.getToolTip(col, row));
   }


   /**
    * Pairs a found junction with its table row so the worker can publish it and process can apply
    * it on the event thread.
    */
   public class JunctionEntry
   {
      StreamJunction junc;
      int row;
      public JunctionEntry(StreamJunction junction, int r)
      {
         junc = junction;
         row = r;
      }

   }
}
