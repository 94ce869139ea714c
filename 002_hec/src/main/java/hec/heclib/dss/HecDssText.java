package hec.heclib.dss;

import hec.io.TextContainer;

import java.io.IOException;

/** Reads and writes a text record (type 300) */
public class HecDssText extends HecDataManager
{
    public HecDssText()
    {
    }

    /** Reads the text of the record; @return 0, or -1 when there is no such text record */
    public int read(TextContainer tc)
    {
        DssRecordStore s = store();
        try {
            DssRecordStore.Record r = s == null ? null : s.read(_pathname);
            if (r == null || r.type < 300 || r.type >= 400) {
                return -1;
            }
            tc.text = r.get("text") == null ? "" : r.get("text");
            tc.fullName = r.pathname;
            tc.fileName = _dssFileName;
            return 0;
        }
        catch (IOException e) {
            severeError(e, "read");
            return -1;
        }
    }

    /** Writes a container's text, under its pathname when it has one */
    public int write(TextContainer tc)
    {
        if (tc.fullName != null && tc.fullName.length() > 0) {
            setPathname(tc.fullName);
        }
        return write(tc.text);
    }

    /** Writes text under the pathname set; @return 0, or a negative status */
    public int write(String text)
    {
        DssRecordStore s = store();
        if (s == null || DssRecordStore.parts(_pathname) == null) {
            return -1;
        }
        DssRecordStore.Record r = new DssRecordStore.Record();
        r.pathname = _pathname;
        r.type = TEXT;
        r.put("text", text == null ? "" : text);
        try {
            s.write(r);
            return 0;
        }
        catch (IOException e) {
            severeError(e, "write");
            return DssRecordStore.STATUS_ERROR;
        }
    }
}
