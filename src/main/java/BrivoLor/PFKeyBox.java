/*
 * Builds the Swing layout of the programmable function keys for three keyboard models by placing
 * the frame's shared KbdPFKey objects into nested horizontal and vertical Boxes. Each
 * make…PFKeyBox method walks the key array in order with a running index and asks makeHSubBox to
 * fill one row of a given number of key slots. The row helper stamps each key with its column, its
 * remaining slots and its right and bottom edge flags, then refreshes its icon. The hideboxindex
 * field carries a column offset for leading blanks into the next row fill, so callers set it just
 * before the matching call.
 */
package BrivoLor;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;

class PFKeyBox  {
	/**
	 * Column offset added to each key's reported position to account for blank slots placed before
	 * the keys of a row; makeHSubBox resets it to 0 only when a row fills completely.
	 */
	private int hideboxindex = 0;
	
    protected InputKbdPane inputkbdpane = null; // PFキー入力ペイン
	protected PFKeyBox	dummyself   = null;
	protected PrankConfigMain mainfrm    = null; // 親フレーム
	protected KbdPFKey[]    pfkey     = null; // ファンクションキーの配列
	PFKeyBox(PrankConfigMain mainfrm)
	{
		// The key array is the frame's own, so flags and positions set by this class are applied
		// to the frame's key objects.
		this.mainfrm = mainfrm;
        // 必要なデータを取り出す
        pfkey     = this.mainfrm.g_pfkey;

	}
    /*
     *  CANPOSキーボードの物理属性に対応するキーボードレイアウトを生成して返す
     */
    protected Box makeCANPOSPFKeyBox() {
        Box retbox; // 戻り値
        // 葉レベルのBox
        Box b0 = null,b1 = null, b2 = null, b3 = null;
        Box upperPFKeyBox;
        int keyidx = 0;
        int b1cnt  = -1, b2cnt = -1, b3cnt = -1;
        // Lays out three columns side by side: two columns of two 5-slot rows and one column of
        // three 4-slot rows, 32 slots in all, taken from the key array in that order; the last row
        // of each column gets the bottom-edge flag.
        retbox = new Box(BoxLayout.X_AXIS);
        retbox.add(Box.createRigidArea(new Dimension(5, 23)));

        upperPFKeyBox = new Box(BoxLayout.Y_AXIS);
        // レベル2のBoxの作成
        b1 = new Box(BoxLayout.X_AXIS);
        b2 = new Box(BoxLayout.X_AXIS);
        b1cnt = makeHSubBox(keyidx,5,b1);
        keyidx += b1cnt;
        b2cnt = makeHSubBox(keyidx,5,b2,true);/* 最終列 */
        keyidx += b2cnt;
        
        // Rigid areas above and below the rows pad the column; the third column uses a shorter top
        // pad (23 instead of 46) because it holds three rows instead of two.
        upperPFKeyBox.add(Box.createRigidArea(new Dimension(24, 46)));
        upperPFKeyBox.add(b1);
        upperPFKeyBox.add(b2);
        upperPFKeyBox.add(Box.createRigidArea(new Dimension(24, 46)));

        retbox.add(upperPFKeyBox);// (レベル1のBox)
        
        retbox.add(Box.createRigidArea(new Dimension(8, 23)));
        upperPFKeyBox = new Box(BoxLayout.Y_AXIS);
        // レベル2のBoxの作成
        b1 = new Box(BoxLayout.X_AXIS);
        b2 = new Box(BoxLayout.X_AXIS);
        b1cnt = makeHSubBox(keyidx, 5, b1);
        keyidx += b1cnt;
        b2cnt = makeHSubBox(keyidx,5,b2,true);/* 最終列 */
        keyidx += b2cnt;

        upperPFKeyBox.add(Box.createRigidArea(new Dimension(24, 46)));
        upperPFKeyBox.add(b1);
        upperPFKeyBox.add(b2);
        upperPFKeyBox.add(Box.createRigidArea(new Dimension(24, 46)));

        retbox.add(upperPFKeyBox);// (レベル1のBox)
        retbox.add(Box.createRigidArea(new Dimension(8, 23)));
        upperPFKeyBox = new Box(BoxLayout.Y_AXIS);
        // レベル2のBoxの作成
        b1 = new Box(BoxLayout.X_AXIS);
        b2 = new Box(BoxLayout.X_AXIS);
        b3 = new Box(BoxLayout.X_AXIS);
        b1cnt = makeHSubBox(keyidx, 4, b1);
        keyidx += b1cnt;
        b2cnt = makeHSubBox(keyidx, 4, b2);
        keyidx += b2cnt;
        b3cnt = makeHSubBox(keyidx,4,b3,true);/* 最終列 */
        keyidx += b3cnt;
        upperPFKeyBox.add(Box.createRigidArea(new Dimension(24, 23)));
        upperPFKeyBox.add(b1);
        upperPFKeyBox.add(b2);
        upperPFKeyBox.add(b3);
        upperPFKeyBox.add(Box.createRigidArea(new Dimension(24, 46)));
        retbox.add(upperPFKeyBox);// (レベル1のBox)
        retbox.add(Box.createRigidArea(new Dimension(8, 23)));
        return retbox;
    }


