/*
 * Drop-down that edits the filter value of one MQ connection-status model object. Construction
 * records the editing domain, the target object and the feature, then inspects the current value.
 * If that value is null or __, it stores CONNECTED and selects it; otherwise it selects the stored
 * value. Later user selections go from handleSelection to setModelValue, which writes either
 * through an undoable SetCommand or directly, depending on the inherited undoable flag.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FilterValueType3;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType5;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

//  Class:      CompoundMqConnectionRowValueCombo
//  Description: SWT Custom Control
//
public class CompoundMqConnectionRowValueCombo extends EMFComboViewerNoBinding {

    static final String COPYRIGHT =
            "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Obtained from the field factory; its command stack holds undoable writes.
     */
    private final EditingDomain domain;
    private final TOCONNECTSTType5 toConnectionStatus;
    /**
     * Target feature for SetCommand; it must be the attribute that setFilterValue writes, or the
     * two paths would diverge.
     */
    private final EStructuralFeature toFeature;

    /**
     * Constructor
     *
     * @param parent
     * @param fieldFactory
     * @param sorter
     */
    public CompoundMqConnectionRowValueCombo(Composite parent,
            DetailsFieldFactory fieldFactory,
            ViewerSorter sorter,
            TOCONNECTSTType5 toConnectionStatus,
            EStructuralFeature toFeature) {
        super(parent, fieldFactory, sorter);
        // Assigned ahead of initComboFromModel, since a default write there goes through
        // setModelValue and reads these fields.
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
        FilterValueType3 currentSelectedFilterValue = toConnectionStatus.getFilterValue();
        // Null and __ are both unset. Example: null is replaced by CONNECTED, written, then
        // selected. A stored CONNECTED is selected with no write.
        if (currentSelectedFilterValue == null || currentSelectedFilterValue.equals(FilterValueType3.__)) {
            // set default value CONNECTED
            currentSelectedFilterValue = FilterValueType3.CONNECTED;
            // The model is therefore modified just by displaying an unset element; with undoable
            // on, the change becomes an undoable command.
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
        // Selections that are not FilterValueType3, such as null, are skipped and nothing is
        // written.
        if (selection instanceof FilterValueType3) {
            FilterValueType3 selectedType = (FilterValueType3) selection;
            setModelValue(selectedType);
        }
    }

    /**
     * Set the model value
     * @param currentSelectedFilterValue
     */
    private void setModelValue(FilterValueType3 currentSelectedFilterValue) {
        // With undoable on, a SetCommand is executed on the domain's stack so the change can be
        // undone; otherwise setFilterValue applies it directly with no undo record.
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
