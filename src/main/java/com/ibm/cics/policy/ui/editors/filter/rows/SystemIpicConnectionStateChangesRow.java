/*
 * Shows and edits a rule's IPIC connection state filter as three combos: a from/to/all choice, an
 * operator and a value. initModelObjects makes sure the filter holds both a FROM and a TO status
 * object, each with an operator and a value. The operator and value combos are built over both
 * objects, and setFromSelected switches which one they edit. Picking a side in the first combo
 * enables the other two; picking all disables them and turns both operators off. An
 * EContentAdapter on the filter pushes later model changes back into the combos, and ignoreEvents
 * stops those updates from re-entering the listeners.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.FROMCONNECTSTType3;
import com.ibm.cics.policy.model.policy.FilterValueType9;
import com.ibm.cics.policy.model.policy.IpicConnectionCondition;
import com.ibm.cics.policy.model.policy.IpicConnectionFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType3;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.IpicConnectionStatusRowOperatorCombo;
import com.ibm.cics.policy.ui.internal.IpicConnectionStatusRowValueCombo;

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

/**
 * IP interconnectivity (IPIC) connection state changes row.
 * A from/to/all combo chooses whether the "from" connection state, the "to" connection state,
 * or all state changes are filtered; the operator and value combos edit the chosen state filter.
 * When "all" is chosen, both state filters are set to OFF and the operator and value combos are disabled.
 */
public class SystemIpicConnectionStateChangesRow extends AbstractFilterByTypeEMFRow
{
    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2018,2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    /**
     * Holds ConnectionStateChangeOptions entries (From, To or All), not model values; its
     * selection is worked out from which of the two operators are OFF.
     */
    public final ComboViewer stateChangeField;
    public final IpicConnectionStatusRowOperatorCombo operatorField;
    public final IpicConnectionStatusRowValueCombo valueField;
    private EContentAdapter contentAdapter;
    /**
     * The filter that the content adapter watches; dispose checks it for null before removing the
     * adapter.
     */
    private IpicConnectionFilterType filter;
    /**
     * Set by initModelObjects, which never leaves either status object null, so later methods use
     * them without null checks.
     */
    private FROMCONNECTSTType3 fromConnectionStatus;
    private TOCONNECTSTType3 toConnectionStatus;
    /**
     * Set while the combos are updated from the model, so that
     * their listeners ignore the resulting events.
     */
    private boolean ignoreEvents;


    /**
     * Constructor
     * 
     * @param parentFilter   filter section containing this row
     * @param panel          specific panel of field line things to add field entry components to
     * @param fieldFactory   to create fields
     * @param rule           model
     */
    public SystemIpicConnectionStateChangesRow(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule)
    {
        super(parentFilter, fieldFactory, rule);

        // These creators read fromConnectionStatus and toConnectionStatus, so both must already be
        // set when they run.
        stateChangeField = createIpConnStateFromToAllCombo(panel, fieldFactory);
        operatorField = createOperatorFieldNoBinding(panel, fieldFactory) ;
        valueField = createValueComboNoBinding(panel, fieldFactory);

        // OFF is hidden from the operator list because a side whose operator is OFF is shown
        // through the first combo (All, or the other side), never as an operator choice.
        operatorField.setViewerFilter(new ViewerFilter()
        {

            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element)
            {
                if (StatusFilterOperatorType.OFF.equals(element))
                {
                    return false;
                }
                return true;
            }
        });


