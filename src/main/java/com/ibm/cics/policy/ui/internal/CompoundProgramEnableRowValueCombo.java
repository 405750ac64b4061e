/*
 * Drop-down that edits the filter value of one program enable-status model object. The constructor
 * records the editing domain, model object and feature, then reads the current value. If that
 * value is null or __, it stores ENABLED in the model and selects it. Later user selections flow
 * through handleSelection into setModelValue, the single write path, which uses an undoable
 * SetCommand or a direct setter, depending on the inherited undoable flag.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FilterValueType4;
import com.ibm.cics.policy.model.policy.TOENABLESTATUSType7;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

//  Class:      CompoundProgramEnableRowValueCombo
//  Description: SWT Custom Control
//
public class CompoundProgramEnableRowValueCombo extends EMFComboViewerNoBinding {

    static final String COPYRIGHT =
            "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Comes from the field factory; undoable changes execute on its command stack.
     */
    private final EditingDomain domain;
    private final TOENABLESTATUSType7 toEnableStatus;
    /**
     * The feature SetCommand sets; it should match the attribute setFilterValue writes, or the two
     * branches would change different values.
     */
    private final EStructuralFeature toFeature;

    /**
     * Constructor
     *
     * @param parent
     * @param fieldFactory
     * @param sorter
     */
    public CompoundProgramEnableRowValueCombo(Composite parent,
            DetailsFieldFactory fieldFactory,
            ViewerSorter sorter,
            TOENABLESTATUSType7 toEnableStatus,
            EStructuralFeature toFeature) {
        super(parent, fieldFactory, sorter);
        // Assigned before initComboFromModel, since writing a default calls setModelValue, which
        // reads these fields.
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
        FilterValueType4 currentSelectedFilterValue = toEnableStatus.getFilterValue();
        // Null and __ both count as unset. Example: __ becomes ENABLED, is written to the model,
        // then selected. A stored ENABLED is only selected.
        if (currentSelectedFilterValue == null || currentSelectedFilterValue.equals(FilterValueType4.__)) {
            // set default value ENABLED
            currentSelectedFilterValue = FilterValueType4.ENABLED;
            // Opening the combo on an unset element therefore modifies the model; in undoable mode
            // this is its own undoable step.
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
        // A selection that is not a FilterValueType4, null included, is dropped without any model
        // write.
        if (selection instanceof FilterValueType4) {
            FilterValueType4 selectedType = (FilterValueType4) selection;
            setModelValue(selectedType);
        }
    }

    /**
     * Set the model value
     * @param currentSelectedFilterValue
     */
    private void setModelValue(FilterValueType4 currentSelectedFilterValue) {
        // Undoable mode executes a SetCommand on the domain's stack so the change can be reverted;
        // otherwise setFilterValue writes directly with no undo record.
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
