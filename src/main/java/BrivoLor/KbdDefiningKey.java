/*
 * Models one on-screen keyboard key as a button. A left-button press records the key's name and
 * position code in a ProgrammableObject, and a release records the same code with 256 added. The
 * constructors load the up and down images either from file paths or from classpath resources,
 * then share init. init names the key from mainfrm.g_poscodename and registers it in
 * mainfrm.g_defkeylst under its position code. msgpane, defpo and parent can be swapped later
 * through setProgrammableData and updateContainerData.
 */
package BrivoLor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.text.JTextComponent;

public class KbdDefiningKey extends JButton implements MouseListener{
	
	protected JTextComponent msgpane = null;
	
	protected ProgrammableObject defpo = null;
	/**
	 * Stays 0 here; only a subclass that assigns it gives it another value.
	 */
	protected short scancode = 0;
	protected short poscode = 0;
	protected String keyname = "";
	
	protected String upimgfile = null;
	protected String downimgfile = null;
	protected ImageIcon upimg = null;
	protected ImageIcon downimg = null;
	
	/* input keyboard pane */
	protected InputKbdPane parent = null;
	protected PrankConfigMain mainfrm = null;
	
	public KbdDefiningKey(PrankConfigMain mainfrm, File upIcon, int poscode, JTextComponent msgpane, ProgrammableObject defpo, int width, int height, boolean add_listener){
		this(mainfrm, upIcon, null, poscode, msgpane, defpo, width, height, add_listener);
	}
	
	public KbdDefiningKey(PrankConfigMain mainfrm, File upIcon, File downIcon, int poscode, JTextComponent msgpane, ProgrammableObject defpo, int width, int height, boolean add_listener){
		super();
		
		this.mainfrm = mainfrm;
		
		if (upIcon != null) upimgfile = upIcon.getPath();
		else upimgfile = "./BrivoLor/KeyImage/common/blank-1.gif";
		upimg = new ImageIcon(upimgfile);
		
		if (downIcon != null){ 
			downimgfile = downIcon.getPath();
			downimg = new ImageIcon(downimgfile);
		}
		else downimg = upimg;
		
		init(poscode, msgpane, defpo, width, height, add_listener);
	}
	
	public KbdDefiningKey(PrankConfigMain mainfrm, int poscode, JTextComponent msgpane, ProgrammableObject defpo){	
		this(mainfrm, "", poscode, msgpane, defpo, 26, 24, true);
	}
	
	public KbdDefiningKey(PrankConfigMain mainfrm, String baseimgname, int poscode, JTextComponent msgpane, ProgrammableObject defpo){	
		this(mainfrm, baseimgname, poscode, msgpane, defpo, 26, 24, true);
	}
	
	public KbdDefiningKey(PrankConfigMain mainfrm, String baseimgname, int poscode, JTextComponent msgpane, ProgrammableObject defpo, int width, int height){	
		this(mainfrm, baseimgname, poscode, msgpane, defpo, width, height, true);
	}

	/**
	 * Requires both baseimgname-1.gif and baseimgname-2.gif as resources beside this class (or
	 * absolute with a leading slash); getResource returns null for a missing one and the ImageIcon
	 * constructor then fails.
	 */
	public KbdDefiningKey(PrankConfigMain mainfrm, String baseimgname, int poscode, JTextComponent msgpane, ProgrammableObject defpo, int width, int height, boolean add_listener){	
		super();
		
		this.mainfrm = mainfrm;
		
		upimg = new ImageIcon(getClass().getResource(baseimgname + "-1.gif"));
		downimg = new ImageIcon(getClass().getResource(baseimgname + "-2.gif"));
		// Unlike the File constructor, these hold resource names, not file-system paths.
		upimgfile = baseimgname + "-1.gif";
		downimgfile = baseimgname + "-2.gif";
		
		init(poscode, msgpane, defpo, width, height, add_listener);
	}
	
