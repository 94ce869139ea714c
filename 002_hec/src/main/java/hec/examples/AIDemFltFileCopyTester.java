/*
 * Command-line example that loads a floating-point grid file through AiDemFltMap and writes a copy
 * beside it. The map reads through a minimal FileOpener that wraps each path in a SimpleFile,
 * turns off SimpleFile's temp-file writing, reports every lock as successful and returns null for
 * file and drive lists. The program exits with status 1 when no argument is given and with status
 * 2 when loading fails.
 */
package hec.examples;

import hec.appInterface.FileOpener;
import hec.examples.map.SimpleFile;
import hec.io.FileLock;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.aidem.AiDemFltMap;

import java.io.IOException;
import java.util.List;

/**
 * Creates a second copy of an AidEm Flt file. 
 *
 */
public class AIDemFltFileCopyTester {
	
	public static void main(String[] args) {
		
		if(args == null || args.length == 0)
		{
			System.out.println("main:USAGE " + AIDemFltFileCopyTester.class.getName() + " Flt File");
			System.exit(1);
		}
		
		//input file with path
		String path = args[0];
		Identifier id = new Identifier(path);
		MapFileOpener fileOpener = new MapFileOpener();
		id = fileOpener.openFile(id, false);
		MapIdentifier mapId = new MapIdentifier(id);
		
		//create an output file with path
		int idx = path.lastIndexOf(".");
		String newPath = path.substring(0, idx);
		newPath = newPath.concat("2");
		newPath = newPath.concat(".flt");
		Identifier outId = new Identifier(newPath);
		
		AiDemFltMap map = new AiDemFltMap(mapId);
		// The opener is set before load so the map opens its files through SimpleFile.
		map.setFileOpener(fileOpener);
		try {
			map.load();
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(2);
		}
		map.writeFile(outId);
	}
	
	static class MapFileOpener implements FileOpener {
		
		public MapFileOpener() 
		{
			// Changes a static setting, so it affects every SimpleFile, not just the ones this
			// opener creates.
			SimpleFile.setWriteToTmpFile(false);
		}

		public Identifier openFile(Identifier fileToOpenId, boolean useCache) {
			if(fileToOpenId == null)
				return null;
			SimpleFile f = new SimpleFile(fileToOpenId.getPath());
			fileToOpenId.setFile(f);
			return fileToOpenId;
		}

		public Identifier createFile(Identifier fileToCreateId) {
			if(fileToCreateId == null)
				return null;
			SimpleFile f = new SimpleFile(fileToCreateId.getPath());
			fileToCreateId.setFile(f);
			return fileToCreateId;
		}

		/**
		 * Reports success without taking any lock; unlockFile does the same.
		 */
		public boolean lockFile(Identifier id, FileLock flock) {
			return true;
		}

		public boolean unlockFile(Identifier id, FileLock flock) {
			return true;
		}

		public List getFileList(String path, String filter) {
			return null;
		}

		public List getDriveList() {
			return null;
		}
		
	}

}
