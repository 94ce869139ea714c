/*
 * Identifies a stretch of a stream by name, integer id and a station range, plus optional start
 * and end elevations. Unset numeric fields keep sentinel values (Integer.MIN_VALUE or negative
 * infinity), and isValid checks against those sentinels. getFieldObject and setFieldObject read
 * and write fields by reflection for the AsciiSerializable interface, while the name and id
 * accessors serve the StreamReferenceHolder interface.
 */
package hec.watershed.model;

import hec.io.AsciiSerializable;
import hec.model.StreamReferenceHolder;

import java.lang.reflect.Field;

public class StreamSegmentIdentifier implements AsciiSerializable, StreamReferenceHolder
{
    static final long serialVersionUID = -3391002080439948525L;

    public String streamName;
    public int streamId = Integer.MIN_VALUE;
    public double startStation = Double.NEGATIVE_INFINITY;
    public double endStation = Double.NEGATIVE_INFINITY;
    private double startElevation = Double.NEGATIVE_INFINITY;
    private double endElevation = Double.NEGATIVE_INFINITY;
    public StreamSegmentIdentifier()
    {
    }
    public StreamSegmentIdentifier(String sName, int id, double sStation, double eStation)
    {
        streamId = id;
        streamName = sName;
        // Stations given in descending order are swapped so that startStation <= endStation; for
        // example, (s, 1, 5.0, 2.0) stores start 2.0 and end 5.0.
        if (sStation > eStation)
        {
            startStation = eStation;
            endStation = sStation;
        }
        else
        {
            startStation = sStation;
            endStation = eStation;
        }
    }
    
    /**
    * Test if all of its fields are valid
    * @return true if valid, otherise false
    */
    public boolean isValid()
    {
        // Only the id and the stations are checked, so a segment with a null name or unset
        // elevations still counts as valid.
        return (streamId != Integer.MIN_VALUE &&
                startStation != Double.NEGATIVE_INFINITY &&
                endStation != Double.NEGATIVE_INFINITY);
    }

    public Object getFieldObject(Field fld)
    {
        try
        {
            return fld.get(this);
        }
        catch (IllegalAccessException e)
        {
        }
        // An inaccessible field yields null, just like a field whose value is null.
        return null;
    }

    public boolean setFieldObject(Field fld, Object fobj)
    {
        try
        {
            fld.set(this, fobj);
            return true;
        }
        catch (IllegalAccessException e)
        {
        }
        catch (IllegalArgumentException e)
        {
        }
        // Reached when the field is inaccessible or fobj's type does not fit the field.
        return false;
    }

    public int getStreamIndex()
    {
        return streamId;
    }

    public String getStreamName()
    {
        return streamName;
    }

    public void setStreamIndex(int idx)
    {
        streamId = idx;
    }

    public void setStreamName(String name)
    {
        streamName = name;
    }

    public double getEndElevation()
    {
        return endElevation;
    }

    public void setEndElevation(double endElevation)
    {
        this.endElevation = endElevation;
    }

    public double getStartElevation()
    {
        return startElevation;
    }

    public void setStartElevation(double startElevation)
    {
        this.startElevation = startElevation;
    }
}
