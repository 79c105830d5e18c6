package BrivoLor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * One PF key of the device picture, holding the sequence it sends.
 * Combined type: 0 single, 1 left and 2 right half of a key two places wide,
 * 16 upper and 32 lower half of a key two places high.
 */
public class KbdPFKey extends JButton implements MouseListener, ProgrammableObject {

	protected static final Color ACTIVE_COLOR = new Color(150, 190, 240);

	protected PrankConfigMain mainfrm = null;
	protected PFKeyConfig parent = null;
	protected ProgObjCls defseq = null;
	protected int combinedtype = 0;
	protected boolean endbottom = false;
	protected boolean endright = false;
	protected boolean widthto32 = false;
	protected int axisx = 0;
	protected int axisy = 0;

	public KbdPFKey(PrankConfigMain mainfrm, int index) {
		// Index 0 gives the name PF01, used in messages and on the face.
		super(String.format("PF%02d", index + 1));
		setName(getText());
		this.mainfrm = mainfrm;
		defseq = new ProgObjCls(mainfrm, 32, getName());
		setFont(new Font("Dialog", Font.PLAIN, 9));
		setMargin(new Insets(0, 0, 0, 0));
		setHorizontalTextPosition(SwingConstants.CENTER);
		setBorder(BorderFactory.createEmptyBorder());
		setContentAreaFilled(false);
		// Not focusable, so pressing a key never takes the focus from the input pane.
		setFocusable(false);
	}

	public int getCombinedType() { return combinedtype; }
	public void setCombinedType(int type) { combinedtype = type; }
	public void setEndBottom(boolean end) { endbottom = end; }
	public void setEndRight(boolean end) { endright = end; }
	public void setWidthTo32(boolean to32) { widthto32 = to32; }
	public void setParent(PFKeyConfig parent) { this.parent = parent; }

	/* Column of the key in its row and the number of places to the row's end. */
	public void setaxis(int x, int y) {
		axisx = x;
		axisy = y;
	}

	/* Draws the key face by its combined type and place, darker while it is the active key. */
	public void updateIcon() {
		// A type 1 face is twice as wide, covering the place of the hidden right half. Types 16
		// and 32 are one height each, 46 together.
		int w = widthto32 ? 32 : 24;
		int h = 23;
		if (combinedtype == 1)
			w *= 2;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		g.setColor(this == mainfrm.g_activePFKey ? ACTIVE_COLOR : Color.white);
		g.fillRect(1, 1, w - 2, h - 2);
		g.setColor(Color.darkGray);
		g.drawLine(0, 0, 0, h - 1);
		g.drawLine(w - 1, 0, w - 1, h - 1);
		// The upper half has no bottom line and the lower half no top line, so the two faces meet
		// as one key.
		if (combinedtype != 32)
			g.drawLine(0, 0, w - 1, 0);
		if (combinedtype != 16)
			g.drawLine(0, h - 1, w - 1, h - 1);
		g.setColor(Color.gray);
		if (endright)
			g.drawLine(w - 2, 1, w - 2, h - 2);
		// Skipped on the upper half, whose bottom edge lies inside the key.
		if (endbottom && combinedtype != 16)
			g.drawLine(1, h - 2, w - 2, h - 2);
		g.dispose();
		setIcon(new ImageIcon(img));
		// The lower half shows no name; the upper half carries it.
		setText(combinedtype == 32 ? "" : getName());
		Dimension d = new Dimension(w, h);
		// All three sizes are fixed, so box layouts neither stretch nor shrink the face.
		setPreferredSize(d);
		setMaximumSize(d);
		setMinimumSize(d);
	}

	/* Pressing a key makes it the active one and puts its sequence in the input pane;
	 * the lower half of a high combined key gives way to its upper half, just above. */
	public void mousePressed(MouseEvent e) {
		if (combinedtype == 32 && parent != null) {
			// Half a height above the centre, in the parent's coordinates, lies inside the key
			// just above.
			Point p = SwingUtilities.convertPoint(this, getWidth() / 2, -getHeight() / 2, parent);
			Component upper = SwingUtilities.getDeepestComponentAt(parent, p.x, p.y);
			if (upper instanceof KbdPFKey && ((KbdPFKey) upper).combinedtype == 16) {
				((KbdPFKey) upper).mousePressed(e);
				return;
			}
		}
		// g_activePFKey is set before updateIcon, which picks the colour by it; the old key is
		// redrawn white.
		KbdPFKey old = mainfrm.g_activePFKey;
		mainfrm.g_activePFKey = this;
		if (old != null)
			old.updateIcon();
		updateIcon();
		if (parent != null && parent.inputkbdpane != null) {
			parent.inputkbdpane.setProgObj(this);
			parent.inputkbdpane.requestFocus();
		}
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}

	// ProgrammableObject: the key's own sequence
	public void clearContent() { defseq.clearContent(); }
	public void resetDefSeq() { defseq.resetDefSeq(); }
	public void removeLastContent() { defseq.removeLastContent(); }
	public void addContent(String carr, short type) { defseq.addContent(carr, type); }
	public String getContent() { return defseq.getContent(); }
	public int getContentSize() { return defseq.getContentSize(); }
	public int getDefSeqLimit() { return defseq.getDefSeqLimit(); }
	public PrankConfigMain getMainfrm() { return mainfrm; }
	public short[] getDefSeqByteArray() { return defseq.getDefSeqByteArray(); }
	public void setDefSeqByteArray(short[] seq) { defseq.setDefSeqByteArray(seq); }
	public String makeContent() { return defseq.makeContent(); }
	public String makeContent(boolean showBreak) { return defseq.makeContent(showBreak); }
}
