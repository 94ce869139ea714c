/*
 * Stores time-series icon display settings in shared/timeSeries.properties, either globally under
 * a bare key or for one map layer under the layer name, a dot, and the key. Each typed getter
 * reads a string through the layer-aware getProp and converts it, falling back to a class default.
 * Each setter converts the value back to a string. A separate numbered list of plot templates
 * lives under unprefixed keys: a count entry plus entries suffixed 1 to count, kept in step by
 * addUserSelectedPlotTemplates. createProperties seeds the unprefixed defaults.
 */
package hec.dssmapgui.client;

import hec.properties.HECRemoteProperties;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import rma.util.RMAIO;
import rma.util.RMAUtil;

public class TSGlobalProperties extends HECRemoteProperties {
  /**
   * Each key constant is used bare or, through the three-argument accessors, prefixed by a layer
   * name and a dot, as in "LAYER1.TimeSeriesIcons.iconSize".
   */
  public static final String ICON_SIZE_PROP = "TimeSeriesIcons.iconSize";

  public static final String FG_COLOR_PROP = "TimeSeriesIcons.foregroundColor";

  public static final String BG_COLOR_PROP = "TimeSeriesIcons.backgroundColor";

  public static final String NAME_FONT_PROP = "TimeSeriesIcons.nameFont";

  public static final String DRAW_LABELS_PROP = "TimeSeriesIcons.drawLabels";

  public static final String OVERLAP_PROP = "TimeSeriesIcons.overlapLabels";

  public static final String MAX_SCALE = "TimeSeriesIcons.maxScaleFactor";

  public static final String MIN_SCALE = "TimeSeriesIcons.minScaleFactor";
  
  public static final String CUSTOM_GRAPHIC_WIDTH = "TimeSeriesIcons.customGraphicWidth";
  
  public static final String CUSTOM_GRAPHIC_HEIGHT = "TimeSeriesIcons.customGraphicHeidht";
  
  public static final String CUSTOM_THUMB_WIDTH = "TimeSeriesIcons.customThumbWidth";
  
  public static final String CUSTOM_THUMB_HEIGHT = "TimeSeriesIcons.customThumbHeight";
  
  public static final String CUSTOM_COLOR_WIDTH = "TimeSeriesIcons.customColorWidth";

  public static final String CUSTOM_COLOR_HEIGHT = "TimeSeriesIcons.customColorHeight";
  
  public static final String CUSTOM_PLOT_TEMPLATE = "TimeSeriesIcons.customPlotTemplate";

  public static final String NUMBER_LAYER_PLOT_TEMPLATE = "TimeSeriesIcons.numberLayerTemplates";
  
  public static final String USER_SELECTED_LAYER_PLOT_TEMPLATE = "TimeSeriesIcons.userSelectedLayerTemplate";
  
  private static final int DEFAULT_ICON_SIZE = 0;

  private static final Color DEFAULT_BG_COLOR_PROP = null;

  private static final Color DEFAULT_FG_COLOR_PROP = Color.black;

  private static final String DEFAULT_NAME_FONT_PROP = "SansSerif-PLAIN-10";

  private static final boolean DEFAULT_DRAW_LABELS_PROP = true;

  private static final boolean DEFAULT_OVERLAP_PROP = false;
  
  private static final int DEFAULT_GRAPHIC_WIDTH = 15;
  
  private static final int DEFAULT_GRAPHIC_HEIGHT = 15;

  private static final int DEFAULT_THUMB_WIDTH = 30;
  
  private static final int DEFAULT_THUMB_HEIGHT = 30;
  
  private static final int DEFAULT_COLOR_WIDTH = 70;
  
  private static final int DEFAULT_COLOR_HEIGHT = 8;
  
  private static String _filename = "shared/timeSeries.properties";

  int iconSize;

  public TSGlobalProperties() {
    super(_filename);
  }
  
