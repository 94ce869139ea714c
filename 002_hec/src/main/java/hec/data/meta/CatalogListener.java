package hec.data.meta;

/**
 * Told when the rows of a {@link Catalog} change.
 */
public interface CatalogListener
{
  void dataChanged();

  void dataAdded(int row);

  void dataRemoved(int row);

  void dataUpdated(int firstRow, int lastRow);
}
