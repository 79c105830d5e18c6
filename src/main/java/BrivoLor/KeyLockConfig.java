/*
 * Builds the keylock setup panel: a type selector (2- or 4-position), the position radio buttons
 * taken from the main frame, a read-only text area showing the active position's content with Edit
 * and Default buttons, and a keyboard-block checkbox. Its listeners write the chosen settings
 * straight into the main frame's shared fields g_kltype, g_kblock and g_activePosition. They also
 * reset every position's content to its defaults whenever the type actually changes.
 * g_configformat decides the layout: 0 hides the type selector, positions 2 and 3 and the function
 * panel and uses header/trailer titles, while 1 shows them all.
 */
package BrivoLor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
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
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * As an ItemListener it handles SELECTED events whose source is one of the two type buttons or the
 * checkbox; the constructor itself registers mouse and change listeners on those controls.
 */
public class KeyLockConfig extends JPanel implements ItemListener {

	/**
	 * Number of keylock positions handled; loops here index positionJRB 0 to 3, so
	 * mainfrm.g_keylock must hold at least four entries.
	 */
	protected final int POSITION_NO_LIMIT = 4;
	protected final int DEF_SEQ_LIMIT = 32;
	protected JButton btnOK = null;
	protected JButton btnCancel = null;
	protected JButton btnPreEdit = null;
	protected JButton btnPreDefault = null;
	protected JButton btnPostEdit = null;
	protected JButton btnPostDefault = null;
	protected JButton btnSet = null;
	protected JCheckBox jcbKBlock = null;
	protected JPanel mainpane = null;
	protected JPanel funcpane = null;
	/**
	 * Same array object as mainfrm.g_keylock, so selections and content changes made here are seen
	 * by the main frame.
	 */
	private KeyLock[] positionJRB = null;
	protected KeyLockConfig dummyself = null;
	protected PrankConfigMain mainfrm = null;
	private KeyLock keylockconf = null;
	/**
	 * Shows the active position's content; it is refreshed by the Default button and handed to the
	 * Edit dialog.
	 */
	protected JTextArea prefixJTA = null;
	/**
	 * Extra height in pixels for the type and position panels, 5 per unit of g_GUIlinuxOffset.
	 */
	private int offsetUI = 0;


	private JRadioButton selDefault = null;
	private JRadioButton selUserdef = null;
	private JRadioButton sel2Position = null;
	private JRadioButton sel4Position = null;
	private InputKbdDialog inkbdfrm = null;


