package hec.watershed.map.impactArea;

import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapePolygon;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.map.aishape.SelfIntersectingPolygonException;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.DataList;
import hec.model.DataObject;
import hec.model.StreamElement;
import hec.watershed.model.ImpactArea;

import java.awt.Color;
import java.awt.Component;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import rma.util.RMAIO;

public class ImpactAreaToShapefile
{
  /**
   * DBF Field Name for Impact Areas
   */
  public static final String IMPACT_AREA_ID_FIELD = "ID_IMPAREA";
  /**
   * Length of DBF Impact Area Field Name
   */
  public static final int IMPACT_AREA_ID_FIELD_LENGTH = 32;

  /**
   * DBF Field Name for Description
   */
  public static final String DESC_FIELD = "DESC";


  /**
   * DBF Field Name for Stream Names
   */
  public static final String STREAM_NAME_FIELD = "ID_STREAM";
  /**
   * Length of DBF Stream Name Field
   */
  public static final int STREAM_NAME_FIELD_LENGTH = 32;

  /**
   * DBF Field Name for Beginning Stream Station
   */
  public static final String BEGINNING_STREAM_STATION_FIELD = "BEG_STAT";

  /**
   * DBF Field Name for Ending Stream Station
   */
  public static final String ENDING_STREAM_STATION_FIELD = "END_STAT";

  /**
   * DBF Field Name for Index Stream Station
   */
  public static final String INDEX_STREAM_STATION_FIELD = "IDX_STAT";

   /**
   * DBF Field Name for Color Field
   */
  public static final String COLOR_FIELD = "COLOR";
  /**
   * Length of DBF Color Field
   */
  public static final int COLOR_FIELD_LENGTH = 32;


  /**
   * DBF Field Name for Stream Bank
   */
  public static final String STREAM_BANK_FIELD = "STRM_BNK";
  /**
   * Length of DBF Stream Bank Field
   */
  public static final int STREAM_BANK_FIELD_LENGTH = 32;


  /**
   * Widths of Stations in the DBF
   */
  public static final int STATION_FIELD_LENGTH = 10;
  /**
   * The width includes the point, so 2 decimals in 10 characters fits, for example, 1234567.89.
   */
  public static final int STATION_FIELD_DECIMALS = 2;


  /**
   * Display names for the attributes; _attrFieldMap pairs each one with its DBF field name.
   */
  public static final String STREAM_NAME = "Stream Name";
  public static final String BEGINNING_STREAM_STATION = "Beginning stream station";
  public static final String ENDING_STREAM_STATION = "Ending stream station";
  public static final String INDEX_STREAM_STATION = "Index stream station";
  public static final String DESCRIPTION = "Description";
  public static final String COLOR = "Color";
  public static final String STREAM_BANK = "Stream bank";

  /**
   * Filled once in the static block below and handed out only as a read-only view.
   */
  private static final HashMap _attrFieldMap = new HashMap();
  static {
    _attrFieldMap.put(STREAM_NAME,STREAM_NAME_FIELD);
    _attrFieldMap.put(BEGINNING_STREAM_STATION,BEGINNING_STREAM_STATION_FIELD);
    _attrFieldMap.put(ENDING_STREAM_STATION,ENDING_STREAM_STATION_FIELD);
    _attrFieldMap.put(INDEX_STREAM_STATION,INDEX_STREAM_STATION_FIELD);
    _attrFieldMap.put(DESCRIPTION,DESC_FIELD);
    _attrFieldMap.put(COLOR,COLOR_FIELD);
    _attrFieldMap.put(STREAM_BANK,STREAM_BANK_FIELD);
  }

  /**
   * Accessor for Attribute to Field Map
   * @return an unmodifiable view of the attribute to field map
   */
  public static Map getDefaultAttrToFieldMap() {
    // Callers cannot modify the map through this view.
    return Collections.unmodifiableMap(_attrFieldMap);
  }

