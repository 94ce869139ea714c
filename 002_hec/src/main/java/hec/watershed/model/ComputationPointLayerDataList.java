/*
 * Loads its layers from the remote list once, notes whether any arrives flagged as default, and
 * creates a layer named Default when none does. It then answers layer queries by scanning the
 * loaded objects. Every query casts each object to ComputationPointLayer, so the list must hold
 * only layers. Because the default layer contains every point, getLayersForComputationPoint
 * includes it for any non-null point.
 */
package hec.watershed.model;

import hec.csinterface.RmiDataList;
import hec.model.DataListContainer;
import hec.model.DataObject;
import hec.model.DataObjectProxy;
import hec.model.DefaultDataList;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * A data list that contains ComputationPointLayers.   This list also has an invariant that
 * it must have a default layer
 */
public class ComputationPointLayerDataList extends DefaultDataList implements ComputationPointLayerContainer{
	private static final String DEFAULT_NAME = "Default";
	/**
	 * Set while init runs, so a nested call during loading returns true without loading twice.
	 */
	private boolean _initing;
	
	public ComputationPointLayerDataList(RmiDataList rd, DataListContainer parent, String objClass){
		super(rd,parent,objClass);
	}
	
	@Override
	public boolean init() {
		if (!_initd && !_initing) {
			_initing = true;
			try {
				Object objs[];
				try {
					objs = _rmiDataList.getObjects();
					_shown = _rmiDataList.isShown();
				} catch (RemoteException re) {
					System.out
							.println("ComputationPointLayerDataList.init(): remoteException getting my list of objects "
									+ re);
					// Returning before _initd is set lets a later call retry the load.
					return false;
				}

				boolean haveDefaultLayer = false;
				
				if (objs != null) {
					long id = 0;
					for (int ii = 0; ii < objs.length; ii++) {
						DataObject obj = null;
						// Proxies are fetched by id; a failed fetch is logged and that layer is
						// skipped.
						if (objs[ii] instanceof DataObjectProxy) {
							try {
								id = ((DataObjectProxy) objs[ii]).id;
								obj = _rmiDataList.getObject(id);
								if (((ComputationPointLayer) obj).isDefaultLayer()) {
									haveDefaultLayer = true;
								}
								addDataObject(obj);
								
							} catch (RemoteException re) {
								System.out
										.println(_objClass
												+ ".init: rmi error getting id "
												+ id);
							}
						} else {
							obj = (DataObject) objs[ii];
							if (((ComputationPointLayer) obj).isDefaultLayer()) {
								haveDefaultLayer = true;
							}

							addDataObject((DataObject) objs[ii]);
						}
					}
					// Only reached when the remote list returned an array, even an empty one.
					if (!haveDefaultLayer){
						createDefaultLayer();
					}
				}
				register();
			} finally {
				_initing = false;
			}

			_initd = true;
		}
		return true;
	}
	
	private void createDefaultLayer() {
		String name = DEFAULT_NAME;
		String desc = "Default Layer";
		System.out.println("creating default layer "+name);
		ComputationPointLayer layer = (ComputationPointLayer)newDataObject(name, desc);
		// Marking it default clears the flag on any other layer already in this list.
		layer.setIsDefaultLayer(true);
		addNewObject(layer);

	}
	/**
	 * return the computationpoint layers that contain ccp
	 */
	@Override
	public List<ComputationPointLayer> getLayersForComputationPoint(
			ComputationPoint ccp) {
		List<ComputationPointLayer> layers = new ArrayList<ComputationPointLayer>();
		if (ccp == null)
			return layers;
		DataObject[] objs = getObjects();
		for (int i = 0; i < objs.length; i++) {
			if (((ComputationPointLayer)objs[i]).contains(ccp)){
				layers.add((ComputationPointLayer)objs[i]);
			}
		}
		
		return layers;
	}

	@Override
	public List<ComputationPointLayer> getCompPointLayers(boolean includeDefault) {
		DataObject[] objs = getObjects();
		List<ComputationPointLayer> layers = new ArrayList<ComputationPointLayer>();
		ComputationPointLayer defaultLayer = null;
		for (int i = 0; i < objs.length; i++) {
			ComputationPointLayer cpl = (ComputationPointLayer)objs[i];
			if (cpl.isDefaultLayer()){
				// The default is held back and inserted at index 0 so it comes first: [A, D, B]
				// gives [D, A, B], or [A, B] without it.
				if (includeDefault)
					defaultLayer = cpl;
			}
			else
				layers.add(cpl);
		}
		if (defaultLayer != null)
			layers.add(0,defaultLayer);
		
		return layers;
	}

	@Override
	public ComputationPointLayer getDefaultLayer() {
		DataObject[] objs = getObjects();
		for (int i = 0; i < objs.length; i++) {
			ComputationPointLayer layer = (ComputationPointLayer)objs[i];
			if (layer.isDefaultLayer()){
				return layer;
			}
		}
		// Null when no layer is flagged, such as when the remote list returned no array.
		return null;
	}

}
