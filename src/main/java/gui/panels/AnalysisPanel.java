/*
 * Fills the window with a label and an indeterminate progress bar shown while the patch query
 * runs, using absolute positions.
 */
package gui.panels;

import gui.Main;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import util.LangPacks;

/** 正在查询补丁 */
public class AnalysisPanel extends JPanel {
	public AnalysisPanel() {
		setLayout(null);
		setBounds(0, 0, Main.WIDTH, Main.HEIGHT);

		JLabel text = new JLabel(LangPacks.getString("szAnalysis"));
		text.setBounds(20, 25, 460, 25);
		JProgressBar bar = new JProgressBar();
		// Indeterminate because no size or progress is known during the query.
		bar.setIndeterminate(true);
		bar.setBounds(20, 60, 460, 20);

		add(text);
		add(bar);
	}
}
