package hec.model;

/**
 * PairedValuesExt.
 */
public class PairedValuesExt extends PairedValues{
}
