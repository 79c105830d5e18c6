/*
 * Holds every setting and programmable object of a configuration, the key tables built from
 * POSCODES and the definition files, and the window that swaps between the layout selection and
 * the tabbed utility panes. getProfile packs everything into a byte image of PROFILE_V1_SIZE, or
 * PROFILE_V2_SIZE in format 1, and setProfile checks such an image and unpacks it, rebuilding the
 * objects and the panes. Files and the device both exchange this image, so the menu and toolbar
 * actions either call the system object or pass through these two methods.
 */
package BrivoLor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;

/**
 * The main window of the utility: the device settings, the key tables,
 * the profile image and the panes that edit them.
 */
public class PrankConfigMain extends JFrame {

	// the profile image (see the layout in getProfile)
	protected static final int PROFILE_V1_SIZE = 2796;
	/**
	 * The V2 image adds keylock positions 2 and 3 at 2796 and 2832 and a 32-byte component name at
	 * 2868, after the V1 part.
	 */
	protected static final int PROFILE_V2_SIZE = 3056;

	// PF keys of each device type (1 ANPOS II, 2 67-Key, 3 CANPOS II, 4 32-Key Keypad)
	protected static final int[] PFKEY_COUNT = { 0, 58, 67, 32, 32 };

	// image folders of the logical layouts (languages) of SelKbdLayout
	protected static final String[] LAYOUT_DIRS = { "US", "Brazil", "Canadian", "Danish",
			"Finnish", "French", "German", "Norwegian", "Spanish", "Swedish", "Turkish", "UK" };

	// position code, PC scan code (set 1, 0x80|code for E0 keys, -1 none) and name of each key
	protected static final String[] POSCODES = {
		"1 0x29 `", "2 0x02 1", "3 0x03 2", "4 0x04 3", "5 0x05 4", "6 0x06 5", "7 0x07 6",
		"8 0x08 7", "9 0x09 8", "10 0x0a 9", "11 0x0b 0", "12 0x0c -", "13 0x0d =", "14 0x7d Yen",
		"15 0x0e Bksp", "16 0x0f Tab", "17 0x10 Q", "18 0x11 W", "19 0x12 E", "20 0x13 R",
		"21 0x14 T", "22 0x15 Y", "23 0x16 U", "24 0x17 I", "25 0x18 O", "26 0x19 P", "27 0x1a [",
		"28 0x1b ]", "29 0x2b \\", "30 0x3a Caps", "31 0x1e A", "32 0x1f S", "33 0x20 D",
		"34 0x21 F", "35 0x22 G", "36 0x23 H", "37 0x24 J", "38 0x25 K", "39 0x26 L", "40 0x27 ;",
		"41 0x28 '", "42 -1 #", "43 0x1c Enter", "44 0x2a Shift", "45 0x56 <", "46 0x2c Z",
		"47 0x2d X", "48 0x2e C", "49 0x2f V", "50 0x30 B", "51 0x31 N", "52 0x32 M", "53 0x33 ,",
		"54 0x34 .", "55 0x35 /", "56 0x73 Ro", "57 0x36 RShift", "58 0x7b NoConv", "59 0x70 Ah",
		"60 0x1d Ctrl", "60 0x9d Ctrl", "61 0x39 Space", "62 0x38 Alt", "62 0xb8 Alt",
		"63 0x79 Henkan", "64 -1 ArrowKbd", "75 0xd2 Ins", "76 0xd3 Del", "79 0xcb Left",
		"80 0xc7 Home", "81 0xcf End", "83 0xc8 Up", "84 0xd0 Down", "85 0xc9 PgUp",
		"86 0xd1 PgDn", "89 0xcd Right", "90 0x45 NumLk", "91 0x47 KP7", "92 0x4b KP4",
		"93 0x4f KP1", "95 0xb5 KP/", "96 0x48 KP8", "97 0x4c KP5", "98 0x50 KP2", "99 0x52 KP0",
		"128 0x49 KP9", "129 0x4d KP6", "130 0x51 KP3", "131 0x53 KP.", "132 0x37 KP*",
		"133 0x4a KP-", "134 0x4e KP+", "135 0x9c KPEnt", "140 0x01 Esc", "141 0x3b F1",
		"142 0x3c F2", "143 0x3d F3", "144 0x3e F4", "145 0x3f F5", "146 0x40 F6", "147 0x41 F7",
		"148 0x42 F8", "149 0x43 F9", "150 0x44 F10", "151 0x57 F11", "152 0x58 F12",
		"153 0xb7 PrtSc", "154 0x46 ScrLk", "155 0xc5 Pause", "156 0xdb LWin", "157 0xdc RWin",
		"158 0xdd Menu", "160 0x64 F13", "161 0x65 F14", "162 0x66 F15", "163 0x67 F16",
		"164 0x68 F17", "165 0x69 F18", "166 0x6a F19", "167 0x6b F20", "168 0x6c F21",
		"169 0x6d F22", "170 0x6e F23", "171 0x76 F24" };

