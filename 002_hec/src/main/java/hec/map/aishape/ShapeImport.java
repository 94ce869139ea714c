package hec.map.aishape;

import hec.map.importer.ImportObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The shapes of a shapefile that share one name (the value of the attribute picked for names),
 * to be imported as one model object: whether they are to be imported, and the reasons they
 * can't be. Subclasses check the shapes (validate) for the kind of object they make.
 */
public abstract class ShapeImport
{
	private final String _name;
	private String _type = "";
	private final List<ImportObject> _shapes = new ArrayList<>();
	private final List<String> _errors = new ArrayList<>();
	private boolean _importShapes = true;

	public ShapeImport(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	/** @param type the kind of object the shapes become, for messages */
	public void setType(String type)
	{
		_type = type;
	}

	public String getType()
	{
		return _type;
	}

	public void addShape(ImportObject shape)
	{
		_shapes.add(shape);
	}

	/** @return the ImportObjects of this name */
	public List getShapes()
	{
		return _shapes;
	}

	public int getShapeCount()
	{
		return _shapes.size();
	}

	/** @return whether the shapes are to be imported */
	public boolean getImportShapes()
	{
		return _importShapes;
	}

	public void setImportShapes(boolean importShapes)
	{
		_importShapes = importShapes;
	}

	/** Adds a reason the shapes can't be imported (once). */
	public void addError(String error)
	{
		if (!_errors.contains(error))
			_errors.add(error);
	}

	public void removeError(String error)
	{
		_errors.remove(error);
	}

	public void clearErrors()
	{
		_errors.clear();
	}

	public List<String> getErrors()
	{
		return _errors;
	}

	/** @return the reasons, one a line, or null when there are none */
	public String getErrorString()
	{
		return _errors.isEmpty() ? null : String.join("\n", _errors);
	}

	/** Checks the shapes; adds errors and @return false if they can't be imported. */
	public abstract boolean validate();

	/** @return the shape type the object needs (0 for any) */
	public abstract int getShapeGraphicType();

	/** Adds the error that an object of this name already exists. */
	public abstract void addExistsError();

	public abstract void removeExistsError();
}
