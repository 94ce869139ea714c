/*
 * Loads plot line-style settings for the graphics data-type factory from several sources in a
 * fixed order, and supplies the writer and file name used to store them. readFile reads the
 * built-in classpath resource first, then an optional copy in the running application's package,
 * both tagged with location 3. It then reads the preferences copies at locations 3 down to 0.
 * getFileWriter and getFileName both go through PreferencesManager, and writes go to location 1.
 */
package hec.model;

import hec.client.ClientApp;
import hec.gfx2d.DataTypeFactory;
import hec.lang.ClientAppCheck;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HecDataTypeFactory extends DataTypeFactory{
    /**
     * Opens the writer for the location-1 preferences copy of the line-style file.
     */
    protected BufferedWriter getFileWriter(){
        BufferedWriter writer = null;
        PreferencesManager.getFileName(1, "defaultLineStyles.config");
        writer = PreferencesManager.getBufferedWriter(1
                                               ,"defaultLineStyles.config");
        return writer;
    }
    public String getFileName(){
        return PreferencesManager.getFileName("defaultLineStyles.config");
    }
    protected boolean readFile(){
        BufferedReader reader = null;
        String jarFile = "hec/gfx2d/defaultLineStyles.config";
        // Uses the system class loader, so the resource is found only on the system classpath.
        InputStream is = ClassLoader.getSystemResourceAsStream(jarFile);
        if(is != null){
            try{
                reader = new BufferedReader(new InputStreamReader(is));
                // The built-in file is read with location 3, the same tag as the highest
                // preference location.
                readFile(reader, 3);
            }
            catch(Exception e){
                System.out.println("readFile: Error reading File in Jars:" + jarFile +
                                   " " + e);
            }
        }
        else{
            System.out.println("readFile: File Not Found in Jars:" + jarFile);
        }
        // application specific line styles, looked up in the application's package
        if(ClientAppCheck.haveClientApp()){
            // Example: an application class "a.b.App" gives package "a.b" and resource
            // "a/b/defaultLineStyles.config"; a class name without a dot gives
            // "App/defaultLineStyles.config".
            String clsName = ClientApp.app().getClass().getName();
            int idx = clsName.lastIndexOf('.');
            String pkgName = clsName;
            if(idx > -1)
                pkgName = clsName.substring(0, idx);
            String appJarFile = pkgName;
            appJarFile = appJarFile.replace('.', '/');
            appJarFile = appJarFile.concat("/defaultLineStyles.config");
            is = ClassLoader.getSystemResourceAsStream(appJarFile);
            if(is != null){
                System.out.println("loading app specific plot line styles from " + appJarFile);
                try{
                    reader = new BufferedReader(new InputStreamReader(is));
                    readFile(reader, 3);
                }
                catch(Exception e){
                    System.out.println("readFile: Error reading File in Jars:" + appJarFile +
                                       " " + e);
                }
            }
        }
        String plotLinesFile = PreferencesManager.getFileName(
            "defaultLineStyles.config");
        // Walks preference locations from 3 down to 0; the continue skips any location whose
        // reader cannot be opened, so a missing file there does not stop the rest.
        for(int loc = 3; loc >= 0; loc--){
            plotLinesFile = PreferencesManager.getFileName(loc,
                "defaultLineStyles.config");
            if(_debug)
                System.out.println(
                    "readFile:attempting to read " + plotLinesFile);
            try{
                reader = PreferencesManager.getBufferedReader(loc,
                    "defaultLineStyles.config");
            }
            catch(Exception e){
                continue;
            }
            readFile(reader, loc);
        }
        // Returns true whatever was found or failed.
        return true;
    }
}