	/**
	 * Made first because the constructor asks it whether the host is Linux.
	 */
	protected PrankSystem system = null;

	// device and configuration settings
	protected int g_kbtype = 2;
	protected boolean g_32kv3 = false;
	protected int g_32kPad = 0;
	protected int g_msrtype = 1;
	protected int g_msrtrackenable = 0;
	protected boolean g_fwCheck = false;
	protected boolean g_isconnection = false;
	protected int g_configformat = 0;
	/**
	 * Four digits; the first two and the last two are stored as bytes 4 and 5 of the image.
	 */
	protected String g_cfgver = "0400";
	protected String g_componentID = "IBM Keyboard Configuration";
	protected int g_67em50key = 0;
	protected int g_ledset = 3;
	protected int g_kltype = 0;
	protected int g_kblock = 0;
	protected int g_delaytime = 0;
	protected int g_GUIlinuxOffset = 0;
	protected boolean g_showmakebreak = false;
	protected int g_phylayout = 0;
	protected int g_loglayout = 0;
	protected String g_imagedir = "/BrivoLor/KeyImage/US/";
	/**
	 * Set by edits and cleared by a successful load or save.
	 */
	protected boolean Modified = false;
	protected File infile = null;

	// the programmable objects
	protected KbdPFKey[] g_pfkey = null;
	protected KbdPFKey g_activePFKey = null;
	protected KeyLock[] g_keylock = null;
	protected KeyLock g_activePosition = null;
	protected MSRTrack[] g_msrtrack = null;
	protected MSRTrack g_activeTrack = null;
	/**
	 * The buffer of the keyboard pane that currently receives keys.
	 */
	protected ProgObjCls g_bufProgObj = null;

	// key tables
	protected String[] g_poscodename = new String[256];
	/**
	 * Indexed by scan code; 251 places cover every code in POSCODES, the highest being 0xdd = 221,
	 * and hold -1 where no key has that code.
	 */
	protected short[] g_scan2poscode = new short[251];
	/**
	 * Indexed by position code and filled by the keyboard pane that is attached.
	 */
	protected KbdDefiningKey[] g_defkeylst = new KbdDefiningKey[256];
	protected KbdVirtualKey[] g_virkeylst = null;
	protected KbdExtendedKey[] g_extkeylst = null;

	// open dialogs
	protected InputKbdDialog g_inputkbddlg = null;
	protected KbdVirtualKeyDlg g_inputVirKeyDlg = null;
	protected KbdExtendedKeyDlg g_inputExtKeyDlg = null;
	protected MSRTrackTestDlg g_msrtestdlg = null;

	// window parts
	protected PFKeyConfig confPFKeyPane = null;
	protected JTabbedPane utilpane = null;
	protected JPanel contentpane = new JPanel(new BorderLayout());
	protected JLabel statusbar = new JLabel(" ");
	protected JButton btnQuery = new JButton("Query Device");
	protected JButton btnUploadKbd = new JButton("Read from Device");
	protected JButton btnDownloadKbd = new JButton("Write to Device");
	/**
	 * The device-only menu items; they must be set before updateMenuBar runs.
	 */
	protected JMenuItem[] deviceItems = null;

