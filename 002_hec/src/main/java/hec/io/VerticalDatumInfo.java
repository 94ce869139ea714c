package hec.io;

import hec.data.IVerticalDatum;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.data.VerticalDatumException;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The vertical datum info shared by the vertical datum containers: the xml, the native datum, the
 * offsets from it (in the info's unit) and the datum the container's values are in now.
 */
class VerticalDatumInfo implements Serializable, Cloneable
{
  private static final long serialVersionUID = 1L;

  String _xml;
  String _unit;
  String _nativeDatum;
  String _currentDatum;
  /** datum name to {offset, estimated (1 or 0)} */
  Map<String, double[]> _offsets = new LinkedHashMap<>();

  /**
   * @return the standard name of a datum (NGVD-29, NAVD-88, or the name given, upper case)
   */
  static String normalize(String datum) throws VerticalDatumException
  {
    if (datum == null || datum.trim().isEmpty())
    {
      throw new VerticalDatumException("No vertical datum given");
    }
    String d = datum.trim().toUpperCase(Locale.ROOT).replace("_", "-").replace(" ", "");
    if (d.equals("NGVD29") || d.equals("NGVD-29"))
    {
      return IVerticalDatum.NGVD29;
    }
    if (d.equals("NAVD88") || d.equals("NAVD-88"))
    {
      return IVerticalDatum.NAVD88;
    }
    if (d.equals("LOCAL") || d.equals("OTHER"))
    {
      return IVerticalDatum.OTHER;
    }
    return d;
  }

  /**
   * Reads the xml; the current datum becomes the native one.
   */
  void parse(String xml) throws VerticalDatumException
  {
    if (xml == null || xml.trim().isEmpty())
    {
      throw new VerticalDatumException("Vertical datum info is empty");
    }
    Document doc;
    try
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setExpandEntityReferences(false);
      f.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      f.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
      f.setXIncludeAware(false);
      doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }
    catch (Exception e)
    {
      throw new VerticalDatumException("Invalid vertical datum info: " + e.getMessage(), e);
    }
    Element root = doc.getDocumentElement();
    if (!"vertical-datum-info".equals(root.getTagName()))
    {
      throw new VerticalDatumException("Invalid vertical datum info: root is " + root.getTagName());
    }
    String unit = root.getAttribute("unit");
    String nativeDatum = text(root, "native-datum");
    if (nativeDatum == null)
    {
      throw new VerticalDatumException("Vertical datum info has no native-datum");
    }
    Map<String, double[]> offsets = new LinkedHashMap<>();
    NodeList list = root.getElementsByTagName("offset");
    for (int i = 0; i < list.getLength(); i++)
    {
      Element off = (Element) list.item(i);
      String to = text(off, "to-datum");
      String value = text(off, "value");
      if (to == null || value == null)
      {
        throw new VerticalDatumException("Vertical datum offset needs to-datum and value");
      }
      try
      {
        offsets.put(normalize(to), new double[] {Double.parseDouble(value.trim()),
          "true".equalsIgnoreCase(off.getAttribute("estimate")) ? 1 : 0});
      }
      catch (NumberFormatException e)
      {
        throw new VerticalDatumException("Invalid vertical datum offset: " + value, e);
      }
    }
    _xml = xml;
    _unit = unit == null || unit.isEmpty() ? "ft" : unit;
    _nativeDatum = normalize(nativeDatum);
    _currentDatum = _nativeDatum;
    _offsets = offsets;
  }

  private static String text(Element parent, String tag)
  {
    NodeList l = parent.getElementsByTagName(tag);
    if (l.getLength() == 0)
    {
      return null;
    }
    return l.item(0).getTextContent().trim();
  }

  void check() throws VerticalDatumException
  {
    if (_xml == null)
    {
      throw new VerticalDatumException("No vertical datum info is set");
    }
  }

  /**
   * @return the offset from the native datum to the datum, in the info's unit; 0 for the native
   *         datum
   * @throws VerticalDatumException if the info holds no offset to it
   */
  double offsetTo(String datum) throws VerticalDatumException
  {
    check();
    String d = normalize(datum);
    if (d.equals(_nativeDatum))
    {
      return 0.;
    }
    double[] o = _offsets.get(d);
    if (o == null)
    {
      throw new VerticalDatumException("No offset from " + _nativeDatum + " to " + d);
    }
    return o[0];
  }

  /**
   * @return the offset from the native datum to the datum, or 0 when none is known
   */
  double offsetOrZero(String datum) throws VerticalDatumException
  {
    check();
    double[] o = _offsets.get(normalize(datum));
    return o == null ? 0. : o[0];
  }

  boolean isEstimated(String datum) throws VerticalDatumException
  {
    check();
    double[] o = _offsets.get(normalize(datum));
    return o != null && o[1] != 0;
  }

  /**
   * @return the offset in the units asked for ("" or null for the info's unit)
   */
  double inUnits(double offset, String units) throws VerticalDatumException
  {
    if (units == null || units.isEmpty() || units.equalsIgnoreCase(_unit))
    {
      return offset;
    }
    try
    {
      return Units.convertUnits(offset, _unit, units);
    }
    catch (UnitsConversionException e)
    {
      throw new VerticalDatumException(e.getMessage(), e);
    }
  }

  /**
   * @return the amount to add to values in the current datum to put them in the datum, in the
   *         values' units
   */
  double shiftTo(String datum, String valueUnits) throws VerticalDatumException
  {
    double shift = offsetTo(datum) - offsetTo(_currentDatum);
    return inUnits(shift, valueUnits);
  }

  /**
   * Adds the shift to every defined value.
   */
  static void shift(double[] values, int count, double shift)
  {
    if (values == null || shift == 0.)
    {
      return;
    }
    int n = Math.min(count, values.length);
    for (int i = 0; i < n; i++)
    {
      if (!TimeSeriesContainer.isMissing(values[i]))
      {
        values[i] += shift;
      }
    }
  }

  @Override
  public VerticalDatumInfo clone()
  {
    try
    {
      VerticalDatumInfo v = (VerticalDatumInfo) super.clone();
      v._offsets = new LinkedHashMap<>(_offsets);
      return v;
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError(e.toString());
    }
  }
}
