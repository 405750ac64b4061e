/*
 * Builds a filter row of three labels for the bundle enable-state rule, leaving all layout and
 * behaviour to its superclass and supplying only the label texts and the rule.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;

public class SystemBundleEnableStateLabelsRow extends AbstractFilterByTypeEMFRowLabelLabelLabel {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor " + //$NON-NLS-1$
			"5655-Y04 (c) Copyright Example Vendor 2018" + " All Rights Reserved. US Government "  //$NON-NLS-1$//$NON-NLS-2$
			+ "Users Restricted Rights - Use, duplication or disclosure restricted by " + //$NON-NLS-1$
			"GSA ADP Schedule Contract with Example Vendor"; //$NON-NLS-1$

	public SystemBundleEnableStateLabelsRow(AbstractVersioningFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, Rule rule) {
		// The first label text is an empty string, and the localized from-status and to-status
		// labels fill the other two, so only those two carry text.
		super(parentFilter, panel, fieldFactory, "", //$NON-NLS-1$
				Messages.PolicySystemBundleEnableStatus_FromEnableStatusLabel,
				Messages.PolicySystemBundleEnableStatus_ToEnableStatusLabel, rule);
	}
}
