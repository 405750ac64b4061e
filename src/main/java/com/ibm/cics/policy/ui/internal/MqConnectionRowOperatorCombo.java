package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMCONNECTSTType;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

/**
 * Operator combo for a from/to MQ connection status pair: only one side is active at a time and
 * the other is held at OFF.
 */
public class MqConnectionRowOperatorCombo extends EMFComboViewerNoBinding {

    static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private final EditingDomain domain;
    private final FROMCONNECTSTType fromconnectst;
    private final TOCONNECTSTType toconnectst;

    private final EStructuralFeature fromFeature;
    private final EStructuralFeature toFeature;

    /**
     * Last non OFF filter operator values, restored when the corresponding
     * feature is selected again while OFF.
     */
    private StatusFilterOperatorType lastRecordedFromFilterOperator;
    /**
     * Each side's last non OFF operator is kept separately, so switching sides can restore either
     * one.
     */
    private StatusFilterOperatorType lastRecordedToFilterOperator;

    private boolean fromSelected;

    /**
     * Create a new combo
     * 
     * @param parent
     * @param fieldFactory
     * @param sorter
     * @param fromconnectst
     * @param fromFeature
     * @param toconnectst
     * @param toFeature
     */
    public MqConnectionRowOperatorCombo(final Composite parent, DetailsFieldFactory fieldFactory, ViewerSorter sorter,
            FROMCONNECTSTType fromconnectst, EStructuralFeature fromFeature, TOCONNECTSTType toconnectst,
            EStructuralFeature toFeature) {
        super(parent, fieldFactory, sorter);
        domain = fieldFactory.getDomain();
        this.fromconnectst = fromconnectst;
        this.toconnectst = toconnectst;
        this.fromFeature = fromFeature;
        this.toFeature = toFeature;
        // fromSelected is false at this point, so the combo starts on the to feature, and false
        // means nothing is recorded before the other side is turned off.
        setEMFFeature(false);
    }

    /**
     * Sets the filter operator values of both elements to
     * {@link StatusFilterOperatorType#OFF}, which effectively turns them off.
     * <p>
     * Note that calling this method does not set the selected feature.
     * </p>
     */
    public void SetBothValuesOff() {
        saveFromValue();
        saveToValue();
        // Both current operators are saved first, since they are lost once the model is set to
        // OFF.
        setModelValues(StatusFilterOperatorType.OFF, StatusFilterOperatorType.OFF);
    }

    /**
     * Sets the from value as the selected value.
     * <p>
     * Note that if the current model value is set to <code>OFF</code> for the from
     * feature, then the combo box will be set to show the last value recorded in
     * the from feature. If none is recorded, then the combo box will be set to
     * <code>EQ</code>
     * </p>
     * 
     * @param fromSelected
     */
    public void setFromSelected(boolean fromSelected) {
        this.fromSelected = fromSelected;
        // True records the other side's active operator before it is forced OFF, so a later switch
        // back can restore it.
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
        StatusFilterOperatorType currentSelectedFilterOperator;
        StatusFilterOperatorType previousFilterOperator;
        StatusFilterOperatorType otherFilterOperator;
        if (fromSelected) {
            currentSelectedFilterOperator = fromconnectst.getFilterOperator();
            previousFilterOperator = lastRecordedFromFilterOperator;
            otherFilterOperator = toconnectst.getFilterOperator();
        } else {
            currentSelectedFilterOperator = toconnectst.getFilterOperator();
            previousFilterOperator = lastRecordedToFilterOperator;
            otherFilterOperator = fromconnectst.getFilterOperator();
        }
        //
        // Update the combo value, switching from OFF to default when required
        //
        boolean currentValueUpdated = false;
        // Null counts as OFF: the selected side takes its last recorded operator, or EQ if none
        // was recorded.
        if (currentSelectedFilterOperator == null
                || currentSelectedFilterOperator.equals(StatusFilterOperatorType.OFF)) {
            if (previousFilterOperator != null) {
                currentSelectedFilterOperator = previousFilterOperator;
            } else {
                // No previous selected value either, so set to default of 'EQ'
                currentSelectedFilterOperator = StatusFilterOperatorType.EQ;
            }
            // Set the feature value as well as OFF state is on selected combo
            currentValueUpdated = true;
        }
        //
        // Check that the 'other' value is turned off, setting as required
        //
        boolean otherValueUpdated = false;
        // A missing operator on the other side becomes an explicit OFF write, which also keeps the
        // equals check below from running on null.
        if (otherFilterOperator == null) {
            // Set the other feature also as OFF as no value set
            otherValueUpdated = true;
            otherFilterOperator = StatusFilterOperatorType.OFF;
        }
        if (!otherFilterOperator.equals(StatusFilterOperatorType.OFF)) {
            // The save must come before the OFF write below, which replaces the value being saved.
            if (saveOtherValue) {
                if (fromSelected) {
                    saveToValue();
                } else {
                    saveFromValue();
                }
            }
            // Set the other feature OFF as only one value allowed
            otherValueUpdated = true;
            otherFilterOperator = StatusFilterOperatorType.OFF;
        }
        // Null means no change for that side, so only the values that were fixed up are written.
        StatusFilterOperatorType typeForFrom = null;
        StatusFilterOperatorType typeForTo = null;
        if (fromSelected) {
            if (currentValueUpdated) {
                typeForFrom = currentSelectedFilterOperator;
            }
            if (otherValueUpdated) {
                typeForTo = otherFilterOperator;
            }
        } else {
            if (currentValueUpdated) {
                typeForTo = currentSelectedFilterOperator;
            }
            if (otherValueUpdated) {
                typeForFrom = otherFilterOperator;
            }
        }
        // When disabled the combo only shows the value and no model change is made; the selection
        // is still updated below.
        if (isEnabled()) {
            // only save if combo is enabled otherwise no new value selected
            setModelValues(typeForFrom, typeForTo);
        }
        super.setSelection(currentSelectedFilterOperator);
    }

