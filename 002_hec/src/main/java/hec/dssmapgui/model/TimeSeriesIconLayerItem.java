/*
 * A serializable layer entry whose identity is its name alone. Both equals and hashCode use only
 * name, so two items that differ only in description, template, module state or visibility flags
 * count as equal and land in the same hash bucket. toString also returns the name, so any list or
 * combo box holding these items shows that name.
 */
package hec.dssmapgui.model;

import java.io.Serializable;

public class TimeSeriesIconLayerItem implements Serializable {
    
    /**
     * Allowed values for moduleState; the nonzero values 1, 2 and 4 are each a distinct single
     * bit.
     */
    public static final int NO_MODULE = 0;
    public static final int DATA_ACQ_MODULE = 1;
    public static final int DATA_VIS_MODULE = 2;
    public static final int MODELING_MODULE = 4;

    public String name;
    
    public String description;
    
    public String templateName;

    public int moduleState = NO_MODULE;
    
    public boolean shown = true;
    
    public boolean visibleInAllLayers = true;

    /**
     * Sets name to the empty string rather than leaving it null, so equals, hashCode and toString
     * have a name to work with.
     */
    public TimeSeriesIconLayerItem() {
        this.name = "";
    }
    
    /**
     * An empty name is rejected with the same NullPointerException as a null name.
     */
    public TimeSeriesIconLayerItem(String layername) {
        if (layername == null || layername.length() < 1) {
            throw new NullPointerException("Layer name can not be null or empty");
        }
        this.name = layername;
    }
    
    public String toString() {
        return this.name;
    }

    /**
     * Delegates to the typed overload below, which is the one the compiler picks when the
     * argument's static type is TimeSeriesIconLayerItem.
     */
    public boolean equals(Object that) {
        if (that instanceof TimeSeriesIconLayerItem) {
            return this.equals((TimeSeriesIconLayerItem) that);
        }
        return false;
    }

    public boolean equals(TimeSeriesIconLayerItem that) {
        if (that == null) {
            return false;
        } else {
            return that.name.equals(this.name);

        }
    }

    public int hashCode() {
        return this.name.hashCode();
    }

}
