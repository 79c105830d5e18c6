/*
 * UI tests for the virtual key dialogs and the virkey.def file they write. saveVirkey and
 * restoreVirkey keep the file's bytes across each test, so tests may rewrite it freely. As
 * writeTwoKeys shows, the file holds a count line, then for each key the up image, down image,
 * scan code, name and description. Tests cover adding, refusing bad input, overriding and
 * cancelling, deleting, and pressing extended keys.
 */
package BrivoLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VirtualKeyTest extends UiDriver {

	/**
	 * A relative path, resolved against the working directory.
	 */
	static final File VIRKEY = new File("virkey.def");
	static final String IMAGE = "./BrivoLor/KeyImage/common/blank-2.gif";
	byte[] saved;

	@Before
	public void saveVirkey() throws Exception {
		// The file must exist before each test, or readAllBytes throws.
		saved = Files.readAllBytes(VIRKEY.toPath());
	}

	@After
	public void restoreVirkey() throws Exception {
		Files.write(VIRKEY.toPath(), saved);
	}

	AddVirtualKeyDlg openAdd() throws Exception {
		JMenuItem item = menuItem("Add Virtual Key...");
		// The menu action opens a modal dialog, so it is queued rather than waited on.
		later(() -> item.doClick());
		return (AddVirtualKeyDlg) waitDialog("New Virtual Key Defining Dialog");
	}

	void fill(AddVirtualKeyDlg d, String name, String code) throws Exception {
		onEdt(() -> {
			d.namefld.setText(name);
			d.scancodefld.setText(code);
			// The description is the name plus " key", as the expected file content shows.
			d.descfld.setText(name + " key");
		});
	}

	/* Answers the option pane, then lets the action that showed it finish. */
	static String reply(String text, String buttonText) throws Exception {
		String message = answer(text, buttonText);
		// An empty task returns only after the event thread has finished the action that showed
		// the option pane.
		onEdt(() -> {});
		return message;
	}

	void writeTwoKeys() throws Exception {
		// Two keys, codes 101 and 102, both using IMAGE for up and down.
		Files.write(VIRKEY.toPath(), ("2\n" + IMAGE + "\n" + IMAGE + "\n101\nVK1\nfirst\n" + IMAGE + "\n" + IMAGE
				+ "\n102\nVK2\nsecond\n").getBytes());
	}

	@Test
	public void addedVirtualKeyIsSavedAndProgramsThePFKeyAfterRestart() throws Exception {
		startPanes();
		AddVirtualKeyDlg add = openAdd();
		onEdt(() -> {
			// VK1 gets its own icons; VK2 uses the default, which the file records with a -1 up
			// image.
			button(add, "Use your own image icon").doClick();
			add.upfilefld.setText(IMAGE);
			add.downfilefld.setText(IMAGE);
		});
		fill(add, "VK1", "101");
		click(add.btnAdd);
		onEdt(() -> button(add, "Use default image icon").doClick());
		fill(add, "VK2", "102");
		click(add.btnAdd);
		// Close asks for confirmation in a modal pane, so the click is queued.
		clickLater(add.btnClose);
		reply("Do you really want to ADD", "Yes");
		waitFor(() -> !add.isShowing());
		assertEquals("2\n" + IMAGE + "\n" + IMAGE + "\n101\nVK1\nVK1 key\n" + IMAGE.replace("-2", "-1") + "\n" + IMAGE
				+ "\n102\nVK2\nVK2 key\n", new String(Files.readAllBytes(VIRKEY.toPath())));

		// Closing and starting again makes the program read the rewritten file.
		closeWindows();
		startPanes();
		onEdt(() -> button(main.confPFKeyPane, "Virtual Keys").doClick());
		KbdVirtualKey vk = find(waitDialog("Virtual Key Input Panel"), KbdVirtualKey.class, k -> true);
		assertEquals("VK1", vk.getKeyName());
		// Pressing PF key index 2 makes it the active key.
		mouse(main.g_pfkey[2], MouseEvent.MOUSE_PRESSED);
		click(vk);
		onEdt(() -> button(main.confPFKeyPane, "Save").doClick());
		// The virtual key is stored as code 101 with no break entry after it.
		assertEquals(101, main.g_pfkey[2].getDefSeqByteArray()[0]);
		assertEquals(0, main.g_pfkey[2].getDefSeqByteArray()[1]);
		assertEquals("VK1", main.confPFKeyPane.inputkbdpane.getMsgPane().getText().trim());
	}

	@Test
	public void addRefusesEmptyNameAndCodesOutsideTheVirtualRange() throws Exception {
		// The menu is used without choosing a layout first.
		start();
		AddVirtualKeyDlg add = openAdd();
		fill(add, "", "101");
		// Each refusal shows a modal message, answered by the following answer call.
		clickLater(add.btnAdd);
		assertEquals("Virtual key name should not be empty", answer("should not be empty", "OK"));
		fill(add, "VK1", "99");
		clickLater(add.btnAdd);
		assertEquals("Input scancode is NOT in the accepatable range (100..127)", answer("NOT in the", "OK"));
		fill(add, "VK1", "1x");
		clickLater(add.btnAdd);
		assertEquals("Input scancode is not an integer", answer("not an integer", "OK"));
		// None of the refused inputs reached the dialog's key list.
		assertEquals(0, add.vkeylst.length);
		click(add.btnCancel);
		assertEquals(0, main.g_virkeylst.length);
		// Cancel leaves the file as it was before the test.
		assertEquals(new String(saved), new String(Files.readAllBytes(VIRKEY.toPath())));
	}

	@Test
	public void cancelAfterAnOverridingAddKeepsTheKeys() throws Exception {
		writeTwoKeys();
		start();
		AddVirtualKeyDlg add = openAdd();
		fill(add, "VKX", "101");
		clickLater(add.btnAdd);
		// Code 101 is already VK1's; Yes lets VKX replace it in the dialog's list.
		reply("already in use", "Yes");
		assertEquals("VKX", add.vkeylst[0].getKeyName());
		click(add.btnCancel);
		// Cancel drops the override, so the program's list and name table still hold VK1.
		assertEquals("VK1", main.g_virkeylst[0].getKeyName());
		assertEquals("VK1", main.g_poscodename[101]);
	}

	@Test
	public void deleteVirtualKeyRemovesTheCheckedKey() throws Exception {
		writeTwoKeys();
		start();
		assertEquals(2, main.g_virkeylst.length);
		JMenuItem item = menuItem("Delete Virtual Key...");
		later(() -> item.doClick());
		DeleteVirtualKeyDlg del = (DeleteVirtualKeyDlg) waitDialog("Delete a Virtual Key Definition");
		// The checkbox is found by the key's description, "first".
		onEdt(() -> find(del, JCheckBox.class, b -> b.getText().startsWith("first")).setSelected(true));
		click(del.btnDelete);
		clickLater(del.btnOK);
		reply("Do you really want to DELETE", "Yes");
		waitFor(() -> !del.isShowing());
		assertEquals(1, main.g_virkeylst.length);
		assertEquals("VK2", main.g_virkeylst[0].getKeyName());
		// The file is rewritten with count 1 and only VK2's lines.
		assertEquals("1\n" + IMAGE + "\n" + IMAGE + "\n102\nVK2\nsecond\n", new String(Files.readAllBytes(VIRKEY.toPath())));
	}

	@Test
	public void extendedKeysListExtkeyDefAndAPressAddsTheKeyByName() throws Exception {
		startPanes();
		onEdt(() -> button(main.confPFKeyPane, "Extended Keys").doClick());
		Dialog d = waitDialog("Extended Key Panel");
		// All 18 extended keys must sit inside the opened dialog.
		assertEquals(18, main.g_extkeylst.length);
		for (KbdExtendedKey k : main.g_extkeylst)
			assertTrue(k.getKeyName(), SwingUtilities.isDescendingFrom(k, d));
		KbdExtendedKey f13 = main.g_extkeylst[6];
		assertEquals("F13", f13.getKeyName());
		// A press and release alone add the key.
		mouse(f13, MouseEvent.MOUSE_PRESSED);
		mouse(f13, MouseEvent.MOUSE_RELEASED);
		short[] buf = main.confPFKeyPane.inputkbdpane.getBufProgObj().getDefSeqByteArray();
		// F13's make is 160 and its break 416 (160 | 0x100).
		assertEquals(160, buf[0]);
		assertEquals(160 | 0x100, buf[1]);
		assertEquals("F13", main.confPFKeyPane.inputkbdpane.getMsgPane().getText().trim());
	}
}
