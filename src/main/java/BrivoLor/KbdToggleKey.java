/*
 * A keyboard button that toggles between up and down on each click, so a key can be held across
 * other keys in a definition: going down calls the inherited addDefiningKey with 0 and going up
 * calls it with 0x0100, the break bit. Before toggling, the click scans the main frame's buffer
 * sequence to count its entries and how many keys are still held, and refuses the change when it
 * cannot fit or has nothing to release. After a click, focus goes back to the parent. reset and
 * setBtndown change only the state and icon, not the buffer.
 */
package BrivoLor;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.text.JTextComponent;

/**
 * <p>KbdToggleKey.java</p>
 *
 * <p>Description: Toggle key, 26x24 pixels by default</p>
 */

public class KbdToggleKey extends KbdDefiningKey implements MouseListener {
    private final boolean BTN_DOWN = true;
    private final boolean BTN_UP = false;
    /**
     * Current toggle state; each new button starts up.
     */
    private boolean status = false;
    protected PrankConfigMain mainfrm = null; 

    public KbdToggleKey(PrankConfigMain mainfrm, String keyname,
                        int keycode, JTextComponent msgpane, ProgrammableObject bufpo) {
        
        // Default button size is 26 by 24 pixels.
        this(mainfrm, keyname, keycode, msgpane, bufpo, 26, 24);
    }
    
    public KbdToggleKey(PrankConfigMain mainfrm, String keyname, 
                        int keycode, JTextComponent msgpane, ProgrammableObject bufpo,
                        int width, int height) {
        super(mainfrm, keyname, keycode, msgpane, bufpo, width, height, false);
        this.mainfrm = mainfrm; 
        status = BTN_UP;
        // The button is its own mouse listener, so clicks reach mouseClicked.
        addMouseListener(this);
        
    }

    public KbdToggleKey(PrankConfigMain mainfrm, File imageFile, File overImageFile,
                            int keycode, JTextComponent msgpane, ProgrammableObject bufpo,                            
                            int width, int height){
        
        super(mainfrm, imageFile, overImageFile, keycode, msgpane, bufpo, width, height, false);
        this.mainfrm = mainfrm;
        status = BTN_UP;
        addMouseListener(this);
    }

    public void mouseClicked(MouseEvent e) {        
        int index = 0;
        int seqsize = 0;
        int keysdown = 0;

        short[] bufseq = mainfrm.g_bufProgObj.getDefSeqByteArray();
        
        // A zero entry ends the sequence; entries with bit 0x0100 are breaks and others are makes.
        // Example: 0x1E, 0x30, 0x11E, 0 gives seqsize 3 and keysdown 1.
        for ( index = 0; index < bufseq.length; index++ )
        {
            if ( bufseq[index] == 0 ) break;
            if ( (bufseq[index] & 0x0100) > 0 ) // key break count
            {
                keysdown--;
            }
            else // key make count
            {
                keysdown++;
            }
        }
        seqsize = index;
        
        if ( status == BTN_UP ) // change Toggle key from UP -> DOWN
        {
            // Room is needed for this make plus one break for each held key; with seqsize 3 and
            // keysdown 1 that is 5, and anything above 32 is refused.
            if ( seqsize + keysdown + 1 > 32 )
            {
                mainfrm.printStatusMsg(Color.red, mainfrm.g_bufProgObj.getName() + " 16 key defining is full");
                return;
            }
            status = BTN_DOWN;
            setIcon(downimg);
                mainfrm.printStatusMsg("Enter key or Save, For complete the key programming, please re-enter the marked keys again");
                super.addDefiningKey(0);
        }
        else // from DOWN -> UP
        {
            // Releasing is refused while the sequence is empty, since there is no make code to
            // pair with.
            if ( seqsize == 0 )
            {
                mainfrm.printStatusMsg(Color.red, mainfrm.g_bufProgObj.getName() + " must edit key make code frist.");
                return;
            }
            status = BTN_UP;
            setIcon(upimg);
                mainfrm.printStatusMsg("          ");
                super.addDefiningKey(0x0100);
        }
        /* Return the input focus from the Button to the parent panel. */
        parent.requestFocus();
    }

    /**
     * Pressing and releasing also return focus, so keyboard input keeps going to the parent during
     * a click.
     */
    public void mousePressed(MouseEvent e) {           
        parent.requestFocus();
    }

    public void mouseReleased(MouseEvent e) {
        parent.requestFocus();
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Returns the button to up without touching the buffer, e.g. after the buffer is cleared
     * elsewhere.
     */
    public void reset() {
        status = BTN_UP;
        setIcon(upimg);
    }
    
    public void setBtndown() {
        status = BTN_DOWN;
        setIcon(downimg);
    }
}
