/*
 * Edits a rule's compound condition, which is a list of simple system conditions. Each condition
 * is shown as its own sub-section inside one container, and a toolbar button adds more.
 * initModelObjects makes sure the rule has a compound condition and attaches an EMF content
 * adapter. createSectionClient then builds one sub-section per existing condition, in list order.
 * New conditions go through a dialog and an undoable AddCommand; the adapter reacts to the
 * resulting ADD or REMOVE notification by rebuilding or disposing sub-sections, so the sections
 * keep the model's order. A data-binding validator, replaced on each change, flags the section
 * while fewer than two conditions exist.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.CompoundCondition;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.validation.MultiValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class SystemRuleCompoundConditionSection extends AbstractSystemRuleFilterSection {

    static final String COPYRIGHT =
        "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /**
     * Parent of every condition sub-section; sub-sections are laid out inside it in the order they
     * are created.
     */
    private Composite topLevelContainer;
    /**
     * Holds one entry per condition, at the same index as that condition in compoundCondition's
     * list. The adapter uses a notification's position directly as an index here, so the two lists
     * must never drift apart.
     */
    private ArrayList<AbstractCompoundConditionFilterSection> allFilterSectionList;
    private CompoundCondition compoundCondition;
    /**
     * Keeps the sub-sections in step with the compound condition; it is detached in dispose.
     */
    private EContentAdapter contentAdapter;
    private final DataBindingContext context;
    /**
     * Current minimum-count validator; it is replaced, not updated, each time the condition list
     * changes.
     */
    private CompoundConditionNumberValidator conditionNumberValidator;

    public SystemRuleCompoundConditionSection(final Composite parent,
        final DetailsFieldFactory fieldFactory, PolicyEditor policyEditor,
        Rule rule) {
        super(parent, fieldFactory, com.ibm.cics.policy.ui.internal.Messages.PolicySystemRuleSection_title,
            policyEditor, rule);
        // Kept for removing validators from the same binding context in validateNumberOfConditions
        // and dispose.
        context = fieldFactory.getDataBindingContext();
        section.setTextClient(createTextClient(section, toolkit));
        // Runs the count check once at construction, so a rule with no condition or one condition
        // is marked in error before any edit happens.
        validateNumberOfConditions();
    }

    protected Control createTextClient(Composite parent, FormToolkit toolkit) {
        // Fill out the toolbar with an add action button
        parent.setBackgroundMode(SWT.INHERIT_DEFAULT);

        ToolBarManager toolBarManager = new ToolBarManager(SWT.FLAT);
        ToolBar toolbar = toolBarManager.createControl(parent);
        final Cursor handCursor = new Cursor(Display.getCurrent(),
            SWT.CURSOR_HAND);
        // The hand cursor shows only while the pointer is over the toolbar.
        toolbar.setCursor(handCursor);
        // Cursor needs to be explicitly disposed
        toolbar.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                if ((handCursor != null) && !handCursor.isDisposed()) {
                    handCursor.dispose();
                }
            }
        });

        fillToolBar(toolBarManager);
        // update(true) makes the manager create tool items for the action added in fillToolBar;
        // without it the toolbar would stay empty.
        toolBarManager.update(true);

        return toolbar;
    }

    // Build the section content
    @Override
    protected Control createSectionClient() {
        // Set up the layout
        topLevelContainer = createThreeColumnPanel(true);
        
        // Set the section content
        section.setClient(topLevelContainer);
        addRequiredReleaseLabel(topLevelContainer);

        // Needs compoundCondition, so initModelObjects must already have run; sections are built
        // for conditions already in the model.
        createConditionSections();

        return topLevelContainer;
    }

    private void createConditionSections() {
        // The list is recreated before the emptiness check, so it is non-null even when the rule
        // has no conditions yet.
        allFilterSectionList = new ArrayList<AbstractCompoundConditionFilterSection>();
        List<SimpleSystemCondition> conditions = compoundCondition.getCondition();
        if (conditions == null || conditions.isEmpty()) {
            return;
        }

        // Iterating in model order makes each section's list index equal its condition's index.
        for (SimpleSystemCondition condition : conditions) {
            createOneConditionSection(condition);
        }
    }

    /**
     * Makes sure the rule has a compound condition, creating an empty one and setting it directly
     * on the rule when it is missing. It then attaches the adapter that mirrors list changes into
     * sub-sections.
     */
    @Override
    protected void initModelObjects() {
        Rule currentRule = getCurrentRule();

        compoundCondition = currentRule.getCompoundCondition();
        if (compoundCondition == null) {
            compoundCondition = PolicyFactory.eINSTANCE.createCompoundCondition();
            currentRule.setCompoundCondition(compoundCondition);
        }

        // EContentAdapter also receives notifications from contained objects, so the instanceof
        // checks below decide which notifications change the sections.
        contentAdapter = new EContentAdapter() {
            @Override
            public void notifyChanged(Notification notification) {
                // The super call keeps the adapter attached to newly contained objects and
                // detached from removed ones.
                super.notifyChanged(notification);
                switch (notification.getEventType()) {
                    case Notification.ADD: {
                        // A NewCondition has been added to this compoundCondition, create the corresponding
                        // section
                        validateNumberOfConditions();
                        // The validator is refreshed for every ADD, before the type check.
                        // getPosition is the new condition's index in the model list.
                        if (notification.getNewValue() instanceof SimpleSystemCondition) {
                            int aSectionPosition = notification.getPosition();
                            int mylistsize = allFilterSectionList.size();
                            
                            // Inserting in the middle: SWT places a new child after the existing
                            // ones, so every section from the insertion point on is disposed and
                            // rebuilt after the new one. Example: sections A, B, C and a new X at
                            // position 1 give laterConditions B, C and a list holding only A, then
                            // A, X, B, C.
                            if (aSectionPosition < mylistsize) {
                                ArrayList<SimpleSystemCondition> laterConditions = 
                                        new ArrayList<SimpleSystemCondition>();
                                for (int i = aSectionPosition; i < mylistsize; i++) {
                                    laterConditions.add(
                                            allFilterSectionList.get(i).getCurrentCondition());
                                    disposeSubConditionSection(allFilterSectionList.get(i));
                                }
                                // Removes from the end backwards so each remaining index stays
                                // valid while the list shrinks.
                                for (int i = mylistsize - 1; i >= aSectionPosition; i--) {
                                    allFilterSectionList.remove(i);
                                }
                                createOneConditionSection((SimpleSystemCondition)notification.getNewValue());
                                for (SimpleSystemCondition existingCondition : laterConditions) {
                                    createOneConditionSection(existingCondition);
                                }
                            }
                            else {
                                // When the position is at or past the end, the new section is
                                // simply appended.
                                createOneConditionSection((SimpleSystemCondition)notification.getNewValue());                    
                            }
                            // Re-lays out the container so new or recreated sections get space on
                            // screen.
                            topLevelContainer.getShell().layout(new Control[] {topLevelContainer});
                        }
                        break;
                    }
                    case Notification.REMOVE: {
                        // remove the corresponding section
                        validateNumberOfConditions();
                        if (notification.getOldValue() instanceof SimpleSystemCondition) {
                            // The position is the removed condition's former index, which equals
                            // its section's index because the two lists are kept aligned.
                            int aSectionPosition = notification.getPosition();
                            AbstractCompoundConditionFilterSection aSection = 
                                    allFilterSectionList.get(aSectionPosition);
                            allFilterSectionList.remove(aSection);
                            disposeSubConditionSection(aSection);
                            // Re-lays out the container through the display's active shell to
                            // close the gap left by the disposed section.
                            Display.getCurrent().getActiveShell().layout(new Control[] { topLevelContainer });
                        }
                        break;
                    }
                }
            }
        };

        // From here on, every add or remove on the condition list reaches the adapter.
        compoundCondition.eAdapters().add(contentAdapter);
    }
    
    /**
     * Discards any previous validator by removing it from the binding context and disposing it. It
     * then registers a fresh one and puts a top-left decoration on the section that shows its
     * status. Calling this after each list change lets the new validator compute its status from
     * the current condition count.
     */
    private void validateNumberOfConditions() {
        if (conditionNumberValidator != null) {
            context.removeValidationStatusProvider(conditionNumberValidator);
            conditionNumberValidator.dispose();
            conditionNumberValidator = null;
        }
        conditionNumberValidator = new CompoundConditionNumberValidator();
        getFieldFactory().getDataBindingContext().addValidationStatusProvider(conditionNumberValidator);
        ControlDecorationSupport.create(conditionNumberValidator.getValidationStatus(),
            SWT.TOP | SWT.LEFT, section, new IObservable[0]);
    }

    /**
     * Detaches the adapter first so model changes no longer reach disposed widgets. It then
     * removes the validator, disposes each sub-section and the container, and disposes the
     * superclass last.
     */
    @Override
    public void dispose() {
        if (compoundCondition != null && contentAdapter != null) {
            compoundCondition.eAdapters().remove(contentAdapter);
            contentAdapter = null;
        }
        if (conditionNumberValidator != null) {
            context.removeValidationStatusProvider(conditionNumberValidator);
            conditionNumberValidator.dispose();
            conditionNumberValidator = null;
        }
        // Sub-sections are disposed explicitly before the container that holds them.
        if(!allFilterSectionList.isEmpty()) {
            for (AbstractCompoundConditionFilterSection aSection : allFilterSectionList) {
                disposeSubConditionSection(aSection);
            }
        }
        if (topLevelContainer != null) {
            topLevelContainer.dispose();
            topLevelContainer = null;
        }
        super.dispose();
    }

    /**
     * Casts the section to its concrete type and calls its dispose. The eleven types checked here
     * match the eleven cases of createOneConditionSection; a section of any other type is left
     * undisposed.
     */
    private void disposeSubConditionSection(AbstractCompoundConditionFilterSection aSection) {
        
        if (aSection instanceof CompoundConditionBundleAvailableFilterSection) {
            CompoundConditionBundleAvailableFilterSection subSection 
               = (CompoundConditionBundleAvailableFilterSection) aSection;
            subSection.dispose();
        }
        
        if (aSection instanceof CompoundConditionBundleEnableFilterSection) {
            CompoundConditionBundleEnableFilterSection subSection 
               = (CompoundConditionBundleEnableFilterSection) aSection;
            subSection.dispose();
        }
        
        if (aSection instanceof CompoundConditionDB2ConnectionFilterSection) {
            CompoundConditionDB2ConnectionFilterSection subSection 
                = (CompoundConditionDB2ConnectionFilterSection) aSection;
            subSection.dispose();
        }
        
        if (aSection instanceof CompoundConditionDbctlConnectionFilterSection) {
            CompoundConditionDbctlConnectionFilterSection subSection 
                = (CompoundConditionDbctlConnectionFilterSection) aSection;
            subSection.dispose();
        }
        
        if (aSection instanceof CompoundConditionFileEnableFilterSection) {
            CompoundConditionFileEnableFilterSection subSection 
                = (CompoundConditionFileEnableFilterSection) aSection;
            subSection.dispose();
        }
        
        if (aSection instanceof CompoundConditionFileOpenFilterSection) {
            CompoundConditionFileOpenFilterSection subSection 
                = (CompoundConditionFileOpenFilterSection) aSection;
            subSection.dispose();
        }
        
        if (aSection instanceof CompoundConditionIpicConnectionFilterSection) {
            CompoundConditionIpicConnectionFilterSection subSection 
                = (CompoundConditionIpicConnectionFilterSection) aSection;
            subSection.dispose();
        }
        
        if (aSection instanceof CompoundConditionMqConnectionFilterSection) {
            CompoundConditionMqConnectionFilterSection subSection 
            = (CompoundConditionMqConnectionFilterSection) aSection;
            subSection.dispose();
        }
        
        if (aSection instanceof CompoundConditionMroConnectionFilterSection) {
            CompoundConditionMroConnectionFilterSection subSection 
            = (CompoundConditionMroConnectionFilterSection) aSection;
            subSection.dispose();
        }        
        
        if (aSection instanceof CompoundConditionPipelineEnableFilterSection) {
            CompoundConditionPipelineEnableFilterSection subSection 
            = (CompoundConditionPipelineEnableFilterSection) aSection;
            subSection.dispose();
        }
        
        if (aSection instanceof CompoundConditionProgramEnableFilterSection) {
            CompoundConditionProgramEnableFilterSection subSection 
            = (CompoundConditionProgramEnableFilterSection) aSection;
            subSection.dispose();
        }
    }

    // Build up the toolbar
    protected void fillToolBar(IToolBarManager toolBarManager) {

        // The single add action opens the new-condition dialog when run and uses the workbench's
        // shared add icon.
        Action addAction = new NewConditionAction(com.ibm.cics.policy.ui.internal.Messages.CompoundRuleAddConditionNew_btnNew);
        addAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
            .getImageDescriptor(ISharedImages.IMG_OBJ_ADD));

        // Add commands to the toolbar
        toolBarManager.add(addAction);
    }

    // Open a dialog to create a new condition
    // Return the simple conditon if it is successfully created
    private SimpleSystemCondition createNewCondition() {
        // The dialog is parented on the active shell and given the current rule.
        Shell shell = section.getDisplay().getActiveShell();
        CompoundRuleNewConditionDialog createNewConditionDialog = new CompoundRuleNewConditionDialog(shell,
                getCurrentRule());
        int rc = createNewConditionDialog.open();

        SimpleSystemCondition simpleCondition = null;
        // Cancelling returns null and leaves the model unchanged.
        if (rc == Window.OK) {
            simpleCondition = PolicyFactory.eINSTANCE.createSimpleSystemCondition();
            simpleCondition.setType(createNewConditionDialog.getConditionType());
            // Reads the rule's compound condition again rather than using the field, creating and
            // setting one if it is missing.
            CompoundCondition compoundCondition = currentRule.getCompoundCondition();
            if (compoundCondition == null) {
                compoundCondition = PolicyFactory.eINSTANCE.createCompoundCondition();
                currentRule.setCompoundCondition(compoundCondition);
            }
            EditingDomain domain = policyEditor.getEditingDomain();
            // Running the command on the editing domain's command stack makes the addition
            // undoable. The resulting ADD notification, not this method, creates the sub-section.
            Command cmd = AddCommand.create(domain, compoundCondition,
                    PolicyPackage.eINSTANCE.getCompoundCondition_Condition(), simpleCondition);
            domain.getCommandStack().execute(cmd);
        }
        return simpleCondition;
    }

    /**
     * Builds the sub-section that matches the condition's type as a child of topLevelContainer and
     * always appends it to allFilterSectionList. Callers that insert mid-list must therefore
     * rebuild the later sections themselves.
     */
    private void createOneConditionSection(SimpleSystemCondition condition) {
        DetailsFieldFactory fieldFactory = getFieldFactory();
        AbstractCompoundConditionFilterSection filterSection = null;

        // Switch on the condition type and
        // create the corresponding section
        switch (condition.getType()) {
            case DB2_CONNECTION:
                filterSection = new CompoundConditionDB2ConnectionFilterSection(topLevelContainer, fieldFactory,
                    policyEditor, compoundCondition, condition);
                break;
            case FILE_ENABLE:
                filterSection = new CompoundConditionFileEnableFilterSection(topLevelContainer, fieldFactory,
                    policyEditor, compoundCondition, condition);
                break;
            case FILE_OPEN:
                filterSection = new CompoundConditionFileOpenFilterSection(topLevelContainer, fieldFactory,
                    policyEditor, compoundCondition, condition);
                break;
            case PROGRAM_ENABLE:
                filterSection = new CompoundConditionProgramEnableFilterSection(topLevelContainer, fieldFactory,
                        policyEditor, compoundCondition, condition);
                break;
            case BUNDLE_ENABLE:
                filterSection = new CompoundConditionBundleEnableFilterSection(topLevelContainer, fieldFactory,
                   policyEditor, compoundCondition, condition);
                break;
            case BUNDLE_AVAILABLE:
                filterSection = new CompoundConditionBundleAvailableFilterSection(topLevelContainer, fieldFactory,
                    policyEditor, compoundCondition, condition);
                break;
            case MRO_CONNECTION:
                filterSection = new CompoundConditionMroConnectionFilterSection(topLevelContainer, fieldFactory,
                        policyEditor, compoundCondition, condition);
                break;
            case IPIC_CONNECTION:
                filterSection = new CompoundConditionIpicConnectionFilterSection(topLevelContainer, fieldFactory,
                        policyEditor, compoundCondition, condition);
                break;
            case MQ_CONNECTION:
                filterSection = new CompoundConditionMqConnectionFilterSection(topLevelContainer, fieldFactory,
                        policyEditor, compoundCondition, condition);
                break;
            case DBCTL_CONNECTION:
                filterSection = new CompoundConditionDbctlConnectionFilterSection(topLevelContainer, fieldFactory,
                        policyEditor, compoundCondition, condition);
                break;
            case PIPELINE_ENABLE:
                filterSection = new CompoundConditionPipelineEnableFilterSection(topLevelContainer, fieldFactory,
                        policyEditor, compoundCondition, condition);
                break;
            default:
                // Any type without a case here throws, so no condition is silently left without a
                // section.
                throw new RuntimeException("Unexpected condition type for compound condition rule in createANewConditionSection"); //$NON-NLS-1$
        }
        if (filterSection != null) {
            allFilterSectionList.add(filterSection);
        }
    }

     
    // Validate the number of conditions, there should be at least 2 conditions defined in a compound condition
    // definition
    private class CompoundConditionNumberValidator extends MultiValidator {
        public CompoundConditionNumberValidator() {
            super();
        }

        /**
         * Returns an error when the list is null or holds zero or one condition, and ok from two
         * up. Example: with conditions A and B, size 2 gives ok; removing B gives size 1, and the
         * replacement validator reports CompoundRule_notEnoughConditionDefined.
         */
        @Override
        protected IStatus validate() {
            List<SimpleSystemCondition> conditions = compoundCondition.getCondition();
            if (conditions != null && conditions.size() >= 2) {
                return ValidationStatus.ok();
            }
            return error(com.ibm.cics.policy.ui.internal.Messages.CompoundRule_notEnoughConditionDefined);
        }
    }

    // A private action class to create a new condition
    private class NewConditionAction extends Action {

        public NewConditionAction(String text) {
            super(text);
        }

        /**
         * Only runs the dialog; any new section appears through the adapter's ADD handling.
         */
        @Override
        public void run() {
            createNewCondition();
        }
    }
}