  private int getNumberLayerPlotTemplates()
  {
    // Integer.parseInt throws NumberFormatException on a null or non-numeric value, so a missing
    // or malformed count reads as 0 and the template list is treated as empty.
    try {
      return Integer.parseInt(getProp(NUMBER_LAYER_PLOT_TEMPLATE));
    }
    catch( Exception e) {
      return 0;
    }
  }
  
  public List getUserSelectedPlotTemplates() {
    int numLayerTemplates = getNumberLayerPlotTemplates();
    List l = new ArrayList(numLayerTemplates);
    // Entries are numbered from 1, so a count of 3 reads the keys ending in 1, 2 and 3. An absent
    // entry is skipped, so the list can be shorter than the count.
    for (int i=0; i<numLayerTemplates; i++) {
      String key = USER_SELECTED_LAYER_PLOT_TEMPLATE+(i+1);
      String value = getProp(key);
      if(value != null)
        l.add(value);
    }
    return l;
  }
  
  /**
   * Null, empty and already-listed templates are ignored. Otherwise the template takes the next
   * slot and the count is raised: with a count of 2 it writes the key ending in 3, then sets the
   * count to "3". These two-argument setProp calls resolve to the superclass method, so the list
   * is global rather than per layer.
   */
  public void addUserSelectedPlotTemplates(String template) {
    if(template == null || template.equals(""))
      return;
    List l = getUserSelectedPlotTemplates();
    if(!l.contains(template)) {
      int index = getNumberLayerPlotTemplates()+1;
      setProp(USER_SELECTED_LAYER_PLOT_TEMPLATE+index, template);
      setProp(NUMBER_LAYER_PLOT_TEMPLATE, Integer.toString(index));
    }
  }

  /**
   * A null or empty layer name selects the bare global key, and any other name is joined with a
   * dot, so ("LAYER1", MAX_SCALE) looks up "LAYER1.TimeSeriesIcons.maxScaleFactor". The next two
   * overloads build keys the same way, so getters and setters agree.
   */
  public String getProp(String layerName, String key) {
    if (layerName == null || layerName.equals("")) {
      return super.getProp(key);
    }
    return super.getProp(layerName + "." + key);
  }

  public String getProp(String layerName, String key, String defaultValue) {
    if (layerName == null || layerName.equals("")) {
      return super.getProp(key, defaultValue);
    }
    return super.getProp(layerName + "." + key, defaultValue);
  }

  public void setProp(String layerName, String key, String value) {
    if (layerName == null || layerName.equals("")) {
      super.setProp(key, value);
    }
    else {
      super.setProp(layerName + "." + key, value);
    }
  }
  
  public String getCustomPlotTemplate(String layer) {
    return getProp(layer, CUSTOM_PLOT_TEMPLATE);
  }
  
  /**
   * Besides storing the template for the layer, this also appends it to the global user-selected
   * list, which stays unchanged if the template is empty or already listed.
   */
  public void setCustomPlotTemplate(String layer, String template) {
    setProp(layer, CUSTOM_PLOT_TEMPLATE, template);
    addUserSelectedPlotTemplates(template);
  }
  
  /**
   * The layer's stored string and the default width of 15 go to RMAIO.parseInt. The five sibling
   * getters follow the same pattern with their own defaults.
   */
  public int getCustomGraphicWidth(String layer) {
    String s = getProp(layer, CUSTOM_GRAPHIC_WIDTH);
    return RMAIO.parseInt(s, DEFAULT_GRAPHIC_WIDTH);
  }

  public int getCustomGraphicHeight(String layer) {
    String s = getProp(layer, CUSTOM_GRAPHIC_HEIGHT);
    return RMAIO.parseInt(s, DEFAULT_GRAPHIC_HEIGHT);
  }

  public int getCustomThumbWidth(String layer) {
    String s = getProp(layer, CUSTOM_THUMB_WIDTH);
    return RMAIO.parseInt(s, DEFAULT_THUMB_WIDTH);
  }

  public int getCustomThumbHeight(String layer) {
    String s = getProp(layer, CUSTOM_THUMB_HEIGHT);
    return RMAIO.parseInt(s, DEFAULT_THUMB_HEIGHT);
  }

