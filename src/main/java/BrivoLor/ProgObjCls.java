package BrivoLor;

import java.awt.Color;
import java.util.Vector;

/**
 * Used for making a copy of a <tt>ProgrammableObject</tt>. 
 *
 */
public class ProgObjCls implements ProgrammableObject{

	protected short [] g_DefSeq = null;
	protected Vector g_Content = null;
	protected int g_DefSeqLimit = 32;
	protected int g_size = 0;
        protected String g_Name = "";
	protected PrankConfigMain mainfrm = null;
	static int c = 0 ;
	/**
	 * The source array must hold at least getDefSeqLimit entries. The sequence is zero-terminated.
	 */
	public  ProgObjCls(ProgrammableObject po){
		
		mainfrm = po.getMainfrm();
		g_DefSeqLimit = po.getDefSeqLimit();
		g_DefSeq = new short[g_DefSeqLimit];
		g_Name = po.getName();
		g_size = 0;
		short [] t_po = po.getDefSeqByteArray();
		for(int i = 0; i < g_DefSeqLimit; ++i){
			// Copies values into a new array, so this object does not share the source's array.
			g_DefSeq[i] =   t_po[i];
		}	
		int i = 0;
		for( i = 0; i < g_DefSeq.length; ++i){
			if(g_DefSeq[i] == 0){
				break;
			}else{
			}
		}		
		// The size is the index of the first 0. For example, {0x1E, 0x11E, 0, ...} gives 2; with
		// no 0 it equals the limit.
		g_size = i;
	}
	/**
	 * Self initalization.
	 * 
	 * @param prankMain a PrankConfigMain is to be set to,
	 * @param size the size of <tt>short</tt> array DefSeq;
	 * @param n the name of this <tt>ProgObjCls</tt> 
	 */
	public  ProgObjCls(PrankConfigMain prankMain, int size, String n){
		// g_size stays 0 and every entry starts at 0.
		mainfrm = prankMain;
		g_DefSeqLimit = size;
		g_DefSeq = new short[g_DefSeqLimit];
		g_Name = n;
	}
	/**
	 * Implementation of the method in this case
	 * the return value can be null, 
	 */
	public  PrankConfigMain getMainfrm(){
		return mainfrm;
	}
	/**
	 * Get the name of this ProgObjCls
	 * 
	 * @return a string which is the name
	 */
	public String getName(){
		return g_Name;
	}
	
	/*
	 * Resets DefSeq[].
	 * 
	 */
	public void clearContent(){
		resetDefSeq();
		g_size = 0;
	}

	//reset DefSeq[] to 0.
	public void resetDefSeq(){
		for(int i = 0 ; i < g_DefSeq.length; i++){
			g_DefSeq[i] = 0x0;
		}
	}

	public void removeLastContent(){
		if (g_size == 0){
			mainfrm.printStatusMsg("No content can be removed");
			return;
		}
		// mainfrm must be non-null on these paths.
		if(g_size < 2){
			g_size = 0;
			resetDefSeq();
			mainfrm.resetDefiningKeys();
			return;
		}
		short t = 0;
		int i = 0;
		int j = 0;
		// Bit 0x100 marks a break and the low byte is the key. A make immediately followed by its
		// own break (0x1E then 0x11E) is removed as a pair.
		if((g_DefSeq[g_size -1] & 0x1ff) == (g_DefSeq[g_size -2] | 0x100)){
			g_DefSeq[g_size -1] = 0;
			g_DefSeq[g_size -2] = 0;
			
		}else{			
			// Otherwise only the last entry goes, and that key's defining state is set: true if it
			// was a make, false if it was a break.
			t = (short)(g_DefSeq[g_size -1] & 0xff);
			if((g_DefSeq[g_size -1] & 0x100) == 0){
				mainfrm.setDefiningKeyStats(t,true);
			}else{
				mainfrm.setDefiningKeyStats(t,false);
			}
			g_DefSeq[g_size -1] = 0;
		}
		
		// Compacts the non-zero entries to the front and zero-fills the rest, so the size equals
		// their count.
		for(int a = 0; a < g_DefSeq.length ; a++){
			if(g_DefSeq[a] != 0){
				g_DefSeq[i++] = g_DefSeq[a];
			}
		}
		for(int b = i; b < g_DefSeq.length ; b++){
			g_DefSeq[b] = 0;
		}
		g_size = i;
	}
	
