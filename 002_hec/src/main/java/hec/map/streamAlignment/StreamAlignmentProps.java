package hec.map.streamAlignment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The stream alignment drawing properties for each map scale, kept in the user's preferences.
 * The properties of a scale apply from that map scale (1:n) up; the default (scale below 1)
 * applies below the smallest scale set.
 */
public class StreamAlignmentProps {
	private static final String NODE = "hec/map/streamAlignment";

	private final List<StreamAlignmentDPData> _scales = new ArrayList<>();

	StreamAlignmentProps() {
		_scales.add(new StreamAlignmentDPData(0));
	}

	/** @return the properties of every scale, the default first, then by map scale */
	public List getScaleList() {
		_scales.sort(Comparator.comparingInt(StreamAlignmentDPData::getMapScale));
		return new ArrayList<>(_scales);
	}

	/** @return the properties for the map scale 1:mapScale now shown */
	public StreamAlignmentDPData getDPData(double mapScale) {
		StreamAlignmentDPData best = null;
		for (int i = 0; i < _scales.size(); i++) {
			StreamAlignmentDPData d = _scales.get(i);
			if (d.getMapScale() <= mapScale && (best == null || d.getMapScale() > best.getMapScale()))
				best = d;
		}
		return best != null ? best : _scales.get(0);
	}

	StreamAlignmentDPData find(int mapScale) {
		for (int i = 0; i < _scales.size(); i++)
			if (_scales.get(i).getMapScale() == mapScale)
				return _scales.get(i);
		return null;
	}

	void add(StreamAlignmentDPData data) {
		_scales.add(data);
	}

	boolean remove(int mapScale) {
		StreamAlignmentDPData d = find(mapScale);
		return d != null && mapScale >= 1 && _scales.remove(d);
	}

	/**
	 * Keeps the properties in the user's preferences.
	 * @param unitSystem not used: the properties are in pixels and map scales
	 */
	public boolean saveProperties(int unitSystem) {
		try {
			Preferences root = Preferences.userRoot().node(NODE);
			root.removeNode();
			root = Preferences.userRoot().node(NODE);
			for (int i = 0; i < _scales.size(); i++) {
				Preferences p = root.node("scale" + _scales.get(i).getMapScale());
				for (Map.Entry<String, String> e : _scales.get(i).toMap().entrySet())
					p.put(e.getKey(), e.getValue());
			}
			root.flush();
			return true;
		}
		catch (BackingStoreException | IllegalStateException e) {
			System.out.println("StreamAlignmentProps.saveProperties: " + e);
			return false;
		}
	}

	/** reads the properties kept by saveProperties, if there are any */
	void loadProperties() {
		try {
			if (!Preferences.userRoot().nodeExists(NODE))
				return;
			Preferences root = Preferences.userRoot().node(NODE);
			String[] children = root.childrenNames();
			for (int i = 0; i < children.length; i++) {
				Preferences p = root.node(children[i]);
				Map<String, String> m = new HashMap<>();
				String[] keys = p.keys();
				for (int k = 0; k < keys.length; k++)
					m.put(keys[k], p.get(keys[k], null));
				StreamAlignmentDPData d = new StreamAlignmentDPData(0);
				d.fromMap(m);
				StreamAlignmentDPData old = find(d.getMapScale());
				if (old != null)
					old.set(d);
				else
					add(d);
			}
		}
		catch (BackingStoreException e) {
			System.out.println("StreamAlignmentProps.loadProperties: " + e);
		}
	}
}
