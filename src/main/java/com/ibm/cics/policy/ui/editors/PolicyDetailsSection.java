/*
 * Builds the policy editor's overview section: a read-only label for the policy name, a multi-line
 * description field and a narrow user tag field. The description and user tag are bound two-way to
 * the policy model through the editing domain. Each of those fields pushes its changes after a 400
 * ms pause in typing. The name flows only from the supplied observable into the label. Each
 * editable field also gets a validation status registered with the editor's binding context and a
 * control decoration that displays it, and dispose releases these before the section itself.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.common.util.LabelUtil;
import com.ibm.cics.core.eclipse.common.WidgetProperties;
import com.ibm.cics.policy.model.policy.Policy;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.internal.NewLineToSpaceVerifyListener;
import com.ibm.cics.policy.ui.internal.SimpleValidationStatus;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Section class which creates the user tag, name and description section on the overview tab of the policy editor.
 *
 */
public class PolicyDetailsSection {
    static final String COPYRIGHT = "Licensed Materials - Property of " +
            "Example 5655-Y04 (c) Copyright Example Corp. 2016 All Rights" +
            " Reserved. US Government Users Restricted Rights - Use," +
            " duplication or disclosure restricted by GSA ADP Schedule " +
            "Contract with Example Corp.";
     
	private final Section section;
	private final EditingDomain domain;
	private final FormToolkit toolkit;
	private final Policy policy;
	private final DataBindingContext context;
	/**
	 * Supplied by the editor; this section only reads it, through a binding from the model to the
	 * label.
	 */
	private final IObservableValue<String> policyName;
	private ISWTObservableValue policyDescription;
	private ISWTObservableValue policyUserTag;

	private SimpleValidationStatus userTagValidationStatus;
	private ControlDecorationSupport userTagDecorationSupport;

	private SimpleValidationStatus descriptionValidationStatus;
	private ControlDecorationSupport descriptionDecorationSupport;

	/**
	 * Constructor for the Policy Details section
	 * @param domain The editor's {@link EditingDomain}
	 * @param parent The editor's parent {@link Composite}
	 * @param ctx The editor's {@link DataBindingContext}
	 * @param policy The {@link Policy} object this is the section for
	 * @param toolkit the {@link FormToolkit} to create the controls
	 * @param policyName The {@link IObservableValue} that links to the policy name
	 */
	public PolicyDetailsSection(EditingDomain domain, Composite parent,
			DataBindingContext ctx, Policy policy, FormToolkit toolkit, IObservableValue<String> policyName) {
		section = toolkit.createSection(parent, Section.TITLE_BAR);
		section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		section.setLayout(new GridLayout(1, true));
		section.setText(Messages.PolicyOverviewSection_Title);
		
		this.domain = domain;
		this.toolkit = toolkit;
		this.context = ctx;
		this.policy = policy;
		this.policyName = policyName;
		
		// Runs after the fields are assigned, because building the client reads toolkit, context,
		// domain and policy.
		section.setClient(createSectionClient());
	}

	/**
	 * Dispose of the controls
	 */
	public void dispose() {
		// Decorations are disposed before the statuses they display, and each field is set to null
		// so a repeat call skips it.
		if (userTagDecorationSupport != null) {
			userTagDecorationSupport.dispose();
			userTagDecorationSupport = null;
		}
		if (userTagValidationStatus != null) {
			userTagValidationStatus.dispose();
			userTagValidationStatus = null;
		}
		if (descriptionDecorationSupport != null) {
			descriptionDecorationSupport.dispose();
			descriptionDecorationSupport = null;
		}
		if (descriptionValidationStatus != null) {
			descriptionValidationStatus.dispose();
			descriptionValidationStatus = null;
		}
		section.dispose();
	}

