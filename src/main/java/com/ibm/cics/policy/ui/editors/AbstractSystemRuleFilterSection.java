/*
 * Base for policy-editor sections that edit a system rule's filter settings inside a three-column
 * TableWrapLayout panel. The constructor forces the edited rule into the SYSTEM group, then calls
 * the subclass's initModelObjects and createSectionClient in that order, so model objects exist
 * before any widgets are built. Helpers build the panel and add a spanning description label and a
 * required-release label.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleGroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public abstract class AbstractSystemRuleFilterSection extends AbstractVersioningFilterSection {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2017, 2022 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	protected final PolicyEditor policyEditor;
	private final DetailsFieldFactory fieldFactory;

	public AbstractSystemRuleFilterSection(Composite parent, DetailsFieldFactory fieldFactory, String title, PolicyEditor policyEditor, Rule rule) {
		super(parent, fieldFactory.getFormToolkit(), title, policyEditor.getPolicy(), rule);
		this.policyEditor = policyEditor;
		this.fieldFactory = fieldFactory;

		// Marks the rule as a system rule before subclasses build controls that depend on the
		// group.
		if (getCurrentRule().getGroup() == null || getCurrentRule().getGroup() != RuleGroup.SYSTEM) {
			// Ensure that the rule belongs to the SYSTEM group
			getCurrentRule().setGroup(RuleGroup.SYSTEM);
		}

		// Both abstract calls run inside this constructor, before the subclass's own field
		// initializers and constructor body, so implementations cannot rely on subclass fields set
		// there.
		initModelObjects();
		section.setClient(createSectionClient());
	}

	@Override
	public void dispose() {
		section.dispose();
	}

	protected DetailsFieldFactory getFieldFactory() {
		return fieldFactory;
	}

	protected void addRequiredReleaseLabel(Composite panel) {
		// The label spans all three columns and is right-aligned.
		TableWrapData releaseLayoutData = new TableWrapData(TableWrapData.RIGHT);
		releaseLayoutData.colspan = 3;
		createRequiresCICSRelease(panel, releaseLayoutData);
	}

	protected Label addUserPromptText(Composite panel, String description) {
		// The panel must already have a TableWrapLayout, such as one from createThreeColumnPanel,
		// or this cast throws; its spacing and top margin are changed for the whole panel.
		TableWrapLayout layout = (TableWrapLayout) panel.getLayout();
		layout.verticalSpacing = 8;
		layout.topMargin = 10;
		Label lblDescription = toolkit.createLabel(panel, description, SWT.WRAP);
		TableWrapData descriptionLayoutData = new TableWrapData(TableWrapData.LEFT);
		descriptionLayoutData.colspan = 3;
		descriptionLayoutData.grabHorizontal = true;
		lblDescription.setLayoutData(descriptionLayoutData);
		return lblDescription;
	}

	/**
	 * Replaces the section's client with the new panel; spacingRequired widens the gaps between
	 * columns to fit the required and error decorators.
	 */
	protected Composite createThreeColumnPanel(boolean spacingRequired) {
		Composite panel = toolkit.createComposite(section);
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		section.setClient(panel);

		TableWrapLayout layout = new TableWrapLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		if (spacingRequired) {
			layout.horizontalSpacing = AbstractPolicyEditorPage.HORIZONTAL_SPACE_FOR_REQUIRED_AND_ERROR_DECORATORS;
		}

		panel.setLayout(layout);

		return panel;
	}

	/**
	 * Only fills in a missing group; a rule that already has a group keeps it.
	 */
	protected void setRuleGroupToSystem() {

		RuleGroup group = currentRule.getGroup();
		if (group == null) {
			currentRule.setGroup(RuleGroup.SYSTEM);
		}
	}

	protected abstract Control createSectionClient();

	protected abstract void initModelObjects();

}
