/*
 * Builds an on-screen keyboard from ROWS and lets its keys, a typed-key listener and two key
 * dialogs append to a buffer copy of one programmable object's sequence, which msgpane shows. The
 * buffer reaches the object only through Save in mode 1, which also records an undoable edit in
 * the owner's undo manager, or through OK in mode 2, which also writes the text into parmsgpane.
 * attach must run whenever the buffer or the visible pane changes, because it points the frame's
 * shared key tables and g_bufProgObj at this pane.
 */
package BrivoLor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * The on-screen PC keyboard that edits the sequence of a programmable object.
 * Mode 1: inside the PF key pane (owner the PFKeyConfig), Save into the active PF key,
 * with Undo and Redo. Mode 2: inside an InputKbdDialog (owner the dialog), OK and Cancel.
 */
public class InputKbdPane extends JPanel {

	/**
	 * Art that is the same for every language, used by non-language keys and by both parts of
	 * Enter.
	 */
	protected static final String COMMON_DIR = "/BrivoLor/KeyImage/common/";
	protected static final Font KEY_FONT = new Font("Dialog", Font.PLAIN, 9);

	/* Rows of the keyboard: a position code (26 pixels wide, or code:width), g:width a gap,
	 * u an unused key, E1 and E2 the upper and lower part of Enter, | the gap between blocks. */
	protected static final String[] ROWS = {
		"140 g:26 141 142 143 144 g:13 145 146 147 148 g:13 149 150 151 152 | 153 154 155",
		"1 2 3 4 5 6 7 8 9 10 11 12 13 15:52 | 75 80 85 | 90 95 132 133",
		"16:39 17 18 19 20 21 22 23 24 25 26 27 28 E1:39 | 76 81 86 | 91 96 128 134",
		"30:45 31 32 33 34 35 36 37 38 39 40 41 29 E2:33 | g:78 | 92 97 129 u",
		"44:33 45 46 47 48 49 50 51 52 53 54 55 57:71 | u 83 u | 93 98 130 135",
		"60:39 62:33 58:39 61:143 63:39 59:33 64:64 | 79 84 89 | 99:52 131 u" };

	protected PrankConfigMain mainfrm = null;
	protected int mode = 1;
	/**
	 * Used only in mode 2, where OK writes the saved content into it.
	 */
	protected JTextComponent parmsgpane = null;
	protected ProgrammableObject progobj = null;
	/**
	 * Cast to PFKeyConfig in mode 1 and to InputKbdDialog, JDialog and Window in mode 2, so its
	 * type must match the mode given.
	 */
	protected Container owner = null;

	protected JTextArea msgpane = new JTextArea(2, 40);
	/**
	 * The working copy that every key edits; setProfile replaces it, after which attach hands the
	 * new one to the keys and the listener.
	 */
	protected ProgObjCls bufpo = null;
	protected KbdKeyListener keylistener = null;
	/**
	 * Every key made by makeRow, so attach can hand them this pane again.
	 */
	protected List<KbdDefiningKey> keys = new ArrayList<KbdDefiningKey>();
	/**
	 * The last Enter part made; E1 leaves it set so that E2 can pair with it.
	 */
	private KbdEnterKey enterTop = null;

