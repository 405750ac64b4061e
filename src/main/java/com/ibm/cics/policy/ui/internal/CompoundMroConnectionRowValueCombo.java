/*
 * Drop-down that edits the filter value of one MRO connection-status model object. The constructor
 * keeps the editing domain, model object and feature, then reads the current value, writing
 * ACQUIRED into the model when that value is null or __, and selects the result. After
 * construction, each user choice passes through handleSelection to setModelValue, which either
 * executes an undoable SetCommand or sets the value directly, depending on the inherited undoable
 * flag.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FilterValueType8;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType9;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

//  Class:      CompoundMroConnectionRowValueCombo
//  Description: SWT Custom Control
//
public class CompoundMroConnectionRowValueCombo extends EMFComboViewerNoBinding {

    static final String COPYRIGHT =
            "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * From the field factory; provides the command stack for undoable writes.
     */
    private final EditingDomain domain;
    private final TOCONNECTSTType9 toConnectionStatus;
    /**
     * Used in SetCommand; it has to name the attribute setFilterValue writes so both write paths
     * change the same value.
     */
    private final EStructuralFeature toFeature;

    /**
     * Constructor
     *
     * @param parent
     * @param fieldFactory
     * @param sorter
     */
    public CompoundMroConnectionRowValueCombo(Composite parent,
            DetailsFieldFactory fieldFactory,
            ViewerSorter sorter,
            TOCONNECTSTType9 toConnectionStatus,
            EStructuralFeature toFeature) {
        super(parent, fieldFactory, sorter);
        // Set before initComboFromModel, which may call setModelValue, and that method reads
        // domain, toConnectionStatus and toFeature.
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
        FilterValueType8 currentSelectedFilterValue = toConnectionStatus.getFilterValue();
        // Both null and the __ literal are unset. Example: __ becomes ACQUIRED, is stored, then
        // selected. A stored ACQUIRED is only selected, with no model write.
        if (currentSelectedFilterValue == null || currentSelectedFilterValue.equals(FilterValueType8.__)) {
            // set default value ACQUIRED
            currentSelectedFilterValue = FilterValueType8.ACQUIRED;
            // Displaying an unset element therefore changes the model; in undoable mode this shows
            // up as its own command-stack entry.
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
        // A selection that is not a FilterValueType8, including null, is ignored and the model is
        // left alone.
        if (selection instanceof FilterValueType8) {
            FilterValueType8 selectedType = (FilterValueType8) selection;
            setModelValue(selectedType);
        }
    }

    /**
     * Set the model value
     * @param currentSelectedFilterValue
     */
    private void setModelValue(FilterValueType8 currentSelectedFilterValue) {
        // The SetCommand branch records the change on the domain's stack so it can be undone; the
        // setter branch writes directly and records nothing.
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
