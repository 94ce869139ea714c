package hec.watershed.map.impactArea;

import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.aishape.ShapeImport;
import hec.map.importer.ImportPolygon;
import hec.model.StreamElement;

import java.util.List;

/**
 *
 * <p>Title: ImpactAreaShapeImport.java</p>
 *
 * <p>Description: shape import for a single impact area</p>
 */
public class ImpactAreaShapeImport extends ShapeImport {

    /**
     * Used when the conflicting region belongs to a different polygon than the current largest
     * one.
     */
    private static final String MULTIPLE_POLYGONS_DEFINED = "Multiple polygons have identical text in the attribute " +
      "you chose to use for \"Name\".\n" +
      "These cannot be imported as impact areas. Use the Impact Area tool to draw in the \n" +
      "impact areas that cannot be imported.";

    /**
     * Used when the conflicting region belongs to the same polygon as the current largest one.
     */
    private static final String MULTIPLE_POLYGONS_PER_ATTRIBUTE = "Multiple regions are defined for the given polygon.\n" +
      "These cannot be imported as impact areas. Use the Impact Area tool to draw in the \n" +
      "impact areas that cannot be imported.";

    // holds the largest clockwise region found by validate()
    WorldRegion largestClockwiseRegion = null;

    // stream element associated with this import
    StreamElement _stream;

    public ImpactAreaShapeImport(String clsName) {
        super(clsName);
    }

    /**
     * Performs the validation.<BR>
     * <BR>
     * The shapes must define one clockwise region that contains all other
     * clockwise regions. Otherwise an error is added and false is returned.
     *
     * @return boolean
     * @see   #getErrors()
    */
    @Override
    public boolean validate() {

        // Counter-clockwise regions are skipped entirely. Each clockwise region is compared only
        // with the current largest, by bounding rectangle. For example, (0,0)-(10,10) is taken
        // first, (2,2)-(4,4) is ignored, (0,0)-(20,20) replaces the first, and a disjoint
        // (30,30)-(31,31) fails.
        List featureRegionsList = getShapes();

        // iterate through all of the features and determine the largest clockwise
        // polygon only add the largest clockwise polygon

        // reset
        largestClockwiseRegion = null;
        WorldRect largestRect = null;
        ImportPolygon largestPolygon = null;
        ImportPolygon tempPolygon;
        WorldRegion tempRegion;
        WorldRect tempRect;

        // ensure that there is only one area per attribute specified
        for (int i = 0; i < featureRegionsList.size(); i++)
        {
            tempPolygon = (ImportPolygon) featureRegionsList.get(i);
            List regs = tempPolygon.getRegions();
            for (int j = 0; j < regs.size(); j++)
            {
                // get the current region
                tempRegion = (WorldRegion) regs.get(j);

                // check to see if the current area is clockwise
                if (tempRegion.isClockwise())
                {
                    tempRect = tempRegion.getWorldRectBounds();
                    // The first clockwise region seen becomes the candidate.
                    if (largestClockwiseRegion == null)
                    {
                        largestClockwiseRegion = tempRegion;
                        largestRect = tempRect;
                        largestPolygon = tempPolygon;
                    }
                    else
                    {
                        // Only bounding rectangles are compared, so a region counts as contained
                        // when its rectangle lies inside the candidate's rectangle, even if the
                        // shapes themselves only partly overlap.
                        if (tempRect.contains(largestRect))
                        {
                            // the temp rect contains the current largest, make it the
                            // largest region
                            largestPolygon = tempPolygon;
                            largestClockwiseRegion = tempRegion;
                            largestRect = tempRect;
                        }
                        else if (largestRect.contains(tempRect))
                        {
                            // it is contained by the current largest so just ignore this
                            // region
                        }
                        else
                        {
                            // they are not the same nor does one contain the other
                            // add an error and return false
                            if (tempPolygon != largestPolygon)
                            {
                                // multiple polygons with the same attribute identifier
                                addError(MULTIPLE_POLYGONS_DEFINED);
                            }
                            else
                            {
                                // multiple polygons associated with the same attribute
                                addError(MULTIPLE_POLYGONS_PER_ATTRIBUTE);
                            }
                            // Validation stops at the first conflict, so this call adds at most
                            // one of these errors.
                            return false;
                        }
                    }
                }
            }
        }

        // Also returns true when there are no clockwise regions; largestClockwiseRegion then stays
        // null.
        return true;
    }

    @Override
    public int getShapeGraphicType()
    {
        return 0;
    }

    @Override
    public void removeExistsError()
    {
        // Uses the same text as addExistsError so that this removes the error that one adds.
        removeError("Impact area already exists.");
    }

    @Override
    public void addExistsError()
    {
        addError("Impact area already exists.");
    }

    /**
     * Gets the shape region.<BR>
     * Note that this is the one shape region that is associated with the valid
     * shape flag. If no shape is valid then this is null.
     * @return WorldRegion
     */
    public WorldRegion getRegion()
    {
      // Validates only when no region is cached. If validation passes but finds no clockwise
      // region, this still returns null.
      if(largestClockwiseRegion == null && !validate())
      {
        return null;
      }

      return largestClockwiseRegion;
    }

    /**
     * Sets the stream element associated with this import.
     */
    public void setStreamElement(StreamElement elem)
    {
        _stream = elem;
    }
    public StreamElement getStreamElement()
    {
        return _stream;
    }

}
