package hec.map;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * A glyph data record too large to sit in the workspace file, written to a file of its own.
 */
public interface GlyphDataRecordSerializable
{
	void serialize(BufferedWriter out) throws IOException;

	void deserialize(BufferedReader in) throws IOException;
}
