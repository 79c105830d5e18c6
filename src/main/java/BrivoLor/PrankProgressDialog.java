/*
 * Runs one device operation at a time (query, profile upload, profile download or firmware update)
 * on a background thread while a non-modal progress dialog shows its progress. A request method
 * such as query or download stores the operation code and any data in static fields, marks the
 * status BUSY and starts a thread on run. run reads those fields, talks to the device through the
 * PrankSystem object, updates the progress bar, and pushes detected settings and results into the
 * PrankConfigMain frame when one is present. Because the operation, status, buffers and title text
 * are static, all instances share them, and a request made while BUSY is refused. Callers poll
 * getStatus to see when the run has finished.
 */
package BrivoLor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Implements Runnable, so the same object is both the dialog and the thread body. run should only
 * be started through the request methods, because they set the static operation code first.
 */
public class PrankProgressDialog extends JDialog implements Runnable {
	private JLabel title;
	private JProgressBar jpb;
	private PrankSystem system;
	/**
	 * Frame that receives detected device settings and uploaded profiles. It may be null, in which
	 * case run skips every frame update and writes an uploaded profile to a file instead.
	 */
	private PrankConfigMain main;
	/**
	 * Sentinel equal to Integer.MIN_VALUE. It marks that no operation is pending and is the status
	 * before the first request; run closes at once if the operation still holds it.
	 */
	private static final int UnDef = 0x80000000;

	/**
	 * Only stores references and the heading text. The label and progress bar are built later by
	 * initComponents inside run, so the dialog is empty until an operation starts. The message
	 * goes into a static field, so a later instance replaces it for all instances.
	 */
	public PrankProgressDialog(PrankConfigMain frame, PrankSystem system,
			String msg) {
		super(frame, "IBM Modular Device Progress Dialog", false);
		this.system = system;
		main = frame;
		titleMsg = msg;
	}

	/**
	 * Frameless form. With a null frame, run takes the standalone paths: it saves an uploaded
	 * profile to a file and skips all frame updates.
	 */
	public PrankProgressDialog(PrankSystem system, String msg) {
		this(null, system, msg);
	}

