package hec.watershed.model;

import hec.map.WorldPt;
import hec.map.WorldRegion;

/**
* The interface implemented by study regions: objects
* with a region, a reference point, a name and a
* label position.
*/
public interface StudyRegion
{
    /**
     * StudyIfc.findRegion returns objects of this type.
     */
    WorldRegion getRegion();
    WorldPt getReferencePt();
    String getName();
    int getLabelPosition();
}
