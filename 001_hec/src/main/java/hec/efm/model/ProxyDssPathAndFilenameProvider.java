/*
 * Presents several path providers as one: getDssPathNames concatenates their results in list
 * order, removePathName forwards the name to each provider, and getSize sums their sizes.
 */
package hec.efm.model;

import java.util.ArrayList;
import java.util.List;

public class ProxyDssPathAndFilenameProvider implements DssPathAndFilenameProvider {
	
	/**
	 * The list is stored as given and must be non-null before any method is called.
	 */
	List<DssPathAndFilenameProvider> mProviders = null;
	public ProxyDssPathAndFilenameProvider(List<DssPathAndFilenameProvider> providers) {
		mProviders = providers;
	}
	
	@Override
	public List<EfmDssPathAndFileName> getDssPathNames() {
		List<EfmDssPathAndFileName> items = new ArrayList<EfmDssPathAndFileName>();
		for (DssPathAndFilenameProvider provider: mProviders) {
			items.addAll(provider.getDssPathNames());
		}
		return items;
	}

	@Override
	public void removePathName(String pathname) {
		for (DssPathAndFilenameProvider provider: mProviders) {
			provider.removePathName(pathname);
		}
	}
	
	@Override
	public int getSize() {
		int size = 0;
		for (DssPathAndFilenameProvider provider: mProviders) {
			size += provider.getSize();
		}
		return size;
	}
	

}
