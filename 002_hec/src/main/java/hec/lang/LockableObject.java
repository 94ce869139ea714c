package hec.lang;

/** Something whose file can be locked for editing */
public interface LockableObject
{
	/** Lock types 1, 2 and 5 unlock; others lock. @return false when it could not be done */
	boolean setLocked(int lockType);
}
