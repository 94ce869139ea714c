package hec.model;

/**
 * IconNode.
 */
public class IconNode {
}
