package BrivoLor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The dialog that combines two neighbouring PF keys into one key two places
 * wide (types 1 and 2) or high (types 16 and 32), or separates them again.
 * The keys are shown in the device's rows; a key is selected by a click,
 * two keys by a drag from one to the other.
 */
public class CombinedPFKey extends JDialog {

	// margin around the keys (the keys are the PF key pane's scaled by 3/2)
	protected static final int MARGIN = 10;
	// gap in pixels still taken as adjacent
	protected static final int GAP = 4;
	// thickness of the selection rectangle
	protected static final int THICKNESS = 3;

	protected PrankConfigMain mainfrm = null;
	protected KbdPFKey[] pfkey = null;

	// the buttons by PF key index (null for a right half, type 2)
	protected CombinedPFKeyBtn[] funbtn = null;
	protected JPanel funbtnbox = null;

	// the selection rectangle, in the content pane's coordinates
	protected int rectOrgX = 0;
	protected int rectOrgY = 0;
	protected int rectWidth = 0;
	protected int rectHeight = 0;
	protected int rectThickness = 0;

	// selected keys (-1 none) and the button the mouse was pressed on
	private int sel1 = -1, sel2 = -1;
	private CombinedPFKeyBtn pressedbtn = null;

	public CombinedPFKey(PrankConfigMain mainfrm) {
		super(mainfrm, "Combine PF Keys", true);
		this.mainfrm = mainfrm;
		pfkey = mainfrm.g_pfkey;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// the content pane draws the selection rectangle under the buttons
		JPanel cpane = new JPanel(new BorderLayout()) {
			// Drawn after the background and before the child buttons, so the buttons cover the
			// inside of the rectangle. While rectThickness is 0 nothing is drawn.
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				drawThickRect(g, rectOrgX, rectOrgY, rectWidth, rectHeight, rectThickness);
			}
		};
		setContentPane(cpane);

		// No layout manager: makeButtons gives every button its bounds and sets the panel's
		// preferred size. The panel is not opaque, so the content pane's rectangle shows through.
		funbtnbox = new JPanel(null);
		funbtnbox.setOpaque(false);
		makeButtons();

		cpane.add(new JLabel(" Click a key, or drag from one key to another to select two keys."),
				BorderLayout.NORTH);
		cpane.add(funbtnbox, BorderLayout.CENTER);

		JPanel btnpane = new JPanel(new FlowLayout());
		JButton btn = new JButton("Combine");
		btn.addActionListener(e -> combine());
		btnpane.add(btn);
		btn = new JButton("Separate");
		btn.addActionListener(e -> separate());
		btnpane.add(btn);
		btn = new JButton("Close");
		btn.addActionListener(e -> dispose());
		btnpane.add(btn);
		cpane.add(btnpane, BorderLayout.SOUTH);

