package hec.model;

/**
 * One program's alternative in a simulation: the program, the alternative's name
 * and its manager index (-1 when the program has no alternative).
 */
public class AltItem implements java.io.Serializable, Cloneable {
    private String _program;
    private String _altName;
    private int _altIndex = -1;

    public AltItem() {
    }

    public AltItem(String program, String altName, int altIndex) {
        _program = program;
        _altName = altName;
        _altIndex = altIndex;
    }

    public String getProgram() {
        return _program;
    }

    public String getAltName() {
        return _altName;
    }

    public int getAltIndex() {
        return _altIndex;
    }

    public void setAltIndex(int altIndex) {
        _altIndex = altIndex;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public String toString() {
        return _program + ":" + _altName;
    }
}
