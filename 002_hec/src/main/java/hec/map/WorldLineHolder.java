package hec.map;

import java.awt.Color;

/**
 * An object that holds one or more world lines tied to a stream.
 */
public interface WorldLineHolder
{
	int getLineCount();

	WorldLine getLine(int idx);

	Color getLineColor(int idx);

	String getLineName(int idx);

	String getLineDescription(int idx);

	int getStreamIndex();

	void setStreamIndex(int idx);
}