	public InputKbdPane(PrankConfigMain mainfrm, int mode, JTextComponent parmsgpane,
			ProgrammableObject progobj, Container owner) {
		super(new BorderLayout());
		this.mainfrm = mainfrm;
		this.mode = mode;
		this.parmsgpane = parmsgpane;
		this.progobj = progobj;
		this.owner = owner;
		// Edits go to this copy, and progobj is unchanged until Save or OK.
		bufpo = new ProgObjCls(progobj);

		Box kbd = new Box(BoxLayout.Y_AXIS);
		for (String row : ROWS)
			kbd.add(makeRow(row));
		add(kbd, BorderLayout.NORTH);

		msgpane.setEditable(false);
		msgpane.setLineWrap(true);
		msgpane.setWrapStyleWord(true);
		add(new JScrollPane(msgpane), BorderLayout.CENTER);

		// Two rows, with as many columns as the buttons need: 7 buttons in mode 2 give 4 columns,
		// 9 in mode 1 give 5.
		JPanel funcpane = new JPanel(new GridLayout(2, 0, 3, 2));
		addButton(funcpane, new JButton("Back"), e -> {
			bufpo.removeLastContent();
			showContent();
		});
		// Besides emptying the buffer, every key in g_defkeylst is reset.
		addButton(funcpane, new JButton("Clear"), e -> {
			bufpo.clearContent();
			mainfrm.resetDefiningKeys();
			showContent();
		});
		// The setting lives in the frame, so it starts from, and changes, the value every pane
		// reads.
		JCheckBox showbreak = new JCheckBox("Show Breaks", mainfrm.g_showmakebreak);
		addButton(funcpane, showbreak, e -> {
			mainfrm.g_showmakebreak = showbreak.isSelected();
			showContent();
		});
		addButton(funcpane, new JButton("Virtual Keys"), e -> openVirtualKeys());
		addButton(funcpane, new JButton("Extended Keys"), e -> openExtendedKeys());
		// Each action refers to the other, so redo is made with no partner, undo is made with
		// redo, and the link back from redo is set last.
		if (mode == 1) {
			PFKeyConfig cfg = (PFKeyConfig) owner;
			cfg.redoAction = new RedoAction(cfg.undomgr, null);
			cfg.undoAction = new UndoAction(cfg.undomgr, cfg.redoAction);
			cfg.redoAction.undoAction = cfg.undoAction;
			addButton(funcpane, new JButton("Save"), e -> save());
			// These buttons take their handling from the actions, hence the null listener.
			addButton(funcpane, new JButton(cfg.undoAction), null);
			addButton(funcpane, new JButton(cfg.redoAction), null);
			addButton(funcpane, new JButton("Combine Keys"), e -> new CombinedPFKey(mainfrm));
		} else {
			// Registered so the frame knows the dialog is open; the close listener below clears
			// it.
			mainfrm.g_inputkbddlg = (InputKbdDialog) owner;
			addButton(funcpane, new JButton("OK"), e -> {
				// The buffer becomes the object's sequence, and the caller's text area shows the
				// new content.
				progobj.setDefSeqByteArray(bufpo.getDefSeqByteArray());
				parmsgpane.setText(progobj.getContent());
				mainfrm.Modified = true;
				((Window) owner).dispose();
			});
			// Cancel drops the buffer, and the object keeps its old sequence.
			addButton(funcpane, new JButton("Cancel"), e -> ((Window) owner).dispose());
			// back to the PF key pane's keyboard once the dialog is gone
			((JDialog) owner).setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			((Window) owner).addWindowListener(new WindowAdapter() {
				// attach made this dialog's pane the target of the shared key tables, so on close
				// the dialog fields are cleared and the PF key pane's keyboard takes the tables
				// back.
				public void windowClosed(WindowEvent evt) {
					mainfrm.g_inputkbddlg = null;
					mainfrm.g_inputVirKeyDlg = null;
					mainfrm.g_inputExtKeyDlg = null;
					if (mainfrm.confPFKeyPane != null)
						mainfrm.confPFKeyPane.inputkbdpane.attach();
				}
			});
		}
		add(funcpane, BorderLayout.SOUTH);

		// keys typed on the keyboard reach the pane through the hook while it has the focus
		setFocusable(true);
		addMouseListener(new PrankToolKit.KbdPaneMouseListener(this));
		// Typed keys are hooked only while this pane has the focus, which is why save and a
		// pressed PF key request it.
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				mainfrm.system.HookKeyboard();
			}
			public void focusLost(FocusEvent evt) {
				mainfrm.system.unHookKeyboard();
			}
		});
		// attach comes before showContent so the shared tables point at this pane's buffer from
		// the start.
		attach();
		showContent();
	}

	/**
	 * Tokens are split on spaces, and an optional ":width" sets a width, 26 by default; every item
	 * is 24 high. For "15:52", code 15 gets a key 52 wide; "|" is always 8 wide, whatever width it
	 * carries.
	 */
	private Box makeRow(String row) {
		Box box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		for (String token : row.split(" ")) {
			String[] f = token.split(":");
			int width = f.length > 1 ? Integer.parseInt(f[1]) : 26;
			if (f[0].equals("|")) {
				box.add(Box.createRigidArea(new Dimension(8, 24)));
			} else if (f[0].equals("g")) {
				box.add(Box.createRigidArea(new Dimension(width, 24)));
			} else if (f[0].equals("u")) {
				box.add(new KbdUnusedKey(mainfrm, width, 24));
			} else if (f[0].startsWith("E")) {
				// Enter: two parts, each showing the other pressed
				KbdEnterKey enter = new KbdEnterKey(mainfrm, COMMON_DIR + "K43" + f[0], 43, msgpane, bufpo, width, 24,
						enterTop);
				// E1 is made while enterTop is null, and E2 is made with E1 as its partner; here
				// E1 gets E2, so each part refers to the other.
				if (enterTop != null)
					enterTop.setCompanion(enter);
				enterTop = enter;
				box.add(addKey(enter));
			} else {
				int code = Integer.parseInt(f[0]);
				// Code 17 takes g_imagedir + "K17", while code 140 takes COMMON_DIR + "K140".
				String img = (isLanguageKey(code) ? mainfrm.g_imagedir : COMMON_DIR) + "K" + code;
				// The buffer decides which codes are toggle keys, and those get a KbdToggleKey.
				box.add(addKey(bufpo.isToggleKey((short) code)
						? new KbdToggleKey(mainfrm, img, code, msgpane, bufpo, width, 24)
						: new KbdDefiningKey(mainfrm, img, code, msgpane, bufpo, width, 24)));
			}
		}
		return box;
	}

	/* Keys whose legend depends on the language: their art is in g_imagedir. */
	private static boolean isLanguageKey(int code) {
		// True for 1 to 13, 17 to 29, 31 to 41 and 45 to 55, so 14, 15, 16, 30, 42, 43 and 44 use
		// the common art.
		return code <= 13 || (code >= 17 && code <= 29) || (code >= 31 && code <= 41)
				|| (code >= 45 && code <= 55);
	}

	/**
	 * Every key, both Enter parts included, is kept in keys and labelled.
	 */
	private KbdDefiningKey addKey(KbdDefiningKey key) {
		keys.add(key);
		label(key);
		return key;
	}

	/* The key's name over its art, which may be a blank placeholder. */
	private static void label(KbdDefiningKey key) {
		key.setText(key.getKeyName());
		key.setFont(KEY_FONT);
		key.setHorizontalTextPosition(SwingConstants.CENTER);
	}

	/**
	 * A null action is for buttons built from an Action, which already handles the click.
	 */
	private void addButton(JPanel pane, AbstractButton button, ActionListener action) {
		button.setMargin(new Insets(1, 4, 1, 4));
		if (action != null)
			button.addActionListener(action);
		pane.add(button);
	}

	public JTextComponent getMsgPane() {
		return msgpane;
	}

	public ProgObjCls getBufProgObj() {
		return bufpo;
	}

	/* Makes this pane the one that the keys, the toggle keys and the keyboard hook reach. */
	protected void attach() {
		// Only one pane is the target at a time: the shared fields are simply overwritten.
		mainfrm.g_bufProgObj = bufpo;
		// The old listener is removed first so that a typed key is not added twice.
		if (keylistener != null)
			removeKeyListener(keylistener);
		keylistener = new KbdKeyListener(mainfrm, msgpane, bufpo);
		addKeyListener(keylistener);
		for (KbdDefiningKey key : keys) {
			key.updateContainerData(this);
			// The table is indexed by position code, so both Enter parts (code 43) share a slot
			// and E2, the later one, keeps it.
			mainfrm.g_defkeylst[key.getPoscode()] = key;
		}
		handOn(mainfrm.g_virkeylst);
		handOn(mainfrm.g_extkeylst);
		// Keys left down from the previous buffer are reset.
		mainfrm.resetDefiningKeys();
	}

	/* Edits another object: a copy of its sequence becomes the buffer. */
	public void setProgObj(ProgrammableObject po) {
		progobj = po;
		// A fresh copy, so switching to another object drops unsaved edits of the previous one.
		bufpo = new ProgObjCls(po);
		attach();
		showContent();
	}

	protected void showContent() {
		msgpane.setText(bufpo.getContent());
	}

	/* Save (mode 1): the buffer into the edited object, undoable. */
	protected void save() {
		PFKeyConfig cfg = (PFKeyConfig) owner;
		ProgrammableObject po = progobj;
		// Both arrays are cloned so that later edits to the buffer or to the object do not change
		// what undo and redo put back.
		short[] before = po.getDefSeqByteArray().clone();
		short[] after = bufpo.getDefSeqByteArray().clone();
		po.setDefSeqByteArray(after);
		mainfrm.Modified = true;
		// The edit is named after the object; undo and redo reapply the cloned arrays through
		// restore.
		cfg.undomgr.addEdit(new AbstractUndoableEdit() {
			public void undo() {
				super.undo();
				restore(po, before);
			}
			public void redo() {
				super.redo();
				restore(po, after);
			}
			public String getPresentationName() {
				return po.getName();
			}
		});
		// The Undo and Redo buttons update their state after the new edit.
		cfg.undoAction.updateUndoState();
		cfg.redoAction.updateRedoState();
		mainfrm.printStatusMsg(po.getName() + " is saved");
		// Gives the focus back so that typed keys keep reaching the buffer.
		requestFocus();
	}

	private void restore(ProgrammableObject po, short[] seq) {
		po.setDefSeqByteArray(seq);
		mainfrm.Modified = true;
		// The buffer is reloaded only when the restored object is the one being edited, which also
		// drops unsaved edits in it.
		if (po == progobj)
			setProgObj(po);
	}

	private void openVirtualKeys() {
		// The dialog keys are pointed at this pane first, and an open dialog is disposed so there
		// is only one.
		handOn(mainfrm.g_virkeylst);
		if (mainfrm.g_inputVirKeyDlg != null)
			mainfrm.g_inputVirKeyDlg.dispose();
		// In mode 2 the keyboard dialog owns the new dialog.
		mainfrm.g_inputVirKeyDlg = mode == 2
				? new KbdVirtualKeyDlg(mainfrm, (JDialog) owner, msgpane, bufpo)
				: new KbdVirtualKeyDlg(mainfrm, msgpane, bufpo);
	}

	private void openExtendedKeys() {
		// As in openVirtualKeys, for the extended keys.
		handOn(mainfrm.g_extkeylst);
		if (mainfrm.g_inputExtKeyDlg != null)
			mainfrm.g_inputExtKeyDlg.dispose();
		mainfrm.g_inputExtKeyDlg = mode == 2
				? new KbdExtendedKeyDlg(mainfrm, (JDialog) owner, msgpane, bufpo)
				: new KbdExtendedKeyDlg(mainfrm, msgpane, bufpo);
	}

	/* The keys of a dialog edit this pane's buffer. */
	private void handOn(KbdDefiningKey[] dlgkeys) {
		// The same key objects serve every pane, so each gets this pane and its label again.
		for (KbdDefiningKey key : dlgkeys) {
			key.updateContainerData(this);
			label(key);
		}
	}
}
