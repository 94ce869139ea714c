/*
 * Pairs the label that toString returns, which a combo box displays, with a separate data value
 * that getDataValue returns.
 */
package hec.gageInterp;

public class ComboBoxItem
{

    private String _displayValue;
    private String _dataValue;
    
    public ComboBoxItem(String display, String data)
    {
        super();
        _displayValue = display;
        _dataValue = data;
    }
    
    public String getDataValue()
    {
        return _dataValue;
    }
    
    public String toString()
    {
        return _displayValue;
    }
    
}
