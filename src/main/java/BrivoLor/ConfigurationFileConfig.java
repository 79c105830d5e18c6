/*
 * Builds a Swing panel for choosing between two configuration file formats and for editing the
 * version, name, keypad, 50-key emulation and three LED settings. The constructor copies the
 * current settings out of the shared PrankConfigMain frame. It then builds the sub-panels and
 * enables or greys each control by format and keyboard type. Mouse listeners on the two format
 * buttons reset the dependent controls, and change listeners on the LED boxes keep three int flags
 * in step with the boxes. Nothing reaches the frame's settings until Apply validates the edits and
 * writes them back, except the g_kblock flag, which the format buttons set at once.
 */
package BrivoLor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * State is held in instance fields shared by the constructor and its anonymous listeners: the
 * widgets hold pending edits, and the int fields hold the 0/1 values that Apply copies into
 * mainfrm.
 */
public class  ConfigurationFileConfig extends JPanel implements ItemListener {

	/**
	 * Each pair sits in its own ButtonGroup: kbr1 selected means kp_32key_pad 0 and kbr2 means 1,
	 * kbi1 means kb_emulate50Key 1 and kbi2 means 0, kbc1 means configformat 1 and kbc2 means 0.
	 */
	JRadioButton kbr1 = null;
	JRadioButton kbr2 = null;
	JRadioButton kbi1 = null;
	JRadioButton kbi2 = null;
	JRadioButton kbc1 = null;
	JRadioButton kbc2 = null;

	protected JTextField VersionVal = null;
	protected JTextField ComponentID = null;
	protected JButton btnApply = null;
	protected JButton btnDefValue = null;

	/**
	 * configformat 1 corresponds to the button labelled Version 2 and 0 to Version 1; these values
	 * are only pushed to mainfrm from the Apply handler.
	 */
	protected int kb_emulate50Key = 0;
	protected int configformat = 1;
	protected int kp_32key_pad = 0;
	protected JCheckBox jcbLedWait = null;
	protected JCheckBox jcbLedOffline = null;
	protected JCheckBox jcbLedMsg = null;
	/**
	 * Each LED flag is 0 or 1 and maps to one bit of mainfrm.g_ledset: Wait is bit 0, Offline bit
	 * 1 and Msg bit 2.
	 */
	protected int LedWait = 0;
	protected int LedOffline = 0;
	protected int LedMsg = 0;


	protected String configversion = "0400";
	protected String configID = "IBM Keyboard Configuration";

	protected PrankConfigMain mainfrm = null;

	private JPanel formatInfoPanel = null;
	private JPanel dataEditPanel = null;
	private JPanel formatSelectionPanel = null;
	private JPanel emulate50Panel = null;
	private JPanel keypadRowPanel = null;
	private JPanel keypadPanel = null;
	private JPanel buttonPanel = null;
	private JPanel ledPanel = null;
	private JPanel versionRow = null;
	private JPanel nameRow = null;

	private JLabel nameLabel = null;
	private JLabel maxLengthLabel = null;

