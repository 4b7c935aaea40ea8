/*
 * Holds run-mode flags and patch file names shared across the updater, and decides at startup
 * whether the updater needs to go online. needConnect returns false only when OnUpgrade.ini names
 * a patch archive that is already fully downloaded. Otherwise it either keeps a partial download
 * to resume or clears the patch state, and returns true. Instances read the install path and
 * current version from the first two lines of the install-info file.
 */
package info;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;

import util.Debug;
import util.ParseIniFile;
import util.ToolKit;

public class LocalInfo {
	private String installPath;
	private String currentVersion = "";
	public static final String ON_UPGRADE = "OnUpgrade.ini";
	public static final String PATCH_DIR = "Patch";
	public static final String INSTALL_INFO_FILE = "/etc/Acmesoft/Acme_Office/installinfo.cfg";
	/**
	 * Set from the command line before needConnect and the UI run; they choose between the
	 * interactive frame and the auto-upgrade prompt.
	 */
	public static boolean isAutoUpgrade = false;
	public static String resType = null;
	public static String appType = null;

	public void setInstallInfo() {
		try {
			if (new File(INSTALL_INFO_FILE).exists()) {
				BufferedReader in = new BufferedReader(new FileReader(
						INSTALL_INFO_FILE));
				// A file with fewer than two lines makes readLine return null; the resulting
				// exception is logged and the process exits with -1, as for any read error.
				installPath = in.readLine().trim();
				currentVersion = in.readLine().trim();
				in.close();
			} else {
				Debug.writeLogFile(null,
						INSTALL_INFO_FILE.concat(" is not exists."));
			}
		} catch (Exception e) {
			Debug.writeLogFile(null, e.toString());
			System.exit(-1);
		}
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public String getInstallPath() {
		return installPath;
	}

	public static boolean needConnect() {
		File onUpgradeIniFile = new File(ToolKit.getInstance().getCurrentPath()
				+ File.separator + ON_UPGRADE);

		// Without OnUpgrade.ini the result is always true. The only question is whether the Patch
		// directory is kept or deleted.
		if (!onUpgradeIniFile.exists()) {
			try {
				File patchDir = new File(ToolKit.getInstance().getCurrentPath()
						+ File.separator + PATCH_DIR);

				File infoFile = new File(ToolKit.getInstance()
						.getCurrentPath()
						+ File.separator + "patch.info");
				if (patchDir.exists() && infoFile.exists()) {
					File[] list = patchDir.listFiles();

					for (int i = 0; i < list.length; i++) {

						// 未下载完的 tar.gz! 文件长度与 patch.info 记录一致时继续下载
						if (list[i].getName().endsWith("tar.gz!")) {
							File patchFile = list[i];
							DataInputStream input = new DataInputStream(
									new FileInputStream(infoFile));

							long readLongForInfoFile;
							try {
								readLongForInfoFile = input.readLong();
							} finally {
								input.close();
							}
							System.out
									.println("readLongForInfoFile="
											+ readLongForInfoFile);
							System.out.println("patchDir.length()="
									+ patchFile.length());

							if (readLongForInfoFile == patchFile.length()) {
								System.out.println("======");
								Debug.writeLogFile(null,
										"patch! and patch.info length equals,start go on download.");
								return true;
							}
						}
					}

				}
				// 否则删除文件夹
				ToolKit.delTree(patchDir);
				return true;

			} catch (Exception e) {
				// Any failure during the check still returns true, leaving the Patch directory as
				// it was when the failure happened.
				Debug.writeLogFile(null, e.toString());
				e.printStackTrace();
				return true;
			}

		}

		ParseIniFile parser = new ParseIniFile(onUpgradeIniFile.getPath(), "1");

		parser.readIniFile();

		// The Patch section gives the archive base name and its size in bytes; the size must parse
		// as an int.
		String filename = parser.getValue("Patch", "filename");
		String filesize = parser.getValue("Patch", "filesize");
		long size = Integer.parseInt(filesize);

		File patchFile = new File(ToolKit.getInstance().getCurrentPath()
				+ File.separator + PATCH_DIR + File.separator + filename
				+ ".tar.gz");

		if (patchFile.exists()) {
			// A complete archive means no connection is needed; for example, a filesize of 1048576
			// matching a 1048576-byte file returns false.
			if (patchFile.length() == size) {
				return false;
			}
		}

		// A missing or wrong-sized archive discards the whole Patch directory and the ini file, so
		// the download starts over.
		ToolKit.delTree(new File(ToolKit.getInstance().getCurrentPath()
				+ File.separator + PATCH_DIR));
		onUpgradeIniFile.delete();

		return true;
	}
}
