/*
 * Fixed-size button that, after its normal painting, draws a section of a thick rectangle whose
 * place and size come from the CombinedPFKey set through setParent. setParent must be called
 * before the first paint, because drawThickRect reads the parent's fields.
 */
package BrivoLor;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class CombinedPFKeyBtn extends JButton
{

    protected int rectOrgX = 10;
    protected int rectOrgY = 10;
    protected int rectWidth = 10;
    protected int rectHeight = 10;
    protected int orgShiftX = 12;
    protected int orgShiftY = 11;
    protected int thickness = 0;
    
    private int btnid = 0;
    
    protected InputKbdPane inputkbdpane = null;
    protected CombinedPFKey dummyself = null;

    private Graphics g = null;

    private int combPFKeytype = 0;
    private JPanel funbtnpane = null;
    private boolean dragon = false;

    private boolean btnpressed = false;

    private KbdPFKey[] pfkey = null;
    
    private CombinedPFKey parent = null;

    public CombinedPFKeyBtn(String _text, int _btnid)
    {
	super(_text);
	init(_btnid);
    }

    public CombinedPFKeyBtn(Icon _icon, int _btnid)
    {
	super(_icon);
	init(_btnid);
    }

    private void init(int _btnid)
    {

	btnid = _btnid;

	setBtnSize(new Dimension(38, 32));
	setBorder(BorderFactory.createRaisedBevelBorder());
	
    }

    protected void setBtnSize(int w, int h)
    {
	setBtnSize(new Dimension(w,h));
    }
    
    /**
     * Pins preferred, maximum and minimum to one size so box layouts neither stretch nor shrink
     * the button; init uses 38x32.
     */
    protected void setBtnSize(Dimension _d)
    {
	setPreferredSize(_d);
	setMaximumSize(_d);
	setMinimumSize(_d);
    }

    /**
     * Also caches the parent's pfkey array.
     */
    public void setParent(CombinedPFKey p)
    {
	parent = p;
	pfkey  = parent.pfkey;
    }
    
    public void paintComponent(Graphics _g)
    {
	super.paintComponent(_g);
	// Drawn after the superclass so the rectangle stays on top of the button face.
	drawThickRect(_g);
    }

    /**
     * Example: rectOrgX 50, funbtnbox at x 10 and this button at x 30 inside it give x 10 here;
     * the parts outside the button are clipped by its Graphics.
     */
    protected void drawThickRect(Graphics _g)
    {
	// translate the parent's rectangle into this button's coordinates
	CombinedPFKey.drawThickRect(_g, parent.rectOrgX-getLocation().x-parent.funbtnbox.getLocation().x, parent.rectOrgY-getLocation().y-parent.funbtnbox.getLocation().y, parent.rectWidth, parent.rectHeight, parent.rectThickness);
    }
}
