/*
 * Drop-down that edits the filter value of one file enable-status model object. Construction
 * stores the editing domain, target object and feature, then reads the current value. A null or __
 * value is replaced in the model by ENABLED before it is selected. After that, handleSelection
 * passes each typed user choice to setModelValue, the single write path, which either executes an
 * undoable SetCommand or calls the setter directly, depending on the inherited undoable flag.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FilterValueType;
import com.ibm.cics.policy.model.policy.TOENABLESTATUSType5;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

//  Class:      CompoundFileEnableRowValueCombo
//  Description: SWT Custom Control
//
public class CompoundFileEnableRowValueCombo extends EMFComboViewerNoBinding {

    static final String COPYRIGHT =
            "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Provides the command stack for undoable writes; taken from the field factory.
     */
    private final EditingDomain domain;
    private final TOENABLESTATUSType5 toEnableStatus;
    /**
     * Used by SetCommand; it must refer to the attribute that setFilterValue writes, or the two
     * write paths would touch different attributes.
     */
    private final EStructuralFeature toFeature;

    /**
     * Constructor
     *
     * @param parent
     * @param fieldFactory
     * @param sorter
     */
    public CompoundFileEnableRowValueCombo(Composite parent,
            DetailsFieldFactory fieldFactory,
            ViewerSorter sorter,
            TOENABLESTATUSType5 toEnableStatus,
            EStructuralFeature toFeature) {
        super(parent, fieldFactory, sorter);
        // Assigned before initComboFromModel runs, since a default write there reads domain,
        // toEnableStatus and toFeature.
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
        FilterValueType currentSelectedFilterValue = toEnableStatus.getFilterValue();
        // Null and the __ literal both mean unset. Example: __ is replaced by ENABLED, written,
        // then selected. An existing ENABLED is only selected, with no model write.
        if (currentSelectedFilterValue == null || currentSelectedFilterValue.equals(FilterValueType.__)) {
            // set default value ENABLED
            currentSelectedFilterValue = FilterValueType.ENABLED;
            // Writing the default means displaying an unset element modifies the model; when
            // undoable, the change is pushed as a separate command.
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
        // Anything other than a FilterValueType, including a null selection, is skipped and
        // nothing is written.
        if (selection instanceof FilterValueType) {
            FilterValueType selectedType = (FilterValueType) selection;
            setModelValue(selectedType);
        }
    }

    /**
     * Set the model value
     * @param currentSelectedFilterValue
     */
    private void setModelValue(FilterValueType currentSelectedFilterValue) {
        // The command path records the change on the domain's stack for undo; the direct setter
        // path changes the model with no stack entry.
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
