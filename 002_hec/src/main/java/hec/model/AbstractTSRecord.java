package hec.model;

/**
 * AbstractTSRecord.
 */
public abstract class AbstractTSRecord implements TSRecord{
}
