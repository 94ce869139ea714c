package hec.csinterface;

/**
 * ComputableRmiWorkspace.
 */
public interface ComputableRmiWorkspace extends RmiWorkspace{
}
