/*
 * Drop-down that edits the filter value of one file open-status model object. The constructor
 * keeps the editing domain, model object and feature, then loads the current value. If that value
 * is null or __, it stores OPEN in the model and selects it. User selections later flow through
 * handleSelection into setModelValue, which either executes a SetCommand on the domain's stack or
 * calls setFilterValue directly, depending on the inherited undoable flag.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FilterValueType1;
import com.ibm.cics.policy.model.policy.TOOPENSTATUSType1;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

//  Class:      CompoundFileOpenRowValueCombo
//  Description: SWT Custom Control
//
public class CompoundFileOpenRowValueCombo extends EMFComboViewerNoBinding {

    static final String COPYRIGHT =
            "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Supplies the command stack for undoable changes; obtained from the field factory.
     */
    private final EditingDomain domain;
    private final TOOPENSTATUSType1 toOpenStatus;
    /**
     * The feature SetCommand writes; it needs to match the attribute setFilterValue sets, so both
     * paths change the same value.
     */
    private final EStructuralFeature toFeature;

    /**
     * Constructor
     *
     * @param parent
     * @param fieldFactory
     * @param sorter
     */
    public CompoundFileOpenRowValueCombo(Composite parent,
            DetailsFieldFactory fieldFactory,
            ViewerSorter sorter,
            TOOPENSTATUSType1 toOpenStatus,
            EStructuralFeature toFeature) {
        super(parent, fieldFactory, sorter);
        // Must be set before initComboFromModel, because its default write calls setModelValue,
        // which uses these fields.
        this.domain = fieldFactory.getDomain();
        this.toOpenStatus = toOpenStatus;
        this.toFeature = toFeature;
        setEMFFeature(toFeature);

        // Initialize combo box
        initComboFromModel();
    }

    /**
     * Load a default selection in the combo if not set.
     */
    private void initComboFromModel()
    {
        FilterValueType1 currentSelectedFilterValue = toOpenStatus.getFilterValue();
        // Null and the __ literal are both treated as unset. Example: null becomes OPEN, is
        // stored, then selected. A stored OPEN is just selected, with no write.
        if (currentSelectedFilterValue == null || currentSelectedFilterValue.equals(FilterValueType1.__)) {
            // set default value OPEN
            currentSelectedFilterValue = FilterValueType1.OPEN;
            // Showing an unset element thus alters the model; in undoable mode the change becomes
            // its own undoable command.
            setModelValue(currentSelectedFilterValue);
        }

        super.setSelection(currentSelectedFilterValue);
    }

    /**
     * Process selection of a new filter value from the combo.
     */
    @Override
    protected void handleSelection() {
        Object selection = getSelection();
        // Non-FilterValueType1 selections, such as null, are dropped without touching the model.
        if (selection instanceof FilterValueType1) {
            FilterValueType1 selectedType = (FilterValueType1) selection;
            setModelValue(selectedType);
        }
    }

    /**
     * Set the model value
     * @param currentSelectedFilterValue
     */
    private void setModelValue(FilterValueType1 currentSelectedFilterValue) {
        // With undoable set, the change goes through a SetCommand so the command stack can undo
        // it; otherwise setFilterValue updates the object directly with no undo record.
        if (undoable) {
            Command command = SetCommand.create(domain,
                    toOpenStatus,
                    toFeature,
                    currentSelectedFilterValue);
            domain.getCommandStack().execute(command);
        } else {
            toOpenStatus.setFilterValue(currentSelectedFilterValue);
        }
    }
}
