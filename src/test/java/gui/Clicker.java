package gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import util.LangPacks;

/**
 * Test helper, run as its own process: starts Main with the arguments that begin with "-", then
 * clicks in turn each button or label whose text is one of the other arguments (a LangPacks key,
 * a UIManager key or the text itself). Ends with status 99 when the program ends before all are seen.
 */
public class Clicker {
	private static volatile int next = 0;

	public static void main(final String[] args) throws Exception {
		final java.util.List<String> targets = new java.util.ArrayList<String>();
		java.util.List<String> mainArgs = new java.util.ArrayList<String>();
		for (String arg : args) {
			(arg.startsWith("-") ? mainArgs : targets).add(arg);
		}
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			if (next < targets.size()) {
				Runtime.getRuntime().halt(99);
			}
		}));
		Thread clicker = new Thread(() -> {
			while (next < targets.size()) {
				String key = targets.get(next);
				String text = LangPacks.getString(key) != null ? LangPacks.getString(key)
						: UIManager.getString(key) != null ? UIManager.getString(key) : key;
				for (Window window : Window.getWindows()) {
					Component found = find(window, text);
					if (found != null) {
						next++;
						SwingUtilities.invokeLater(() -> click(found));
						break;
					}
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		clicker.setDaemon(true);
		clicker.start();
		Main.main(mainArgs.toArray(new String[0]));
	}

	private static Component find(Component c, String text) {
		String shown = c instanceof AbstractButton ? ((AbstractButton) c).getText()
				: c instanceof JLabel ? ((JLabel) c).getText() : null;
		if (c.isShowing() && (text.equals(shown) || ("[" + text + "]").equals(shown))) {
			return c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				Component found = find(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void click(Component c) {
		if (c instanceof AbstractButton) {
			((AbstractButton) c).doClick();
		} else {
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					0, 1, 1, 1, false, MouseEvent.BUTTON1));
		}
	}
}
