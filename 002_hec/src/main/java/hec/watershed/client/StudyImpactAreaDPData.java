/*
 * Holds the impact area drawing options, namely whether names are drawn and in which font, and
 * moves them between these fields and the inherited _props store. The constructor loads the stored
 * values, or their defaults, as soon as an instance exists. One shared instance is created when
 * the class is initialized, and getData returns it. Callers change the fields through the setters
 * and then call save to write them back.
 */
package hec.watershed.client;

import java.awt.Font;
import java.util.Hashtable;

public class StudyImpactAreaDPData extends StudyDPData
	implements ImpactAreaDrawPropData
{

	/*=====================================================================================
	 = CONSTANTS
	 ====================================================================================*/

	private static final String NAME_FONT_STR = "StudyImpactAreaDPData.nameFont";
	private static final String DRAW_NAME_STR = "StudyImpactAreaDPData.drawName";


	/*=====================================================================================
	 = Constructors and Initialization
	 ====================================================================================*/

	public StudyImpactAreaDPData()
	{
		load();
	}

	/**
	 * getProperties clears and refills this table on each call, so a table it returned earlier
	 * changes on the next call.
	 */
	Hashtable           _properties = new Hashtable();


	/*=====================================================================================
	 = FIELDS
	 ====================================================================================*/

	static StudyImpactAreaDPData _impactAreaData = new StudyImpactAreaDPData();

	/*=====================================================================================
	 = Data members
	 ====================================================================================*/
	public Font nameFont;
	public boolean drawName;

    // Loads values from _props
    private void load()
    {
				String s = _props.getProp( DRAW_NAME_STR, "true" );
				// Boolean.valueOf yields true only for "true" in any letter case; any other stored
				// text reads as false.
				drawName = Boolean.valueOf( s );

				s = _props.getProp( NAME_FONT_STR, "SansSerif-plain-10" );
				nameFont = Font.decode( s );
				if ( nameFont == null )
				{
						nameFont = new Font( "SansSerif", Font.PLAIN, 10 );
				}
    }

    // Saves data to _props
    public void save()
    {
				if( _props == null )
				{
						return;
				}

				_props.setProp( DRAW_NAME_STR, "" + drawName );
				// The font is stored as name, style text and size joined by '-', the same shape as
				// the default "SansSerif-plain-10" that load passes to Font.decode.
				_props.setProp( NAME_FONT_STR, "" + nameFont.getName() + '-' + getFontStyleString( nameFont ) + '-' + nameFont.getSize() );
				_props.saveProperties();
    }

    public void setDefaults()
    {
				drawName = true;
				// Resets only the in-memory fields; nothing is written until save is called.
				nameFont = new Font( "SansSerif", Font.PLAIN, 10 );
    }

    public static StudyImpactAreaDPData getData()
    {
				return _impactAreaData;
    }
    public Hashtable getProperties()
    {
				_properties.clear();
				_properties.put( DRAW_NAME_STR, "" + drawName );
				// Here the style is the integer from getStyle, so a plain 10-point SansSerif font
				// gives "SansSerif-0-10".
				_properties.put( NAME_FONT_STR, "" + nameFont.getName() + '-' + nameFont.getStyle() + '-' + nameFont.getSize() );
				return _properties;
    }


	/*=====================================================================================
	 = METHODS
	 ====================================================================================*/

	public boolean isDrawName()
	{
		return drawName;
	}
	
	public Font getNameFont()
	{
		return nameFont;
	}
	
	public void setDrawName( boolean draw )
	{
		drawName = draw;
	}

	public void setNameFont( Font font )
	{
		nameFont = font;	
	}
}
