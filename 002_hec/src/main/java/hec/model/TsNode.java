package hec.model;

/**
 * TsNode.
 */
public class TsNode {
}