    @Override
    protected void handleSelection() {
        Object selection = getSelection();
        // Other selection types, such as an empty selection, do not change the model.
        if (selection instanceof StatusFilterOperatorType) {
            StatusFilterOperatorType selectedType = (StatusFilterOperatorType) selection;
            StatusFilterOperatorType typeForFrom = null;
            StatusFilterOperatorType typeForTo = null;
            if (fromSelected) {
                typeForFrom = selectedType;
            } else {
                typeForTo = selectedType;
            }
            setModelValues(typeForFrom, typeForTo);
        }
    }

    /**
     * Saves the last non OFF value of the <code>from</code> feature.
     */
    private void saveFromValue() {
        StatusFilterOperatorType filterOperator = fromconnectst.getFilterOperator();
        // Only real operators are recorded; an OFF or null read leaves the earlier recorded value
        // in place.
        if (filterOperator != null && !filterOperator.equals(StatusFilterOperatorType.OFF)) {
            lastRecordedFromFilterOperator = filterOperator;
        }
    }

    /**
     * Saves the last non OFF value of the <code>to</code> feature.
     */
    private void saveToValue() {
        StatusFilterOperatorType filterOperator = toconnectst.getFilterOperator();
        if (filterOperator != null && !filterOperator.equals(StatusFilterOperatorType.OFF)) {
            lastRecordedToFilterOperator = filterOperator;
        }
    }

    /**
     * Sets the associated model values as required.
     * 
     * @param typeForFrom
     * @param typeForTo
     */
    private void setModelValues(StatusFilterOperatorType typeForFrom, StatusFilterOperatorType typeForTo) {
        // Nothing to write, so no empty compound command is executed.
        if (typeForFrom == null && typeForTo == null)
            return;
        if (undoable) {
            // One compound command per change, so undo restores both sides together.
            CompoundCommand compoundCommand = new CompoundCommand();
            if (typeForFrom != null) {
                compoundCommand.append(SetCommand.create(domain, fromconnectst, fromFeature, typeForFrom));
            }
            if (typeForTo != null) {
                compoundCommand.append(SetCommand.create(domain, toconnectst, toFeature, typeForTo));
            }
            domain.getCommandStack().execute(compoundCommand);
        } else {
            if (typeForFrom != null) {
                fromconnectst.setFilterOperator(typeForFrom);
            }
            if (typeForTo != null) {
                toconnectst.setFilterOperator(typeForTo);
            }
        }
    }

}
