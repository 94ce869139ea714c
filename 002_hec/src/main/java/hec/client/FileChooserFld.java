package hec.client;

import hec.io.RmiFileChooserField;

/**
 * A file name field with a browse button, as client panels use it: RmiFileChooserField under
 * the client's name for it.
 */
public class FileChooserFld extends RmiFileChooserField
{
}
