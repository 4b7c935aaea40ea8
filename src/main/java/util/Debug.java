/*
 * Appends a line to a log file in the working directory, upgrade.log when no name is given; write
 * errors are printed and never thrown.
 */
package util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Debug {
	/** 在当前目录的日志文件(默认 upgrade.log)末尾追加一行 */
	public static void writeLogFile(String fileName, String text) {
		File log = new File(ToolKit.getInstance().getCurrentPath(),
				fileName == null ? "upgrade.log" : fileName);
		try {
			// true opens for append, so each run adds to the same log.
			FileWriter out = new FileWriter(log, true);
			out.write(text + System.getProperty("line.separator"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
