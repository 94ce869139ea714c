package hec.io.dbf;

/**
 * The layout of the dBASE table objects are stored in as ASCII-serialized text: an id, a name, a
 * description and the serialized object (a memo), indexed by id (TAG_ID, unique) and by upper
 * case name (TAG_NAME).
 */
public class AsciiDbfDataStorageHeader
{
	/** unique key codes of the dBASE engine: allowed, and refused with an error */
	public static final byte UNIQUE_ALLOWED = 0;
	public static final byte UNIQUE_ERROR = 20;

	private final Field4infoContainer _fields = new Field4infoContainer();
	private final Tag4infoContainer _tags = new Tag4infoContainer();

	public AsciiDbfDataStorageHeader()
	{
		_fields.add("F_ID", 'N', 16, 0);
		_fields.add("F_NAME", 'C', 64, 0);
		_fields.add("F_DESC", 'C', 128, 0);
		_fields.add("F_OBJ", 'M', 10, 0);
		_tags.add("TAG_ID", "F_ID", null, UNIQUE_ERROR, false);
		_tags.add("TAG_NAME", "UPPER(F_NAME)", null, UNIQUE_ALLOWED, false);
	}

	public Field4infoContainer getField4infoContainer()
	{
		return _fields;
	}

	public Tag4infoContainer getTag4infoContainer()
	{
		return _tags;
	}
}
