/*
 * Builds a titled forms section holding a FormText help blurb: an intro paragraph followed by a
 * numbered list of three items, each with an icon, the third also a hyperlink.
 * getFormattedHelpText produces the markup, createSectionClient renders it and registers images
 * under the keys the markup's img tags name, and a hyperlink listener sends the "bundle" link to
 * editBundleClicked. That handler opens META-INF/cics.xml of the active editor's project in the
 * default editor for that file name.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.bundle.ui.BundleActivator;
import com.ibm.cics.common.util.Debug;
import com.ibm.cics.policy.ui.Activator;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Class represents the overview help section in the Policy Editor
 * 
 */
public class OverviewHelpSection {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 " //$NON-NLS-1$
			+ "(c) Copyright IBM Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - " //$NON-NLS-1$
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private final Section section;
	private final FormToolkit toolkit;

	private static final Debug DEBUG = new Debug(OverviewHelpSection.class);

	public OverviewHelpSection(final Composite parent, final FormToolkit toolkit) {
		super();

		this.section = toolkit.createSection(parent, Section.TITLE_BAR);

		GridData formsGD = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(formsGD);
		section.setLayout(new GridLayout(1, true));
		section.setText(Messages.PolicyOverviewSection_title);

		// The toolkit must be stored before the next call, because createSectionClient reads both
		// this.section and this.toolkit.
		this.toolkit = toolkit;

		section.setClient(createSectionClient());

	}

	private Control createSectionClient() {
		final Composite overviewComposite = toolkit.createComposite(section);

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		overviewComposite.setLayoutData(gridData);
		
		GridLayout profileLayout = new GridLayout(1, false);
		profileLayout.numColumns = 1;
		overviewComposite.setLayout(profileLayout);

		FormText introText = toolkit.createFormText(overviewComposite, true);

		GridData introGridData = new GridData();
		// A fixed preferred width of 400 pixels gives the wrapping form text a width to lay out
		// against.
		introGridData.widthHint = 400;
		introText.setLayoutData(introGridData);

		// The second argument makes FormText parse the string as form markup, and the third stops
		// plain URLs from being turned into links automatically.
		introText.setText(getFormattedHelpText(), true, false);

		// These keys must match the img href values written by getFormattedHelpText ("systemrule",
		// "taskrule", "bundle").
		introText.setImage("systemrule", Activator.getDefault().getImageRegistry().get("IMGD_SYSTEM_RULE")); //$NON-NLS-1$ //$NON-NLS-2$
		introText.setImage("taskrule", Activator.getDefault().getImageRegistry().get("IMGD_TASK_RULE")); //$NON-NLS-1$ //$NON-NLS-2$
		
		introText.setImage("bundle", BundleActivator.getDefault().getImageRegistry().get("BUNDLE")); //$NON-NLS-1$ //$NON-NLS-2$

		introText.addHyperlinkListener(getActionsHyperlinkListener());
		return overviewComposite;
	}

	private String getFormattedHelpText() {
		StringBuffer text = new StringBuffer();
		text.append("<form>"); //$NON-NLS-1$
		text.append("<p>");	 //$NON-NLS-1$
		text.append(Messages.PolicyOverviewSection_Line1);
		text.append("</p>"); //$NON-NLS-1$
		// With style "text", the value attribute ("1.", "2.", "3.") is drawn as the list bullet in
		// place of a symbol.
		text.append("<li style=\"text\" value=\"1.\"><img href=\"systemrule\"/> " + Messages.PolicyOverviewSection_Line2 + "</li>");	 //$NON-NLS-1$ //$NON-NLS-2$
		text.append("<li style=\"text\" value=\"2.\"><img href=\"taskrule\"/> " + Messages.PolicyOverviewSection_Line3 + "</li>");	 //$NON-NLS-1$ //$NON-NLS-2$
		// The anchor's href "bundle" is the string linkActivated compares against, separate from
		// the image key of the same name.
		text.append("<li style=\"text\" value=\"3.\"><img href=\"bundle\"/> <a href=\"bundle\">" + Messages.PolicyOverviewSection_Line4 + "</a> </li>"); //$NON-NLS-1$ //$NON-NLS-2$
		text.append("</form>"); //$NON-NLS-1$

		return text.toString();
	}

	private IHyperlinkListener getActionsHyperlinkListener() {
		return new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				Object href = e.getHref();
				// Only the "bundle" link is acted on; any other href is ignored.
				if (href.equals("bundle")) { //$NON-NLS-1$
					editBundleClicked();
				}
			}
		};
	}

	private void editBundleClicked() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

		// The active editor's input must be a file input; its project is used to locate the bundle
		// manifest.
		IFileEditorInput finput = (IFileEditorInput) page.getActiveEditor().getEditorInput();
		IProject project = finput.getFile().getProject();
		IFile csysFile = project.getFolder("META-INF").getFile("cics.xml"); //$NON-NLS-1$//$NON-NLS-2$

		IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(csysFile.getName());
		try {
			page.openEditor(new FileEditorInput(csysFile), desc.getId());
		} catch (PartInitException e) {
			// A failure to open the editor is only logged, and the UI is left unchanged.
			DEBUG.error("editBundleClicked", e); //$NON-NLS-1$
		}

	}
}
