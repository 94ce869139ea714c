package hec.tcu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;

public class TcuInfo {

	private static String ACCEPT_TCU_FILE="hec/tcu/hecAgreeTcu.html";

	private static String ABOUT_TCU_FILE="hec/tcu/hecAboutTcu.html";

	/**
	 * TCU_ABOUT (0) and TCU_ACCEPT (1) pick the subclass in getTcuInfo.
	 */
	public final static int TCU_READ=1;

	public final static int TCU_UNDREAD=0;

	public final static int TCU_ABOUT=0;

	public final static int TCU_ACCEPT=1;

	private String _title; // title of tcu info

	private String _text;  // contents of the tcu info

	private String _mimeType;  // mimetype for _text

	/*
	*		private member variable for holding the filename
	*		of the tcu	
	*/
	protected String _filename;

	public void setTitle(String title) {
		_title = title;
	}

	public String getTitle() {
		return _title;
	}

	public void setText(String text) {
		_text = text;
	}

	public void setMimeType(String mimeType) {
		_mimeType = mimeType;
	}

	public String getText() {
		return _text;
	}

	public String getMimeType() {
		// Without an explicit type, the type comes from the filename's ending each call: "a.htm"
		// gives text/html, "a.txt" gives text/plain.
		if(_mimeType==null){
			String file = getTcuFilename();
			if(file != null){
				if(file.endsWith("htm") || file.endsWith("html")){
					return "text/html";
				} else if(file.endsWith("rtf")){
					return "text/rtf";
				}else{
					return "text/plain";
				}
			}
		}
		return _mimeType;
	}
	/*
	 *	using the type we get the correct tcu info object
	 *	(i.e. tcuinfoaccept vs. tcu info about...)
	 *	and fill it with the text of its tcu file.
	*/
	public static TcuInfo getTcuInfo(int type) {
		
		TcuInfo info = null;
		if(type == TCU_ABOUT) {
			info =  new TcuInfoAbout(ABOUT_TCU_FILE);
		} else if (type == TCU_ACCEPT) {
			info = new  TcuInfoAccept(ACCEPT_TCU_FILE);
		}
		info.setTitle("Terms and Conditions for Use (TCU)");
		String filename = info.getTcuFilename();
		StringBuffer buffer = new StringBuffer(1024);
		BufferedReader reader = null;
		boolean parseFile=true;
		String line;
		if(filename != null){
			// Loaded from the system class loader. A missing resource leaves the text as an empty
			// string.
			InputStream is = ClassLoader.getSystemClassLoader().getResourceAsStream(filename);
		if (filename.endsWith(".rtf")){
			info.setMimeType("text/rtf");
				parseFile=true;
		}else if (filename.endsWith(".html") || filename.endsWith(".htm")) {
				info.setMimeType("text/html");
				parseFile=true;
			} else {
				info.setMimeType("text/plain");
			}
			if (is != null &&parseFile) {
				reader = new BufferedReader(new InputStreamReader(is));
				Object[] args = new Object[]{};
				try {
					// Every line ends with "\n" whatever the file used. A read error keeps the
					// lines read so far.
					while ((line = reader.readLine()) != null) {
						buffer.append(line);
						buffer.append("\n");
					}
				} catch (IOException e) {
					System.out.println("getTcuInfo:IOException " + e);
					e.printStackTrace();
				} finally {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
			info.setText(buffer.toString());
		}else{
			info.setMimeType("text/plain");
			info.setText("your terms and conditions here");

		}
		return info;
	}

	protected String getTcuFilename(){
		return _filename;
	}
	/*
	 *  fills the app name into the text and puts it in front of the title
	 */
    public void setAppName(String appName) {
		if(appName != null) {
			_text = getText();
			// MessageFormat replaces {0} and {1} with appName, so "Welcome to {0}" with "X" gives
			// "Welcome to X". Single quotes in the text act as MessageFormat quotes.
			MessageFormat fmt = new MessageFormat(_text);
			setText(fmt.format(new String[]{appName,appName}));
		}
		if(_title != null) {
			_title = appName + " " + _title;
		}
	}
}
