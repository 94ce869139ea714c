/*
 * An empty class with no fields or methods.
 */
package hec.efm.model;

public class FlowRelationshipPair {
}
