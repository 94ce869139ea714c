package hec.watershed.importer.ccp;

import hec.map.WorldPt;
import hec.map.aishape.ShapeImport;
import hec.map.importer.ImportPoint;
import hec.model.StreamElement;
import hec.model.StreamJunction;

import java.util.List;

/**
 * <p>Description: This class maintains all significant information
 * used during the process of importing Computation Points from Shape Files.</p>
 */


public class CcpShapeImport extends ShapeImport {
   /**
    * Holds the import state for one point. The user name, stream, flags and station are edited
    * through the table model.
    */
   private String _userName;
   private WorldPt _point;
   private StreamElement _streamElement;
   private boolean _onStream;
   private String _existsError;
   private boolean _atJunction;
   private StreamJunction _junction;
   private double _station;

   /**
    * Create a shape import for a Computation Point
    * @param shapeName the name to use
    */
   public CcpShapeImport(String shapeName)
   {
      super(shapeName);
      String type = "Computation Point";
      setType(type);
      // The same message text is both added and removed, so removeExistsError drops exactly the
      // error that addExistsError added.
      _existsError = "Computation Point already exists";
   }


   @Override
   public void removeExistsError()
   {
      removeError(_existsError);
   }

   @Override
   public void addExistsError()
   {
      addError(_existsError);
   }

   @Override
   public int getShapeGraphicType()
   {
      return (0);
   }

   /**
    * Called by importer controller to validate this shape file shape for import. The
    * following must be satisfied:
    * <br>  - must have at least one shape
    */
   @Override
   public boolean validate()
   {
      clearErrors();
      // At least one shape is required. Only the first shape's point is used, and that shape must
      // be an ImportPoint.
      if(getShapeCount() < 1)
      {
         String msg = "No Shape Objects for Computation Point "+getName();
         addError(msg);
         return(false);
      }
      List shapes = getShapes();
      ImportPoint aiPoint = (ImportPoint)shapes.get(0);
      // getPoint returns null until validate succeeds.
      _point = aiPoint.getWorldPt();
      return(true);
   }

   public WorldPt getPoint()
   {
      return(_point);
   }
   public void setUserName(String name)
   {
      _userName = name;
   }

   public String getUserName()
   {
      return(_userName);
   }

   @Override
   public String toString()
   {
      // A user-entered name takes precedence over the shape name.
      if(_userName != null)
         return(_userName);
      return(getName());
   }

   public StreamElement getStream()
   {
      return(_streamElement);
   }

   public void setOnStream(boolean onStream)
   {
      _onStream = onStream;
   }

   public boolean isOnStream()
   {
      return(_onStream);
   }
   public void setStream(StreamElement elem)
   {
      _streamElement = elem;
   }

   public void setIsAtJunction(boolean atJunction)
   {
      _atJunction = atJunction;
   }

   public boolean isAtJunction()
   {
      return(_atJunction);
   }

   public void setJunction(StreamJunction junction){ _junction = junction; }

   public StreamJunction getJunction() {  return(_junction); }

   public void setStation(double station) { _station = station; }

   public double getStation()  { return(_station); }


}