	/**
	 * Creates the section client {@link Composite}
	 * @return {@link Control}
	 */
	private Control createSectionClient() {
		Composite composite = toolkit.createComposite(section);
		GridDataFactory.fillDefaults().applyTo(composite);
		GridLayoutFactory.fillDefaults().numColumns(2).spacing(20, 5).applyTo(composite);

		GridDataFactory labelDF = GridDataFactory.fillDefaults().align(SWT.END, SWT.BEGINNING);
		Label lblPolicyName = toolkit.createLabel(composite,
				com.ibm.cics.common.util.LabelUtil.appendColon(Messages.newPolicyWizardRulePage_lblPolicyName), SWT.NONE);
		labelDF.applyTo(lblPolicyName);
		// A label, not a text field, so the name cannot be edited here; its text comes from the
		// binding set up in addDataBindings.
		Label txtPolicyName = toolkit.createLabel(composite, "", SWT.READ_ONLY); //$NON-NLS-1$
		GridDataFactory.fillDefaults().applyTo(txtPolicyName);

		Label lblDescription = toolkit.createLabel(composite,
				com.ibm.cics.common.util.LabelUtil.appendColon(Messages.newPolicyWizardRulePage_lblDescriptionText), SWT.NONE);
		labelDF.applyTo(lblDescription);
		Text txtPolicyDescription = toolkit.createText(composite, "", SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL); //$NON-NLS-1$
		Point defaultSize = txtPolicyDescription.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// The width hint is 300 pixels and the height is twice the empty field's default height,
		// e.g. 2 x 18 = 36 pixels for an 18-pixel line.
		GridDataFactory.fillDefaults().hint(300, defaultSize.y * 2).grab(true, true).applyTo(txtPolicyDescription);
		txtPolicyDescription.addVerifyListener(new NewLineToSpaceVerifyListener());

		Label lblPolicyUserTag = toolkit.createLabel(composite, com.ibm.cics.common.util.LabelUtil.appendColon(Messages.PolicyOverviewSection_lblUserTag),
				SWT.NONE);
		labelDF.applyTo(lblPolicyUserTag);
		Text txtPolicyUserTag = toolkit.createText(composite, "", SWT.BORDER); //$NON-NLS-1$
		// The GC is only needed to read font metrics and is disposed straight after, since its
		// native resource is not freed otherwise. The width is 8 average characters: with an
		// average width of 7 pixels that is 56 pixels, which computeSize widens by the border
		// trim.
		final GC gc = new GC(txtPolicyUserTag);
		final FontMetrics fm = gc.getFontMetrics();
		// Wide enough for 8 average characters
		final Point userTagSize = txtPolicyUserTag.computeSize(8 * fm.getAverageCharWidth(), fm.getHeight());
		gc.dispose();
		// Only the computed width is used as a hint; the height is left to the layout.
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).hint(userTagSize.x, SWT.DEFAULT).applyTo(txtPolicyUserTag);

		// Add the data bindings
		addDataBindings(txtPolicyName, txtPolicyDescription, txtPolicyUserTag);

		// Must follow addDataBindings, which creates the two status objects these decorations
		// display.
		descriptionDecorationSupport = ControlDecorationSupport.create(descriptionValidationStatus,
				SWT.TOP | SWT.LEFT);

		userTagDecorationSupport = ControlDecorationSupport.create(userTagValidationStatus,
				SWT.TOP | SWT.LEFT);

		composite.pack(true);
		return composite;
	}

	/**
	 * Add the data bindings and validation
	 * @param txtPolicyName {@link Label}
	 * @param txtPolicyDescription {@link Text}
	 * @param txtPolicyUserTag {@link Text}
	 */
	private void addDataBindings(Label txtPolicyName, Text txtPolicyDescription, Text txtPolicyUserTag) {
		// Delayed observables fire only after 400 ms with no further Modify event, so the model is
		// updated once per pause in typing rather than on every keystroke.
		policyUserTag = WidgetProperties.text(SWT.Modify).observeDelayed(400, txtPolicyUserTag);
		policyDescription = WidgetProperties.text(SWT.Modify).observeDelayed(400, txtPolicyDescription);

		// This strategy carries values from the model to the label. The label-to-model direction
		// in the bindValue below is POLICY_NEVER, so the label never writes back.
		UpdateValueStrategy uvs = new UpdateValueStrategy(UpdateValueStrategy.POLICY_UPDATE);
		uvs.setConverter(new IConverter() {

			@Override
			public Object getToType() {
				return String.class;
			}

			@Override
			public Object getFromType(){
				return String.class;
			}

			@Override
			public Object convert(Object fromObject) {
				String policyName = (String) fromObject;
				String fileSuffix = ".policy"; //$NON-NLS-1$
				// Strips a trailing .policy suffix: "orders.policy" becomes "orders", while
				// "orders" is returned unchanged.
				if (policyName.endsWith(fileSuffix)) {
					return policyName.substring(0,policyName.length() - fileSuffix.length());
				}
				return policyName;

			}
		});
		// Simple update now - we use a converter
		context.bindValue(WidgetProperties.text().observe(txtPolicyName), policyName,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), uvs);
		
		// Bind the delayed text observables to the policy model
		context.bindValue(policyDescription,
				EMFEditObservables.observeValue(domain, policy, PolicyPackage.Literals.POLICY__DESCRIPTION));
		// The status watches the delayed description observable against the model's description
		// attribute. Adding it to the context makes its result part of the context's overall
		// validation status.
		descriptionValidationStatus = new SimpleValidationStatus(Messages.PolicyEditor_PolicyDescription_forValidation,
				policyDescription, PolicyPackage.eINSTANCE.getDescription(), true);
		context.addValidationStatusProvider(descriptionValidationStatus);

		// Like the description, the user tag is bound through the editing domain, so its edits
		// become commands on that domain's command stack.
		context.bindValue(policyUserTag,
				EMFEditObservables.observeValue(domain, policy, PolicyPackage.Literals.POLICY__USER_TAG));
		userTagValidationStatus = new SimpleValidationStatus(Messages.newPolicyWizardSpecPage_usertag,
				policyUserTag, PolicyPackage.eINSTANCE.getUserTagName(), true);
		context.addValidationStatusProvider(userTagValidationStatus);
	}
}
