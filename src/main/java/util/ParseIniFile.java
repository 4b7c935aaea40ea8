/*
 * Reads an ini file into a map keyed "section.key" and returns values by section and key.
 */
package util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ParseIniFile {
	private String fileName;
	/**
	 * Keys are joined as "section.key"; a later duplicate replaces the earlier value.
	 */
	private Map<String, String> values = new HashMap<String, String>();

	/** mode: 调用者都传 "1",暂无作用 */
	public ParseIniFile(String fileName, String mode) {
		this.fileName = fileName;
	}

	public void readIniFile() {
		try {
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			String section = "";
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				int pos = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]")) {
					// Keys before any section header go into section "", stored as ".name".
					section = line.substring(1, line.length() - 1).trim();
				} else if (pos > 0) {
					// pos > 0 skips lines with no '=' or starting with '='; "filesize = 10" under
					// [Patch] stores "Patch.filesize" as "10".
					values.put(section + "." + line.substring(0, pos).trim(),
							line.substring(pos + 1).trim());
				}
			}
			in.close();
		} catch (IOException e) {
			// An unreadable file leaves the map empty, so every getValue returns null.
			Debug.writeLogFile(null, e.toString());
		}
	}

	/** 没有该键时返回 null */
	public String getValue(String section, String key) {
		return values.get(section + "." + key);
	}
}
