/*
 * Polls the native progress every 500 ms and scales 0–100 onto the bar, starting from its current
 * value.
 */
package BrivoLor;

import javax.swing.JProgressBar;

class ProgressDisplayThread extends Thread {
	PrankConfigMain main = null;
	PrankSystem system = null;
	JProgressBar jpb = null;

	public ProgressDisplayThread(PrankConfigMain mainfrm, PrankSystem jni,
			JProgressBar jpb) {
		this.main = mainfrm;
		this.system = jni;
		this.jpb = jpb;
	}

	public void run() {

		int origin = jpb.getValue();
		int range = 90 - origin;
		do {

			// The bar is capped at 90. For example, starting at 10 gives a range of 80, so a
			// progress of 50 sets 10 + 80 × 0.5 = 50.
			int t = (int) (origin + range*(system.getProgress() /100.0f));
			jpb.setValue(t);
			try {
					Thread.sleep(500);
			} catch (Exception e) {
			}
		} while (jpb.getValue() < 98);
	}
}
