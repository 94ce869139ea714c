package hec.dataexchange.services.engine;

/**
 * The engine running the exchanges; sets never exchanged before count their changes from its
 * default last update time.
 */
public class DxEngine
{
  private final long _defaultLastUpdateTime;

  public DxEngine(long defaultLastUpdateTime)
  {
    _defaultLastUpdateTime = defaultLastUpdateTime;
  }

  public long getDefaultLastUpdateTime()
  {
    return _defaultLastUpdateTime;
  }
}
