/*
 * Drop-down that edits the filter value held by one DBCTL connection-status model object. The
 * constructor stores the editing domain, the model object and the feature, then reads the current
 * value. If that value is null or the __ literal, it writes CONNECTED into the model and selects
 * it. Later user choices arrive through handleSelection, and every write, default or chosen, goes
 * through setModelValue, which uses an undoable SetCommand or a direct setter depending on the
 * inherited undoable flag.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FilterValueType10;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType6;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

//  Class:      CompoundDbctlConnectionRowValueCombo
//  Description: SWT Custom Control
//
public class CompoundDbctlConnectionRowValueCombo extends EMFComboViewerNoBinding {

    static final String COPYRIGHT =
            "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Taken from the field factory; its command stack receives every undoable write.
     */
    private final EditingDomain domain;
    private final TOCONNECTSTType6 toConnectionStatus;
    /**
     * Passed to SetCommand; it should name the same attribute that setFilterValue writes, so the
     * undoable and direct paths agree.
     */
    private final EStructuralFeature toFeature;

    /**
     * Constructor
     *
     * @param parent
     * @param fieldFactory
     * @param sorter
     */
    public CompoundDbctlConnectionRowValueCombo(Composite parent,
            DetailsFieldFactory fieldFactory,
            ViewerSorter sorter,
            TOCONNECTSTType6 toConnectionStatus,
            EStructuralFeature toFeature) {
        super(parent, fieldFactory, sorter);
        // These assignments must come before initComboFromModel, because that method may call
        // setModelValue, which reads all three fields.
        this.domain = fieldFactory.getDomain();
        this.toConnectionStatus = toConnectionStatus;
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
        FilterValueType10 currentSelectedFilterValue = toConnectionStatus.getFilterValue();
        // Null and the __ literal both count as unset and get the default. Example: a null value
        // becomes CONNECTED, is written to the model, then selected. A stored CONNECTED skips the
        // write and is only selected.
        if (currentSelectedFilterValue == null || currentSelectedFilterValue.equals(FilterValueType10.__)) {
            // set default value CONNECTED
            currentSelectedFilterValue = FilterValueType10.CONNECTED;
            // Opening the combo on an unset element therefore changes the model; in undoable mode
            // this is its own command-stack step.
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
        // A selection that is not a FilterValueType10, such as null, is ignored and the model
        // keeps its value.
        if (selection instanceof FilterValueType10) {
            FilterValueType10 selectedType = (FilterValueType10) selection;
            setModelValue(selectedType);
        }
    }

    /**
     * Set the model value
     * @param currentSelectedFilterValue
     */
    private void setModelValue(FilterValueType10 currentSelectedFilterValue) {
        // Undoable writes run a SetCommand on the domain's command stack so they can be undone;
        // the else branch sets the value directly with no stack entry.
        if (undoable) {
            Command command = SetCommand.create(domain,
                    toConnectionStatus,
                    toFeature,
                    currentSelectedFilterValue);
            domain.getCommandStack().execute(command);
        } else {
            toConnectionStatus.setFilterValue(currentSelectedFilterValue);
        }
    }
}
