/*
 * Gives the template of the base-parameter catalog: one visible column, sorted by it.
 */
package hec.data.meta;

/**
 * The base parameters.
 */
public class BaseParameterCatalogQuery
{
  public static final String[] COLUMNS = {"base_parameter_id"};

  public static CatalogTemplate getBaseParameterCatalogTemplate()
  {
    return CatalogTemplateProducer.sorted(COLUMNS, new String[] {"Parameter"});
  }
}
