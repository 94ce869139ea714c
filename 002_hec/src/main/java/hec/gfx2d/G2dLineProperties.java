/*
 * Holds one curve's drawing settings as public fields with plain getters and setters, and turns
 * the line settings into a java.awt Stroke through getStroke. Dash styles and fill types are kept
 * both as values and as display names in parallel static arrays, and the lookup methods translate
 * between them in either direction, falling back to solid or no fill for unknown input. Copies go
 * through copyCurveProperties, which assigns every field, so getClone and clone start from a
 * default object and overwrite it.
 */
package hec.gfx2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.io.Serializable;
import java.util.Arrays;

import rma.util.RmaDrawConst;

/**
 * The drawing properties of one curve: line color, width, dash pattern
 * and step style, the symbols drawn on the points, the fill under or
 * over the curve and the label drawn along it.
 */
public class G2dLineProperties implements Serializable, Cloneable
{
  /** straight lines between points */
  public static final int LINEAR_STYLE = 0;
  /** a step from each point to the next */
  public static final int STEP_STYLE = 1;

  /**
   * A fill type is an index into FILL_NAMES, so these constants and the names must stay in the
   * same order: 1 is Below, 2 is Above.
   */
  public static final int FILL_NONE = 0;
  public static final int FILL_BELOW = 1;
  public static final int FILL_ABOVE = 2;
  public static final String[] FILL_NAMES = {"None", "Below", "Above"};

  /**
   * Solid is a null dash array, which BasicStroke draws as an unbroken line.
   */
  public static final float[] SOLID_STYLE_PATTERN = null;
  public static final float[] DASH_STYLE_PATTERN = RmaDrawConst.DASH_STYLE_PATTERN;
  public static final float[] DOT_STYLE_PATTERN = RmaDrawConst.DOT_STYLE_PATTERN;
  public static final float[] DASHDOT_STYLE_PATTERN = RmaDrawConst.DASHDOT_STYLE_PATTERN;
  public static final float[] DASHDOTDOT_STYLE_PATTERN = RmaDrawConst.DASHDOTDOT_STYLE_PATTERN;
  /**
   * STYLE_NAMES and STYLES are parallel: the name at index i belongs to the pattern at index i,
   * and both lookupStyle and lookupStyleName depend on that.
   */
  public static final String[] STYLE_NAMES = {"Solid", "Dash", "Dot", "Dash Dot", "Dash Dot Dot"};
  static final float[][] STYLES = {SOLID_STYLE_PATTERN, DASH_STYLE_PATTERN, DOT_STYLE_PATTERN,
                                   DASHDOT_STYLE_PATTERN, DASHDOTDOT_STYLE_PATTERN};

  /** where the label is put along the curve, indexed by getLabelPosition() */
  public static final String[] LABEL_POS_NAMES = {"Above", "Below", "Center"};
  /**
   * Each constant is the index of its name in LABEL_ALIGN_NAMES.
   */
  public static final int LABEL_ALIGN_LEFT = 0, LABEL_ALIGN_RIGHT = 1, LABEL_ALIGN_CENTER = 2;
  /** where along the curve the label is put, indexed by getLabelAlignment() */
  public static final String[] LABEL_ALIGN_NAMES = {"Left", "Right", "Center"};

  public Color _lineColor = Color.black;
  public float _lineWidth = 1f;
  /**
   * Held by reference and may be one of the static pattern arrays, so callers must not change its
   * elements in place.
   */
  public float[] _lineStylePattern = null;
  /**
   * Passed to BasicStroke as the cap style, so it must be one of BasicStroke's CAP_ values or
   * getStroke throws.
   */
  public int _endStyle = BasicStroke.CAP_SQUARE;
  public int _lineStepStyle = LINEAR_STYLE;
  public boolean _drawLine = true;
  public boolean _drawPoints = false;
  public int _symbolType = 0;
  public float _symbolSize = 5f;
  public Color _pointFillColor = Color.black;
  public Color _pointLineColor = Color.black;
  public int _skipPoints = 0;
  public int _offsetPoint = 0;
  public boolean _autoSkipPoints = false;
  public boolean _drawOnPoints = true;
  /**
   * One of FILL_NONE, FILL_BELOW or FILL_ABOVE.
   */
  public int _fillType = FILL_NONE;
  public int _fillPattern = RmaDrawConst.FILL_SOLID;
  public Color _fillColor = Color.lightGray;
  public boolean _hasLabel = false;
  public String _label = null;
  public Font _labelFont = new Font("Dialog", Font.PLAIN, 10);
  public Color _labelColor = Color.black;
  /**
   * An index into LABEL_POS_NAMES; _labelAlignment below indexes LABEL_ALIGN_NAMES.
   */
  public int _labelPosition = 0;
  public int _labelAlignment = 0;

