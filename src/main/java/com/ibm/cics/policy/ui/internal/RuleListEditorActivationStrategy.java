package com.ibm.cics.policy.ui.internal;

import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;

/**
 * Decides when a cell of the rule list is edited in place: with F2 on the selected rule (name
 * column), when editing moves on by traversal or is started by the program, and with a single
 * click on a rule that was already selected. The first click on a rule only selects it, and a
 * double click never edits: the edit after a click waits for the double-click time and is dropped
 * if a double click comes.
 */
public class RuleListEditorActivationStrategy extends ColumnViewerEditorActivationStrategy {

	private final TreeViewer viewer;

	/** The cell element of the click that waits to start an edit, or null. */
	private Object pendingElement;

	/**
	 * The rule that was selected when the mouse was last released, while the selection stays
	 * on it: a click on it is not the click that selects it.
	 */
	private Object armedElement;

	public RuleListEditorActivationStrategy(final TreeViewer viewer) {
		super(viewer);
		this.viewer = viewer;
		// F2 edits column 0 and only when exactly one element is selected. editElement arrives as
		// a PROGRAMMATIC activation, which is accepted.
		viewer.getControl().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				Object selected = getSingleSelection();
				if (e.keyCode == SWT.F2 && selected != null) {
					viewer.editElement(selected, 0);
				}
			}
		});
		viewer.getControl().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Arming on release means the press that first selects a rule sees the old armed
				// element. So that click only selects, and the next click on the same rule edits.
				armedElement = getSingleSelection();
			}
		});
		viewer.addSelectionChangedListener((SelectionChangedEvent event) -> {
			// Compares by identity. Any change of selection away from the armed rule disarms it,
			// including to several rules or to none.
			if (getSingleSelection() != armedElement) {
				armedElement = null;
			}
		});
	}

	@Override
	protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
		switch (event.eventType) {
		// PROGRAMMATIC covers the F2 and timer calls to editElement. Refusing it would stop every
		// edit this class starts.
		case ColumnViewerEditorActivationEvent.PROGRAMMATIC:
		case ColumnViewerEditorActivationEvent.TRAVERSAL:
			return true;
		case ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION:
			// Never starts the edit now: the timer in editAfterClick starts it later, or a double
			// click drops it.
			editAfterClick(event);
			return false;
		default:
			// A double click cancels the edit a click is waiting to start.
			pendingElement = null;
			return false;
		}
	}

	/**
	 * A plain left click on the one selected rule starts an edit of the clicked cell once the
	 * double-click time has passed, if the rule is still selected and no other event came.
	 */
	private void editAfterClick(ColumnViewerEditorActivationEvent event) {
		// Cleared first, so an earlier waiting edit is dropped by any new click, even one that
		// does not qualify.
		pendingElement = null;
		ViewerCell cell = (ViewerCell) event.getSource();
		// Only button 1 with no modifier key counts, so Ctrl- and Shift-clicks that change the
		// selection never edit.
		boolean plainClick = event.sourceEvent instanceof MouseEvent && ((MouseEvent) event.sourceEvent).button == 1
				&& (((MouseEvent) event.sourceEvent).stateMask & SWT.MODIFIER_MASK) == 0;
		final Object element = cell.getElement();
		if (!plainClick || element == null || element != armedElement) {
			return;
		}
		final int column = cell.getColumnIndex();
		final Control control = viewer.getControl();
		pendingElement = element;
		// The task runs on the UI thread after the platform's double-click time in milliseconds.
		control.getDisplay().timerExec(control.getDisplay().getDoubleClickTime(), new Runnable() {
			@Override
			public void run() {
				// Rechecks everything after the delay. A later click or double click has reset
				// pendingElement, the tree may be disposed, or the selection may have moved.
				if (pendingElement == element && !control.isDisposed() && element == getSingleSelection()) {
					pendingElement = null;
					viewer.editElement(element, column);
				}
			}
		});
	}

	private Object getSingleSelection() {
		IStructuredSelection selection = viewer.getStructuredSelection();
		// An empty or multiple selection gives null, so F2 does nothing and nothing stays armed.
		return selection.size() == 1 ? selection.getFirstElement() : null;
	}
}
