/*
 * Bridges Java and the native library pkbdutil, whose device operations are declared native and
 * bound when the class loads. The wrappers query, upload, codeUpdate and download build a
 * PrankProgressDialog in GUI mode, with or without an owner frame, and hand it this instance so
 * the dialog can drive the native calls. The GUI flag is static, so each constructor decides the
 * mode for every instance. main only opens PrankConfigMain.
 */
package BrivoLor;

import java.io.File;

/********************************
 * 
 * The implentation of interface between Java and JNI layer.
 * 
 * The methods to be implemented in other language begin
 * with native modifier.
 * 
 *******************************/
public class PrankSystem {
        //default GUI mode is turned on.
	static boolean  GUI = true;
	/**
	 * Null means progress dialogs are built without an owner frame, and it also changes which
	 * upload call is made.
	 */
	protected PrankConfigMain mainfrm = null;
        /**
         * Static, so every construction overwrites it with the value read from the native library.
         */
        static int retry = 1;    
	static{
		// "." is appended, so the working directory is searched after the paths already
		// configured.
		System.setProperty("java.library.path",
                                System.getProperty("java.library.path")
                                        + File.pathSeparator + ".");
		try {
			// loadLibrary maps the bare name to the platform file name, such as libpkbdutil.so or
			// pkbdutil.dll. The catch below loads that same mapped name from the working
			// directory.
			System.loadLibrary("pkbdutil");
		} catch (UnsatisfiedLinkError e) {
			// the property above no longer reaches loadLibrary: load it from "." by name
			System.load(new File(System.mapLibraryName("pkbdutil")).getAbsolutePath());
		}
       }

        ////////////////////
	//Utility Functions
	////////////////////
	
	public native int queryDevice();
	public native void closeDevice();
	public native void VerboseMode(int mode);
	public native void DebugMode(int mode);
	public native byte[] uploadProfile(int index);
	public native int downloadProfile(byte[] data , int index);
	public native int codeUpdateFirmware(byte[] data, int datalen);

	public native byte[] version();
        public native byte[] deviceid();
        public native int    getpid();
        public native int    catchOS();
	public native int getReadTimeout();
	public native void setReadTimeout(int timeout);
	public native int getRetry();
        public native void setRetry(int retry);
	public native void disableMouse();
	public native void enableMouse();
	public native int getProgress();
	public native void HookKeyboard();
	public native void unHookKeyboard();
	public native void clearHookBuffer();
	public native short[] getScanCode();
	public native boolean queryIsLinux();
        public native boolean getMSRData(byte[] msrData);
        public native boolean setToLegacy();
        public native boolean setToStandard();
        public native boolean setMSRTrack(byte track);

    
	/**
	 * 
	 * @param mainfrm if running with GUI, pass the <tt>PrankConfigMain</tt>,
	 * or pass null.
	 * @param useGUI true if run with GUI; false if not.
	 */
	public PrankSystem(PrankConfigMain  mainfrm, boolean useGUI){
		// GUI is off only when there is no frame and useGUI is false; for example,
		// PrankSystem(null, true) still runs in GUI mode with a frameless dialog.
		if(mainfrm == null && useGUI == false){
			GUI = false;
		}else{
			GUI = true;
		}
		this.mainfrm = mainfrm;
		// This is a native call, so the library must already be loaded, which the static
		// initializer ensures before any constructor runs.
		this.retry = getRetry();
		
	}
	public PrankSystem(){
		this(null, false);
	}
	public PrankSystem(PrankConfigMain mainfrm){
		this(mainfrm, true);
	}

	public int query(){
		if (GUI ) {
			PrankProgressDialog prankPD = null;
			if (mainfrm != null) {
				prankPD = new PrankProgressDialog(mainfrm, this,
						"Query IBM Modular Device....");
			} else {
				prankPD = new PrankProgressDialog(this,
						"Query IBM Modular Device....");
				
			}
			// In GUI mode the dialog performs the work, so 0 here is not a device result.
			prankPD.query();
			return 0;
		}
		// Without a GUI, the native queryDevice result is passed straight back to the caller.
		return queryDevice();

	}

	public byte[] upload(String index){
		if(GUI){
			PrankProgressDialog prankPD = null;
			if (mainfrm != null) {
			    prankPD = new PrankProgressDialog(mainfrm, this,
						"Upload profile from IBM Modular Device....");
			} else {
				prankPD = new PrankProgressDialog(this,
						"Upload profile from IBM Modular Device....");
			}			
			// The index is passed only in frameless GUI mode with a non-null index; otherwise the
			// dialog's no-argument upload is used.
			if(null != mainfrm || null == index) {
				prankPD.upload();
			} else {
				prankPD.upload(index);
			}			
			return null; 
		} 
		return null;
	
	}

	public int codeUpdate(byte[] data) {
		if (GUI) {
			PrankProgressDialog prankPD = null;
			if (mainfrm != null) {
				prankPD = new PrankProgressDialog(mainfrm, this,
						"Update Code to IBM Modular Device....");
			} else {
				prankPD = new PrankProgressDialog(this,
						"Update Code to IBM Modular Device....");

			}
			prankPD.codeUpdateFirmware(data);
			return 0;
		}
		return 0;

	}

	public int download(byte[] data){
		if(GUI){
			PrankProgressDialog prankPD = null;
			if (mainfrm != null) {
			     prankPD = new PrankProgressDialog(mainfrm, this,
					 "Download Profile to Keyboard....");
			} else {
			     prankPD = new PrankProgressDialog(this,
					 "Download Profile to Keyboard....");
			}
			prankPD.download(data);
			return 0; 
		} 
		return 0;

	}
	/**
	 * The main entry of the whole system.
	 */
	public static void main(String[] args) {
		/* Always run with GUI */
	         new PrankConfigMain();
  }

}
