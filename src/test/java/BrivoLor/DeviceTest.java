/*
 * Tests of device communication: query, writing a configuration to the keyboard (Download),
 * reading it back (Upload), firmware update, MSR commands and the layout of the profile image. The
 * device side is seen as files under DEVICE_DIR, such as pkbd.profile and pkbd.firmware, which the
 * tests seed or check. Work runs in progress dialog flows on other threads. So each step answers
 * the dialog that ends it, then waits through settle until no flow is left beyond those alive
 * before the test.
 */
package BrivoLor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeviceTest extends UiDriver {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Flow threads already alive when the test began; settle does not wait for them.
	 */
	private Set<Thread> earlier;

	/* The threads running a method, such as a flow of the progress dialog. */
	private static Set<Thread> running(String method) {
		Set<Thread> threads = new HashSet<>();
		// A frame matches when its text holds the method name followed by "(", so
		// "PrankProgressDialog.run" finds run but not a method whose name only begins with run.
		Thread.getAllStackTraces().forEach((t, stack) -> {
			if (Arrays.stream(stack).anyMatch(e -> e.toString().contains(method + "(")))
				threads.add(t);
		});
		return threads;
	}

	private static Set<Thread> flows() {
		return running("PrankProgressDialog.run");
	}

	@Before
	public void noteFlows() {
		earlier = flows();
	}

	/* Flows end after their last dialog; windows disposed under one leave it hanging. */
	@After
	public void settle() throws Exception {
		// Waits until every flow thread now running was already running before the test.
		waitFor(() -> earlier.containsAll(flows()));
	}

	/**
	 * Answers the dialog matching text with OK, waits for its flow to end and returns the dialog's
	 * message.
	 */
	private String done(String text) throws Exception {
		String message = answer(text, "OK");
		settle();
		return message;
	}

	/**
	 * Clicks Query, confirms the start of communication and returns the message of the dialog that
	 * reports the 67-Key keyboard.
	 */
	private String query() throws Exception {
		onEdt(() -> main.btnQuery.doClick());
		answer("Start Device Communications", "Ok");
		return done("67-Key Keyboard");
	}

	/**
	 * Writes the image to a new temporary file and opens it through Firmware Update.
	 */
	private void chooseFirmware(byte[] image) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), image);
		choose("Firmware Update...", "Open", f);
	}

	@Test
	public void writtenConfigurationIsReadBackAfterANewStart() throws Exception {
		start();
		String found = query();
		assertTrue(found, found.contains("Application Firmware V04.01"));
		// A successful query marks the connection and enables both upload and download.
		assertTrue(main.g_isconnection && main.btnUploadKbd.isEnabled() && main.btnDownloadKbd.isEnabled());
		onEdt(() -> {
			main.setConfigFormat(1);
			main.g_componentID = "Lane 7";
			main.g_delaytime = 200;
			main.g_pfkey[4].setDefSeqByteArray(seq(44, 31, 0x11f, 0x12c));
			main.g_keylock[3].getPrefix().setDefSeqByteArray(seq(0x3c, 5, 0x105, 0x13c));
			main.g_msrtrack[1].getPostfix().setDefSeqByteArray(seq(28, 0x11c));
		});
		// Download writes these settings to the device; after a new start, Upload reads them back
		// into a fresh main window.
		onEdt(() -> main.btnDownloadKbd.doClick());
		done("Download Complete !!");

		onEdt(() -> main.dispose());
		start();
		assertTrue(query().contains("Configuration Name: Lane 7"));
		onEdt(() -> main.btnUploadKbd.doClick());
		done("Upload Complete !!");
		assertEquals(1, main.g_configformat);
		assertEquals("Lane 7", main.g_componentID);
		assertEquals(200, main.g_delaytime);
		assertArrayEquals(seq(44, 31, 0x11f, 0x12c), main.g_pfkey[4].getDefSeqByteArray());
		assertArrayEquals(seq(0x3c, 5, 0x105, 0x13c), main.g_keylock[3].getPrefix().getDefSeqByteArray());
		assertArrayEquals(seq(28, 0x11c), main.g_msrtrack[1].getPostfix().getDefSeqByteArray());
	}

	@Test
	public void writeOfAnotherDeviceTypeAndReadOfAnEmptyDeviceChangeNothing() throws Exception {
		start();
		File open = tmp.newFile();
		onEdt(() -> { main.infile = open; });
		query();
		// The query drops the file the configuration came from, so infile becomes null.
		assertEquals(null, main.infile);
		byte[] anpos = onEdt(() -> main.getProfile());
		// Setting byte 1 to 1 and byte 14 to 58 makes setProfile load a keyboard type of 1 with 58
		// PF keys, as the last asserts show. That type does not match the device, so Download
		// stores no pkbd.profile.
		anpos[1] = 1;
		anpos[14] = 58;
		assertTrue(onEdt(() -> main.setProfile(anpos)));
		onEdt(() -> main.btnDownloadKbd.doClick());
		done("Device type not match !!");
		assertFalse(new File(DEVICE_DIR, "pkbd.profile").exists());

		// With no pkbd.profile on the device, Upload fails and keeps type 1 and the 58 keys.
		onEdt(() -> main.btnUploadKbd.doClick());
		done("Upload Failed");
		assertEquals(1, main.g_kbtype);
		assertEquals(58, main.g_pfkey.length);
	}

	@Test
	public void firmwareUpdateStoresOnlyAnImageForThisDevice() throws Exception {
		start();
		query();
		// The first image is stored byte for byte in pkbd.firmware; the second is refused with
		// Device not match and leaves that file unchanged.
		byte[] image = "4601 67-Key firmware V04.02".getBytes();
		chooseFirmware(image);
		done("Update Complete !!");
		File stored = new File(DEVICE_DIR, "pkbd.firmware");
		assertArrayEquals(image, Files.readAllBytes(stored.toPath()));

		chooseFirmware("4704 ANPOS II firmware V04.02".getBytes());
		done("Device not match");
		assertArrayEquals(image, Files.readAllBytes(stored.toPath()));
	}

	@Test
	public void msrCommandsReachTheDevice() throws Exception {
		startPanes();
		onEdt(() -> main.utilpane.setSelectedIndex(5));
		FWCommand fw = find(main, FWCommand.class, p -> true);
		File track = new File(DEVICE_DIR, "pkbd.msrtrack");
		// Set sends the chosen options, and the device side keeps the last command byte in
		// pkbd.msrtrack: 0x13 here, and 0x0b after JIS-II and Legacy.
		onEdt(() -> button(fw, "Track-3 Disable").doClick());
		mouse(fw.btnSet, MouseEvent.MOUSE_PRESSED);
		assertArrayEquals(new byte[] { 0x13 }, Files.readAllBytes(track.toPath()));
		onEdt(() -> button(fw, "JIS-II").doClick());
		onEdt(() -> button(fw, "Legacy").doClick());
		mouse(fw.btnSet, MouseEvent.MOUSE_PRESSED);
		assertArrayEquals(new byte[] { 0x0b }, Files.readAllBytes(track.toPath()));

		query();
		// The three track lines the device hands to the read test.
		Files.write(new File(DEVICE_DIR, "pkbd.msr").toPath(), "%B4000^DOE/J^25?\n;4000=25?\n;0123?\n".getBytes());
		onEdt(() -> menuItem("MSR Read Test...").doClick());
		MSRTrackTestDlg dlg = main.g_msrtestdlg;
		onEdt(() -> {	// Read, Stop and Read again at once
			// All three releases are dispatched in one event-thread task, so they reach the button
			// back to back.
			for (int i = 0; i < 3; i++)
				dlg.btnMSR.dispatchEvent(new MouseEvent(dlg.btnMSR, MouseEvent.MOUSE_RELEASED,
						System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
		});
		// Polls at most 100 times 50 ms, five seconds in all, until the area has 4 lines: three
		// tracks and the empty line after the final newline.
		for (int i = 0; i < 100 && dlg.mainjta.getLineCount() < 4; i++)
			Thread.sleep(50);
		assertEquals("%B4000^DOE/J^25?\n;4000=25?\n;0123?\n", onEdt(() -> dlg.mainjta.getText()));
		// The quick Read, Stop, Read leaves exactly one read thread running, and the MSR is in
		// legacy mode while the dialog is open.
		assertEquals(1, running("MSRTrackTestDlg.run").size());
		assertEquals("legacy", new String(Files.readAllBytes(new File(DEVICE_DIR, "pkbd.msrmode").toPath())));
		// Closing the dialog puts the MSR back in standard mode and reports it in the status bar.
		mouse(dlg.btnClose, MouseEvent.MOUSE_RELEASED);
		assertFalse(dlg.isShowing());
		waitFor(() -> main.statusbar.getText().equals("MSR is back in standard mode"));
		assertEquals("standard", new String(Files.readAllBytes(new File(DEVICE_DIR, "pkbd.msrmode").toPath())));
	}

	@Test
	public void queryAndReadWithoutMainWindowSaveTheProfileToItsFile() throws Exception {
		// A 2796-byte device profile with byte 1 set to 2 and byte 84 set to 31.
		byte[] profile = new byte[2796];
		profile[1] = 2;
		profile[84] = 31;
		Files.write(new File(DEVICE_DIR, "pkbd.profile").toPath(), profile);
		List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
		// Exceptions on other threads would not fail the test on their own, so they are collected
		// here. The handler is reset in finally, and the list must end up empty.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		try {
			PrankSystem system = new PrankSystem(null, true);
			system.query();
			answer("Start Device Communications", "Ok");
			settle();
			File file = new File(tmp.getRoot(), "read.profile");
			// upload with a path writes the read profile to that file; the test waits for its full
			// 2796 bytes before settle and the byte compare.
			system.upload(file.getPath());
			waitFor(() -> file.length() == 2796);
			settle();
			assertArrayEquals(profile, Files.readAllBytes(file.toPath()));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		assertEquals(Collections.emptyList(), thrown);
	}

	@Test
	public void profileImageHasTheLayoutDeviceAndFilesShare() throws Exception {
		start();
		// A default profile image is 2796 bytes; with config format 1 and a component ID it grows
		// to 3056, 260 bytes more.
		assertEquals(2796, onEdt(() -> main.getProfile()).length);
		onEdt(() -> {
			main.setConfigFormat(1);
			main.g_componentID = "Lane 7";
			main.g_pfkey[1].setDefSeqByteArray(seq(44, 2, 0x102, 3, 0x103, 4, 0x104, 5, 0x105, 0x12c));
			main.g_keylock[2].getPrefix().setDefSeqByteArray(seq(3, 0x103));
			main.g_keylock[3].getPrefix().setDefSeqByteArray(seq(4, 0x104));
		});
		byte[] p = onEdt(() -> main.getProfile());
		assertEquals(3056, p.length);
		// PF02's sequence sits at bytes 120 to 130 with a zero after it. The keylock 2 and 3
		// prefixes sit at 2796 and 2832, and the component ID with its ending zero sits at 2868.
		assertArrayEquals(new byte[] { 44, 2, 2, 3, 3, 4, 4, 5, 5, 44, 0 }, Arrays.copyOfRange(p, 120, 131));
		assertArrayEquals(new byte[] { 0, 0, 0x03, 0x54 }, Arrays.copyOfRange(p, 152, 156));
		assertArrayEquals(new byte[] { 3, 3, 0 }, Arrays.copyOfRange(p, 2796, 2799));
		assertArrayEquals(new byte[] { 0, 0, 0, 2, 4, 4, 0 }, Arrays.copyOfRange(p, 2828, 2835));
		assertArrayEquals(new byte[] { 0, 0, 0, 2 }, Arrays.copyOfRange(p, 2864, 2868));
		assertEquals("Lane 7\0", new String(p, 2868, 7, "US-ASCII"));

		// Byte 2833 is the second byte of the keylock 3 prefix 4, 4. Making it 9 turns 0x104 into
		// 0x109 on load, while PF02 stays the same.
		p[2833] = 9;
		assertTrue(onEdt(() -> main.setProfile(p)));
		assertArrayEquals(seq(4, 0x109), main.g_keylock[3].getPrefix().getDefSeqByteArray());
		assertArrayEquals(seq(44, 2, 0x102, 3, 0x103, 4, 0x104, 5, 0x105, 0x12c),
				main.g_pfkey[1].getDefSeqByteArray());
		// Back in format 0 the image is 2796 bytes again, and its last 12 bytes are zero.
		onEdt(() -> main.setConfigFormat(0));
		byte[] v1 = onEdt(() -> main.getProfile());
		assertEquals(2796, v1.length);
		assertArrayEquals(new byte[12], Arrays.copyOfRange(v1, 2784, 2796));
	}

	@Test
	public void setProfileRefusesWhatIsNotAProfileImage() throws Exception {
		start();
		onEdt(() -> main.g_pfkey[0].setDefSeqByteArray(seq(31, 0x11f)));
		byte[] good = onEdt(() -> main.getProfile());
		// Four images are refused: one byte short, byte 1 set to 5 or to 0, and byte 0 set to 1 on
		// a 2796-byte image.
		byte[] typeFive = good.clone(), typeZero = good.clone(), cutV2 = good.clone();
		typeFive[1] = 5;
		typeZero[1] = 0;
		cutV2[0] = 1;
		for (byte[] p : new byte[][] { Arrays.copyOf(good, 2795), typeFive, typeZero, cutV2 }) {
			// Clearing the status bar first ensures each red message comes from this refusal.
			onEdt(() -> main.printStatusMsg(""));
			assertFalse(onEdt(() -> main.setProfile(p)));
			assertTrue(main.statusbar.getText().contains("can't be read"));
			assertEquals(Color.red, main.statusbar.getForeground());
		}
		// No refused image changes the keyboard type, the format or PF01's sequence.
		assertEquals(2, main.g_kbtype);
		assertEquals(0, main.g_configformat);
		assertArrayEquals(seq(31, 0x11f), main.g_pfkey[0].getDefSeqByteArray());
	}
}
