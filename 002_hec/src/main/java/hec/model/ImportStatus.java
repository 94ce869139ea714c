package hec.model;

import java.util.ArrayList;
import java.util.List;

/**
 * ImportStatus: the outcome of a remote grid import - whether it worked and the importer's output lines.
 */
public class ImportStatus implements java.io.Serializable{
    public boolean success;
    public List<String> output = new ArrayList<String>();
}
