package BrivoLor;

import java.awt.event.MouseEvent;
import java.io.File;

/**
 * <p>
 * KbdVirtualKey.java
 * <p/>
 * <p>
 * Description: The virtual key with a key description
 * <p/>
 */

public class KbdVirtualKey extends KbdToggleKey {
    protected String keydesc = "";

    public KbdVirtualKey(PrankConfigMain mainfrm, File imgup, int keycode,
                         String keyname, String desc) {
        // Without a down image.
        this(mainfrm, imgup, null, keycode, keyname, desc);
    }

    public KbdVirtualKey(PrankConfigMain mainfrm, File imgup, File imgdown, int keycode,                     
                         String keyname, String desc) {

        super(mainfrm, imgup, imgdown, keycode, null, null, 26, 24);
        this.keydesc = desc;
        this.keyname = keyname;
        
        // Only the low 8 bits of keycode are kept, sign-extended: 0x145 gives 0x45, and 0xC5 gives
        // -59.
        this.poscode = (short) ((byte)keycode);
        this.scancode = this.poscode;
        // The name is written into the shared position-name table, where typed keys with this
        // position code are looked up.
        mainfrm.g_poscodename[this.poscode] = keyname;
    }

    protected void setKeyDescription(String desc) {
        this.keydesc = desc;
    }

    protected String getKeyDescription() {
        return keydesc;
    }

    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        // Focus goes back to the main form after the toggle handling.
        mainfrm.requestFocus(); // reschedule control focus to the main form
    }

    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        mainfrm.requestFocus(); // reschedule control focus to the main form
    }

}
