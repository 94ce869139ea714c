package hec.io;

import hec.csinterface.RmiDataList;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves the objects of a class from the older ascii storage into its DBF storage. The ascii file
 * (named by AsciiSplitFileNameFactory, in the DBF file's folder) holds the objects one after
 * another, each as AsciiSerializer writes it, starting with its "AsciiSerializer=" line. It is
 * converted once: only while the DBF file doesn't exist yet. The ascii file is left as it is.
 */
public class AsciiSplitDataStorageConverter
{
	private AsciiSplitDataStorageConverter()
	{
	}

	/**
	 * @return the number of objects moved, -1 when reading the ascii file failed
	 */
	public static int convert(RmiDataList dataList, AsciiDBFDataStorage storage)
	{
		if (storage == null || storage.getFilename() == null || storage.m_objClass == null
				|| new File(storage.getFilename()).exists())
		{
			return 0;
		}
		File ascii = new File(new File(storage.getFilename()).getParentFile(),
				AsciiSplitFileNameFactory.getFileNameforClass(storage.m_objClass));
		if (!ascii.isFile())
		{
			return 0;
		}
		List<String> objects = new ArrayList<>();
		try
		{
			StringBuilder sb = null;
			for (String line : Files.readAllLines(ascii.toPath(), StandardCharsets.UTF_8))
			{
				if (line.trim().startsWith(AsciiSerializableConstants.HEADER_TAG + "="))
				{
					if (sb != null)
					{
						objects.add(sb.toString());
					}
					sb = new StringBuilder();
				}
				if (sb != null)
				{
					sb.append(line).append('\n');
				}
			}
			if (sb != null)
			{
				objects.add(sb.toString());
			}
		}
		catch (IOException e)
		{
			System.out.println("AsciiSplitDataStorageConverter.convert: can't read " + ascii + " " + e);
			return -1;
		}
		int count = 0;
		for (String text : objects)
		{
			try
			{
				Object obj = Class.forName(storage.m_objClass).getDeclaredConstructor().newInstance();
				HecAsciiDeserializer reader = new HecAsciiDeserializer(new BufferedReader(new StringReader(text)));
				if (reader.deserializeObject(obj) && storage.storeObject(obj))
				{
					count++;
				}
			}
			catch (ReflectiveOperationException | RuntimeException e)
			{
				System.out.println("AsciiSplitDataStorageConverter.convert: object of " + ascii + " not moved " + e);
			}
		}
		System.out.println("AsciiSplitDataStorageConverter.convert: moved " + count + " of " + objects.size()
				+ " objects from " + ascii + " to " + storage.getFilename());
		return count;
	}
}
