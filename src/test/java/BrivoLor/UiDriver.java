package BrivoLor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Drives the program as a user does: on the event thread, through its windows and dialogs.
 * Tests run in target/classes; the device stand-in keeps its files in PKBD_DIR.
 */
public abstract class UiDriver {

	/**
	 * new File throws NullPointerException when PKBD_DIR is not set, so the variable must be set
	 * before these tests load.
	 */
	protected static final File DEVICE_DIR = new File(System.getenv("PKBD_DIR"));

	protected PrankConfigMain main;

	@Before
	public void cleanDevice() {
		DEVICE_DIR.mkdirs();
		// Only direct entries are deleted; a non-empty subdirectory stays, since File.delete fails
		// on it.
		for (File f : DEVICE_DIR.listFiles())
			f.delete();
	}

	@After
	public void closeWindows() throws Exception {
		// Every window is disposed, including dialogs left open by a failed test; VirtualKeyTest
		// also calls this mid-test to restart the program.
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	protected static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	protected static <T> T onEdt(Callable<T> c) throws Exception {
		// A lambda cannot assign a local, so the result goes through a one-slot array.
		Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				// Checked exceptions are wrapped here; invokeAndWait then throws them wrapped
				// again in InvocationTargetException.
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/* For actions that open a modal dialog. */
	protected static void later(Runnable r) {
		// invokeAndWait would not return while a modal dialog runs, so such actions are queued and
		// the test goes on.
		SwingUtilities.invokeLater(r);
	}

	protected PrankConfigMain start() throws Exception {
		main = onEdt(() -> new PrankConfigMain());
		return main;
	}

	/* Start, choose German and Continue to the utility panes. */
	protected PrankConfigMain startPanes() throws Exception {
		start();
		onEdt(() -> find(main, JRadioButton.class, b -> b.getText().startsWith("German")).doClick());
		click(find(main, JButton.class, b -> b.getText().equals("Continue")));
		return main;
	}

	protected static <T extends Component> T find(Container c, Class<T> cls, Predicate<T> match) {
		// Depth-first: a matching container is returned before its children; null when nothing
		// matches.
		for (Component k : c.getComponents()) {
			if (cls.isInstance(k) && match.test(cls.cast(k)))
				return cls.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, cls, match);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	protected static AbstractButton button(Container c, String text) {
		// text is the receiver, so buttons without text never match and never throw.
		return find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/* A mouse click: pressed, released and clicked, as the program's mouse listeners expect. */
	protected static void click(Component c) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED);
		mouse(c, MouseEvent.MOUSE_RELEASED);
		mouse(c, MouseEvent.MOUSE_CLICKED);
	}

	/* A click that opens a modal dialog: it returns at once. */
	protected static void clickLater(Component c) {
		later(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	protected static void mouse(Component c, int id) throws Exception {
		// Every event lands at (2,2) with the left button and a click count of 1.
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 2, 2,
				1, false, MouseEvent.BUTTON1)));
	}

	/* Waits for a showing dialog whose title or option pane message holds text. */
	protected static Dialog waitDialog(String text) throws Exception {
		// 300 tries, 50 ms apart: about 15 seconds.
		for (int i = 0; i < 300; i++) {
			Dialog d = onEdt(() -> {
				for (Window w : Window.getWindows()) {
					if (!(w instanceof Dialog) || !w.isShowing())
						continue;
					// String.valueOf turns a null message into "null" rather than throwing.
					JOptionPane op = find(w, JOptionPane.class, p -> String.valueOf(p.getMessage()).contains(text));
					if (((Dialog) w).getTitle().contains(text) || op != null)
						return (Dialog) w;
				}
				return null;
			});
			if (d != null)
				return d;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog showing " + text);
	}

	/* Answers the option pane showing text with its button. */
	protected static String answer(String text, String buttonText) throws Exception {
		Dialog d = waitDialog(text);
		Thread.sleep(150);	// an option pane takes its answer only once its window is shown
		// The message is read before the answer closes the dialog.
		String message = onEdt(() -> String.valueOf(find(d, JOptionPane.class, p -> true).getMessage()));
		onEdt(() -> button(d, buttonText).doClick());
		return message;
	}

	protected JMenuItem menuItem(String text) {
		// Only items directly in each menu are searched, not submenus; null when none has the
		// text.
		for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++)
			for (Component c : main.getJMenuBar().getMenu(i).getMenuComponents())
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
					return (JMenuItem) c;
		return null;
	}

	/* A menu item whose file chooser is answered with file. */
	protected void choose(String item, String title, File file) throws Exception {
		later(() -> menuItem(item).doClick());
		Dialog d = waitDialog(title);
		onEdt(() -> {
			JFileChooser c = find(d, JFileChooser.class, x -> true);
			c.setSelectedFile(file);
			// approveSelection closes the chooser as if the user pressed its approve button.
			c.approveSelection();
		});
		waitFor(() -> !d.isShowing());
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 200 tries, 50 ms apart: about 10 seconds, each check run on the event thread.
		for (int i = 0; i < 200; i++) {
			if (onEdt(condition))
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("condition not reached");
	}

	protected static short[] seq(int... codes) {
		// Always 32 shorts, unused slots zero; more than 32 codes throws
		// ArrayIndexOutOfBoundsException.
		short[] s = new short[32];
		for (int i = 0; i < codes.length; i++)
			s[i] = (short) codes[i];
		return s;
	}
}