  public G2dLineProperties()
  {
  }

  public G2dLineProperties(Color lineColor)
  {
    _lineColor = lineColor;
  }

  /** @return the dash pattern named name ("Solid", "Dash", ... case and blanks ignored), null for solid */
  public static float[] lookupStyle(String name)
  {
    if(name == null)
      return null;
    // Blanks and underscores are dropped from the name, and blanks from each listed name, before a
    // case-blind compare, so "dash_dot", "DashDot" and "Dash Dot" all give the dash-dot pattern.
    String n = name.replace(" ", "").replace("_", "");
    for(int i = 0; i < STYLE_NAMES.length; i++)
    {
      if(STYLE_NAMES[i].replace(" ", "").equalsIgnoreCase(n))
        return STYLES[i];
    }
    // An unknown name gives null, the same as "Solid", so bad input falls back to a solid line.
    return null;
  }

  /** @return the name of the dash pattern, "Solid" for null or an unknown pattern */
  public static String lookupStyleName(float[] pattern)
  {
    // Starts at 1 because index 0 is the null solid pattern; a null or unmatched pattern falls
    // through to "Solid". Arrays.equals compares contents, so a copy with the same values still
    // finds its name.
    for(int i = 1; i < STYLES.length; i++)
    {
      if(Arrays.equals(STYLES[i], pattern))
        return STYLE_NAMES[i];
    }
    return STYLE_NAMES[0];
  }

  /** @return the fill type named name, FILL_NONE when it names none */
  public static int lookupFill(String name)
  {
    // The null check in the loop condition makes a null name skip the loop and return FILL_NONE;
    // the name is trimmed and case is ignored, so " above " gives 2.
    for(int i = 0; name != null && i < FILL_NAMES.length; i++)
    {
      if(FILL_NAMES[i].equalsIgnoreCase(name.trim()))
        return i;
    }
    return FILL_NONE;
  }

  public static String lookupFillName(int fillType)
  {
    // A negative or too large type, say 5, gets "None".
    return (fillType >= 0 && fillType < FILL_NAMES.length) ? FILL_NAMES[fillType] : FILL_NAMES[0];
  }

  /** @return the stroke the line is drawn with, its width scaled by scale */
  public Stroke getStroke(float scale)
  {
    // The width never drops below 0.1: width 0, or width 1 at scale 0.05, still yields 0.1.
    float w = Math.max(_lineWidth * scale, 0.1f);
    float[] pat = _lineStylePattern;
    if(pat != null && scale != 1f)
    {
      // Cloned before scaling so the shared pattern arrays, such as DASH_STYLE_PATTERN, are never
      // altered.
      pat = pat.clone();
      for(int i = 0; i < pat.length; i++)
        pat[i] *= Math.max(scale, 1f);
    }
    // Mitered joins with limit 10 and the cap from _endStyle; a dash phase of 0 starts the pattern
    // at the beginning of each drawn shape.
    return new BasicStroke(w, _endStyle, BasicStroke.JOIN_MITER, 10f, pat, 0f);
  }

