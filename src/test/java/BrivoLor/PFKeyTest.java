/*
 * UI tests for programming a PF key from the input keyboard pane. selectPF05 starts the program,
 * presses the fifth PF key and stores the pane in the field that key and press then use. Keys are
 * clicked by position code in g_defkeylst; the buffer is read through getBufProgObj and the saved
 * content through the PF key's getDefSeqByteArray. A make is stored as the position code and a
 * break as the code plus 0x100.
 */
package BrivoLor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;

import org.junit.Test;

public class PFKeyTest extends UiDriver {

	/**
	 * Set by selectPF05, which must run before key or press.
	 */
	private InputKbdPane pane;

	/* The 67-Key keyboard's PF05 selected in the PF key pane. */
	private KbdPFKey selectPF05() throws Exception {
		startPanes();
		KbdPFKey pf05 = main.g_pfkey[4];
		// Pressing the key makes it g_activePFKey.
		mouse(pf05, MouseEvent.MOUSE_PRESSED);
		pane = main.confPFKeyPane.inputkbdpane;
		assertSame(pf05, main.g_activePFKey);
		return pf05;
	}

	/**
	 * Clicks the defining key with this position code.
	 */
	private void key(int poscode) throws Exception {
		click(main.g_defkeylst[poscode]);
	}

	/**
	 * Clicks the input pane's button with this text.
	 */
	private void press(String text) throws Exception {
		click(button(pane, text));
	}

	@Test
	public void programPF05WithShiftA() throws Exception {
		KbdPFKey pf05 = selectPF05();
		KbdDefiningKey a = main.g_defkeylst[31];
		// A right-button press and release must add nothing.
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })	// right button
			onEdt(() -> a.dispatchEvent(new MouseEvent(a, id, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON3)));
		assertEquals(0, pane.getBufProgObj().getContentSize());
		key(44);	// Shift, a toggle key: down
		key(31);	// A
		key(44);	// Shift up
		press("Save");
		// Shift make 44, A make 31, A break 0x11f (0x100 | 31), Shift break 0x12c (0x100 | 44).
		assertArrayEquals(seq(44, 31, 0x11f, 0x12c), pf05.getDefSeqByteArray());
		// The message pane lists only makes; Show Breaks adds each break with a ^ prefix.
		assertEquals("   Shift   A", pane.getMsgPane().getText());
		press("Show Breaks");
		assertEquals("   Shift   A   ^A   ^Shift", pane.getMsgPane().getText());
		assertTrue(main.Modified);
	}

	@Test
	public void backUndoesTheLastKeyAndPutsItsToggleBack() throws Exception {
		selectPF05();
		KbdDefiningKey shift = main.g_defkeylst[44];
		key(44);
		key(31);
		key(44);
		press("Back");	// break Shift: Shift is down again
		// The first Back drops only Shift's break 0x12c.
		assertArrayEquals(seq(44, 31, 0x11f), pane.getBufProgObj().getDefSeqByteArray());
		// Putting Shift's break back shows its down icon again.
		assertSame(shift.getDownIcon(), shift.getIcon());
		press("Back");	// A make and break together
		assertArrayEquals(seq(44), pane.getBufProgObj().getDefSeqByteArray());
		press("Back");	// make Shift: Shift is up
		assertEquals(0, pane.getBufProgObj().getContentSize());
		assertSame(shift.getUpIcon(), shift.getIcon());
		press("Back");
		// Back on an empty buffer only posts a status message.
		assertEquals("No content can be removed", main.statusbar.getText());
	}

	@Test
	public void aScanCodeFromTheKeyboardHookAddsItsKey() throws Exception {
		selectPF05();
		// The scan codes are written to pkbd.keys in the device directory, which cleanDevice
		// empties before each test; they are picked up asynchronously, hence the waitFor.
		Files.write(new File(DEVICE_DIR, "pkbd.keys").toPath(), "0x1e 0x11e 0x9d".getBytes());
		waitFor(() -> pane.getBufProgObj().getContentSize() == 3);
		// The three scan codes become A's make 31, its break 0x11f and Ctrl's make 60.
		assertArrayEquals(seq(31, 0x11f, 60), pane.getBufProgObj().getDefSeqByteArray());
		assertEquals("   A   Ctrl", pane.getMsgPane().getText());
	}

	@Test
	public void aSeventeenthKeyIsRefused() throws Exception {
		selectPF05();
		// Codes 17 to 32 are 16 keys, each a make and a break, so the buffer fills at 32 entries.
		for (int code = 17; code < 33; code++)
			key(code);
		assertEquals(32, pane.getBufProgObj().getContentSize());
		key(33);
		assertEquals(32, pane.getBufProgObj().getContentSize());
		assertEquals("PF05 16 key defining is full", main.statusbar.getText());
	}

	@Test
	public void undoAndRedoOfSaves() throws Exception {
		KbdPFKey pf05 = selectPF05();
		key(31);
		press("Save");
		key(32);
		press("Save");
		PFKeyConfig cfg = main.confPFKeyPane;
		// Undo and redo are found by their action objects, not by text.
		JButton undo = find(pane, JButton.class, b -> b.getAction() == cfg.undoAction);
		JButton redo = find(pane, JButton.class, b -> b.getAction() == cfg.redoAction);
		click(undo);
		// The first undo goes back to the state after the first save.
		assertArrayEquals(seq(31, 0x11f), pf05.getDefSeqByteArray());
		assertEquals("   A", pane.getMsgPane().getText());
		click(undo);
		// A second undo empties the key and leaves nothing more to undo.
		assertArrayEquals(seq(), pf05.getDefSeqByteArray());
		assertTrue(!undo.isEnabled());
		click(redo);
		assertArrayEquals(seq(31, 0x11f), pf05.getDefSeqByteArray());
	}
}