	/**
	 * Puts the element which is calculated  
	 * from the parameter <tt>code</tt> into the 
	 * DefSeq[],and adds size <tt>g_size</tt>.
	 * 
	 * @param carr not used
	 * @param code  the code after encode.
	 */
	public void addContent(String carr, short code){
		int a = 0;
		int keyboard_pressed_total = 0;
		/*Detect 6KRO roll over for USB keyboard*/
		for(int i = 0; i< g_size; i++){
			if((g_DefSeq[i] & 0x100) == 0){
				keyboard_pressed_total++;
			}else{
				keyboard_pressed_total--;
			}
		}
		if(keyboard_pressed_total > 5){	
			mainfrm.printStatusMsg(new Color(227,114,0),getName() + " Depress over 6 keys at the same time may cause PF-Key output error! (For USB Keyboard)");
		}
		/*Detect defining limit*/
		if(g_size+(keyboard_pressed_total+1)> g_DefSeqLimit &&
		(code & 0x100) == 0){
			mainfrm.printStatusMsg(Color.red,getName() + " 16 key defining is full");
			return;
		}
		
		//the current key is not toggle key
		if(!isToggleKey(code)){
			if(g_size+1 > g_DefSeqLimit){
				mainfrm.printStatusMsg(Color.red,getName() + " 16 key defining is full");
				System.out.println(getName() + "defining sequence is full , " +mainfrm);
				return;
			}
			g_DefSeq[g_size++] = code;
			
		//the current is toggle key
		}else if(isToggleKey(code)){
			if(g_size+1 > g_DefSeqLimit){
				mainfrm.printStatusMsg(Color.red,getName() + " 16 key defining is full");
				return;
			}
			g_DefSeq[g_size++] = code;
		}
	}	

	public void setDefSeqByteArray(short[] defseq){
		 
			// defseq must be at least as long as g_DefSeq, or arraycopy throws
			// IndexOutOfBoundsException.
			System.arraycopy(defseq, 0, g_DefSeq, 0, g_DefSeq.length );


		int i = 0;
		for( i = 0; i < g_DefSeq.length; ++i){
			if(g_DefSeq[i] == 0){
				break;
			}else{
			}
		}	

		g_size = i;
	}

	public String getContent(){
		
		return makeContent();
	}
	
	/**
	 * Returns the internal array. Caller writes change this object without updating g_size.
	 */
	public short[] getDefSeqByteArray(){
		return g_DefSeq;
	}
	
	public int getContentSize(){
		return g_size;
	}
	/**
	 * Only the count changes; no entry is written.
	 */
	public void incSize(){
		g_size++;
	}

	public int getDefSeqLimit(){
		return g_DefSeqLimit;
	}
	
	public String makeContent(){
		// mainfrm must be non-null.
		return makeContent(mainfrm.g_showmakebreak);	
	}

	public String makeContent(boolean ifshow_break){
		short t = 0;
		int i = 0;
		StringBuffer tmp_str = new StringBuffer();
		String keyname= "";
		/*if g_size == 0*/
		if(g_DefSeq[0] == 0){
			tmp_str.append("/* empty */");
			return tmp_str.toString();
		}
		for(i = 0; i< g_DefSeqLimit; i++){
			if(g_DefSeq[i] == 0){
				break;
			}else{
				// The low byte indexes g_poscodename, so that table needs 256 entries. Breaks show
				// with "^" only when ifshow_break is set; otherwise they are skipped.
				keyname = mainfrm.g_poscodename[(0xff & g_DefSeq[i])];
				if((g_DefSeq[i] & 0x100) != 0 && ifshow_break){
				
					tmp_str.append("   " + "^" + keyname);
				}else if((g_DefSeq[i] & 0x100) == 0){
					tmp_str.append("   " + keyname);
				}
			}
		}	
		return tmp_str.toString();
	}

/*To check whether or not a key is a toggle key*/
	boolean isToggleKey(short key){
		//Shift Lock Make/Break
		short tempkey = (short)(key & 0xff);
		// Only the low byte is compared, so both make and break codes of these keys count.
		if(tempkey == 0x2c ||
		tempkey == 0x39 ||
		//Ctrl Make/Break
		tempkey == 0x3c ||
		//Alt Make/Break
		tempkey == 0x3e ||
		//Ah
		tempkey == 0x3b ||
		//Henkan
		tempkey == 0x3f ||
		//NoConv
		tempkey == 0x3a ||
		//ArrowKbd
		tempkey == 0x40)
		{
			return true;
		}
		return false;
	}
}
