/*
 * A non-modal dialog that lists every virtual key of the main frame in rows, the key button on the
 * left and its description label on the right, inside a scroll pane. The two constructors differ
 * only in the owner window, a parent dialog or the main frame, and both call init, which builds
 * the rows, packs the dialog and shows it. When the dialog gains focus it passes focus to the main
 * frame, so typed keys keep going there.
 */
package BrivoLor;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * <p>KbdVirtualKeyDlg.java</p>
 * <p/>
 * <p>Description: The frame of the non-modal virtual key dialog</p>
 */

public class KbdVirtualKeyDlg extends JDialog implements FocusListener
{
    protected InputKbdPane inputkbdpane = null;

    protected PrankConfigMain mainfrm = null;
    protected Container mainpane = null;
    protected JTextComponent parmsgpane = null;
    protected ProgrammableObject progobj = null;

    protected InputKbdPane keyparent = null;

    protected KbdVirtualKey[] virkeylst = null;
    protected JLabel[] vkdesclst = null;
    protected JButton addnewVirKey = null;
    protected JButton deleteVirKey = null;
    protected JButton modifyVirKey = null;

    protected int novkey = 0;

    public KbdVirtualKeyDlg(PrankConfigMain mainfrm, JDialog parent,
                            JTextComponent parmsgpane, ProgrammableObject progobj)
    {
        // The false argument makes the dialog non-modal, so the rest of the interface stays usable
        // while it is open.
        super(parent, "Virtual Key Input Panel", false);
        init(mainfrm, parmsgpane, progobj);
    }

    public KbdVirtualKeyDlg(PrankConfigMain mainfrm,
                            JTextComponent parmsgpane, ProgrammableObject progobj)
    {
        super(mainfrm, "Virtual Key Input Panel", false);
        init(mainfrm, parmsgpane, progobj);
    }

    public void init(PrankConfigMain mainfrm,
                     JTextComponent parmsgpane, ProgrammableObject progobj)
    {
        // define an instance variable
        this.mainfrm = mainfrm;

        Container mainpane = getContentPane();

        // One label per virtual key, in the same order, so index i pairs a key with its
        // description.
        JLabel[] vkdesclst = new JLabel[mainfrm.g_virkeylst.length];

        // create key description array
        for ( int i = 0; i < mainfrm.g_virkeylst.length; i++ )
        {
            vkdesclst[i] = new JLabel(mainfrm.g_virkeylst[i].getKeyDescription());
        }

        JPanel panelrows = new JPanel();
        GridBagLayout layoutrows = new GridBagLayout();
        panelrows.setLayout(layoutrows);

        addLabelTextRows(mainfrm.g_virkeylst, vkdesclst, layoutrows, panelrows);
        JScrollPane scrollPane = new JScrollPane(panelrows);
        mainpane.add(scrollPane);

        // pack afterwards resizes the dialog to its preferred size, so only the 500, 100 location
        // from this call remains.
        setBounds(500, 100, 800, 600);
        this.pack();
        // Showing happens inside init, so constructing the dialog also displays it.
        setVisible(true);
    }

    private void addLabelTextRows(JComponent[] keylst, JComponent[] desclst,
                                  GridBagLayout gridbag, Container c)
    {
        //Put the components in a row in their container.
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.EAST;
        // One pixel above and six to the left of each cell.
        gbc.insets = new Insets(1, 6, 0, 0);

        // Expects desclst to be at least as long as keylst. The key's RELATIVE width makes it
        // next-to-last in its row and the label's REMAINDER ends the row, so each key gets its own
        // row.
        for ( int i = 0; i < keylst.length; i++ )
        {
            gbc.anchor = GridBagConstraints.EAST;
            gbc.gridwidth = GridBagConstraints.RELATIVE; //next-to-last
            gbc.fill = GridBagConstraints.NONE;  //reset to default
            gbc.weightx = 0.0;                   //reset to default
            gridbag.setConstraints(keylst[i], gbc);
            c.add(keylst[i]);

            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridwidth = GridBagConstraints.REMAINDER; //last
            gbc.fill = GridBagConstraints.NONE;
            gbc.weightx = 0.0;
            gridbag.setConstraints(desclst[i], gbc);
            c.add(desclst[i]);
        }
    }

    public boolean isManagingFocus()
    {
        return (true);
    }

    public void focusGained(FocusEvent f)
    {
        // Sends focus straight back to the main frame so keyboard input is handled there.
        mainfrm.requestFocus();
    }

    public void focusLost(FocusEvent f)
    {
    }
}
