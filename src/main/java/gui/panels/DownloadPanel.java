/*
 * Shows download progress in a 0 to 100 bar that DownloadPatch writes through the public field,
 * plus a suspend button that asks Main to suspend the download.
 */
package gui.panels;

import gui.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import util.LangPacks;

/** 下载进度,可暂停 */
public class DownloadPanel extends JPanel {
	public JProgressBar progressBar; // 由 DownloadPatch 更新,0-100

	public DownloadPanel(final Main main) {
		setLayout(null);
		setBounds(0, 0, Main.WIDTH, Main.HEIGHT);

		JLabel text = new JLabel(LangPacks.getString("szDownloading"));
		text.setBounds(20, 15, 460, 25);
		// Range 0 to 100 matches the percentage DownloadPatch computes; painting shows the number
		// as text.
		progressBar = new JProgressBar(0, 100);
		progressBar.setStringPainted(true);
		progressBar.setBounds(20, 45, 460, 20);

		JButton suspend = new JButton(LangPacks.getString("szSuspend"));
		suspend.setBounds(380, 78, 100, 28);
		suspend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Suspension is left to Main.
				main.suspendDownload();
			}
		});

		add(text);
		add(progressBar);
		add(suspend);
	}
}
