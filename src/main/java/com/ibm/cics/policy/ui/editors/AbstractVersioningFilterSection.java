/*
 * Adds release tracking to a filter section: it keeps the policy's schema version in step with its
 * rules and shows the minimum release the current rule needs. createRequiresCICSRelease builds a
 * right-aligned label and fills it at once through updateSchemaVersioning. That method recomputes
 * the schema version and release across all the policy's rules, then writes the current rule's
 * requirement into the label. Because updateSchemaVersioning uses the label,
 * createRequiresCICSRelease must run before it. Subclasses also get helpers that null every
 * condition on a rule and that build context filters and contexts with both options switched off.
 */
package com.ibm.cics.policy.ui.editors;

import static com.ibm.cics.policy.ui.internal.Messages.bind;
import static com.ibm.cics.policy.ui.internal.Messages.newPolicyWizardRulePage_ruleRequiredCicsRelease;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.ContextType;
import com.ibm.cics.policy.model.policy.Policy;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.model.policy.TranidContextOptionType;
import com.ibm.cics.policy.model.policy.UseridContextOptionType;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;
import com.ibm.cics.policy.runtime.internal.PolicyVersion;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class AbstractVersioningFilterSection extends AbstractFilterSection {

	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft 5655-Y04 (c) Copyright Examplesoft 2017, 2022 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft."; //$NON-NLS-1$
	protected final Rule currentRule;
	private final Policy	 policy;
	private final BundlePolicyValidator	bundlePolicyValidator = new BundlePolicyValidator();
	private Label cicsReleaseLabel;

	public AbstractVersioningFilterSection(Composite parent, FormToolkit toolkit, String sectionTitle, Policy policy,
			Rule currentRule) {
		super(parent, toolkit, sectionTitle);
		this.policy = policy;
		this.currentRule = currentRule;
	}

	/**
	 * Formats the message with bind, filling in the replacements, and wraps the text in an error
	 * validation status for data binding.
	 */
	protected static IStatus error(String message, Object... replacements) {
		return ValidationStatus.error(bind(message, replacements));
	}

	protected Rule getCurrentRule() {
		return currentRule;
	}

	protected void createRequiresCICSRelease(Composite container, Object layoutData) {
		cicsReleaseLabel = toolkit.createLabel(container, "", SWT.RIGHT);
		cicsReleaseLabel.setLayoutData(layoutData);
		cicsReleaseLabel.setForeground(JFaceResources.getColorRegistry().get("COUNTER_COLOR")); //$NON-NLS-1$
		// Filling the label straight after creating it means it shows the current rule's
		// requirement from the start instead of staying blank.
		updateSchemaVersioning();
	}

	/**
	 * Writes back into the shared policy model as well as the label, so calling it after a rule
	 * edit keeps the policy's schema version and release current.
	 */
	public void updateSchemaVersioning() {
		Rule rule = getCurrentRule();
		// With no current rule the label is blanked and the method returns early, so the policy's
		// schema version and release are left as they were.
		if (rule == null) {
			cicsReleaseLabel.setText(""); //$NON-NLS-1$
			return;
		}

		// update policy schema version from the policy's rules
		PolicyVersion highestPolicyVersion = bundlePolicyValidator.getHighestPolicyVersionForRules(policy.getRule());
		policy.setPolicySchemaVersion(highestPolicyVersion.getSchemaVersion());
		policy.setPolicySchemaRelease(highestPolicyVersion.getSchemaRelease());

		//show the CICS release required by the current rule
		PolicyVersion policyVersion = BundlePolicyValidator.getPolicyVersionForRule(getCurrentRule());
		// Setting text on a disposed SWT widget throws, so this check skips only the label update;
		// the policy model has already been changed above.
		if(!cicsReleaseLabel.isDisposed()) {
			cicsReleaseLabel.setText(bind(newPolicyWizardRulePage_ruleRequiredCicsRelease, policyVersion.getMinimumCicsVersion()));
		}
	}

	/**
	 * Sets every condition reference on the rule to null, which leaves the rule with none of these
	 * conditions set. A null rule throws NullPointerException on the first call.
	 */
	public void clearRuleConditions(Rule rule) {
		rule.setAidThresholdCondition(null);
		rule.setAsyncRequestCondition(null);
		rule.setBundleAvailableCondition(null);
		rule.setBundleEnableCondition(null);
		rule.setCompoundCondition(null);
		rule.setContainerStorageCondition(null);
		rule.setDatabaseRequestCondition(null);
		rule.setDbctlConnectionCondition(null);
		rule.setDb2ConnectionCondition(null);
		rule.setExecCicsRequestCondition(null);
		rule.setFileEnableCondition(null);
		rule.setFileOpenCondition(null);
		rule.setFileRequestCondition(null);
		rule.setIpicConnectionCondition(null);
		rule.setMessageCondition(null);
		rule.setMroConnectionCondition(null);
		rule.setMqConnectionCondition(null);
		rule.setNcRequestCondition(null);
		rule.setProgramRequestCondition(null);
		rule.setPipelineEnableCondition(null);
		rule.setProgramEnableCondition(null);
		rule.setStartRequestCondition(null);
		rule.setStorageRequestCondition(null);
		rule.setStorageUsedCondition(null);
		rule.setSyncpointRequestCondition(null);
		rule.setTaskThresholdCondition(null);
		rule.setTclassThresholdCondition(null);
		rule.setTransactionDumpCondition(null);
		rule.setTdqRequestCondition(null);
		rule.setTimeCondition(null);
		rule.setTransactionAbendCondition(null);
		rule.setTsqBytesCondition(null);
		rule.setTsqRequestCondition(null);
		rule.setWmqRequestCondition(null);
	}



	 /**
	  * Each call returns new objects. The transaction and user id options start with the OFF
	  * operator and an empty value.
	  */
	 protected ContextFilterType createEmptyContextFilter() {
		ContextFilterType contextFilterType = PolicyFactory.eINSTANCE.createContextFilterType();

		TranidContextOptionType transactionFilter = PolicyFactory.eINSTANCE.createTranidContextOptionType();
		transactionFilter.setFilterOperator(SimpleTextFilterOperatorType.OFF);
		transactionFilter.setFilterValue(""); //$NON-NLS-1$

		UseridContextOptionType useridFilter = PolicyFactory.eINSTANCE.createUseridContextOptionType();
		useridFilter.setFilterOperator(SimpleTextFilterOperatorType.OFF);
		useridFilter.setFilterValue(""); //$NON-NLS-1$

		contextFilterType.setTRANSACTIONID(transactionFilter);
		contextFilterType.setUSERID(useridFilter);

		return contextFilterType;
	}

	/**
	 * Same defaults as createEmptyContextFilter, but the options are set through the task-level
	 * setters of a ContextType.
	 */
	protected ContextType createEmptyContext() {
        ContextType contextType = PolicyFactory.eINSTANCE.createContextType();

        TranidContextOptionType transactionID = PolicyFactory.eINSTANCE.createTranidContextOptionType();
        transactionID.setFilterOperator(SimpleTextFilterOperatorType.OFF);
        transactionID.setFilterValue(""); //$NON-NLS-1$

        UseridContextOptionType userID = PolicyFactory.eINSTANCE.createUseridContextOptionType();
        userID.setFilterOperator(SimpleTextFilterOperatorType.OFF);
        userID.setFilterValue(""); //$NON-NLS-1$

        contextType.setTRANSACTIONIDTask(transactionID);
        contextType.setUSERIDTask(userID);

        return contextType;
    }

}
