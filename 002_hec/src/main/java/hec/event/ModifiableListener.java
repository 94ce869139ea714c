package hec.event;

import hec.lang.NamedType;

/**
 * Told when a manager (or other named object) becomes modified or unmodified.
 */
public interface ModifiableListener extends java.util.EventListener
{
	public void modifiedStateChanged(NamedType source, boolean modified);
}
