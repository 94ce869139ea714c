/*
 * Drawing-attribute set for the four reservoir network element kinds; each kind starts visible,
 * and getIcon hands out one symbol icon per kind.
 */
package hec.res.client;

import hec.client.HecModelDrawingAttributeSet;
import hec.client.HecSymbolIcon;

import javax.swing.Icon;

/**
 * Drawing attributes of the reservoir network elements (reservoirs, reaches,
 * junctions and diversions).
 */
public class ResDrawingAttributeSet extends HecModelDrawingAttributeSet
{
	public static final String RESERVOIRS = "Reservoirs";	
	public static final String REACHES = "Reaches";
	public static final String JUNCTIONS = "Junctions";
	public static final String DIVERSIONS = "Diversions";	

	private static Icon _junctionIcon = null;
	private static Icon _reachIcon = null;
    private static Icon _reservoirIcon = null;
	private static Icon _diversionIcon = null;
	
/**
 * Each kind is registered with the value true, so all four start switched on.
 */
public ResDrawingAttributeSet() 
{
    _attributes.put(RESERVOIRS, Boolean.valueOf(true));
    _attributes.put(REACHES, Boolean.valueOf(true));
    _attributes.put(JUNCTIONS, Boolean.valueOf(true));
    _attributes.put(DIVERSIONS, Boolean.valueOf(true));
    
    setName("ResPRM");
}

public String getDrawPropDialogClassname()
{
    return "hec.res.client.ResNetworkDrawPropDlg";
}

/**
 * Null or empty names go to the superclass; any other name that is not one of the four kinds gives
 * null.
 */
public Icon getIcon(String attrName)
{
	if(attrName == null || attrName.length() < 1) {
		return super.getIcon(attrName);
	}
	
	if(attrName.equals(JUNCTIONS)) {
		// Icons are static and built on first request, so every instance shares the same icon for
		// a kind.
		if(_junctionIcon == null) {
			_junctionIcon = new HecSymbolIcon(3);
		}
		return _junctionIcon;
	}
	else if(attrName.equals(REACHES)) {
		if(_reachIcon == null) {
			_reachIcon = new HecSymbolIcon(4);
		}
		return _reachIcon;
	}
	else if(attrName.equals(RESERVOIRS)) {
		if(_reservoirIcon == null) {
			_reservoirIcon = new HecSymbolIcon(5);
		}
		return _reservoirIcon;
	}
	else if(attrName.equals(DIVERSIONS)) {
		if(_diversionIcon == null) {
			_diversionIcon = new HecSymbolIcon(6);
		}
		return _diversionIcon;
	}	
	return null;
}

}
