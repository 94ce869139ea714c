package hec.script;

/**
 * Marks a program object that scripts are allowed to drive.
 */
public interface ScriptableObject
{
}
