/*
 * Runs a fixed series of table operations on files in one directory and prints each step's
 * outcome. It uses the client workspace's file manager when a client application is running, and
 * otherwise builds a local one; every request passes the user name. Each step gets its DbfFile the
 * same way: it calls newFile, calls openFile with the same identifier if that returns null, then
 * casts the identifier's file. The order matters. test1.dbf is only created, and testA.dbf is
 * created and then deleted. test2.dbf is created, written with keys 2 and 5, queried, closed, has
 * both keys deleted, is queried again and is packed. Any exception ends the remaining steps.
 */
package hec.examples;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.io.dbf.AsciiSerializableDbfHeader;
import hec.io.dbf.DBFHeader;
import hec.io.dbf.DbfFile;
import hec.io.dbf.DbfIdentifier;
import hec.io.dbf.DbfRecord;
import hec.io.dbf.DbfRecordIndexSet;
import hec.io.dbf.DbfRecordQuery;
import hec.io.dbf.DbfRecordSet;
import hec.io.dbf.DbfResultSet;
import hec.lang.ClientAppCheck;
import hec.server.RmiFileManagerImpl;

import java.io.Serializable;
import java.util.Vector;

/**
 * A test class to test DbfFile, DbfResultSets, etc.
 */
public class DbfFileExample
{
    /** The directory the example's tables are made in: main's argument. */
    static String _dir = "j:/dev/apps";

    /**
     * Creates a DbfFileExample object.
     */
    public DbfFileExample()
    {
    }

    /**
     * Calls the sample method to test DbfFile, etc.
     */
    static public void main(String[] argArray)
    {
       // Only the first argument is read; any others are ignored, and with no arguments the
       // default directory above is used.
       if (argArray.length > 0) _dir = argArray[0];
       example();
       // the local file manager's callback service would keep the VM running after the last step
       System.exit(0);
    }

