package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMCONNECTSTType;
import com.ibm.cics.policy.model.policy.FilterValueType3;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

/**
 * Value combo for the selected side of an MQ connection status pair; unlike the operator combo it
 * never changes the other side.
 */
public class MqConnectionRowValueCombo extends EMFComboViewerNoBinding {

    static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private final EditingDomain domain;
    private final FROMCONNECTSTType fromconnectst;
    private final TOCONNECTSTType toconnectst;

    private final EStructuralFeature fromFeature;
    private final EStructuralFeature toFeature;

    private boolean fromSelected;

    public MqConnectionRowValueCombo(final Composite parent, DetailsFieldFactory fieldFactory, ViewerSorter sorter,
            FROMCONNECTSTType fromconnectst, EStructuralFeature fromFeature, TOCONNECTSTType toconnectst,
            EStructuralFeature toFeature) {
        super(parent, fieldFactory, sorter);
        domain = fieldFactory.getDomain();
        this.fromconnectst = fromconnectst;
        this.toconnectst = toconnectst;
        this.fromFeature = fromFeature;
        this.toFeature = toFeature;
        // fromSelected is still false, so construction fills in the to feature's value if it is
        // unset.
        setEMFFeature(false);
    }

    /**
     * Sets the from value as the selected value.
     * <p>
     * Note that if the current model value of the selected feature is unset,
     * then it is set to <code>CONNECTED</code>.
     * </p>
     * 
     * @param fromSelected
     */
    public void setFromSelected(boolean fromSelected) {
        this.fromSelected = fromSelected;
        // The saving flag has no effect in this class because no other side's value is recorded.
        setEMFFeature(true); // set the associated feature
    }

    /**
     * Set the associated feature also initialising the combo from the model.
     * 
     * @param saveValueOfUnselectedFeature
     */
    private void setEMFFeature(boolean saveValueOfUnselectedFeature) {
        if (fromSelected) {
            setEMFFeature(fromFeature);
        } else {
            setEMFFeature(toFeature);
        }
        initComboFromModel(saveValueOfUnselectedFeature);
    }

    /**
     * Set the combo selection from the model.
     * <p>
     * Note that {@link #fromSelected} must have been set beforehand.
     * </p>
     * 
     * @param saveOtherValue
     */
    private void initComboFromModel(boolean saveOtherValue) {
        FilterValueType3 currentSelectedFilterValue;
        if (fromSelected) {
            currentSelectedFilterValue = fromconnectst.getFilterValue();
        } else {
            currentSelectedFilterValue = toconnectst.getFilterValue();
        }
        //
        // Update the combo value, switching from unset to 'CONNECTED' when required
        //
        if (currentSelectedFilterValue == null || currentSelectedFilterValue.equals(FilterValueType3.__)) {
            currentSelectedFilterValue = FilterValueType3.CONNECTED;
            // The default is written whether or not the combo is enabled, so just displaying or
            // switching sides can change the model.
            setModelValue(currentSelectedFilterValue);
        }
        // The combo always shows a concrete value, so the selection is never blank.
        super.setSelection(currentSelectedFilterValue);
    }

    @Override
    protected void handleSelection() {
        Object selection = getSelection();
        // Non-FilterValueType3 selections leave the model unchanged.
        if (selection instanceof FilterValueType3) {
            FilterValueType3 selectedType = (FilterValueType3) selection;
            setModelValue(selectedType);
        }
    }

    /**
     * Saves the value to the associated model feature.
     * 
     * @param value
     */
    private void setModelValue(FilterValueType3 value) {
        // Undoable edits go through the command stack and are tied to whichever side is currently
        // selected; otherwise the model is set directly with no undo.
        if (undoable) {
            Command command;
            if (fromSelected) {
                command = SetCommand.create(domain, fromconnectst, fromFeature, value);
            } else {
                command = SetCommand.create(domain, toconnectst, toFeature, value);
            }
            domain.getCommandStack().execute(command);
        } else {
            if (fromSelected) {
                fromconnectst.setFilterValue(value);
            } else {
                toconnectst.setFilterValue(value);
            }
        }
    }
}
