/*
 * Drop-down that edits the filter value of one pipeline enable-status model object. The
 * constructor stores the editing domain, the target object and the feature, then reads the current
 * value. A null or __ value is replaced in the model by ENABLED before it is selected. User
 * choices made afterwards reach setModelValue through handleSelection, and setModelValue either
 * runs an undoable SetCommand or calls the setter directly, depending on the inherited undoable
 * flag.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FilterValueType12;
import com.ibm.cics.policy.model.policy.TOENABLESTATUSType6;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

//  Class:      CompoundPipelineEnableRowValueCombo
//  Description: SWT Custom Control
//
public class CompoundPipelineEnableRowValueCombo extends EMFComboViewerNoBinding {

    static final String COPYRIGHT =
            "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Taken from the field factory; its command stack receives undoable writes.
     */
    private final EditingDomain domain;
    private final TOENABLESTATUSType6 toEnableStatus;
    /**
     * Passed to SetCommand; it must denote the attribute setFilterValue writes, keeping the
     * undoable and direct paths consistent.
     */
    private final EStructuralFeature toFeature;

    /**
     * Constructor
     *
     * @param parent
     * @param fieldFactory
     * @param sorter
     */
    public CompoundPipelineEnableRowValueCombo(Composite parent,
            DetailsFieldFactory fieldFactory,
            ViewerSorter sorter,
            TOENABLESTATUSType6 toEnableStatus,
            EStructuralFeature toFeature) {
        super(parent, fieldFactory, sorter);
        // These must be assigned before initComboFromModel, because a default write there uses all
        // three fields through setModelValue.
        this.domain = fieldFactory.getDomain();
        this.toEnableStatus = toEnableStatus;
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
        FilterValueType12 currentSelectedFilterValue = toEnableStatus.getFilterValue();
        // Unset is either null or the __ literal. Example: null is replaced by ENABLED, written,
        // then selected. An existing ENABLED is selected with no write.
        if (currentSelectedFilterValue == null || currentSelectedFilterValue.equals(FilterValueType12.__)) {
            // set default value ENABLED
            currentSelectedFilterValue = FilterValueType12.ENABLED;
            // Merely showing an unset element thus updates the model; when undoable, the update is
            // pushed as a separate command.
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
        // Non-FilterValueType12 selections, such as null, are ignored and the model is not
        // changed.
        if (selection instanceof FilterValueType12) {
            FilterValueType12 selectedType = (FilterValueType12) selection;
            setModelValue(selectedType);
        }
    }

    /**
     * Set the model value
     * @param currentSelectedFilterValue
     */
    private void setModelValue(FilterValueType12 currentSelectedFilterValue) {
        // The command branch lets the domain's stack undo the change; the else branch applies it
        // through the setter with no undo entry.
        if (undoable) {
            Command command = SetCommand.create(domain,
                    toEnableStatus,
                    toFeature,
                    currentSelectedFilterValue);
            domain.getCommandStack().execute(command);
        } else {
            toEnableStatus.setFilterValue(currentSelectedFilterValue);
        }
    }
}
