/*
 * Holds the working directory lookup, a recursive delete and the warning dialog.
 */
package util;

import java.io.File;

import javax.swing.JOptionPane;

public class ToolKit {
	private static ToolKit instance = new ToolKit();

	public static ToolKit getInstance() {
		return instance;
	}

	/** 程序启动时所在的目录 */
	public String getCurrentPath() {
		// The JVM's working directory, which MainTest sets to the run folder.
		return System.getProperty("user.dir");
	}

	/** 删除文件或整个目录 */
	public static void delTree(File file) {
		// listFiles gives null for a plain file, so it is deleted at once; a folder is emptied
		// first, since it must be empty to delete.
		File[] list = file.listFiles();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				delTree(list[i]);
			}
		}
		file.delete();
	}

	public static void showWarningMessage(String message) {
		// The caption comes from the language pack.
		JOptionPane.showMessageDialog(null, message,
				LangPacks.getString("szCaption"), JOptionPane.WARNING_MESSAGE);
	}
}
