/*
 * Base for the study draw-property holders. It loads the shared StudyDrawProperties store once, on
 * the first construction, and gives subclasses a font-style name helper. If the load throws, the
 * store is left null and the subclass's setDefaults fills in values; the next construction then
 * tries to load again.
 */
package hec.watershed.client;

import hec.lang.Logger;
import hec.watershed.map.StudyDrawPropertiesFactory;

import java.awt.Font;
import java.io.Serializable;
import java.util.Hashtable;

public abstract class StudyDPData implements Serializable {

	Hashtable _properties = new Hashtable();
	/**
	 * Static, so every subclass instance shares one loaded store; subclasses skip their load and
	 * save while it is null.
	 */
	static hec.watershed.map.StudyDrawProperties _props;
    
    protected StudyDPData() {
		init();
	}
    
    private void init()
    {
        if ( _props == null )
            try
            {
                _props = StudyDrawPropertiesFactory.createStudyDrawProperties();
                _props.loadProperties();            
            }
            catch(Exception e)
            {        	
                System.out.println("StudyDPData.load: exception " + e);
                if(Logger.canDebug("maps"))
                    e.printStackTrace();
                _props = null;
                // setDefaults runs from this superclass constructor, before the subclass's own
                // constructor body.
                setDefaults();
                return;
            }
    }
    
    public abstract void setDefaults();

    /**
     * Maps a font to the style word used in stored font strings: "plain", "bold", "italic" or
     * "bolditalic". A null font gives "plain".
     */
    protected String getFontStyleString(Font font) {
    	if ( null == font ) {
    		return "plain";
    	}
    	
    	String strStyle;
    	
    	if( font.isBold()) {
    		if( font.isItalic()) {
    			strStyle = "bolditalic";
    		}
    		else {
    			strStyle = "bold";
    		}
    	}
    	else {
    		if( font.isItalic() ) {
    			strStyle = "italic";
    		}
    		else {
    			strStyle = "plain";
    		}
    	}
    	return strStyle;
    }
    
}
