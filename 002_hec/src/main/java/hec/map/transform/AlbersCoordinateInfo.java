/*
 * Names the Albers Equal-Area Conic projection. All its parameters are kept by
 * AlbersLambertCoordinateInfo, so this class only supplies the type name.
 */
package hec.map.transform;

/**
 * The Albers Equal-Area Conic projection.
 */
public class AlbersCoordinateInfo extends AlbersLambertCoordinateInfo {
    private static final long serialVersionUID = 1L;

    /** for reading back with CoordinateInfo.readObject */
    private AlbersCoordinateInfo() {
    }

    public AlbersCoordinateInfo(String units, String spheroid, double majorAxis, double minorAxis, double latStdPar1,
        double latStdPar2, double longCentMer, double originLat, double falseEasting, double falseNorthing) {
        super(units, spheroid, majorAxis, minorAxis, latStdPar1, latStdPar2, longCentMer, originLat, falseEasting,
            falseNorthing);
    }

    @Override
    public String getType() {
        // This is the same string as entry 4 of SYSTEMS in CoordinateTransformConstants.
        return "Albers Equal-Area Conic";
    }
}
