package hec.appInterface;

/**
 * Marks an object that adds and removes a module's own tool bar buttons when the module
 * becomes current. A module with no buttons of its own hands back null instead.
 */
public interface ToolBarButtonManager
{
}
