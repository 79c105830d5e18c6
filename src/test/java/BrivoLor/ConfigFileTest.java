/*
 * UI tests of opening and saving configuration files through the File menu, with every file in a
 * temporary folder. One test saves a changed configuration with Save As, disposes the main window
 * and starts again. It then opens the file and checks the restored sequences, delay and prefix.
 * The other checks three things: a file that is not a configuration is refused without touching
 * the current state, Save writes to main.infile without a dialog, and a failed save keeps the
 * changes marked.
 */
package BrivoLor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigFileTest extends UiDriver {

	/**
	 * Gives each test a fresh folder that JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savedAsConfigurationIsOpenedAgainAfterANewStart() throws Exception {
		startPanes();
		onEdt(() -> {
			main.g_pfkey[0].setDefSeqByteArray(seq(31, 0x11f));
			main.g_pfkey[66].setDefSeqByteArray(seq(44, 32, 0x120, 0x12c));
			main.g_keylock[0].getPrefix().setDefSeqByteArray(seq(0x3c, 11, 0x10b, 0x13c));
			main.g_delaytime = 200;
			main.Modified = true;
		});
		File file = new File(tmp.getRoot(), "lane7.cfg");
		// Saving sets infile to the chosen file, clears Modified and writes a 2796-byte image.
		choose("Save As...", "Save", file);
		assertEquals(file, main.infile);
		assertFalse(main.Modified);
		assertEquals(2796, file.length());

		// Disposing and starting again shows that the values come from the file, not from memory.
		onEdt(() -> main.dispose());
		startPanes();
		choose("Open...", "Open", file);
		assertEquals(file, main.infile);
		assertTrue(main.statusbar.getText().contains("lane7.cfg is opened"));
		assertArrayEquals(seq(31, 0x11f), main.g_pfkey[0].getDefSeqByteArray());
		assertArrayEquals(seq(44, 32, 0x120, 0x12c), main.g_pfkey[66].getDefSeqByteArray());
		assertArrayEquals(seq(0x3c, 11, 0x10b, 0x13c), main.g_keylock[0].getPrefix().getDefSeqByteArray());
		// Opening also restores the German key image folder and shows the delay and the keylock
		// prefix in their panels.
		assertEquals("/BrivoLor/KeyImage/German/", main.g_imagedir);
		assertEquals(" 200 ", find(main, UploadKeyDelay.class, p -> true).jtf_delaytime.getText());
		assertTrue(find(main, KeyLockConfig.class, p -> true).prefixJTA.getText().contains("Ctrl"));
	}

	@Test
	public void textFileIsNotOpenedAndSaveWritesToTheOpenFile() throws Exception {
		start();
		File open = tmp.newFile("open.cfg"), text = tmp.newFile("notes.txt");
		// 29 characters repeated 120 times give 3480 bytes of plain text.
		Files.write(text.toPath(), "A configuration? No, a note. ".repeat(120).getBytes());
		onEdt(() -> {
			main.infile = open;
			main.g_pfkey[3].setDefSeqByteArray(seq(31, 0x11f));
			main.Modified = true;
		});
		// The refusal is shown in red and leaves infile, Modified and PF04's sequence as they
		// were.
		choose("Open...", "Open", text);
		assertTrue(main.statusbar.getText().contains("can't be read"));
		assertEquals(Color.red, main.statusbar.getForeground());
		assertEquals(open, main.infile);
		assertTrue(main.Modified);
		assertArrayEquals(seq(31, 0x11f), main.g_pfkey[3].getDefSeqByteArray());

		// With infile set, Save writes without any dialog, and the file then holds exactly the
		// bytes of getProfile.
		later(() -> menuItem("Save").doClick());
		waitFor(() -> !main.Modified);
		for (Window w : Window.getWindows())
			assertFalse(w instanceof Dialog && w.isShowing());
		assertArrayEquals(onEdt(() -> main.getProfile()), Files.readAllBytes(open.toPath()));

		onEdt(() -> {
			// A folder can't be written as a file, so Save reports the failure in red and Modified
			// stays true.
			main.infile = tmp.getRoot();
			main.Modified = true;
		});
		later(() -> menuItem("Save").doClick());
		waitFor(() -> main.statusbar.getText().contains("can't be saved"));
		assertEquals(Color.red, main.statusbar.getForeground());
		assertTrue(main.Modified);
	}
}
