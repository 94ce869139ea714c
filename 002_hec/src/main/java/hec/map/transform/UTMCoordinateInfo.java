package hec.map.transform;

/**
 * Universal Transverse Mercator: a zone number, 1 to 60 (negative for the southern hemisphere).
 */
public class UTMCoordinateInfo extends ProjectedCoordinateInfo {
    private static final long serialVersionUID = 1L;

    private int _zone;

    /** for reading back with CoordinateInfo.readObject */
    private UTMCoordinateInfo() {
    }

    public UTMCoordinateInfo(String units, String spheroid, int zone, double majorAxis, double minorAxis) {
        super(units, spheroid, majorAxis, minorAxis);
        _zone = zone;
        _falseEasting = 500000.0;
        _falseNorthing = zone < 0 ? 10000000.0 : 0.0;
    }

    @Override
    public String getType() {
        return "Universal Transverse Mercator";
    }

    public int getUTMZone() {
        return _zone;
    }
}