    /*
     *  ANPOSキーボードの物理属性に対応するキーボードレイアウトを生成して返す
     */
    protected Box makeANPOSPFKeyBox() {
        Box retbox;
        // 葉レベルのBox
        Box b0 = null, b1 = null, b2 = null, b3 = null;
        Box upperPFKeyBox;
        int keyidx = 0;
        int b1cnt  = -1, b2cnt = -1, b3cnt = -1;
        // Builds columns left to right: a single key, a 6-slot row, a 3-slot row shifted right by
        // three blanks over a 6-slot row, and a block of two 5-slot rows, four 7-slot rows and a
        // final 4-slot row; a zero or negative row count returns the box built so far.
        retbox = new Box(BoxLayout.X_AXIS);
        retbox.add(Box.createRigidArea(new Dimension(5, 23)));
        int i;

        upperPFKeyBox = new Box(BoxLayout.Y_AXIS);
        // レベル2のBoxの作成
        b1 = new Box(BoxLayout.X_AXIS);
        b1cnt = makeHSubBox(keyidx, 1, b1, true);
        keyidx += b1cnt;
        if (b1cnt <= 0) return retbox;
        upperPFKeyBox.add(Box.createRigidArea(new Dimension(0, 23)));
        upperPFKeyBox.add(b1);
        for (i = 0; i < 5; i++)
            upperPFKeyBox.add(Box.createRigidArea(new Dimension(0, 23)));
        retbox.add(upperPFKeyBox);
        retbox.add(Box.createRigidArea(new Dimension(8, 0)));
        upperPFKeyBox = new Box(BoxLayout.Y_AXIS);
        b1 = new Box(BoxLayout.X_AXIS);
        b1cnt = makeHSubBox(keyidx, 6, b1,/* 最終列 */true);
        keyidx += b1cnt;
        if (b1cnt <= 0) return retbox;
        upperPFKeyBox.add(Box.createRigidArea(new Dimension(0, 23)));
        upperPFKeyBox.add(b1);
        for (i = 0; i < 5; i++)
            upperPFKeyBox.add(Box.createRigidArea(new Dimension(0, 23)));
        retbox.add(upperPFKeyBox);
        retbox.add(Box.createRigidArea(new Dimension(8, 0)));
        upperPFKeyBox = new Box(BoxLayout.Y_AXIS);
        b2 = new Box(BoxLayout.X_AXIS);
        b3 = new Box(BoxLayout.X_AXIS);
        // 先頭の3キー分は空白
        for (i = 0; i < 3; i++)
            b2.add(Box.createRigidArea(new Dimension(24, 0)));
        // Three 24-wide blanks come before the keys, so this offset makes the row's keys report
        // columns 4, 5 and 6 instead of 1 to 3 (setaxis receives i + 3 + 1).
        hideboxindex += 3;
        b2cnt = makeHSubBox(keyidx,3,b2);
        keyidx += b2cnt;
        // The previous call completed its row and reset hideboxindex to 0, so this 6-slot row
        // numbers its columns from 1 again.
        b3cnt = makeHSubBox(keyidx,6,b3,/* 最終列 */true);
        keyidx += b3cnt;
        if (b2cnt <= 0 || b3cnt <= 0) return retbox;
        upperPFKeyBox.add(b2);
        upperPFKeyBox.add(b3);

        for (i = 0; i < 5; i++)
            upperPFKeyBox.add(Box.createRigidArea(new Dimension(0, 23)));
        retbox.add(upperPFKeyBox);
        retbox.add(Box.createRigidArea(new Dimension(8, 0)));
        upperPFKeyBox = new Box(BoxLayout.Y_AXIS);
        // Each 5-slot row is padded on the right with three blanks to the eight-column width of
        // the 7-slot rows below, which start with one blank.
        for (i = 0; i < 2; i++) {
            b0 = new Box(BoxLayout.X_AXIS);
            b1cnt = makeHSubBox(keyidx, 5, b0);
            // keyidx has not been advanced yet, so this marks the first key of the second row,
            // overriding the false set by makeHSubBox; the row below starts with a blank in that
            // column, so nothing sits under that key.
            if (i == 1) {
                pfkey[keyidx].setEndBottom(true); // 横並びの最後
            }
            keyidx += b1cnt;
            for (int j = 0; j < 3; j++)
                b0.add(Box.createRigidArea(new Dimension(24, 0)));
            if (b1cnt <= 0) return retbox;
            upperPFKeyBox.add(b0);
        }
        // レベル3のBoxの作成
        for (i = 0; i < 3; i++) {
            b0 = new Box(BoxLayout.X_AXIS);
            b0.add(Box.createRigidArea(new Dimension(24, 0)));
            // Accounts for the single leading blank, so the keys of a 7-slot row report columns 2
            // to 8.
            hideboxindex++;
            b1cnt = makeHSubBox(keyidx, 7, b0);
            keyidx += b1cnt;
            if (b1cnt <= 0) return retbox;
            upperPFKeyBox.add(b0);
        }
        b0 = new Box(BoxLayout.X_AXIS);
        b0.add(Box.createRigidArea(new Dimension(24, 0)));
        hideboxindex++;
        b1cnt = makeHSubBox(keyidx , 7, b0);
        // The final row has four leading blanks and keys in columns 5 to 8, so the first three
        // keys of this row (columns 2 to 4) have no key below them and are marked as bottom keys.
        for (i = 0; i < 3; i++) {// 横並びの最後
            pfkey[keyidx + i].setEndBottom(true);
        }
        keyidx += b1cnt;
        upperPFKeyBox.add(b0);
        b0 = new Box(BoxLayout.X_AXIS);

        for (i = 0; i < 4; i++)
            b0.add(Box.createRigidArea(new Dimension(24, 0)));
        // Four leading blanks shift this last row to columns 5 to 8, completing the eight-column
        // grid.
        hideboxindex += 4;
        b1cnt = makeHSubBox(keyidx,4,b0, /* 最終列 */true);
        keyidx += b1cnt;
        if (b1cnt <= 0) return retbox;
        upperPFKeyBox.add(b0);
        retbox.add(upperPFKeyBox);
        return retbox;
    }