  /** Copies every curve property of props into this one; a null props changes nothing. */
  public void copyCurveProperties(G2dLineProperties props)
  {
    // Copying from itself is skipped, as it would change nothing.
    if(props == null || props == this)
      return;
    _lineColor = props._lineColor;
    _lineWidth = props._lineWidth;
    // References are copied: afterwards the pattern array, colors and font are shared with props.
    _lineStylePattern = props._lineStylePattern;
    _endStyle = props._endStyle;
    _lineStepStyle = props._lineStepStyle;
    _drawLine = props._drawLine;
    _drawPoints = props._drawPoints;
    _symbolType = props._symbolType;
    _symbolSize = props._symbolSize;
    _pointFillColor = props._pointFillColor;
    _pointLineColor = props._pointLineColor;
    _skipPoints = props._skipPoints;
    _offsetPoint = props._offsetPoint;
    _autoSkipPoints = props._autoSkipPoints;
    _drawOnPoints = props._drawOnPoints;
    _fillType = props._fillType;
    _fillPattern = props._fillPattern;
    _fillColor = props._fillColor;
    _hasLabel = props._hasLabel;
    _label = props._label;
    _labelFont = props._labelFont;
    _labelColor = props._labelColor;
    _labelPosition = props._labelPosition;
    _labelAlignment = props._labelAlignment;
  }

  public G2dLineProperties getClone()
  {
    // Starts from a default object that copyCurveProperties then overwrites field by field, so a
    // new field must be added there to be carried into clones.
    G2dLineProperties p = new G2dLineProperties();
    p.copyCurveProperties(this);
    return p;
  }

  public G2dLineProperties clone()
  {
    // Builds the copy through getClone rather than Object.clone, so it never throws
    // CloneNotSupportedException and shares the same references copyCurveProperties does.
    return getClone();
  }

  public Color getLineColor() { return _lineColor; }
  public void setLineColor(Color c) { _lineColor = c; }
  public float getLineWidth() { return _lineWidth; }
  public void setLineWidth(float w) { _lineWidth = w; }
  public float[] getLinePattern() { return _lineStylePattern; }
  public void setLinePattern(float[] pattern) { _lineStylePattern = pattern; }
  public int getLineStepStyle() { return _lineStepStyle; }
  public void setLineStepStyle(int style) { _lineStepStyle = style; }
  public boolean drawLine() { return _drawLine; }
  public void setDrawLine(boolean b) { _drawLine = b; }
  public boolean drawPoints() { return _drawPoints; }
  public void setDrawPoints(boolean b) { _drawPoints = b; }
  public int getSymbolType() { return _symbolType; }
  public void setSymbolType(int type) { _symbolType = type; }
  public float getSymbolSize() { return _symbolSize; }
  public void setSymbolSize(float size) { _symbolSize = size; }
  /**
   * The int overload stores the size widened to float.
   */
  public void setSymbolSize(int size) { _symbolSize = size; }
  public Color getPointFillColor() { return _pointFillColor; }
  public void setSymbolFillColor(Color c) { _pointFillColor = c; }
  public Color getPointLineColor() { return _pointLineColor; }
  public void setSymbolLineColor(Color c) { _pointLineColor = c; }
  public int getSkipPoints() { return _skipPoints; }
  public void setSkipPoints(int n) { _skipPoints = n; }
  public int getOffsetPoint() { return _offsetPoint; }
  public void setOffsetPoint(int n) { _offsetPoint = n; }
  public boolean getAutoSkipPoints() { return _autoSkipPoints; }
  public void setAutoSkipPoints(boolean b) { _autoSkipPoints = b; }
  public boolean getDrawOnPoints() { return _drawOnPoints; }
  public void setDrawOnPoints(boolean b) { _drawOnPoints = b; }
  public int getFillType() { return _fillType; }
  public void setFillType(int type) { _fillType = type; }
  public int getFillPattern() { return _fillPattern; }
  public void setFillPattern(int pattern) { _fillPattern = pattern; }
  public Color getFillColor() { return _fillColor; }
  public void setFillColor(Color c) { _fillColor = c; }
  public boolean hasLabel() { return _hasLabel; }
  public void setHasLabel(boolean b) { _hasLabel = b; }
  public String getLabel() { return _label; }
  public void setLabel(String label) { _label = label; }
  public Font getLabelFont() { return _labelFont; }
  public void setLabelFont(Font f) { _labelFont = f; }
  public Color getLabelColor() { return _labelColor; }
  public int getLabelPosition() { return _labelPosition; }
  public void setLabelPosition(int pos) { _labelPosition = pos; }
  public int getLabelAlignment() { return _labelAlignment; }
  public void setLabelAlignment(int align) { _labelAlignment = align; }
}
