package hec.util;

public class ZipUtility
{

	/**
	 * Returns 0 on success, -1 for a malformed archive and -2 for other I/O errors.
	 */
	public static int extractZipFile(String zipFile, String outputDirectory)
	{
		java.io.File myZipFile = new java.io.File(zipFile);
		java.io.File myOutputDirectory = new java.io.File(outputDirectory);
		java.util.zip.ZipFile archive = null;
		try
		{
			archive = new java.util.zip.ZipFile(myZipFile);
			java.util.Enumeration e = archive.entries();
			java.io.InputStream in = null;
			java.io.FileOutputStream out = null;
			java.io.File outFile = null;
			java.io.File parentFile = null;
			java.util.zip.ZipEntry entry = null;
			while (e.hasMoreElements())
			{
				entry = (java.util.zip.ZipEntry)e.nextElement();
				if (entry.isDirectory())
				{
					// Directory entries are skipped, and directories are instead created from each
					// file's parent path.
					continue;
				}
				in = archive.getInputStream(entry);
				String sep = System.getProperty("file.separator");
				outFile = new java.io.File(myOutputDirectory.getAbsolutePath()
					+ sep 
					+ entry.toString());
				// skip entries that would be written outside the output directory
				if (!outFile.getCanonicalPath().startsWith(myOutputDirectory.getCanonicalPath() + sep))
				{
					in.close();
					continue;
				}
				parentFile = outFile.getParentFile(); 
				parentFile.mkdirs();
				outFile.createNewFile();
				out = new java.io.FileOutputStream(outFile);
				byte[] b = new byte[1024];
				int length;
				int bytesRead;
				while (in.available() > 0)
				{
				   length = Math.min(1024, in.available());
				   bytesRead = in.read(b, 0, length);
				   out.write(b, 0, bytesRead);
				}
				in.close();
				out.close();
			}
		}
		catch(java.util.zip.ZipException exception)
		{
			System.out.println("Problem extracting zip file: " + exception.getMessage()); 
			return -1;
		}
		catch(java.io.IOException exception)
		{
			System.out.println("Problem extracting zip file: " + exception.getMessage()); 
			return -2;
		}
		finally
		{
			if (archive != null)
			{
				try
				{
					archive.close();
				}
				catch (java.io.IOException exception)
				{
				}
			}
		}
		return 0;
	}
	
    ////////////////////////////////////////////////////////////////////////////
	/**
	* zip a byte array.
	* @param unzipped The bytes to be zipped.
	* @return The zipped bytes, or the array passed in if it is null or empty.
	*/
	////////////////////////////////////////////////////////////////////////////
	public static synchronized byte[] zip(byte[] unzipped)
	{
		if (unzipped == null || unzipped.length == 0)
			return unzipped;
		// prepare
		java.util.zip.Deflater deflater;
		// This produces a zlib stream, not a zip archive, and unzip reads it back.
		deflater = new java.util.zip.Deflater(java.util.zip.Deflater.BEST_SPEED);
		deflater.setInput(unzipped);
		deflater.finish();
		java.io.ByteArrayOutputStream bos =
			new java.io.ByteArrayOutputStream(unzipped.length);
		// compress
		byte[] byteArray;
		byteArray = new byte[unzipped.length];
		// The buffer is only as large as the input, so the loop drains any larger output in
		// chunks.
		while (!deflater.finished())
		{
			int count;
			count = deflater.deflate(byteArray);
			bos.write(byteArray, 0, count);
		}
		try
		{
			bos.close();
		}
		catch (java.io.IOException e)
		{
		}
		deflater.end();
		return bos.toByteArray();
	}
    ////////////////////////////////////////////////////////////////////////////
	/**
	* unzip a byte array.
	* @param zipped The bytes to be unzipped
	* @return the unzipped bytes on success, null on error, or the array passed
	*         in if it is null or empty
	*/
	////////////////////////////////////////////////////////////////////////////
	public static synchronized byte[] unzip(byte[] zipped)
	{
		if (zipped == null || zipped.length == 0)
			return zipped;
		// prepare
		java.util.zip.Inflater inflater = new java.util.zip.Inflater();
		inflater.setInput(zipped);
		java.io.ByteArrayOutputStream bos =
			new java.io.ByteArrayOutputStream(zipped.length);
		// uncompress		
		byte[] buf = new byte[32768];
		while (!inflater.finished()) 
		{
			try
			{
				int count = inflater.inflate(buf);
				// truncated input: no more data can be produced
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary()))
				{
					return null;
				}
				bos.write(buf, 0, count);
			}
			catch (Exception ioexception) // catch DataFormatException
			{
				return null;
			}
		}
		try
		{
		   bos.close();
		}
		catch (Exception ioexception)
		{
			return null;
		}
		inflater.end();
		byte[] newUnZipped = bos.toByteArray();
		return newUnZipped;
	}

}
