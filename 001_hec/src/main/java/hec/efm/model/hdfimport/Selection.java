/*
 * Wraps a single int value set by the constructor.
 */
package hec.efm.model.hdfimport;

public class Selection {
    int value;

    public Selection(int value) {
        this.value=value;
    }
    
    public int getValue() {return value;}

}
