package hec.heclib.dss;

import hec.csinterface.DSSManager;

import java.rmi.Naming;

/**
 * The base of the classes that reach DSS files through a remote DSS file manager
 * (a DSSManager bound in an RMI registry) rather than in this process.
 */
public class HecDataManagerRemote {
    /** Where the file manager is bound when no URL is set: the registry on this machine */
    public static final String DEFAULT_URL = "//localhost:1099/DssFileManager";

    protected static String _dssManagerUrl;

    protected DSSManager _dssmanager;
    protected String _dssFileName;

    public HecDataManagerRemote(DSSManager dssmanager) {
        _dssmanager = dssmanager;
    }

    /** Sets the RMI URL of the file manager (null for the default) */
    public static void setDSSManagerUrl(String url) {
        _dssManagerUrl = url;
    }

    /** Looks the file manager up in its registry */
    public static DSSManager getDSSManager() throws Exception {
        return (DSSManager)Naming.lookup(_dssManagerUrl == null ? DEFAULT_URL : _dssManagerUrl);
    }

    public void setDSSFileName(String dssFileName) {
        _dssFileName = dssFileName;
    }

    public String DSSFileName() {
        return _dssFileName;
    }

    /** @return the file manager this reaches the file through */
    public DSSManager getRemoteDSSManager() {
        return _dssmanager;
    }
}
