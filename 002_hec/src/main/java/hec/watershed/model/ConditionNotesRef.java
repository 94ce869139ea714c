package hec.watershed.model;

import hec.io.AsciiSerializable;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Notes and a symbol flag for one impact area, stored per condition under the impact area id.
 */
public class ConditionNotesRef implements Serializable, AsciiSerializable
{
    
    private long _id;
    private boolean _displaySymbol = false;
    private String _notes = "";

    /**
     * Transient, so it is never written out and reads back as false.
     */
    public transient boolean needsRemoved = false;

    public ConditionNotesRef()
    {
    }
    
    public ConditionNotesRef(long impactAreaId, boolean displaySymbol, String notes)
    {
        // Ids must be zero or greater. Unlike setNotes, this constructor stores notes as given,
        // including null.
        if (impactAreaId < 0)
            throw new IllegalArgumentException("Impact Area id can not be less than 0");
        
        _id = impactAreaId;
        _displaySymbol = displaySymbol;
        _notes = notes;
    }
    
    public long getImpactAreaId()
    {
        return _id;
    }
    
    public String getNotes()
    {
        return _notes;
    }
    
    public void setNotes(String notes)
    {
        // Null is stored as empty notes, so getNotes never returns null after this call.
        if (notes == null)
            _notes = "";
        else
            _notes = notes;
    }

    public boolean getDisplaySymbol()
    {
        return _displaySymbol;
    }
    
    public void setDisplaySymbol(boolean displaySymbol)
    {
        _displaySymbol = displaySymbol;
    }
    

    public String toString()
    {
        return "Impact Area " + _id;
    }



    /**
     * method for instances of this class to
     * supply customized values of variables for
     * Serialization.
     * @param fld Field
     * @return Object replacement object used for Serialization
     */
    public Object getFieldObject(Field fld)
    {
        // Reflective read for ASCII serialization; returns null when access is refused.
        try
        {
            return fld.get(this);
        }
        catch (IllegalAccessException e)
        {
            return null;
        }

    }

    /**
     * set a field from an object read during
     * deserialization.
     * @param fld Field
     * @param fobj Object object read by the base class deserialization
     */
    public boolean setFieldObject(Field fld, Object fobj)
    {
        try
        {
            // Reflective write for ASCII deserialization; returns false when access is refused or
            // the type does not fit.
            fld.set(this, fobj);
            return true;
        }
        catch (IllegalAccessException e)
        {
            return false;
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
    }

}