	public PrankConfigMain() {
		super("IBM Modular Device Configuration Utility");
		system = new PrankSystem(this);
		g_GUIlinuxOffset = system.queryIsLinux() ? 1 : 0;

		// Codes without a POSCODES entry keep the name "Key" followed by their number.
		for (int i = 0; i < g_poscodename.length; i++)
			g_poscodename[i] = "Key" + i;
		java.util.Arrays.fill(g_scan2poscode, (short) -1);
		for (String row : POSCODES) {
			// At most three fields, so a name may keep spaces; decode reads both "0x29" and "-1".
			// For "15 0x0e Bksp", code 15 is named Bksp and scan 14 maps to 15. Codes 60 and 62
			// occur twice, so both of their scan codes lead to the same position code.
			String[] f = row.split(" ", 3);
			int code = Integer.parseInt(f[0]);
			int scan = Integer.decode(f[1]);
			g_poscodename[code] = f[2];
			if (scan >= 0)
				g_scan2poscode[scan] = (short) code;
		}
		// A missing or short file gives no keys rather than stopping the start.
		String[][] defs = readKeyDefs("virkey.def");
		g_virkeylst = new KbdVirtualKey[defs.length];
		for (int i = 0; i < defs.length; i++)
			g_virkeylst[i] = new KbdVirtualKey(this, new File(defs[i][0]), new File(defs[i][1]),
					Integer.parseInt(defs[i][2]), defs[i][3], defs[i][4]);
		defs = readKeyDefs("extkey.def");
		g_extkeylst = new KbdExtendedKey[defs.length];
		for (int i = 0; i < defs.length; i++)
			g_extkeylst[i] = new KbdExtendedKey(this, new File(defs[i][0]), new File(defs[i][1]),
					Integer.parseInt(defs[i][2]), defs[i][3], defs[i][4]);

		// Runs after the tables are filled and builds the objects for the default type 2.
		makeConfiguration();

		// menu bar: File, Setup and Action (Alt+F, Alt+S, Alt+A)
		JMenuBar menubar = new JMenuBar();
		JMenu menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);
		addItem(menu, "Open...", e -> openFile());
		addItem(menu, "Save", e -> saveFile(infile));
		addItem(menu, "Save As...", e -> saveFile(null));
		menu.addSeparator();
		addItem(menu, "Exit", e -> System.exit(0));
		menubar.add(menu);
		menu = new JMenu("Setup");
		menu.setMnemonic(KeyEvent.VK_S);
		addItem(menu, "Add Virtual Key...", e -> new AddVirtualKeyDlg(this));
		addItem(menu, "Delete Virtual Key...", e -> new DeleteVirtualKeyDlg(this));
		menubar.add(menu);
		menu = new JMenu("Action");
		menu.setMnemonic(KeyEvent.VK_A);
		addItem(menu, "Query Device", e -> system.query());
		// addItem returns the item, so these four can be enabled only while a device is connected.
		deviceItems = new JMenuItem[] {
			addItem(menu, "Read from Device", e -> system.upload(null)),
			addItem(menu, "Write to Device", e -> system.download(getProfile())),
			addItem(menu, "Firmware Update...", e -> updateFirmware()),
			addItem(menu, "MSR Read Test...", e -> openMSRReadTest()) };
		menubar.add(menu);
		setJMenuBar(menubar);

		btnQuery.addActionListener(e -> system.query());
		btnUploadKbd.addActionListener(e -> system.upload(null));
		btnDownloadKbd.addActionListener(e -> system.download(getProfile()));
		JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		toolbar.add(btnQuery);
		toolbar.add(btnUploadKbd);
		toolbar.add(btnDownloadKbd);
		// Must follow the assignment of deviceItems, which it loops over.
		updateMenuBar();

		statusbar.setBorder(new BevelBorder(BevelBorder.LOWERED));
		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(contentpane, BorderLayout.CENTER);
		getContentPane().add(statusbar, BorderLayout.SOUTH);
		// The window opens on the layout selection; the utility panes are built later.
		showPane(new SelKbdLayout(this));

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(800, 620);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private JMenuItem addItem(JMenu menu, String text, ActionListener action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(action);
		menu.add(item);
		return item;
	}

