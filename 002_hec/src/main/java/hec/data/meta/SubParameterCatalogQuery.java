package hec.data.meta;

/**
 * The sub-parameters of each base parameter, with their descriptions.
 */
public class SubParameterCatalogQuery
{
  public static final String[] COLUMNS = {"base_parameter_id", "sub_parameter_id", "sub_parameter_desc"};

  public static CatalogTemplate getSubParameterCatalogTemplate()
  {
    return CatalogTemplateProducer.sorted(COLUMNS, new String[] {"Parameter", "Sub-Parameter", "Description"});
  }
}
