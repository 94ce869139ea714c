package hec.heclib.dss;

import hec.io.DssFileContainer;

import java.io.IOException;
import java.util.Base64;

/** Keeps a whole file (its bytes and name) as one record (type 600) */
public class HecDssFileStore extends HecDataManager
{
    public HecDssFileStore()
    {
    }

    /** Reads the record of the pathname set; @return 0, or -1 when there is no such file record */
    public int read(DssFileContainer fc)
    {
        DssRecordStore s = store();
        try {
            DssRecordStore.Record r = s == null ? null : s.read(_pathname);
            if (r == null || r.type != FILE_DATA) {
                return -1;
            }
            fc.fileData = Base64.getDecoder().decode(r.get("data"));
            fc.storedFileName = r.get("fileName");
            fc.fullName = r.pathname;
            fc.fileName = _dssFileName;
            return 0;
        }
        catch (IOException e) {
            severeError(e, "read");
            return -1;
        }
    }

    /** Writes a file record to the container's DSS file and pathname; @return 0, or -1 */
    public int write(DssFileContainer fc)
    {
        setDSSFileName(fc.fileName);
        setPathname(fc.fullName);
        DssRecordStore s = store();
        if (s == null || DssRecordStore.parts(_pathname) == null || fc.fileData == null) {
            return -1;
        }
        DssRecordStore.Record r = new DssRecordStore.Record();
        r.pathname = _pathname;
        r.type = FILE_DATA;
        r.put("fileName", fc.storedFileName);
        r.put("data", Base64.getEncoder().encodeToString(fc.fileData));
        try {
            s.write(r);
            return 0;
        }
        catch (IOException e) {
            severeError(e, "write");
            return -1;
        }
    }
}
