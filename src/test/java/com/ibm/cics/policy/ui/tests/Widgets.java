package com.ibm.cics.policy.ui.tests;

import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Drives widgets as a user does: finds them, picks combo entries, clicks buttons, waits for delayed
 * bindings and answers modal dialogs.
 */
public class Widgets {

	/**
	 * Depth-first search with the root before its children, so find returns the first match in
	 * that order.
	 */
	public static <T extends Control> List<T> all(Control root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root) && test.test(type.cast(root))) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(all(child, type, test));
			}
		}
		return found;
	}

	public static <T extends Control> T find(Control root, Class<T> type, Predicate<T> test) {
		List<T> found = all(root, type, test);
		if (found.isEmpty()) {
			// fail throws, so get(0) is never reached on an empty list.
			fail("no " + type.getSimpleName() + " found");
		}
		return found.get(0);
	}

	public static Button button(Control root, String text) {
		return find(root, Button.class, b -> text.equals(b.getText()));
	}

	/** Picks an entry of a read-only combo, which sends the combo's selection event. */
	public static void choose(ComboViewer viewer, Object element) {
		// A programmatic selection sends no SWT.Selection event, so one is sent by hand for the
		// listeners on the combo.
		viewer.setSelection(new StructuredSelection(element));
		viewer.getCombo().notifyListeners(SWT.Selection, new Event());
		TestWorkspace.processEvents();
	}

	/** Picks the entry with the given label in a read-only combo, as a user does. */
	public static void choose(Combo combo, String label) {
		// An unknown label gives index -1, which select ignores, and the event is still sent with
		// the previous selection.
		combo.select(Arrays.asList(combo.getItems()).indexOf(label));
		combo.notifyListeners(SWT.Selection, new Event());
		TestWorkspace.processEvents();
	}

	/** Clicks a push button, or selects a radio button and clears the radio that was selected. */
	public static void click(Button button) {
		if ((button.getStyle() & SWT.RADIO) != 0) {
			// Only radios under the same parent are cleared, as SWT groups radios by parent.
			for (Button other : all(button.getParent(), Button.class, b -> (b.getStyle() & SWT.RADIO) != 0 && b.getSelection())) {
				other.setSelection(false);
				// The radio that is cleared also gets a Selection event, as it would from a real
				// click.
				other.notifyListeners(SWT.Selection, new Event());
			}
			button.setSelection(true);
		}
		button.notifyListeners(SWT.Selection, new Event());
		TestWorkspace.processEvents();
	}

	/** Runs the event loop for the given time, long enough for the 400 ms delayed text bindings. */
	public static void waitFor(long millis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Sleeps only when no event is waiting; an interrupt ends the wait early.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * Runs opener, which opens a modal dialog of the given class, and answers the dialog with answer once
	 * it shows. A failure inside answer closes the dialog and is thrown here.
	 */
	public static void answerDialog(Class<?> dialogType, Consumer<Shell> answer, Runnable opener) {
		// One-element arrays let the lambdas write results that this method reads afterwards.
		Throwable[] failure = new Throwable[1];
		Display display = Display.getCurrent();
		Runnable[] look = new Runnable[1];
		int[] tries = { 0 };
		look[0] = () -> {
			for (Shell shell : display.getShells()) {
				// A shell can exist before it is opened, so only a visible dialog is answered.
				if (dialogType.isInstance(shell.getData()) && shell.isVisible()) {
					try {
						answer.accept(shell);
					} catch (Throwable e) {
						failure[0] = e;
						// Closing ends the modal loop so that opener.run returns.
						shell.close();
					}
					return;
				}
			}
			// Retries every 50 ms, up to 100 times (about 5 s); if the dialog never shows, no
			// failure is reported.
			if (tries[0]++ < 100) {
				display.timerExec(50, look[0]);
			}
		};
		// Queued before opener runs because opener blocks in the dialog's modal loop, and the
		// queued look runs inside that loop.
		display.asyncExec(look[0]);
		opener.run();
		if (failure[0] instanceof Error) {
			// Errors, including assertion failures, are rethrown as they are; anything else is
			// wrapped.
			throw (Error) failure[0];
		} else if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}
}
