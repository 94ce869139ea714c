/*
 * Holds the drawing settings for reservoirs on a study map: triangle, storage-reach and dam
 * colors, name and polygon visibility, widths and the name font. One shared instance is built when
 * the class loads and is reached through getData. The constructor calls load, which reads each
 * setting from the inherited _props store under a fixed key and falls back to built-in values.
 * save writes the settings back and asks the store to persist them, while getProperties returns
 * the same keys as a table of strings. setDefaults resets the fields to the same fallback values
 * that load uses.
 */
package hec.watershed.client;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.Hashtable;

import rma.util.RMAIO;

public class StudyReservoirDPData extends StudyDPData
    implements Serializable, ResDrawPropData
{
    /**
     * Each key names one setting in the shared property store, and load, save and getProperties
     * all use the same key for a given field.
     */
    private static final String FILL_COLOR_STR =
        "StudyReservoirDPData.TriangleFillColor";
    private static final String OUTLINE_COLOR_STR =
        "StudyReservoirDPData.TriangleOutlineColor";
    private static final String REACH_FILL_COLOR_STR =
        "StudyReservoirDPData.StorageReachFillColor";
    private static final String REACH_OUTLINE_COLOR_STR =
        "StudyReservoirDPData.StorageReachOutlineColor";
    private static final String DAM_COLOR_STR =
        "StudyReservoirDPData.DamColor";
    private static final String DRAW_NAME_STR =
        "StudyReservoirDPData.DrawName";
    private static final String DRAW_POLYGON_STR =
        "StudyReservoirDPData.DrawPolygon";
    private static final String MIN_DRAW_WIDTH_STR =
        "StudyReservoirDPData.MinimumDamWidth";
    private static final String REACH_WIDTH_STR =
        "StudyReservoirDPData.ReachWidth";
    private static final String NAME_FONT_STR =
        "StudyReservoirDPData.Name_Font";

    public Color triangleFillColor;
    public Color triangleOutlineColor;

    public Color reachFillColor;
    public Color reachOutlineColor;

    public Color damColor;

    public boolean drawName;

    public boolean drawRPolygon;

    public int minDamWidth;
    public int reachWidth;

    public Font nameFont;

    /**
     * Built during class initialization, so load runs once at that point against whatever _props
     * holds then.
     */
    static StudyReservoirDPData _reservoirData = new StudyReservoirDPData();

    /**
     * Reused by getProperties rather than created per call.
     */
    private Hashtable _properties = new Hashtable();

    private static boolean _loaded = false;

    protected StudyReservoirDPData()
    {
        load();
    }

    private void load()
    {
        // With no store, every field keeps its Java default (null colors and font, false flags,
        // zero widths) until setDefaults or the setters assign values.
        if (_props == null)
        {
            return;
        }
        // The fallback is the decimal string of getRGB. For example, Color.cyan gives -16711681
        // (0xFF00FFFF). Color.decode parses it with Integer.decode and keeps only the low 24 bits,
        // so the alpha is dropped and the color comes back opaque.
        String s =
            _props.getProp(FILL_COLOR_STR, String.valueOf(Color.cyan.getRGB()));
        this.triangleFillColor = Color.decode(s);

        s = _props.getProp(
            OUTLINE_COLOR_STR,
            String.valueOf(Color.blue.getRGB()));
        this.triangleOutlineColor = Color.decode(s);

        s = _props.getProp(
            REACH_FILL_COLOR_STR,
            String.valueOf(Color.cyan.getRGB()));
        this.reachFillColor = Color.decode(s);

        s = _props.getProp(
            REACH_OUTLINE_COLOR_STR,
            String.valueOf(Color.blue.getRGB()));
        this.reachOutlineColor = Color.decode(s);

        s = _props.getProp(
            DAM_COLOR_STR,
            Integer.toString(Color.lightGray.getRGB()));
        this.damColor = Color.decode(s);

        s = _props.getProp(DRAW_NAME_STR, "true");
        // Boolean.valueOf yields true only for "true" in any letter case, so any other stored text
        // turns the flag off.
        this.drawName = Boolean.valueOf(s).booleanValue();

        s = _props.getProp(DRAW_POLYGON_STR, "true");
        this.drawRPolygon = Boolean.valueOf(s).booleanValue();

        s = _props.getProp(MIN_DRAW_WIDTH_STR, "10");
        minDamWidth = RMAIO.parseInt(s);

        s = _props.getProp(REACH_WIDTH_STR, "8");
        reachWidth = RMAIO.parseInt(s);

        s = _props.getProp(
            NAME_FONT_STR,
            "SansSerif-plain-10");
        // Font.decode reads the name-style-size form, so "SansSerif-plain-10" gives a plain
        // 10-point SansSerif font.
        nameFont = Font.decode(s);
        // Guarantees nameFont is set even if decoding produced nothing.
        if (nameFont == null)
        {
            nameFont = new Font("SansSerif", Font.PLAIN, 10);
        }
    }

    public static StudyReservoirDPData getData()
    {
        return _reservoirData;
    }

    public void setDefaults()
    {
        this.triangleFillColor = Color.cyan;
        this.triangleOutlineColor = Color.blue;
        this.reachFillColor = Color.cyan;
        this.reachOutlineColor = Color.blue;
        this.damColor = Color.lightGray;
        this.drawName = true;
        this.drawRPolygon = true;
        this.minDamWidth = 10;
        this.reachWidth = 8;

        this.nameFont = new Font("SansSerif", Font.PLAIN, 10);

    }

    public void save()
    {
        if (_props == null)
        {
            return;
        }
        // Colors are written as decimal getRGB strings, the same form that load passes to
        // Color.decode.
        _props.setProp(
            FILL_COLOR_STR,
            "" + this.triangleFillColor.getRGB());
        _props.setProp(
            OUTLINE_COLOR_STR,
            "" + this.triangleOutlineColor.getRGB());
        _props.setProp(
            REACH_FILL_COLOR_STR,
            "" + this.reachFillColor.getRGB());
        _props.setProp(
            REACH_OUTLINE_COLOR_STR,
            "" + this.reachOutlineColor.getRGB());
        _props.setProp(DAM_COLOR_STR, "" + this.damColor.getRGB());
        _props.setProp(DRAW_NAME_STR, "" + this.drawName);
        _props.setProp(DRAW_POLYGON_STR, "" + this.drawRPolygon);
        _props.setProp(MIN_DRAW_WIDTH_STR, "" + this.minDamWidth);
        _props.setProp(REACH_WIDTH_STR, "" + this.reachWidth);
        // Written as name-style-size, with the style text taken from getFontStyleString, so that
        // load can hand the value to Font.decode.
        _props.setProp(
            NAME_FONT_STR,
            "" + nameFont.getName() + "-" + getFontStyleString(nameFont)
                + "-" + nameFont.getSize());
        // Runs only after every key has been set, so all settings are persisted together.
        _props.saveProperties();
    }

    /**
     * Clears and refills the same table on each call, so a table returned by an earlier call also
     * reflects the latest values.
     */
    public java.util.Hashtable getProperties()
    {
        _properties.clear();
        _properties.put(
            FILL_COLOR_STR,
            "" + this.triangleFillColor.getRGB());
        _properties.put(
            OUTLINE_COLOR_STR,
            "" + this.triangleOutlineColor.getRGB());
        _properties.put(
            REACH_FILL_COLOR_STR,
            "" + this.reachFillColor.getRGB());
        _properties.put(
            REACH_OUTLINE_COLOR_STR,
            "" + this.reachOutlineColor.getRGB());
        _properties.put(DAM_COLOR_STR, "" + this.damColor.getRGB());
        _properties.put(DRAW_NAME_STR, "" + this.drawName);
        _properties.put(DRAW_POLYGON_STR, "" + this.drawRPolygon);
        _properties.put(MIN_DRAW_WIDTH_STR, "" + this.minDamWidth);
        _properties.put(REACH_WIDTH_STR, "" + this.reachWidth);
        // Here the style is the numeric Font constant (0 plain, 1 bold, 2 italic), so a plain
        // 10-point SansSerif font becomes "SansSerif-0-10".
        _properties.put(
            NAME_FONT_STR,
            "" + nameFont.getName() + "-" + nameFont.getStyle()
                + "-" + nameFont.getSize());
        return _properties;
    }

    public Color getReachOutlineColor()
    {
        return reachOutlineColor;
    }

    /**
     * The stored int is widened to double for callers.
     */
    public double getMinDamWidth()
    {
        return minDamWidth;
    }

    public Color getDamColor()
    {
        return damColor;
    }

    public Font getNameFont()
    {
        return nameFont;
    }

    public Color getTriangleFillColor()
    {
        return triangleFillColor;
    }

    public Color getTriangleOutlineColor()
    {
        return triangleOutlineColor;
    }

    /**
     * Like getMinDamWidth, this widens the int field to a double.
     */
    public double getReachWidth()
    {
        return reachWidth;
    }

    public Color getReachFillColor()
    {
        return reachFillColor;
    }

    public boolean isDrawName()
    {
        return drawName;
    }

    public boolean isDrawRPolygon()
    {
        return drawRPolygon;
    }

    /**
     * Setters store the value as given. Changes reach the property store only when save is called.
     */
    public void setTriangleFillColor(Color selectedColor)
    {
        triangleFillColor = selectedColor;
    }

    public void setReachOutlineColor(Color selectedColor)
    {
        reachOutlineColor = selectedColor;
    }

    public void setReachFillColor(Color selectedColor)
    {
        reachFillColor = selectedColor;
    }

    public void setDamColor(Color selectedColor)
    {
        damColor = selectedColor;
    }

    public void setDrawName(boolean b)
    {
        drawName = b;
    }

    public void setDrawRPolygon(boolean b)
    {
        drawRPolygon = b;
    }

    public void setMinDamWidth(int i)
    {
        minDamWidth = i;
    }

    public void setReachWidth(int i)
    {
        reachWidth = i;
    }

    public void setNameFont(Font font)
    {
        nameFont = font;
    }

    public void setTriangleOutlineColor(Color selectedColor)
    {
        triangleOutlineColor = selectedColor;
    }

}
