package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.internal.InternalActivator;
import com.ibm.cics.policy.ui.internal.Messages;

import java.util.logging.Logger;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IManagedForm;

/**
 * The overview page of the policy editor, showing the policy details and
 * its list of rules.
 * 
 */
public class PolicyEditorOverviewPage extends AbstractPolicyEditorPage {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/** Horizontal indent for decorators (* and error marks) */
	public static final int HORIZONTAL_SPACE_FOR_REQUIRED_AND_ERROR_DECORATORS = 20;

	private static final String HELP_CONTEXT_ID = "com.ibm.cics.core.ui.editors.PolicyEditorOverviewPage";	

	private OverviewRuleListSection overviewRulesSection;

	private final	ISelectionChangedListener ruleSelectionListener;

	private static final Logger logger = Logger.getLogger(PolicyEditorOverviewPage.class.getPackage()
			.getName());

	/**
	 * Unique identifier for this editor page id constant (value
	 * "com.ibm.cics.policy.ui.editors.policyEditorOverviewPage")
	 */
	public static final String ID = "com.ibm.cics.policy.ui.editors.policyEditorOverviewPage"; //$NON-NLS-1$

	private Composite composite;

	/**
	 * Creates the overview form page of the policy editor
	 * 
	 * @param parentPolicyEditor
	 *            the policy editor this tabbed page is being used within
	 * @param domain
	 *            the editing domain
	 * @param context
	 *            the databinding context
	 * @param ruleSelectionListener
	 *            the listener notified when a rule is selected
	 */
	public PolicyEditorOverviewPage(PolicyEditor parentPolicyEditor,
			final EditingDomain domain, final DataBindingContext context,
			final ISelectionChangedListener ruleSelectionListener) {
		super(parentPolicyEditor, domain, context, ID,
				Messages.PolicyEditorOverviewPage_title);

		this.ruleSelectionListener = ruleSelectionListener;
	}

	@Override
	public void init(final IEditorSite site, final IEditorInput input) {

	}

	@Override
	public void setActive(final boolean active) {
		super.setActive(active);
		if (active) {
			// The selection is shared with the rules page through the editor, so the overview's
			// rule list is synchronised each time this page is shown.
			setCurrentRule(policyEditor.getCurrentRule());
			// Rule edits on the other page may change the required schema level, so it is
			// recalculated on every activation.
			overviewRulesSection.updateSchemaVersioningAndHighestCICSRelease();
			redraw();
		}
	}
	
	public Logger getLogger() {
		return logger;
	}
	
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		
		// Create the UI widgets that go on the page
				form = managedForm.getForm();
				toolkit = managedForm.getToolkit();
		
				form.setText(Messages.PolicyEditorOverviewPage_text);
				
				// A new image is created each time the form content is built.
				form.setImage(InternalActivator
						.getImageDescriptor("icons/ecl16/Policy.gif").createImage());
				
				toolkit.decorateFormHeading(form.getForm());

				composite = form.getBody();
				final GridLayout layout = new GridLayout(1, false);
				composite.setLayout(layout);
				Composite topRowComposite = toolkit.createComposite(composite);
				topRowComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
				GridLayout topRowLayout = new GridLayout(2, true);
				topRowComposite.setLayout(topRowLayout);
				
				// Details and help sit side by side in a two-column, equal-width row. The rule
				// list takes the full width below it.
				new PolicyDetailsSection(domain, topRowComposite, context, policyEditor
						.getPolicy(), toolkit, policyEditor.getPolicyName());
				new OverviewHelpSection(topRowComposite, toolkit);	
				
				overviewRulesSection =  new OverviewRuleListSection(policyEditor, domain,
						context, composite,  policyEditor.getPolicy(),
						toolkit, ruleSelectionListener);
							
				addHelp(HELP_CONTEXT_ID);
					
				composite.pack(true);
	}

	
	private void redraw() {
		// Guards activation before the form content has been created.
		if (form != null) {
			form.layout(true);
		}

	}

	private void setCurrentRule(Rule rule) {
		overviewRulesSection.setCurrentRule(rule);
	}
}
