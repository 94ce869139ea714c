package hec.model;

/**
 * An object placed on a stream reach, which it names by reach name and by reach index.
 */
public interface StreamReferenceHolder
{
	String getStreamName();

	void setStreamName(String name);

	int getStreamIndex();

	void setStreamIndex(int idx);
}
