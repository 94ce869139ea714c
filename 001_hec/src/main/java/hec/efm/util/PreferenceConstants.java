/*
 * Builds preference-node paths under the hec/hec-efmplt root, keyed by project name or by
 * application version, and finds the documents directory from the working directory.
 * getProjectRoot and getApplicationRoot both fill the single {0} slot of EFM_CURRENT_APP_NODE;
 * only getProjectRoot tidies slashes afterward.
 */
package hec.efm.util;

import java.io.File;
import java.text.MessageFormat;

import rma.util.RMAIO;

public class PreferenceConstants

{

    public static final String LOCATION_X = "LocationX";
    public static final String LOCATION_Y = "LocationY";
    public static final String FRAME_WIDTH = "FrameWidth";
    public static final String FRAME_HEIGHT = "FrameHeight";
    public static final String SPLIT_PANE_1_LOC = "SplitPane1Location";
    public static final String SPLIT_PANE_2_LOC = "SplitPane2Location";
    public static final String SPLIT_PANE_3_LOC = "SplitPane3Location";
    public static final String TIME_SERIES_DIV_LOC = "TimeSeriesDividerLoc";
    public static final String EFM_ROOT_NODE = "hec/hec-efmplt";
    /**
     * One argument slot after the root, so version 0.0.00 gives hec/hec-efmplt/0.0.00.
     */
    public static final MessageFormat EFM_CURRENT_APP_NODE = new MessageFormat( EFM_ROOT_NODE + "/{0}" );
    public static final String INSTALL_DIR_KEY = "installdir";
    public static final String CURRENT_VERSION_KEY = "currentversion";
    public static final String TCU_READ_KEY = "ReadTcu";

    public static final String DEVELOPMENT_VERSION = "0.0.00";
    public static final String DOCUMENTS = "docs";


    /**
     * A null or empty name becomes Default, so the slot is never left empty.
     */
    public static String getProjectRoot( String projectName )
    {
        if ( projectName == null || projectName.length() == 0 )
        {
            projectName = "Default";
        }

        // string format the root
        String div = EFM_CURRENT_APP_NODE.format( new String[] {projectName } );

        // Drops every trailing slash, so a name of Proj/ yields hec/hec-efmplt/Proj.
        while ( div != null && div.length() != 0 && div.endsWith( "/" ) )
        {
            // strip out trailing /
            if ( div.endsWith( "/" ) )
            {
                div = div.substring( 0, div.length() - 1 );
            }
        }

        // replace all // with /
        while ( div.indexOf( "//" ) >= 0 )
        {
            // Looped because a single replaceAll pass turns /// into //; repeating until no //
            // remains leaves only single slashes.
            div = div.replaceAll( "//", "/" );
        }

        return div;
    }

    public static String getRoot()
    {
        return EFM_ROOT_NODE;
    }


    /**
     * Uses the first entry of RMAIO's version stamp as the node name, falling back to
     * DEVELOPMENT_VERSION when the stamp or that entry is null.
     */
    public static String getApplicationRoot()
    {
        String[] versionStamp = RMAIO.getVersionStamp();
        String version = DEVELOPMENT_VERSION;
        if ( versionStamp != null && versionStamp[0] != null )
        {
            version = versionStamp[0];
        }

        return getApplicationRoot( version );
    }


    private static String getApplicationRoot( String version )
    {
        final Object[] args =  {version };
        final String root = EFM_CURRENT_APP_NODE.format( args );

        return root;
    }

    public static String getInstalledDocumentsDirectory()
    {
        String appInstallDir = getApplicationInstallDirectory();
        // With no install directory this falls back to the relative path docs.
        return ( appInstallDir != null ) ? appInstallDir + File.separator + DOCUMENTS : DOCUMENTS;
    }


    public static String getApplicationInstallDirectory()
    {
        // Reads the JVM working directory from user.dir; null only if that property is unset.
        return System.getProperty( "user.dir", null );
    }


}
