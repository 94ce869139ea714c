package hec.supplemental.model;

import hec.io.AsciiSerializable;
import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.model.Manager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.lang.reflect.Field;

/**
 * A Manager naming the supplemental program an alternative runs and the arguments the user gives
 * it. It is written and read as ASCII; FILE_EXT holds its file extension.
 */
public class SupplementalProgramAlt extends Manager implements AsciiSerializable {

	public static final String FILE_EXT = "salt";

	private int _programIndex;

	private String _programName;

	private long _lastComputeTime = 0;

	private String _userArgs;

	/* override Manager's init, we have nothing to do.*/
	public void init() {
	}

	public SupplementalProgramAlt() {
		super();
	}

	public void setProgramName(String programName) {
		_programName = programName;
	}

	public String getProgramName() {
		return _programName;
	}

	public void setProgramIndex(int programIndex) {
		_programIndex = programIndex;
	}

	public int getProgramIndex() {
		return _programIndex;
	}

	public void setUserSpecifiedProgramArgs(String args) {
		_userArgs = args;
		// Only the user arguments mark this modified; name and index changes do not.
		setModified(true);
	}

	public String getUserSpecifiedProgramArgs() {
		return _userArgs;
	}

	/**
	 * Write this to persistent storage.
	 * @param id is the Identifier to use for writting this to disk.
	 * @return true on success, false otherwise.
	 */
	public boolean writeFile(Identifier id) {
		BufferedWriter writer;
		HecFile file = id.getFile();
		if(file == null)
			return false;
		// A read-only alternative reports success without anything written, and stays modified.
		if (getReadOnly()) {
			System.out.println(file.getPath() + " is readonly");
			return true;
		}
		System.out.println("writing " + file.getPath());
		// Reloading is blocked while the file is being written. Each path below turns it back on.
		setReloadOk(false);
		try {
			writer = file.getBufferedWriter();
			HecAsciiSerializer as = new HecAsciiSerializer(writer);
			as.serializeObject(this);
			//flush the output (may or may not have been buffered)
			writer.close();
		} catch (java.io.IOException ioe) {
			setReloadOk(true);
			System.out.println("Unable to write External Alt file -> " + id.toString());
			return false;
		} catch (Exception e) {
			setReloadOk(true);
			System.out.println("Unable to write External Alt file -> " + id.toString());
			return false;
		}
		setReloadOk(true);
		setModified(false);
		return true;
	}

	/* rereads the file only while reloading is allowed */
	public boolean reLoadFile(Identifier id) {
		// Returns false while a write is in progress.
		if (getReloadOk()) {
			return readFile(id);
		}
		return false;
	}

	public String toString() {
		return getName();
	}

	/**
	 * Reads from a persistent storage
	 * @param id is used to identify the saved representation
	 * @return true on success.
	 */
	public boolean readFile(Identifier id) {
		BufferedReader reader;
		HecFile file = id.getFile();
		if(file == null)
			return false;
		System.out.println("opening " + file.getPath());
		try {
			reader = file.getBufferedReader();
			HecAsciiDeserializer ad = new HecAsciiDeserializer(reader);
			ad.deserializeObject(this);
			reader.close();
		} catch (Exception e) {
			System.out.println("Error in reading Supplimental Alternative file -> " + id.toString());
			// A failed read makes this read-only, so later writeFile calls return true without
			// writing.
			setReadOnly(true);
			return false;
		}
		setModified(false);
		return true;
	}

	public Object getFieldObject(Field fld) {
		try {
			return fld.get(this);
		} catch (IllegalAccessException e) {
			return super.getFieldObject(fld);
		}
	}

	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			fld.set(this, fobj);
			return true;
		} catch (IllegalAccessException e) {
			return super.setFieldObject(fld, fobj);
		} catch (IllegalArgumentException e) {
			return super.setFieldObject(fld, fobj);
		}
	}

}
