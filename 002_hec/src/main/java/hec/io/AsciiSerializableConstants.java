package hec.io;

/**
 * The line tags of the ASCII serialization format: each line is TAG=value.
 */
public interface AsciiSerializableConstants
{
  /** first line of a file, with the format version */
  String HEADER_TAG = "AsciiSerializer";
  /** start of an object, with its class name, and its end */
  String OBJECT_START = "{";
  String OBJECT_END = "}";
  /** the object's id, for references */
  String ID_TAG = "ID";
  /** reference to an object already read */
  String REF_TAG = "REF";
  /** a field, by name; its value follows */
  String FIELD_TAG = "FLD";
  /** start of an array, with its length, and its end */
  String ARRAY_START = "{[";
  String ARRAY_END = "}]";
  /** contents of collections and maps */
  String COLLECT_START = "{COLLECT";
  String MAP_START = "{MAP";
  String HASH_START = "{HASH";
  String VECTOR_START = "{VECTOR";
  String ENUM_START = "{ENUM";
  /** a string value; newlines are written as '\1' */
  String STRING_TAG = "STR";
  /** a class value */
  String CLASS_TAG = "L";
}
