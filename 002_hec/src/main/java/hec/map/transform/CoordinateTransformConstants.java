package hec.map.transform;

/**
 * The names of the coordinate systems, length units and spheroids the coordinate panels offer.
 */
public interface CoordinateTransformConstants {
    String[] SYSTEMS = { "X-Y", "Geographic", "Universal Transverse Mercator", "State Plane Coordinates",
        "Albers Equal-Area Conic", "Albers Equal-Area Conic (SHG)", "Lambert Conformal Conic", "Transverse Mercator",
        "Polar Stereographic (HRAP)" };

    /** entries 0, 3 and 4 are the angle units of geographic coordinates, the others lengths */
    String[] UNITS = { "Decimal Degrees", "U.S. Feet", "Meters", "Degrees Minutes Seconds", "Radians",
        "International Feet" };

    /** the spheroids CoordinateTransform knows, then one whose axes are given */
    String[] SPHERIODS = { "Clarke 1866(NAD27)", "GRS 1980(NAD83)", "WGS 84", "International 1924",
        "Sphere of Radius 6371200 Meters", "User Defined" };
}
