package hec.res.model;

import hec.lang.ObjectReference;
import hec.map.WorldPt;
import hec.model.Node;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.TSDataSet;
import hec.model.TSLocation;
import hec.model.TSRecordProxy;
import hec.watershed.model.ComputationPoint;

import java.lang.reflect.Field;

/**
* ResNode is a node of a ResNetwork, linking upstream and downstream elements.
**/

public class ResNode extends Node implements TSLocation {
	ResNetwork _network;
	/**
	 * Transient, so only _computationPointId is serialized with the node.
	 */
	transient ComputationPoint _computationPoint;

	ObjectReference _upstreamElement = new ObjectReference();
	ObjectReference _downstreamElement = new ObjectReference();

	/**
	 * Long.MIN_VALUE means no computation point is linked; setComputationPoint(null) restores it.
	 */
	long _computationPointId = Long.MIN_VALUE;

	transient boolean _active = true;

	/**
	* Creates a ResNode without any network context.
	**/
	public ResNode() {
	}

	/**
	* Creates a ResNode in the provided network.
	*
	* @param network ResNetwork the node belongs to.
	* @param idx int The node index in the network.
	**/
	public ResNode(ResNetwork network, int idx) {
		super(network, idx);
		_network = network;
	}

	/**
	* defined to unregister objects from secondary notification receipt.
	**/
	public void finalize() throws Throwable {
		if (_stream != null)
			_stream.deleteObserver(this);
		super.finalize();
	}

	/**
	* Links this node to a ComputationPoint and copies its name, stream index and stream station.
	* A null point clears the stored computation point id.
	*/
	public void setComputationPoint(ComputationPoint cp) {
		_computationPoint = cp;
		if (cp == null) {
			_computationPointId = Long.MIN_VALUE;
			return;
		}
		_computationPointId = cp.getId();
		setName(cp.getName());
		setStreamIndex(cp.getStreamId());
		setStreamStation(cp.getStreamStation());
	}

	public String toString() {
		return _network.getNameForKeyString(getName());
	}

	public boolean isActive() {
		return _active;
	}

	public void setActive(boolean active) {
		_active = active;
	}

	public void setNetwork(ResNetwork network) {
		_network = network;
		setManager(network);
	}

	public Element getUpstreamElement() {
		// The cached object is used first; if it is absent, the stored index is looked up in the
		// network and cached. An id of Integer.MIN_VALUE means no element, and the result stays
		// null.
		Element elem = (Element) _upstreamElement.getObject();
		if (elem != null)
			return elem;
		if (_upstreamElement.id != Integer.MIN_VALUE) {
			elem = _network.getElement(_upstreamElement.id);
			_upstreamElement.setObject(elem);
		}
		return elem;
	}

	public void setUpstreamElement(Element elem) {
		// elem must not be null; both the index and the cached object are taken from it.
		_upstreamElement.id = elem.getIndex();
		_upstreamElement.setObject(elem);
	}

	public Element getDownstreamElement() {
		Element elem = (Element) _downstreamElement.getObject();
		if (elem != null)
			return elem;
		if (_downstreamElement.id != Integer.MIN_VALUE) {
			elem = _network.getElement(_downstreamElement.id);
			_downstreamElement.setObject(elem);
		}
		return elem;
	}

	public void setDownstreamElement(Element elem) {
		_downstreamElement.id = elem.getIndex();
		_downstreamElement.setObject(elem);
	}

	public void removeElement(Element e) {
		// The downstream side is tested first, so an element linked on both sides is removed from
		// downstream only.
		if (e == getDownstreamElement())
			_downstreamElement.clear();
		else if (e == getUpstreamElement()) _upstreamElement.clear();
	}

	/////////////////////////////////////
	//
	// TSLocation IMPLEMENTATIONS
	//
	/////////////////////////////////////

