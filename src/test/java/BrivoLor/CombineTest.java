/*
 * UI tests of the Combine PF Keys dialog, driven through the UiDriver helpers. Each test starts
 * the panes and opens the dialog from the key configuration pane. It selects keys by pressing on
 * one key button and releasing on another, then presses Combine, Separate or Close. Results are
 * read back from each g_pfkey entry's combined type, whether the key still sits in the pane, its
 * preferred size, and the status bar text and colour. Key PFnn is entry nn-1 of g_pfkey, so PF02
 * and PF03 are indexes 1 and 2.
 */
package BrivoLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class CombineTest extends UiDriver {

	CombinedPFKey openCombine() throws Exception {
		// The click is queued with later rather than run with onEdt, and waitDialog then waits for
		// the dialog with this title and returns it.
		later(() -> button(main.confPFKeyPane, "Combine Keys").doClick());
		return (CombinedPFKey) waitDialog("Combine PF Keys");
	}

	/* Press on the first key's button, release on the second's; one name selects one key. */
	void select(CombinedPFKey d, String from, String to) throws Exception {
		mouse(find(d, CombinedPFKeyBtn.class, b -> b.getText().equals(from)), MouseEvent.MOUSE_PRESSED);
		mouse(find(d, CombinedPFKeyBtn.class, b -> b.getText().equals(to)), MouseEvent.MOUSE_RELEASED);
	}

	/* Selects in a new combine dialog and presses action; it closes when a change is made. */
	CombinedPFKey act(String from, String to, String action) throws Exception {
		CombinedPFKey d = openCombine();
		select(d, from, to);
		onEdt(() -> button(d, action).doClick());
		return d;
	}

	/**
	 * Collects the combined type of each given g_pfkey index, in order; after PF02 and PF03 are
	 * combined, types(1, 2) gives [1, 2].
	 */
	int[] types(int... index) {
		int[] t = new int[index.length];
		for (int i = 0; i < index.length; i++)
			t[i] = main.g_pfkey[index[i]].getCombinedType();
		return t;
	}

	/**
	 * Checked on the event thread: true while the key's component is inside the key configuration
	 * pane, which a key merged into its neighbour leaves.
	 */
	boolean shown(int index) throws Exception {
		return onEdt(() -> SwingUtilities.isDescendingFrom(main.g_pfkey[index], main.confPFKeyPane));
	}

	/**
	 * A horizontally combined key must be twice as wide as PF01, which stays uncombined in each
	 * test.
	 */
	void assertWide(int index) throws Exception {
		assertEquals(2 * main.g_pfkey[0].getPreferredSize().width, main.g_pfkey[index].getPreferredSize().width);
	}

	/**
	 * A refusal leaves its message in the status bar in red.
	 */
	void assertRefused(String message) {
		assertEquals(message, main.statusbar.getText());
		assertEquals(Color.red, main.statusbar.getForeground());
	}

	@Test
	public void neighboursCombineIntoOneWideKeyThatTheProfileKeeps() throws Exception {
		startPanes();
		// The dialog closes because a change was made; PF02 becomes type 1, PF03 type 2, and PF03
		// leaves the pane.
		assertFalse(act("PF02", "PF03", "Combine").isShowing());
		assertEquals("PF02 and PF03 are combined", main.statusbar.getText());
		assertEquals("[1, 2]", Arrays.toString(types(1, 2)));
		assertFalse(shown(2) || main.g_pfkey[2].isShowing());
		assertWide(1);

		// Bytes 17 and 18 of the profile hold 1 and 2, the types of PF02 and PF03, so setProfile
		// restores the pair with PF03 hidden and PF02 wide.
		byte[] profile = main.getProfile();
		assertEquals(1, profile[17]);
		assertEquals(2, profile[18]);
		assertTrue(onEdt(() -> main.setProfile(profile)));
		assertEquals("[1, 2]", Arrays.toString(types(1, 2)));
		assertTrue(shown(1) && !shown(2));
		assertWide(1);
	}

	@Test
	public void separateGivesTwoKeysAgainAndACombinedKeyCombinesNoFurther() throws Exception {
		startPanes();
		act("PF02", "PF03", "Combine");
		// PF02 is already combined, so this is refused and the dialog stays open; it is reused
		// below to select PF02 alone and separate the pair.
		CombinedPFKey d = act("PF01", "PF02", "Combine");
		assertRefused("PF01 and PF02 can't be combined: a key is already combined");
		assertEquals("[0, 1, 2]", Arrays.toString(types(0, 1, 2)));
		select(d, "PF02", "PF02");
		onEdt(() -> button(d, "Separate").doClick());
		assertFalse(d.isShowing());
		assertEquals("PF02 and PF03 are separated", main.statusbar.getText());
		// Separating resets both types to 0, puts PF03 back in the pane and gives PF02 the size of
		// PF01.
		assertEquals("[0, 0]", Arrays.toString(types(1, 2)));
		assertTrue(shown(2));
		assertEquals(main.g_pfkey[0].getPreferredSize(), main.g_pfkey[1].getPreferredSize());
	}

	@Test
	public void keysThatAreNotNeighboursOrOneKeyAreRefused() throws Exception {
		startPanes();
		CombinedPFKey d = openCombine();
		// The same open dialog takes each new selection, and each pair is refused as not
		// neighbours.
		for (String[] pair : new String[][] { { "PF02", "PF10" }, { "PF03", "PF04" }, { "PF61", "PF62" } }) {
			select(d, pair[0], pair[1]);
			onEdt(() -> button(d, "Combine").doClick());
			assertRefused(pair[0] + " and " + pair[1] + " can't be combined: they are not neighbours");
		}
		// One key alone is neither a pair to combine nor a combined key to separate.
		select(d, "PF02", "PF02");
		onEdt(() -> button(d, "Combine").doClick());
		assertRefused("Select two neighbouring keys to combine");
		onEdt(() -> button(d, "Separate").doClick());
		assertRefused("Select a combined key to separate");
		// No refusal closes the dialog or changes a key, so Modified stays false.
		assertTrue(d.isShowing());
		for (KbdPFKey k : main.g_pfkey)
			assertEquals(0, k.getCombinedType());
		assertFalse(main.Modified);
		onEdt(() -> button(d, "Close").doClick());
	}

	@Test
	public void verticalNeighboursBecomeUpperAndLowerHalfAndSeparateFromTheLowerHalf() throws Exception {
		startPanes();
		// The selection runs from PF05 to PF02, yet PF02 is named first. PF02 becomes type 16 and
		// PF05 type 32, both stay in the pane, and PF05 keeps the normal size.
		act("PF05", "PF02", "Combine");
		assertEquals("PF02 and PF05 are combined", main.statusbar.getText());
		assertEquals("[16, 32]", Arrays.toString(types(1, 4)));
		assertTrue(shown(1) && shown(4));
		assertEquals(main.g_pfkey[0].getPreferredSize(), main.g_pfkey[4].getPreferredSize());
		// Pressing PF05 makes PF02 the active key.
		mouse(main.g_pfkey[4], MouseEvent.MOUSE_PRESSED);
		assertEquals("PF02", main.g_activePFKey.getName());
		// Separating from PF05 names PF05 first and resets both types to 0.
		act("PF05", "PF05", "Separate");
		assertEquals("PF05 and PF02 are separated", main.statusbar.getText());
		assertEquals("[0, 0]", Arrays.toString(types(1, 4)));
	}
}
