package hec.util;

import java.io.UnsupportedEncodingException;

/**
* A simple class for Base 64 encoding and decoding.
*/
public class Base64
{
	/**
	 * The position of each character in this table is its 6-bit value, and both encode and decode
	 * look characters up here, so the order must not change.
	 */
	static private byte[] chars = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").getBytes();

	/**
	 * Encodes the String in Base64 format with the ISO-8859-1 character set.
	 * @param string the data to encode.
	 * @return the data Base64 encoded, in the ISO-8859-1 character set.
	 * @throws UnsupportedEncodingException if the ISO-8859-1 character set is not available.
	 */
	static public String encode(String string) throws UnsupportedEncodingException {	
		// ISO-8859-1 maps characters 0-255 to single bytes, so characters above 255 do not survive
		// the round trip.
		return encode(string, "ISO-8859-1");
	}

	/**
	 * Encodes the String in Base64 format.
	 * @param string the data to encode.
	 * @param charsetName the name of the character set to use to convert <tt>string</tt> to
	 * a byte array.
	 * @return the Base64 encoded data, in the <tt>charsetName</tt> character set.
	 * @throws UnsupportedEncodingException if <tt>charsetName</tt> is not available.
	 */
	static public String encode(String string, String charsetName) throws UnsupportedEncodingException {	
		// The encoded bytes are all ASCII, so reading them back with charsetName assumes that
		// charset maps ASCII bytes to the same characters.
		return new String(encode(string.getBytes(charsetName)), charsetName);
	}

	/**
	 * Decodes a base64 encoded String. The string is assumed to contain a string encoded in the
	 * ISO-8859-1 character set.
	 * @param string the data to Base64 decode.
	 * @return the Base64 decoded data, in the ISO-8859-1 character set.
	 * @throws UnsupportedEncodingException if the ISO-8859-1 character set is not available.
	 */
	static public String decode(String string) throws UnsupportedEncodingException {	
		return decode(string, "ISO-8859-1");
	}


	/**
	 * Decodes a base64 encoded String.
	 * @param string the data to Base64 decode.
	 * @param charsetName the name of the encoded character set.
	 * @return the Base64 decoded data, in the <tt>charsetName</tt> character set.
	 * @throws UnsupportedEncodingException if <tt>charsetName</tt> is not available.
	 */
	static public String decode(String string, String charsetName) throws UnsupportedEncodingException {	
		return new String(decode(string.getBytes(charsetName)), charsetName);
	}

	/**
	* Encode a string of bytes as base 64.
	* @param	in	bytes to encode
	* @param	offset	index from which to start encoding
	* @param	len	number of bytes to encode
	* @return	resultant base64 encoded bytes
	*/
	static public byte[] encode(byte[] in, int offset, int len)
	{
		// Bytes are signed, so the masks in the index expressions keep shifted negatives within
		// 0..63; for example, 0xFF gives index 63 for the first character.
		byte[] inbuf = {0, 0, 0};
		byte[] outbuf = {0, 0, 0, 0};
		// Rounds up to whole 3-byte groups; for example, len 5 gives 2 groups and 8 output bytes,
		// and the last group is padded with one '='.
		int nGroups = (len + 2) / 3;
		byte[] out = new byte[nGroups * 4];
		int	outIndex;
		int	inIndex;
		int end = offset + len;
		for (int i = 0; i < nGroups; i ++) {
			inIndex = offset + i * 3;
			outIndex = i * 4;
			
			inbuf[0] = in[inIndex++];

			int nShouldRead;
			// nShouldRead counts the bytes actually present in this group, which is less than 3
			// only in the last group.
			if (inIndex < end) {
				inbuf[1] = in[inIndex++];
				if (inIndex < end) {
					inbuf[2] = in[inIndex];
					nShouldRead = 3;
				} else {
					nShouldRead = 2;
					inbuf[2] = 0;
				}
			} else {
				nShouldRead = 1;
				// inbuf is reused across groups, so missing bytes must be zeroed or bits from the
				// previous group would leak into the second and third characters.
				inbuf[2] = inbuf[1] = 0;
			}
			// a & 0xfc >> 2									// 111111xx
			outbuf[0] = chars[inbuf[0] >>> 2 & 0x3f];

			// (b & 0xf >> 4) | ((a << 4) & 0x30)		// zzzz00zz
			outbuf[1] = chars[((inbuf[0] << 4) & 0x30) | (inbuf[1] >>> 4) & 0xf];

			// (c & 0xc0 >> 6) | ((b << 2) & 0x3c)	// zzzzyy00
			outbuf[2] = nShouldRead > 1 ?
							chars[(inbuf[2] >>> 6 & 3) | ((inbuf[1] << 2) & 0x3c)] :
							(byte)'=';

			// c & 0x3f										// 00zzzzzz
			outbuf[3] = nShouldRead > 2 ?
							chars[inbuf[2] & 0x3f] :
							(byte)'=';
			
			for (int j = 0; j < 4; j ++) {
				out[outIndex+j] = outbuf[j];
			}
		}
		return out;
	}

