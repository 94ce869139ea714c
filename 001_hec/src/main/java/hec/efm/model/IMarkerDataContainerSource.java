/*
 * An interface that declares no methods.
 */
package hec.efm.model;

public interface IMarkerDataContainerSource {
}