	/* Reads a key definition file: a count, then per key its unpressed and
	 * pressed icon files, position code, name and description. */
	private String[][] readKeyDefs(String filename) {
		// The name is resolved against the working directory and read with the default charset.
		try (BufferedReader in = new BufferedReader(new FileReader(filename))) {
			// A short file makes readLine return null and trim throw, which the RuntimeException
			// branch catches like a bad count.
			String[][] defs = new String[Integer.parseInt(in.readLine().trim())][5];
			for (String[] def : defs)
				for (int j = 0; j < 5; j++)
					def[j] = in.readLine().trim();
			return defs;
		} catch (IOException | RuntimeException e) {
			printStatusMsg(Color.red, filename + " can't be read");
			// Zero rows, so the callers build empty key arrays.
			return new String[0][];
		}
	}

	/**
	 * Pads to the 32 places of a sequence record with zeros, and a zero ends the sequence in
	 * getSeq; more than 32 codes throw.
	 */
	private static short[] seq(int... codes) {
		short[] s = new short[32];
		for (int i = 0; i < codes.length; i++)
			s[i] = (short) codes[i];
		return s;
	}

	/* The PF keys of g_kbtype, the keylock positions and the MSR tracks, with their defaults. */
	private void makeConfiguration() {
		// PFKEY_COUNT[0] is 0, so type 0 gets no PF keys.
		g_pfkey = new KbdPFKey[PFKEY_COUNT[g_kbtype]];
		for (int i = 0; i < g_pfkey.length; i++)
			g_pfkey[i] = new KbdPFKey(this, i);
		g_activePFKey = null;
		makeKeyLocks();
		g_msrtrack = new MSRTrack[3];
		for (int i = 0; i < g_msrtrack.length; i++) {
			// The header is empty and the trailer is Enter down and up: 43 is Enter's position
			// code and 0x100 marks a break, as putSeq stores it.
			g_msrtrack[i] = new MSRTrack(this, "Track " + (i + 1), seq(), seq(43, 0x12b));
			g_msrtrack[i].setPrefixDefaultValue();
			g_msrtrack[i].setPostfixDefaultValue();
		}
		g_activeTrack = g_msrtrack[0];
	}

	/* Keylock header and trailer (V1) or positions 0 to 3 (V2): Ctrl+Alt+digit. */
	private void makeKeyLocks() {
		// The position codes of the digits 0, 1, 2 and 3.
		final int[] digits = { 11, 2, 3, 4 };
		g_keylock = new KeyLock[4];
		// In format 1, position 2 gets 0x3c (60, Ctrl) and 0x3e (62, Alt) down, 3 down, 3 | 0x100
		// up, then 0x13e and 0x13c, Alt and Ctrl up.
		for (int i = 0; i < g_keylock.length; i++) {
			// Format 0 has a header, a trailer ending in Enter, and two positions with empty
			// sequences.
			if (g_configformat == 0)
				g_keylock[i] = new KeyLock(this, i == 0 ? "Header" : i == 1 ? "Trailer" : "Position-" + i,
						i == 1 ? seq(43, 0x12b) : seq());
			else
				g_keylock[i] = new KeyLock(this, "Position-" + i,
						seq(0x3c, 0x3e, digits[i], digits[i] | 0x100, 0x13e, 0x13c));
			g_keylock[i].setPrefixDefaultValue();
		}
		g_activePosition = g_keylock[0];
	}

	private void showPane(JComponent pane) {
		// Swapping the child needs revalidate for the new layout and repaint to clear the old
		// one's pixels.
		contentpane.removeAll();
		contentpane.add(pane, BorderLayout.CENTER);
		contentpane.revalidate();
		contentpane.repaint();
	}

	public void printStatusMsg(String msg) {
		printStatusMsg(Color.black, msg);
	}

	public void printStatusMsg(Color color, String msg) {
		statusbar.setForeground(color);
		// An empty text becomes a space so the label keeps a line's height.
		statusbar.setText(msg.length() == 0 ? " " : msg);
	}

