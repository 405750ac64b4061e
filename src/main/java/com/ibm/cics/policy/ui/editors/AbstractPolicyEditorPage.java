package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.ui.Activator;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener3;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * This is a base form page that ties into the policy editor's editing domain and data binding
 * context, and tracks whether the editor is closing.
 */
public abstract class AbstractPolicyEditorPage extends FormPage {
	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2016, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * The space for the required label decorator and error label decorator.
	 */
	public static final int HORIZONTAL_SPACE_FOR_REQUIRED_AND_ERROR_DECORATORS = 20;

	protected final PolicyEditor policyEditor;

	/**
	 * The editing domain.
	 */
	protected final EditingDomain domain;

	/**
	 * The data binding context.
	 */
	protected final DataBindingContext context;

	/**
	 * Refer to {@link #isClosing()}.
	 */
	private boolean closing = false;

	/**
	 * The PerspectiveListener enables this editor to be notified when a perspective changes in the Workbench.
	 * A change with the changeId "editorClose" marks this page as closing.
	 */
	private class PerspectiveListener implements IPerspectiveListener3{

		@Override
		public void perspectiveActivated(IWorkbenchPage page,
				IPerspectiveDescriptor perspective) {}

		@Override
		public void perspectiveChanged(IWorkbenchPage page,
				IPerspectiveDescriptor perspective, String changeId) {
		}

		@Override
		public void perspectiveChanged(IWorkbenchPage page,
				IPerspectiveDescriptor perspective,
				IWorkbenchPartReference partRef, String changeId) {
			// The change id "editorClose" comes from the workbench while an editor closes; once it
			// is seen for this page's editor the flag stays true, and setMessage then stops
			// touching the form.
			if (changeId.equals("editorClose") && partRef.getPart(false) == getEditor()) //$NON-NLS-1$
				closing = true;
		}

		@Override
		public void perspectiveClosed(IWorkbenchPage page,
				IPerspectiveDescriptor perspective) {}

		@Override
		public void perspectiveDeactivated(IWorkbenchPage page,
				IPerspectiveDescriptor perspective) {}

		@Override
		public void perspectiveOpened(IWorkbenchPage page,
				IPerspectiveDescriptor perspective) {}

		@Override
		public void perspectiveSavedAs(IWorkbenchPage page,
				IPerspectiveDescriptor oldPerspective,
				IPerspectiveDescriptor newPerspective) {}

	}

	private final PerspectiveListener perspectiveListener;

	private final IWorkbenchWindow listenerWindow;

	protected FormToolkit toolkit = null;

	protected ScrolledForm form = null;

	/**
	 * Whether the editor is closing
	 * @return true if an editor close was signalled
	 */
	public boolean isClosing() {
		return closing;
	}

	public AbstractPolicyEditorPage(PolicyEditor editor,  EditingDomain domain, DataBindingContext context, String id, String title) {
		super(editor, id, title);
		policyEditor = editor;
		this.domain = domain;
		this.context = context;
		perspectiveListener = new PerspectiveListener();
		// The listener is added to the window that is active when the page is built, so this needs
		// an active workbench window at construction time.
		listenerWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		listenerWindow.addPerspectiveListener(perspectiveListener);
	}

	@Override
	public void dispose() {
		listenerWindow.removePerspectiveListener(perspectiveListener);
		super.dispose();
	}

	public Shell getShell() {
		return getSite().getShell();
	}

	/**
	 * Renders the page help for the form provided using the ID provided.
	 * @param helpContextID
	 */
	protected void addHelp(final String helpContextID) {

		// The anonymous initializer reads form.getShell(), so addHelp must only be called after
		// form has been created.
		Action helpAction = new Action("help") //$NON-NLS-1$
		{
			final Shell shell;
			{
				shell = form.getShell();
			}

			@Override
			public void run() {
				if (shell != null){
					PlatformUI.getWorkbench().getHelpSystem().displayHelp(helpContextID);
				}
			}
		};

		helpAction.setToolTipText(Messages.PolicyEditor_help_tooltip);
		helpAction.setImageDescriptor(Activator.getDefault().getImageRegistry().getDescriptor("HELP")); //$NON-NLS-1$
		form.getToolBarManager().add(helpAction);
		form.updateToolBar();

		PlatformUI.getWorkbench().getHelpSystem().setHelp(form, helpContextID);
	}

	/**
	 * Shows a message in the form header; null clears it, and repeated identical messages are
	 * ignored.
	 */
	public void setMessage(String newMessage, int type) {
		String currentMessage = form.getMessage();

		// If the message has not changed (both null, or equal text), nothing is done, so the
		// header does not redraw.
		if (currentMessage == null && newMessage == null
				|| currentMessage != null
				&& currentMessage.equals(newMessage))
			return;

		// While the editor is closing, or after the header is disposed, the message is dropped,
		// because updating a disposed header would raise an SWT error.
		if (!closing)
			if(!((Form)form.getContent()).getHead().isDisposed()) {
				/*
				 *  Make sure form/pages still exist.
				 */
				if (newMessage == null) {
					form.setMessage(null, IMessageProvider.NONE);
				} else {
					form.setMessage(newMessage, type);
				}
			}
	}

	/**
	 * Get the message text.
	 * See IMessageManager for the meaning of various message types.
	 * @return the message
	 */
	String getMessageText() {
		// Before the form is created this returns null instead of throwing.
		if (form != null) return form.getMessage();
		return null;
	}
}
