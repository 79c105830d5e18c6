/*
 * Swing action that redoes the next edit in a shared UndoManager and keeps its own enabled state
 * and label, plus the paired undo action, in step.
 */
package BrivoLor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

public class RedoAction extends AbstractAction {

	UndoManager undomgr = null;
	UndoAction  undoAction = null;
	public RedoAction(UndoManager undomgr, UndoAction undoAction) {
		super("Redo");
		this.undomgr = undomgr;
		this.undoAction = undoAction;
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			undomgr.redo();
		} catch (CannotRedoException ex) {
			ex.printStackTrace();
		}
		// A redo also changes what can be undone, so both actions are refreshed after each
		// attempt.
		updateRedoState();
		undoAction.updateUndoState();
	}

	protected void updateRedoState() {
		if (undomgr.canRedo()) {
			setEnabled(true);
			// The menu label follows the manager's presentation name for the next redoable edit.
			putValue(Action.NAME, undomgr.getRedoPresentationName());
		} else {
			setEnabled(false);
			putValue(Action.NAME, "Redo");
		}
	}
}
