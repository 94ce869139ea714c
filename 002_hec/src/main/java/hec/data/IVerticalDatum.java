package hec.data;

/**
 * Data that knows its vertical datum: the native datum it was stored in, the datum its values are
 * in now, and the offsets to the other datums, all from a vertical datum info xml string such as
 * <pre>{@code
 * <vertical-datum-info unit="ft">
 *   <native-datum>NGVD-29</native-datum>
 *   <elevation>615.2</elevation>
 *   <offset estimate="true"><to-datum>NAVD-88</to-datum><value>0.5</value></offset>
 * </vertical-datum-info>
 * }</pre>
 * Offsets are added to a value in the native datum to give the value in the other datum.
 */
public interface IVerticalDatum
{
  String NGVD29 = "NGVD-29";
  String NAVD88 = "NAVD-88";
  String OTHER = "OTHER";

  String getNativeVerticalDatum() throws VerticalDatumException;

  String getCurrentVerticalDatum() throws VerticalDatumException;

  boolean isCurrentVerticalDatumEstimated() throws VerticalDatumException;

  boolean toNativeVerticalDatum() throws VerticalDatumException;

  boolean toNGVD29() throws VerticalDatumException;

  boolean toNAVD88() throws VerticalDatumException;

  boolean toVerticalDatum(String datum) throws VerticalDatumException;

  boolean forceVerticalDatum(String datum) throws VerticalDatumException;

  double getCurrentOffset() throws VerticalDatumException;

  double getCurrentOffset(String units) throws VerticalDatumException;

  double getNGVD29Offset() throws VerticalDatumException;

  double getNGVD29Offset(String units) throws VerticalDatumException;

  double getNAVD88Offset() throws VerticalDatumException;

  double getNAVD88Offset(String units) throws VerticalDatumException;

  boolean isNGVD29OffsetEstimated() throws VerticalDatumException;

  boolean isNAVD88OffsetEstimated() throws VerticalDatumException;

  String getVerticalDatumInfo() throws VerticalDatumException;

  void setVerticalDatumInfo(String xmlStr) throws VerticalDatumException;
}
