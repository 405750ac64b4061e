/*
 * Edits a rule's DB2 connection condition in a single panel. The panel holds a description, a row
 * for connection state changes, rows for transaction and user ID context filtering, and then the
 * required-release label. initModelObjects makes sure the condition, its DB2 connection filter and
 * its context filter all exist, so the rows work on non-null model objects. dispose releases the
 * three rows after the superclass.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.Db2ConnectionCondition;
import com.ibm.cics.policy.model.policy.Db2ConnectionFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemDB2ConnectionRow;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemTransactionRowForDB2Connection;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemUserIDRowForDB2Connection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SystemRuleDB2ConnectionFilterSection extends AbstractSystemRuleFilterSection {

    static final String COPYRIGHT =
        "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017, 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    protected SystemDB2ConnectionRow stateChangesRow;
    protected SystemTransactionRowForDB2Connection transactionRow;
    protected SystemUserIDRowForDB2Connection userIDRow;   
    
    public SystemRuleDB2ConnectionFilterSection(final Composite parent, final DetailsFieldFactory fieldFactory, PolicyEditor policyEditor, Rule rule) {
        super(parent, fieldFactory, com.ibm.cics.policy.ui.internal.Messages.PolicySystemRuleSection_title, policyEditor, rule);
    }

    @Override
    protected Control createSectionClient() {
        DetailsFieldFactory fieldFactory = getFieldFactory();
        
        //set up the layout
        Composite panel = createThreeColumnPanel(true);
        
        addUserPromptText(panel, com.ibm.cics.policy.ui.internal.Messages.PolicySystemDB2Connection_Description);       
        fieldFactory.createPadding(panel, 3, 10);
        
        addUserPromptText(panel, com.ibm.cics.policy.ui.internal.Messages.PolicySystemDB2Connection_StatusRowHeading);
        // Each row receives this section and the current rule, so it works on the DB2 condition
        // prepared by initModelObjects.
        stateChangesRow = new SystemDB2ConnectionRow(this, panel, fieldFactory, currentRule);
        fieldFactory.createPadding(panel, 3, 10);
        
        addUserPromptText(panel, com.ibm.cics.policy.ui.internal.Messages.PolicySystemRule_ContextTransactionIDAndUserIDsHeading);
        transactionRow = new SystemTransactionRowForDB2Connection(this, panel, fieldFactory, currentRule);
        userIDRow = new SystemUserIDRowForDB2Connection(this, panel, fieldFactory, currentRule);
        fieldFactory.createPadding(panel, 3, 10);
        
        addRequiredReleaseLabel(panel);
        
        return panel;
    }

    /**
     * Creates a DB2 connection condition only when the rule has none, calling clearRuleConditions
     * on the rule first. An existing condition is kept with its contents.
     */
    protected void initModelObjects() {
        Rule rule = getCurrentRule();
        
        Db2ConnectionCondition condition = rule.getDb2ConnectionCondition();
        if (condition == null) {
            condition = PolicyFactory.eINSTANCE.createDb2ConnectionCondition();
            clearRuleConditions(rule);
            rule.setDb2ConnectionCondition(condition);
        }
        
        // A missing filter and a missing context filter are each filled in separately, so a
        // condition that has neither still ends up with both.
        Db2ConnectionFilterType filter = condition.getDb2ConnectionFilter();
        if(filter == null) {
            filter = PolicyFactory.eINSTANCE.createDb2ConnectionFilterType();
            condition.setDb2ConnectionFilter(filter);
        }      

        ContextFilterType contextFilter = condition.getContextFilter();
        if (contextFilter == null) {
            contextFilter = createEmptyContextFilter();
            condition.setContextFilter(contextFilter);
        }     
    }
    
    @Override
    public void dispose() {
        // The superclass is disposed before the rows. Each row reference is set to null, so a
        // second dispose call skips it.
        super.dispose();
        if (transactionRow != null) {
            transactionRow.dispose();
            transactionRow = null;
        }
        if (userIDRow != null) {
            userIDRow.dispose();
            userIDRow = null;
        }
        if (stateChangesRow != null) {
            stateChangesRow.dispose();
            stateChangesRow = null;
        }
    }
}
