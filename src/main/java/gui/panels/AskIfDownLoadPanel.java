/*
 * Offers to download a found patch: the download button hands control to Main's download panel,
 * and the cancel button logs and ends the program with status 0. Layout is absolute.
 */
package gui.panels;

import gui.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import util.Debug;
import util.LangPacks;

/** 发现补丁,询问是否下载 */
public class AskIfDownLoadPanel extends JPanel {
	public AskIfDownLoadPanel(final Main main) {
		setLayout(null);
		// Only 350 pixels wide, unlike the other panels that use Main.WIDTH.
		setBounds(0, 0, 350, Main.HEIGHT);

		JLabel text = new JLabel(LangPacks.getString("szFoundPatch"));
		text.setBounds(20, 20, 310, 25);

		JButton download = new JButton(LangPacks.getString("szDownload"));
		download.setBounds(60, 70, 100, 28);
		download.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				main.showDownloadPanel();
			}
		});

		JButton cancel = new JButton(LangPacks.getString("szCancel"));
		cancel.setBounds(190, 70, 100, 28);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Exits before anything is downloaded, so the run folder keeps only Server.ini and
				// upgrade.log.
				Debug.writeLogFile(null, "Download cancelled.");
				System.exit(0);
			}
		});

		add(text);
		add(download);
		add(cancel);
	}
}
