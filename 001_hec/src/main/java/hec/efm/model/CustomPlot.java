/*
 * A plot definition that adds area-plot and new-colors flags to BaseObject. It also fills in
 * missing line properties on read. When a slot is null, getLineProperties derives properties from
 * a per-plot LinkedColorLookup if new colors are on, or from ColorFactory otherwise, and then
 * stores the result in that slot.
 */
package hec.efm.model;

import hec.efm.plot.ColorFactory;
import hec.efm.plot.LinkedColorLookup;
import hec.gfx2d.G2dLineProperties;

import java.awt.Color;
import java.util.Collections;
import java.util.List;

public class CustomPlot extends BaseObject {
  boolean useNewColors = false;
  boolean isAreaPlot = false;
  /**
   * Created on first need inside getLineProperties; copyInto does not copy it.
   */
  LinkedColorLookup localLookup;
  public boolean isAreaPlot() {
    return isAreaPlot;
  }
  
  public void setIsAreaPlot(boolean isAreaPlot) {
    this.isAreaPlot = isAreaPlot;
  }
  
  public CustomPlot() {
  }
  
  public void setUseNewColors(boolean value) {
    useNewColors = value;
  }
  
  public boolean getUseNewColors() {
    return useNewColors;
  }
  
  
  /**
   * Ignores objects that are not a CustomPlot; copies the two flags, then the base state.
   */
  @Override
    public void copyInto(Object obj) {
        if(!(obj instanceof CustomPlot)){
            return;
        }
        isAreaPlot = ((CustomPlot) obj).isAreaPlot;
        useNewColors = ((CustomPlot) obj).useNewColors;
        super.copyInto((CustomPlot) obj);
    }

    @Override
    public G2dLineProperties getLineProperties(int index) {
        G2dLineProperties properties = super.getLineProperties(index);
        if(properties == null) {
            if(useNewColors){
              localLookup = localLookup == null ? new LinkedColorLookup() : localLookup;
              Color c = localLookup.lookupColor(getPathname(index));
              if(c != null){
                properties = ColorFactory.generateProperties(c, getPathname(index));
              }
            }
            if(properties == null){
              List<G2dLineProperties> propertiesList = ColorFactory.getLineProperties(Collections.singletonList(getPathname(index)), getUseNewColors());
              properties = propertiesList.isEmpty() ? null : propertiesList.get(0);
            }
            if(properties != null){
              if(useNewColors){
                localLookup.setColor(getPathname(index), properties.getLineColor());
              }
              // Stores the result without firing an event or marking the plot modified.
              setLineProperteisPrivate(index, properties);
            }
        }
        return properties;
    }
}
