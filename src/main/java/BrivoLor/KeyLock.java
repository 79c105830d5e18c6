/*
 * A radio button for one keylock, holding that lock's prefix as a 32-entry ProgObjCls whose title
 * depends on the main frame's config format. Choosing the button makes it the main frame's active
 * position and shows its prefix text in the parent config's text area, so setParent must be called
 * before the button can be selected. The default sequence given at construction, or a new one, can
 * be loaded into the prefix later.
 */
package BrivoLor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * <p>KeyLock.java</p>
 *
 * <p>Description: The definition class of Keylock Objects</p>
 */

class KeyLock extends JRadioButton {
    protected ProgObjCls Prefix = null;
    protected PrankConfigMain mainfrm = null;
    protected KeyLockConfig parent = null;
    private KeyLock dummyself = null;
    private JTextArea jta_prefix = null;
    private short[] prefixDefault = null;

    KeyLock(PrankConfigMain mainfrm,
            String label,
            short[] prefixDefault) {

        super(label); // button label

        // Held for the action listener, which stores this button as the active position.
        dummyself = this;
        this.mainfrm = mainfrm;

        if ( this.mainfrm.g_configformat == 0 )
        {
            Prefix = new ProgObjCls(this.mainfrm, 32, "Keylock Header");
        }

        if ( this.mainfrm.g_configformat == 1 )
        {
            Prefix = new ProgObjCls(this.mainfrm, 32, "Keylock Position");
        }

        this.prefixDefault = prefixDefault;

        // Reg listeners
        addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                KeyLock.this.mainfrm.g_activePosition = dummyself;
                // Shows the prefix as text in the parent's prefix area.
                parent.prefixJTA.setText(Prefix.getContent());
            }
        });
    }

    protected void setParent(KeyLockConfig parent)
    {
        this.parent = parent;
    }

    protected ProgObjCls getPrefix()
    {
        return Prefix;
    }

    protected void setPrefixDefaultValue()
    {
        // Loads the default stored at construction into the prefix sequence.
        Prefix.setDefSeqByteArray(this.prefixDefault);
    }

    protected void setPrefixDefaultValue(short[] pDefault)
    {
        // Replaces the stored default first, so later calls without an argument reuse this
        // sequence.
        this.prefixDefault = pDefault;
        Prefix.setDefSeqByteArray(this.prefixDefault);
    }
}
