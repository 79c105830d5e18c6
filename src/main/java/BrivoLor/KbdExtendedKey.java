/*
 * A key whose name and description come from the caller rather than from the shared name table,
 * with its scan code set equal to its position code. It is built with no message pane and no
 * ProgrammableObject, so its strokes record nothing until one is supplied. After each press and
 * release, focus is handed back to the main frame.
 */
package BrivoLor;

import java.awt.event.MouseEvent;
import java.io.File;

public class KbdExtendedKey extends KbdDefiningKey{
	
	protected String keydesc = "";
	
	public KbdExtendedKey(PrankConfigMain mainfrm, File upIcon, int poscode, String keyname, String keydesc){
		this(mainfrm, upIcon, null, poscode, keyname, keydesc);
	}
	public KbdExtendedKey(PrankConfigMain mainfrm, File upIcon, File downIcon, int poscode, String keyname, String keydesc){
		super(mainfrm, upIcon, downIcon, poscode, null, null,  
			26, 
			24, true);
		
		this.keydesc = keydesc; 
		// The base init already read a name from g_poscodename; this replaces it with the given
		// one.
		this.keyname = keyname;
		
		this.scancode = (short)poscode;
		this.poscode = (short)poscode;
		// Writes the name back into the shared table, so keys built later at this position code
		// take this name.
		mainfrm.g_poscodename[poscode] = keyname;
	}
	
	protected void setKeyDescription(String keydesc){ this.keydesc = keydesc; }

	protected String getKeyDescription(){ return keydesc; }
	
	public void mousePressed(MouseEvent evt){
		super.mousePressed(evt);
		/* kembalikan focus ke mainframe setelah key ini dipencet */
		mainfrm.requestFocus();
	}
	
	public void mouseReleased(MouseEvent evt){
		super.mouseReleased(evt);
		mainfrm.requestFocus();
	}
	
}
