package hec.model;

import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentIfc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Observer;
import java.util.Vector;

/**
 * The stream alignment of a workspace (its "stream.align" manager): the reaches of the river
 * system and the junctions joining them, kept in an ASCII file. Models laid on the streams
 * (a reservoir network, a study) register with it; those that are Observers are told when
 * reaches go or are disconnected.
 */
public class StreamAlignment extends Manager implements StreamAlignmentIfc
{
	private static final long serialVersionUID = 1L;

	/** the reaches, StreamElement objects */
	protected Vector _elementVector = new Vector();
	/** the junctions, StreamJunction objects */
	protected Vector _junctionVector = new Vector();
	private transient Vector _observers;

	public void init()
	{
		_elementVector = new Vector();
		_junctionVector = new Vector();
	}

	public Vector getElementVector()
	{
		return _elementVector;
	}

	public Vector getJunctionVector()
	{
		return _junctionVector;
	}

	/** modified too when a reach was changed on its own (the stream editor marks only the reach) */
	public boolean isModified()
	{
		for (int i = 0; _elementVector != null && i < _elementVector.size(); i++)
			if (((StreamElement) _elementVector.elementAt(i)).isModified())
				return true;
		return super.isModified();
	}

	public void setModified(boolean flag)
	{
		super.setModified(flag);
		for (int i = 0; !flag && _elementVector != null && i < _elementVector.size(); i++)
			((StreamElement) _elementVector.elementAt(i)).setModified(false);
	}

	/** registers o to be told of changes; those that are Observers get update(null, arg) */
	public void addObserver(Object o)
	{
		if (_observers == null)
			_observers = new Vector();
		if (o != null && !_observers.contains(o))
			_observers.addElement(o);
	}

	public void deleteObserver(Object o)
	{
		if (_observers != null)
			_observers.removeElement(o);
	}

	/** tells the observers that arg (a reach, or the alignment) changed */
	protected void changed(Object arg)
	{
		setModified(true);
		Object[] obs = _observers == null ? new Object[0] : _observers.toArray();
		for (int i = 0; i < obs.length; i++)
		{
			if (obs[i] instanceof Observer)
				((Observer) obs[i]).update(null, arg);
		}
	}

	/** @return a new node for stream, with an index no node of the alignment has; not yet placed */
	public StreamNode newStreamNode(StreamElement stream)
	{
		int max = -1;
		for (int i = 0; i < _elementVector.size(); i++)
		{
			Vector nodes = ((StreamElement) _elementVector.elementAt(i)).getNodes();
			for (int j = 0; j < nodes.size(); j++)
				max = Math.max(max, ((Node) nodes.elementAt(j)).getIndex());
		}
		StreamNode node = new StreamNode(this, max + 1);
		if (stream != null)
			node.setStreamIndex(stream.getIndex());
		return node;
	}

	/**
	 * Takes the upstream (or downstream) end of the reach named name off its junction; a junction
	 * left with no reaches goes too.
	 * @return true if the end was on a junction
	 */
	public boolean removeReachFromJunction(String name, boolean upstream)
	{
		StreamElement reach = findReach(name);
		if (reach == null)
			return false;
		StreamNode node = upstream ? reach.getUpstreamNode() : reach.getDownstreamNode();
		StreamJunction junc = node == null ? null : node.getJunction();
		if (junc == null)
			return false;
		detach(reach, node, junc);
		changed(reach);
		return true;
	}

	private void detach(StreamElement reach, StreamNode node, StreamJunction junc)
	{
		junc.removeStream(reach);
		junc.getNodeVector().removeElement(node);
		node.setJunction(null);
		if (junc.getInflowingStreams().isEmpty() && junc.getOutflowingStreams().isEmpty())
			_junctionVector.removeElement(junc);
	}

	/**
	 * Deletes the reach with index idx, taking it off its junctions.
	 * @return true if there was such a reach
	 */
	public boolean deleteReach(int idx)
	{
		StreamElement reach = getReach(idx);
		if (reach == null)
			return false;
		Vector nodes = new Vector(reach.getNodes());
		for (int i = 0; i < nodes.size(); i++)
		{
			if (nodes.elementAt(i) instanceof StreamNode)
			{
				StreamNode n = (StreamNode) nodes.elementAt(i);
				if (n.getJunction() != null)
					detach(reach, n, n.getJunction());
			}
		}
		_elementVector.removeElement(reach);
		changed(reach);
		return true;
	}

	// ---------- file ----------

	public boolean readFile(Identifier id)
	{
		boolean ok;
		try (BufferedReader in = id.getFile().getBufferedReader())
		{
			init();
			ok = new HecAsciiDeserializer(in).deserializeObject(this);
			// a stream node's reach and junction are not saved with it: tie them again
			for (int i = 0; i < _elementVector.size(); i++)
			{
				StreamElement se = (StreamElement) _elementVector.elementAt(i);
				for (Object n : new Vector(se.getNodes()))
					if (n instanceof StreamNode)
						((StreamNode) n).setStream(se);
			}
			for (int i = 0; i < _junctionVector.size(); i++)
				for (Object n : ((StreamJunction) _junctionVector.elementAt(i)).getNodeVector())
					((StreamNode) n).setJunction((StreamJunction) _junctionVector.elementAt(i));
		}
		catch (IOException e)
		{
			System.out.println("StreamAlignment: can't read " + id.getPath() + " " + e);
			return false;
		}
		setModified(false);
		return ok;
	}

	public boolean writeFile(Identifier id)
	{
		// the file manager's "Modified" call back of this very write must not reload the reaches
		setReloadOk(false);
		try (BufferedWriter out = id.getFile().getBufferedWriter())
		{
			if (!new HecAsciiSerializer(out).serializeObject(this))
				return false;
		}
		catch (IOException e)
		{
			System.out.println("StreamAlignment: can't write " + id.getPath() + " " + e);
			return false;
		}
		finally
		{
			setReloadOk(true);
		}
		super.writeFile(id);
		setModified(false);
		return true;
	}

	// ---------- map object ----------

	/** the bounds of all reaches */
	public WorldRect getExtent()
	{
		WorldRect rc = new WorldRect();
		rc.setEmpty();
		for (int i = 0; i < _elementVector.size(); i++)
			rc.growToRect(((StreamElement) _elementVector.elementAt(i)).getWorldRectBounds());
		return rc;
	}

	public void setExtent(WorldRect rc)
	{
	}

	public MapIdentifier getMapIdentifier()
	{
		MapIdentifier id = new MapIdentifier(getIdentifier());
		id.setIsManager(true);
		id.setMapShown(true); // the streams are drawn as soon as a mode puts them on the map
		return id;
	}

	public void setMapIdentifier(MapIdentifier id)
	{
	}

	public void load() throws IOException
	{
		if (_identifier != null && !readFile(_identifier))
			throw new IOException("can't read " + _identifier.getPath());
	}

	public void unload()
	{
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return null;
	}
}
