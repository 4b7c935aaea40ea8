/*
 * Runs the upgrader in a child JVM through Clicker, which clicks the named texts, in a temp run
 * folder against a local busybox httpd serving the patch ini and archive. Each test checks the
 * exit status and the files left behind. startServer writes an install record for version 1.0 and
 * a Server.ini pointing at the server, and stopServer kills the server afterwards.
 */
package gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import info.LocalInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the program as a user does, in its own process and folder, against busybox httpd. */
public class MainTest {
	/**
	 * A UIManager key, which Clicker turns into the dialog's OK text.
	 */
	private static final String OK = "OptionPane.okButtonText";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File dir, www;
	private Process server;
	private byte[] patch;

	@Before
	public void startServer() throws Exception {
		new File(LocalInfo.INSTALL_INFO_FILE).getParentFile().mkdirs();
		// Records version 1.0, which is why the served ini is named 1.0.ini.
		write(new File(LocalInfo.INSTALL_INFO_FILE), "/opt/office\n1.0\n".getBytes());
		dir = tmp.newFolder("run");
		www = tmp.newFolder("www");
		// Binding port 0 gets a free port, closed so httpd can take it.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		write(new File(dir, "Server.ini"), ("[Server]\nurl=http://127.0.0.1:" + port + "/\n").getBytes());
		server = new ProcessBuilder("busybox", "httpd", "-f", "-p", "127.0.0.1:" + port, "-h",
				www.getPath()).start();
		// Polls up to 100 times at 50 ms, about 5 seconds, until httpd accepts connections.
		for (int i = 0; ; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				break;
			} catch (Exception e) {
				assertTrue(i < 100);
				Thread.sleep(50);
			}
		}
	}

	@After
	public void stopServer() {
		server.destroy();
	}

	/** Serves patch-1.1 for version 1.0: stubs/patch/setup packed, or that many zero bytes. */
	private void serve(long zeros) throws Exception {
		File file = new File(www, "patch-1.1.tar.gz");
		if (zeros > 0) {
			// A sparse file of zero bytes; 1 GiB keeps the download running long enough to
			// suspend.
			new RandomAccessFile(file, "rw").setLength(zeros);
		} else {
			assertEquals(0, new ProcessBuilder("tar", "-czf", file.getPath(), "-C", "stubs/patch",
					"setup").start().waitFor());
			patch = Files.readAllBytes(file.toPath());
		}
		// filesize is the archive's real length, so the download's size check passes.
		write(new File(www, "1.0.ini"), ("[Patch]\nfilename=patch-1.1\nfilesize=" + file.length()).getBytes());
	}

	private int run(String... args) throws Exception {
		// The en_US locale makes LangPacks pick English, so texts match the keys Clicker resolves.
		java.util.List<String> all = new java.util.ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-Duser.language=en", "-Duser.country=US", "-cp",
				new File("target/classes").getAbsolutePath() + File.pathSeparator
						+ new File("target/test-classes").getAbsolutePath(), "gui.Clicker"));
		all.addAll(Arrays.asList(args));
		// The run folder is the working directory, so every file the program writes lands there.
		Process p = new ProcessBuilder(all).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(tmp.getRoot(), "out.txt")).start();
		// A hung run is killed after 60 seconds and fails with the log.
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly().waitFor();
			throw new AssertionError("still running, log: " + read("upgrade.log"));
		}
		return p.exitValue();
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	private static void write(File file, byte[] bytes) throws Exception {
		Files.write(file.toPath(), bytes);
	}

	/**
	 * Fakes a suspended download: length bytes of 'x' and a patch.info holding the given count.
	 */
	private void writePartial(int length, long info) throws Exception {
		new File(dir, "Patch").mkdir();
		byte[] bytes = new byte[length];
		Arrays.fill(bytes, (byte) 'x');
		write(new File(dir, "Patch/patch-1.1.tar.gz!"), bytes);
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "patch.info")));
		out.writeLong(info);
		out.close();
	}

	@Test
	public void askDownloadAndFinish() throws Exception {
		serve(0);
		// Clicks download, then the finish message's OK; the whole archive, its unpacked
		// executable, the ON_UPGRADE ini and the log entry are checked.
		assertEquals(0, run("szDownload", "szMsgFinishText", OK));
		assertArrayEquals(patch, Files.readAllBytes(new File(dir, "Patch/patch-1.1.tar.gz").toPath()));
		assertTrue(new File(dir, "Patch/setup").canExecute());
		assertTrue(read(LocalInfo.ON_UPGRADE).matches(
				"\\[Patch\\]\\s+filename=patch-1.1\\s+filesize=" + patch.length + "\\s*"));
		assertFalse(new File(dir, "patch.info").exists());
		assertTrue(read("upgrade.log").contains("Download finished"));
	}

	@Test
	public void cancelLeavesNothingBehind() throws Exception {
		serve(0);
		assertEquals(0, run("szCancel"));
		assertEquals(new TreeSet<String>(Arrays.asList("Server.ini", "upgrade.log")),
				new TreeSet<String>(Arrays.asList(dir.list())));
	}

	@Test
	public void suspendKeepsPartialFileAndInfo() throws Exception {
		serve(1L << 30);
		// Only the file name, size and patch.info count are checked, not the content.
		assertEquals(0, run("szDownload", "szSuspend"));
		File part = new File(dir, "Patch/patch-1.1.tar.gz!");
		assertTrue(part.length() > 0 && part.length() < 1L << 30);
		DataInputStream info = new DataInputStream(new FileInputStream(new File(dir, "patch.info")));
		// patch.info must equal the bytes on disk.
		assertEquals(part.length(), info.readLong());
		info.close();
	}

	@Test
	public void resumesOnlyAMatchingPartialFile() throws Exception {
		serve(0);
		writePartial(100, 100);
		// A count of 100 matching the 100-byte file resumes from byte 100, so the result keeps the
		// 'x' bytes followed by the served archive from offset 100.
		assertEquals(0, run("szMsgFinishText", OK)); // straight to the download, no question
		byte[] got = Files.readAllBytes(new File(dir, "Patch/patch-1.1.tar.gz").toPath());
		assertEquals(new String(new byte[100]).replace('\0', 'x'), new String(got, 0, 100, "ISO-8859-1"));
		assertArrayEquals(Arrays.copyOfRange(patch, 100, patch.length), Arrays.copyOfRange(got, 100, got.length));

		new File(dir, LocalInfo.ON_UPGRADE).delete();
		// A count of 50 disagrees with the 100-byte file, so the question appears and the result
		// equals the served archive exactly.
		writePartial(100, 50);
		assertEquals(0, run("szDownload", "szMsgFinishText", OK));
		assertArrayEquals(patch, Files.readAllBytes(new File(dir, "Patch/patch-1.1.tar.gz").toPath()));
	}

	@Test
	public void autoModePromptCancelsOrRunsSetup() throws Exception {
		serve(0);
		// An empty AutoUpgrade file puts the program in auto mode.
		write(new File(dir, "AutoUpgrade"), new byte[0]);
		// Cancelling in auto mode must remove the Patch folder, the marker and the ON_UPGRADE ini.
		assertEquals(0, run("-0", "szCancel"));
		assertFalse(new File(dir, "Patch").exists() || new File(dir, "AutoUpgrade").exists()
				|| new File(dir, LocalInfo.ON_UPGRADE).exists());

		assertEquals(0, run("-1", "szStartUpgrade"));
		File upgraded = new File(dir, "upgraded.txt");
		// Polls up to 5 seconds for upgraded.txt to get content.
		for (int i = 0; i < 100 && upgraded.length() == 0; i++) {
			Thread.sleep(50);
		}
		assertTrue(read("upgraded.txt").startsWith("1 "));
	}

	@Test
	public void saysWhenNoPatchOrNoServer() throws Exception {
		// No 1.0.ini gives a 404 and status 0; "-pdf" with no clicks must end by itself.
		assertEquals(0, run("szNoPatch", OK));
		assertEquals(0, run("-pdf"));
		server.destroy();
		server.waitFor();
		// Exit status -1 shows as 255.
		assertEquals(255, run("szConnectFail", OK));
		assertEquals(255, run("-pdf"));
	}

	@Test
	public void completePatchEndsWithoutConnecting() throws Exception {
		server.destroy();
		new File(dir, "Patch").mkdir();
		write(new File(dir, "Patch/p.tar.gz"), new byte[10]);
		write(new File(dir, LocalInfo.ON_UPGRADE), "[Patch]\nfilename=p\nfilesize=10\n".getBytes());
		// A complete archive with matching size ends with 0 without contacting the stopped server.
		assertEquals(0, run());

		// A 5-byte archive no longer matches filesize 10, so the program deletes both and queries
		// the server again.
		write(new File(dir, "Patch/p.tar.gz"), new byte[5]);
		assertEquals(255, run("-pdf")); // checks again, finds no server
		assertFalse(new File(dir, "Patch").exists() || new File(dir, LocalInfo.ON_UPGRADE).exists());
	}

	@Test
	public void secondInstanceExits() throws Exception {
		// Holding port 12515 makes the new run act as a second instance and exit 255.
		ServerSocket first = new ServerSocket(12515);
		try {
			assertEquals(255, run());
		} finally {
			first.close();
		}
	}
}
