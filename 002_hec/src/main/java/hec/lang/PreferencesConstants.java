package hec.lang;

/** The preference keys and values shared by the classes that keep preferences */
public interface PreferencesConstants
{
}
