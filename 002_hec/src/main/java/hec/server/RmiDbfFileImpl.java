package hec.server;

import java.rmi.RemoteException;

/**
 * The remote file hec.io.Identifier maps dBASE (.dbf) files to: a served file whose records are
 * read and written through hec.io.dbf on the file it names.
 */
public class RmiDbfFileImpl extends RmiFileImpl
{
	public RmiDbfFileImpl(String user, String truePath, String relativePath) throws RemoteException
	{
		super(user, truePath, relativePath);
	}
}
