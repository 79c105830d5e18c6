/*
 * Swing action that undoes the latest edit in a shared UndoManager, then refreshes the enabled
 * state and label of both itself and its paired RedoAction.
 */
package BrivoLor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class UndoAction extends AbstractAction {
	UndoManager undomgr;
	RedoAction redoAction;
	public UndoAction(UndoManager manager, RedoAction redoAction) {
		super("Undo");
		this.undomgr = manager;
		this.redoAction = redoAction;
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			undomgr.undo();
		} 
		catch (CannotUndoException ex) {
			ex.printStackTrace();
		}
		updateUndoState();
		redoAction.updateRedoState();
	}

	/**
	 * Enabled and named from the manager only while canUndo holds; otherwise disabled and labeled
	 * plain Undo.
	 */
	protected void updateUndoState() {
		if(undomgr.canUndo()) {
			setEnabled(true);
			putValue(Action.NAME, undomgr.getUndoPresentationName());
		} else {
			setEnabled(false);
			putValue(Action.NAME, "Undo");
		}
	}
}
