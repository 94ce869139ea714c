/*
 * Keeps an ordered list of DSS pathnames for a model object, with a line-properties list kept
 * index-aligned to it so entry i styles pathname i. Pathnames come from a provider; providers
 * added over time are stacked by wrapping the current one and the new one in a proxy. The resolved
 * list is cached in mPathnames and loaded from the provider on first read. Any change to the
 * provider clears that cache so the next read reloads it. Add, remove, move and line-property
 * changes fire property-change events and mark the object modified.
 */
package hec.efm.model;

import hec.gfx2d.G2dLineProperties;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.DSSPathname;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tracks a pathname and its related G2dLineProperties.
 *
 * Lazily loads DssPathnames from DssPathAndFilenameProvider
 * interface implementations.
 *
 */
public class BaseObject extends NamedObject implements DssLineProperiesContainer {

  /**
   * Shared sentinel meaning no pathnames yet; addPathname compares against it by identity to
   * decide whether to replace or wrap.
   */
  private static final DssPathAndFilenameProvider EMPTY_PROVIDER = new EmptyDssPathAndFilenameProvider();

    DssPathAndFilenameProvider mPathnameProvider = EMPTY_PROVIDER;

  /**
   * Cache of the provider's pathnames; null means stale, and each reader reloads it from
   * mPathnameProvider before use.
   */
  protected List<EfmDssPathAndFileName> mPathnames = new ArrayList<EfmDssPathAndFileName>();
  protected List<G2dLineProperties> mLineProperties = new ArrayList<>();

  public BaseObject() {
  }

  public BaseObject(BaseObject baseObj){
    super(baseObj);
  }

  public int getPathnameCount() {
      // Reads the count from the provider, not the cache, so it is correct even while mPathnames
      // is null.
      return mPathnameProvider.getSize();
  }
  
  public List<G2dLineProperties> getLineProperteis(){
    return mLineProperties;
  }
  
  @Override
  public void addPathname(List<EfmDssPathAndFileName> dssPathNames) {
    addPathname(new ListDssPathAndFilenameProvider(dssPathNames));
  }

    public void addPathname(DssPathAndFilenameProvider provider) {
        if(provider == null) {
            return;
        }
        // Clears the cache because the combined provider will yield a different list.
        mPathnames = null;

      if (mPathnameProvider == EMPTY_PROVIDER) {
          mPathnameProvider = provider;
      } else {
          // A second or later provider is chained after the existing one, so earlier pathnames
          // keep their indexes.
          mPathnameProvider = new ProxyDssPathAndFilenameProvider(Arrays.asList(mPathnameProvider, provider));
      }

        // Pads with nulls up to the combined total so the line properties stay index-aligned
        // with the pathnames.
        for(int i = mLineProperties.size(); i < mPathnameProvider.getSize(); i++) {
            mLineProperties.add(null);
        }

        mPropertyChange.firePropertyChange("AddPathname", null, null);
        setModified(true);
    }
  
  public void removePathName(String pathname){
    // This lookup also loads the cache, so mPathnames is populated before the remove below.
    int idx = getPathnameIndex(pathname);
    if(idx == -1){
      return;
    }
    // The same index is removed from the cache and the line properties, keeping the two lists
    // aligned.
    mPathnames.remove(idx);
    mPathnameProvider.removePathName(pathname);
    mLineProperties.remove(idx);
    mPropertyChange.firePropertyChange("ReorderedPathname", null, null);
    setModified(true);
  }
  
  @Override
  public List<EfmDssPathAndFileName> getPathnames(Filter<DSSPathname> filter){
      if(mPathnames == null) {
          // Loads the cache only when it is stale; a filter is applied to every entry and a new
          // list is returned, so callers cannot change the cache through it.
          mPathnames = mPathnameProvider.getDssPathNames();
      }
    List<EfmDssPathAndFileName> filteredPathNames = new ArrayList<>();
    for(DSSPathname pname : mPathnames){
      if(filter.accept(pname)){
        filteredPathNames.add((EfmDssPathAndFileName) pname);
      }
    }
    return filteredPathNames;
  }
  /**
   * Set line properties for all pathnames
   */
  public void setLineProperties(List<G2dLineProperties> linePropertiesList) {
      // Replaces the whole list by reference and, unlike the indexed setter, fires no
      // property-change event.
      mLineProperties = linePropertiesList;
      setModified(true);
  }

