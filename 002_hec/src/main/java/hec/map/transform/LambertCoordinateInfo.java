/*
 * Names the Lambert Conformal Conic projection. All its parameters are kept by
 * AlbersLambertCoordinateInfo, so this class only supplies the type name.
 */
package hec.map.transform;

/**
 * The Lambert Conformal Conic projection.
 */
public class LambertCoordinateInfo extends AlbersLambertCoordinateInfo {
    private static final long serialVersionUID = 1L;

    /** for reading back with CoordinateInfo.readObject */
    private LambertCoordinateInfo() {
    }

    public LambertCoordinateInfo(String units, String spheroid, double majorAxis, double minorAxis, double latStdPar1,
        double latStdPar2, double longCentMer, double originLat, double falseEasting, double falseNorthing) {
        super(units, spheroid, majorAxis, minorAxis, latStdPar1, latStdPar2, longCentMer, originLat, falseEasting,
            falseNorthing);
    }

    @Override
    public String getType() {
        // This is the same string as entry 6 of SYSTEMS in CoordinateTransformConstants.
        return "Lambert Conformal Conic";
    }
}
