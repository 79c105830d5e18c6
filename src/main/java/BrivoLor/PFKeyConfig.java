/*
 * Builds the function-key editing panel: it takes over the frame's key array, makes each key
 * handle its own mouse events, and places the keyboard picture built by PFKeyLayout with an
 * InputKbdPane below it at absolute bounds. Key 0 starts as the active key.
 */
package BrivoLor;

import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.undo.UndoManager;

/**
 * PF KEYの定義エリア
 */
public class PFKeyConfig extends JPanel {

	// ファンクションキーの最大定義文字列長
	protected static final int MAX_MSLEN = 128;

	// キーのサイズ
	protected static Dimension KEY_DIMENSION = new Dimension(26,24);

	// キー行の最大幅
	protected static final int MAX_KEY_ROW_WIDTH = 416;

	// キーペインの高さ
	protected static final int KEY_PANE_HEIGHT = 240;

	// 各キーボードの定義数
	protected static final int MAX_NO_DEF_KEYS = 32;


	protected PrankConfigMain mainfrm = null; // 親フレーム
	protected UndoAction undoAction = null;
	protected RedoAction redoAction = null;
	protected UndoManager undomgr = new UndoManager();
	protected Hashtable actions = new Hashtable();

	protected KbdPFKey[] pfkey = null; // ファンクションキーの配列
	protected InputKbdPane inputkbdpane = null; // PFキー入力ペイン
	
	protected JPanel messagepane = null; // メッセージペイン

	
	/**
	 * Byte buffer sized to the per-keyboard definition count of 32.
	 */
	protected byte[] seqbuf = new byte[MAX_NO_DEF_KEYS];
	

	// --------------------  Constructor --------------------
	/**
	 * PFKeyConfigの構築
	 */
	public PFKeyConfig(PrankConfigMain f,int kt) {
		super();

		mainfrm = f;
		pfkey     = mainfrm.g_pfkey;

		int i;
		// マウス
		MouseListener[] l;
		// 既存のマウスリスナーを外し、キー自身をリスナーに設定する
		for(i = 0; i < pfkey.length; i++) {
			// All existing mouse listeners are removed before the key adds itself, so each key
			// ends up with exactly one mouse listener: itself.
			pfkey[i].setParent(this);
			l= pfkey[i].getListeners(MouseListener.class);
			for (int j = 0; j < l.length; j++) {
				pfkey[i].removeMouseListener(l[j]);
			}
			pfkey[i].addMouseListener(pfkey[i]);
			pfkey[i].updateIcon();
		}

		// キーボードの物理的な領域を作成

        PFKeyLayout pflayout = new PFKeyLayout(mainfrm);
        JLayeredPane kbplay = pflayout.makePFKeyLayout();
        
        // Position and size of the keyboard picture depend on the keyboard type; types 4 and 5
        // share the same bounds, and other values leave the bounds as created.
        if(mainfrm.g_kbtype == 1) {
        	kbplay.setBounds(40, 10, 670, 180);	
        } else if(mainfrm.g_kbtype == 2) {
    		kbplay.setBounds(120, 20, 660, 175);
        } else if(mainfrm.g_kbtype == 3) {
    		kbplay.setBounds(130, 40, 640, 150);
        } else if(mainfrm.g_kbtype == 4) {
    		kbplay.setBounds(250, 0, 670, 195);
        } else if(mainfrm.g_kbtype == 5) {
    		kbplay.setBounds(250, 0, 670, 195);
        }

        // キー入力
        if(inputkbdpane == null) {
	        // The field is still null in a new instance, so this block runs on construction and
	        // makes key 0 the active key with a highlighted icon: the w image for types 0 and 1,
	        // the h image for type 16; other types keep their icon.
	        inputkbdpane = new InputKbdPane(mainfrm,1, null, mainfrm.g_pfkey[0],this);
	        add(inputkbdpane);
	        // デフォルトを0番目にセット
	        mainfrm.g_activePFKey = mainfrm.g_pfkey[0];
	        if(mainfrm.g_pfkey[0].getCombinedType()==0) {
				// アイコンを変更する
	        	mainfrm.g_pfkey[0].setIcon(new ImageIcon(getClass().getResource("/BrivoLor/KeyImage/common/PF01w-2.gif")));
			} else if(mainfrm.g_pfkey[0].getCombinedType()==1) {
				// アイコンを変更する
	        	mainfrm.g_pfkey[0].setIcon(new ImageIcon(getClass().getResource("/BrivoLor/KeyImage/common/PF01w-2.gif")));
			} else if(mainfrm.g_pfkey[0].getCombinedType()==16) {
				// アイコンを変更する
	        	mainfrm.g_pfkey[0].setIcon(new ImageIcon(getClass().getResource("/BrivoLor/KeyImage/common/PF01h-2.gif")));
			}

        }
        inputkbdpane.setBounds(0, 195, 670, 270);
			
	    // With a null layout the bounds set above are used as they are, and the input pane sits
	    // below the keyboard at y = 195.
	    this.setLayout(null);
	    this.add(kbplay);
	    this.add(inputkbdpane);
	    requestFocus();
	    validate();
	    // Clicks on the panel itself go to a listener built with the input pane.
	    this.addMouseListener(new PrankToolKit.KbdPaneMouseListener(inputkbdpane));

    }

   
}
