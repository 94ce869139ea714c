/*
 * Declares what the model needs from a study that is also a map object: its condition, lists of
 * reservoirs and impact areas, spatial searches and factories for project objects. Lookups take
 * either a world point with a search radius or a segment number with a position along it. Creation
 * methods take geometry (points, regions, node lists or segment identifiers) along with the name
 * of a computation point to follow and a name for the new object. setModified lets data lists flag
 * the study as changed, as WatershedDataList does on removal.
 */
package hec.watershed.model;

import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataListContainer;
import hec.model.Node;

import java.util.List;

public interface StudyIfc extends MapObjectInterface
{
    Condition getCondition();

    Object[] getReservoirList();
    Object[] getImpactAreaList();

    StudyRegion findRegion(WorldPt pt, double radius, String col);

    ComputationPoint findCompPt(WorldPt wpt, double radius);
    ComputationPoint findCompPt(int segNum, double percentFromUS, double radius);
    ImpactArea findImpactArea(WorldPt wpt, double radius);
    Reservoir findReservoir(WorldPt wpt);
    Reservoir findReservoir(int segNum, double percentFromUS);

    OtherProject findOtherProject(WorldPt wpt, double radius, boolean inside);
    Diversion findDiversion(WorldPt wpt, double rad);

    Node createNode(WorldPt location);

    List getObjectNamesList(String className);

    Reservoir createReservoir(WorldRegion region, List<Node> segments, double level, String computationPointToFollow, String objName);

    Reservoir createReservoir(WorldRegion region, List<Node> segments, List polyList, double level,
                              String computationToFollow, String objName);

    ComputationPoint addCompPt(WorldPt wpt, boolean follow, String currentCompPt, String objName);

    /**
     * Levee extent is given as stream segment identifiers, each naming a stream and a station
     * range.
     */
    Levee addLevee(List<StreamSegmentIdentifier> segments, int number, int held, String computationPointToFollow, String objName);

    ImpactArea addImpactArea(WorldRegion region);

    Diversion createDiversion(Node name1, Node name2, List<WorldPt> list,
                              double capacity, int divType, String computationToFollow, String buildName);

    ImpactArea addImpactArea(WorldRegion ar, String params, String buildName);
    OtherProject addOtherProject(WorldPt locn, String params, String buildName);
    StoragePool addStoragePool(WorldRegion ar, String params, String buildName);
    ChannelMod addChannelMod(String str, int segment, int startReach, double pfus, double pfue,
                             String computationPointString, String buildName);

    CommonDataListContainer getCommonDataListContainer();

    StreamAlignmentIfc getAlignment();
    void setModified(boolean modified);

}
