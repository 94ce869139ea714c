package hec.map.transform;

/**
 * A map projection on a spheroid: the spheroid's semi-major and semi-minor axes (0 where the
 * spheroid is one CoordinateTransform knows by name), and the false easting and northing added
 * to the projected coordinates. Angles are in packed degrees-minutes-seconds (DDDMMMSSS.SS,
 * negative south and west), as the coordinate panels give them.
 */
public abstract class ProjectedCoordinateInfo extends CoordinateInfo {
    private static final long serialVersionUID = 1L;

    /** for reading back */
    protected ProjectedCoordinateInfo() {
    }

    protected double _majorAxis;
    protected double _minorAxis;
    protected double _falseEasting;
    protected double _falseNorthing;

    protected ProjectedCoordinateInfo(String units, String spheroid, double majorAxis, double minorAxis) {
        set(units, spheroid);
        _majorAxis = majorAxis;
        _minorAxis = minorAxis;
    }

    public double getMajorAxis() {
        return _majorAxis;
    }

    public double getMinorAxis() {
        return _minorAxis;
    }

    public double getFalseEasting() {
        return _falseEasting;
    }

    public double getFalseNorthing() {
        return _falseNorthing;
    }
}