		pack();
		setLocationRelativeTo(mainfrm);
		setVisible(true);
	}

	/* One button per shown PF key, where the PF key pane shows the key, scaled by 3/2. */
	private void makeButtons() {
		// the PF key pane must be laid out to give the keys' places
		mainfrm.validate();
		Rectangle[] r = new Rectangle[pfkey.length];
		int minx = Integer.MAX_VALUE, miny = Integer.MAX_VALUE;
		// Right halves (type 2) get no button, and neither do keys not now in the PF key pane;
		// r[i] stays null for every skipped key.
		for (int i = 0; i < pfkey.length; i++) {
			if (pfkey[i].getCombinedType() == 2 || pfkey[i].getParent() == null
					|| !SwingUtilities.isDescendingFrom(pfkey[i], mainfrm.confPFKeyPane))
				continue;
			// Bounds relative to the PF key pane, so minx and miny end up as the top-left corner
			// of the shown keys.
			r[i] = SwingUtilities.convertRectangle(pfkey[i].getParent(), pfkey[i].getBounds(),
					mainfrm.confPFKeyPane);
			minx = Math.min(minx, r[i].x);
			miny = Math.min(miny, r[i].y);
		}

		MouseAdapter ml = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				pressedbtn = (CombinedPFKeyBtn) e.getComponent();
			}
			public void mouseReleased(MouseEvent e) {
				// A drag sends the release to the button it was pressed on, so the target key is
				// found from the release point.
				Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), funbtnbox);
				// Over empty space getComponentAt returns funbtnbox itself, which is no
				// CombinedPFKeyBtn, so releasing there selects nothing.
				Component c = funbtnbox.getComponentAt(p);
				if (pressedbtn == null)
					pressedbtn = (CombinedPFKeyBtn) e.getComponent();
				if (c instanceof CombinedPFKeyBtn)
					select(indexOf(pressedbtn), indexOf((CombinedPFKeyBtn) c));
				pressedbtn = null;
			}
		};

		funbtn = new CombinedPFKeyBtn[pfkey.length];
		int maxx = 0, maxy = 0;
		for (int i = 0; i < pfkey.length; i++) {
			if (r[i] == null)
				continue;
			// scale both corners so that adjacent keys stay adjacent
			int x = MARGIN + (r[i].x - minx) * 3 / 2;
			int y = MARGIN + (r[i].y - miny) * 3 / 2;
			// Example: r.x 23, width 25 and minx 0 give x = 10 + 34 = 44 and a right edge of 10 +
			// 72 = 82, so w is 38. A key starting at 48 also starts at 82.
			int w = MARGIN + (r[i].x + r[i].width - minx) * 3 / 2 - x;
			int h = MARGIN + (r[i].y + r[i].height - miny) * 3 / 2 - y;
			CombinedPFKeyBtn b = new CombinedPFKeyBtn(pfkey[i].getName(), i);
			b.setParent(this);
			b.setFont(new Font("Dialog", Font.PLAIN, 10));
			b.setFocusable(false);
			b.setBtnSize(w, h);
			b.setBounds(x, y, w, h);
			b.addMouseListener(ml);
			funbtnbox.add(b);
			funbtn[i] = b;
			maxx = Math.max(maxx, x + w);
			maxy = Math.max(maxy, y + h);
		}
		// With no shown key, maxx and maxy stay 0 and the box is MARGIN by MARGIN on each side.
		funbtnbox.setPreferredSize(new Dimension(maxx + MARGIN, maxy + MARGIN));
	}

	private int indexOf(CombinedPFKeyBtn b) {
		for (int i = 0; i < funbtn.length; i++)
			if (funbtn[i] == b)
				return i;
		return -1;
	}

	/* Selects key a, or keys a and b, and puts the thick rectangle around them. */
	private void select(int a, int b) {
		// indexOf gives -1 for a button that isn't in funbtn.
		if (a < 0 || b < 0)
			return;
		sel1 = a;
		// One clicked key (a == b) is a single selection, which Combine refuses.
		sel2 = (a == b) ? -1 : b;
		Rectangle u = funbtn[a].getBounds().union(funbtn[b].getBounds());
		rectThickness = THICKNESS;
		// The union is in funbtnbox coordinates. Adding the box's offset moves it into the content
		// pane, where it is painted, and THICKNESS outward puts the lines around the keys.
		rectOrgX = u.x + funbtnbox.getX() - THICKNESS;
		rectOrgY = u.y + funbtnbox.getY() - THICKNESS;
		rectWidth = u.width + 2 * THICKNESS;
		rectHeight = u.height + 2 * THICKNESS;
		getContentPane().repaint();
	}

	/* Combines the two selected keys when they are single neighbours. */
	private void combine() {
		if (sel1 < 0 || sel2 < 0) {
			mainfrm.printStatusMsg(Color.red, "Select two neighbouring keys to combine");
			return;
		}
		int a = sel1, b = sel2;
		// Only two single keys combine; a combined key must be separated first.
		if (pfkey[a].getCombinedType() != 0 || pfkey[b].getCombinedType() != 0) {
			mainfrm.printStatusMsg(Color.red, pfkey[a].getName() + " and " + pfkey[b].getName()
					+ " can't be combined: a key is already combined");
			return;
		}
		Rectangle ra = funbtn[a].getBounds(), rb = funbtn[b].getBounds();
		// The left or upper key becomes a, so a gets type 1 or 16 and b gets type 2 or 32.
		if (ra.y == rb.y && ra.x > rb.x || ra.x == rb.x && ra.y > rb.y) {
			// a left or above b
			int t = a; a = b; b = t;
			Rectangle tr = ra; ra = rb; rb = tr;
		}
		// Side by side needs the same row, consecutive indices and at most GAP pixels between the
		// keys. The index rule keeps the right half at the index after its left half, which
		// partnerOf relies on.
		if (ra.y == rb.y && b == a + 1 && Math.abs(rb.x - (ra.x + ra.width)) <= GAP) {
			pfkey[a].setCombinedType(1);
			pfkey[b].setCombinedType(2);
		} else if (ra.x == rb.x && ra.width == rb.width && Math.abs(rb.y - (ra.y + ra.height)) <= GAP) {
			// Stacked needs the same column and width, with no index rule; partnerOf finds the
			// other half by position.
			pfkey[a].setCombinedType(16);
			pfkey[b].setCombinedType(32);
		} else {
			mainfrm.printStatusMsg(Color.red, pfkey[a].getName() + " and " + pfkey[b].getName()
					+ " can't be combined: they are not neighbours");
			return;
		}
		done(pfkey[a].getName() + " and " + pfkey[b].getName() + " are combined");
	}

	/* Separates the selected combined key(s) from their partners. */
	private void separate() {
		String names = "";
		// If both halves of one key are selected, the first pass resets both and the second skips,
		// so no name is listed twice.
		for (int i : new int[] { sel1, sel2 }) {
			if (i < 0 || pfkey[i].getCombinedType() == 0)
				continue;
			int p = partnerOf(i);
			pfkey[i].setCombinedType(0);
			names += (names.length() > 0 ? ", " : "") + pfkey[i].getName();
			if (p >= 0) {
				pfkey[p].setCombinedType(0);
				names += " and " + pfkey[p].getName();
			}
		}
		if (names.length() == 0) {
			mainfrm.printStatusMsg(Color.red, "Select a combined key to separate");
			return;
		}
		done(names + " are separated");
	}

	/* The other half of combined key i, -1 when there is none. */
	private int partnerOf(int i) {
		int type = pfkey[i].getCombinedType();
		// The right half of a wide key is the next index, as combine sets it, and it has no button
		// of its own.
		if (type == 1)
			return (i + 1 < pfkey.length && pfkey[i + 1].getCombinedType() == 2) ? i + 1 : -1;
		if (type != 16 && type != 32)
			return -1;
		Rectangle r = funbtn[i].getBounds();
		for (int j = 0; j < funbtn.length; j++) {
			// 48 - type turns 16 into 32 and 32 into 16.
			if (funbtn[j] == null || pfkey[j].getCombinedType() != 48 - type)
				continue;
			Rectangle o = funbtn[j].getBounds();
			if (o.x != r.x)
				continue;
			// 16: the partner lies directly below, 32: directly above
			if (type == 16 && Math.abs(o.y - (r.y + r.height)) <= GAP
					|| type == 32 && Math.abs(r.y - (o.y + o.height)) <= GAP)
				return j;
		}
		return -1;
	}

	/* A change is made: close and rebuild the PF key pane with the new layout. */
	private void done(String msg) {
		// Dispose first, then rebuild: the new PF key pane is made from the changed types.
		mainfrm.Modified = true;
		dispose();
		mainfrm.updateUtilitySubPanes(0);
		mainfrm.printStatusMsg(msg);
	}

	/* Draws thickness nested rectangles, outermost at (x, y, w, h). */
	static void drawThickRect(Graphics g, int x, int y, int w, int h, int thickness) {
		if (thickness <= 0 || w <= 0 || h <= 0)
			return;
		Color c = g.getColor();
		g.setColor(Color.red);
		// Each pass draws one pixel further in, and 2 * i < w and h keep the inner sizes from
		// going negative. drawRect with w - 1 covers w pixels, so thickness 3 and w 100 give rings
		// 100, 98 and 96 wide.
		for (int i = 0; i < thickness && 2 * i < w && 2 * i < h; i++)
			g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
		g.setColor(c);
	}
}
