/*
 * A Vector that finds elements by comparing their toString() text with a given string, returning
 * the first match.
 */
package hec.dssgui;

import java.util.Vector;

public class VectorSet extends Vector {

	public boolean containsString(String string) {
		if (indexOfString(string) >= 0)
			return true;
		else
			return false;
	}

	public int indexOfString(String string) {
		int number = size();
		for (int i = 0; i < number; i++) {
			if (string.equals(get(i).toString()))
				return i;
		}
		return -1;
	}
}
