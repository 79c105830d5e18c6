/*
 * Modal dialog for defining a new virtual key and saving the key list. The constructor clones the
 * main frame's key list into vkeylst, builds the existing-key pane, the input form and the button
 * row, then shows itself. Because the dialog is modal, setVisible blocks the constructor until the
 * dialog is disposed. Each Add runs updateVirtualKeyList, which validates the form and inserts or
 * overrides a key in vkeylst, and then rebuilds the list pane from it. Save / Close hands vkeylst
 * to the main frame and writes it through writeVirtualKeyFile, which DeleteVirtualKeyDlg also
 * calls; Cancel discards vkeylst.
 */
package BrivoLor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class AddVirtualKeyDlg extends JDialog
{

    /**
     * Owner frame: its g_virkeylst is read once at construction and replaced on Save, and its
     * position tables are rewritten on Cancel.
     */
    protected  PrankConfigMain mainfrm = null;

    protected JLabel  upimagetag;
    protected JLabel  downimagetag;
    protected JLabel  nametag;
    protected JLabel  scancodetag;
    protected JLabel  desctag;
    protected JButton upfcbtn;
    protected JButton downfcbtn;
    protected JTextField upfilefld;
    protected JTextField downfilefld;
    protected JTextField namefld;
    protected JTextField scancodefld;
    protected JTextField descfld;
    protected JRadioButton jrbDefaultImg;
    protected JRadioButton jrbYourOwnImg;

    protected JButton btnAdd;
    protected JButton btnCancel;
    protected JButton btnClose;

    /**
     * Reference to this dialog, used as the parent of the chooser and message dialogs raised from
     * the anonymous listeners.
     */
    protected AddVirtualKeyDlg dummyself = null;

    /**
     * Existing-key pane; each Add removes it from the content pane and puts a freshly built one in
     * its place.
     */
    protected JPanel vpane = null;
    protected JPanel fpane = null;
    protected JPanel ipane = null;

    /**
     * Working copy of the key list that Add edits; appending or filtering assigns a new array
     * here, so nobody else sees those edits until Save.
     */
    protected KbdVirtualKey[] vkeylst = null;

    protected Container contentpane = null;

    public AddVirtualKeyDlg(PrankConfigMain _mainfrm)
    {

	super(_mainfrm, "New Virtual Key Defining Dialog", true);

	upimagetag = new JLabel("Key Image (unpressed) Icon :  ");
	downimagetag = new JLabel("Key Image (pressed)   Icon :  ");
	nametag = new JLabel("Key Name :  ");
	scancodetag = new JLabel("Key Positioncode (between[100,127]) :  ");
	desctag = new JLabel("Key Description :  ");
	
	upfcbtn = new JButton(" Choose File ");
	downfcbtn = new JButton(" Choose File ");
	upfilefld = new JTextField(20);
	downfilefld = new JTextField(20);
	namefld = new JTextField(10);
	scancodefld = new JTextField(5);
	descfld = new JTextField(20);
	jrbDefaultImg = new JRadioButton("Use default image icon");
	jrbYourOwnImg = new JRadioButton("Use your own image icon");

	btnAdd = new JButton("Add");
	btnCancel = new JButton("Cancel");
	btnClose = new JButton("Save / Close");

	dummyself = this;
	contentpane = getContentPane();

	mainfrm = _mainfrm;

	// clone copies only the array, so assigning a slot of vkeylst leaves the main list's slots
	// alone, while the key objects themselves are shared by both arrays.
	vkeylst = mainfrm.g_virkeylst.clone();	// the main frame's list changes only on Save
	// Must run after the clone, because makeVirtualKeyListPane iterates vkeylst and would fail on
	// null.
	vpane = makeVirtualKeyListPane();
	ipane = makeInputPane();
	fpane = makeFunctionButtonPane();

	contentpane.add(vpane, BorderLayout.NORTH);
	contentpane.add(ipane, BorderLayout.CENTER);
	contentpane.add(fpane, BorderLayout.SOUTH);

	// Centres the 800x600 bounds, so a 1920x1080 screen gives an origin of (560,240); pack() then
	// resizes the dialog to its preferred size and keeps that origin.
	setSize(800,600);
        Dimension dScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle rFrame = getBounds();
        setLocation(
            (dScreenSize.width  - rFrame.width) / 2,
            (dScreenSize.height - rFrame.height) / 2);
	pack();
	// The dialog is modal, so this call returns only after dispose.
	setVisible(true);
	
    }

    /**
     * Builds the form: image path rows, name, position code and description, laid out in two
     * columns by PrankToolKit.make2ColRows, with the default/own image radio pair above them.
     */
    private JPanel makeInputPane()
    {
	
	Border b1 = BorderFactory.createRaisedBevelBorder();
	Border b2 = BorderFactory.createLoweredBevelBorder();

	upfilefld.setPreferredSize(new Dimension(120,24));
	// Default mode starts with the common blank images and locked path fields, matching the radio
	// button selected below.
	upfilefld.setText("./BrivoLor/KeyImage/common/blank-1.gif");
	upfilefld.setEnabled(false);

	downfilefld.setPreferredSize(new Dimension(120,24));
	downfilefld.setText("./BrivoLor/KeyImage/common/blank-2.gif");
	downfilefld.setEnabled(false);

	namefld.setPreferredSize(new Dimension(60,24));
	scancodefld.setPreferredSize(new Dimension(10,24));
	descfld.setPreferredSize(new Dimension(50,24));
	
	upfilefld.setMinimumSize(new Dimension(120,24));
	upfilefld.setBorder(b2);
	downfilefld.setMinimumSize(new Dimension(120,24));
	downfilefld.setBorder(b2);
	namefld.setMaximumSize(new Dimension(60,24));
	namefld.setBorder(b2);
	scancodefld.setMaximumSize(new Dimension(10,24));
	scancodefld.setBorder(b2);
	descfld.setMaximumSize(new Dimension(120,24));
	descfld.setBorder(b2);


	ButtonGroup bg = new ButtonGroup();
	bg.add(jrbDefaultImg);
	bg.add(jrbYourOwnImg);
	// Selecting through setSelected does not run the listener, so the locked initial state is set
	// by hand on the fields and the chooser buttons.
	jrbDefaultImg.setSelected(true);

	// Switching back to default restores both blank image paths, discarding any chosen files, and
	// locks the path fields and chooser buttons again.
	jrbDefaultImg.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent evt)
		{
		    upfilefld.setText("./BrivoLor/KeyImage/common/blank-1.gif");
		    downfilefld.setText("./BrivoLor/KeyImage/common/blank-2.gif");
		    upfilefld.setEnabled(false);
		    upfcbtn.setEnabled(false);
		    downfilefld.setEnabled(false);
		    downfcbtn.setEnabled(false);
		}
	    });

	// Own-image mode only unlocks the fields and buttons; the current paths stay until a file is
	// chosen or typed.
	jrbYourOwnImg.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent evt)
		{
		    upfilefld.setEnabled(true);
		    upfcbtn.setEnabled(true);
		    downfilefld.setEnabled(true);
		    downfcbtn.setEnabled(true);
		}
	    });
	
	upfcbtn.addMouseListener(new MouseAdapter()
	{
		public void mouseClicked(MouseEvent evt)
		{

		    // Mouse listeners, unlike action listeners, still fire on a disabled button, so this
		    // guard keeps the chooser closed in default-image mode.
		    if(!upfcbtn.isEnabled())
			return ;

		    JFileChooser chooser = new JFileChooser();
		    PrankImageFileFilter filter = new PrankImageFileFilter();
		    filter.addExtension("jpg");
		    filter.addExtension("gif");
		    filter.setDescription("JPG & GIF Images");
		    chooser.setFileFilter(filter);
		    // The filter offers jpg and gif files, and the path reaches the field only when the
		    // user approves a file.
		    int returnVal = chooser.showOpenDialog(dummyself);

		    if(returnVal == JFileChooser.APPROVE_OPTION)
		    {
			File file = chooser.getSelectedFile();
			
			// A typed name may not exist; the user can retry with the same chooser, while
			// answering No or cancelling the retry leaves the field unchanged.
			while(!file.exists())
			{
			    int uans = JOptionPane.showConfirmDialog(dummyself, "Selected file does not exist\nDo you want to select it again?", "Warning", JOptionPane.YES_NO_OPTION);
			    if(uans == JOptionPane.YES_OPTION && chooser.showOpenDialog(dummyself) == JFileChooser.APPROVE_OPTION)
			    {
				file = chooser.getSelectedFile();
				continue;
			    }
			    return ;
			}
			upfilefld.setText(file.getPath());
		    }
		}
	    });
	upfcbtn.setBorder(b1);
	upfcbtn.setPreferredSize(new Dimension(90, 26));
	upfcbtn.setMaximumSize(new Dimension(90,26));
	upfcbtn.setMinimumSize(new Dimension(90, 26));
	upfcbtn.setEnabled(false);

	downfcbtn.addMouseListener(new MouseAdapter()
	{
		public void mouseClicked(MouseEvent evt)
		{
		    // Same guard and chooser flow as the unpressed-image button, but the result goes into
		    // the pressed-image field.
		    if(!downfcbtn.isEnabled())
			return ;

		    JFileChooser chooser = new JFileChooser();
		    PrankImageFileFilter filter = new PrankImageFileFilter();
		    filter.addExtension("jpg");
		    filter.addExtension("gif");
		    filter.setDescription("JPG & GIF Images");
		    chooser.setFileFilter(filter);
		    int returnVal = chooser.showOpenDialog(dummyself);

		    if(returnVal == JFileChooser.APPROVE_OPTION)
		    {
			File file = chooser.getSelectedFile();
			
			while(!file.exists())
			{
			    int uans = JOptionPane.showConfirmDialog(dummyself, "Selected file does not exist\nDo you want to select it again?", "Warning", JOptionPane.YES_NO_OPTION);
			    if(uans == JOptionPane.YES_OPTION && chooser.showOpenDialog(dummyself) == JFileChooser.APPROVE_OPTION)
			    {
				file = chooser.getSelectedFile();
				continue;
			    }
			    return ;
			}
			downfilefld.setText(file.getPath());
		    }		    
		}
	    });
	downfcbtn.setBorder(b1);
	downfcbtn.setPreferredSize(new Dimension(90, 26));
	downfcbtn.setMaximumSize(new Dimension(90, 26));
	downfcbtn.setMinimumSize(new Dimension(90, 26));
	downfcbtn.setEnabled(false);

	Box upkeyimage = new Box(BoxLayout.X_AXIS);
	upkeyimage.add(upfilefld);	    
	upkeyimage.add(upfcbtn);

	Box downkeyimage = new Box(BoxLayout.X_AXIS);
	downkeyimage.add(downfilefld);
	downkeyimage.add(downfcbtn);

	// The two arrays are paired by index, so label i is placed beside input i in each row.
	Component[] lblarr = {upimagetag, downimagetag, nametag, scancodetag, desctag};
	Component[] inputarr = {upkeyimage, downkeyimage, namefld, scancodefld, descfld};

	GridBagLayout inputgrid = new GridBagLayout();
	JPanel inputarea = new JPanel();
	inputarea.setLayout(inputgrid);
	
	PrankToolKit.make2ColRows(lblarr, inputarr, inputgrid, inputarea);
	
	JPanel wrapperpane = new JPanel();
	Box wrapbox = new Box(BoxLayout.X_AXIS);
	wrapbox.add(jrbDefaultImg);
	wrapbox.add(jrbYourOwnImg);
	wrapperpane.add(wrapbox);
	wrapbox = null;
	
	JPanel toppane = new JPanel();
	toppane.setLayout(new BoxLayout(toppane, BoxLayout.Y_AXIS));
	toppane.add(wrapperpane);
	wrapperpane = null;
	toppane.add(inputarea);
	inputarea = null;
	toppane.setBorder(BorderFactory.createTitledBorder("New Virtual Key Definition Panel"));

	return toppane;

    }

    /**
     * Adds one label per key in vkeylst, showing its up icon, name, description and position code.
     * It is called at construction and after each Add, so it reflects the working copy, not the
     * main frame's list.
     */
    protected JPanel makeVirtualKeyListPane()
    {

	JPanel done = new JPanel();
	Box allbox = new Box(BoxLayout.Y_AXIS);
	JLabel jl = null;

	for(int i = 0; i < vkeylst.length; i++)
	{
	    KbdVirtualKey thisvkey = vkeylst[i];
	    jl = new JLabel(thisvkey.getKeyName()+" : "+thisvkey.getKeyDescription()+"  (PositionCode : "+thisvkey.getScancode()+")", thisvkey.getUpIcon(), SwingConstants.LEFT);
	    jl.setAlignmentX(JLabel.LEFT_ALIGNMENT);
	    allbox.add(jl);
	    allbox.add(Box.createRigidArea(new Dimension(3,3)));
	    thisvkey = null;
	}

	done.add(Box.createHorizontalGlue());
	done.add(allbox);
	done.add(Box.createHorizontalGlue());
	
	done.setBorder(BorderFactory.createTitledBorder("Existing Vritual Key List Panel"));

	return done;
    }

    /**
     * Validates the form and applies it to vkeylst. On the first failing check it shows a message
     * and returns, leaving vkeylst unchanged. Otherwise the new key either takes the slot of a
     * conflicting key the user agreed to override or is appended, and every other key sharing its
     * code or name is then dropped.
     */
    protected void updateVirtualKeyList()
    {
	
	File upicon;
	File downicon;
	String keyname;
	String keydesc;
	String scstr;
	int scancode;
	
	// get upicon file
	upicon = new File(upfilefld.getText().trim());
	if(!upicon.exists())
	{
	    JOptionPane.showMessageDialog(dummyself, "Input virtual key Unpressed Image Icon file does not exists");
	    return ;
	}
	
	// get downicon file
	downicon = new File(downfilefld.getText().trim());
	// A missing pressed image is not an error; the unpressed image is then used for both states.
	if(!downicon.exists())
	    downicon = upicon;
		
	// get virtual key name
	keyname = namefld.getText().trim();
	if(keyname.equals(""))
	{
	    JOptionPane.showMessageDialog(dummyself, "Virtual key name should not be empty");
	    return ;
	}
		
	// get virtual key scancode
	scstr = scancodefld.getText().trim();
	if(scstr.equals(""))
	{
	    JOptionPane.showMessageDialog(dummyself, "Input PositionCode cannot be empty");
	    scancodefld.requestFocus();
	    return ;
	}

	// get virtual key description
	keydesc = descfld.getText().trim();

	int deletekeyidx = -1;

	// Text that is not an integer, such as 1a2, is rejected here with focus sent back to the code
	// field.
	try { scancode = Integer.parseInt(scstr); }
	catch(NumberFormatException nfe)
	{
	    JOptionPane.showMessageDialog(dummyself, "Input scancode is not an integer");
	    scancodefld.requestFocus();
	    return ;
	}

	// The range is inclusive: 100 and 127 pass, while 99 and 128 are refused.
	if(scancode > 127 || scancode < 100)
	{
	    JOptionPane.showMessageDialog(dummyself, "Input scancode is NOT in the accepatable range (100..127)");
	    scancodefld.requestFocus();
	    return ;
	}
		
	// Scans in order and stops at the first key whose code or name matches; declining that
	// conflict aborts the whole add. Only this first match is recorded, and later matches are
	// removed by the filter below.
	for(int i = 0; i < vkeylst.length; i++)
	{
	    if(vkeylst[i].getScancode() == scancode)
	    {
		int yonans = JOptionPane.showConfirmDialog(this, "Input scancode already in use\nDo you want override the existing virtual key with this new one?", "Confirmation", JOptionPane.YES_NO_OPTION);
		if(yonans==JOptionPane.YES_OPTION)
		{
		    deletekeyidx = i;
		    break;
		}
		else
		{
		    scancodefld.requestFocus();
		    return ;
		}
	    }
	    if(vkeylst[i].getKeyName().equals(keyname))
	    {
		int yonans = JOptionPane.showConfirmDialog(this, "Input key name already in use\nDo you want override the existing virtual key with this new one?", "Confirmation", JOptionPane.YES_NO_OPTION);
		if(yonans==JOptionPane.YES_OPTION)
		{
		    deletekeyidx = i;
		    break;
		}
		else
		{
		    scancodefld.requestFocus();
		    return ;
		}
	    }
	}

	// Built only after every check has passed.
	KbdVirtualKey newkey = new KbdVirtualKey(mainfrm, upicon, downicon, scancode, keyname, keydesc);
		
	if(deletekeyidx >= 0)
	    vkeylst[deletekeyidx] = newkey;
	else
	{
	    // Append path: the keys are copied into an array one longer, so three keys become four
	    // with the new key last.
	    KbdVirtualKey[] newvkeylst = new KbdVirtualKey[vkeylst.length+1];
	    int _i;
	    for(_i = 0; _i < vkeylst.length; _i++)
		newvkeylst[_i] = vkeylst[_i];	
	    newvkeylst[_i] = newkey;	
	    vkeylst = newvkeylst;
	}
	// a key that shares the new key's code or name goes too
	List<KbdVirtualKey> keep = new ArrayList<KbdVirtualKey>();
	// Example: keys A (code 101, name F1) and B (code 102, name F2) with a new key of code 101
	// named F2. The scan stops at A and the new key replaces it, then B is filtered out for its
	// name, leaving just the new key. Comparing by identity keeps the new key itself.
	for(KbdVirtualKey k : vkeylst)
	    if(k == newkey || (k.getScancode() != scancode && !k.getKeyName().equals(keyname)))
		keep.add(k);
	vkeylst = keep.toArray(new KbdVirtualKey[0]);

    }

    /* Writes the virtual key definitions into virkey.def, the file read at start. */
    protected static void writeVirtualKeyFile(KbdVirtualKey[] vkeylst)
    {
	// A relative name resolves against the working directory, and FileOutputStream truncates any
	// existing file.
	File outputfile = new File("virkey.def");
	PrintWriter pw = null;

	String lb = "";

	try
	{
	    if(outputfile.exists() || outputfile.createNewFile())
	    {
		pw = new PrintWriter(new FileOutputStream(outputfile));
		// Format: the key count, then five lines per key (up icon, down icon, code, name,
		// description), so two keys give eleven lines.
		pw.println(vkeylst.length);
		for(int i = 0; i < vkeylst.length; i++)
		{
		    pw.println(vkeylst[i].getUpIconFile());
		    pw.println(vkeylst[i].getDownIconFile());
		    pw.println(vkeylst[i].getScancode());
		    pw.println(vkeylst[i].getKeyName());
		    pw.println(vkeylst[i].getKeyDescription());
		}
		pw.close();
	    }
	}
	catch(IOException ioe)
	{
	    ioe.printStackTrace();
	    // Shows the absolute path so the user sees which file could not be written.
	    JOptionPane.showMessageDialog(null, "Virtual keys can't be saved in " + outputfile.getAbsolutePath());
	}
    }

    /**
     * Builds the Add, Save / Close and Cancel buttons in one flow row.
     */
    private JPanel makeFunctionButtonPane()
    {
	Border b = BorderFactory.createRaisedBevelBorder();
	Dimension dim = new Dimension(80,24);

	// "Save / Close" button
	btnClose.setPreferredSize(dim);
	btnClose.setBorder(b);
	btnClose.addMouseListener(new MouseAdapter()
	    {
		public void mouseClicked(MouseEvent evt)
		{
		    // Only Yes saves; No or closing the confirmation leaves the dialog open with its
		    // unsaved edits.
		    int qans = JOptionPane.showConfirmDialog(AddVirtualKeyDlg.this, "Do you really want to ADD the selected virtual keys?", "Confirmation", JOptionPane.YES_NO_OPTION);
		    switch(qans)
		    {
		    case JOptionPane.YES_OPTION:
			{

			    // modify virkey.def file

			    mainfrm.g_virkeylst = vkeylst;
			    // The main frame's list was replaced just before this, so it holds the new keys
			    // even if the file write below fails.
			    dummyself.dispose();
			    writeVirtualKeyFile(vkeylst);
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
	    });

	// "Add" button
	btnAdd.setPreferredSize(dim);
	btnAdd.setBorder(b);
	btnAdd.addMouseListener(new MouseAdapter()
	    {
		public void mouseClicked(MouseEvent evt)
		{
		    // Runs even when validation fails; the pane is then rebuilt from an unchanged list.
		    updateVirtualKeyList();
		    // Removing the old pane first keeps a single component in the NORTH slot; setSize,
		    // centring and pack then fit the dialog to the new list.
		    contentpane.remove(vpane);
		    vpane = null;
		    vpane = makeVirtualKeyListPane();
		    contentpane.add(vpane, BorderLayout.NORTH);
		    setSize(800,600);
		    Dimension dScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		    Rectangle rFrame = getBounds();
		    setLocation(
			(dScreenSize.width  - rFrame.width) / 2,
			(dScreenSize.height - rFrame.height) / 2);
		    pack();
		    setVisible(true);
		    
		}
	    });

	// "Cancel" button
	btnCancel.setPreferredSize(dim);
	btnCancel.setBorder(b);
	btnCancel.addMouseListener(new MouseAdapter()
	    {
		public void mouseClicked(MouseEvent evt)
		{
		    // Drops vkeylst; the main frame's list was never changed by Add.
		    dummyself.dispose();
		    // the names and keys of the codes that Add overrode
		    for(KbdVirtualKey k : mainfrm.g_virkeylst)
		    {
			// Each key in the main frame's list writes its name and key object back into the two
			// tables at index getPoscode(), so those slots match the saved list.
			mainfrm.g_poscodename[k.getPoscode()] = k.getKeyName();
			mainfrm.g_defkeylst[k.getPoscode()] = k;
		    }
		}
	    });

	JPanel donepane = new JPanel();
	donepane.setLayout(new FlowLayout());
	donepane.add(btnAdd);
	donepane.add(btnClose);
	donepane.add(btnCancel);

	return donepane;
    }

}
