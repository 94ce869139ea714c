/*
 * Loads named property sets into a Properties subclass, either by parsing one
 * "key=value;key=value" string into this object or by building a new instance from property files.
 * updateProperties tries a file in the working directory, then a configured directory, or merges
 * each listed file in order; every result records where its values came from.
 */
package hec.datastatus.ui.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

public class DataStatusProperties extends java.util.Properties {
	
	String name=null;
	String[] filenameList=null;
	
	/** Creates a new instance of DataStatusProperties */
	public DataStatusProperties() {
	}
	public DataStatusProperties( String name ) {
		this.name = name;
	}
	public DataStatusProperties( String name, String[] filenameList ){
		this.name = name;
		this.filenameList=filenameList;
	}
	
	/**
	 * Parses into this object and returns it for chaining; input must be non-null and each segment
	 * must hold an "=". With delimiters returned as tokens, "a=1;b=2" counts three tokens, so the
	 * loop runs 3/2 = 1 time for "a=1" and the pair after the last ";" is read below.
	 */
	public DataStatusProperties setPropertiesFromString( String keywordsAndValues ){
		if ( keywordsAndValues.endsWith(";") )
			keywordsAndValues=keywordsAndValues.substring(0,keywordsAndValues.length()-1);
		StringTokenizer st = new StringTokenizer( keywordsAndValues, ";", true );
		String key=null, delim=null, value=null;
		int num=st.countTokens();
		for ( int i=0; i<(num/2); i++){
			key=st.nextToken("=");
			delim=st.nextToken();

			value=st.nextToken(";");
			delim=st.nextToken();
			
			put ( key, value );
		}
		// Reads the final pair, which has no trailing ";"; on empty input nextToken throws and
		// nothing is added.
		try{
			key=st.nextToken( "=" );
			delim=st.nextToken();
			value=st.nextToken( ";" );
			put ( key, value );
		}catch(NoSuchElementException e){}
		return this;
	}
	
	/**
	 * Leaves this object untouched and returns a new instance with the same name, filled from
	 * files.
	 */
	public DataStatusProperties updateProperties(){
		BufferedInputStream propStream=null;
		
		if ( filenameList==null ){
			DataStatusProperties prop = new DataStatusProperties(name);
			prop.put("properties.name", name);
			String propFileName=null;
			// A file named after the set in the working directory takes priority over the
			// configured location; a read failure there yields only the name and source entries.
			File propFile = new File( name+".properties" );
			if ( propFile.exists() ){
				try{
					propStream = new BufferedInputStream( new FileInputStream( propFile ) );
					prop.load(propStream);
					propStream.close();
					prop.put("propertiesSource", "./"+name+".properties");
					return prop;
				}catch(IOException ex){
					prop.put("propertiesSource", "Empty properties list");
					return prop;
				}
			}

			Properties sysProps = new Properties( java.lang.System.getProperties() );

			// CWMS_HOME is read as a Java system property; without it, Windows falls back to a
			// fixed path and any other platform ends the process.
			String CWMS_HOME = java.lang.System.getProperty("CWMS_HOME");
			if ( CWMS_HOME==null ) {
				if ( java.lang.System.getProperty( "os.name" ).startsWith("Windows") )
					propFileName = "c:/cwms/config/properties/"+name + ".properties";
				else {
					// fatal error
					System.out.println("\n" + "CWMS_HOME must be passed as an environment variable" + "\n" );
					System.exit(-1);
				}
			} 
			else {
				propFileName = CWMS_HOME + "/config/properties/"+name + ".properties";
			}
			try{
				propStream = new BufferedInputStream( new FileInputStream( propFileName ) );
				prop.load(propStream);
				propStream.close();
				prop.put("propertiesSource", propFileName);
				return prop;
			}catch(IOException ex){
				prop.put("propertiesSource", "Empty properties list");
				return prop;
			}
		} 
		else {
			// Files load in list order into one object, so a key in a later file replaces the same
			// key from an earlier one; each file's outcome is recorded under its own
			// "PropertiesSource." key.
			DataStatusProperties prop = new DataStatusProperties( name, filenameList );
			prop.put("properties.name", name);
			for ( int i=0; i<filenameList.length; i++ ){
				try{
					propStream = new BufferedInputStream( new FileInputStream( filenameList[i] ) );
					prop.load(propStream);
					propStream.close();
					prop.put("PropertiesSource."+filenameList[i], filenameList[i]);
				}catch(IOException ex){
					prop.put("PropertiesSource."+filenameList[i], "Empty properties list");
				}
			}
			return prop;
		}
	}
}
