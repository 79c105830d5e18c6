package BrivoLor;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLayeredPane;

/**
 * The picture of the PF keys of the device type g_kbtype.
 */
class PFKeyLayout {
	protected PrankConfigMain mainfrm = null;

	PFKeyLayout(PrankConfigMain mainfrm) {
		this.mainfrm = mainfrm;
	}

	public JLayeredPane makePFKeyLayout() {
		PFKeyBox pfkeybox = new PFKeyBox(mainfrm);
		Box box;
		// Types 1 to 3 have their own pictures; any other type gets the 32-key keypad.
		if (mainfrm.g_kbtype == 1) {
			box = pfkeybox.makeANPOSPFKeyBox();
		} else if (mainfrm.g_kbtype == 2) {
			box = pfkeybox.make67KEYPFKeyBox();
		} else if (mainfrm.g_kbtype == 3) {
			box = pfkeybox.makeCANPOSPFKeyBox();
		} else {
			box = makeKeypadBox();
		}
		Dimension d = box.getPreferredSize();
		// JLayeredPane has no layout manager, so without explicit bounds the box would stay 0 by
		// 0.
		box.setBounds(0, 0, d.width, d.height);
		JLayeredPane pane = new JLayeredPane();
		pane.add(box, JLayeredPane.DEFAULT_LAYER);
		return pane;
	}

	/* The 32-Key keypad: four rows of eight keys; the right half of a wide key is not shown. */
	private Box makeKeypadBox() {
		KbdPFKey[] pfkey = mainfrm.g_pfkey;
		Box retbox = new Box(BoxLayout.Y_AXIS);
		for (int row = 0; row < 4; row++) {
			Box rowbox = new Box(BoxLayout.X_AXIS);
			for (int col = 0; col < 8; col++) {
				// Needs at least 32 keys in g_pfkey, in row order.
				KbdPFKey key = pfkey[row * 8 + col];
				key.setWidthTo32(true);
				key.setEndBottom(row == 3);
				key.setEndRight(col == 7);
				key.setaxis(col + 1, 8 - col);
				key.updateIcon();
				// A right half is left out. Its left half is drawn twice as wide, so the row keeps
				// its width.
				if (key.getCombinedType() != 2)
					rowbox.add(key);
			}
			retbox.add(rowbox);
		}
		return retbox;
	}
}
