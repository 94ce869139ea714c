package hec.map.transform;

/**
 * A State Plane Coordinate System zone, by its zone number.
 */
public class StatePlaneCoordinateInfo extends ProjectedCoordinateInfo {
    private static final long serialVersionUID = 1L;

    private int _zone;

    /** for reading back with CoordinateInfo.readObject */
    private StatePlaneCoordinateInfo() {
    }

    public StatePlaneCoordinateInfo(String units, String spheroid, int zone) {
        super(units, spheroid, 0.0, 0.0);
        _zone = zone;
    }

    @Override
    public String getType() {
        return "State Plane Coordinates";
    }

    public int getStatePlaneZone() {
        return _zone;
    }
}
