package hec.io;

import java.io.Serializable;

/**
 * A lock a user asks for (or gives up) on a file. Types 0 (open only), 3 (read), 4 and 6 lock;
 * 1, 2, 5 and 7 unlock.
 */
public class FileLock implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _userId;
	private final int _lockType;

	public FileLock(String userId, int lockType)
	{
		_userId = userId;
		_lockType = lockType;
	}

	public String getUserId()
	{
		return _userId;
	}

	public int getLockType()
	{
		return _lockType;
	}

	public static boolean isUnlockType(int lockType)
	{
		return lockType == 1 || lockType == 2 || lockType == 5 || lockType == 7;
	}

	/** @return the lock that gives up flock: read 3 by 1, 4 by 2, 6 by 7, any other by 5 */
	public static FileLock getUnlockForLock(FileLock flock)
	{
		int type;
		switch (flock.getLockType())
		{
			case 3:
				type = 1;
				break;
			case 4:
				type = 2;
				break;
			case 6:
				type = 7;
				break;
			default:
				type = 5;
		}
		return new FileLock(flock.getUserId(), type);
	}

	@Override
	public String toString()
	{
		return "FileLock[" + _userId + "," + _lockType + "]";
	}
}
