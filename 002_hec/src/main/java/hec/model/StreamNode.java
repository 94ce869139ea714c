package hec.model;

import hec.lang.NamedType;

/**
 * A node of the stream alignment, placed on a reach; a node where reaches meet belongs to their
 * junction.
 */
public class StreamNode extends Node
{
	private static final long serialVersionUID = 1L;

	private transient StreamJunction _junction;

	public StreamNode()
	{
		super();
	}

	public StreamNode(NamedType mgr, int idx)
	{
		super(mgr, idx);
	}

	/** @return the junction the node is at, or null */
	public StreamJunction getJunction()
	{
		return _junction;
	}

	public void setJunction(StreamJunction junction)
	{
		_junction = junction;
	}
}
