package hec.dataui.tx;

import java.awt.Component;

/**
 * Implementations report the transform processor's state as a VTServerState.
 */
public interface IRunTransformAction {
    public enum VTServerState {Runnable, Running, NoServerFound};
    
    // Start running the transform
    public VTServerState runTransform(Component parent);

    // Get an enum representation of the transform processor
    public VTServerState getServerState();
    
}
