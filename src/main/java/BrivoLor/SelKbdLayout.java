/*
 * Builds a Swing panel where the user picks one keyboard language layout from a column of mutually
 * exclusive radio buttons and then continues. Each button's listener passes the frame's
 * g_phylayout and a fixed layout index to mainfrm.setKeyboardLayout. The constructor reads
 * mainfrm.g_loglayout to preselect the button with that same index and points mainfrm.g_imagedir
 * at the matching key image folder. The Continue button hands control back to the frame through
 * updateUtilitySubPanes(0) and moves focus to the PF key input pane when it exists.
 */
package BrivoLor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class SelKbdLayout extends JPanel {
	/**
	 * Owning frame; each listener reads g_phylayout from it at click time, so the next selection
	 * picks up any later change to g_phylayout.
	 */
	protected PrankConfigMain mainfrm = null;
	protected JPanel mainsubpane = new JPanel();
	protected JPanel funcsubpane = new JPanel();
	protected JPanel mainpane = new JPanel();
		
	/**
	 * Each label is also set as its button's action command, so getActionCommand on an event from
	 * a button returns the same text the user sees.
	 */
	protected final static String BrazilKbdStr		= "Brazilian Style Keyboard";
	protected final static String USKbdStr			= "American (US) Style Keyboard";
	protected final static String CanadianKbdStr	= "Canadian Style Keyboard";
	protected final static String DanishKbdStr		= "Danish Style Keyboard";
	protected final static String SwedishKbdStr 	= "Swedish Style Keyboard";
	protected final static String UnknownKbdStr		= "Device Style Not Known";
	protected final static String FrenchKbdStr		= "French Style Keyboard";
	protected final static String GermanKbdStr		= "German Style Keyboard";
	protected final static String ItalianKbdStr		= "Italian Style Keyboard";
	protected final static String SpanishKbdStr		= "Spanish Style Keyboard";
	protected final static String UKKbdStr			= "British (UK) Style Keyboard";
	protected final static String TurkishKbdStr		= "Turkish Style Keyboard";
	protected final static String FinnishKbdStr		= "Finnish Style Keyboard";
	protected final static String NorwegianKbdStr	= "Norwegian Style Keyboard";
	
	/**
	 * Created in the constructor and all placed in one ButtonGroup, so selecting one deselects
	 * whichever was selected before.
	 */
	private JRadioButton BrazilKbd   = null;
	private JRadioButton USKbd       = null;
	private JRadioButton UnknownKbd  = null;
	private JRadioButton UKKbd       = null;
	private JRadioButton DanishKbd   = null;
	private JRadioButton SwedishKbd  = null;
	private JRadioButton FrenchKbd   = null;
	private JRadioButton GermanKbd   = null;
	private JRadioButton SpanishKbd  = null;
	private JRadioButton CanadianKbd = null;
	private JRadioButton TurkishKbd  = null;
	private JRadioButton FinnishKbd  = null;
	private JRadioButton NorwegianKbd = null;
	
	private JButton ContinueBtn = new JButton("Continue");
	private JButton ExitBtn = new JButton("Cancel");
	private SelKbdLayout dummyself = null;

	
	/**
	 * The frame must be non-null because it is dereferenced at once to clear g_activePFKey, and
	 * its g_loglayout decides the preselected button. Building the panel never calls
	 * setKeyboardLayout; only a user selection does.
	 */
	public SelKbdLayout (PrankConfigMain frm) {
		this.mainfrm = frm;
		mainfrm.g_activePFKey = null;
		dummyself = this;
		
		//Create a panel and give BoxLayout layout manager
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    
	    //Prepare the Radio Buttons Group sub-tab panel
		mainsubpane.setLayout(new BoxLayout(mainsubpane, BoxLayout.Y_AXIS));

		// FlowLayout centers the Continue button horizontally in its row.
		funcsubpane.setLayout(new FlowLayout());

		// The index each button sends must equal the switch case that preselects it further down;
		// for example, Brazil uses 1 and Turkish uses 10 in both places, so changing one side
		// alone would show a different button than the layout in use.
		BrazilKbd = new JRadioButton (BrazilKbdStr);
		// Alt+Z selects this button from the keyboard; the thirteen buttons each get a different
		// letter.
		BrazilKbd.setMnemonic(KeyEvent.VK_Z);
		BrazilKbd.setActionCommand(BrazilKbdStr);
		BrazilKbd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainfrm.setKeyboardLayout(mainfrm.g_phylayout,1);
			}
		});		
		
		CanadianKbd = new JRadioButton (CanadianKbdStr);
		CanadianKbd.setMnemonic(KeyEvent.VK_C);
		CanadianKbd.setActionCommand(CanadianKbdStr);
		CanadianKbd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainfrm.setKeyboardLayout(mainfrm.g_phylayout,2);
			}
		});	

		FrenchKbd = new JRadioButton (FrenchKbdStr);
		FrenchKbd.setMnemonic(KeyEvent.VK_R);
		FrenchKbd.setActionCommand(FrenchKbdStr);
		FrenchKbd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainfrm.setKeyboardLayout(mainfrm.g_phylayout,5);
			}
		});	

		GermanKbd = new JRadioButton (GermanKbdStr);
		GermanKbd.setMnemonic(KeyEvent.VK_G);
		GermanKbd.setActionCommand(GermanKbdStr);
		GermanKbd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainfrm.setKeyboardLayout(mainfrm.g_phylayout,6);
			}
		});

		SpanishKbd = new JRadioButton (SpanishKbdStr);
		SpanishKbd.setMnemonic(KeyEvent.VK_P);
		SpanishKbd.setActionCommand(SpanishKbdStr);
		SpanishKbd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainfrm.setKeyboardLayout(mainfrm.g_phylayout,8);
			}
		});

		TurkishKbd = new JRadioButton (TurkishKbdStr);
		TurkishKbd.setMnemonic(KeyEvent.VK_T);
		TurkishKbd.setActionCommand(TurkishKbdStr);
		TurkishKbd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainfrm.setKeyboardLayout(mainfrm.g_phylayout,10);
			}
		});
		
		FinnishKbd = new JRadioButton (FinnishKbdStr);
		FinnishKbd.setMnemonic(KeyEvent.VK_I);
		FinnishKbd.setActionCommand(FinnishKbdStr);
		FinnishKbd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainfrm.setKeyboardLayout(mainfrm.g_phylayout,4);
			}
		});
	
		NorwegianKbd = new JRadioButton (NorwegianKbdStr);
		NorwegianKbd.setMnemonic(KeyEvent.VK_O);
		NorwegianKbd.setActionCommand(NorwegianKbdStr);
		NorwegianKbd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainfrm.setKeyboardLayout(mainfrm.g_phylayout,7);
			}
		});

		UKKbd = new JRadioButton (UKKbdStr);
		UKKbd.setMnemonic(KeyEvent.VK_B);
		UKKbd.setActionCommand(UKKbdStr);
		UKKbd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainfrm.setKeyboardLayout(mainfrm.g_phylayout,11);
			}
		});

		DanishKbd = new JRadioButton (DanishKbdStr);
		DanishKbd.setMnemonic(KeyEvent.VK_D);
		DanishKbd.setActionCommand(DanishKbdStr);
		DanishKbd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainfrm.setKeyboardLayout(mainfrm.g_phylayout,3);
			}
		});
	
		SwedishKbd = new JRadioButton (SwedishKbdStr);
		SwedishKbd.setMnemonic(KeyEvent.VK_W);
		SwedishKbd.setActionCommand(SwedishKbdStr);
		SwedishKbd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainfrm.setKeyboardLayout(mainfrm.g_phylayout,9);
			}
		});

		// Prints a status message and then applies index 0, the same index the US button sends, so
		// apart from the message it ends in the same setKeyboardLayout call. No switch case
		// preselects this button, because g_loglayout 0 selects US.
		UnknownKbd = new JRadioButton (UnknownKbdStr);
		UnknownKbd.setMnemonic(KeyEvent.VK_K);
		UnknownKbd.setActionCommand(UnknownKbdStr);
		UnknownKbd.setSelected(false);
		UnknownKbd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainfrm.printStatusMsg("Unknown Device Style");		
				mainfrm.setKeyboardLayout(mainfrm.g_phylayout,0);
			}
		});
	
		USKbd = new JRadioButton (USKbdStr);
		USKbd.setMnemonic(KeyEvent.VK_M);
		USKbd.setActionCommand(USKbdStr);
		USKbd.setSelected(false);
		USKbd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainfrm.setKeyboardLayout(mainfrm.g_phylayout,0);
			}
		});		
		USKbd.requestFocus();
		
		// Preselects the button for the current logical layout and sets its image folder. For
		// example, g_loglayout 6 selects German and sets g_imagedir to the German folder.
		// setSelected fires no ActionEvent, so no listener runs here. For a value outside 0 to 11,
		// nothing is selected and g_imagedir keeps whatever value it had.
		switch(mainfrm.g_loglayout) {
			case 0:
				USKbd.setSelected(true);
				mainfrm.g_imagedir="/BrivoLor/KeyImage/US/";
				break;

			case 1:
				BrazilKbd.setSelected(true);
				mainfrm.g_imagedir="/BrivoLor/KeyImage/Brazil/";
				break;

			case 2:
				CanadianKbd.setSelected(true);
				mainfrm.g_imagedir="/BrivoLor/KeyImage/Canadian/";
				break;

			case 3:
				DanishKbd.setSelected(true);
				mainfrm.g_imagedir="/BrivoLor/KeyImage/Danish/";
				break;

			case 4:
				FinnishKbd.setSelected(true);
				mainfrm.g_imagedir="/BrivoLor/KeyImage/Finnish/";
				break;		

			case 5:
				FrenchKbd.setSelected(true);
				mainfrm.g_imagedir="/BrivoLor/KeyImage/French/";
				break;

			case 6:
				GermanKbd.setSelected(true);
				mainfrm.g_imagedir="/BrivoLor/KeyImage/German/";
				break;

			case 7:
				NorwegianKbd.setSelected(true);
				mainfrm.g_imagedir="/BrivoLor/KeyImage/Norwegian/";
				break;

			case 8:
				SpanishKbd.setSelected(true);
				mainfrm.g_imagedir="/BrivoLor/KeyImage/Spanish/";
				break;

			case 9:
				SwedishKbd.setSelected(true);
				mainfrm.g_imagedir="/BrivoLor/KeyImage/Swedish/";
				break;
				
			case 10:
				TurkishKbd.setSelected(true);
				mainfrm.g_imagedir="/BrivoLor/KeyImage/Turkish/";
				break;
				
			case 11:
				UKKbd.setSelected(true);
				mainfrm.g_imagedir="/BrivoLor/KeyImage/UK/";
				break;
				
			default:
				break;
		} //End of switch()
		
		// BoxLayout ignores the BorderLayout.CENTER constraint, so the buttons stack from top to
		// bottom in the order they are added here, between two 20-pixel spacers. The order of the
		// ButtonGroup below has no effect on the display.
		mainsubpane.add(Box.createRigidArea(new Dimension(10,20)));
		mainsubpane.add(BrazilKbd,BorderLayout.CENTER);
		mainsubpane.add(CanadianKbd,BorderLayout.CENTER);
		mainsubpane.add(NorwegianKbd,BorderLayout.CENTER);
		mainsubpane.add(DanishKbd,BorderLayout.CENTER);
		mainsubpane.add(FrenchKbd,BorderLayout.CENTER);
		mainsubpane.add(GermanKbd,BorderLayout.CENTER);
		mainsubpane.add(SpanishKbd,BorderLayout.CENTER);
		mainsubpane.add(TurkishKbd,BorderLayout.CENTER);		
		mainsubpane.add(SwedishKbd,BorderLayout.CENTER);
		mainsubpane.add(FinnishKbd,BorderLayout.CENTER);
		mainsubpane.add(UKKbd,BorderLayout.CENTER);
		mainsubpane.add(USKbd,BorderLayout.CENTER);
		mainsubpane.add(UnknownKbd,BorderLayout.CENTER);		
		mainsubpane.add(Box.createRigidArea(new Dimension(10,20)));
				
		// Grouping is what makes the choice exclusive. A button left out of this group could be
		// selected together with another one.
		ButtonGroup bg = new ButtonGroup();
		bg.add(BrazilKbd);
		bg.add(USKbd);
		bg.add(UKKbd);
		bg.add(NorwegianKbd);
		bg.add(DanishKbd);
		bg.add(SwedishKbd);
		bg.add(FinnishKbd);
		bg.add(CanadianKbd);
		bg.add(FrenchKbd);
		bg.add(GermanKbd);
		bg.add(SpanishKbd);
		bg.add(TurkishKbd);
		bg.add(UnknownKbd);

		// Fixed 100x25 preferred size keeps the button from sizing to its text.
		Dimension mainbtndim = new Dimension(100,25);
		ContinueBtn.setPreferredSize(mainbtndim);
		
		ContinueBtn.setBorder(BorderFactory.createRaisedBevelBorder());

		// Handled through mouseClicked, so it runs only when a mouse press and release land on the
		// same spot; keyboard activation of the button fires an ActionEvent, and no listener here
		// handles that.
		ContinueBtn.addMouseListener(new MouseAdapter() {
			public void mouseClicked (MouseEvent me) { // handle mouse event
				// Passes 0 to the frame's sub-pane switcher before focus is moved, so the target
				// pane is in place when it asks for focus.
				mainfrm.updateUtilitySubPanes(0);
				// confPFKeyPane is dereferenced without a check, so it must already exist; only
				// its inputkbdpane may be null, and then no focus request is made.
				if (mainfrm.confPFKeyPane.inputkbdpane != null ) mainfrm.confPFKeyPane.inputkbdpane.requestFocus();
			}	//End of mouseClicked	
		});	//End of Inner Class 
		
		funcsubpane.add(ContinueBtn);

		// Wraps the button column with 50-pixel spacers on both sides and a titled border.
		JPanel cmdpane = new JPanel();
		cmdpane.setLayout(new BoxLayout(cmdpane, BoxLayout.X_AXIS));
		cmdpane.add(Box.createRigidArea(new Dimension(50,30)));
		cmdpane.add(mainsubpane);
		cmdpane.add(Box.createRigidArea(new Dimension(50,30)));
		cmdpane.setBorder(BorderFactory.createTitledBorder ("Device Layout (Language) Selection Panel"));

		//Add all panels to the SelKbdLayout
		add(Box.createVerticalGlue());
    	add(Box.createHorizontalGlue()); 		
    
		add(cmdpane);
		add(Box.createRigidArea(new Dimension(10,20)));
		add(funcsubpane);
		
    	add(Box.createVerticalGlue());
    	add(Box.createHorizontalGlue());
	}
}
