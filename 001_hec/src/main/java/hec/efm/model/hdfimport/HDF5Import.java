/*
 * Bundles an Input, a FlowRegimeNaming and a LimitArrays in final fields set once by the
 * constructor. The getters return those same references, so callers reach the nested import
 * settings through this object.
 */
package hec.efm.model.hdfimport;

public class HDF5Import {

    private final FlowRegimeNaming flowRegimeNaming;
    private final LimitArrays limitArrays;
    private final Input input;

    /**
     * Create the HDF5Import object
     * @param input
     * @param frNaming
     * @param limitArrays
     */
    public HDF5Import(Input input, FlowRegimeNaming frNaming, LimitArrays limitArrays) {
        this.flowRegimeNaming = frNaming;
        this.input = input;
        this.limitArrays = limitArrays;
    }

    public FlowRegimeNaming getFlowRegimeNaming() {
        return this.flowRegimeNaming;
    }

    public LimitArrays getLimitArrays() {
        return this.limitArrays;
    }

    public Input getInput() {
        return this.input;
    }

}