    /*
     *  67KEYキーボードの物理属性に対応するキーボードレイアウトを生成して返す
     */
    protected Box make67KEYPFKeyBox() {
        Box retbox;
        Box upperPFKeyBox;
        Box lowerPFKeyBox;
        Box b1, b2, b3, b4;
        int keyidx = 0;
        // Stacks a top key row above a lower block whose columns appear as b4, b1, b2, b3 from
        // left to right, while keys are taken from the array in the order b1, b2, b3, b4, then the
        // top row, so array order differs from screen order; slots add up to 15 + 14 + 20 + 5 + 13
        // = 67.
        retbox = new Box(BoxLayout.Y_AXIS);
        int i;
        int b1cnt  = -1, b2cnt = -1;

        // 葉レベルのBox
        Box b0;

        // レベル2のBoxの作成
        b1 = new Box(BoxLayout.Y_AXIS);
        // Five full-width 3-slot rows (setWidthTo32 true); only the fifth row, where 5 - i == 1,
        // gets the bottom-edge flag.
        for (i = 0; i < 5; i++) {
            b0 = new Box(BoxLayout.X_AXIS);
            if (5 - i == 1) {
                b1cnt = makeHSubBox(keyidx, 3, b0, true, true);/* 最終行 */
            } else {
                b1cnt = makeHSubBox(keyidx, 3, b0, false, true);
            }
            keyidx += b1cnt;
            if (b1cnt <= 0) return retbox;
            b1.add(b0);
        }
        // レベル2のBoxの作成
        b2 = new Box(BoxLayout.Y_AXIS);
        b0 = new Box(BoxLayout.X_AXIS);
        // The first row of this column holds two full-width keys after an 8-pixel pad and is
        // flagged as a bottom edge; the four 3-slot rows below use normal width.
        b0.add(Box.createRigidArea(new Dimension(8, 0)));
        b2cnt = makeHSubBox(keyidx, 2, b0, true, true);
        keyidx += b2cnt;
        if (b2cnt <= 0) return retbox;
        b2.add(b0);
        for (i = 0; i < 4; i++) {
            b0 = new Box(BoxLayout.X_AXIS);
            if (4 - i == 1) {
                b1cnt = makeHSubBox(keyidx, 3, b0, true);/* 最終行 */
            } else {
                b1cnt = makeHSubBox(keyidx, 3, b0);
            }
            keyidx += b1cnt;
            if (b1cnt <= 0) return retbox;
            b2.add(b0);
        }
        // レベル2のBoxの作成
        b3 = new Box(BoxLayout.Y_AXIS);
        for (i = 0; i < 5; i++) {
            b0 = new Box(BoxLayout.X_AXIS);
            if (5 - i == 1) {
                b1cnt = makeHSubBox(keyidx, 4, b0, true, true);/* 最終行 */
            } else {
                b1cnt = makeHSubBox(keyidx, 4, b0, false, true);
            }
            keyidx += b1cnt;
            if (b1cnt <= 0) return retbox;
            b3.add(b0);
        }
        b4 = new Box(BoxLayout.Y_AXIS);
        for (i = 0; i < 5; i++) {
            b0 = new Box(BoxLayout.X_AXIS);
            if (5 - i == 1) {
                b1cnt = makeHSubBox(keyidx, 1, b0, true, true);/* 最終行 */
            } else {
                b1cnt = makeHSubBox(keyidx, 1, b0, false, true);
            }
            keyidx += b1cnt;
            if (b1cnt <= 0) return retbox;
            b4.add(b0);
        }
        // 上段のキー列
        upperPFKeyBox = new Box(BoxLayout.X_AXIS);
        b0 = new Box(BoxLayout.X_AXIS);
        // Top row: one key, then two 6-slot groups, each followed by an 8-pixel gap; every key in
        // it gets the bottom-edge flag.
        b1cnt = makeHSubBox(keyidx, 1, b0, true);
        keyidx += b1cnt;
        if (b1cnt <= 0) return retbox;
        upperPFKeyBox.add(b0);
        upperPFKeyBox.add(Box.createRigidArea(new Dimension(8, 0)));
        for (i = 0; i < 2; i++) {
            b0 = new Box(BoxLayout.X_AXIS);
            b1cnt = makeHSubBox(keyidx, 6, b0, true);
            keyidx += b1cnt;
            if (b1cnt <= 0) return retbox;
            upperPFKeyBox.add(b0);
            upperPFKeyBox.add(Box.createRigidArea(new Dimension(8, 0)));
        }
        upperPFKeyBox.add(Box.createRigidArea(new Dimension(32, 0)));
        // 下段のキーブロック
        lowerPFKeyBox = new Box(BoxLayout.X_AXIS);
        lowerPFKeyBox.add(b4);
        lowerPFKeyBox.add(Box.createRigidArea(new Dimension(10, 23)));
        lowerPFKeyBox.add(b1);
        lowerPFKeyBox.add(Box.createRigidArea(new Dimension(10, 23)));
        lowerPFKeyBox.add(b2);
        lowerPFKeyBox.add(Box.createRigidArea(new Dimension(10, 23)));
        lowerPFKeyBox.add(b3);
        lowerPFKeyBox.add(Box.createRigidArea(new Dimension(8, 0)));
        retbox.add(Box.createRigidArea(new Dimension(8, 5)));
        retbox.add(upperPFKeyBox);
        retbox.add(Box.createRigidArea(new Dimension(8, 8)));
        retbox.add(lowerPFKeyBox);
        retbox.add(Box.createRigidArea(new Dimension(8, 23)));
        return retbox;
    }
    // --------------------  privates    --------------------