	// ---- Constructor
	public KeyLockConfig(PrankConfigMain frame ) {
		this.mainfrm = frame;
		dummyself = this;

		Border emptyborder = null;
		Dimension mainsize = null;
		Dimension controlsize = new Dimension(80, 28);
		Dimension butsize = new Dimension(80, 28);


		// ---- Assign the parent relationship to the radio button array
		positionJRB = this.mainfrm.g_keylock;
		// Each position button gets this panel as its parent before any of its listeners can fire.
		for (int counter=0; counter<positionJRB.length; counter++) {
			positionJRB[counter].setParent(this);
		}

		// Position 0 always starts as the active and selected position, whatever was active
		// before.
		this.mainfrm.g_activePosition = positionJRB[0];
		this.mainfrm.g_activePosition.setSelected(true);

		// Positions 2 and 3 are shown only in the long format (g_configformat 1).
		positionJRB[2].setVisible(this.mainfrm.g_configformat == 1 ? true: false);
		positionJRB[3].setVisible(this.mainfrm.g_configformat == 1 ? true: false);

		// ---- Set the button group
		ButtonGroup group = new ButtonGroup();
		// One group makes the four positions mutually exclusive.
		for(int counter=0; counter<POSITION_NO_LIMIT; counter++) {
			group.add(positionJRB[counter]);
		}


		// ---- Dynamic UI size adjustment for Linux
		offsetUI = 5 * mainfrm.g_GUIlinuxOffset;


		// ---- To construct the panel
		JPanel setpnListBtn = null;
		JPanel setpnListJTA = null;
		Border imp_etchborder = BorderFactory.createLoweredBevelBorder();
		Border imp_raisbrd = BorderFactory.createRaisedBevelBorder();

		// ---- Edit button for the active position content
		btnPreEdit = new JButton("Edit");
		btnPreEdit.setBorder(imp_raisbrd);
		btnPreEdit.setPreferredSize(controlsize);
		btnPreEdit.setMaximumSize(controlsize);
		btnPreEdit.setMinimumSize(controlsize);
		btnPreEdit.addMouseListener(
			new MouseAdapter(){
				public void mousePressed(MouseEvent event) {

				// The dialog receives the shared text area and the active position's Prefix
				// object; only the title depends on the format.
				if (mainfrm.g_configformat == 0) {
					inkbdfrm = new InputKbdDialog(
								   mainfrm,
								   prefixJTA,
								   mainfrm.g_activePosition.Prefix,
								   "KeyLock "+mainfrm.g_activePosition.getText()+" Defining Panel");
				} else {
					inkbdfrm = new InputKbdDialog(
								   mainfrm,
								   prefixJTA,
								   mainfrm.g_activePosition.Prefix,
								   "KeyLock "+mainfrm.g_activePosition.getText()+" Content Defining Panel");
				}

				}
			}
		);

		// ---- Default button for the active position content
		btnPreDefault = new JButton("Default");
		btnPreDefault.setBorder(imp_raisbrd);
		btnPreDefault.setPreferredSize(controlsize);
		btnPreDefault.setMaximumSize(controlsize);
		btnPreDefault.setMinimumSize(controlsize);
		btnPreDefault.addMouseListener(
			new MouseAdapter(){
				public void mousePressed(MouseEvent event) {
					// Restores the active position's default sequence, then re-reads its content
					// so the text area matches it.
					mainfrm.g_activePosition.setPrefixDefaultValue();
					prefixJTA.setText(mainfrm.g_activePosition.Prefix.getContent());
				}
			}
		);


		// ---- Construct the content display area
		mainsize = new Dimension(280, 100);
		prefixJTA = new JTextArea();
		prefixJTA.setPreferredSize(mainsize);
		prefixJTA.setMaximumSize(mainsize);
		prefixJTA.setMinimumSize(mainsize);
		prefixJTA.setFont(new Font("Serif", Font.BOLD | Font.ITALIC, 14));
		prefixJTA.setLineWrap(true);
		prefixJTA.setWrapStyleWord(true);
		prefixJTA.setBorder(imp_etchborder);
		// Typing is disabled; content changes go through the Edit and Default buttons.
		prefixJTA.setEditable(false);
		prefixJTA.setBackground(Color.lightGray);
		// Starts with position 0's content, since that position was made active above.
		prefixJTA.setText(mainfrm.g_activePosition.getPrefix().getContent());

		// ---- Construct the sub-panel
		setpnListJTA = new JPanel();
		setpnListJTA.setLayout(new BoxLayout(setpnListJTA, BoxLayout.X_AXIS));
		JScrollPane bootsetuppane = new JScrollPane(prefixJTA);
		setpnListJTA.add(Box.createRigidArea(new Dimension(5, 5)));
		setpnListJTA.add(bootsetuppane);
		setpnListJTA.add(Box.createRigidArea(new Dimension(5, 5)));

		Box butbox = new Box(BoxLayout.Y_AXIS);
		butbox.add(Box.createVerticalGlue());
		butbox.add(btnPreEdit);
		butbox.add(Box.createRigidArea(new Dimension(5, 5)));
		butbox.add(btnPreDefault);
		butbox.add(Box.createVerticalGlue());
		setpnListJTA.add(butbox);
		setpnListJTA.add(Box.createRigidArea(new Dimension(5, 5)));

		// ---- Construct the main panel
		setpnListBtn = new JPanel();
		setpnListBtn.setLayout(new BoxLayout(setpnListBtn, BoxLayout.X_AXIS));
		if (mainfrm.g_configformat == 0) {
			setpnListBtn.setBorder(BorderFactory.createTitledBorder("Header and Trailer Setup Panel"));
		} else {
			setpnListBtn.setBorder(BorderFactory.createTitledBorder("Content Setup Panel"));
		}
		setpnListBtn.setMaximumSize(new Dimension(630, 200));
		JPanel subsetuppn = new JPanel();
		subsetuppn.setLayout(new BoxLayout(subsetuppn, BoxLayout.Y_AXIS));
		subsetuppn.add(setpnListJTA);
		subsetuppn.add(Box.createRigidArea(new Dimension(10, 5)));
		setpnListBtn.add(Box.createRigidArea(new Dimension(15, 10)));
		setpnListBtn.add(subsetuppn);
		setpnListBtn.add(Box.createRigidArea(new Dimension(10, 10)));


		// ################## Construct the control Panel
		// ---- Construct the keylock type selection panel
		JPanel setpnKbLimit = new JPanel();
		setpnKbLimit.setPreferredSize(new Dimension(150, 80+offsetUI));
		setpnKbLimit.setMaximumSize(new Dimension(150, 80+offsetUI));
		setpnKbLimit.setMinimumSize(new Dimension(150, 80+offsetUI));
		setpnKbLimit.setLayout(new BoxLayout(setpnKbLimit, BoxLayout.Y_AXIS));
		setpnKbLimit.setBorder(BorderFactory.createTitledBorder("Keylock Type Selection"));

		sel2Position = new JRadioButton("2-Position");
		// Only the long format can switch the keylock type.
		sel2Position.setEnabled(mainfrm.g_configformat==1);
		sel2Position.addMouseListener(
			new MouseAdapter() {
				public void mousePressed(MouseEvent event) {
					// mousePressed runs before the radio button toggles on release, so isSelected
					// still gives the previous state; pressing the current type again returns
					// early and keeps all content.
					if (sel2Position.isSelected()) {
						return;
					}

					if (mainfrm.g_configformat == 0) {
						return;
					}

					// Keylock type and keyboard block setting
					mainfrm.g_kltype = 0;
					mainfrm.g_kblock = 1;
					positionJRB[2].setEnabled(false);
					positionJRB[3].setEnabled(false);
					jcbKBlock.setSelected(false);
					jcbKBlock.setEnabled(false);

					// Reset init value
					for (int counter=0; counter<POSITION_NO_LIMIT; counter++) {
						positionJRB[counter].setPrefixDefaultValue();
					}
					// doClick makes position 0 the selected button of its group; setSelected then
					// marks this type, because the press handler runs before Swing's own toggle.
					positionJRB[0].doClick();
					sel2Position.setSelected(true);
				}
			}
		);

		sel4Position = new JRadioButton("4-Position");
		// 4-position needs the long format and a g_kbtype below 4.
		sel4Position.setEnabled(
			(mainfrm.g_configformat==1)&&
			(mainfrm.g_kbtype < 4)
		);

		sel4Position.addMouseListener(
			new MouseAdapter() {
				public void mousePressed(MouseEvent event) {
					// Mouse listeners are still notified on a disabled button, so this guard stops
					// a disabled 4-Position from resetting the content.
					if (!sel4Position.isEnabled()) {
						return;
					}

					if (sel4Position.isSelected()) {
						return;
					}

					if (mainfrm.g_configformat == 0) {
						return;
					}

					// Keylock type and keyboard block setting
					mainfrm.g_kltype = 1;
					mainfrm.g_kblock = 0;
					positionJRB[2].setEnabled(true);
					positionJRB[3].setEnabled(true);
					jcbKBlock.setSelected(true);
					jcbKBlock.setEnabled(true);

					// Reset init value
					for (int counter=0; counter<POSITION_NO_LIMIT; counter++) {
						positionJRB[counter].setPrefixDefaultValue();
					}
					positionJRB[0].doClick();
					sel4Position.setSelected(true);
				}
			}
		);
		ButtonGroup grpkltype = new ButtonGroup();
		grpkltype.add(sel2Position);
		grpkltype.add(sel4Position);
		setpnKbLimit.add(sel2Position);
		setpnKbLimit.add(sel4Position);

		// ---- Disable for Short Format Config
		if (mainfrm.g_configformat == 0) {
			setpnKbLimit.setVisible(false);
		} else {
			setpnKbLimit.setVisible(true);
		}

		// ---- Additional Function
		jcbKBlock = new JCheckBox("Disable Keyboard & MSR in Position-0");
		// The type listeners above refer to jcbKBlock, but they only run on later clicks, after
		// this assignment.
		jcbKBlock.setEnabled((mainfrm.g_kltype == 1));
		// Checked means g_kblock 0 and unchecked means 1, so the flag is inverted relative to the
		// box.
		jcbKBlock.setSelected((mainfrm.g_kblock == 0));

		// A ChangeListener fires on every model change (rollover, press, selection), so g_kblock
		// is rewritten often, but always from the current selection.
		jcbKBlock.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				if (jcbKBlock.isSelected()) {
					mainfrm.g_kblock = 0;
				} else {
					mainfrm.g_kblock = 1;
				}
			}
		});


		// ---- Construct the panel
		Dimension poselecsize = null;
		// The long format stacks four position buttons plus offsetUI; the short format shows two
		// at a fixed height of 90.
		if (mainfrm.g_configformat == 0) {
			poselecsize = new Dimension(150, 90);
		} else {
			poselecsize = new Dimension(150, 135+offsetUI);
		}



		JPanel setpnBoot = new JPanel();
		setpnBoot.setLayout(new BoxLayout(setpnBoot, BoxLayout.Y_AXIS));
		setpnBoot.setPreferredSize(poselecsize);
		setpnBoot.setMaximumSize(poselecsize);
		setpnBoot.setMinimumSize(poselecsize);
		if (mainfrm.g_configformat == 0) {
			setpnBoot.setBorder(BorderFactory.createTitledBorder(emptyborder, "Header/Trailer Selection"));
		} else {
			setpnBoot.setBorder(BorderFactory.createTitledBorder(emptyborder, "Position Selection"));
		}


		// All four are added; 2 and 3 stay hidden in the short format.
		for (int j=0; j<POSITION_NO_LIMIT; j++) {
			setpnBoot.add(positionJRB[j]);
		}


		controlsize = new Dimension(10, 10);
		Box panelbox = new Box(BoxLayout.Y_AXIS);
		panelbox.add(setpnKbLimit);
		panelbox.add(setpnBoot);
		setpnListBtn.setAlignmentX(0.5f);

		// ---- Construct the panel
		JPanel setpnPreview = new JPanel();
		setpnPreview.setLayout(new BoxLayout(setpnPreview, BoxLayout.X_AXIS));
		setpnPreview.setBorder(BorderFactory.createTitledBorder("The Keylock Configuration Panel"));
		setpnPreview.add(Box.createRigidArea(new Dimension(10, 10)));

		setpnPreview.add(panelbox);
		setpnPreview.add(Box.createRigidArea(new Dimension(10, 10)));

		setpnPreview.add(setpnListBtn);
		setpnPreview.add(Box.createRigidArea(new Dimension(10, 10)));
		setpnPreview.add(Box.createVerticalGlue());


		// ################## Additional Function Panel
		mainsize = new Dimension(670, 90);
		JPanel otheroption = new JPanel();
		otheroption.setLayout(new BoxLayout(otheroption, BoxLayout.X_AXIS));
		otheroption.setBorder(BorderFactory.createTitledBorder("The Keylock Position Function Setting Panel"));
		otheroption.setPreferredSize(mainsize);
		otheroption.setMaximumSize(mainsize);
		otheroption.setMinimumSize(mainsize);

		// This panel is added to the layout only in the long format, below.
		otheroption.add(jcbKBlock);
		otheroption.add(Box.createVerticalGlue());





		// ################## Function pane and layout
		funcpane = new JPanel();
		funcpane.setLayout(new FlowLayout());

		// Stacked vertically: the configuration panel first, then in the long format the function
		// panel.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(setpnPreview);

		if (mainfrm.g_configformat == 1) {
			add(otheroption);
		}

		// doClick selects the saved type without a mouse event, so the reset listeners above don't
		// run and the stored content is kept; the enables are set here directly instead. For
		// example, g_kltype 0 gives 2-Position with positions 2 and 3 and the checkbox disabled.
		if (mainfrm.g_kltype == 0) {
			sel2Position.doClick();
			positionJRB[2].setEnabled(false);
			positionJRB[3].setEnabled(false);
			jcbKBlock.setEnabled(false);
		} else {
			sel4Position.doClick();
			positionJRB[2].setEnabled(mainfrm.g_configformat==1);
			positionJRB[3].setEnabled(mainfrm.g_configformat==1);
			jcbKBlock.setEnabled(mainfrm.g_configformat==1);
		}
	}


	/**
	 * Acts only in the long format and only on SELECTED events; the event source decides which
	 * shared field changes.
	 */
	public void itemStateChanged(ItemEvent event) {

		if (mainfrm.g_configformat == 0) {
			return;
		}


		// ---- Enable - Disable order
		if (event.getStateChange() == ItemEvent.SELECTED) {

			// Applies the same enable rules as the mouse handlers, but leaves the positions'
			// content untouched.
			if (event.getSource() == sel2Position) {
				positionJRB[2].setEnabled(false);
				positionJRB[3].setEnabled(false);
				jcbKBlock.setEnabled(false);
				mainfrm.g_kltype = 0;
			}

			if (event.getSource() == sel4Position) {
				positionJRB[2].setEnabled(mainfrm.g_configformat==1);
				positionJRB[3].setEnabled(mainfrm.g_configformat==1);
				jcbKBlock.setEnabled(mainfrm.g_configformat==1);
				mainfrm.g_kltype = 1;
			}

			if (event.getSource() == jcbKBlock) {
				if (jcbKBlock.isSelected()) {
					mainfrm.g_kblock = 0;
				} else {
					mainfrm.g_kblock = 1;
				}
			}

		}

	}


}
