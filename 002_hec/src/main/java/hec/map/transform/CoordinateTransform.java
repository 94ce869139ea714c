package hec.map.transform;

/**
 * The spheroids a coordinate system may name, as the coordinate transform panel asks for them.
 */
public final class CoordinateTransform implements CoordinateTransformConstants {
    private CoordinateTransform() {
    }

    /**
     * @return the id (index in SPHERIODS) of the spheroid named, or -1 for "User Defined" (whose
     *         axes are entered) and unknown names
     */
    public static long getSpheroid(String name) {
        for (int i = 0; i < SPHERIODS.length - 1; i++)
            if (SPHERIODS[i].equals(name))
                return i;
        return -1;
    }
}
