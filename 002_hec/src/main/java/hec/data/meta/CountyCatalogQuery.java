/*
 * Gives the template of the county catalog: state and county columns, sorted by state then county.
 */
package hec.data.meta;

/**
 * The counties of each state.
 */
public class CountyCatalogQuery
{
  public static final String[] COLUMNS = {"state_initial", "county_name"};

  public static CatalogTemplate getCountyCatalogTemplate()
  {
    return CatalogTemplateProducer.sorted(COLUMNS, new String[] {"State", "County"});
  }
}
