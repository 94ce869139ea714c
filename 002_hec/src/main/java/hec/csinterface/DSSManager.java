package hec.csinterface;

/**
 * DSSManager.
 */
public interface DSSManager extends BaseDSSManager{
}
