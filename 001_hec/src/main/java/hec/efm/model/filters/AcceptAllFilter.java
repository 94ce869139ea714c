/*
 * Filter whose accept returns true for every object, so nothing is excluded.
 */
package hec.efm.model.filters;

import hec.efm.model.Filter;

public class AcceptAllFilter<T> implements Filter<T> {

	@Override
	public boolean accept(T object) {
		return true;
	}

}
