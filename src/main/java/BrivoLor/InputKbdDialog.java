/*
 * Shows a modal dialog that hosts an InputKbdPane for a given text component and
 * ProgrammableObject, sized 620 by 350 and centred on the screen. Because the dialog is modal,
 * setVisible(true) blocks until it is hidden, so the focus requests that follow run only after it
 * closes. On closing, the window listener clears the main frame's reference to this dialog and
 * disposes the companion dialog in g_inputVirKeyDlg, if any.
 */
package BrivoLor;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

public class InputKbdDialog extends JDialog{
	protected InputKbdPane inputkbdpane = null;
	protected PrankConfigMain mainfrm = null;
	protected Container mainpane = null;
	protected JTextComponent parmsgpane = null;
	protected ProgrammableObject progobj = null;

	public InputKbdDialog(PrankConfigMain mainfrm, JTextComponent parmsgpane, ProgrammableObject progobj, String title){
		super(mainfrm, title, true);
		this.mainfrm = mainfrm;
		this.parmsgpane = parmsgpane;
		this.progobj = progobj;
		
		mainpane = getContentPane();
		// The dialog passes itself as the last argument along with the shared text component and
		// object, so the pane works on the same data as its caller.
		inputkbdpane = new InputKbdPane(this.mainfrm, 2, parmsgpane, this.progobj, this);
		mainpane.add(inputkbdpane);
		
		addWindowListener(new InputKbdDialogWindowListener());
		setSize(620, 350);
		Dimension scrsize = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle dlgrect = getBounds();
		// Centres the dialog; for example a 1920 by 1080 screen and a 620 by 350 dialog give a
		// top-left corner of (650, 365).
		setLocation((scrsize.width - dlgrect.width)/2 , (scrsize.height - dlgrect.height)/2);
		setVisible(true);
		inputkbdpane.requestDefaultFocus();
		inputkbdpane.requestFocus();
	}
	
	class InputKbdDialogWindowListener extends WindowAdapter{
		public void windowClosing(WindowEvent evt){
			// Clears the main frame's handles so a later open starts fresh; the companion dialog
			// is disposed here because nothing else closes it with this one.
			mainfrm.g_inputkbddlg = null;
			if (mainfrm.g_inputVirKeyDlg != null){
				mainfrm.g_inputVirKeyDlg.dispose();
				mainfrm.g_inputVirKeyDlg = null;
			}
		}
	}
}
