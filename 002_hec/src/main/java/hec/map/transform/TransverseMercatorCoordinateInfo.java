package hec.map.transform;

/**
 * The Transverse Mercator projection: a scale factor on the central meridian, the central
 * meridian and the latitude of origin.
 */
public class TransverseMercatorCoordinateInfo extends ProjectedCoordinateInfo {
    private static final long serialVersionUID = 1L;

    private double _factor;
    private double _longCentMer;
    private double _originLat;

    /** for reading back with CoordinateInfo.readObject */
    private TransverseMercatorCoordinateInfo() {
    }

    public TransverseMercatorCoordinateInfo(String units, String spheroid, double majorAxis, double minorAxis,
        double factor, double longCentMer, double originLat, double falseEasting, double falseNorthing) {
        super(units, spheroid, majorAxis, minorAxis);
        _factor = factor;
        _longCentMer = longCentMer;
        _originLat = originLat;
        _falseEasting = falseEasting;
        _falseNorthing = falseNorthing;
    }

    @Override
    public String getType() {
        return "Transverse Mercator";
    }

    public double getFactor() {
        return _factor;
    }

    public double getLongCentMer() {
        return _longCentMer;
    }

    public double getOriginLat() {
        return _originLat;
    }
}
