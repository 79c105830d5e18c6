/*
 * Modal dialog for removing virtual keys from the main frame's list. Each key gets a checkbox.
 * Delete greys out the checked boxes as marked, Clear unchecks and re-enables all of them, and
 * Cancel closes with no change. Close treats any checked or greyed box as a deletion and asks for
 * confirmation. On Yes it replaces the main frame's list with the remaining keys and rewrites the
 * file through AddVirtualKeyDlg.writeVirtualKeyFile.
 */
package BrivoLor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

public class DeleteVirtualKeyDlg extends JDialog
{

    protected InputKbdPane inputkbdpane = null;
    protected PrankConfigMain mainfrm = null;
    protected Container mainpane = null;
    protected JTextComponent parmsgpane = null;
    protected ProgrammableObject progobj = null;
    protected InputKbdPane keyparent = null;
    protected KbdVirtualKey[] virkeylst = null;
    protected JLabel[] vkdesclst = null;

    protected JButton btnOK = new JButton("Close");
    protected JButton btnClear = new JButton("Clear");
    protected JButton btnCancel = new JButton("Cancel");
    protected JButton btnDelete = new JButton("Delete");
    
    protected int novkey = 0;
    
    /**
     * One checkbox per key, in the same order and length as mainfrm.g_virkeylst at construction;
     * the loops below index both arrays with the same i.
     */
    protected JCheckBox[] vkeyjcblst = null;

    public DeleteVirtualKeyDlg(PrankConfigMain _mainfrm)
    {
	super(_mainfrm, "Delete a Virtual Key Definition", true);

	mainfrm = _mainfrm;

	Container contentpane = getContentPane();
	

	Box jcbbox = new Box(BoxLayout.Y_AXIS);
	
	vkeyjcblst = new JCheckBox[mainfrm.g_virkeylst.length];
	
	for(int i = 0; i < mainfrm.g_virkeylst.length; i++)
	{
	    KbdVirtualKey vkey = mainfrm.g_virkeylst[i];
	    // Each box shows the key's description and code, but not its name.
	    vkeyjcblst[i] = new JCheckBox(vkey.getKeyDescription()+"  (scancode : "+vkey.getScancode()+")");
	    vkeyjcblst[i].setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
	    jcbbox.add(vkeyjcblst[i]);
	    vkey=null;
	}
	JPanel vkeyjcbpane = new JPanel();
	vkeyjcbpane.add(Box.createHorizontalGlue());
	vkeyjcbpane.add(jcbbox);
	vkeyjcbpane.add(Box.createHorizontalGlue());

	contentpane.add(vkeyjcbpane, BorderLayout.CENTER);

	Border b = BorderFactory.createRaisedBevelBorder();
	Dimension dim = new Dimension(60,26);
	
	// Only marks the checked boxes by disabling them; nothing is removed until Close.
	btnDelete.addMouseListener(new MouseAdapter()
	    {
		public void mouseClicked(MouseEvent evt)
		{

		    for(int i = 0; i < mainfrm.g_virkeylst.length; i++)
		    {
			if(vkeyjcblst[i].isSelected())
			{
			    vkeyjcblst[i].setEnabled(false);
			}
		    }

		}
	    });
	btnDelete.setBorder(b);
	btnDelete.setPreferredSize(dim);

	btnClear.addMouseListener(new MouseAdapter()
	    {
		public void mouseClicked(MouseEvent evt)
		{
		    // Resets every mark, both checked and greyed.
		    for(int i = 0; i < mainfrm.g_virkeylst.length; i++)
		    {
			vkeyjcblst[i].setSelected(false);
			vkeyjcblst[i].setEnabled(true);
		    }
		}
	    });
	btnClear.setBorder(b);
	btnClear.setPreferredSize(dim);

	// Discards all marks and leaves the main frame's list untouched.
	btnCancel.addMouseListener(new MouseAdapter()
	    {
		public void mouseClicked(MouseEvent evt)
		{
		    dispose();
		}
	    });
	btnCancel.setBorder(b);
	btnCancel.setPreferredSize(dim);	

	btnOK.addMouseListener(new MouseAdapter()
	    {
		public void mouseClicked(MouseEvent evt)
		{
		    // get how many vitual keys will still be used
		    boolean changemade = false;
		    int novkeystaying = 0;
		    // Example: with four keys and boxes 1 and 3 checked or greyed, changemade becomes true
		    // and novkeystaying is 2.
		    for(int i = 0; i < mainfrm.g_virkeylst.length; i++)
		    {
			if(vkeyjcblst[i].isSelected() || !vkeyjcblst[i].isEnabled())
			{
			    changemade = true;
			}
			else
			{
			    novkeystaying ++;
			}
		    }
		    if(changemade)
		    {
			// Only Yes applies the deletion; No or closing the confirmation keeps the dialog open.
			int qans = JOptionPane.showConfirmDialog(DeleteVirtualKeyDlg.this, "Do you really want to DELETE the selected virtual keys?", "Confirmation", JOptionPane.YES_NO_OPTION);
			switch(qans)
			{
			case JOptionPane.YES_OPTION:
			    {
				// Uses the same test as the count, so the array fills exactly; in the example
				// above it holds keys 0 and 2 in their original order.
				KbdVirtualKey[] newvkeylst = new KbdVirtualKey[novkeystaying];
				int cnt = 0;
				for(int j = 0; j < mainfrm.g_virkeylst.length; j++)
				{
				    if(vkeyjcblst[j].isSelected() || !vkeyjcblst[j].isEnabled())
				    {
					/* it's been deleted */
				    }
				    else
				    {
					// keep this virtual key defining
					newvkeylst[cnt++] = mainfrm.g_virkeylst[j];
				    }
				}
				mainfrm.g_virkeylst = null;
				mainfrm.g_virkeylst = newvkeylst;
				// The list is assigned before writing, so the main frame sees the change even if
				// the write fails.
				AddVirtualKeyDlg.writeVirtualKeyFile(newvkeylst);
				dispose();
				return ;
			    }
			case JOptionPane.NO_OPTION:
			    {
				return ;
			    }
			default:
			    {
				return ;
			    }
			}
		    }
		    // Reached only when no box was checked or greyed.
		    dispose();	// nothing to delete
		}
	    });
	btnOK.setBorder(b);
	btnOK.setPreferredSize(dim);

	JPanel btnpane = new JPanel();
	btnpane.setLayout(new FlowLayout());
	btnpane.add(btnDelete);
	btnpane.add(btnClear);
	btnpane.add(btnCancel);
	btnpane.add(btnOK);

	contentpane.add(btnpane, BorderLayout.SOUTH);

	setSize(800,600);
	// Here pack runs before the centring, so the packed size is centred: 400x300 on a 1920x1080
	// screen gives (760,390).
	pack();
        Dimension dScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle rFrame = getBounds();
        setLocation(
            (dScreenSize.width  - rFrame.width) / 2,
            (dScreenSize.height - rFrame.height) / 2);	
        // The dialog is modal, so the constructor returns only after dispose.
        setVisible(true);
    }

}
