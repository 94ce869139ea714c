package hec.map.streamAlignment;

/**
 * Holds the one set of stream alignment drawing properties all alignment glyphs and the
 * properties dialog share.
 */
public final class StreamAlignmentDrwPro {
	private static StreamAlignmentProps _instance;

	private StreamAlignmentDrwPro() {
	}

	/** @return the shared properties, read from the user's preferences on first use */
	public static synchronized StreamAlignmentProps getInstance() {
		if (_instance == null) {
			_instance = new StreamAlignmentProps();
			_instance.loadProperties();
		}
		return _instance;
	}

	/** @return the properties of map scale mapScale, made with default values if it has none */
	public static synchronized StreamAlignmentDPData newDPData(int mapScale) {
		StreamAlignmentDPData d = getInstance().find(mapScale);
		if (d == null) {
			d = new StreamAlignmentDPData(mapScale);
			getInstance().add(d);
		}
		return d;
	}

	/** drops the properties of map scale mapScale; the default can't be dropped */
	public static synchronized boolean deleteDPData(int mapScale) {
		return getInstance().remove(mapScale);
	}
}
