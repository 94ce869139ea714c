package hec.io;

import hec.heclib.grid.GridData;

/**
 * Holds one grid record.
 */
public class GridContainer extends DataContainer
{
  private static final long serialVersionUID = 1L;

  /** the grid, with its info and cell values */
  public GridData gridData;

  public GridContainer()
  {
  }

  public GridData getGridData()
  {
    return gridData;
  }

  @Override
  public void clone(DataContainer dc)
  {
    super.clone(dc);
    if (dc instanceof GridContainer)
    {
      ((GridContainer) dc).gridData = gridData;
    }
  }
}