	/**
	 * poscode must be a valid index into both g_poscodename and g_defkeylst. A second key with the
	 * same code replaces the first in g_defkeylst, and the name is read once, here.
	 */
	private void init(int poscode, JTextComponent msgpane, ProgrammableObject defpo, int width, int height, boolean add_listener){
		setIcon(upimg);
		setPressedIcon(downimg);
		
		this.poscode = (short)poscode;
		this.keyname = mainfrm.g_poscodename[poscode];
		
	    setBorderPainted(true);
	    this.msgpane = msgpane;
	    this.defpo = defpo;
	    setPreferredSize(new Dimension(width, height));
	    setMargin(new Insets(0, 0, 0, 0));
		
		mainfrm.g_defkeylst[poscode] = this;
	    if (add_listener) this.addMouseListener(this);		
	}
	
	private InputKbdPane findInputKbdPane(Component owner){
		Component own = owner;
		// Climbs the container chain until an InputKbdPane is found; returns null if the key sits
		// in no such pane.
		while ((own != null) && !(own instanceof InputKbdPane)){
			own = own.getParent();
		}
		return (InputKbdPane)own;
	}
	
	protected void setKeySize(Dimension dim){
		setPreferredSize(dim);
		setMaximumSize(dim);
		setMinimumSize(dim);
	}
	
	/**
	 * Sets the current size as well as pinning preferred, minimum and maximum sizes, so layouts
	 * keep the key at exactly this size.
	 */
	protected void setKeySize(int width, int height){
		setSize(width, height);
		setKeySize(new Dimension(width, height));
	}
	
	protected void setProgrammableData(ProgrammableObject defpo){
		this.defpo = defpo; 
	}
	
	protected void updateContainerData(InputKbdPane parent, JTextComponent msgpane, ProgrammableObject defpo){
		this.msgpane = msgpane;
		this.defpo = defpo;
		this.parent = parent;
	}

	/**
	 * Takes the pane's message pane and buffer object, so later key strokes go into the pane's
	 * buffer.
	 */
	protected void updateContainerData(InputKbdPane parent){
		this.msgpane = parent.getMsgPane();
		this.defpo = parent.getBufProgObj();
		this.parent = parent;
	}
	
	public void mouseClicked(MouseEvent evt){
		// parent is only set by updateContainerData, so that must run before the first click
		// reaches this.
		parent.requestFocus();
	}
	public void mouseEntered(MouseEvent evt){}
	public void mouseExited(MouseEvent evt){}
	public void mousePressed(MouseEvent evt){
		
		// Only the left button records a key.
		if (evt.getButton() != MouseEvent.BUTTON1) return;
		
		addDefiningKey(0);
	}
	public void mouseReleased(MouseEvent evt){
		
		if (evt.getButton() != MouseEvent.BUTTON1) return;
		
		// 256 marks a release. Example: position code 30 records 30 on press and 286 on release;
		// the flag stays distinct only while position codes are below 256.
		addDefiningKey(256);
	}
	
	public void addDefiningKey(int inpress){
		short press = (short)inpress;
		
		// Keys built with a null defpo record nothing until one is supplied.
		if (defpo != null){
			// Once the object holds getDefSeqLimit entries, further strokes are refused and a red
			// status message is shown instead.
			if (defpo.getContentSize() < defpo.getDefSeqLimit()){
				defpo.addContent(keyname, (short)((poscode)|press));
				// Whenever defpo is set, msgpane must be non-null too; the whole sequence is
				// rewritten into it after each addition.
				msgpane.setText(defpo.getContent());
			}
			else{
				mainfrm.printStatusMsg(Color.red, defpo.getName() + " 16 key defining is full");
			}
		}
	}
	
	public short getScancode(){ return scancode; }
	public short getPoscode(){ return poscode; }
	public ImageIcon getUpIcon(){ return upimg; }
	public ImageIcon getDownIcon(){ return downimg; }
	public String getUpIconFile(){ return upimgfile; }
	public String getDownIconFile(){ return downimgfile; }
	
	/**
	 * Swaps the stored icons only, loading from file paths. The button keeps showing its old
	 * images until setIcon and setPressedIcon are called with the new ones.
	 */
	public void setImageIcon(String file){
		setUpImageIcon(file + "-1.gif");
		setDownImageIcon(file + "-2.gif");
	}
	
	public void setUpImageIcon(String file){
		upimg = new ImageIcon(file);
	}
	public void setDownImageIcon(String file){
		downimg = new ImageIcon(file);		
	}
	public String getKeyName(){ return keyname; }
	
	public void reset(){}
}
