/*
 * Two fixed options, one for a single event adapter and one for an adapter set, each holding a
 * display string from the message bundle. getInstanceForRule picks the option that matches a
 * rule's event action.
 */
package com.ibm.cics.policy.ui.editors;

import static com.ibm.cics.policy.ui.internal.Messages.newPolicyWizardRulePage_btnEpadapter_text;
import static com.ibm.cics.policy.ui.internal.Messages.newPolicyWizardRulePage_btnEpadpaterset_text;

import com.ibm.cics.policy.model.policy.Action;
import com.ibm.cics.policy.model.policy.EventAction;
import com.ibm.cics.policy.model.policy.Rule;

class ActionEventAdapterTypeOptions {

	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft 5655-Y04 (c) Copyright Examplesoft 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft."; //$NON-NLS-1$

	public static final ActionEventAdapterTypeOptions EP_Adapter = new ActionEventAdapterTypeOptions(newPolicyWizardRulePage_btnEpadapter_text);
	public static final ActionEventAdapterTypeOptions EP_Adapter_Set = new ActionEventAdapterTypeOptions(newPolicyWizardRulePage_btnEpadpaterset_text);

	/**
	 * getAllValues returns this array itself, not a copy, so a caller that changes an element
	 * changes it for every later caller.
	 */
	private static final ActionEventAdapterTypeOptions[] allValues = new ActionEventAdapterTypeOptions[] { EP_Adapter, EP_Adapter_Set };

	public static ActionEventAdapterTypeOptions[] getAllValues() {
		return allValues;
	}

	private final String displayString;

	private ActionEventAdapterTypeOptions(String displayString) {
		this.displayString = displayString;
	}

	public String getDisplayString() {
		return displayString;
	}

	/**
	 * With no action or no event this returns null. An event with a non-null adapter set name,
	 * even an empty one, gives EP_Adapter_Set. A null name gives EP_Adapter.
	 */
	public static ActionEventAdapterTypeOptions getInstanceForRule(Rule rule) {
		Action action = rule.getAction();
		if (action != null) {
			EventAction event = action.getEvent();
			if (event != null) {
				String eventAdapterSetName = event.getEventAdapterSetName();
				if (eventAdapterSetName != null) {
					return EP_Adapter_Set;
				} else {
					return EP_Adapter;
				}
			}
		}
		return null;
	}

}
