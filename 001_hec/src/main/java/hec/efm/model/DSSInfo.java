/*
 * Plain holder for string values: a start and end time, and the A, B, C and F pathname parts kept
 * separately for flow and for stage. Each setter stores its value unchanged and each getter
 * returns it, with no parsing or checking. Fields start as null until set, so callers must handle
 * a part that was never provided.
 */
package hec.efm.model;

public class DSSInfo
{

  /**
   * Kept as text in whatever format the caller supplies.
   */
  private String mStartTime;
  private String mEndTime;
  private String mCPartFlow;
  private String mCPartStage;
  private String mAPartFlow;
  private String mAPartStage;
  private String mBPartFlow;
  private String mBPartStage;
  private String mFPartFlow;
  private String mFPartStage;

  public String getAPartFlow()
  {
    return mAPartFlow;
  }

  public void setAPartFlow(String val)
  {
    mAPartFlow = val;
  }

  public String getAPartStage()
  {
    return mAPartStage;
  }

  public void setAPartStage(String val)
  {
    mAPartStage = val;
  }

  public String getBPartFlow()
  {
    return mBPartFlow;
  }

  public void setBPartFlow(String val)
  {
    mBPartFlow = val;
  }

  public String getBPartStage()
  {
    return mBPartStage;
  }

  public void setBPartStage(String val)
  {
    mBPartStage = val;
  }

  public String getCPartFlow()
  {
    return mCPartFlow;
  }

  public void setCPartFlow(String val)
  {
    mCPartFlow = val;
  }

  public String getCPartStage()
  {
    return mCPartStage;
  }

  public void setCPartStage(String val)
  {
    mCPartStage = val;
  }

  public String getEndTime()
  {
    return mEndTime;
  }

  public void setEndTime(String val)
  {
    mEndTime = val;
  }

  public String getFPartFlow()
  {
    return mFPartFlow;
  }

  public void setFPartFlow(String val)
  {
    mFPartFlow = val;
  }

  public String getFPartStage()
  {
    return mFPartStage;
  }

  public void setFPartStage(String val)
  {
    mFPartStage = val;
  }

  public String getStartTime()
  {
    return mStartTime;
  }

  public void setStartTime(String val)
  {
    mStartTime = val;
  }

}
