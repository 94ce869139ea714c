/*
 * Refers to a project by its numeric id and type name, with free-text notes. Each argument
 * constructor rejects a null type or source object, taking the id and type either directly or from
 * a data object or project. The two reflective methods let ASCII serialization read and write the
 * private fields, and toString gives a short label.
 */
package hec.watershed.model;

import hec.io.AsciiSerializable;
import hec.model.DataObject;

import java.io.Serializable;
import java.lang.reflect.Field;

public class ProjectRef implements Serializable, AsciiSerializable{

    static final long serialVersionUID = 5583053550794403219L;
    
    private long _id;
    private String _type;
    private String _notes;
    /**
     * Transient, so it is not serialized and is false again after deserialization.
     */
    public transient boolean needsRemoved = false;

    public ProjectRef(){}
    public ProjectRef(long id, String type, String notes){
        if(type == null){
            throw new IllegalArgumentException("Object type can not be null");
        }
        _id = id;
        _type = type;
        _notes = notes;
    }

    public ProjectRef(DataObject dobj, String type, String notes){
        if(dobj == null){
            throw new IllegalArgumentException("Data Object can not be null");
        }
        if(type == null){
            throw new IllegalArgumentException("Object type can not be null");
        }
        _id = dobj.getId();
        _type = type;
        _notes = notes;
    }

    public ProjectRef(Project proj, String notes){
        if(proj == null){
            throw new IllegalArgumentException("Project can not be null");
        }
        _id = proj.getId();
        _type = proj.getType();
        _notes = notes;
    }

    public long getProjectId(){
        return _id;
    }

    public String getProjectType(){
        return _type;
    }

    public String getNotes(){
        return _notes;
    }
    
    public void setNotes(String notes){
        _notes = notes;
    }

    public String toString(){
        // The type's last dot-separated segment and the id: type "a.b.Levee" with id 12 gives
        // "Levee 12"; a type without a dot gives index -1, so substring(0) keeps it whole.
        int idx = _type.lastIndexOf('.');
        return _type.substring(idx+1) +" "+_id;
    }

	/**
	 * Returns null when the field is not accessible, since there is no superclass to defer to.
	 */
	public Object getFieldObject(Field fld) {
		try{
		   return fld.get(this);
		}catch(IllegalAccessException iae){
		   return null;
		}
	}

	/**
	 * Reports false when the field is not accessible or the value does not fit the field's type.
	 */
	public boolean setFieldObject(Field fld, Object fobj) {
		try{
		  fld.set(this,fobj);
		  return true;
		}catch(IllegalAccessException iae){
		  return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

}
