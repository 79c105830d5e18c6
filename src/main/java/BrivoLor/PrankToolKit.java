/*
 * Provides GUI helpers. make2ColRows lays matching pairs of components into one GridBag row each,
 * with the left cell aligned east and the right cell aligned west. extendUnsigned widens a byte to
 * its unsigned value. A mouse listener moves focus to a chosen component on click.
 */
package BrivoLor;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class PrankToolKit {
	public static void make2ColRows(Component left[], Component right[],
			GridBagLayout gridbag, Container compobj) {

		final GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(1, 6, 0, 0);

		// right must hold at least as many entries as left, or indexing it throws; any extra right
		// entries are never added.
		for (int i = 0; i < left.length; i++) {
			c.anchor = GridBagConstraints.EAST;
			// RELATIVE followed by REMAINDER makes each left/right pair fill exactly one row.
			c.gridwidth = GridBagConstraints.RELATIVE; // next-to-last

			c.fill = GridBagConstraints.NONE; // reset to default
			c.weightx = 0.0; // reset to default
			gridbag.setConstraints(left[i], c);
			compobj.add(left[i]);

			c.anchor = GridBagConstraints.WEST;
			c.gridwidth = GridBagConstraints.REMAINDER; // end row
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0.0;
			gridbag.setConstraints(right[i], c);
			compobj.add(right[i]);

		}
	}


        /*
         * Change negative byte number to standard unsigne positive number. 
         * 
         * @param data signed byte
         * @return standard unsigned positive number
         */
	public int extendUnsigned(byte data){
		// Masking drops the sign extension, so (byte)-1 gives 255 and (byte)0x80 gives 128.
		return (data & 0xff);
	}
	
	static class KbdPaneMouseListener extends MouseAdapter {
		Component targetcomponent = null;

		KbdPaneMouseListener(Component comp) {
			targetcomponent = comp;
		}

		public void mouseClicked(MouseEvent m) {
			if(targetcomponent != null)
				targetcomponent.requestFocus();
		}
	}



}
