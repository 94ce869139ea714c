/*
 * Pairs an enabled flag with a list of Selection entries given at construction; the list reference
 * is kept and returned as is.
 */
package hec.efm.model.hdfimport;

import java.util.List;

public class LimitArrays {
    boolean enabled = false;
    List <Selection> selections;

    public LimitArrays( boolean enabled, List<Selection> selections) {
        this.enabled = enabled;
        this.selections = selections;
    }

    public boolean isEnabled() {
        return enabled;
    }
    
    public List<Selection> getSelections(){
        return selections;
    }
}
