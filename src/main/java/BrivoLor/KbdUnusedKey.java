/*
 * A disabled placeholder key button, 26 by 24 pixels unless given a size, showing a common
 * "unused" image or a resource named from imgname. A mouse press moves focus to the PF key pane's
 * input keyboard pane when both that pane and its keyboard exist, so keyboard entry goes on there.
 */
package BrivoLor;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class KbdUnusedKey extends JButton implements MouseListener {
    PrankConfigMain mainfrm = null;

    public KbdUnusedKey(PrankConfigMain mainfrm) {
        this(mainfrm, "", 26, 24);
    }

    public KbdUnusedKey(PrankConfigMain mainfrm, String imgname) {
        this(mainfrm, imgname, 26, 24);
    }

    public KbdUnusedKey(PrankConfigMain mainfrm, int width, int height) {
        this(mainfrm, "", width, height);
    }

    public KbdUnusedKey(PrankConfigMain mainfrm, String imgname,
                        int width, int height) {
        this.mainfrm = mainfrm;
        ImageIcon upimg = null;
        // An empty name selects the shared unused image; otherwise "-1.gif" is appended, e.g.
        // "/a/b" loads "/a/b-1.gif".
        if ( imgname.equals("") )
            upimg = new ImageIcon(getClass().getResource("/BrivoLor/KeyImage/common/unused.gif"));
        else
            upimg = new ImageIcon(getClass().getResource(imgname + "-1.gif"));

        setPreferredSize(new Dimension(width, height));
        setMargin(new Insets(0, 0, 0, 0));
        setIcon(upimg);
        setEnabled(false);
        addMouseListener(this);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        // Either pane may be absent, so each level is checked before requesting focus.
        if ( mainfrm.confPFKeyPane != null )
        {
            if ( mainfrm.confPFKeyPane.inputkbdpane != null )
                mainfrm.confPFKeyPane.inputkbdpane.requestFocus();
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
