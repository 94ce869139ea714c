package hec.heclib.dss;

/**
 * The kinds of DSS data values, with the numbers records keep for them: period average,
 * period cumulative, instantaneous value, instantaneous cumulative, frequency, and
 * invalid (not set).
 */
public enum DssDataType {
    PER_AVER(0, "PER-AVER"),
    PER_CUM(1, "PER-CUM"),
    INST_VAL(2, "INST-VAL"),
    INST_CUM(3, "INST-CUM"),
    FREQ(4, "FREQ"),
    INVAL(5, "INVALID");

    private final int _value;
    private final String _name;

    DssDataType(int value, String name) {
        _value = value;
        _name = name;
    }

    public int value() {
        return _value;
    }

    /** The name records show, "PER-AVER" */
    @Override
    public String toString() {
        return _name;
    }
}
