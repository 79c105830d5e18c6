/*
 * Shows one selectable button per MSR track beside two read-only text areas with the active
 * track's header and trailer. Edit opens an InputKbdDialog on the active track's prefix or postfix
 * with that area as its target, and Default resets the sequence and rewrites the area. Both look
 * up g_activeTrack when clicked, not when the pane is built.
 */
package BrivoLor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The MSR track header and trailer setup pane, the twin of KeyLockConfig.
 */
public class MSRTrackConfig extends JPanel {

	protected PrankConfigMain mainfrm = null;
	/**
	 * Shows the active track's prefix content; postfixJTA does the same for the postfix.
	 */
	protected JTextArea prefixJTA = null;
	protected JTextArea postfixJTA = null;

	public MSRTrackConfig(PrankConfigMain frame) {
		this.mainfrm = frame;

		// ---- Track selection
		JPanel trackpane = new JPanel();
		trackpane.setLayout(new BoxLayout(trackpane, BoxLayout.Y_AXIS));
		trackpane.setBorder(BorderFactory.createTitledBorder("Track Selection"));
		Dimension tracksize = new Dimension(150, 110);
		trackpane.setPreferredSize(tracksize);
		trackpane.setMaximumSize(tracksize);
		ButtonGroup group = new ButtonGroup();
		// The tracks share one group so only one is selected at a time, and each gets this pane as
		// its parent.
		for (MSRTrack track : mainfrm.g_msrtrack) {
			track.setParent(this);
			group.add(track);
			trackpane.add(track);
		}
		// The active track starts out selected, so g_activeTrack must already be set.
		mainfrm.g_activeTrack.setSelected(true);

		// ---- Header and trailer of the active track
		prefixJTA = makeTextArea(mainfrm.g_activeTrack.getPrefix());
		postfixJTA = makeTextArea(mainfrm.g_activeTrack.getPostfix());
		Box contentbox = new Box(BoxLayout.Y_AXIS);
		// The track is read when Edit is pressed, so the dialog edits whichever track is active
		// then, with prefixJTA as the area it fills on OK.
		contentbox.add(makeContentPane("Header", prefixJTA,
			e -> new InputKbdDialog(mainfrm, prefixJTA, mainfrm.g_activeTrack.getPrefix(),
					"MSR " + mainfrm.g_activeTrack.getText() + " Header Defining Panel"),
			e -> {
				// The area is rewritten from the reset prefix, since it does not follow the
				// sequence by itself.
				mainfrm.g_activeTrack.setPrefixDefaultValue();
				prefixJTA.setText(mainfrm.g_activeTrack.getPrefix().getContent());
			}));
		contentbox.add(makeContentPane("Trailer", postfixJTA,
			e -> new InputKbdDialog(mainfrm, postfixJTA, mainfrm.g_activeTrack.getPostfix(),
					"MSR " + mainfrm.g_activeTrack.getText() + " Trailer Defining Panel"),
			e -> {
				mainfrm.g_activeTrack.setPostfixDefaultValue();
				postfixJTA.setText(mainfrm.g_activeTrack.getPostfix().getContent());
			}));

		JPanel setpnPreview = new JPanel();
		setpnPreview.setLayout(new BoxLayout(setpnPreview, BoxLayout.X_AXIS));
		setpnPreview.setBorder(BorderFactory.createTitledBorder("The MSR Track Configuration Panel"));
		setpnPreview.add(Box.createRigidArea(new Dimension(10, 10)));
		setpnPreview.add(trackpane);
		setpnPreview.add(Box.createRigidArea(new Dimension(10, 10)));
		setpnPreview.add(contentbox);
		setpnPreview.add(Box.createRigidArea(new Dimension(10, 10)));

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(setpnPreview);
		add(Box.createVerticalGlue());
	}

	/**
	 * Fixed-size and read-only, so its text changes only through Edit, Default or code that sets
	 * it.
	 */
	private JTextArea makeTextArea(ProgObjCls content) {
		Dimension size = new Dimension(280, 80);
		JTextArea jta = new JTextArea();
		jta.setPreferredSize(size);
		jta.setFont(new Font("Serif", Font.BOLD | Font.ITALIC, 14));
		jta.setLineWrap(true);
		jta.setWrapStyleWord(true);
		jta.setBorder(BorderFactory.createLoweredBevelBorder());
		jta.setEditable(false);
		jta.setBackground(Color.lightGray);
		jta.setText(content.getContent());
		return jta;
	}

	/* The content area with its Edit and Default buttons. */
	private JPanel makeContentPane(String title, JTextArea jta, ActionListener edit, ActionListener def) {
		// Both buttons get one fixed size and sit between two glues, which centre them vertically.
		Dimension butsize = new Dimension(80, 28);
		JButton btnEdit = new JButton("Edit");
		JButton btnDefault = new JButton("Default");
		Box butbox = new Box(BoxLayout.Y_AXIS);
		butbox.add(Box.createVerticalGlue());
		for (JButton btn : new JButton[] { btnEdit, btnDefault }) {
			btn.setBorder(BorderFactory.createRaisedBevelBorder());
			btn.setPreferredSize(butsize);
			btn.setMaximumSize(butsize);
			btn.setMinimumSize(butsize);
			butbox.add(btn);
			butbox.add(Box.createRigidArea(new Dimension(5, 5)));
		}
		butbox.add(Box.createVerticalGlue());
		btnEdit.addActionListener(edit);
		btnDefault.addActionListener(def);

		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
		pane.setBorder(BorderFactory.createTitledBorder(title));
		pane.add(new JScrollPane(jta));
		pane.add(Box.createRigidArea(new Dimension(5, 5)));
		pane.add(butbox);
		return pane;
	}
}