	/**
	 * Encodes the byte[] in Base64 format.
	 * @param in the data to encode.
	 */
	static public byte[] encode(byte[] in)
	{
		return encode(in, 0, in.length);
	}

	static public byte[] decode(byte [] in, int offset, int len) {
		// Input without padding, or with line breaks, is rejected; empty input yields an empty
		// array.
		if (len % 4 != 0)
			throw new IllegalArgumentException("Length of input is not multiple of 4");
		int nGroups = len / 4;
		int outlen = nGroups * 3;
		// Each trailing '=' removes one output byte; for example, "QQ==" gives 3 - 2 = 1 byte. The
		// len > 0 check keeps an empty input from reading before offset.
		if (len > 0 && in[offset + len - 1] == '=') {
			outlen --;
			if (in[offset + len - 2] == '=')
				outlen --;
		}
		byte[] out = new byte[outlen];
		byte[] inbuf = {0, 0, 0, 0};
		// For all 4-char groups
		for (int i = 0; i < nGroups; i ++) {
			for (int j = 0; j < 4; j ++) {
				int inIndex = offset + i * 4 + j;
				// If found first '=', break
				if (in[inIndex] == '=')
					break;
				int k = 0;
				// This is a linear search of the table, and k reaches 64 only when the character
				// is not found.
				for ( ; k < 64; k ++) {
					if (chars[k] == in[inIndex]) {
						inbuf[j] = (byte)k;
						break;
					}
				}
				// If not a Base64 char, raise an exception
				if (k == 64)
					throw new IllegalArgumentException("Input contains non-base64 character "
							+ " (" + (char)in[inIndex] + ")"
							+ "at position " + inIndex);
			}

			out[i * 3 + 0] =
							(byte)((inbuf[0] << 2 & 0xfc) | (inbuf[1] >>> 4 & 0x3));

			// These guards stop the last group at the 1 or 2 bytes left after the '=' padding is
			// subtracted from outlen.
			if (i * 3 + 1 < outlen) {

				out[i * 3 + 1] =
								(byte)((inbuf[1] << 4 & 0xf0) | (inbuf[2] >>> 2 & 0xf));

				if (i * 3 + 2 < outlen) {
					out[i * 3 + 2] =
								(byte)((inbuf[2] << 6 & 0xc0) | (inbuf[3] & 0x3f));
				}
			}
		}
		return out;
	}

	/**
	 * Decodes a base64 encoded byte array.
	 * @param in data to Base64 decode.
	 * @return the Base64 decoded data. The data in the byte array is in the same character set
	 * in which it was encoded.
	 */
	static public byte[] decode(byte[] in)
	{
		return decode(in, 0, in.length);
	}

}
