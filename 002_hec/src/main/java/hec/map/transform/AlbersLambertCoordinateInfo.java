/*
 * Holds the parameters shared by the conic projections. The constructor passes units, spheroid and
 * axes to ProjectedCoordinateInfo, keeps the two standard parallels, the central meridian and the
 * origin latitude here, and sets the inherited false offsets. CoordinateInfo saves and restores
 * these four fields by field name, so renaming one changes its Param key in saved files.
 */
package hec.map.transform;

/**
 * A conic projection with two standard parallels, a central meridian and a latitude of origin.
 */
public abstract class AlbersLambertCoordinateInfo extends ProjectedCoordinateInfo {
    private static final long serialVersionUID = 1L;

    private double _latStdPar1;
    private double _latStdPar2;
    private double _longCentMer;
    private double _originLat;

    /** for reading back with CoordinateInfo.readObject */
    protected AlbersLambertCoordinateInfo() {
    }

    protected AlbersLambertCoordinateInfo(String units, String spheroid, double majorAxis, double minorAxis,
        double latStdPar1, double latStdPar2, double longCentMer, double originLat, double falseEasting,
        double falseNorthing) {
        super(units, spheroid, majorAxis, minorAxis);
        _latStdPar1 = latStdPar1;
        _latStdPar2 = latStdPar2;
        _longCentMer = longCentMer;
        _originLat = originLat;
        // The false offsets are set here because the ProjectedCoordinateInfo constructor takes
        // only the spheroid axes.
        _falseEasting = falseEasting;
        _falseNorthing = falseNorthing;
    }

    public double getLatStdPar1() {
        return _latStdPar1;
    }

    public double getLatStdPar2() {
        return _latStdPar2;
    }

    public double getLongCentMer() {
        return _longCentMer;
    }

    public double getOriginLat() {
        return _originLat;
    }
}