	/* Builds the utility panes and shows pane n (0 = PF keys). */
	public void updateUtilitySubPanes(int n) {
		// The old active key belongs to the panes about to be replaced.
		g_activePFKey = null;
		// Each call builds new panes from the current objects, so any state held only by the old
		// panes is lost.
		confPFKeyPane = new PFKeyConfig(this, g_kbtype);
		utilpane = new JTabbedPane();
		utilpane.addTab("PF Keys", confPFKeyPane);
		utilpane.addTab("Keylock", new KeyLockConfig(this));
		utilpane.addTab("MSR Tracks", new MSRTrackConfig(this));
		utilpane.addTab("Configuration Format", new ConfigurationFileConfig(this));
		utilpane.addTab("Output Delay", new UploadKeyDelay(this));
		utilpane.addTab("Firmware Command", new FWCommand(this));
		utilpane.setSelectedIndex(n);
		showPane(utilpane);
	}

	public void setKeyboardLayout(int phy, int log) {
		g_phylayout = phy;
		g_loglayout = log;
		// log indexes LAYOUT_DIRS and throws when out of range, which setProfile rules out before
		// calling.
		g_imagedir = "/BrivoLor/KeyImage/" + LAYOUT_DIRS[log] + "/";
	}

	public void setConfigFormat(int format) {
		// The keylocks are rebuilt with defaults only on a real change, dropping their edited
		// sequences; shown panes are rebuilt either way.
		if (format != g_configformat) {
			g_configformat = format;
			makeKeyLocks();
		}
		if (utilpane != null)
			updateUtilitySubPanes(utilpane.getSelectedIndex());
	}

	/* Enables what a connection to the device allows. */
	public void updateMenuBar() {
		// Query stays enabled; reading, writing and the device menu items need a connection.
		btnUploadKbd.setEnabled(g_isconnection);
		btnDownloadKbd.setEnabled(g_isconnection);
		for (JMenuItem item : deviceItems)
			item.setEnabled(g_isconnection);
	}

	/* A new default configuration for the device type found; back to the layout selection. */
	public void resetConfiguration() {
		g_cfgver = "0400";
		g_componentID = "IBM Keyboard Configuration";
		g_67em50key = 0;
		g_ledset = 3;
		g_kltype = 0;
		// Format 1 starts with the keylock value 1, format 0 with 0.
		g_kblock = g_configformat == 1 ? 1 : 0;
		g_delaytime = 0;
		// Forgets the file, so Save then asks for one.
		infile = null;
		makeConfiguration();
		// With no panes, a later setProfile shows the layout selection instead of rebuilding
		// panes.
		utilpane = null;
		confPFKeyPane = null;
		showPane(new SelKbdLayout(this));
	}

	/* Back to the state of a program with no device. */
	public void resetFrame() {
		g_isconnection = false;
		updateMenuBar();
		printStatusMsg(Color.red, "No supported device was found.");
	}

