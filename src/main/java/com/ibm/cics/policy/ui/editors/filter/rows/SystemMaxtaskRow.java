/*
 * Base for threshold rows whose value is a percentage: the value combo is sorted by a
 * PercentageSorter and filtered by a PercentageViewerFilter. Once at construction, and again on
 * each operator selection, a PercentageFilterHelper works from the operator and returns a
 * FilterValueType2. That value is passed to setThresholdFilter, which each subclass implements. A
 * threshold operator of OFF counts as no value.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.FilterValueType2;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.ThresholdFilterOperatorType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.editors.PercentageFilterHelper;
import com.ibm.cics.policy.ui.internal.PercentageSorter;
import com.ibm.cics.policy.ui.internal.PercentageViewerFilter;

import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public abstract class SystemMaxtaskRow extends AbstractFilterByTypeEMFRowLabelComboCombo
{
    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2017, 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    /**
     * Initialised only after the superclass constructor returns, so it is null in any call made
     * from inside that constructor.
     */
    private final PercentageViewerFilter viewerFilter = new PercentageViewerFilter();

    public SystemMaxtaskRow(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, String rowHeading, Rule rule)
    {
        super(parentFilter, panel, fieldFactory, rowHeading, rule);
        valueField.setViewerFilter(viewerFilter);
        addThresholdFilterOperatorControlOfValues();
    }

    @Override
    protected ViewerSorter getValueSorter()
    {
        // A new sorter is created on every call.
        ViewerSorter percentageSorter = new PercentageSorter();
        return percentageSorter;
    }

    /**
     *  Updates the value field from the operator selection, now and whenever the operator changes
     */
    protected void addThresholdFilterOperatorControlOfValues()
    {
        // The helper gets the same viewerFilter instance that was set on the value field, so both
        // work on one filter.
        final PercentageFilterHelper percentageFilterHelper = new PercentageFilterHelper(operatorField, valueField, viewerFilter);

        // Do initial display
        setThresholdFilterEnabled(percentageFilterHelper);

        // The first call above runs from this constructor, so a subclass's setThresholdFilter runs
        // before that subclass's own field initializers. After that, it runs on every operator
        // selection.
        operatorField.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                setThresholdFilterEnabled(percentageFilterHelper);
            }
        });
    }

    protected void setThresholdFilterEnabled(PercentageFilterHelper percentageFilterHelper)
    {
        // The helper's result is passed unchanged to the subclass, which decides where it is
        // stored.
        FilterValueType2 newSelection = percentageFilterHelper.setThresholdFilterEnabledBasedOnOperatorSelection();
        setThresholdFilter(newSelection);
    }

    /* (non-Javadoc)
     * @see com.ibm.cics.policy.ui.editors.filter.rows.AbstractFilterByTypeEMFRowLabelComboCombo#isValueOff(java.lang.Object)
     */
    @Override
    public boolean isValueOff(Object operatorSelection)
    {
        return ThresholdFilterOperatorType.OFF.equals(operatorSelection);
    }

    protected abstract void setThresholdFilter(FilterValueType2 filterValue);

}