	public ConfigurationFileConfig( PrankConfigMain mainfrm) {

		super();

		this.mainfrm = mainfrm;

		// g_configformat, g_32kPad and g_67em50key must each be 0 or 1, because the radio-button
		// branches below only create their buttons for those two values.
		configformat = this.mainfrm.g_configformat;
		configversion = this.mainfrm.g_cfgver;
		configID = this.mainfrm.g_componentID;
		kp_32key_pad = this.mainfrm.g_32kPad;
		kb_emulate50Key = this.mainfrm.g_67em50key;

		// Unpacks g_ledset bit by bit; for example g_ledset 5 (binary 101) gives LedWait 1,
		// LedOffline 0 and LedMsg 1.
		if((this.mainfrm.g_ledset & 0x01) == 0x01)
			LedWait = 1;
		else
			LedWait= 0;
		if((this.mainfrm.g_ledset & 0x02) == 0x02)
			LedOffline = 1;
		else
			LedOffline  = 0;
		if((this.mainfrm.g_ledset & 0x04) == 0x04)
			LedMsg = 1;
		else
			LedMsg = 0;


		// this main panel is all panels contain
		JPanel mainPanel = new JPanel();
		// Preferred, minimum and maximum sizes are set equal so the Y-axis BoxLayout keeps each
		// panel at this exact size instead of stretching it.
		mainPanel.setPreferredSize(new Dimension(680, 460));
		mainPanel.setMaximumSize(new Dimension(680, 460));
		mainPanel.setMinimumSize(new Dimension(680, 460));
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		Border mainPanelBdr = null;
		mainPanelBdr = BorderFactory.createTitledBorder(mainPanelBdr,
				"Config File Format Configuration Panel");
		mainPanel.setBorder(mainPanelBdr);

		// this panel contains  format info text
		formatInfoPanel = new JPanel();
		formatInfoPanel.setPreferredSize(new Dimension(640, 20));
		formatInfoPanel.setMaximumSize(new Dimension(640, 20));
		formatInfoPanel.setMinimumSize(new Dimension(640, 20));
		formatInfoPanel.setLayout(new GridLayout(1,1));

		JPanel row0 = new JPanel();
		row0.setLayout(new FlowLayout(FlowLayout.CENTER));
		JLabel infoText = new JLabel("To set the Config File Format. Press Apply to let setting take effect",
				JLabel.CENTER);
		row0.add(infoText);
		formatInfoPanel.add(row0);

		// this panel contains data editable area
		dataEditPanel = new JPanel();
		dataEditPanel.setPreferredSize(new Dimension(640, 100));
		dataEditPanel.setMaximumSize(new Dimension(640, 100));
		dataEditPanel.setMinimumSize(new Dimension(640, 100));
		dataEditPanel.setLayout(new GridLayout(2, 1));
		Border dataEditPanelBdr = null;
		dataEditPanelBdr = BorderFactory.createTitledBorder(dataEditPanelBdr,
				"Configuration Data Edit Panel");
		dataEditPanel.setBorder(dataEditPanelBdr);

		VersionVal = new JTextField();
		VersionVal.setColumns(4);
		VersionVal.setText(configversion);
		ComponentID = new JTextField();
		ComponentID.setColumns(24);
		ComponentID.setText(configID);
		// The name is only editable in format 1; in format 0 its row is also hidden below.
		ComponentID.setEnabled(configformat == 1);

		versionRow = new JPanel();
		versionRow.setLayout(new FlowLayout(FlowLayout.LEFT));
		versionRow.add(new JLabel("Configuration Version ", JLabel.LEFT));
		versionRow.add(VersionVal);
		versionRow.add(new JLabel(" (0000-9999)", JLabel.LEFT));

		nameRow = new JPanel();
		nameRow.setLayout(new FlowLayout(FlowLayout.LEFT));
		nameLabel = new JLabel("Configuration Name  ", JLabel.LEFT);
		// Greys both labels in format 0, matching what the kbc2 listener does when the user
		// switches to that format.
		if(configformat == 0)
			nameLabel.setForeground(Color.lightGray);
		maxLengthLabel = new JLabel("(Max. 32 Chars)", JLabel.LEFT);
		if(configformat == 0)
			maxLengthLabel.setForeground(Color.lightGray);
		nameRow.add(nameLabel);
		nameRow.add(ComponentID);
		nameRow.add(maxLengthLabel);

		dataEditPanel.add(versionRow);
		dataEditPanel.add(nameRow);

		if(configformat == 0)
			nameRow.setVisible(false);
		else
			nameRow.setVisible(true);

		// this panel contains format selection
		formatSelectionPanel = new JPanel();
		formatSelectionPanel.setPreferredSize(new Dimension(640, 70));
		formatSelectionPanel.setMaximumSize(new Dimension(640, 70));
		formatSelectionPanel.setMinimumSize(new Dimension(640, 70));
		formatSelectionPanel.setLayout(new GridLayout(1,2));
		Border formatSelectionPanelBdr = null;
		formatSelectionPanelBdr = BorderFactory.createTitledBorder(formatSelectionPanelBdr,
				"Configuration Format Selection");
		formatSelectionPanel.setBorder(formatSelectionPanelBdr);

		// Keyboard types 4 and 5 cannot pick format 0 from here: kbc2 is disabled in format 1, and
		// its listener also ignores presses for those types.
		if (configformat == 1) {
			kbc1 = new JRadioButton("Version 2 ( Keylock Content,Quad-Key)", true);
			kbc2 = new JRadioButton("Version 1 ( Keylock Header/Trailer )");
			kbc2.setEnabled(this.mainfrm.g_kbtype != 4 && this.mainfrm.g_kbtype != 5);
		} else if(configformat == 0) {
			kbc1 = new JRadioButton("Version 2 ( Keylock Content,Quad-Key)");
			kbc2 = new JRadioButton("Version 1 ( Keylock Header/Trailer )", true);
		}

		ButtonGroup group3 = new ButtonGroup();
		group3.add(kbc1);
		group3.add(kbc2);
		// kbc2 is added first, so the Version 1 choice appears on the left of the two-column grid.
		formatSelectionPanel.add(kbc2);
		formatSelectionPanel.add(kbc1);	//quad second


		// this panel contains emulate 50key configuration info
		emulate50Panel = new JPanel();
		emulate50Panel.setPreferredSize(new Dimension(315, 70));
		emulate50Panel.setMaximumSize(new Dimension(315, 70));
		emulate50Panel.setMinimumSize(new Dimension(315, 70));
		emulate50Panel.setLayout(new GridLayout(1, 2));
		TitledBorder emulate50PanelBdr = null;
		emulate50PanelBdr = BorderFactory.createTitledBorder(null,
				"Emulate 50-Key Selection (for 67-Key Only)");
		// The title is drawn black only when the emulation choice is active, which is keyboard
		// type 2 in format 1.
		if((this.mainfrm.g_kbtype == 2) && (configformat == 1))
			emulate50PanelBdr.setTitleColor(Color.black);
		else
			emulate50PanelBdr.setTitleColor(Color.gray);
		emulate50Panel.setBorder(emulate50PanelBdr);

		if (kb_emulate50Key == 1) {
			kbi1 = new JRadioButton("YES", true);
			kbi2 = new JRadioButton("NO");
		} else if (kb_emulate50Key == 0) {
			kbi1 = new JRadioButton("YES");
			kbi2 = new JRadioButton("NO", true);
		}

		// The emulation buttons are usable only for keyboard type 2, and then only while format 1
		// is in effect.
		if(this.mainfrm.g_kbtype == 2)
		{
			kbi1.setEnabled(configformat == 1);
			kbi2.setEnabled(configformat == 1);
		}
		else
		{
			kbi1.setEnabled(false);
			kbi2.setEnabled(false);
		}


		ButtonGroup group1 = new ButtonGroup();
		group1.add(kbi1);
		group1.add(kbi2);
		emulate50Panel.add(kbi1);
		emulate50Panel.add(kbi2);




		// this panel contains keypad configuration info
		keypadRowPanel = new JPanel();
		keypadRowPanel.setLayout(new BoxLayout(keypadRowPanel, BoxLayout.X_AXIS));

		keypadPanel = new JPanel();
		keypadPanel.setPreferredSize(new Dimension(315, 70));
		keypadPanel.setMaximumSize(new Dimension(315, 70));
		keypadPanel.setMinimumSize(new Dimension(315, 70));
		keypadPanel.setLayout(new GridLayout(1, 2));
		TitledBorder keypadPanelBdr = null;
		keypadPanelBdr = BorderFactory.createTitledBorder(null,
				"Keypad Selection (for 32-Key Only)");

		// Unlike the emulation panel, the keypad title and buttons depend only on keyboard type 4
		// or 5, not on the format.
		if((this.mainfrm.g_kbtype == 4)|| (this.mainfrm.g_kbtype == 5))
			keypadPanelBdr.setTitleColor(Color.black);
		else
			keypadPanelBdr.setTitleColor(Color.gray);
		keypadPanel.setBorder(keypadPanelBdr);

		if (kp_32key_pad == 0) {
			kbr1 = new JRadioButton("With Keypad", true);
			kbr2 = new JRadioButton("Without Keypad");
		} else if (kp_32key_pad == 1) {
			kbr1 = new JRadioButton("With Keypad");
			kbr2 = new JRadioButton("Without Keypad", true);
		}


		ButtonGroup group2 = new ButtonGroup();
		group2.add(kbr1);
		group2.add(kbr2);

		keypadPanel.add(kbr1);
		keypadPanel.add(kbr2);

		kbr1.setEnabled((this.mainfrm.g_kbtype == 4) || (this.mainfrm.g_kbtype == 5));
		kbr2.setEnabled((this.mainfrm.g_kbtype == 4) || (this.mainfrm.g_kbtype == 5));

		keypadRowPanel.add(keypadPanel);
		// Places a 10-pixel gap between the keypad box and the emulation box, which share one
		// horizontal row.
		keypadRowPanel.add(Box.createRigidArea(new Dimension(10, 10)));
		keypadRowPanel.add(emulate50Panel);





		// this panel contains the "Apply" button
		buttonPanel = new JPanel();
		buttonPanel.setPreferredSize(new Dimension(180, 30));
		buttonPanel.setMaximumSize(new Dimension(180, 30));
		buttonPanel.setMinimumSize(new Dimension(180, 30));
		buttonPanel.setLayout(new GridLayout(1, 2));

		btnApply = new JButton("Apply");
		btnApply.setPreferredSize(new Dimension(80, 30));
		btnApply.setMaximumSize(new Dimension(80, 30));
		btnApply.setMinimumSize(new Dimension(80, 30));
		Border raisedBdr1 = BorderFactory.createRaisedBevelBorder();
		btnApply.setBorder(raisedBdr1);

		btnDefValue = new JButton("Default");
		btnDefValue.setPreferredSize(new Dimension(80, 30));
		btnDefValue.setMaximumSize(new Dimension(80, 30));
		btnDefValue.setMinimumSize(new Dimension(80, 30));
		Border raisedBdr2 = BorderFactory.createRaisedBevelBorder();
		btnDefValue.setBorder(raisedBdr2);

		buttonPanel.add(btnApply);


		//add LED control panel
		ledPanel = new JPanel();
		ledPanel.setPreferredSize(new Dimension(640, 70));
		ledPanel.setMaximumSize(new Dimension(640, 70));
		ledPanel.setMinimumSize(new Dimension(640, 70));
		ledPanel.setLayout(new GridLayout(1,2));
		TitledBorder ledPanelBdr = null;
		ledPanelBdr = BorderFactory.createTitledBorder(null,
				"POS Indicators Configuration (for Keyboard Power On)");
		// The LED title turns grey in format 0 or for types 4 and 5; otherwise the border's
		// default title colour is kept.
		if(configformat == 0 || (this.mainfrm.g_kbtype == 4)|| (this.mainfrm.g_kbtype == 5))
			ledPanelBdr.setTitleColor(Color.gray);
		ledPanel.setBorder(ledPanelBdr);


		jcbLedWait = new JCheckBox("Wait LED-ON");
		jcbLedWait.setSelected((LedWait == 1));
		// The LED boxes can be edited only in format 1 with a keyboard type below 4.
		jcbLedWait.setEnabled((configformat == 1) && (this.mainfrm.g_kbtype < 4));
		// This runs before the change listener is attached, so in format 0 the box shows checked
		// while LedWait keeps the value unpacked from g_ledset until the box next changes.
		if(configformat == 0)
			jcbLedWait.setSelected(true);
		jcbLedWait.setBorder(BorderFactory.createLoweredBevelBorder());
		// A ChangeListener fires on every model change, including rollover and press, so the flag
		// is resynced often. For format 1 with type 4 or 5 the box is forced off, so LedWait stays
		// 0. The nested setSelected(false) fires the listener again, which ends once the box is
		// already clear.
		jcbLedWait.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ce) {
				if(configformat==1 && (mainfrm.g_kbtype == 4 || mainfrm.g_kbtype == 5))
					jcbLedWait.setSelected(false);
				if(jcbLedWait.isSelected())
					LedWait = 1;
				else
					LedWait = 0;
			}
		});

		jcbLedOffline = new JCheckBox("Offline LED-ON");
		jcbLedOffline.setSelected((LedOffline == 1));
		jcbLedOffline.setEnabled((configformat == 1) && (this.mainfrm.g_kbtype < 4));
		if(configformat == 0)
			jcbLedOffline.setSelected(true);
		jcbLedOffline.setBorder(BorderFactory.createLoweredBevelBorder());
		jcbLedOffline.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ce) {
				if(configformat==1 && (mainfrm.g_kbtype == 4 || mainfrm.g_kbtype == 5))
					jcbLedOffline .setSelected(false);
				if(jcbLedOffline.isSelected())
					LedOffline = 1;
				else
					LedOffline = 0;
			}
		});
		// Unlike Wait and Offline, the Msg box is not forced on in format 0, which matches the
		// kbc2 reset and setDefault, both of which leave it off.
		jcbLedMsg = new JCheckBox("Message LED-ON");
		jcbLedMsg.setSelected((LedMsg == 1));
		jcbLedMsg.setEnabled((configformat == 1) && (this.mainfrm.g_kbtype < 4));
		jcbLedMsg.setBorder(BorderFactory.createLoweredBevelBorder());
		jcbLedMsg.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ce) {
				if(configformat==1 && (mainfrm.g_kbtype == 4 || mainfrm.g_kbtype == 5))
					jcbLedMsg .setSelected(false);
				if(jcbLedMsg.isSelected())
					LedMsg = 1;
				else
					LedMsg = 0;
			}
		});

		ledPanel.add(jcbLedWait);
		ledPanel.add(jcbLedOffline);
		ledPanel.add(jcbLedMsg);

		//输入事件
		kbc1.addMouseListener(new MouseAdapter()
		{
			// Runs on mouse press, before the radio selection changes on release, so isSelected
			// still shows the old state and the reset is skipped when format 1 is already chosen.
			public void mousePressed(MouseEvent e)
			{
				if(kbc1.isSelected())
					return;
				// configfile format 2

				ComponentID.setEnabled(true);

				nameRow.setVisible(true);
				kbi1.setEnabled(mainfrm.g_kbtype == 2);
				kbi2.setEnabled(mainfrm.g_kbtype == 2);
				// Switching to format 1 resets emulation to NO, the keypad to With Keypad and all
				// three LEDs to off. Those LED setSelected calls fire the change listeners, which
				// set LedWait, LedOffline and LedMsg to 0.
				kbi2.setSelected(true);
				kbr1.setEnabled(mainfrm.g_kbtype == 4 || mainfrm.g_kbtype == 5);
				kbr2.setEnabled(mainfrm.g_kbtype == 4 || mainfrm.g_kbtype == 5);
				kbr1.setSelected(true);
				jcbLedWait.setSelected(false);
				jcbLedOffline.setSelected(false);
				jcbLedMsg.setSelected(false);
				jcbLedWait.setEnabled(mainfrm.g_kbtype != 4 && mainfrm.g_kbtype != 5);
				jcbLedOffline.setEnabled(mainfrm.g_kbtype != 4 && mainfrm.g_kbtype != 5);
				jcbLedMsg.setEnabled(mainfrm.g_kbtype != 4 && mainfrm.g_kbtype != 5);
				nameLabel.setForeground(Color.black);
				maxLengthLabel.setForeground(Color.black);
				// Written straight into mainfrm on the press, not deferred to Apply, so it changes
				// even if Apply is never pressed or its validation fails.
				mainfrm.g_kblock = 1;
				// Borders are rebuilt rather than recoloured in place; the emulation and keypad
				// titles are only re-blackened for the keyboard types that use them.
				TitledBorder emulate50PanelBdr = null;
				if (mainfrm.g_kbtype == 2) {

					emulate50PanelBdr = BorderFactory.createTitledBorder(null,
							"Emulate 50-Key Selection (for 67-Key Only)");
					emulate50PanelBdr.setTitleColor(Color.black);
					emulate50Panel.setBorder(emulate50PanelBdr);
				}

				if ((mainfrm.g_kbtype == 4)|| (mainfrm.g_kbtype == 5)) {
					TitledBorder keypadPanelBdr = BorderFactory.createTitledBorder(null,
							"Keypad Selection (for 32-Key Only)");
					keypadPanelBdr.setTitleColor(Color.black);
					keypadPanel.setBorder(keypadPanelBdr);
				}

				TitledBorder ledPanelBdr = null;
				ledPanelBdr = BorderFactory.createTitledBorder(null,
						"POS Indicators Configuration (for Keyboard Power On)");
				ledPanelBdr.setTitleColor(Color.black);
				ledPanel.setBorder(ledPanelBdr);
			}
		});



		kbc2.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// Types 4 and 5 are refused before the already-selected check, so for them a press
				// never resets anything, even while format 0 is already selected.
				if(mainfrm.g_kbtype == 4 || mainfrm.g_kbtype == 5)
					return;
				if(kbc2.isSelected())
					return;
				// configfile format 1

				ComponentID.setEnabled(false);

				nameRow.setVisible(false);
				kbi1.setEnabled(false);
				kbi2.setEnabled(false);
				// Format 0 forces emulation YES, keypad With Keypad, Wait and Offline on and Msg
				// off, all disabled. Since types 4 and 5 returned above, the LED listeners do not
				// clear these, so LedWait 1, LedOffline 1 and LedMsg 0 result.
				kbi1.setSelected(true);
				kbr1.setEnabled(false);
				kbr2.setEnabled(false);
				kbr1.setSelected(true);
				kbc2.setSelected(true);

				jcbLedWait.setSelected(true);
				jcbLedOffline.setSelected(true);
				jcbLedMsg.setSelected(false);
				jcbLedWait.setEnabled(false);
				jcbLedOffline.setEnabled(false);
				jcbLedMsg.setEnabled(false);

				nameLabel.setForeground(Color.lightGray);
				maxLengthLabel.setForeground(Color.lightGray);

				// Like the kbc1 press, this updates mainfrm immediately rather than on Apply.
				mainfrm.g_kblock = 0;

				TitledBorder emulate50PanelBdr = null;
				emulate50PanelBdr = BorderFactory.createTitledBorder(null,
						"Emulate 50-Key Selection (for 67-Key Only)");
				emulate50PanelBdr.setTitleColor(Color.gray);
				emulate50Panel.setBorder(emulate50PanelBdr);

				TitledBorder keypadPanelBdr = BorderFactory.createTitledBorder(null,
						"Keypad Selection (for 32-Key Only)");
				keypadPanelBdr.setTitleColor(Color.black);
				keypadPanel.setBorder(keypadPanelBdr);

				TitledBorder ledPanelBdr = null;
				ledPanelBdr = BorderFactory.createTitledBorder(null,
						"POS Indicators Configuration (for Keyboard Power On)");
				ledPanelBdr.setTitleColor(Color.gray);
				ledPanel.setBorder(ledPanelBdr);

			}
		});

		btnApply.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The field takes the raw text even when the check below rejects it; mainfrm only
				// receives the version after every check passes. For example, "0400" passes, while
				// "400" or "04a0" fails.
				configversion = VersionVal.getText();
				if (!parseDataStr(configversion)) {
					mainfrm.printStatusMsg(
							Color.red,"Configuration Data Format Error (Config File Version should be 0000-9999)");
					return;
				}
				// Only a change of format triggers the warning. showOptionDialog returns the
				// chosen option's index, so "Ok" at index 0 equals OK_OPTION, while Cancel (1) or
				// closing the dialog (-1) aborts.
				if (mainfrm.g_configformat != (kbc1.isSelected() ? 1 : 0)) {
					Object[] options = { "Ok", "Cancel" };
					int result = JOptionPane.showOptionDialog(null,
							"Open configuration file will be overwritten.",
							"New Configuration File",
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null, options, options[0]);
					if (result != JOptionPane.OK_OPTION)
						return;
				}
				mainfrm.printStatusMsg("");
				// The name must be 1 to 32 characters, and this is checked in format 0 too, where
				// the field is disabled but still holds its text; a failure here comes after any
				// format confirmation and still applies nothing.
				if (ComponentID.getText().length() > 32) {
					mainfrm.printStatusMsg(
							Color.red,"Configuration Name Error (Configuration Name length over maximum 32");
					return;
				}
				if (ComponentID.getText().length() < 1) {
					mainfrm.printStatusMsg(
							Color.red,"Configuration Name Error (Configuration Name length can't empty");
					return;
				}
				configID = ComponentID.getText();

				// Converts the selected radio buttons back into the 0/1 codes described at the top
				// of the class.
				if (kbi1.isSelected())
					kb_emulate50Key = 1;
				if (kbi2.isSelected())
					kb_emulate50Key = 0;
				if (kbr1.isSelected())
					kp_32key_pad = 0;
				if (kbr2.isSelected())
					kp_32key_pad = 1;
				if (kbc1.isSelected())
					configformat = 1;
				if (kbc2.isSelected())
					configformat = 0;

				mainfrm.g_cfgver = configversion;
				mainfrm.g_componentID = configID;
				mainfrm.g_67em50key = kb_emulate50Key;
				// infile is cleared only when the keypad choice actually differs from the stored
				// one.
				if(mainfrm.g_32kPad != kp_32key_pad)
				{
					mainfrm.infile = null;
				}
				mainfrm.g_32kPad = kp_32key_pad;

				// Repacks the three flags into bits 0 to 2; for example Wait 1, Offline 1 and Msg
				// 0 give 1 + 2 + 0 = 3.
				mainfrm.g_ledset = LedWait+(LedOffline*2)+(LedMsg*4);

				mainfrm.printStatusMsg("Configuration Data is modified");
				// The format is handed over after the other settings have been stored, and
				// Modified then marks the configuration as changed.
				mainfrm.setConfigFormat(configformat);
				mainfrm.Modified = true;

			}
		});



		btnDefValue.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {

				// setDefault only changes the widgets and selects kbc2 programmatically, which
				// does not run kbc2's mouse listener, so name-row visibility, control enablement
				// and g_kblock stay as they were until the user acts.
				setDefault();
				mainfrm.printStatusMsg(Color.red,"Press 'Apply' to let default setting take effect");
				updateUI();
			}
		});

		// add panel to main frame
		mainPanel.add(Box.createRigidArea(new Dimension(5,8)));
		mainPanel.add(formatSelectionPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(5,8)));
		mainPanel.add(dataEditPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(5,8)));
		mainPanel.add(keypadRowPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(5,8)));
		mainPanel.add(ledPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(5,8)));
		mainPanel.add(formatInfoPanel);

		mainPanel.add(Box.createRigidArea(new Dimension(5,10)));
		mainPanel.add(buttonPanel);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Glue above and below lets the fixed-size mainPanel sit vertically centred in this panel.
		add(Box.createVerticalGlue());
		add(mainPanel);
		add(Box.createVerticalGlue());
	}

	public void itemStateChanged(ItemEvent e)
	{

	}



	/**
	 * Restores the defaults in the widgets only. The Wait and Offline setSelected calls fire their
	 * change listeners, which update the LED flags, while the version and name go into the text
	 * fields and are read on Apply.
	 */
	public void setDefault()
	{
		kbi1.setSelected(true);
		kbr1.setSelected(true);
		kbc2.setSelected(true);
		jcbLedWait.setSelected(true);
		jcbLedOffline.setSelected(true);
		jcbLedMsg.setSelected(false);

		VersionVal.setText("0400");
		ComponentID.setText("IBM Keyboard Configuration");
	}




	/**
	 * Returns true only for exactly four characters, each a digit from '0' to '9'; for example
	 * "0400" passes and "04A0" fails. Passing null throws from data.length().
	 */
	public boolean parseDataStr(String data) {
		int len = data.length();
		if (len != 4)
			return false;
		for (int i = 0; i < len; i++) {
			char ch = data.charAt(i);
			// The upper bound 0x39 is the character '9', so the test accepts only ASCII digits.
			if (ch < '0' || ch > 0x39)
				return false;
		}
		return true;
	}
}
