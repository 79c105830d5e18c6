/*
 * Builds the firmware command panel where the user sets up the magnetic-stripe reader: a mode
 * (Standard or Legacy), a card type (ISO or JIS-II), and enable or disable for each of three
 * tracks. Pressing Set packs these choices into one bit-flag byte and sends it through
 * PrankSystem.setMSRTrack. A status message then goes to the main frame. Choosing JIS-II greys out
 * the track-3 pair and choosing ISO restores it, handled both by mouse listeners on the two card
 * buttons and by itemStateChanged.
 */
package BrivoLor;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class FWCommand extends JPanel implements ItemListener{

	
	protected final int TRACK_NO_LIMIT = 3;
	protected final int DEF_SEQ_LIMIT = 32;
	
	
	protected JButton btnOK = null, btnCancel = null;
	protected JButton btnSet = null;
	protected JPanel mainpane = null, funcpane = null;
	protected FWCommand dummyself = null;
	protected PrankConfigMain mainfrm = null;
	protected PrankSystem system = null;
	private InputKbdDialog inkbdfrm = null;
	/**
	 * Rebuilt from the radio buttons on every Set press; the largest reachable value is 1+2+8+16 =
	 * 27, so a byte holds it.
	 */
	private byte trackconf = 0;	//MSR Track Setting Value
	
	private JRadioButton selBootMod = null, selLegacyMod = null;
	private JRadioButton selJucc = null, selIso = null;
	private JRadioButton Ire1 = null, Ird1 = null;
	private JRadioButton Ire2 = null, Ird2 = null;
	private JRadioButton Ire3 = null, Ird3 = null;
	
	public FWCommand(PrankConfigMain mainfrm){
		
		this.mainfrm = mainfrm;
		// Each panel makes its own PrankSystem bound to the same main frame, and every setMSRTrack
		// call from this panel goes through it.
		system = new PrankSystem(this.mainfrm);
		dummyself = this;
		
		JPanel CENTER_PROG_PANE;
		JPanel MSR_TRACK_PANE, MSR_MODE_PANE, MSR_CARD_PANE;
		MouseAdapter MouseSettMsr;
		MouseAdapter MouseCardMode;	
		ButtonGroup BgroupMsrMod, BgroupCard, BgroupE1, BgroupE2, BgroupE3;
		
		Border border = null;
		Dimension btnssize = new Dimension(80, 28);
		Dimension btnlsize = new Dimension(80, 28);
		String s = null;
		
		BgroupMsrMod = new ButtonGroup();
		
		Border btnborder = BorderFactory.createRaisedBevelBorder();
		
		btnSet = new JButton("Set");
		btnSet.setBorder(btnborder);
		btnSet.setPreferredSize(btnssize);
		btnSet.setMaximumSize(btnssize);
		btnSet.setMinimumSize(btnssize);
		
		// Listens for mouse presses rather than action events, so the value is computed and sent
		// as soon as the mouse button goes down on Set.
		MouseSettMsr = new MouseAdapter() {
			public void mousePressed(MouseEvent evt){				
				
				// Cleared first so flags from an earlier press do not add onto the new ones.
				trackconf=0;
				if (Ire1.isSelected()){trackconf += 1;}
				if (Ire2.isSelected()){trackconf += 2;}
				// The track-3 flag (4) is only added for ISO cards; under JIS-II the track-3
				// choice is ignored even if Enable is still marked. Example: tracks 1 to 3
				// enabled, Standard, JIS-II gives 1+2+8+16 = 27, while the same with ISO gives
				// 1+2+4+16 = 23.
				if (Ire3.isSelected()){
				 if (selJucc.isSelected()){trackconf +=0;}
				 else{trackconf += 4;}}
				if (selJucc.isSelected()){trackconf += 8;}
				if (selBootMod.isSelected()){trackconf += 16;}
				
				system.setMSRTrack(trackconf); 				
				mainfrm.printStatusMsg("MSR Track enable/disable setting");
			}
		};
		btnSet.addMouseListener(MouseSettMsr);

		/** layout untuk komponen */
		MSR_TRACK_PANE= new JPanel();
		MSR_MODE_PANE= new JPanel();
		MSR_CARD_PANE= new JPanel();
		
		// Preferred, maximum and minimum are all pinned so the BoxLayout of the parent cannot
		// stretch or shrink these boxes.
		MSR_TRACK_PANE.setPreferredSize(new Dimension(630, 125));
		MSR_TRACK_PANE.setMaximumSize(new Dimension(630, 125));
		MSR_TRACK_PANE.setMinimumSize(new Dimension(630, 125));
		MSR_MODE_PANE.setPreferredSize(new Dimension(90, 80));
		MSR_MODE_PANE.setMaximumSize(new Dimension(90, 80));
		MSR_MODE_PANE.setMinimumSize(new Dimension(90, 80));
		MSR_CARD_PANE.setPreferredSize(new Dimension(90, 80));
		MSR_CARD_PANE.setMaximumSize(new Dimension(90, 80));
		MSR_CARD_PANE.setMinimumSize(new Dimension(90, 80));
		
		MSR_TRACK_PANE.setLayout(new BoxLayout(MSR_TRACK_PANE, BoxLayout.X_AXIS));
		MSR_TRACK_PANE.setBorder(BorderFactory.createTitledBorder("MSR Track Selectable"));
		
		MSR_MODE_PANE.setLayout(new BoxLayout(MSR_MODE_PANE, BoxLayout.Y_AXIS));
		MSR_MODE_PANE.setBorder(BorderFactory.createTitledBorder(" MSR Mode"));
		
		MSR_CARD_PANE.setLayout(new BoxLayout(MSR_CARD_PANE, BoxLayout.Y_AXIS));
		MSR_CARD_PANE.setBorder(BorderFactory.createTitledBorder("Card type"));
		
		BgroupMsrMod = new ButtonGroup();
		BgroupCard = new ButtonGroup();
		BgroupE1 = new ButtonGroup();
		BgroupE2 = new ButtonGroup();
		BgroupE3 = new ButtonGroup();
					
		
		// MSR MODE SELECTION
		selBootMod = new JRadioButton("Standard", true);
		selLegacyMod = new JRadioButton("Legacy");
		
		//CARD SELECTION
	    selIso = new JRadioButton("ISO", true);
	    // Pressing ISO turns the track-3 buttons back on; itemStateChanged does the same when ISO
	    // becomes selected, so both paths give the same result.
	    MouseCardMode = new MouseAdapter(){
          public void mousePressed(MouseEvent evt){
          Ire3.setEnabled(true);
          Ird3.setEnabled(true);
		 }};
		selIso.addMouseListener(MouseCardMode);
		
		selJucc = new JRadioButton("JIS-II");
	    MouseCardMode = new MouseAdapter(){
          public void mousePressed(MouseEvent evt){
          Ire3.setEnabled(false);
          Ird3.setEnabled(false);
		 }};
		selJucc.addMouseListener(MouseCardMode);
				
		//TRACK SELECTION
		Ire1 = new JRadioButton("Track-1 Enable", true);
		Ird1 = new JRadioButton("Track-1 Disable");
		Ire2 = new JRadioButton("Track-2 Enable", true);
		Ird2 = new JRadioButton("Track-2 Disable");
		Ire3 = new JRadioButton("Track-3 Enable", true);
		Ird3 = new JRadioButton("Track-3 Disable");
		
		
		MSR_MODE_PANE.add(selBootMod);
		MSR_MODE_PANE.add(selLegacyMod);
		
		MSR_CARD_PANE.add(selIso);
		MSR_CARD_PANE.add(selJucc);
		
		JPanel enable_track = new JPanel();
		enable_track.setLayout(new BoxLayout(enable_track, BoxLayout.Y_AXIS));
		enable_track.add(Ire1);
		enable_track.add(Ire2);
		enable_track.add(Ire3);

		JPanel disable_track = new JPanel();
		disable_track.setLayout(new BoxLayout(disable_track, BoxLayout.Y_AXIS));
		disable_track.add(Ird1);
		disable_track.add(Ird2);
		disable_track.add(Ird3);
		
		// Glue on both ends keeps the row of sub-panels centred when the panel is wider than their
		// total width.
		MSR_TRACK_PANE.add(Box.createHorizontalGlue());		
		MSR_TRACK_PANE.add(MSR_MODE_PANE);
		MSR_TRACK_PANE.add(Box.createRigidArea(new Dimension(15, 10)));
		MSR_TRACK_PANE.add(MSR_CARD_PANE);
		MSR_TRACK_PANE.add(Box.createRigidArea(new Dimension(20, 10)));
		MSR_TRACK_PANE.add(enable_track);
		MSR_TRACK_PANE.add(Box.createRigidArea(new Dimension(5, 10)));
		MSR_TRACK_PANE.add(disable_track);
		MSR_TRACK_PANE.add(Box.createRigidArea(new Dimension(25, 10)));
		MSR_TRACK_PANE.add(btnSet);
		MSR_TRACK_PANE.add(Box.createHorizontalGlue());	
		
		
		CENTER_PROG_PANE= new JPanel();
		CENTER_PROG_PANE.setLayout(new BoxLayout(CENTER_PROG_PANE, BoxLayout.X_AXIS));
		CENTER_PROG_PANE.add(Box.createHorizontalGlue());		
		CENTER_PROG_PANE.add(MSR_TRACK_PANE);
		CENTER_PROG_PANE.add(Box.createHorizontalGlue());	
		
		// Each group makes its two buttons mutually exclusive: one mode, one card type, and Enable
		// or Disable for each track.
		BgroupMsrMod.add(selBootMod);
		BgroupMsrMod.add(selLegacyMod);
		
		BgroupCard.add(selJucc);
		BgroupCard.add(selIso);
		selJucc.addItemListener(this);
		selIso.addItemListener(this);
		
		BgroupE1.add(Ire1);
		BgroupE1.add(Ird1);
		
		BgroupE2.add(Ire2);
		BgroupE2.add(Ird2);
		
		BgroupE3.add(Ire3);
		BgroupE3.add(Ird3);

		  
		Dimension mainspace = new Dimension(10, 10);
		
		JPanel mainprogpane = new JPanel();
		mainprogpane.setLayout(new BoxLayout(mainprogpane, BoxLayout.Y_AXIS));
		mainprogpane.setBorder(BorderFactory.createTitledBorder(border, "Firmware Command Set Panel"));
		mainprogpane.add(Box.createVerticalGlue());
		mainprogpane.add(CENTER_PROG_PANE);
		mainprogpane.add(Box.createVerticalGlue());
				

		funcpane = new JPanel();
		funcpane.setLayout(new FlowLayout());
		
		
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(mainprogpane);
		
	}
	
	/**
	 * Acts only on SELECTED events, so the deselection event that the other card button fires in
	 * the same switch is ignored.
	 */
	public void itemStateChanged(ItemEvent e){
		if (e.getStateChange()==ItemEvent.SELECTED){
			if (e.getSource() == selJucc){
				Ire3.setEnabled(false);
		        Ird3.setEnabled(false);
			}
			else if (e.getSource() == selIso){
				Ire3.setEnabled(true);
		        Ird3.setEnabled(true);
			}
			
		}
		
	}

}