  /**
   * Exports the Impact Area DataList to a Shapefile using the given shapefileId
   * and streamAlignment.
   *
   * @param parent Parent component for error messages
   * @param impactAreas The impact areas to export
   * @param streamAlignment Stream Alignment from the RiverNetwork
   * @param shapefileId Identifier describing where the shapefile is going to be written
   * @return false if an impact area could not be exported
   */
  public static boolean exportToShapefile(Component parent, DataList impactAreas,
                                       StreamAlignmentIfc streamAlignment, Identifier shapefileId) {
    // create a new AiShapeMap
    AiShapeMap map = new AiShapeMap(new MapIdentifier(shapefileId));

    DataObject[] ias = impactAreas.getObjects();

    // Sized to hold one polygon and one attribute record per impact area.
    Vector shapes = new Vector(ias.length);
    Vector attributes = new Vector(ias.length);

    // field types: 'C' = character, 'M' = memo, 'F' = float
    AiShapeFieldDescriptor impactAreaIdDesc =
      new AiShapeFieldDescriptor(IMPACT_AREA_ID_FIELD, 'C',IMPACT_AREA_ID_FIELD_LENGTH,0);
    AiShapeFieldDescriptor descDesc =
      new AiShapeFieldDescriptor(DESC_FIELD, 'M', 0, 0);
    AiShapeFieldDescriptor colorDesc =
      new AiShapeFieldDescriptor(COLOR_FIELD, 'C', COLOR_FIELD_LENGTH, 0);
    AiShapeFieldDescriptor streamDesc =
      new AiShapeFieldDescriptor(STREAM_NAME_FIELD, 'C',STREAM_NAME_FIELD_LENGTH,0);
    AiShapeFieldDescriptor begStationDesc =
      new AiShapeFieldDescriptor(BEGINNING_STREAM_STATION_FIELD, 'F',STATION_FIELD_LENGTH,STATION_FIELD_DECIMALS);
    AiShapeFieldDescriptor endStationDesc =
      new AiShapeFieldDescriptor(ENDING_STREAM_STATION_FIELD,'F',STATION_FIELD_LENGTH, STATION_FIELD_DECIMALS);
    AiShapeFieldDescriptor idxStationDesc =
      new AiShapeFieldDescriptor(INDEX_STREAM_STATION_FIELD,'F',STATION_FIELD_LENGTH, STATION_FIELD_DECIMALS);
    AiShapeFieldDescriptor streamBankDesc =
      new AiShapeFieldDescriptor(STREAM_BANK_FIELD, 'C',STREAM_BANK_FIELD_LENGTH,0);


    // The order here must match the indexes 0 to 7 of the fields array filled below.
    Vector fieldDescriptors = new Vector();
    fieldDescriptors.add(impactAreaIdDesc);
    fieldDescriptors.add(descDesc);
    fieldDescriptors.add(colorDesc);
    fieldDescriptors.add(streamDesc);
    fieldDescriptors.add(begStationDesc);
    fieldDescriptors.add(endStationDesc);
    fieldDescriptors.add(idxStationDesc);
    fieldDescriptors.add(streamBankDesc);



    // Every object in impactAreas must be an ImpactArea, or the cast throws.
    for (int i = 0; i < ias.length; i++) {
      ImpactArea ia = (ImpactArea)ias[i];

      // create a new list of fields
      Field[] fields = new Field[fieldDescriptors.size()];

      // Record numbers are 1-based: the first impact area is record 1, and that number is shared
      // by its fields, its attribute and its polygon.
      fields[0] = new Field(ia.getName(), impactAreaIdDesc, (i+1));
      fields[1] = new Field(ia.getDescription(), descDesc, (i+1));

      // convert color to a string
      Color c = ia.getColor();
      String s = RMAIO.color2String(c);
      fields[2] = new Field(s, colorDesc, (i+1));





      // Find the stream from its id and then get the name
      int streamId = ia.getStreamId();
      // A stream id with no matching reach is written as an empty stream name instead of failing.
      StreamElement reach = streamAlignment.getReach(streamId);
      String streamName = "";
      if (reach != null) {
          streamName = reach.getName();
      }

      fields[3] = new Field(streamName, streamDesc, (i+1));

      // convert stations to doubles to prevent conversion intricacies
      Double begStation = new Double(ia.getBeginStation());
      // Double.toString switches to exponent form at 10,000,000 and above (1.0E7) and below 0.001.
      fields[4] = new Field(begStation.toString(), begStationDesc, (i+1));

      Double endStation = new Double(ia.getEndStation());
      fields[5] = new Field(endStation.toString(), endStationDesc, (i+1));

      Double indexStation = new Double(ia.getIndexStation());
      fields[6] = new Field(indexStation.toString(), idxStationDesc, (i+1));

      // Convert the bank constant to a string
      s = ImpactArea.getBankConstant(ia.getBank());
      fields[7] = new Field(s, streamBankDesc, (i+1));

      // Create an Attribute for the fields
      Attribute attr = new Attribute((i+1), fields);
      attributes.add(attr);

      Vector worldRegions = new Vector();
      // Each impact area is exported as one polygon built from its single region.
      worldRegions.add(ia.getRegion());


      // create a new polygon for the current region
      try
      {
        // The polygon number matches the attribute record number, so shape i+1 links to attribute
        // i+1.
        AiShapePolygon poly = new AiShapePolygon((i+1), worldRegions);

        poly.setAttribute(attr);

        shapes.add(poly);
      }
      catch (SelfIntersectingPolygonException se)
      {
        // Error
        StringBuffer sb = new StringBuffer("Error exporting impact area: ");
        sb.append(ia.getName());
        sb.append(".\n");
        sb.append("Error is: ");
        sb.append(se.getMessage());

        RMAIO.postError(parent,sb.toString());
        // Stops at the first self-intersecting area before writeData runs, so a failed export
        // writes no shapes at all.
        return false;
      }
    }

    // write the polys to the shapefile (5 = polygon shape type)
    map.writeData(5, fieldDescriptors, shapes, attributes);

  return true;
  }
}
