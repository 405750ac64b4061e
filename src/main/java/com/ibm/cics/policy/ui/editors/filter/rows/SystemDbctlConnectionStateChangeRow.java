/*
 * Edits the from-state and to-state conditions of a rule's DBCTL connection filter through one row
 * of three combos: a From/To/All chooser, an operator combo and a value combo. Only one side is
 * active at a time; the other keeps operator OFF, and choosing All turns both sides off.
 * initModelObjects must first ensure that both model objects exist with non-null operator and
 * value, because the combos are built around them. User choices flow from the chooser's listener
 * into the shared combos, while an EMF content adapter pushes model changes back into the widgets.
 * The ignoreEvents flag stops those two paths from triggering each other.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.DbctlConnectionCondition;
import com.ibm.cics.policy.model.policy.DbctlConnectionFilterType;
import com.ibm.cics.policy.model.policy.FROMCONNECTSTType4;
import com.ibm.cics.policy.model.policy.FilterValueType10;
import com.ibm.cics.policy.model.policy.FilterValueType3;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType4;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.DbctlConnectionRowOperatorCombo;
import com.ibm.cics.policy.ui.internal.DbctlConnectionRowValueCombo;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;

public class SystemDbctlConnectionStateChangeRow extends AbstractFilterByTypeEMFRow {
    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    public final ComboViewer stateChangeField;
    public final DbctlConnectionRowOperatorCombo operatorField;
    public final DbctlConnectionRowValueCombo valueField;
    /**
     * Attached to the filter in the constructor and detached in dispose; it is nulled after
     * removal so a second dispose does not remove it again.
     */
    private EContentAdapter contentAdapter;

    DbctlConnectionFilterType filter;

    /**
     * Both objects are non-null after initModelObjects and are shared with the operator and value
     * combos, which write to whichever one the chooser selects.
     */
    private FROMCONNECTSTType4 fromconnectst;
    private TOCONNECTSTType4 toconnectst;

    /**
     * While true, model notifications and chooser selections are ignored, so widget updates made
     * from the model are not written back.
     */
    private boolean ignoreEvents;

    public SystemDbctlConnectionStateChangeRow(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory,
            Rule rule) {
        super(parentFilter, fieldFactory, rule);

        stateChangeField = createConnectionStateFromToAllCombo(panel, fieldFactory);
        operatorField = createOperatorFieldNoBinding(panel, fieldFactory);
        valueField = createValueComboNoBinding(panel, fieldFactory);

        // OFF is hidden from the operator list because a side is turned off only by choosing All
        // in the chooser.
        operatorField.setViewerFilter(new ViewerFilter() {
            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                if(StatusFilterOperatorType.OFF.equals(element)) {
                    return false;
                }
                return true;
            }
        });

        // The "__" entries are hidden; initModelObjects already replaces "__" in the model with
        // CONNECTED, so the combos never need to show it.
        valueField.setViewerFilter(new ViewerFilter() {
            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                if (FilterValueType3.__.equals(element) || FilterValueType10.__.equals(element)){
                    return false;
                }
                return true;
            }
        });

        // The listener is added before the initial selection is set, so the selection made in
        // initStateChangesCombo reaches it (JFace viewers notify listeners on setSelection); this
        // enables or disables the operator and value combos to match the model.
        addStateFilterControlOfCombos();
        initStateChangesCombo();

        contentAdapter = new EContentAdapter() {
            public void notifyChanged(Notification notification) {
                // EContentAdapter also attaches itself to contained objects, so changes to
                // fromconnectst and toconnectst arrive here; calling super keeps that attachment
                // working.
                super.notifyChanged(notification);
                if (ignoreEvents)
                    return;

                int eventType = notification.getEventType();
                // REMOVING_ADAPTER is sent when the adapter is detached, for example in dispose,
                // and must not refresh widgets that may already be gone.
                if (eventType != Notification.REMOVING_ADAPTER) {
                    handleModelUpdate();
                }
            }
        };

        filter.eAdapters().add(contentAdapter);

        operatorField.setActionsUndoable(true);
        valueField.setActionsUndoable(true);
    }

    /**
     * Returns false only when the operator is EQ and the selected side's value is one listed
     * below, e.g. From, EQ, CONNECTING gives false; From, EQ, CONNECTED, any non-EQ operator, or
     * All gives true.
     */
    public boolean isUserIdFilterRequired()
    {
        boolean UserIdValid = true;
        IStructuredSelection selection = stateChangeField.getStructuredSelection();

        Object selectedValue = selection.getFirstElement();
        Object selectedOperator = operatorField.getSelection();

        if(ConnectionStateChangeOptions.All.equals(selectedValue)) {
            // dont change do nothing.
        } else { 
            if (ConnectionStateChangeOptions.From.equals(selectedValue) & StatusFilterOperatorType.EQ.equals(selectedOperator)){
                if(fromconnectst.getFilterValue().equals(FilterValueType3.CONNECTING) | fromconnectst.getFilterValue().equals(FilterValueType3.DISCONNING)) {
                    UserIdValid = false;
                }
            } else if (ConnectionStateChangeOptions.To.equals(selectedValue) & StatusFilterOperatorType.EQ.equals(selectedOperator)) {
                if (toconnectst.getFilterValue().equals(FilterValueType10.CONNECTED) | toconnectst.getFilterValue().equals(FilterValueType10.NOTCONNECTED)|toconnectst.getFilterValue().equals(FilterValueType10.UNUSABLE)) {
                    UserIdValid = false;
                }
            }
        }

        return UserIdValid;
    }
    /**
     * Rebuilds the widget state from the model and returns early while any operator or value is
     * null. If both operators are OFF, All is shown; otherwise the from-side wins, e.g. from OFF
     * and to EQ shows To with the to-side values.
     */
    private void handleModelUpdate() {
        StatusFilterOperatorType filterOperatorFrom = fromconnectst.getFilterOperator();
        FilterValueType3 filterValueFrom = fromconnectst.getFilterValue();

        StatusFilterOperatorType filterOperatorTo = toconnectst.getFilterOperator();
        FilterValueType10 filterValueTo = toconnectst.getFilterValue();

        if (filterOperatorFrom == null || filterValueFrom == null || filterOperatorTo == null || filterValueTo == null)
            return;

        // Set before the widgets change so the chooser listener, the content adapter and the
        // operator combo do not react to these programmatic selections.
        setCombosIgnoreEvents(true);

        if (filterOperatorFrom.equals(StatusFilterOperatorType.OFF) && filterOperatorTo.equals(StatusFilterOperatorType.OFF)){
            stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.All));
            operatorField.setEnabled(false);
            valueField.setEnabled(false);
        } else if(!filterOperatorFrom.equals(StatusFilterOperatorType.OFF)){
            stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.From));
            setFromSelectedAndEnable(true);
            operatorField.setSelection(filterOperatorFrom);
            valueField.setSelection(filterValueFrom);
        } else if (!filterOperatorTo.equals(StatusFilterOperatorType.OFF)) {
            stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.To));
            setFromSelectedAndEnable(false);
            operatorField.setSelection(filterOperatorTo);
            valueField.setSelection(filterValueTo);
        }

        setCombosIgnoreEvents(false);
    }


    /**
     * Only the row flag and the operator combo are switched here.
     */
    private void setCombosIgnoreEvents(boolean ignore) {
        ignoreEvents = ignore;
        operatorField.ignoreEvents(ignore);
    }

    @Override
    public void dispose() {
        if (filter != null && contentAdapter != null) {
            filter.eAdapters().remove(contentAdapter);
            contentAdapter = null;
        }

        operatorField.dispose();
        valueField.dispose();
    }

    /**
     * Uses the same rule as handleModelUpdate (from-side first, then to-side, else All), but
     * tolerates a null operator by treating it like OFF.
     */
    private void initStateChangesCombo() {
        StatusFilterOperatorType fromFilterOperator = fromconnectst.getFilterOperator();
        StatusFilterOperatorType toFilterOperator = toconnectst.getFilterOperator();

        if(fromFilterOperator != null && !StatusFilterOperatorType.OFF.equals(fromFilterOperator)) {
            stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.From));
        } else if(toFilterOperator != null && !StatusFilterOperatorType.OFF.equals(toFilterOperator)) {
            stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.To));
        } else {
            stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.All));
        }
    }

    /**
     * Translates the user's chooser choice into combo state: All turns both sides off and disables
     * the combos, while From or To points both combos at that side and enables them.
     */
    private void addStateFilterControlOfCombos() {
        stateChangeField.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                if (ignoreEvents)
                    return;

                IStructuredSelection selection = stateChangeField.getStructuredSelection();
                Object selectedValue = selection.getFirstElement();
                if(ConnectionStateChangeOptions.All.equals(selectedValue)) {
                    setOperatorAndValueOff();
                } else if (ConnectionStateChangeOptions.From.equals(selectedValue)) {
                    setFromSelectedAndEnable(true);
                } else if (ConnectionStateChangeOptions.To.equals(selectedValue)) {
                    setFromSelectedAndEnable(false);
                }
            }
        });
    }

    private void setOperatorAndValueOff() {
        operatorField.setEnabled(false);
        operatorField.SetBothValuesOff();
        valueField.setEnabled(false);
    }

    /**
     * Both combos edit fromconnectst when fromSelected is true and toconnectst when it is false.
     */
    private void setFromSelectedAndEnable(boolean fromSelected) {
        operatorField.setEnabled(true);
        operatorField.setFromSelected(fromSelected);
        valueField.setEnabled(true);
        valueField.setFromSelected(fromSelected);
    }

    @Override
    protected void initModelObjects(Rule rule) {
        DbctlConnectionCondition condition = rule.getDbctlConnectionCondition();
        filter = condition.getDbctlConnectionFilter();

        // Create filter object if required
        fromconnectst = filter.getFROMCONNECTST();
        // A missing from-state child is created and set on the filter, so the combos always have a
        // model object to bind to.
        if (fromconnectst == null){ 
            fromconnectst = PolicyFactory.eINSTANCE.createFROMCONNECTSTType4();
            filter.setFROMCONNECTST(fromconnectst);
        }

        // exception/default values so nothing is ever go to null
        StatusFilterOperatorType filterOperator = fromconnectst.getFilterOperator();
        if (filterOperator == null) {
            filterOperator = StatusFilterOperatorType.OFF;
        }
        // Written back even when unchanged; this runs before the content adapter is attached, so
        // handleModelUpdate is not triggered.
        fromconnectst.setFilterOperator(filterOperator);

        FilterValueType3 filterValue = fromconnectst.getFilterValue();
        // Null and "__" both become CONNECTED, giving the value combo a real entry to show.
        if (filterValue == null || filterValue.equals(FilterValueType3.__)) {
            filterValue = FilterValueType3.CONNECTED;
        }
        fromconnectst.setFilterValue(filterValue);

        toconnectst = filter.getTOCONNECTST();
        // The to-state side is normalised the same way: a missing object is created, the operator
        // defaults to OFF and the value to CONNECTED.
        if (toconnectst == null){ 
            toconnectst = PolicyFactory.eINSTANCE.createTOCONNECTSTType4();
            filter.setTOCONNECTST(toconnectst);
        }


        StatusFilterOperatorType filterOperator1 = toconnectst.getFilterOperator();
        if (filterOperator1 == null) {
            filterOperator1 = StatusFilterOperatorType.OFF;
        }
        toconnectst.setFilterOperator(filterOperator1);

        FilterValueType10 filterValue1 = toconnectst.getFilterValue();
        if (filterValue1 == null || filterValue1.equals(FilterValueType10.__)) {
            filterValue1 = FilterValueType10.CONNECTED;
        }
        toconnectst.setFilterValue(filterValue1);
    }

    @Override
    protected String getTypeDisplayName() {
        return null;
    }

    @Override
    protected EDataType getTypeForValidation() {
        return null;
    }

    protected ComboViewer createConnectionStateFromToAllCombo(Composite panel, DetailsFieldFactory fieldFactory) {
        ComboViewer comboViewer = fieldFactory.createCombo(panel,true);
        comboViewer.setContentProvider(ArrayContentProvider.getInstance());
        // Options show their display string; any other element falls back to LabelProvider's
        // default text.
        comboViewer.setLabelProvider(new LabelProvider(){
            @Override
            public String getText(Object element) {
                if (element instanceof ConnectionStateChangeOptions){
                    return ((ConnectionStateChangeOptions)element).getDisplayString();
                } else {
                    return super.getText(element);
                }
            }
        });
        comboViewer.setInput(ConnectionStateChangeOptions.getAllValues());

        return comboViewer;
    }

    protected DbctlConnectionRowOperatorCombo createOperatorFieldNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {

        // The combo receives both model objects and their operator features, so it can switch
        // which side it edits without being rebuilt.
        DbctlConnectionRowOperatorCombo comboViewer = new DbctlConnectionRowOperatorCombo(
                panel,
                fieldFactory,
                getOperatorSorter(),
                fromconnectst,
                PolicyPackage.eINSTANCE.getFROMCONNECTSTType4_FilterOperator(),
                toconnectst,
                PolicyPackage.eINSTANCE.getTOCONNECTSTType4_FilterOperator());

        return comboViewer;
    }

    protected DbctlConnectionRowValueCombo createValueComboNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {


        // As with the operator combo, both sides are passed, here with their value features.
        DbctlConnectionRowValueCombo comboViewer = new DbctlConnectionRowValueCombo(
                panel,
                fieldFactory,
                getValueSorter(),
                fromconnectst,
                PolicyPackage.eINSTANCE.getFROMCONNECTSTType4_FilterValue(),
                toconnectst,
                PolicyPackage.eINSTANCE.getTOCONNECTSTType4_FilterValue());

        return comboViewer;
    }
}
