/*
 * Holds the reach drawing settings and converts them to and from string properties. A single
 * static instance is created when the class is initialized and is returned by getReachData. Its
 * constructor calls load, which reads each setting from the inherited _props with a default, and
 * getProperties writes them back out under the same keys.
 */
package hec.res.client;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.Hashtable;

import rma.util.RMAIO;

public class ResNetworkDPReachData extends ResNetworkDPData implements Serializable
{
    public int   reachWidth;
    public Color fillColor;
    public Color outlineColor;
    public boolean drawReachName;
    public Font nameFont;
    public Color inactiveOutlineColor;

    Hashtable _properties = new Hashtable();
    /**
     * The one instance getReachData returns; the protected constructor limits other instances to
     * this package and subclasses.
     */
    static ResNetworkDPReachData _reachData = new ResNetworkDPReachData();

    protected ResNetworkDPReachData()
    {
        load();
    }

    private void load()
    {
        // Without _props every field keeps its Java default: width 0, null colors and font, and a
        // false flag.
        if(_props == null)
            return;

        String s;
        s = _props.getProp("ResNetworkDPReachData.reachWidth", "10");
        reachWidth = RMAIO.parseInt(s);
        // Colors are stored as the decimal getRGB value that getProperties writes; Color.decode
        // keeps only the low 24 bits, so the color comes back opaque.
        s = _props.getProp("ResNetworkDPReachData.fillColor", "-16776961");
        fillColor =  Color.decode(s);
        s = _props.getProp("ResNetworkDPReachData.outlineColor", "-16776961");
        outlineColor = Color.decode(s);
        s = _props.getProp("ResNetworkDPReachData.drawReachName", "true");
        drawReachName =  Boolean.valueOf(s);

        // Fonts are stored as name-style-size, the format getProperties writes, e.g. SansSerif,
        // plain (0), size 10 gives "SansSerif-0-10".
        s = _props.getProp("ResNetworkDPReachData.nameFont", "SansSerif-0-10");

        if(s != null)
            nameFont = decodeFont(s);
        else
            nameFont = new Font("SansSerif", Font.PLAIN, 10);

        s = _props.getProp("ResNetworkDPReachData.inactiveOutlineColor", "-16776961");
        inactiveOutlineColor = Color.decode(s);
    }

    public void setDefaults()
    {
            reachWidth = 10;
            fillColor = Color.blue;
            outlineColor = Color.blue;
            drawReachName = true;
            nameFont = new Font("SansSerif", Font.PLAIN, 10);
            inactiveOutlineColor = Color.red;
    }

    public static ResNetworkDPReachData getReachData()
    {
        return _reachData;
    }

    /**
     * The same Hashtable is cleared and refilled on each call, so a map returned earlier changes
     * when this is called again.
     */
    public Hashtable getProperties()
    {
        _properties.clear();
        _properties.put("ResNetworkDPReachData.reachWidth", "" + reachWidth);
        _properties.put("ResNetworkDPReachData.fillColor", "" + fillColor.getRGB());
        _properties.put("ResNetworkDPReachData.outlineColor", "" + outlineColor.getRGB());
        _properties.put("ResNetworkDPReachData.drawReachName", "" + drawReachName);
        _properties.put("ResNetworkDPReachData.nameFont", "" + nameFont.getName() +
                        "-" + nameFont.getStyle() + "-" + nameFont.getSize());
        _properties.put("ResNetworkDPReachData.inactiveOutlineColor", "" + inactiveOutlineColor.getRGB());
        return _properties;
    }
}
