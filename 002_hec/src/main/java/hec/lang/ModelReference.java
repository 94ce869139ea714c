package hec.lang;

import java.io.Serializable;

/**
 * Refers to a model alternative: the workspace (model program) it is in, its manager class,
 * the id conditions know it by and the index of the manager to open (newId, the same as id
 * unless the alternative was copied to another manager).
 */
public class ModelReference implements Serializable
{
	public int id;
	public int newId;
	public String className;
	public String wkspName;

	public ModelReference(int id, String className, String wkspName)
	{
		this(id, id, className, wkspName);
	}

	public ModelReference(int id, int newId, String className, String wkspName)
	{
		this.id = id;
		this.newId = newId;
		this.className = className;
		this.wkspName = wkspName;
	}

	@Override
	public String toString()
	{
		return wkspName + ":" + className + ":" + id + (newId == id ? "" : "->" + newId);
	}
}