	/* The MSR read test puts the MSR in legacy mode; closing it puts it back in standard mode. */
	protected void openMSRReadTest() {
		g_msrtestdlg = new MSRTrackTestDlg(this);
		// windowClosed fires once the dialog is disposed; the message shows only when
		// setToStandard reports success.
		g_msrtestdlg.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				if (system.setToStandard())
					printStatusMsg("MSR is back in standard mode");
			}
		});
	}

	public void setKbModeMsg() {
		printStatusMsg("MSR is in legacy mode: swipe a card to read its tracks");
	}

	public void resetDefiningKeys() {
		for (KbdDefiningKey key : g_defkeylst)
			if (key != null)
				key.reset();
	}

	/* Puts a toggle key up (released) or down after Back. */
	public void setDefiningKeyStats(short poscode, boolean released) {
		// & 0xff drops the break flag 0x100, so a make and a break code find the same key; only
		// toggle keys are changed.
		KbdDefiningKey key = g_defkeylst[poscode & 0xff];
		if (key instanceof KbdToggleKey) {
			if (released)
				key.reset();
			else
				((KbdToggleKey) key).setBtndown();
		}
	}

	/* A sequence record: 32 position codes, then a big-endian mask of the breaks. */
	private static void putSeq(byte[] p, int off, short[] seq) {
		// For 43, 0x12b and zeros, the bytes are 43, 43 (0x12b cut to 0x2b) and zeros, and the
		// mask is 2, stored as 0, 0, 0, 2.
		int mask = 0;
		for (int i = 0; i < 32; i++) {
			p[off + i] = (byte) seq[i];
			if ((seq[i] & 0x100) != 0)
				mask |= 1 << i;
		}
		for (int i = 0; i < 4; i++)
			p[off + 32 + i] = (byte) (mask >>> (24 - 8 * i));
	}

	private static void getSeq(byte[] p, int off, ProgrammableObject po) {
		int mask = 0;
		for (int i = 0; i < 4; i++)
			mask = (mask << 8) | (p[off + 32 + i] & 0xff);
		short[] seq = new short[32];
		// A zero code ends the sequence and the rest stays zero; mask bit i puts 0x100 back, so
		// stored 43 with bit 1 set becomes 0x12b again.
		for (int i = 0; i < 32 && p[off + i] != 0; i++)
			seq[i] = (short) ((p[off + i] & 0xff) | ((mask >>> i) & 1) << 8);
		po.setDefSeqByteArray(seq);
	}

	/* Keylock positions 0 and 1 end the V1 image; 2 and 3 follow it in V2. */
	private static int keylockOffset(int position) {
		// Position 0 sits at 2712, 1 at 2748, 2 at 2796 and 3 at 2832.
		return position < 2 ? 2712 + 36 * position : PROFILE_V1_SIZE + 36 * (position - 2);
	}

	/* The profile image of the whole configuration, as the device and the files hold it. */
	public byte[] getProfile() {
		// Header bytes 0 to 14, combined types from 16, PF key records of 36 bytes from 84 (67
		// keys end at 2496), three track pairs of 72 bytes from 2496 to 2712, then the keylocks.
		byte[] p = new byte[g_configformat == 1 ? PROFILE_V2_SIZE : PROFILE_V1_SIZE];
		// Fifteen values of one byte each; byte 14 holds the PF key count that setProfile checks,
		// and "0400" gives bytes 4 and 0.
		int[] head = { g_configformat, g_kbtype, g_loglayout, g_phylayout,
				Integer.parseInt(g_cfgver.substring(0, 2)), Integer.parseInt(g_cfgver.substring(2, 4)),
				g_delaytime, g_msrtype, g_msrtrackenable, g_kltype, g_kblock, g_67em50key, g_ledset,
				g_32kPad, g_pfkey.length };
		for (int i = 0; i < head.length; i++)
			p[i] = (byte) head[i];
		for (int i = 0; i < g_pfkey.length; i++) {
			p[16 + i] = (byte) g_pfkey[i].getCombinedType();
			putSeq(p, 84 + 36 * i, g_pfkey[i].getDefSeqByteArray());
		}
		for (int i = 0; i < 3; i++) {
			putSeq(p, 2496 + 72 * i, g_msrtrack[i].getPrefix().getDefSeqByteArray());
			putSeq(p, 2532 + 72 * i, g_msrtrack[i].getPostfix().getDefSeqByteArray());
		}
		// V1 stores keylock positions 0 and 1, V2 all four.
		for (int i = 0; i < (g_configformat == 1 ? 4 : 2); i++)
			putSeq(p, keylockOffset(i), g_keylock[i].getPrefix().getDefSeqByteArray());
		if (g_configformat == 1) {
			byte[] name = g_componentID.getBytes(StandardCharsets.US_ASCII);
			// Up to 32 ASCII bytes; a shorter name leaves zero bytes, which end the name when it
			// is read back.
			System.arraycopy(name, 0, p, 2868, Math.min(name.length, 32));
		}
		return p;
	}

	/* Reads a profile image into the GUI; false when it is not one. */
	public boolean setProfile(byte[] p) {
		// The checks run left to right, so the length is known before any byte is read and p[1] is
		// 1 to 4 before it indexes PFKEY_COUNT.
		if (p == null || p.length < PROFILE_V1_SIZE || (p[0] != 0 && p[0] != 1)
				|| (p[0] == 1 && p.length < PROFILE_V2_SIZE) || p[1] < 1 || p[1] > 4
				|| p[2] < 0 || p[2] >= LAYOUT_DIRS.length || p[14] != PFKEY_COUNT[p[1]]) {
			printStatusMsg(Color.red, "The configuration can't be read: it is not a profile image");
			return false;
		}
		g_configformat = p[0];
		g_kbtype = p[1];
		setKeyboardLayout(p[3], p[2]);
		// Rebuilds the four digits, so 4 and 0 give "0400".
		g_cfgver = String.format("%02d%02d", p[4], p[5]);
		// Only the delay is read unsigned; the other fields keep the sign of their byte.
		g_delaytime = p[6] & 0xff;
		g_msrtype = p[7];
		g_msrtrackenable = p[8];
		g_kltype = p[9];
		g_kblock = p[10];
		g_67em50key = p[11];
		g_ledset = p[12];
		g_32kPad = p[13];
		// New objects with defaults, which the image then overwrites before the panes are rebuilt.
		makeConfiguration();
		for (int i = 0; i < g_pfkey.length; i++) {
			g_pfkey[i].setCombinedType(p[16 + i]);
			getSeq(p, 84 + 36 * i, g_pfkey[i]);
		}
		for (int i = 0; i < 3; i++) {
			getSeq(p, 2496 + 72 * i, g_msrtrack[i].getPrefix());
			getSeq(p, 2532 + 72 * i, g_msrtrack[i].getPostfix());
		}
		for (int i = 0; i < (g_configformat == 1 ? 4 : 2); i++)
			getSeq(p, keylockOffset(i), g_keylock[i].getPrefix());
		if (g_configformat == 1) {
			int len = 0;
			while (len < 32 && p[2868 + len] != 0)
				len++;
			g_componentID = new String(p, 2868, len, StandardCharsets.US_ASCII);
		}
		// A freshly loaded image counts as unmodified.
		Modified = false;
		// Panes shown before the load are rebuilt on the PF key tab; otherwise the layout
		// selection comes back.
		if (utilpane != null)
			updateUtilitySubPanes(0);
		else
			showPane(new SelKbdLayout(this));
		return true;
	}

	private File chooseFile(boolean open) {
		// Starts in the folder of the last file, or in the working directory.
		JFileChooser chooser = new JFileChooser(infile != null ? infile.getParentFile() : new File("."));
		int ret = open ? chooser.showOpenDialog(this) : chooser.showSaveDialog(this);
		return ret == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	protected void openFile() {
		File file = chooseFile(true);
		if (file == null)
			return;
		try {
			// infile changes only when the image is accepted; setProfile reports a rejection
			// itself.
			if (setProfile(Files.readAllBytes(file.toPath()))) {
				infile = file;
				printStatusMsg("Configuration file " + file.getName() + " is opened");
			}
		} catch (IOException e) {
			printStatusMsg(Color.red, "Configuration file " + file.getName() + " can't be read");
		}
	}

	/* Saves the profile image into file, or into a chosen one when file is null. */
	protected void saveFile(File file) {
		// Save without a file yet, and Save As, ask for one; cancelling the chooser does nothing.
		if (file == null && (file = chooseFile(false)) == null)
			return;
		try {
			Files.write(file.toPath(), getProfile());
			infile = file;
			Modified = false;
			printStatusMsg("Configuration is saved to " + file.getName());
		} catch (IOException e) {
			printStatusMsg(Color.red, "Configuration can't be saved to " + file.getName());
		}
	}

	protected void updateFirmware() {
		File file = chooseFile(true);
		if (file == null)
			return;
		try {
			// The whole file goes to the device code; only a read failure is reported here.
			system.codeUpdate(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			printStatusMsg(Color.red, "Firmware image " + file.getName() + " can't be read");
		}
	}
}