	/** implements TSLocation interface station setting */
	public void setStreamStation(double stat) {
		_station = stat;
		StreamElement stream = getStream();
		if (stream != null) {
			// The coordinate is recomputed only if the stream resolves; otherwise _streamCoord
			// keeps its previous value.
			_streamCoord = stream.getCoordByStation(_station);
		}
	}

	/** implements TSLocation interface stream coordinate return */
	public double getStreamCoord() {
		StreamElement stream = getStream();
		if (stream != null) {
			_streamCoord = stream.getCoordByStation(_station);
		}
		return _streamCoord;
	}

	/** implements TSLocation interface stream world coordinate return */
	public WorldPt getLocation() {
		StreamElement stream = getStream();
		if (stream != null) {
			_location = stream.getLocationByStation(_station);
		}
		return _location;
	}

	public StreamElement getStream() {
		// The reach is resolved once and then cached, and this node observes it; finalize()
		// removes that observer. If there is no alignment or the stream index is negative, the
		// reach stays null and the lookup is tried again on the next call.
		if (_stream == null) {
			StreamAlignment align = _network.getAlignment();
			if (align != null && _streamIndex >= 0) {
				_stream = align.findReach(_streamIndex);
				if (_stream != null)
					_stream.addObserver(this);
			}
		}
		return _stream;
	}

	/**
	* dispose() detaches this node from its upstream and downstream elements and clears
	* both element references.
	**/
	public void dispose() {
		// Each element is detached from this node before its reference is cleared, because the
		// getter resolves the element through that reference.
		if (getDownstreamElement() != null) {
			getDownstreamElement().removeNode(this);
			_downstreamElement.clear();
		}
		if (getUpstreamElement() != null) {
			getUpstreamElement().removeNode(this);
			_upstreamElement.clear();
		}

	}

	/**
	* isDisposed returns true if there is no upstream or downstream element, or if a stored
	* element id no longer resolves in the network.
	**/
	public boolean isDisposed() {
		if (getDownstreamElement() == null && getUpstreamElement() == null) {
			return true;
		}
		// Stored ids are checked against the network even when an object is cached, so an element
		// removed from the network marks the node disposed.
		if (_upstreamElement.id != Integer.MIN_VALUE) {
			if (_network.getElement(_upstreamElement.id) == null) {
				return true;
			}
		}
		if (_downstreamElement.id != Integer.MIN_VALUE) {
			if (_network.getElement(_downstreamElement.id) == null) {
				return true;
			}
		}
		return false;
	}

	/////////////////////////////
	//
	// TSLocation OVERRIDES
	//
	/////////////////////////////

	public TSDataSet getTSDataSet(boolean isInput) {
		if (isInput)
			return _network.getInputTSDataSet();
		return _network.getOutputTSDataSet();
	}

	public void clearTSProxyList() {
	}

	/**
	* Returns a proxy for this node's output record of the given parameter type, or null if the
	* output data set holds no such record.
	*/
	public TSRecordProxy getTSRecordProxy(String type) {
		TSDataSet ds = getTSDataSet(false);
		if (ds == null || ds.getTSRecord(getName(), type) == null)
			return null;
		TSRecordProxy proxy = new TSRecordProxy(this);
		proxy.setName(getName());
		proxy.setParamName(type);
		return proxy;
	}

	/** Returns the values of this node's output record of parameter param, or null. */
	public double[] getTSArray(String param) {
		TSRecordProxy proxy = getTSRecordProxy(param);
		return proxy == null ? null : proxy.getTSArray();
	}

	public Object getFieldObject(Field fld) {
		try {
			return fld.get(this);
		} catch (IllegalAccessException e) {
			// fall back to the superclass
		}
		return super.getFieldObject(fld);
	}

	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			fld.set(this, fobj);
			return true;
		} catch (IllegalAccessException e) {
			// fall back to the superclass
		} catch (IllegalArgumentException e) {
			// fall back to the superclass
		}
		return super.setFieldObject(fld, fobj);
	}

}
