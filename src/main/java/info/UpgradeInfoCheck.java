/*
 * Reads the server URL from Server.ini, fetches "<url><version>.ini" and copies the patch name,
 * size and URL into Main's Data. A 404 ends with status 0 and any error with -1. Auto mode then
 * starts the download at once. Otherwise, on the Swing thread, a resume screen is shown when a
 * partial file exists, or else the download question.
 */
package info;

import gui.Main;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.SwingUtilities;

import util.Debug;
import util.LangPacks;
import util.ParseIniFile;
import util.ToolKit;

/** 向升级服务器查询当前版本的补丁 */
public class UpgradeInfoCheck extends Thread {
	private Main main;

	public UpgradeInfoCheck(Main main) {
		this.main = main;
	}

	public void run() {
		String current = ToolKit.getInstance().getCurrentPath();
		LocalInfo local = new LocalInfo();
		local.setInstallInfo();
		ParseIniFile server = new ParseIniFile(current + File.separator
				+ "Server.ini", "1");
		server.readIniFile();
		// A missing key gives null, so the URL becomes "null1.0.ini" and fails as a
		// MalformedURLException in the catch.
		String url = server.getValue("Server", "url");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url
					+ local.getCurrentVersion() + ".ini").openConnection();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				Debug.writeLogFile(null, "No patch for version "
						+ local.getCurrentVersion());
				// quit exits, so the code below never runs without a patch.
				quit("szNoPatch", 0);
			}
			// ParseIniFile reads only from a path, so the reply is copied to a temp file first.
			File ini = File.createTempFile("patch", ".ini");
			Files.copy(conn.getInputStream(), ini.toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			ParseIniFile patch = new ParseIniFile(ini.getPath(), "1");
			patch.readIniFile();
			ini.delete();
			main.data.filename = patch.getValue("Patch", "filename");
			// A missing filesize gives parseLong(null), a NumberFormatException that lands in the
			// connect-failure path.
			main.data.filesize = Long.parseLong(patch.getValue("Patch",
					"filesize"));
			main.data.url = url;
		} catch (Exception e) {
			Debug.writeLogFile(null, e.toString());
			quit("szConnectFail", -1);
		}
		Debug.writeLogFile(null, "Found patch " + main.data.filename);

		if (LocalInfo.isAutoUpgrade) {
			main.startDownload();
			return;
		}
		// 有上次暂停留下的 tar.gz! 文件时直接继续下载
		final boolean resume = new File(current + File.separator
				+ LocalInfo.PATCH_DIR + File.separator + main.data.filename
				+ ".tar.gz!").exists();
		// Swing components are built and shown on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (resume) {
					main.showResDownload();
				} else {
					main.showAskIfDownLoadPanel();
				}
			}
		});
	}

	/**
	 * Warns in interactive mode only, then ends the process with the given status.
	 */
	private void quit(String message, int status) {
		if (!LocalInfo.isAutoUpgrade) {
			ToolKit.showWarningMessage(LangPacks.getString(message));
		}
		System.exit(status);
	}
}
