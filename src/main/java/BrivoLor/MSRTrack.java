/*
 * A radio button for one magnetic-stripe track that holds that track's header and trailer
 * sequences and their default arrays. Clicking it makes it the main frame's active track and loads
 * both sequences into the parent panel's text areas.
 */
package BrivoLor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;
import javax.swing.JTextArea;

class MSRTrack extends JRadioButton {

	protected ProgObjCls trackPrefix = null;
	protected ProgObjCls trackPostfix = null;
	protected PrankConfigMain mainfrm = null;
	protected MSRTrackConfig parent = null;
	private MSRTrack dummyself = null;
	private JTextArea jta_prefix = null;
	private JTextArea jta_postfix = null;
	private short[] prefixDefault;
	private short[] postfixDefault;

	MSRTrack(PrankConfigMain frame, String str, short [] preDef, short [] posdef	) {
		super(str);
		dummyself = this;

		this.mainfrm = frame;
		// Each sequence is named from the button text, e.g. "Track 1" gives "Track 1 Header" and
		// "Track 1 Trailer".
		trackPrefix = new ProgObjCls(this.mainfrm, 32, str+" Header");
		trackPostfix = new ProgObjCls(this.mainfrm, 32, str+" Trailer");
		this.prefixDefault = preDef;
		this.postfixDefault = posdef;

		setActionCommand(str);
		this.addActionListener (new ActionListener(){
			public void actionPerformed (ActionEvent e){
				// setParent must have been called before the first click, since this handler
				// writes to the parent's text areas.
				mainfrm.g_activeTrack = dummyself;
				parent.prefixJTA.setText(trackPrefix.getContent());
				parent.postfixJTA.setText(trackPostfix.getContent());
			}
		});
	}

	protected void setParent (MSRTrackConfig inparent) {
		parent = inparent;
	}
	protected ProgObjCls getPrefix () {
		return trackPrefix;
	}
	protected ProgObjCls getPostfix () {
		return trackPostfix;
	}

	/**
	 * This only stores the arrays by reference; the sequences change when setPrefixDefaultValue or
	 * setPostfixDefaultValue is called.
	 */
	protected void setDefaultValue (short[] preDef, short[] posdef) {
		prefixDefault = preDef;
		postfixDefault = posdef;
	}
	protected void setPrefixDefaultValue () {
		trackPrefix.setDefSeqByteArray(prefixDefault);
	}
	protected void setPostfixDefaultValue () {
		trackPostfix.setDefSeqByteArray(postfixDefault);
	}
}