  public int getCustomColorWidth(String layer) {
    String s = getProp(layer, CUSTOM_COLOR_WIDTH);
    return RMAIO.parseInt(s, DEFAULT_COLOR_WIDTH);
  }

  public int getCustomColorHeight(String layer) {
    String s = getProp(layer, CUSTOM_COLOR_HEIGHT);
    return RMAIO.parseInt(s, DEFAULT_COLOR_HEIGHT);
  }
  
  public void setCustomGraphicWidth(String layer, int size) {
    setProp(layer, CUSTOM_GRAPHIC_WIDTH, Integer.toString(size));
  }

  public void setCustomGraphicHeight(String layer, int size) {
    setProp(layer, CUSTOM_GRAPHIC_HEIGHT, Integer.toString(size));
  }

  public void setCustomThumbWidth(String layer, int size) {
    setProp(layer, CUSTOM_THUMB_WIDTH, Integer.toString(size));
  }

  public void setCustomThumbHeight(String layer, int size) {
    setProp(layer, CUSTOM_THUMB_HEIGHT, Integer.toString(size));
  }

  public void setCustomColorWidth(String layer, int size) {
    setProp(layer, CUSTOM_COLOR_WIDTH, Integer.toString(size));
  }

  public void setCustomColorHeight(String layer, int size) {
    setProp(layer, CUSTOM_COLOR_HEIGHT, Integer.toString(size));
  }
  
  public int getIconSize(String layer) {
    String s = getProp(layer, ICON_SIZE_PROP);
    return RMAIO.parseInt(s, DEFAULT_ICON_SIZE);
  }

  public void setIconSize(String layer, int iconSize) {
    setProp(layer, ICON_SIZE_PROP, Integer.toString(iconSize));
  }

  /**
   * The setter stores Color.getRGB() as a signed decimal, which Color.decode reads back. Black is
   * written as -16777216 (0xFF000000) and decodes to an opaque color with red, green and blue all
   * 0.
   */
  public Color getLabelForeground(String layer) {
    String s = getProp(layer, FG_COLOR_PROP);
    if (s == null) {
      return DEFAULT_FG_COLOR_PROP;
    }
    return Color.decode(s);
  }

  public void setLabelForeground(String layer, Color c) {
    setProp(layer, FG_COLOR_PROP, "" + c.getRGB());
  }

  /**
   * The default is passed to getProp and is also used when the stored string is empty. Font.decode
   * reads the family-style-size form, so "SansSerif-PLAIN-10" gives a plain 10-point SansSerif
   * font.
   */
  public Font getFont(String layer) {
    String s = getProp(layer, NAME_FONT_PROP, DEFAULT_NAME_FONT_PROP);
    if (s != null && s.length() > 0) {
      return Font.decode(s);
    }
    return Font.decode(DEFAULT_NAME_FONT_PROP);
  }

  public void setFont(String layer, Font f) {
    setProp(layer, NAME_FONT_PROP, RMAUtil.getFontString(f));
  }

  public Color getBackgroundColor(String layerName) {
    String s = getProp(layerName, BG_COLOR_PROP);
    if (s == null) {
      return DEFAULT_BG_COLOR_PROP;
    }
    return Color.decode(s);
  }

  /**
   * A null color deletes both the layer-scoped key and the bare global key straight from the
   * inherited properties table, so neither entry remains there.
   */
  public void setBackgroundColor(String layerName, Color bg) {
    if (bg == null) {
      properties.remove(layerName + "." + BG_COLOR_PROP);
      properties.remove(BG_COLOR_PROP);
    }
    else {
      setProp(layerName, BG_COLOR_PROP, "" + bg.getRGB());
    }
  }

  /**
   * A null or empty layer name returns true without a lookup, and so does an absent entry.
   * Otherwise Boolean.valueOf treats only "true", in any letter case, as true, so any other stored
   * text turns labels off.
   */
  public boolean drawLabels(String layer) {
    if(layer == null || layer.length() == 0) {
      return true;
    }
    String s = getProp(layer, DRAW_LABELS_PROP);
    if (s != null) {
      return Boolean.valueOf(s).booleanValue();
    }
    return true;
  }

