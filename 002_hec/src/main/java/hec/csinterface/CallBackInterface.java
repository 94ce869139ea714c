package hec.csinterface;

/**
 * Told (through an RmiFileCallBack) of changes to a file it has open. The
 * message is "path|change|user", e.g. "c:/w/a.dat|Unlocked|joe".
 */
public interface CallBackInterface
{
	public void notify(String msg);
}
