/*
 * Shows a borderless, always-on-top prompt that slides up into the bottom-right corner of the
 * screen and offers two link-styled labels. The cancel link deletes the downloaded patch state
 * under the current directory and exits. The start link runs the setup program from the patch
 * directory with the trimmed run-mode argument and exits. The constructor does all the work, so
 * creating an instance is enough to show the prompt.
 */
package gui.panels;

import info.DefaultFont;
import info.LocalInfo;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import util.Debug;
import util.LangPacks;
import util.ToolKit;

/**
 * 发现升级程序,询问是否进行升级
 */
public class askUpgradePanel extends JDialog {
	/**
	 * Dialog size in pixels; w also places the cancel link and the dialog's distance from the
	 * right screen edge.
	 */
	public int w = 219;
	public int h = 141;
	/**
	 * Link width, and the gap between each link and its nearer dialog edge.
	 */
	private int buttonWidth = 80;
	private int space = 40;

	public askUpgradePanel() {
		init();
	}

	private void init() {

		setAlwaysOnTop(true);
		setUndecorated(true); // 设置无边框效果
		setSize(w, h);

		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension dim = kit.getScreenSize();
		ImageIcon backgroundImg = new ImageIcon(kit
				.getImage(ClassLoader.getSystemResource("img/startPatch.png")));
		JLabel backgroundLabel = new JLabel(backgroundImg);
		JLabel title = new JLabel(LangPacks.getString("szCaption"));
		title.setBounds(30, 8, 160, 20);
		title.setFont(DefaultFont.getFont());

		JTextArea area = new JTextArea(LangPacks.getString("szCheckDownLoadText"));
		area.setLineWrap(true);
		area.setFocusable(false);
		area.setEditable(false);
		area.setWrapStyleWord(true);
		area.setOpaque(false);
		area.setFont(DefaultFont.getFont());
		area.setBounds(15, 45, 200, 40);

		JLabel cancel = new JLabel("[" + LangPacks.getString("szCancel") + "]");
		// The cancel link sits space pixels from the right edge, at x = 219 - 80 - 40 = 99.
		// Right-to-left orientation makes its leading-aligned text end at the right end of those
		// bounds.
		cancel.setBounds(w - buttonWidth - space, 95, buttonWidth, 25);
		cancel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		cancel.setForeground(Color.blue);
		cancel.setFont(DefaultFont.getFont());

		cancel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only a left-button click acts. Each of the three paths is deleted only if it
				// exists, and the process then exits with status 0.
				if (e.getButton() == MouseEvent.BUTTON1) {
					String current = ToolKit.getInstance().getCurrentPath();
					File patchDir = new File(current + File.separator
							+ LocalInfo.PATCH_DIR);
					File onUpgradeini = new File(current + File.separator
							+ LocalInfo.ON_UPGRADE);
					File autoUpgrade = new File(current + File.separator
							+ "AutoUpgrade");

					if (autoUpgrade.exists()) {
						ToolKit.delTree(autoUpgrade);
					}
					if (onUpgradeini.exists()) {
						ToolKit.delTree(onUpgradeini);
					}
					if (patchDir.exists()) {
						ToolKit.delTree(patchDir);
					}
					Debug.writeLogFile(null,
							"AutoMode,Mouse Click CanelButton,delete Patch.");
					System.exit(0);
				}
			}

		});
		// The hover listeners switch the whole dialog's cursor to a hand while over the link, and
		// back to the default cursor on leaving.
		cancel.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				askUpgradePanel.this.setCursor(Cursor
						.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		});
		cancel.addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				askUpgradePanel.this.setCursor(Cursor.getDefaultCursor());
			}
		});

		JLabel startUpgrade = new JLabel("["
				+ LangPacks.getString("szStartUpgrade") + "]");
		startUpgrade.setBounds(space, 95, buttonWidth, 25);
		startUpgrade.setForeground(Color.blue);
		startUpgrade.setFont(DefaultFont.getFont());

		startUpgrade.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					try {
						// Builds <current>/Patch/setup and runs it with appType trimmed, so " pdf"
						// is passed as "pdf". If building the command or launching throws, the
						// error is logged and the dialog stays open.
						String setup = ToolKit.getInstance().getCurrentPath()
								+ File.separator + LocalInfo.PATCH_DIR
								+ File.separator
								+ "setup";
						Runtime.getRuntime().exec(
								new String[] { setup, LocalInfo.appType.trim() });
						Debug.writeLogFile(null,
								"AutoMode,Mouse Click UpgradeButton,Start Exec "
										.concat(setup + LocalInfo.appType));
						System.exit(0);
					} catch (Exception e1) {
						Debug.writeLogFile(null, e1.toString());
						e1.printStackTrace();
					}

				}
			}

		});
		startUpgrade.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				askUpgradePanel.this.setCursor(Cursor
						.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		});
		startUpgrade.addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				askUpgradePanel.this.setCursor(Cursor.getDefaultCursor());
			}
		});
		add(title);
		add(area);
		add(cancel);
		add(startUpgrade);
		// The background is added last so it is lowest in the painting order and is drawn behind
		// the text and links.
		add(backgroundLabel);
		// Starts with its top edge at the bottom of the screen, just out of view, and 5 pixels in
		// from the right edge.
		setLocation(dim.width - w - 5, dim.height);
		setVisible(true);
		moveThread mv = new moveThread(this);
		setLocation(dim.width - w - 5, dim.height);
		mv.start();
	}

	/**
	 * Raises the dialog 2 pixels every 38 ms for 100 steps, 200 pixels over about 3.8 seconds. The
	 * 141-pixel dialog ends with its bottom 59 pixels above the screen bottom.
	 */
	class moveThread extends Thread {
		private askUpgradePanel dialog;

		public moveThread(askUpgradePanel dialog) {
			this.dialog = dialog;
		}

		public void run() {
			for (int i = 0; i < 100; i++) {
				dialog.setLocation(dialog.getX(), dialog.getY() - 2);
				try {
					sleep(38);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

		}
	}

	/**
	 * Shows the prompt on its own.
	 */
	public static void main(String[] args) {
		new askUpgradePanel();
	}
}
