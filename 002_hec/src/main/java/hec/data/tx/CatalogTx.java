package hec.data.tx;

import java.util.TreeMap;

/**
 * Data set templates keyed by their time series id.
 */
public class CatalogTx extends TreeMap<String, DataSetTxTemplate>
{
  private static final long serialVersionUID = 1L;

  public CatalogTx()
  {
    super(String.CASE_INSENSITIVE_ORDER);
  }

  public void add(DataSetTxTemplate template)
  {
    put(template.getDescriptionTx().toString(), template);
  }
}
