package hec.map.transform;

/**
 * The Polar Stereographic projection (HRAP uses it on a sphere): the longitude pointing down
 * from the pole and the latitude of true scale (negative for the south pole).
 */
public class PolarStereographicCoordinateInfo extends ProjectedCoordinateInfo {
    private static final long serialVersionUID = 1L;

    private double _longPol;
    private double _trueScale;

    /** for reading back with CoordinateInfo.readObject */
    private PolarStereographicCoordinateInfo() {
    }

    public PolarStereographicCoordinateInfo(String units, String spheroid, double majorAxis, double minorAxis,
        double longPol, double trueScale, double falseEasting, double falseNorthing) {
        super(units, spheroid, majorAxis, minorAxis);
        _longPol = longPol;
        _trueScale = trueScale;
        _falseEasting = falseEasting;
        _falseNorthing = falseNorthing;
    }

    @Override
    public String getType() {
        return "Polar Stereographic (HRAP)";
    }

    public double getLongPol() {
        return _longPol;
    }

    public double getTrueScale() {
        return _trueScale;
    }
}
