package hec.map.streamAlignment;

/**
 * A client mode that edits a stream alignment (its reaches, nodes and junctions) on the map.
 */
public interface StreamModule {
}
