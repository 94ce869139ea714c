package hec.watershed.model;

import java.util.List;

/**
 * An object that contains computation point layers.
 */
public interface ComputationPointLayerContainer {

	/**
	 * Get all the computation point layers that contain the passed in computation point
	 * @param ccp
	 */
	public List<ComputationPointLayer> getLayersForComputationPoint(ComputationPoint ccp);
	
	/**
	 * Get all the computation point layers.
	 * @param includeDefault - true to include the default layer (ie the master set of ccps)
	 */
	public List<ComputationPointLayer> getCompPointLayers(boolean includeDefault);
	
	/**
	 * Get the default layer.   The default is the master ccp list.
	 */
	public ComputationPointLayer getDefaultLayer();
}