  public void setDrawLabels(String layer, boolean b) {
    setProp(layer, DRAW_LABELS_PROP, Boolean.toString(b));
  }

  public boolean overlapLabels(String layer) {
    String s = getProp(layer, OVERLAP_PROP);
    if (s != null) {
      return Boolean.valueOf(s).booleanValue();
    }
    return DEFAULT_OVERLAP_PROP;
  }

  public void setOverlapLabels(String layer, boolean b) {
    setProp(layer, OVERLAP_PROP, Boolean.toString(b));
  }
  
  /**
   * When no limit is stored, Integer.MAX_VALUE here and Integer.MIN_VALUE in getMinimumScale are
   * passed as the defaults, giving the widest int range.
   */
  public int getMaximumScale(String layer) {
    return RMAIO.parseInt(getProp(layer, MAX_SCALE), Integer.MAX_VALUE);
  }
  
  public int getMinimumScale(String layer) {
    return RMAIO.parseInt(getProp(layer, MIN_SCALE), Integer.MIN_VALUE);
  }
  
  public void setMaximumScale(String layer, int maxScale) {
    setProp(layer, MAX_SCALE, Integer.toString(maxScale));
  }
  
  public void setMinimumScale(String layer, int minScale) {
    setProp(layer, MIN_SCALE, Integer.toString(minScale));
  }
  
  public void loadProperties() {
    super.loadProperties();
  }

  /**
   * A null table is returned unchanged. Only unprefixed keys are seeded, and the template count
   * starts at "0". Scale limits and background color get no entry, so their getters rely on the
   * defaults in this class.
   */
  public Properties createProperties(Properties props) {
    if (props == null) {
      return props;
    }
    props.setProperty(ICON_SIZE_PROP, "" + DEFAULT_ICON_SIZE);
    props.setProperty(FG_COLOR_PROP, "" + DEFAULT_FG_COLOR_PROP.getRGB());
    props.setProperty(NAME_FONT_PROP, DEFAULT_NAME_FONT_PROP);
    props.setProperty(DRAW_LABELS_PROP, Boolean.toString(DEFAULT_DRAW_LABELS_PROP));
    props.setProperty(OVERLAP_PROP, Boolean.toString(DEFAULT_OVERLAP_PROP));
    props.setProperty(CUSTOM_COLOR_HEIGHT, Integer.toString(DEFAULT_COLOR_HEIGHT));
    props.setProperty(CUSTOM_COLOR_WIDTH, Integer.toString(DEFAULT_COLOR_WIDTH));
    props.setProperty(CUSTOM_THUMB_HEIGHT, Integer.toString(DEFAULT_THUMB_HEIGHT));
    props.setProperty(CUSTOM_THUMB_WIDTH, Integer.toString(DEFAULT_THUMB_WIDTH));
    props.setProperty(CUSTOM_GRAPHIC_HEIGHT, Integer.toString(DEFAULT_GRAPHIC_HEIGHT));
    props.setProperty(CUSTOM_GRAPHIC_WIDTH, Integer.toString(DEFAULT_GRAPHIC_WIDTH));
    props.setProperty(NUMBER_LAYER_PLOT_TEMPLATE, "0");
    return props;
  }

  public void saveProperties() {
    super.saveProperties();
  }

  /**
   * Loads the file, reports whether layer "LAYER1" has a maximum scale of exactly 100, and writes
   * the properties back; no other setting is checked.
   */
  public static void runTest() {
    TSGlobalProperties prop = new TSGlobalProperties();
    prop.loadProperties();
    if (prop.getMaximumScale("LAYER1") != 100) {
      System.err.println("ERROR - Could not retrieve the maximum scale");
    }
    else {
      System.out.println("SUCCESS");
    }
    prop.saveProperties();
  }
}
