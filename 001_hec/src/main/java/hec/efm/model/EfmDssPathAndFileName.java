package hec.efm.model;

import hec.heclib.dss.DSSPathAndFilename;

/**
 * An extension of the DSSPathAndFilename class that also carries a record type.
 */
public class EfmDssPathAndFileName extends DSSPathAndFilename {

  /**
   * Record type used when the kind of record is not known
   */
  public static final int UNKNOWN = 0;

  /**
   * Not handled by the superclass, so clone copies it explicitly.
   */
  int recordType = UNKNOWN;

  /**
   * Default Constructor
   */
  public EfmDssPathAndFileName() {
    super();
  }

  /**
   * Creates an instance for the given path
   *
   * @param path String path to set
   */
  public EfmDssPathAndFileName(String path) {
    super(path);
  }

  /**
   * Sets the record type that identifies this kind of record
   */
  public void setRecordType(int recordType) {
    this.recordType = recordType;
  }

  /**
   * Gets the record type that identifies this kind of record
   *
   * @return int recordType - record type modeled by this path
   */
  public int getRecordType() {
    return recordType;
  }

  /**
   * Returns a copy of this object.
   *
   * @return Object EfmDssPathAndFileName -- copy of this object
   */
  @Override
  public Object clone() {
    EfmDssPathAndFileName clone = (EfmDssPathAndFileName) super.clone();
    clone.recordType = recordType;
    return clone;
  }
}
