package hec.model;

/**
 * Block.
 */
public class Block extends LogicNode{
}
