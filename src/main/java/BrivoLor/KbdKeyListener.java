/*
 * Turns keyboard input into entries in a programmable key buffer and shows the buffer's text in a
 * message pane. On Linux the constructor also starts a polling thread that reads scan codes from
 * the main frame's system object every 10 ms and hands each single code to the event thread.
 * Independently, the key press and release callbacks read the current scan codes and add them. The
 * static flags are shared by all instances, so a new listener stops the previous poller and waits
 * for it to exit before starting its own. addDefiningKey is the common sink: it maps a scan code
 * to a position code and appends a make or break entry until the buffer's limit is reached.
 */
package BrivoLor;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * <p>KbdKeyListener.java</p>
 * <p/>
 * <p>Description: All the alphabet key and number key listener</p>
 */

public class KbdKeyListener extends Thread implements KeyListener
{
    protected InputKbdPane inputkbdpane = null;

    protected PrankConfigMain mainfrm = null;
    protected Container mainpane = null;
    protected JTextComponent msgpane = null;
    protected ProgrammableObject bufpo = null;

    /**
     * Set when F, S or A is pressed with Alt alone; nothing in this class clears it.
     */
    public static boolean menuHotKeyFlag = false;

    /**
     * Last scan code added on key press, so repeated press events for a held key add it only once;
     * zero means none.
     */
    private short prevcode = 0;
    /**
     * True from just before a poller starts until its run loop exits, so a new constructor can
     * wait on it.
     */
    public static volatile boolean preThreadFlag = false;
    /**
     * Loop condition of the running poller; clearing it asks that thread to finish.
     */
    public static volatile boolean ThreadFlag = false;

    public KbdKeyListener(PrankConfigMain mainfrm, JTextComponent msgpane,
                          ProgrammableObject bufpo)
    {
        // define instance
        this.mainfrm = mainfrm;
        this.msgpane = msgpane;
        this.bufpo = bufpo;
        prevcode = 0;

        // instance polling thread
        if ( this.mainfrm.system.queryIsLinux() )
        {
            // Blocks the constructing thread in 100 ms steps until the old poller's run clears
            // preThreadFlag, so two pollers never read scan codes at once.
            if ( preThreadFlag == true )
            {
                ThreadFlag = false; // stop old thread
                while ( preThreadFlag ){
                    try
                    {
                        sleep(100);
                    }
                    catch ( InterruptedException e )
                    {
                    }
                }
            }

            preThreadFlag = true;
            ThreadFlag = true;
            start();
        }
    }

    public void run()
    {
        while ( ThreadFlag )
        {
            short[] scancode = mainfrm.system.getScanCode();
            // Only a poll that returns exactly one code is forwarded; empty or multi-code reads
            // are dropped.
            if ( scancode.length == 1 )
            {
                // the key buffer and its pane belong to the event thread, as for typed keys
                SwingUtilities.invokeLater(() -> addDefiningKey(scancode[0]));
            }
            try
            {
                sleep(10);
            }
            catch ( InterruptedException e )
            {
            }
        }
        // Releasing this flag is what lets a waiting constructor go on and start the next poller.
        preThreadFlag = false;
    }

    public void keyPressed(KeyEvent e)
    {
        // consume F10
        if ( e.getKeyCode() == KeyEvent.VK_F10 )
        {
            // Consuming F10 keeps the event from reaching later handlers for that key.
            e.consume();
        }

        // Alt+F, Alt+S or Alt+A menu hot key
        if ( (e.getKeyCode() == KeyEvent.VK_F || e.getKeyCode() == KeyEvent.VK_S || e.getKeyCode() == KeyEvent.VK_A)
             && KeyEvent.getKeyModifiersText(e.getModifiers()).equals("Alt") )
        {
            // The modifier text must be exactly "Alt", so Alt combined with Ctrl or Shift does not
            // set the flag.
            menuHotKeyFlag = true;
        }

        // add each new scan code once
        short[] scancode = mainfrm.system.getScanCode();
        for ( int i = 0; i < scancode.length; i++ )
        {
            // Example: auto-repeat sends several presses with code 0x1E; the first is added and
            // stored in prevcode, the rest match it and are skipped.
            if ( prevcode != scancode[i] )
            {
                addDefiningKey(scancode[i]);
                prevcode = scancode[i];
            }
        }
    }

    public void keyReleased(KeyEvent e)
    {
        prevcode = 0;
        short[] scancode = mainfrm.system.getScanCode();
        for ( int i = 0; i < scancode.length; i++ )
        {
            // Every code returned on release is added with no duplicate check.
            addDefiningKey(scancode[i]);
            if ( prevcode == (scancode[i] & 0x7f) )
            {
                prevcode = 0;
            }
        }
    }

    public void keyTyped(KeyEvent e)
    {
    }

    protected void addDefiningKey(short scancode)
    {
        // Keeps the low byte as the make code; bit 0x100 is tested later as the break flag, e.g.
        // 0x11E gives make code 0x1E with the break bit set.
        int makecode = scancode & 0xff;
        if ( makecode < 0
             || makecode > 250 )
        {
            mainfrm.printStatusMsg(Color.green, "system error: unknow input key, please try again  ");
            return;
        }

        // map the scan code to a position code
        short poscode = mainfrm.g_scan2poscode[makecode];

        // A negative entry in the scan-to-position table marks a key that may not be part of a
        // definition.
        if ( poscode < 0 )
        {
            mainfrm.printStatusMsg(Color.red, " pressed key is NOT a legal definning key");
            return;
        }

        // Stores the main frame in the JVM-wide system properties under "mainfrm" before each
        // append.
        System.getProperties().put("mainfrm", mainfrm);
        // Appends only while the buffer holds fewer entries than its limit; at the limit a status
        // message is shown instead.
        if ( bufpo.getContentSize() < bufpo.getDefSeqLimit() )
        {
            String keyname = mainfrm.g_poscodename[poscode];
            if ( (scancode & 0x100) != 0 )
            {
                // insert break code
                bufpo.addContent(keyname, (short) (poscode | 0x0100));
                // The pane is refilled with the whole buffer text after each append, not just the
                // new key.
                msgpane.setText(bufpo.getContent());
            }
            else
            {
                // insert make code
                bufpo.addContent(keyname, poscode);
                msgpane.setText(bufpo.getContent());
            }
        }
        else
        {
            mainfrm.printStatusMsg(Color.red, bufpo.getName() + " 16 key defining is full");
        }
        return;
    }
}
