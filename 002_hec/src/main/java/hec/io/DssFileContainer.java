package hec.io;

/**
 * A whole file (e.g. a document or image) kept as one record of a DSS file: its bytes and the
 * name it had, with the record's file and pathname in the DataContainer fields.
 */
public class DssFileContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;

	/** the file's bytes */
	public byte[] fileData;
	/** the name of the file stored, without its folder */
	public String storedFileName;

	public DssFileContainer()
	{
	}

	@Override
	public void clone(DataContainer dc)
	{
		super.clone(dc);
		if (dc instanceof DssFileContainer)
		{
			((DssFileContainer) dc).fileData = fileData == null ? null : fileData.clone();
			((DssFileContainer) dc).storedFileName = storedFileName;
		}
	}
}
