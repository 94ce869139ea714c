package hec.data.meta;

import hec.data.DataSetIllegalArgumentException;
import hec.data.tx.DescriptionTx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The time series catalog: one row of text cells per series, COLUMNS wide. The UTC interval offset
 * is in minutes (Integer.MIN_VALUE undefined); the privileges are the bits READ and WRITE.
 */
public class DescriptionTxCatalogQuery
{
  public static final String[] COLUMNS = {"db_office_id", "cwms_ts_id", "interval_utc_offset", "user_privileges"};
  public static final int READ = 1;
  public static final int WRITE = 2;

  private DescriptionTxCatalogQuery()
  {
  }

  public static CatalogTemplate getDescriptionTxCatalogTemplate()
  {
    return new CatalogTemplate(COLUMNS, new String[] {"Office", "Time Series", "UTC Offset", "Privileges"},
        new boolean[] {true, true, false, false}, new int[] {1, 0});
  }

  /** The privilege of a series just made by the user: read and write. */
  public static int getDefaultPrivilege()
  {
    return READ | WRITE;
  }

  public static boolean canWrite(int userPrivilege)
  {
    return (userPrivilege & WRITE) != 0;
  }

  /** The catalog row of a description. */
  public static List<Object> convertToList(DescriptionTx desc)
  {
    if (desc == null)
      return null;
    int offset = desc.getUtcIntervalOffset();
    if (offset != Integer.MIN_VALUE && offset != Integer.MAX_VALUE)
      offset /= 60;
    return new ArrayList<Object>(Arrays.asList(desc.getOfficeId(), desc.toString(), String.valueOf(offset),
        String.valueOf(desc.getUserPrivilege())));
  }

  /** The cells a table of the catalog is searched by: office and id. */
  public static List<Object> convertToTablePanelList(DescriptionTx desc)
  {
    return new ArrayList<Object>(convertToList(desc).subList(0, 2));
  }

  /** The description of a catalog row, with its office, offset (in seconds) and privileges; null when the id doesn't parse. */
  public static DescriptionTx convertToDescription(List<?> row)
  {
    DescriptionTx desc;
    try
    {
      desc = new DescriptionTx((String) row.get(0), (String) row.get(1));
    }
    catch (DataSetIllegalArgumentException e)
    {
      return null;
    }
    int offset = Integer.parseInt((String) row.get(2));
    desc.setUtcIntervalOffset(offset == Integer.MIN_VALUE || offset == Integer.MAX_VALUE ? offset : offset * 60);
    desc.setUserPrivilege(Integer.parseInt((String) row.get(3)));
    return desc;
  }

  /**
   * The office of the description: its own when it names one, else the office of the only catalog
   * row with its id; null when no row or several offices hold it.
   */
  public static String getOfficeId(Catalog catalog, DescriptionTx desc)
  {
    if (desc.getOfficeId() != null)
      return desc.getOfficeId();
    int idCol = catalog.getColumnIndex("cwms_ts_id");
    int officeCol = catalog.getColumnIndex("db_office_id");
    String office = null;
    for (List<Object> row : catalog.getRows())
    {
      if (desc.toString().equalsIgnoreCase((String) row.get(idCol)))
      {
        if (office != null)
          return null;
        office = (String) row.get(officeCol);
      }
    }
    return office;
  }
}