	/**
	 * Builds the heading label and a progress bar on a 0 to 100 scale, then centres the 400 by 200
	 * window. On a 1920 by 1080 screen the corner lands at (760, 440), which replaces the earlier
	 * fixed location.
	 */
	private void initComponents() {
		title = new JLabel();
		jpb = new JProgressBar();
		jpb.setPreferredSize(new Dimension(180, 20));
		JPanel jpa = new JPanel();
		jpa.setLayout(new BoxLayout(jpa, BoxLayout.Y_AXIS));
		jpa.add(Box.createVerticalGlue());
		jpa.add(Box.createRigidArea(new Dimension(5, 5)));
		jpa.add(jpb);
		jpa.add(Box.createVerticalGlue());
		setLocation(300, 200);
		setSize(400, 200);

		this.title.setText(titleMsg);
		this.title.setHorizontalAlignment(SwingConstants.CENTER);
		getContentPane().add(title, BorderLayout.NORTH);
		getContentPane().add(jpa, BorderLayout.CENTER);
		jpb.setMinimum(0);
		jpb.setMaximum(100);
		jpb.setStringPainted(true);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle frameSize = this.getBounds();
		setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);
	}

	/**
	 * The event argument is not read, so run calls this with null. Hiding and disposing may happen
	 * more than once on the same dialog.
	 */
	public void closeDialog(WindowEvent evt) {
		setVisible(false);
		dispose();
	}

	/**
	 * Static, so the code chosen by a request method is the one the worker thread reads. On its
	 * common end path, run puts it back to UnDef.
	 */
	private static int operation = UnDef; // operation code
	/**
	 * Shared completion flag. getStatus reads it, and every request method checks it to refuse an
	 * overlapping run.
	 */
	private static int status = UnDef;
	private Thread thread = null;
	private static final int QUERY = 1; // mutual exclusive values
	private static final int UPLOAD = 2;
	private static final int DOWNLOAD = 3;
	private static final int CODEUPDATE = 4;
	private static final int TRANSSPEED = 220;
	public static final int BUSY = 1; // transfer are in progress
	public static final int DONE = 2; // transfer finished
	private static final int FAIL = -1; // transfer are failed
	private static final int PRANK_NOT_FOUND = -3;
	private static final int PRANK_COMMUNICATION_ERROR = -2;
	/**
	 * Target file for a standalone upload. When it is null, the profile is written to
	 * PRANK.PROFILE in the working directory.
	 */
	private static String ProFileName = null;
	private static String titleMsg = null;
	/**
	 * Image handed over by download. run sends it and then clears the field after the transfer
	 * loop.
	 */
	private static byte[] DownloadBuffer = null;
	/**
	 * Firmware image handed over by codeUpdateFirmware. run checks its header, sends it, and then
	 * clears the field.
	 */
	private static byte[] UpdateCode = null;

	/**
	 * Overrides the dialog's setTitle, so the text goes to the heading label rather than the
	 * window frame; null is ignored. It relies on initComponents having created the label.
	 */
	public void setTitle(String msg) {
		if (msg != null)
			this.title.setText(msg);
	}

	/**
	 * Sets the text painted inside the progress bar; null is ignored. It relies on initComponents
	 * having created the bar.
	 */
	public void setStatus(String msg) {
		if (msg != null)
			jpb.setString(msg);
	}

	public void setProgress(int value) {
		jpb.setValue(value);
	}

	/**
	 * Worker body that dispatches on the static operation code. Each branch saves the system retry
	 * count, sets it to 1, and then loops here up to the saved count, so each device call makes
	 * one attempt per pass. Error paths close the dialog, put the saved count back, show a message
	 * and set DONE.
	 */
	public void run() {
		int ret = 0;
		int i, k;
		int Btag = 0;
		String strVal = "No supported device was found.";

		// 1 gives a plain message box at the end of run, 2 a warning box and 3 an error box.
		int messageType = 1; // Normal
		int pid = 0;
        int msrtype = 1; //standard
		int pad32k=0;
		boolean g_32kv3 = false;

		Object[] othersButtons = { "Ok", "Cancel" };
		// No request has set an operation (for example, run was called directly), so there is
		// nothing to do.
		if (operation == UnDef) {
			closeDialog(null);
			return;
		}

		// remove any leftover Kernel directory
		try {
			// Deletes the files directly inside a Kernel directory under the working directory,
			// then the directory itself. Any failure is swallowed, so it cannot stop the
			// operation.
			File filepath = new File("Kernel");
			if (filepath.exists()) {
				File[] conf = filepath.listFiles();
				for (i = 0; i < conf.length; i++)
					conf[i].delete();
				filepath.delete();
			}
		} catch (Exception e) {
		}

		delay(300);

		if (operation == QUERY) { // Query/Download/Upload

			delay(1500);

			// The user must confirm before input is disabled. Picking Cancel or closing the box
			// returns something other than index 0, which ends the query with status DONE.
			if (JOptionPane.showOptionDialog(main,
					"Start Device Communications.\nPlease do not use the Device "
							+ "or Pointer \nafter Communications Starts",
					"Query/Download/Upload", JOptionPane.CLOSED_OPTION,
					JOptionPane.INFORMATION_MESSAGE, null, othersButtons,
					othersButtons[0]) != JOptionPane.OK_OPTION) {
				status = DONE;
				closeDialog(null);
				return;
			}

			initComponents();
			setVisible(true);
			delay(250);
			// Mouse and keyboard hook are released while the device is being talked to; the exit
			// paths turn the mouse back on.
			system.disableMouse();
			system.unHookKeyboard();
			ret = system.getRetry();
			system.setRetry(1);
			int type = 0;
			int prtv = 0;
			title.setText("Query Phase, Please Wait....");
			for (i = 0; i < ret; i++) {
				jpb.setString("Query IBM Modular Device.." + (i + 1));
				jpb.setValue(20);
				type = system.queryDevice();
				boolean cfg;
				// Bit 0x10 of the query result flags a stored configuration, and the low four bits
				// give the device type. For example, 0x13 gives cfg true and type 3.
				if ((type & 0x0010) != 0) {
					cfg = true;
					type &= 0x000F; // mask the bit
				} else {
					cfg = false;
				}
				boolean bTrack = false;

				byte[] version = null;

				version = system.version();
                pid =system.getpid();
				if (main != null && version != null && version.length == 36) {

					// Firmware counts as current from 3.27 upward: 4.x or 3.27 sets g_fwCheck.
					// Below that, only types 4 and 5 set it, so 3.26 on type 2 clears it.
					if (version[0] > 3) {
						main.g_fwCheck = true;
					} else if ((version[0] == 3) && (version[1] > 26)) {
						main.g_fwCheck = true;
					} else if ((type == 4) || (type == 5)) {
						// 32Key Keypad and  version < v3.27
						//force continue
						main.g_fwCheck = true;
					} else {
						// All version less than v3.27
						// Not 32Key Keypad
						main.g_fwCheck = false;
					}
					
				}

				// Moves to the next attempt unless a non-zero type and a 36-byte version block
				// came back. The block holds the firmware major and minor in bytes 0 and 1, the
				// configuration version in bytes 2 and 3, and a 32-byte name from byte 4.
				if (version == null || type == 0 || version.length != 36)
					continue;

				// an initialized kbd would properly return data so skip it

				int vl = 32; // valid length of config name
				// The name ends at its first zero byte, and with no zero all 32 bytes are used.
				// For example, a zero at version[9] gives vl = 5.
				for (k = 0; k < 32; k++) {
					if (version[k + 4] == 0) {
						vl = k;
						break;
					}
				}

				if ((cfg == false) && (type == 0))
					type = 3; // if kb type =0 and cfg is missing, default type
								// = Canpos II

				if (type == 0)
					strVal = "No supported device was found.";
				else if (type == 1)
					strVal = "ANPOS II Keyboard";
				else if (type == 2)
					strVal = "67-Key Keyboard";
				else if (type == 3)
					strVal = "CANPOS II Keyboard";
				else if (type == 4)
					strVal = "32-Key Keypad";
				else if (type == 5)
					strVal = "32-Key Keypad";

				// transfer version[0] , version[1] to version format
				String strFirmVer = "", strCfgVer = "";
				String dot = ".";
				// Each version part is padded to two digits. Firmware 3 and 5 becomes 03.05, and
				// configuration 2 and 10 becomes 0210.
				if (version[0] < 10)
					strFirmVer = '0' + Byte.toString(version[0]) + dot;
				else
					strFirmVer = Byte.toString(version[0]) + dot;

				if (version[1] < 10)
					strFirmVer += "0" + Byte.toString(version[1]);
				else
					strFirmVer += Byte.toString(version[1]);

				if (version[2] < 10)
					strCfgVer = '0' + Byte.toString(version[2]);
				else
					strCfgVer = Byte.toString(version[2]);

				if (version[3] < 10)
					strCfgVer += "0" + Byte.toString(version[3]);
				else
					strCfgVer += Byte.toString(version[3]);

				// a config name of all 0xFF means no configuration is stored
				Btag = 1;
				// Btag is reused here as a flag. It stays 1 only when none of the 32 name bytes
				// differs from 0xFF, and it selects the first message below.
				for (k = 0; k < 32; k++) {
					if (version[k + 4] != (byte) 0xFF) {
						Btag = 0;
						break;
					}
				}
				// Texts are chosen in order: no stored name; then old firmware with the
				// configuration flag set; then a device without the flag whose type is below 4;
				// otherwise the full text with the name. Warning texts set messageType 2.
				if (Btag == 1) {
					strVal = strVal + "\n" + "Application Firmware V"
							+ strFirmVer + "\n"
							+ "Configuration File doesn't exist in Device"
							+ "\n" + "Please Write Configuration to Device";
					messageType = 2; // Warning
				} else if (main != null && (main.g_fwCheck == false) && (cfg == true)) {

					strVal = strVal + "\n" + "Application Firmware V"
							+ strFirmVer + "\n" + "Configuration File V"
							+ strCfgVer + "\n"
							+ "Firmware Version and Configuration Format not Match"
							+ "\n"
							+ "Please update firmware to new version(>=3.27)";
					messageType = 2; // Warning
				} else if ((cfg == false) && (type < 4)) {
					strVal = strVal + "\n" + "Application Firmware V"
							+ strFirmVer + "\n" + "Configuration File V"
							+ strCfgVer;
				} else {
					strVal = strVal + "\n" + "Application Firmware V"
							+ strFirmVer + "\n" + "Configuration File V"
							+ strCfgVer + "\n" + "Configuration Name: "
							+ new String(version, 4, vl);
				}

				// Keyboard connectivity , Upload and download function are
				// enabled
				if (main != null) {
					main.btnDownloadKbd.setEnabled(true);
					main.btnUploadKbd.setEnabled(true);
					main.g_isconnection = true;
					main.updateMenuBar();
				}

				// Stops retrying once a device of type 1 to 5 with a full version block is found.
				// Otherwise the loop tries again until the saved count runs out.
				if ((type >= 1) && (type <= 5) && (version.length == 36)) {
					jpb.setString("IBM Modular Device Found");
					jpb.setValue(90);
					delay(600);
					break;
				}
			}

			// Reader and pad settings come from the product id. For type 2, three ids force
			// msrtype 0, and other ids keep the frame's value, with 0 replaced by 1. For types 4
			// and 5, the id sets pad32k and msrtype separately: 0x4771 gives 1 and 1, 0x4774 gives
			// 0 and 2, and an unlisted id gives 0 and 1. Type 5 alone sets g_32kv3.
			if (main != null) {
				if(type == 2) {
					if((pid == 0x4601) || (pid == 0x4701) || (pid == 0x4801))
						msrtype = 0;
					else
					{
						if(main.g_msrtype ==0)
							msrtype = 1;
						else
							msrtype = main.g_msrtype;
					}
				}
				else if( (type == 4) ||(type == 5))
				{
					//check Pad
					if((pid == 0x4670) || (pid == 0x4770) || (pid == 0x4870) ||
					   (pid == 0x4671) || (pid == 0x4771) || (pid == 0x4871) ||
					   (pid == 0x4672) || (pid == 0x4772) || (pid == 0x4872))
					{
						pad32k = 1;
					}
					else
					{
						pad32k = 0;
					}
					//check MSR Reader
					if((pid == 0x4671) || (pid == 0x4771) || (pid == 0x4871)
					   || (pid == 0x4673) || (pid == 0x4773) || (pid == 0x4873))
					{
							msrtype = 1;
					}
					else if((pid == 0x4672) || (pid == 0x4772) || (pid == 0x4872) 
						 || (pid == 0x4674) || (pid == 0x4774) || (pid == 0x4874))
					{
							msrtype =2;
					}
					else
					{
						msrtype = 1;
					}
					if(type == 5)
					{
						g_32kv3 = true;
					}
					else
					{
						g_32kv3 = false;
					}
				}

				// Only a recognised type updates the frame; otherwise the frame is reset. ret1
				// starts at 0, which equals OK_OPTION, so the settings apply silently unless the
				// keypad generation changed or the frame has unsaved edits. In those cases the
				// user must confirm.
				if ((type >= 1) && (type <= 5)) {
					int ret1 = 0;
					if ((main.g_32kv3 != g_32kv3)
							|| (main.Modified == true)) {
						ret1 = JOptionPane
								.showOptionDialog(
										null,
										"New Device Configuration detected. \nConfiguration settings now in utility memory will be lost.",
										"Change Device Type",
										JOptionPane.CLOSED_OPTION,
										JOptionPane.WARNING_MESSAGE, null,
										othersButtons, othersButtons[0]);
						if (ret1 == JOptionPane.OK_OPTION) {
							main.infile = null;
						}
					}

					if (ret1 == JOptionPane.OK_OPTION) {
						// Cases fall through. Type 5 becomes 4 and applies the pad, the generation
						// and format 1, then the reader settings, then the type. Type 2 applies
						// the reader settings and the type. Types 1 and 3 set only the type. Edits
						// are then cleared and the configuration is reset.
						switch (type) {
						case 5:
							type =4;
						case 4: // Intergrated 32Key Keypad
							main.g_32kPad = pad32k;
							main.g_32kv3 = g_32kv3;
							main.setConfigFormat(1); //Config Version 1
						case 2: // 62Key, 67Key or 68Key
							main.g_msrtype = msrtype;
							main.g_msrtrackenable =0;
						case 1: // ANPOS
						case 3: // CANPOS
							main.g_kbtype = type;
							break;
						}	
						main.Modified = false;
						main.resetConfiguration();

					} // end of othersButtons

				} else
					main.resetFrame();
			}
		}

		else if (operation == UPLOAD) { // UPLOAD
			// Upload uses the same query pattern, then reads the profile from the device and
			// passes it to the frame or writes it to a file.
			initComponents();
			setVisible(true);
			delay(250);
			system.disableMouse();
			system.unHookKeyboard();
			ret = system.getRetry();
			system.setRetry(1);
			int type = 0;
			boolean cfg = true;
			byte[] version = null;
			title.setText("Query Phase, Please Wait....");
			for (i = 0; i < ret; i++) {
				jpb.setString("Query IBM Modular Device.." + (i + 1));
				jpb.setValue(10);
				type = system.queryDevice();
				if ((type & 0x0010) != 0) {
					cfg = true;
					type &= 0x000F; // mask the bit
				} else {
					cfg = false;
				}
				version = system.version();
				if (main != null && version != null && version.length == 36) {
					if (version[0] > 3) {
						main.g_fwCheck = true;
					} else if ((version[0] == 3) && (version[1] > 26)) {
						main.g_fwCheck = true;
					} else if ((type == 4) || (type == 5)) {
						// 32Key Keypad  &&  version <=  v3.26
						main.g_fwCheck = true;
					} else {
						// All version less than v3.27
						// Not 32Key Keypad
						main.g_fwCheck = false;
					}
					// A device without the configuration flag stores its configuration version in
					// the frame as four digits. For example, bytes 1 and 7 give 0107.
					if (cfg == false) {
						String strCfgMajor, strCfgMinor;
						strCfgMajor = strCfgMinor = "";
						strCfgMajor += Byte.toString(version[2]);
						strCfgMinor += Byte.toString(version[3]);
						if (strCfgMajor.length() == 1)
							strCfgMajor = "0" + strCfgMajor;
						if (strCfgMinor.length() == 1)
							strCfgMinor = "0" + strCfgMinor;
						main.g_cfgver = strCfgMajor + strCfgMinor;
					}
				}

				if (type == 0) {
					strVal = "No supported device was found.";
				} else if (type == 1) {
					strVal = "ANPOS II Keyboard";
				} else if (type == 2) {
					strVal = "67-Key Keyboard";
				} else if (type == 3) {
					strVal = "CANPOS II Keyboard";
				} else if (type == 4) {
					strVal = "32-Key Keypad";
				} else if (type == 5) {
					strVal = "32-Key Keypad";
				}
				// The detected name is shown. The loop ends on the first answer with a type from 0
				// to 5 and a non-empty version block, and the checks below decide whether that
				// answer is usable.
				jpb.setString(strVal);
				delay(600);

				// an initialized kbd would properly return data so skip it
				if ((type >= 0) && (type <= 5) && (version != null)
						&& (version.length != 0))
					break;
			}

			// Three guards follow, each restoring retries and the mouse before its message. They
			// cover old firmware with a stored configuration, a type 4 or 5 device with no
			// configuration, and an unusable query answer.
			if (main != null && (main.g_fwCheck == false) && (cfg == true)) {
				closeDialog(null);
				system.setRetry(ret);
				delay(500);
				system.enableMouse();
				JOptionPane
						.showMessageDialog(
								null,
								"Firmware Version and Configuration Format not Match\nPlease update firmware to new version(>=3.27)\nor write configuration to keyboard(select config format V1)",
								"Warning", JOptionPane.WARNING_MESSAGE);
				status = DONE;
				closeDialog(null);
				return;
			}

			if ((cfg == false) && (type >= 4)) {

				closeDialog(null);
				system.setRetry(ret);
				delay(500);
				system.enableMouse();
				JOptionPane
						.showMessageDialog(
								null,
								"Configuration File doesn't exist in Keypad\nPlease Write Configuration to Keypad",
								"Alert", JOptionPane.ERROR_MESSAGE);
				status = DONE;
				closeDialog(null);
				return;
			}

			if ((type < 0) || (type > 5) || (version == null)
					|| (version.length != 36)) {
				closeDialog(null);
				system.setRetry(ret);
				system.enableMouse();
				JOptionPane.showMessageDialog(null,
						"Upload Failed, Query IBM Modular Device Error !",
						"Alert", JOptionPane.ERROR_MESSAGE);
				status = DONE;
				closeDialog(null);
				return;
			}

			jpb.setValue(10);
			jpb.setString("Reset...");
			delay(250);

			byte[] profile = null;
			// Each attempt starts a ProgressDisplayThread on the same bar and then requests the
			// profile size that matches the configuration flag. A non-empty result ends the loop.
			for (i = 0; i < ret; i++) { // loop x times
				jpb.setValue(20);
				title.setText("Upload Phase");
				jpb.setString("IBM Modular Device upload Profile to Host..."
						+ (i + 1));
				new ProgressDisplayThread(main, system, jpb).start();
				if (cfg == false) { // if no config , request 2796 bytes only
					profile = system.uploadProfile(PrankConfigMain.PROFILE_V1_SIZE);
				} else {
					profile = system.uploadProfile(PrankConfigMain.PROFILE_V2_SIZE);
				}
				if (profile.length != 0) {
					jpb.setValue(100);
					jpb.setString("upload Complete");
					break;
				}
				jpb.setValue(10);
				jpb.setString("Retry ....");
			}

			// An empty profile after all attempts is a failure: the user is told and status
			// becomes DONE.
			if (profile.length == 0) {
				closeDialog(null);
				system.setRetry(ret);
				system.enableMouse();
				JOptionPane.showMessageDialog(
						null, "Upload Failed, Please Try Again !", "Alert",
						JOptionPane.ERROR_MESSAGE);
				status = DONE;
				return;
			} 

			if (main != null) {

				// When the frame rejects the profile, strVal becomes empty, which suppresses the
				// final message box.
				if (main.setProfile(profile)) { // send image to GUI

					strVal = "Upload Complete !!";
				} else {
					strVal = "";
				}
			} else {
				// PRANK application
				String fileName;
				if (ProFileName != null)
					fileName = ProFileName;
				else
					fileName = "PRANK.PROFILE";
				// With no frame, the image is saved to a file. A write error is reported, but the
				// run still finishes through the common end.
				try (FileOutputStream out = new FileOutputStream(fileName)) {
					out.write(profile);
					out.flush();
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, "Upload Failed, Profile not saved to " + fileName,
							"Alert", JOptionPane.ERROR_MESSAGE);
				}
			}

			system.enableMouse();
			// The keypad generation flag follows the uploaded device and is true only for type 5.
			if(main != null && type ==5)
			{
				main.g_32kv3 = true;
			}
			else if (main != null)
			{
				main.g_32kv3 = false;
			}
			// ret2 starts at 0 (OK_OPTION), so a differing device type is applied silently when
			// there are no unsaved edits; with edits the user must confirm. Cases fall through: 5
			// becomes 4 and sets configuration format 1, and then every type records g_kbtype.
			if (main != null && (type >= 1) && (type <= 5) && (type != main.g_kbtype)) {
				int ret2 = 0;
				if (main.Modified == true) {
					ret2 = JOptionPane
							.showOptionDialog(
									null,
									"New Device Type detected. \nConfiguration settings now in utility memory will be lost.",
									"Change Device Type",
									JOptionPane.CLOSED_OPTION,
									JOptionPane.WARNING_MESSAGE, null,
									othersButtons, othersButtons[0]);
				}

				if (ret2 == JOptionPane.OK_OPTION) {


					switch (type) {

					case 5:
						type =4;
					case 4:// Intergrated 32Key Keypad
						main.setConfigFormat(1); //Config version 1 
					case 1: // ANPOS
					case 2: // 62Key, 67Key or 68Key
					case 3: // CANPOS
						main.g_kbtype = type; // record table id
						break;
					}		

					main.Modified = false;
				} // end of if

			}
		}

		else if (operation == DOWNLOAD) { // DOWNLOAD
			// Download checks that the device matches the frame's current configuration before
			// sending DownloadBuffer, which must be non-null because its length is read.
			initComponents();
			setVisible(true);
			delay(250);
			system.disableMouse();
			system.unHookKeyboard();
			ret = system.getRetry();
			system.setRetry(1);
			int type = 0;
			boolean cfg = false;
			Btag = 0;
			title.setText("Query Phase, Please Wait....");
			for (i = 0; i < ret; i++) {
				jpb.setString("Query IBM Modular Device.." + (i + 1));
				jpb.setValue(10);

				type = system.queryDevice();
				if ((type & 0x0010) != 0) {
					cfg = true;
					type &= 0x000F;
				} else {
					cfg = false;
				}
				jpb.setValue(90);
				byte[] version = null;
				version = system.version();
				if (main != null && version != null && version.length == 36) {
					if (version[0] > 3) {
						main.g_fwCheck = true;
					} else if ((version[0] == 3) && (version[1] > 26)) {
						main.g_fwCheck = true;
					} else if ((type == 4) || (type == 5)) {
						// 32Key Keypad  && version <= 3.26
						main.g_fwCheck = true;
					} else {
						// All version less than v3.27
						// Not 32Key Keypad
						main.g_fwCheck = false;
					}
				}

				// A format-1 configuration is refused when g_fwCheck is false, that is, firmware
				// below 3.27 on a non-keypad device; the run stops with a warning.
				if (main != null && (main.g_fwCheck == false)
						&& (main.g_configformat == 1)) {
					closeDialog(null);
					system.setRetry(ret);
					delay(500);
					system.enableMouse();
					JOptionPane
							.showMessageDialog(
									null,
									"Firmware Version and Configuration Format not Match\nPlease update firmware to new version(>=3.27)\nor write configuration to keyboard(select config format V1)",
									"Warning", JOptionPane.WARNING_MESSAGE);
					status = DONE;
					closeDialog(null);
					return;
				}				
				
				
				// if table id != device id
				if (type == 5) type = 4;

				// Type 5 is folded into 4 first, because the frame stores both keypads as 4. A
				// type that differs from the frame's type aborts the download.
				if (main != null && (type >= 1) && (type <= 5) && (type != main.g_kbtype)) {
					closeDialog(null);
					system.setRetry(ret);
					delay(500);
					system.enableMouse();
					JOptionPane.showMessageDialog(null,"Device type not match !!",
							"Alert", JOptionPane.ERROR_MESSAGE);
					status = DONE;
					closeDialog(null);
					return;
				}

				if (type == 0) {
					strVal = "No supported device was found.";
				} else if (type == 1) {
					strVal = "ANPOS II Keyboard";
				} else if (type == 2) {
					strVal = "67-Key Keyboard";
				} else if (type == 3) {
					strVal = "CANPOS II Keyboard";
				} else if (type == 4) {
					strVal = "32-Key Keypad";
				} else if (type == 5) {
					strVal = "32-Key Keypad";
				}
				jpb.setString(strVal);
				delay(600);
				// an initialized kbd would properly return data so skip it
				if ((type >= 0) && (type <= 5))
					break;
			}

			if ((type < 0) || (type > 5)) {
				closeDialog(null);
				system.setRetry(ret);
				delay(500);
				system.enableMouse();
				JOptionPane
						.showMessageDialog(
								null,
								"Download Failed, Query IBM Modular Device Error !",
								"Alert", JOptionPane.ERROR_MESSAGE);
				status = DONE;

				closeDialog(null);
				return;
			}

			jpb.setValue(10);
			jpb.setString("Reset...");
			title.setText("Download Phase");
			delay(600);

			// Any non-negative return from downloadProfile counts as success. Each failure shows
			// the attempt number and leaves a failure text that is displayed if no later attempt
			// succeeds.
			for (i = 0; i < ret; i++) {
				jpb.setValue(20);
				jpb.setString("Download current Profile into IBM Modular Device ");
				new ProgressDisplayThread(main, system, jpb).start();
				int st = system.downloadProfile(DownloadBuffer,
						DownloadBuffer.length);
				if (st >= 0) {
					jpb.setValue(100);
					jpb.setString("Download Complete");
					strVal = "Download Complete !!";
		
					break;
				} else {
					jpb.setValue(10);
					jpb.setString("Retry ...." + (i + 1));
					strVal = "Download Failed !!";
				}
			}
			// Cleared so the image is not held in the static field after the run.
			DownloadBuffer = null; // free buffer
		}
		else if (operation == CODEUPDATE) { // firmware update
			// Firmware update queries the type, checks that the image header targets it, and then
			// sends UpdateCode with the same retry pattern.
			initComponents();
			setVisible(true);
			delay(250);
			system.disableMouse();
			system.unHookKeyboard();
			ret = system.getRetry();
			system.setRetry(1);
			int type = 0;
			boolean cfg = false;
			title.setText("Query Phase, Please Wait....");
			for (i = 0; i < ret; i++) {
				jpb.setString("Query IBM Modular Device.." + (i + 1));
				jpb.setValue(10);
				type = system.queryDevice();
				if ((type & 0x0010) != 0) {
					cfg = true;
					type &= 0x000F;
				} else {
					cfg = false;
				}
				jpb.setValue(90);
				if (type == 0)
					strVal = "No supported device was found.";
				else if (type == 1)
					strVal = "ANPOS II Keyboard";
				else if (type == 2)
					strVal = "67-Key Keyboard";
				else if (type == 3)
					strVal = "CANPOS II Keyboard";
				else if (type == 4)
					strVal = "32-Key Keypad";
				else if (type == 5)
					strVal = "32-Key Keypad";
				jpb.setString(strVal);
				delay(600);
				// an initialized kbd would properly return data so skip it
				if ((type >= 0) && (type <= 5))
					break;
			}

			if ((type < 0) || (type > 5)) {
				closeDialog(null);
				system.setRetry(ret);
				delay(500);
				system.enableMouse();
				JOptionPane
						.showMessageDialog(
								null,
								"Firmware update  Failed, Query IBM Modular Device Error !",
								"Alert", JOptionPane.ERROR_MESSAGE);
				status = DONE;
				closeDialog(null);
				return;
			}

			jpb.setValue(10);
			jpb.setString("Reset...");
			title.setText("Firmware update Phase , Please Wait....");
			delay(600);

			// device type the firmware image is meant for
			int content = 0;
			Btag = 0;
			// The image's target type is read from header bytes 0, 2, 3 and 5 and compared against
			// the characters noted beside each test. A header matching no pattern leaves content
			// 0, which never equals a supported type from 1 to 5.
			if (UpdateCode[0] == 0x34) { // 4
				if (UpdateCode[2] == 0x30) { // 0
					if ((UpdateCode[3] == 0x31)
							|| (UpdateCode[3] == 0x36)) { // 1 or 6
						content = 2; // 67-Key Keyboard
					} else if (UpdateCode[3] == 0x34) { // 4
						content = 1; // ANPOS II
					} else if (UpdateCode[3] == 0x39) { // 9
						content = 3; // CANPOS II
					} else {
						content = 0; // not supported
					}
				} else if (UpdateCode[2] == 0x37) { // 7
					if (UpdateCode[5] == 0x33) { // 3
						content = 5; // 32-Key Keypad (v3)
					} else if (UpdateCode[5] == 0x34) { // 4
						content = 4; // 32-Key Keypad
					}
				} else {
					content = 0;
				}
			} else {
				content = 0;
			}

			// The image must match the queried type. For keypads the firmware major must also fit:
			// type 4 needs 4 and type 5 needs 3, and a missing or short version block leaves Btag
			// 0 and fails. Other types pass on type alone.
			if (content != type) {				
				Btag = 0;				
			}
			else
			{
				if( (content == 4) || (content == 5) )
				{

					byte[] version = null;
					version = system.version();
					if (version != null && version.length == 36)
					{
						if( (type == 4) && (version[0] == 4) )
								Btag =1;
						else if( (type == 5) && (version[0] == 3) )
								Btag =1;
						else
								Btag =0;
					}
				}
				else
				{
						Btag =1;
				}
			}

			if (Btag != 1) {
				closeDialog(null);
				system.setRetry(ret);
				delay(500);
				system.enableMouse();
				JOptionPane
						.showMessageDialog(
								null,
								"Firmware update Failed, Device not match !",
								"Alert", JOptionPane.ERROR_MESSAGE);
				status = DONE;
				closeDialog(null);
				return;
			}
			// Return code -4 is reported as a missing acknowledgement, and other negative codes as
			// a general failure. The text from the last failed attempt is what the user finally
			// sees.
			for (i = 0; i < ret; i++)			
			{

				jpb.setValue(20);
				jpb.setString("Update Firmware of IBM Modular Device ");
				new ProgressDisplayThread(main, system, jpb).start();
				int st = system.codeUpdateFirmware(UpdateCode,
						UpdateCode.length);				
				if (st >= 0) {
					jpb.setValue(100);
					jpb.setString("Update Complete");
					strVal = "Update Complete !!";
					break;
				} else {
					jpb.setValue(10);
					jpb.setString("Retry ...." + (i + 1));
					if (st == -4) {
						jpb.setString("No ACK Response!");
						strVal = "No ACK Response!";
					} else {
						strVal = "Firmware update Failed !!";
					}
				}
			}
			UpdateCode = null; // free buffer
		}
		// Common end for every path that reaches here. It closes the dialog, restores the saved
		// retry count, marks DONE, clears the operation so a stray run exits at once, re-enables
		// the mouse and refreshes the frame.
		closeDialog(null);
		system.setRetry(ret);
		status = DONE;
		operation = UnDef;
		delay(500);
		system.enableMouse();
		if (main != null) {
			main.validate();
			main.repaint();
		}
		// A message appears only when there is a frame and the text is non-empty; messageType
		// chooses plain, warning or error styling.
		if (main != null && strVal.length() != 0) {
			if (messageType == 1) 
				JOptionPane.showMessageDialog(main, strVal);

			if (messageType == 2)  
				JOptionPane.showMessageDialog(main, strVal, "Warning",
						JOptionPane.WARNING_MESSAGE);
			if (messageType == 3)			
				JOptionPane.showMessageDialog(main, strVal, "Alert",
						JOptionPane.ERROR_MESSAGE);

		}

	}

	/**
	 * While a run is BUSY, this only closes the dialog and returns. Otherwise the operation code
	 * is stored before the thread starts, so run can read it.
	 */
	public void query() {
		if (status == BUSY) {
			closeDialog(null);
			return;
		}
		operation = QUERY; // mutual exclusive
		thread = new Thread(this);
		status = BUSY;
		thread.start();

	}

	public void upload() {
		if (status == BUSY) {
			closeDialog(null);
			return;
		}
		operation = UPLOAD; // mutual exclusive
		thread = new Thread(this);
		status = BUSY;
		thread.start();

	}

	/**
	 * Same as upload, but also sets the standalone target file. Nothing in this class clears
	 * ProFileName afterwards, so it also applies to later uploads.
	 */
	public void upload(String filename) {
		if (status == BUSY) {
			closeDialog(null);
			return;
		}
		operation = UPLOAD; // mutual exclusive
		ProFileName = new String(filename);

		thread = new Thread(this);
		status = BUSY;
		thread.start();

	}

	/**
	 * The buffer is kept by reference in the static field until run finishes the transfer, and it
	 * must be non-null because run reads its length.
	 */
	public void download(byte[] buf) {
		if (status == BUSY) {
			closeDialog(null);
			return;
		}
		operation = DOWNLOAD;
		DownloadBuffer = buf;

		thread = new Thread(this);
		status = BUSY;
		thread.start();

	}

	/**
	 * run reads header bytes 0 to 5 of the image, so the image must be at least six bytes long,
	 * and it is kept by reference until the update loop ends.
	 */
	public void codeUpdateFirmware(byte[] code) {

		if (status == BUSY) {
			closeDialog(null);
			return;
		}
		operation = CODEUPDATE;
		UpdateCode = code;
		thread = new Thread(this);
		status = BUSY;
		thread.start();
	}
	
	/**
	 * BUSY while a run is in progress, DONE once one has finished, and UnDef before any request.
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * Pauses the worker thread. An interrupt is swallowed, so the pause simply ends early.
	 */
	private void delay(int t) {
		try {
			Thread.sleep(t);
		} catch (Exception e) {
		}
	}
}
