/*
 * A non-modal dialog reads magnetic-stripe data from the device and appends each track's text to a
 * read-only area. Read switches the device to legacy mode and starts a worker thread that polls
 * getMSRData. Polling stops on Stop, Close, window closing, an interrupt, a newer worker, or ten
 * seconds without data. getdata and thread are volatile because the UI thread and the worker both
 * use them, and msrdata is guarded by the dialog's monitor, which the worker's parse step and the
 * Clear button share.
 */
package BrivoLor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class MSRTrackTestDlg extends JDialog implements Runnable {
	protected InputKbdPane inputkbdpane = null;
	protected PrankConfigMain mainfrm = null;
	protected PrankSystem system = null;

	protected Container mainpane = null;
	protected JTextArea mainjta = null;
	protected JLabel timeoutlab = new JLabel("Ready");
	protected JButton btnClear = new JButton("Clear");
	protected JButton btnClose = new JButton("Close");
	protected JButton btnMSR = new JButton("Read");
	protected volatile boolean getdata = false;
	/**
	 * Accumulated text of all tracks read since the last Clear, one line per non-empty track.
	 */
	protected String msrdata = "";
	/**
	 * Identifies the current worker; runthread replaces it, so any older loop ends on its next
	 * check.
	 */
	private volatile Thread thread = null;

	// ---- Define Function
	public MSRTrackTestDlg(PrankConfigMain frame) {

		super (frame, "Legacy MSR data read Panel", false);
		system = new PrankSystem (frame);
		this.mainfrm = frame;

		Container mainpane = getContentPane();

		// Show the MSR track data in a window
		mainjta = new JTextArea();
		// F10 pressed while the text area has focus is bound to an empty action, so it does
		// nothing there.
		mainjta.registerKeyboardAction(
			new ActionListener(){
				public void actionPerformed (ActionEvent event) {
					// F10 is consumed without any action
				}
			},
			KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0),
			JComponent.WHEN_FOCUSED
		);

		mainjta.setFont(new Font("Courier", Font.BOLD, 15));
		mainjta.setForeground(Color.blue);
		mainjta.setBackground(Color.lightGray);
		mainjta.setLineWrap(true);
		mainjta.setEditable(false);
		mainjta.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		mainpane.add(new JScrollPane(mainjta), BorderLayout.CENTER);


		// ---- Button pane
		Border buttonborder = BorderFactory.createRaisedBevelBorder();
		Dimension butsize = new Dimension(60, 26);
		// ---- Read Button
		btnMSR.addMouseListener (
			new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					// Stop recording if finish
					if (getdata) {
						getdata = false;
						btnMSR.setText("Read");
						timeoutlab.setText("Stop");
					}

					// Start recording
					else {
						getdata = true;

						btnMSR.setText("STOP");
						runthread();
					}
				}
			}
		);
		btnMSR.setBorder(buttonborder);
		btnMSR.setPreferredSize(butsize);


		// ---- Clear Button
		btnClear.addMouseListener (
			new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					// Locks the dialog so the worker cannot append to msrdata between the reset
					// and the display.
					synchronized (MSRTrackTestDlg.this) {
						msrdata = "";
						mainjta.setText(msrdata);
					}
					mainjta.requestFocus();
				}
			}
		);
		btnClear.setBorder(buttonborder);
		btnClear.setPreferredSize(butsize);

		btnClose.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent event) {
					getdata = false;
					dispose();
					// Drops the main frame's reference to this dialog after disposing it.
					mainfrm.g_msrtestdlg = null;
				}
			}
		);
		btnClose.setBorder(buttonborder);
		btnClose.setPreferredSize(butsize);

		// ---- Construct the Status System Panel
		JPanel buttonpa = new JPanel();
		buttonpa.setLayout(new FlowLayout());
		buttonpa.add(btnMSR);
		buttonpa.add(btnClear);
		buttonpa.add(btnClose);
		timeoutlab.setPreferredSize(new Dimension(55, 22));
		timeoutlab.setMaximumSize(new Dimension(55, 22));
		timeoutlab.setMinimumSize(new Dimension(55, 22));
		timeoutlab.setForeground(Color.GRAY);
		timeoutlab.setHorizontalAlignment(SwingConstants.CENTER);
		timeoutlab.setBorder(BorderFactory.createLoweredBevelBorder());
		buttonpa.add(timeoutlab);
		mainpane.add(buttonpa, BorderLayout.SOUTH);

		// ---- Adjust to center of the screen
		setSize(420, 360);
		Dimension currentResolution = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle screenFrame = this.getBounds();

		// Centres the window; on a 1920x1080 screen the 420x360 dialog goes to (750, 360).
		setLocation((currentResolution.width-screenFrame.width)/2,
					(currentResolution.height-screenFrame.height)/2);

		setVisible(true);

		//  ----  Setup the action listener to trigger the event
		addWindowListener(
			new WindowAdapter() {
				// Closing the window also stops the worker by clearing getdata.
				public void windowClosing(WindowEvent event) {
					getdata = false;
					dispose();
				}
			}
		);
	}

	/**
	 * Focus requests on the dialog are passed to the text area.
	 */
	public void requestFocus() {
		mainjta.requestFocus();
	}

	public void runthread() {
		getdata = true;
		// The device is switched to legacy mode and the message is shown before the worker begins
		// polling.
		system.setToLegacy();
		mainfrm.setKbModeMsg();
		thread = new Thread(this);
		thread.start();
	}
	public void run(){

		byte[] mptdata = new byte[300];
		long start = System.currentTimeMillis();
		long elapsed = 0;

		// ---- Begin to capture the MSR data, until Stop or a newer reader thread
		while (getdata && thread == Thread.currentThread()) {
			try {
				// ---- Read MSR data
				if (system.getMSRData(mptdata)) synchronized (this) {
					// Each successful read restarts the ten-second timeout.
					start = System.currentTimeMillis();

					// ---- Data size is an unsigned 16-bit value; each track is length-prefixed
					int datasize = (mptdata[0] & 0xFF)*256+(mptdata[1] & 0xFF);
					int msroffset = 2;

					// Track 1
					if (msroffset < datasize) {
						// The length byte is read as a signed value, so only lengths 1 to 127 add
						// text, and an empty track adds no line.
						int Len = mptdata[msroffset++];
						if (Len > 0) {
							for (int counter2=0; counter2<Len; counter2++) {
								msrdata = msrdata + ((char)(mptdata[msroffset++]));
							}
							msrdata = msrdata + '\n';
							mainjta.setText(msrdata);
						}
					}

					// Track 2
					if (msroffset < datasize) {
						int Len = mptdata[msroffset++];
						if (Len > 0) {
							for (int counter2=0; counter2<Len; counter2++) {
								msrdata = msrdata + ((char)(mptdata[msroffset++]));
							}
							msrdata = msrdata + '\n';
							mainjta.setText(msrdata);
						}
					}

					// Track 3
					if (msroffset < datasize) {
						int Len = mptdata[msroffset++];
						if (Len > 0) {

							for (int counter2=0; counter2<Len; counter2++) {
								msrdata = msrdata + ((char)(mptdata[msroffset++]));
							}
							msrdata = msrdata + '\n';
							mainjta.setText(msrdata);
						}
					}


				}

				mainjta.requestFocus();
				java.lang.Thread.sleep(2);		// Provide small interval for refresh UI
			} catch (InterruptedException ie) {
				// An interrupt ends the capture, because the loop condition then fails.
				getdata = false;
				System.err.println(ie);
			}


			// ---- Time out function
			elapsed = System.currentTimeMillis() - start;
			if (getdata) {
				// Shows the seconds left, using whole seconds elapsed; 3500 ms elapsed shows 7.
				timeoutlab.setText(""+(10-elapsed/1000));
			}

			// ---- Check the time out limit
			if (elapsed >= 10000) {
				getdata = false;
				btnMSR.setText("Read");
				timeoutlab.setText("Time out");
				break;
			}
		}

	}
}