        // The __ literal is hidden from the value list; initModelObjects replaces __ with
        // ACQUIRED, so the model does not start with it.
        valueField.setViewerFilter(new ViewerFilter()
        {
            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element)
            {
                if (FilterValueType9.__.equals(element))
                {
                    return false;
                }
                return true;
            }
        });

        // The listener is added before initStateChangesCombo sets the first selection, and JFace
        // setSelection fires selectionChanged while ignoreEvents is still false. So the initial
        // choice also enables or disables the combos, and an initial All calls SetBothValuesOff.
        addStateFilterControlOfCombos();

        initStateChangesCombo();
        // EContentAdapter's own notifyChanged keeps the adapter attached to objects added to or
        // removed from the filter's contents, so it runs first, even for ignored events.
        contentAdapter = new EContentAdapter()
        {

            @Override
            public void notifyChanged(Notification notification)
            {
                super.notifyChanged(notification);

                if (ignoreEvents) return;

                // REMOVING_ADAPTER is sent when the adapter is taken off an object, as in dispose,
                // and is not a model change.
                if(notification.getEventType()!=Notification.REMOVING_ADAPTER) {
                    handleModelUpdate();
                }

            }
        };

        // Attached only after the initial selection, so model writes made during construction
        // never reach handleModelUpdate.
        filter.eAdapters().add(contentAdapter);

        // Turned on last, after the initial selection has already been applied.
        operatorField.setActionsUndoable(true);
        valueField.setActionsUndoable(true);
    }

    /**
     * The model was updated. The view needs to update to show that. 
     */
    private void handleModelUpdate()
    {
        // Rebuilds all three combos from both status objects. Example: from OFF and to not OFF
        // selects To and shows the to operator and value. If neither is OFF, From is shown because
        // its branch is tested first.
        StatusFilterOperatorType filterOperatorFrom = fromConnectionStatus.getFilterOperator();
        FilterValueType9 filterValueFrom = fromConnectionStatus.getFilterValue();
        StatusFilterOperatorType filterOperatorTo = toConnectionStatus.getFilterOperator();
        FilterValueType9 filterValueTo = toConnectionStatus.getFilterValue();

        // If any of the four values is null, the combos keep showing what they had.
        if (filterOperatorFrom == null || filterValueFrom == null || filterOperatorTo == null || filterValueTo == null)
        { 
            // incomplete model, nothing to show
        } else { 
            // Events stay silenced for the whole update, so these setSelection calls do not run
            // the from/to/all listener and write back to the model.
            setCombosIgnoreEvents(true);

            if (filterOperatorFrom.equals(StatusFilterOperatorType.OFF) && filterOperatorTo.equals(StatusFilterOperatorType.OFF)) {

                stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.All));
                operatorField.setEnabled(false);
                valueField.setEnabled(false);
            } else if (!filterOperatorFrom.equals(StatusFilterOperatorType.OFF)) {
                stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.From));
                // Points both combos at the from object before their selections are set, so the
                // selections are made on that side.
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
    }

    /**
    * Set the combos to ignore events so that they do not trigger listener code.
    * This is used to handle updates from the model.  
    * @param ignore
    */
    private void setCombosIgnoreEvents(boolean ignore)
    {
        // The row flag silences the from/to/all listener and the content adapter; the operator
        // combo is given its own flag.
        this.ignoreEvents = ignore;
        operatorField.ignoreEvents(ignore);
    }

    @Override
    public void dispose()
    {
        // The null checks, plus clearing contentAdapter, let dispose run more than once without
        // removing the adapter twice.
        if (filter != null && contentAdapter != null)
        {
            filter.eAdapters().remove(contentAdapter);
            contentAdapter = null;
        }
        operatorField.dispose();
        valueField.dispose();
    }

    private void initStateChangesCombo()
    {
        // Chooses the first entry from the model alone: a non-null, non-OFF from operator wins
        // over the to operator, and every other case, nulls included, gives All.
        StatusFilterOperatorType fromFilterOperator = fromConnectionStatus.getFilterOperator();
        StatusFilterOperatorType toFilterOperator = toConnectionStatus.getFilterOperator();

        if (fromFilterOperator!=null && !StatusFilterOperatorType.OFF.equals(fromFilterOperator))
        {
            stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.From));
        }
        else if (toFilterOperator!=null && !StatusFilterOperatorType.OFF.equals(toFilterOperator))
        {

            stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.To));
        }
        else
        {

            stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.All));
        }
    }


    /**
     *  Switches the operator and value combos between the from and to state filters,
     *  or turns both off, when the from/to/all selection changes.
     */
    private void addStateFilterControlOfCombos()
    {
        stateChangeField.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event)
            {
                // Skipped while handleModelUpdate sets the selection itself, so model-driven
                // changes are not written back.
                if (ignoreEvents) return;

                IStructuredSelection selection = (IStructuredSelection)stateChangeField.getSelection();
                final Object selectedValue = selection.getFirstElement();
                // A selection that matches none of the three options, such as an empty one,
                // changes nothing.
                if (ConnectionStateChangeOptions.All.equals(selectedValue))
                {
                    setOperatorAndValueOff();               
                }
                else if (ConnectionStateChangeOptions.From.equals(selectedValue))
                {
                    setFromSelectedAndEnable(true);                             
                }
                else if (ConnectionStateChangeOptions.To.equals(selectedValue))
                {
                    setFromSelectedAndEnable(false);                                
                }
            }

        });       
    }

    /**
     * Both combos are disabled; the value combo is only disabled, and the value stored in the
     * model is left as it is.
     */
    private void setOperatorAndValueOff() {   
        operatorField.setEnabled(false);
        operatorField.SetBothValuesOff();
        valueField.setEnabled(false);
    }


    /**
     * Enables both combos and tells each which status object to edit: true for the from object,
     * false for the to object.
     */
    private void setFromSelectedAndEnable(boolean fromSelected) {
        operatorField.setEnabled(true);
        operatorField.setFromSelected(fromSelected);
        valueField.setEnabled(true);
        valueField.setFromSelected(fromSelected);
    }

    @Override
    protected void initModelObjects(Rule rule)
    {
        // Expects the rule to have an IPIC connection condition and filter; a null one fails here
        // with NullPointerException.
        IpicConnectionCondition condition = rule.getIpicConnectionCondition();
        filter = condition.getIpicConnectionFilter();

        // Example: a filter with no FROMCONNECTST gets a new one with operator OFF and value
        // ACQUIRED. If TO is also OFF, the first combo then shows All.
        fromConnectionStatus = filter.getFROMCONNECTST();
        if (fromConnectionStatus == null)
        {
            fromConnectionStatus = PolicyFactory.eINSTANCE.createFROMCONNECTSTType3();
            filter.setFROMCONNECTST(fromConnectionStatus);
        }
        StatusFilterOperatorType filterOperator = fromConnectionStatus.getFilterOperator();
        if (filterOperator == null)
        {
            filterOperator = StatusFilterOperatorType.OFF;
        }
        fromConnectionStatus.setFilterOperator(filterOperator);
        FilterValueType9 filterValue = fromConnectionStatus.getFilterValue();
        // A null value or the __ literal both become ACQUIRED, so the value combo, which hides __,
        // always has a listed value to show.
        if (filterValue == null || filterValue.equals(FilterValueType9.__))
        {
            filterValue = FilterValueType9.ACQUIRED;
        }
        fromConnectionStatus.setFilterValue(filterValue);

        // The to side gets the same defaults: created if missing, operator OFF when null, value
        // ACQUIRED when null or __.
        toConnectionStatus = filter.getTOCONNECTST();
        if (toConnectionStatus == null)
        {
            toConnectionStatus = PolicyFactory.eINSTANCE.createTOCONNECTSTType3();
            filter.setTOCONNECTST(toConnectionStatus);
        }
        StatusFilterOperatorType filterOperator1 = toConnectionStatus.getFilterOperator();
        if (filterOperator1 == null)
        {
            filterOperator1 = StatusFilterOperatorType.OFF;
        }
        toConnectionStatus.setFilterOperator(filterOperator1);
        FilterValueType9 filterValue1 = toConnectionStatus.getFilterValue();
        if (filterValue1 == null || filterValue1.equals(FilterValueType9.__))
        {
            filterValue1 = FilterValueType9.ACQUIRED;
        }
        toConnectionStatus.setFilterValue(filterValue1);

    }

    @Override
    protected String getTypeDisplayName()
    {
        return null;
    }


    @Override
    protected EDataType getTypeForValidation()
    {
        return null;
    }





    protected ComboViewer createIpConnStateFromToAllCombo(Composite panel, DetailsFieldFactory fieldFactory)
    {

        // Lists every ConnectionStateChangeOptions value under its display string; any other
        // element falls back to LabelProvider's default text.
        ComboViewer comboViewer = fieldFactory.createCombo(panel, true);
        comboViewer.setContentProvider(ArrayContentProvider.getInstance());
        comboViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof ConnectionStateChangeOptions) {
                    return ((ConnectionStateChangeOptions) element).getDisplayString();
                }
                return super.getText(element);
            }
        });
        comboViewer.setInput(ConnectionStateChangeOptions.getAllValues());
        return comboViewer;
    }





    protected IpicConnectionStatusRowOperatorCombo createOperatorFieldNoBinding(Composite panel, DetailsFieldFactory fieldFactory)
    {

        // The combo receives both status objects with their operator features, and setFromSelected
        // later picks which pair it edits.
        IpicConnectionStatusRowOperatorCombo comboViewer = new IpicConnectionStatusRowOperatorCombo (panel, fieldFactory,  getOperatorSorter(),
                fromConnectionStatus, PolicyPackage.eINSTANCE.getFROMCONNECTSTType3_FilterOperator(),
                toConnectionStatus, PolicyPackage.eINSTANCE.getTOCONNECTSTType3_FilterOperator());
        return comboViewer;
    }


    protected IpicConnectionStatusRowValueCombo createValueComboNoBinding(Composite panel, DetailsFieldFactory fieldFactory)
    {

        // Built like the operator combo, with the two filter value features instead of the
        // operator features.
        IpicConnectionStatusRowValueCombo comboViewer = new IpicConnectionStatusRowValueCombo(panel, fieldFactory, getValueSorter(),
                fromConnectionStatus, PolicyPackage.eINSTANCE.getFROMCONNECTSTType3_FilterValue(),
                toConnectionStatus, PolicyPackage.eINSTANCE.getTOCONNECTSTType3_FilterValue());
        return comboViewer;
    }
}