    public void setPathnames(DssPathAndFilenameProvider provider) {
        // The new provider fully replaces any stacked providers; the cache reloads on next read.
        mPathnames = null;
        mPathnameProvider = provider;
        setModified(true);
    }

    public List<G2dLineProperties> getLineProperties() {
        return mLineProperties;
    }


    @Override
  public G2dLineProperties getLineProperties(int index) {
    // Out-of-range indexes, including those of pathnames that have no style yet, return null
    // rather than throwing.
    if(index < 0  || index >= mLineProperties.size()){
      return null;
    }
    return mLineProperties.get(index);
  }
  
  protected void setLineProperteisPrivate(int index, G2dLineProperties lineProperties){
    if(index < 0){
      return;
    }
    // Pads with nulls so the index exists; for example size 1 and index 3 adds entries 1, 2 and 3,
    // then sets entry 3.
    if(index >= mLineProperties.size()){
      for(int i = mLineProperties.size(); i <= index; i++){
        mLineProperties.add(null);
      }
    }
    mLineProperties.set(index, lineProperties);
  }
  
  @Override
  public void setLineProperties(int index, G2dLineProperties lineProperties){
    if(index < 0){
      return;
    }
    setLineProperteisPrivate(index,lineProperties);
    mPropertyChange.firePropertyChange("LineProperties", null, mPathnames);
    setModified(true);
  }

  @Override
  public EfmDssPathAndFileName getPathname(int index) {
      if(mPathnames == null) {
          mPathnames = mPathnameProvider.getDssPathNames();
      }
    if (index < 0 || index >= mPathnames.size()) {
      return null;
    }
    return mPathnames.get(index);
  }
  
  public void movePathname(String pathname, int newIndex){
    if(newIndex < 0){
      return;
    }
      if(mPathnames == null) {
          mPathnames = mPathnameProvider.getDssPathNames();
      }
    if(newIndex >= mPathnames.size()){
      return;
    }
    int idx = getPathnameIndex(pathname);
    if(idx == -1){
      return;
    }
    EfmDssPathAndFileName dssPathName = mPathnames.remove(idx);
    G2dLineProperties lineProperties = mLineProperties.remove(idx);
    // After removal the list is one shorter, so a target at the new end appends; for example with
    // 3 pathnames moving index 0 to 2 leaves size 2, so it goes last.
    if(newIndex >= mPathnames.size()){
      mPathnames.add(dssPathName);
      mLineProperties.add(lineProperties);
    }else{
      mPathnames.add(newIndex, dssPathName);
      mLineProperties.add(newIndex,lineProperties);
    }
    mPropertyChange.firePropertyChange("ReorderedPathname", null,mPathnames);
    setModified(true);
  }
  
  public int getPathnameIndex(String pathname){
    int idx = -1;
      if(mPathnames == null) {
          mPathnames = mPathnameProvider.getDssPathNames();
      }
    for(int i =0; i < mPathnames.size(); i++){
      DSSPathAndFilename dssPathName = mPathnames.get(i);
      // Returns the first exact string match; a null argument never matches, giving -1.
      if(dssPathName.getPathname().equals(pathname)){
        idx = i;
        break;
      }
    }
    return idx;
  }

  
  @Override
  public void copyInto(Object obj) {
    if(!(obj instanceof BaseObject)){
      return;
    }
    BaseObject baseObj = (BaseObject)obj;
    super.copyInto(baseObj);
    // Appends clones of the source's line properties to this object's list; null entries are kept
    // as null so indexes still line up with pathnames.
    for(G2dLineProperties lineProp : baseObj.mLineProperties){
      if(lineProp == null){
        mLineProperties.add(null);
      }else{
        mLineProperties.add(lineProp.clone());
      }
    }
      mPathnames = null;
    // The provider is shared by reference, and the cleared cache makes this object reload from it.
    mPathnameProvider = baseObj.mPathnameProvider;
  }
}
