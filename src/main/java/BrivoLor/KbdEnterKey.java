/*
 * A key variant that can drive a companion key's picture. While it is held down, the companion
 * shows its down image, and on release it shows its up image, so two buttons can look pressed
 * together. It passes false for add_listener to the base constructor and registers itself once
 * instead, so each press records one entry. Registering in both places would call every handler
 * twice.
 */
package BrivoLor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.text.JTextComponent;

public class KbdEnterKey extends KbdDefiningKey implements MouseListener{
	
	private KbdEnterKey companionkey = null;
	
	public KbdEnterKey(PrankConfigMain mainfrm, File upicon, File downicon, int poscode, JTextComponent msgpane, ProgrammableObject defpo,
			int width, int height){
	    super(mainfrm, upicon, downicon, poscode, msgpane, defpo, width, height, false);
		
		companionkey = null;
		setBorderPainted(false);
	    super.addMouseListener(this);
	}	
	
	public KbdEnterKey(PrankConfigMain mainfrm, File upicon, int poscode, JTextComponent msgpane, ProgrammableObject defpo,
			int width, int height){
		this(mainfrm, upicon, null, poscode, msgpane, defpo, width, height);
	}
	
	public KbdEnterKey(PrankConfigMain mainfrm, String baseimage, int poscode, JTextComponent msgpane, ProgrammableObject defpo){
		this(mainfrm, baseimage, poscode, msgpane, defpo, null);
	}
	
    public KbdEnterKey(PrankConfigMain mainfrm, String baseimage, int poscode, JTextComponent msgpane, ProgrammableObject defpo,
    				KbdEnterKey companionkey){
		this(mainfrm, baseimage, poscode, msgpane, defpo, 26, 24, companionkey);
		
	}
	    
	public KbdEnterKey(PrankConfigMain mainfrm, String baseimage, int poscode, JTextComponent msgpane, ProgrammableObject defpo,
			int width, int height){
	    this(mainfrm, baseimage, poscode, msgpane, defpo, width, height, null);
	}
	
	public KbdEnterKey(PrankConfigMain mainfrm, String baseimage, int poscode, JTextComponent msgpane, ProgrammableObject defpo,
										int width, int height, KbdEnterKey companionkey){
	    super(mainfrm, baseimage, poscode, msgpane, defpo, width, height, false);
	    
		this.companionkey = companionkey;
		setBorderPainted(false);
	    super.addMouseListener(this);
	}
	
	/**
	 * Overrides the base click handler, so this key never touches parent and works even if
	 * updateContainerData was never called.
	 */
	public void mouseClicked(MouseEvent evt){}
	
	public void mousePressed(MouseEvent evt){
		// Uses setIcon on the companion rather than its pressed icon, so the change is visible
		// even though the companion itself is not being pressed.
		if (companionkey != null) companionkey.setIcon(companionkey.getDownimg());
		
		// Unlike the base handler, this records the key for any mouse button.
		addDefiningKey(0);
	}
	
	public void mouseReleased(MouseEvent evt){
		if (companionkey != null) companionkey.setIcon(companionkey.getUpimg());
		
		addDefiningKey(256);
	}
	
	public void mouseEntered(MouseEvent evt){}
	public void mouseExited(MouseEvent evt){}
	
	/**
	 * Two keys can only be linked both ways after both exist, so the second link has to be made
	 * through this setter.
	 */
	public void setCompanion(KbdEnterKey companionkey){
		this.companionkey = companionkey;
	}
	
	public ImageIcon getDownimg(){ return downimg; }
	public ImageIcon getUpimg(){ return upimg; }
}
