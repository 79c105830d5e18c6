/*
 * Shows a non-modal dialog that lists every key in mainfrm.g_extkeylst beside a label with its
 * description. Rows are placed in columns of twelve inside a scroll pane. The width depends on
 * g_configformat, and the dialog sits centred horizontally near the top of the screen. Closing it
 * disposes the instance held in g_inputExtKeyDlg and clears that reference. Focus it receives is
 * passed on to the main frame.
 */
package BrivoLor;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

public class KbdExtendedKeyDlg extends JDialog implements FocusListener{
	
	protected InputKbdPane inputkbdpane = null;
	protected PrankConfigMain mainfrm = null;
	protected Container mainpane = null;
	protected JTextComponent parmsgpane = null;
	protected ProgrammableObject progobj = null;
	protected InputKbdPane keyparent = null;
	
	protected KbdExtendedKey[] virkeylst = null;
	protected JLabel[] vkdesclst = null;
	
	protected JButton addnewVirKey = null, deleteVirKey = null, modifyVirKey = null;
	protected int novkey = 0;
	
	
	public KbdExtendedKeyDlg(PrankConfigMain mainfrm, JDialog dialog, JTextComponent parmsgpane, ProgrammableObject progobj){
		// Non-modal, so the constructor returns right after the dialog is shown; the two
		// constructors differ only in the owner window.
		super(dialog, "Extended Key Panel", false);
		init(mainfrm, parmsgpane, progobj);
	}
	
	public KbdExtendedKeyDlg(PrankConfigMain mainfrm, JTextComponent parmsgpane, ProgrammableObject progobj){
		super(mainfrm, "Extended Key Panel", false);
		init(mainfrm, parmsgpane, progobj);
	}
	
	public void init(PrankConfigMain mainfrm, JTextComponent parmsgpane, ProgrammableObject progobj){
		
		KbdExtendedKey vkey = null;
		
		this.mainfrm = mainfrm;
		
		Container dlgcontainer = this.getContentPane();
		
		// One description label per entry, kept at the same index as its key; every entry of
		// g_extkeylst must be non-null.
		JLabel[] desclst = new JLabel[this.mainfrm.g_extkeylst.length];
		
		for(int i = 0; i < this.mainfrm.g_extkeylst.length; i++){
			vkey = this.mainfrm.g_extkeylst[i];
			desclst[i] = new JLabel(vkey.getKeyDescription());
		}
		JPanel cpane = new JPanel();
		
		// The keys fill the first slot of each row and their description labels the second.
		this.addLabelTextRows(this.mainfrm.g_extkeylst, desclst, cpane);

		dlgcontainer.add(new JScrollPane(cpane));
		
			Dimension scrsize = Toolkit.getDefaultToolkit().getScreenSize();
			
			this.addWindowListener(new ExtendedKeyDialogWindowListener());
			
			Dimension dimsize;
			// Format 0 gets a 240-wide window and any other format 550; both are 300 high.
			if (this.mainfrm.g_configformat == 0) 
				dimsize = new Dimension(240, 300);
			else 
				dimsize = new Dimension(550, 300);
			
			setSize(dimsize); 
			// Setting the preferred size means pack() below keeps this size instead of shrinking
			// to the content.
			setPreferredSize(dimsize);
			
			
			Rectangle mfrmrect = this.getBounds();
			// Centres horizontally, offset 2 pixels right, and puts the top 2 pixels below the
			// screen edge. Example: a 1920-wide screen and a 550-wide dialog give (687, 2).
			setLocation((scrsize.width - mfrmrect.width)/2 + 2, 2);
			pack();
			setVisible(true);
		
	}
	
	class ExtendedKeyDialogWindowListener extends WindowAdapter{
		public void windowClosing(WindowEvent evt){
			// Disposes whichever dialog the main frame has registered; that reference is assigned
			// outside this constructor.
			if (mainfrm.g_inputExtKeyDlg != null){
				mainfrm.g_inputExtKeyDlg.dispose();
				mainfrm.g_inputExtKeyDlg = null;
			}
		}
	}
	
	/**
	 * labels and textfields must have equal length; entry j of each forms row j.
	 */
	private void addLabelTextRows(JComponent[] labels, JComponent[] textfields, Container panel ){
		int noept = 12;
		int nop = 0;
		Box mpanel = new Box( BoxLayout.Y_AXIS );
		Box ppanel = new Box( BoxLayout.X_AXIS );
		
		int length = labels.length;
		
		for (int j = 0; j < length; j++) {
			JComponent l = labels[j];
			JComponent t = textfields[j];
			Box br = new Box( BoxLayout.X_AXIS );
			br.add( l );
			br.add( t );
			br.add( Box.createHorizontalGlue() );
			mpanel.add( br );												
			nop++;
			/* setiap kolom berisi noept baris */
			if (nop==noept){
				nop=0;
				ppanel.add(mpanel);
				mpanel = new Box(BoxLayout.Y_AXIS);
			}
		}
		// Adds the last, partly filled column padded with glue at its foot. With 24 keys nothing
		// is left over, and with no keys the panel stays empty.
		if(labels.length % noept !=0){
			mpanel.add( Box.createVerticalGlue() );
			ppanel.add(mpanel);
		}
		
		panel.add( ppanel );
	}
	public boolean isManagingFocus() {
		return true;
	}
	
	public void focusGained(FocusEvent evt){
		
			// Any focus this dialog is told about is handed straight on to the main frame.
			mainfrm.requestFocus();
	}
	
	public void focusLost(FocusEvent evt){}
}
