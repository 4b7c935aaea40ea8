/*
 * Downloads the patch archive named in the shared Data into the Patch folder, resuming from the
 * size of any partial "!" file when the server answers a Range request with 206. After each chunk
 * it rewrites patch.info with the byte count and checks the suspend flag. On completion it renames
 * the file, unpacks it with tar and writes the ON_UPGRADE ini. Any failure logs, warns unless in
 * auto mode, and exits with -1.
 */
package download;

import gui.Main;
import info.Data;
import info.LocalInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import util.Debug;
import util.LangPacks;
import util.ToolKit;

/** 下载补丁到 Patch/<filename>.tar.gz!,patch.info 记录已下载的字节数,可断点续传 */
public class DownloadPatch extends Thread {
	/**
	 * Set from another thread through Main.suspendDownload; checked once per chunk, so the
	 * download stops only after the current write.
	 */
	public static boolean bSuspended = false;
	private Main main;

	public DownloadPatch(Main main) {
		this.main = main;
	}

	public void run() {
		Data data = main.data;
		String current = ToolKit.getInstance().getCurrentPath();
		File dir = new File(current, LocalInfo.PATCH_DIR);
		File part = new File(dir, data.filename + ".tar.gz!");
		File patch = new File(dir, data.filename + ".tar.gz");
		File info = new File(current, "patch.info");
		try {
			dir.mkdirs();
			// A missing partial file has length 0, so a fresh download sends no Range header.
			long done = part.length();
			HttpURLConnection conn = (HttpURLConnection) new URL(data.url
					+ patch.getName()).openConnection();
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			// A 200 reply means the whole file is coming, so the count restarts; e.g. 100 bytes on
			// disk and a 200 reply gives done = 0.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				done = 0; // 服务器从头发送
			}
			Debug.writeLogFile(null, "Download " + patch.getName() + " from byte " + done);
			InputStream in = conn.getInputStream();
			// Appends only for a 206 reply; otherwise the partial file is truncated and rewritten.
			FileOutputStream out = new FileOutputStream(part, done > 0);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// patch.info is rewritten whole after each chunk with an 8-byte big-endian count
				// equal to the bytes now in the partial file.
				DataOutputStream infoOut = new DataOutputStream(
						new FileOutputStream(info));
				infoOut.writeLong(done);
				infoOut.close();
				if (main.downloadPanel != null) {
					// Percent done, divided before the int cast; 4096 of 8192 gives 50. A filesize
					// of 0 throws ArithmeticException and ends in the catch below.
					main.downloadPanel.progressBar
							.setValue((int) (done * 100 / data.filesize));
				}
				// out is closed before exiting so every written byte stays on disk and matches
				// patch.info.
				if (bSuspended) {
					out.close();
					Debug.writeLogFile(null, "Download suspended at byte " + done);
					System.exit(0);
				}
			}
			out.close();
			in.close();
			// A short or long body goes to the catch handler, leaving the partial file and
			// patch.info for a later run.
			if (done != data.filesize) {
				throw new IOException("Got " + done + " of " + data.filesize + " bytes");
			}
			// Dropping the trailing "!" marks the archive as complete.
			part.renameTo(patch);
			// waitFor blocks until tar has unpacked into the Patch folder, before the ini is
			// written.
			Runtime.getRuntime().exec(new String[] { "tar", "-xzf",
					patch.getPath(), "-C", dir.getPath() }).waitFor();
			FileWriter ini = new FileWriter(new File(current, LocalInfo.ON_UPGRADE));
			ini.write("[Patch]\nfilename=" + data.filename + "\nfilesize="
					+ data.filesize + "\n");
			ini.close();
			// patch.info is removed only after a full download.
			info.delete();
			Debug.writeLogFile(null, "Download finished: " + patch.getPath());
		} catch (Exception e) {
			Debug.writeLogFile(null, e.toString());
			if (!LocalInfo.isAutoUpgrade) {
				ToolKit.showWarningMessage(LangPacks.getString("szDownloadFail"));
			}
			System.exit(-1);
		}
		// Reached only on success, since the catch always exits.
		main.showFinishedDialog();
	}
}
