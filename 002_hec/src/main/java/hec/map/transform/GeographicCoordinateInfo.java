/*
 * Geographic coordinates: only the units are kept and the spheroid stays null. It has no
 * parameters, so no Param lines are written.
 */
package hec.map.transform;

/**
 * Longitude and latitude.
 */
public class GeographicCoordinateInfo extends CoordinateInfo {
    private static final long serialVersionUID = 1L;

    /** for reading back with CoordinateInfo.readObject */
    private GeographicCoordinateInfo() {
    }

    public GeographicCoordinateInfo(String units) {
        _units = units;
    }

    @Override
    public String getType() {
        return "Geographic";
    }
}
