package hec.dssgui.plugins;

/**
 * Base class for import plugins
 */

public abstract class ImportPlugin
    extends hec.dssgui.ImportPlugin
{

}
