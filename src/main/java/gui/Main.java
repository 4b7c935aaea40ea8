/*
 * Starts the updater. main logs a start timestamp, binds a fixed local port so only one copy runs,
 * and reads an optional run-mode argument into LocalInfo. It then asks LocalInfo.needConnect
 * whether to go on before building the frame. The constructor starts an UpgradeInfoCheck thread
 * that holds a reference to this frame. The public show methods swap the single child of one
 * null-layout panel, from the analysis view to the ask-to-download view and then to the download
 * view; the download view starts a DownloadPatch thread.
 */
package gui;

import download.DownloadPatch;

import gui.panels.AnalysisPanel;
import gui.panels.AskIfDownLoadPanel;
import gui.panels.DownloadPanel;
import gui.panels.askUpgradePanel;

import info.Data;
import info.DefaultFont;
import info.LocalInfo;
import info.UpgradeInfoCheck;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import util.Debug;
import util.LangPacks;
import util.ToolKit;

public class Main extends JFrame {
	public AnalysisPanel analysisPanel;
	public DownloadPanel downloadPanel;
	public AskIfDownLoadPanel preDownLoadPanel;

	private Container contentPane;
	private JPanel panel;
	/**
	 * Frame size in pixels; the ask-to-download view narrows the width to 350 and the download
	 * views restore it.
	 */
	public static final int WIDTH = 500;
	public static final int HEIGHT = 120;

	public UpgradeInfoCheck upgradeInfoCheck;// 分析判断是否正确的线程
	private DownloadPatch downloadPatch;// 下载线程
	public Data data;
	/**
	 * Holds the single-instance port; it is never closed, so the port stays bound while the
	 * process runs.
	 */
	private static ServerSocket server;

	public Main() {
		DefaultFont.prepareDefaultFont(); // 设置字体
		// In auto-upgrade mode the font override, layout and display are skipped, so panel and
		// contentPane stay null and the panel-swapping methods cannot be used.
		if (!LocalInfo.isAutoUpgrade) {
			{
				// 获取默认字体
				Font font = DefaultFont.getFont();
				// Every look-and-feel default whose key contains "font" in any letter case, such
				// as Label.font, is replaced; this runs before init so the components created
				// there pick up the new font.
				UIDefaults uidef = UIManager.getDefaults();
				Enumeration key = uidef.keys();
				while (key.hasMoreElements()) {
					String sKey = key.nextElement().toString();
					// 如果有键值包含font关健字则统一修改为一个字体
					if (sKey.toLowerCase().lastIndexOf("font") != -1) {
						UIManager.put(sKey, font);

					}
				}
			}
			init();

			setVisible(true);
		}

		data = new Data();
		upgradeInfoCheck = new UpgradeInfoCheck(this);
		upgradeInfoCheck.start();
	}

	void init() {

		setUndecorated(true);
		setSize(WIDTH, HEIGHT);
		setTitle(LangPacks.getString("szCaption"));
		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension dim = kit.getScreenSize();
		// Centres the frame: on a 1920x1080 screen it lands at ((1920-500)/2, (1080-120)/2) =
		// (710, 480).
		setLocation((dim.width - WIDTH) / 2, (dim.height - HEIGHT) / 2);
		setResizable(false);
		setIconImage(kit.getImage(ClassLoader
				.getSystemResource("img/icon.gif")));

		contentPane = getContentPane();

		panel = new JPanel();
		panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		// With a null layout each child keeps its own bounds, so every view swap resets the panel
		// bounds to match the frame width.
		panel.setLayout(null);
		panel.setBounds(0, 0, WIDTH, HEIGHT);

		analysisPanel = new AnalysisPanel();

		panel.add(analysisPanel);
		contentPane.add(panel);
	}

	/**
	 * Needs init to have run, since panel is created there; the analysis view is replaced by the
	 * ask view in a 350-pixel-wide frame.
	 */
	public void showAskIfDownLoadPanel() {
		this.setSize(350, HEIGHT);

		panel.remove(analysisPanel);
		panel.setBounds(0, 0, 350, HEIGHT);
		this.preDownLoadPanel = new AskIfDownLoadPanel(this);

		panel.add(preDownLoadPanel);
		contentPane.add(panel);
		panel.repaint();
		// After a remove and an add, repaint and validate are needed for the swap to show on
		// screen.
		panel.validate();
	}

	/**
	 * Needs showAskIfDownLoadPanel to have run first, because it removes preDownLoadPanel.
	 */
	public void showDownloadPanel() {
		setSize(WIDTH, HEIGHT);
		panel.remove(preDownLoadPanel);

		panel.setBounds(0, 0, WIDTH, HEIGHT);
		downloadPanel = new DownloadPanel(this);

		panel.add(downloadPanel);
		panel.repaint();
		panel.validate();
		startDownload();

	}

	/**
	 * In interactive mode shows the finished message and exits with status 0; in auto-upgrade mode
	 * it opens the sliding upgrade prompt, which ends the process itself.
	 */
	public void showFinishedDialog() {
		this.setVisible(false);
		if (!LocalInfo.isAutoUpgrade) {
			ToolKit.showWarningMessage(LangPacks.getString("szMsgFinishText"));
			System.exit(0); // 退出
		} else {
			new askUpgradePanel();
		}
	}

	public void startDownload() {

		downloadPatch = new DownloadPatch(this);
		downloadPatch.start();
	}

	/**
	 * Goes straight from the analysis view to the download view, skipping the ask step.
	 */
	public void showResDownload() {
		panel.remove(analysisPanel);
		panel.setBounds(0, 0, WIDTH, HEIGHT);
		downloadPanel = new DownloadPanel(this);

		panel.add(downloadPanel);
		panel.repaint();
		panel.validate();
		startDownload();

	}

	/**
	 * Sets a static flag on the DownloadPatch class, not on the running downloadPatch instance.
	 */
	public void suspendDownload() {
		DownloadPatch.bSuspended = true;
	}

	public static void main(String[] args) throws Exception {
		String time = new Date().toString();
		Debug.writeLogFile(null, System.getProperty("line.separator"));
		Debug.writeLogFile(null, time);

		/* 程序唯一性 */
		try {
			// Binding fails if another instance holds the port; the error is logged and the
			// process exits with -1.
			server = new ServerSocket(12515);
		} catch (IOException e) {
			Debug.writeLogFile(null, e.toString());
			System.exit(-1);
		}
		// 参数校验
		if (args != null && args.length == 1) {
			if (args[0].equalsIgnoreCase("-null")) {
				LocalInfo.appType = " null";
				LocalInfo.isAutoUpgrade = true;
			} else if (args[0].equalsIgnoreCase("-0")) {
				LocalInfo.appType = " 0";
				LocalInfo.isAutoUpgrade = true;
			} else if (args[0].equalsIgnoreCase("-1")) {
				LocalInfo.appType = " 1";
				LocalInfo.isAutoUpgrade = true;
			} else if (args[0].equalsIgnoreCase("-2")) {
				LocalInfo.appType = " 2";
				LocalInfo.isAutoUpgrade = true;
			} else if (args[0].equalsIgnoreCase("-pdf")) {
				LocalInfo.appType = " pdf";
				LocalInfo.isAutoUpgrade = true;
			}
		}

		// When no connection is needed, main returns without building any window.
		if (!LocalInfo.needConnect()) {
			return;
		}
		// 设置语言包类型
		LangPacks.setLang(true);
		Main frame = new Main();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

}
