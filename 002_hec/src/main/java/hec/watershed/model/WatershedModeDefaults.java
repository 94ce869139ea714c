package hec.watershed.model;

import java.util.Hashtable;

/**
 * Serves as a repository for className-specific modes i.e.
 * the default hash table values for a given class or project.
 */
public class WatershedModeDefaults
{
    Hashtable m_defaults;

    public WatershedModeDefaults()
    {
        loadDefaults();
    }

    /**
     * Rebuilds the table, dropping any changes made through the map returned by getDefaults.
     */
    public void loadDefaults()
    {
        m_defaults = new Hashtable();
        m_defaults.put("Impact Area", ImpactArea.getDefaults());
    }

    /**
     * Returns the live table, not a copy.
     */
    public Hashtable getDefaults()
    {
        return m_defaults;
    }
}