    /**
     * Every block below builds its own identifier and header, so the steps share only the file
     * manager, the user name and the dbfFile variable.
     */
    static public void example()
    {
       try
       {
          // The user stays null only until one of the two branches below assigns it.
          String user = null;

          RmiFileManager fileManager = null;

          // Get the user & rmi file manager if there is a ClientApp
          if(ClientAppCheck.haveClientApp())
          {
             user = ClientApp.app().getUser();

             // The client branch reuses the file manager held by the application's workspace data.
             fileManager = ClientApp.Workspace().getData().getFileManager();
          }
          else
          {
             // otherwise do something else for user (get from os, property file etc)
             user = System.getProperty("user.name");
             // Without a client application, a local file manager is built in this VM.
             fileManager = new RmiFileManagerImpl();
          }

          // Each block reassigns this variable, so after any block it refers to the file from that
          // block's identifier.
          DbfFile dbfFile = null;

          // Now create a Dbf file ..... with corresponding .ix file
          {
             System.out.println("********************************************");
             System.out.println("Creating a dbf file w/ index.");
             System.out.println("********************************************");

             Identifier newFileId = new DbfIdentifier(_dir + "/test1.dbf");

             Identifier fileId = fileManager.newFile(user, newFileId);

             // A null from newFile is handled by asking openFile for the same identifier, so a
             // second run against existing files still gets a file.
             if(fileId == null)
             {
                fileId = fileManager.openFile(user, newFileId);
             }

             // If the identifier yields another file type, this cast throws and the outer catch
             // ends the whole sequence.
             dbfFile = (DbfFile) fileId.getFile();

             if(!dbfFile.exists())
             {
                AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();

                // The table is created from the header together with that same header's tag-4 info
                // container.
                dbfFile.createDbfFile(header, header.getTag4infoContainer());

                System.out.println("File: " + dbfFile.getPath() + " created.");
             }
             else
             {
                System.out.println("File: " + dbfFile.getPath() + " already exists.");
             }
          }

          // Now delete that dbf file
          {
             System.out.println("********************************************");
             System.out.println("Deleting dbf file.");
             System.out.println("********************************************");

             Identifier newFileId = new DbfIdentifier(_dir + "/testA.dbf");

             // This file is made only so that the delete below has something to remove.
             Identifier fileId = fileManager.newFile(user, newFileId);

             if(fileId == null)
             {
                fileId = fileManager.openFile(user, newFileId);
             }

             dbfFile = (DbfFile) fileId.getFile();

             if(!dbfFile.exists())
             {
                AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();

                dbfFile.createDbfFile(header, header.getTag4infoContainer());

                System.out.println("File: " + dbfFile.getPath() + " created.");
             }

             // The existence check is repeated because the branch above may just have created the
             // file.
             if(dbfFile.exists())
             {
                // Deletion goes through the file manager by path rather than through the DbfFile
                // object.
                fileManager.deleteFile(dbfFile.getPath());
             }
          }

          // Now create another Dbf file ..... with corresponding .ix file
          {
             System.out.println("********************************************");
             System.out.println("Creating a dbf file w/ index.");
             System.out.println("********************************************");

             Identifier newFileId = new DbfIdentifier(_dir + "/test2.dbf");

             Identifier fileId = fileManager.newFile(user, newFileId);

             if(fileId == null)
             {
                fileId = fileManager.openFile(user, newFileId);
             }

             dbfFile = (DbfFile) fileId.getFile();

             if(!dbfFile.exists())
             {
                AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();

                dbfFile.createDbfFile(header, header.getTag4infoContainer());

                System.out.println("File: " + dbfFile.getPath() + " created.");
             }
             else
             {
                System.out.println("File: " + dbfFile.getPath() + " already exists.");
             }
          }

          // Now add a few more records
          {
             System.out.println("\n********************************************");
             System.out.println("Appending a new record.");
             System.out.println("********************************************");

             Identifier requestId = new DbfIdentifier(_dir + "/test2.dbf");

             Identifier fileId = fileManager.newFile(user, requestId);

             if(fileId == null)
             {
                fileId = fileManager.openFile(user, requestId);
             }

             dbfFile = (DbfFile) fileId.getFile();

             // The header can be null; the count then stays 0, and the appended strings read
             // record number 1.
             DBFHeader dbfHeader = dbfFile.getHeader();

             int recCount = 0;

             if(dbfHeader != null)
             {
                recCount = dbfHeader.getNumRecords();
             }

             AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();

             // The record set comes from the same header class that created the table, so it
             // expects the four values added below in that order.
             DbfRecordSet recordSet = header.buildDbfRecordSet();

             Vector data = new Vector();
             // The first value is the index key, 2 here; the delete step later removes this same
             // key.
             Integer indexTagKey = new Integer(2);
             data.add(indexTagKey);
             // A derived number, as a sketch: if the header reports 3 records, this text ends with
             // 4.
             data.add("My name is record number: " + (recCount + 1));
             data.add("I think my record number should could be " + (recCount + 1));
             data.add("ascii serialized object would be here!");

             // The append record is built from the data alone; the update step below also passes
             // the key separately.
             DbfRecord rec = new DbfRecord(data);
             recordSet.add(rec);

             // A null result is tolerated; output is printed only when a result set comes back.
             DbfResultSet resultSet = dbfFile.writeRecords(recordSet);

             if(resultSet != null)
             {
                resultSet.printData();
             }
          }

          // now update an existing record
          {
             System.out.println("\n********************************************");
             System.out.println("Updating an existing record.");
             System.out.println("********************************************");

             Identifier requestId = new DbfIdentifier(_dir + "/test2.dbf");

             Identifier fileId = fileManager.newFile(user, requestId);

             if(fileId == null)
             {
                fileId = fileManager.openFile(user, requestId);
             }

             dbfFile = (DbfFile) fileId.getFile();

             AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();

             DbfRecordSet recordSet = header.buildDbfRecordSet();

             Vector data = new Vector();
             // Key 5 is passed twice: as the record's first field and as the first constructor
             // argument below.
             Serializable indexTagKey = new Integer(5);
             data.add(indexTagKey);
             data.add("asssd");
             data.add("asssd!");
             data.add("assscii serialized object would be here!");

             // Giving the key as its own argument is what sets this write apart from the append
             // step above.
             DbfRecord rec = new DbfRecord(indexTagKey, data);
             recordSet.add(rec);

             DbfResultSet resultSet = dbfFile.writeRecords(recordSet);

             if(resultSet != null)
             {
                resultSet.printData();
             }

          }

          // Query records based on ID index
          {
             System.out.println("\n********************************************");
             System.out.println("Querying all id index records.");
             System.out.println("********************************************");

             Identifier requestId = new DbfIdentifier(_dir + "/test2.dbf");

             Identifier fileId = fileManager.newFile(user, requestId);

             if(fileId == null)
             {
                fileId = fileManager.openFile(user, requestId);
             }

             dbfFile = (DbfFile) fileId.getFile();

             AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();

             // The query comes from the header's id-query builder, and this step uses it to fetch
             // all records keyed by id.
             DbfRecordQuery query = null;

             // Query all records
             query = header.buildDbfRecordIdQuery();

             // A null record set is reported as a message instead of being dereferenced.
             DbfRecordSet recordSet = dbfFile.queryRecords(query);

             if(recordSet != null)
                recordSet.printData();
             else
                System.out.println("Record set returned is null!");
          }

          // This closes only the file object from the id-query step, before the file is fetched
          // again for deletion.
          if(dbfFile != null)
          {
             System.out.println("\n********************************************");
             System.out.println("Closing the DbfFile.");
             System.out.println("********************************************");
             dbfFile.close(); // must close the dbf file!
          }

          // Delete records based on index ID(s)
          {
             System.out.println("\n********************************************");
             System.out.println("Deleteing index ids 2 & 5.");
             System.out.println("********************************************");

             Identifier requestId = new DbfIdentifier(_dir + "/test2.dbf");

             Identifier fileId = fileManager.newFile(user, requestId);

             if(fileId == null)
             {
                fileId = fileManager.openFile(user, requestId);
             }

             dbfFile = (DbfFile) fileId.getFile();

             // The record count is read from the header here but is not used by the delete call
             // below.
             DBFHeader dbfHeader = dbfFile.getHeader();

             int recordCount = 0;

             if(dbfHeader != null)
             {
                recordCount = dbfHeader.getNumRecords();
             }

             AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();

             // Keys 2 and 5 are the ones written by the append and update steps, so both are
             // deleted by key.
             Serializable[] indexTagKeys = {new Integer(2), new Integer(5)};
             DbfRecordIndexSet set = header.buildDbfRecordIndexSet(indexTagKeys);

             // The delete takes an index set built from the header, not records, and can return
             // null; both cases are printed.
             DbfResultSet resultSet = dbfFile.deleteRecords(set);

             if(resultSet != null)
             {
                resultSet.printData();
             }
             else
                System.out.println("Result set returned is null!");

          }

          // Now query all the records
          {
             System.out.println("\n********************************************");
             System.out.println("Querying all records.");
             System.out.println("********************************************");

             Identifier requestId = new DbfIdentifier(_dir + "/test2.dbf");

             Identifier fileId = fileManager.newFile(user, requestId);

             if(fileId == null)
             {
                fileId = fileManager.openFile(user, requestId);
             }

             dbfFile = (DbfFile) fileId.getFile();

             AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();

             DbfRecordQuery query = null;

             // Query all records
             query = header.buildDbfRecordIdQuery();

             // This second query shows the table after the deletion, for comparison with the
             // earlier output.
             DbfRecordSet recordSet = dbfFile.queryRecords(query);

             if(recordSet != null)
             {
                recordSet.printData();
             }
             else
                System.out.println("Record set returned is null!");
          }


          // Pack the Dbf File
          {
             System.out.println("\n********************************************");
             System.out.println("Packing the DBF File.");
             System.out.println("********************************************");

             Identifier requestId = new DbfIdentifier(_dir + "/test2.dbf");

             Identifier fileId = fileManager.newFile(user, requestId);

             if(fileId == null)
             {
                fileId = fileManager.openFile(user, requestId);
             }

             dbfFile = (DbfFile) fileId.getFile();

             // pack reports its outcome as a boolean, and that value alone chooses which message
             // is printed.
             if(dbfFile.pack())
                System.out.println("Dbf File Packed.");
             else
                System.out.println("Dbf File Not Packed.");

          }



       }
       catch(Exception e)
       {
          // Because the exception is caught here, main still reaches its System.exit call after
          // the stack trace is printed.
          e.printStackTrace();
       }
    }

}
