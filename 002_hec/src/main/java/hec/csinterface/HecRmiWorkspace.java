package hec.csinterface;

/**
 * HecRmiWorkspace.
 */
public interface HecRmiWorkspace extends RmiWorkspace{
}
