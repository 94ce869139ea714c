package hec.dataui.tx;

import rma.util.lookup.Lookup;

public class ValidationStoreThreadUtil
{
	public static IValidationStoreThreadFactory getValidationStoreThreadFactory()
	{
		// Resolves the factory from the default lookup on every call, without caching.
		return Lookup.getDefault().lookup(IValidationStoreThreadFactory.class);
	}

}
