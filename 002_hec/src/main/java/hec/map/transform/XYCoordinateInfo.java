package hec.map.transform;

/**
 * A plain X-Y (cartesian) coordinate system with no projection.
 */
public class XYCoordinateInfo extends CoordinateInfo {
    private static final long serialVersionUID = 1L;

    private double _unitMultiplier = 1.0;

    public XYCoordinateInfo() {
        super();
    }

    /**
     * @param units          the length units
     * @param unitMultiplier what a coordinate is multiplied by to give the units
     */
    public XYCoordinateInfo(String units, double unitMultiplier) {
        _units = units;
        _unitMultiplier = unitMultiplier;
    }

    public double getUnitMultiplier() {
        return _unitMultiplier;
    }

    @Override
    public String getType() {
        return "X-Y";
    }
}
