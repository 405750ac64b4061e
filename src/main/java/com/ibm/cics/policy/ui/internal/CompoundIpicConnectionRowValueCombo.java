/*
 * Drop-down that edits the filter value of one IPIC connection-status model object. The
 * constructor stores the editing domain, the model object and the feature, then reads the current
 * filter value. A null or __ value is replaced in the model by ACQUIRED and then selected.
 * Subsequent user choices pass through handleSelection to setModelValue, the only write path,
 * which executes an undoable SetCommand or calls the setter directly, depending on the inherited
 * undoable flag.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FilterValueType9;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType8;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

//  Class:      CompoundIpicConnectionRowValueCombo
//  Description: SWT Custom Control
//
public class CompoundIpicConnectionRowValueCombo extends EMFComboViewerNoBinding {

    static final String COPYRIGHT =
            "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Taken from the field factory; undoable writes execute on its command stack.
     */
    private final EditingDomain domain;
    private final TOCONNECTSTType8 toConnectionStatus;
    /**
     * Handed to SetCommand; it should identify the attribute setFilterValue writes, so the
     * undoable and direct writes match.
     */
    private final EStructuralFeature toFeature;

    /**
     * Constructor
     *
     * @param parent
     * @param fieldFactory
     * @param sorter
     */
    public CompoundIpicConnectionRowValueCombo(Composite parent,
            DetailsFieldFactory fieldFactory,
            ViewerSorter sorter,
            TOCONNECTSTType8 toConnectionStatus,
            EStructuralFeature toFeature) {
        super(parent, fieldFactory, sorter);
        // These fields are set before initComboFromModel, which may write a default through
        // setModelValue and so needs all three.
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
        FilterValueType9 currentSelectedFilterValue = toConnectionStatus.getFilterValue();
        // Unset means null or the __ literal. Example: __ is turned into ACQUIRED, written to the
        // model, then selected. An existing ACQUIRED is only selected.
        if (currentSelectedFilterValue == null || currentSelectedFilterValue.equals(FilterValueType9.__)) {
            // set default value ACQUIRED
            currentSelectedFilterValue = FilterValueType9.ACQUIRED;
            // Opening the combo on an unset element therefore writes to the model; when undoable,
            // the write is pushed as a separate command.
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
        // A selection that is not a FilterValueType9, null included, is ignored, and the model
        // stays as it was.
        if (selection instanceof FilterValueType9) {
            FilterValueType9 selectedType = (FilterValueType9) selection;
            setModelValue(selectedType);
        }
    }

    /**
     * Set the model value
     * @param currentSelectedFilterValue
     */
    private void setModelValue(FilterValueType9 currentSelectedFilterValue) {
        // The command route lets the domain's stack undo the change; the direct route calls
        // setFilterValue and leaves no undo entry.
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