    /*
     * 与えられたBoxにパラメーターで指定された数のPFキーを追加する
     */
    private int makeHSubBox(int keyidx, int keycnt, Box hworkbox){
        return makeHSubBox(keyidx, keycnt, hworkbox, false);
    }
    private int makeHSubBox(int keyidx, int keycnt, Box hworkbox,boolean endbottom) {
        return makeHSubBox(keyidx, keycnt, hworkbox, endbottom, false);
    }
    /**
     * Fills keycnt slots starting at array index keyidx and returns the number of slots filled.
     * Types 0, 16 and 32 take one slot; type 1 takes two and must be followed by a type 2 entry,
     * which is consumed but not added. A pair uses two array entries and two slots, so callers can
     * advance keyidx by the return value. Any other type stops the row and returns the slots
     * filled so far.
     */
    private int makeHSubBox(int keyidx, int keycnt, Box hworkbox,boolean endbottom, boolean fullwd) {
        int i = 0;
        int type;
        while (i < keycnt) {
            type = pfkey[keyidx].getCombinedType();
            pfkey[keyidx].setWidthTo32(fullwd);
            pfkey[keyidx].setEndBottom(endbottom);
            // Only the key in the last slot gets the right-edge flag, and the flag is cleared on
            // every other key in the row.
            if (i + 1 == keycnt) {
                pfkey[keyidx].setEndRight(true);
            } else {
                pfkey[keyidx].setEndRight(false);
            }
            // Passes the 1-based column plus the blank offset, and the slots left including this
            // one; with hideboxindex 3 and keycnt 3 the keys get (4,3), (5,2), (6,1).
            pfkey[keyidx].setaxis(i + hideboxindex + 1, keycnt - i);
            pfkey[keyidx].updateIcon();
            if (type == 0) {
                hworkbox.add(pfkey[keyidx]);
                keyidx++;
                i++;
            } else if (type == 1) {
                // 結合キーは次のキー(種別2)と2キー分を占める
                hworkbox.add(pfkey[keyidx]);
                keyidx++;
                // Example: a 5-slot row of types 0,1,2,0,0 adds four components, returns 5 and
                // moves keyidx five entries forward; a type 1 not followed by type 2 returns -1
                // with the row partly filled.
                if (pfkey[keyidx].getCombinedType() == 2) {
                    i += 2;
                    keyidx++;
                } else {
                    return -1;
                }
            } else if (type == 16) {
                hworkbox.add(pfkey[keyidx]);
                keyidx++;i++;
            }
            else if (type == 32) {
                hworkbox.add(pfkey[keyidx]);
                keyidx++;i++;
            }
            else {
                return i;
            }
        }
        // Reached only when the row completes; the early returns leave any offset in place.
        hideboxindex = 0;
        return i;
    }
}
