/*
 * UI tests for the key lock and MSR track panes; each test starts the program, picks the German
 * layout and then checks the text areas, the fields on main and the stored sequences. applyFormat
 * switches the configuration format through its overwrite question and waits until g_configformat
 * follows. edit opens a content dialog, clears it, clicks the defining keys by position code and
 * saves with OK.
 */
package BrivoLor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;

import javax.swing.JButton;
import javax.swing.JRadioButton;

import org.junit.Test;

public class KeylockMsrTest extends UiDriver {

	/* Version 1 or 2 chosen in the configuration format pane and applied: the new format asks first. */
	private void applyFormat(String version) throws Exception {
		ConfigurationFileConfig cfg = find(main, ConfigurationFileConfig.class, p -> true);
		click(find(cfg, JRadioButton.class, b -> b.getText().startsWith(version)));
		// Apply shows a modal question, so a blocking click would not return until it closed;
		// clickLater lets answer reply to it.
		clickLater(button(cfg, "Apply"));
		answer("Open configuration file will be overwritten", "Ok");
		// "Version 2" must end as format 1 and any other choice as 0.
		waitFor(() -> main.g_configformat == (version.equals("Version 2") ? 1 : 0));
	}

	/* Edit opens the input dialog; the keys are typed there and OK saves them. */
	private void edit(JButton btnEdit, String title, int... codes) throws Exception {
		// Edit opens a modal dialog, so the click is queued rather than waited on.
		clickLater(btnEdit);
		Dialog dlg = waitDialog(title);
		InputKbdPane pane = find(dlg, InputKbdPane.class, p -> true);
		// Clearing first leaves only the given codes in the buffer.
		click(button(pane, "Clear"));
		for (int code : codes)
			click(main.g_defkeylst[code]);
		click(button(pane, "OK"));
		// Later asserts read the saved state only after the dialog has closed.
		waitFor(() -> !dlg.isShowing());
	}

	@Test
	public void keylockPositionEditedAndDefaultInV2() throws Exception {
		startPanes();
		applyFormat("Version 2");
		KeyLockConfig kl = find(main, KeyLockConfig.class, p -> true);
		click(find(kl, JRadioButton.class, b -> b.getText().equals("4-Position")));
		// Choosing 4-Position sets g_kltype to 1.
		assertEquals(1, main.g_kltype);
		click(main.g_keylock[2]);
		// 60, 2, 60 is Ctrl down, 1, Ctrl up, since Ctrl toggles.
		edit((JButton) button(kl, "Edit"), "KeyLock Position-2 Content Defining Panel", 60, 2, 60);
		assertEquals("   Ctrl   1", kl.prefixJTA.getText());
		// Breaks are stored as the code plus 0x100: 1's break 0x102 follows its make, then Ctrl's
		// break 0x13c; seq pads the rest of the 32 entries with zeros.
		assertArrayEquals(seq(60, 2, 0x102, 0x13c), main.g_keylock[2].getPrefix().getDefSeqByteArray());
		click(button(kl, "Default"));
		assertEquals("   Ctrl   Alt   2", kl.prefixJTA.getText());
	}

	@Test
	public void msrTrailerEditedForItsTrackOnly() throws Exception {
		startPanes();
		MSRTrackConfig msr = find(main, MSRTrackConfig.class, p -> true);
		click(main.g_msrtrack[1]);
		// Finds the Edit button whose grandparent holds postfixJTA, not just the first Edit found.
		JButton trailerEdit = find(msr, JButton.class, b -> b.getText().equals("Edit")
				&& b.getParent().getParent().isAncestorOf(msr.postfixJTA));
		// Codes 16 and 43 show as Tab and Enter.
		edit(trailerEdit, "MSR Track 2 Trailer Defining Panel", 16, 43);
		assertEquals("   Tab   Enter", msr.postfixJTA.getText());
		// Track 1 still shows its own Enter trailer and empty header, so the edit reached track 2
		// only.
		click(main.g_msrtrack[0]);
		assertEquals("   Enter", msr.postfixJTA.getText());
		assertEquals("/* empty */", msr.prefixJTA.getText());
		click(main.g_msrtrack[1]);
		assertEquals("   Tab   Enter", msr.postfixJTA.getText());
	}

	@Test
	public void formatV1ShowsHeaderAndTrailerOnly() throws Exception {
		startPanes();
		applyFormat("Version 2");
		// Version 2 shows the fourth key lock button as a position.
		assertTrue(main.g_keylock[3].getText().equals("Position-3"));
		applyFormat("Version 1");
		KeyLockConfig kl = find(main, KeyLockConfig.class, p -> true);
		assertEquals("Header", main.g_keylock[0].getText());
		assertEquals("Trailer", main.g_keylock[1].getText());
		assertFalse(main.g_keylock[2].isVisible() || main.g_keylock[3].isVisible());
		assertTrue(kl.isAncestorOf(main.g_keylock[0]));
		// The profile in Version 1 has 2796 entries.
		assertEquals(2796, main.getProfile().length);
	}
}
