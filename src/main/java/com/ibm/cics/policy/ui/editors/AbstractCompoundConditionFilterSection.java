package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.CompoundCondition;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.RuleGroup;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Create a Section for each SimpleSystemCondition in a CompoundCondition.
 */
public abstract class AbstractCompoundConditionFilterSection extends AbstractFilterSection {
	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * The policy editor
	 */
	protected final PolicyEditor policyEditor;

	/**
	 * The field factory to be used when creating details' fields.
	 */
	protected final DetailsFieldFactory fieldFactory;

	/**
	 * The compound condition which contains this simple system condition.
	 */
	protected final CompoundCondition compoundCondition;

	/**
	 * The simple system condition associated with this section.
	 */
	protected final SimpleSystemCondition condition;

	/**
	 * Constructor
	 * @param parent the parent composite
	 * @param fieldFactory the field factory to be used when creating details' fields
	 * @param title title of the new Section
	 * @param policyEditor the policy editor
	 * @param compoundCondition the compound condition which contains this simple system condition
	 * @param condition the simple system condition associated with this section
	 */
	public AbstractCompoundConditionFilterSection(Composite parent, DetailsFieldFactory fieldFactory, String title,
			PolicyEditor policyEditor, CompoundCondition compoundCondition, SimpleSystemCondition condition) {
		// The section is created by the superclass, so it exists before setGroupToSystem,
		// initModelObjects or createSectionClient run below.
		super(parent, fieldFactory.getFormToolkit(), title);
		this.policyEditor = policyEditor;
		this.fieldFactory = fieldFactory;
		this.compoundCondition = compoundCondition;
		this.condition = condition;
		// This runs before initModelObjects so subclasses always see a non-empty group, defaulting
		// to the SYSTEM literal.
		setGroupToSystem();
		initModelObjects();
		// Subclasses that call createThreeColumnPanel set the client there too, and the returned
		// control then replaces it as the client.
		section.setClient(createSectionClient());
		section.setTextClient(createTextClient(section, toolkit));
		// This relies on the superclass having set TableWrapData on the section; any other layout
		// data would make the cast throw ClassCastException.
		TableWrapData layout = (TableWrapData) section.getLayoutData();
		// Spanning three columns lets the condition section take the full width of a three-column
		// parent layout.
		layout.colspan = 3;
	}

	/**
	 * Create the text client containing the delete action toolbar
	 * @param parent parent composite
	 * @param toolkit form toolkit
	 * @return a control with the action toolbar
	 */
	protected Control createTextClient(Composite parent, FormToolkit toolkit) {
		// INHERIT_DEFAULT makes the toolbar take the section's title bar background instead of
		// drawing its own.
		parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
		ToolBarManager toolBarManager = new ToolBarManager(SWT.FLAT);
		ToolBar toolbar = toolBarManager.createControl(parent);
		// The cursor is an OS resource this class creates, so it is released by the dispose
		// listener below rather than by the toolbar.
		final Cursor handCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_HAND);
		toolbar.setCursor(handCursor);

		toolbar.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (handCursor != null && !handCursor.isDisposed()) {
					handCursor.dispose();
				}
			}
		});

		// Actions are added before update(true) so the toolbar items exist when it first lays out.
		fillToolBar(toolBarManager);
		toolBarManager.update(true);
		return toolbar;
	}

	/**
	 * Fill the action toolbar with the delete action
	 * @param toolBarManager action toolbar manager
	 */
	protected void fillToolBar(IToolBarManager toolBarManager) {
		// The empty anonymous body adds no behaviour; run still only calls deleteCondition.
		Action deleteAction = new DeleteConditionAction(Messages.CompoundRuleDeleteCondition_btnDelete){
		};
		deleteAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		toolBarManager.add(deleteAction);
	}

	/**
	 * Action to delete this condition
	 */
	private class DeleteConditionAction extends Action {
		/**
		 * Constructor
		 * @param text action text
		 */
		public DeleteConditionAction(String text) {
			super(text);
		}

		@Override
		public void run() {
			deleteCondition();
		}
	}

	/**
	 * Remove this condition from the compound condition
	 */
	void deleteCondition() {
		EditingDomain domain = policyEditor.getEditingDomain();
		// The removal goes through the editing domain's command stack, so it can be undone and the
		// editor's dirty state follows it.
		Command cmd = RemoveCommand.create(domain, compoundCondition, PolicyPackage.eINSTANCE.getCompoundCondition_Condition(), condition);

		domain.getCommandStack().execute(cmd);
	}

	/**
	 * Dispose the section
	 */
	public void dispose(){
		// Only the section widget is disposed; the model condition stays in place.
		section.dispose();
	}

	/**
	 * Get the field factory
	 * @return the field factory used by this section
	 */
	protected DetailsFieldFactory getFieldFactory() {
		return fieldFactory;
	}

	/**
	 * Get the current simple system condition
	 * @return the current simple system condition
	 */
	protected SimpleSystemCondition getCurrentCondition() {
		return condition;
	}

	/**
	 * Create a three column panel.
	 * @param spacingRequired true if horizontal spacing between columns is required
	 * @return a three column panel
	 */
	protected Composite createThreeColumnPanel(boolean spacingRequired) {
		// The panel replaces whatever client the section had, so call this once, from
		// createSectionClient.
		Composite panel = toolkit.createComposite(section);
		panel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		section.setClient(panel);
		TableWrapLayout layout = new TableWrapLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		if (spacingRequired) {
			// Leave room for the required and error decorators
			layout.horizontalSpacing = AbstractPolicyEditorPage.HORIZONTAL_SPACE_FOR_REQUIRED_AND_ERROR_DECORATORS;
		}
		panel.setLayout(layout);
		return panel;
	}

	/**
	 * Set the group of the condition to system if the condition group does not have a value
	 */
	protected void setGroupToSystem() {
		String group = condition.getGroup();
		// Both null and "" count as unset; any other value, even whitespace, is kept.
		if (group == null || group.length() == 0) {
			condition.setGroup(RuleGroup.SYSTEM.getLiteral());
		}
	}

	/**
	 * Set the sub-conditions in {@link SimpleSystemCondition} to null.
	 * @param condition a {@link SimpleSystemCondition}
	 */
	public void clearCompoundRuleCondition(SimpleSystemCondition condition) {
		// Every sub-condition is cleared so that the condition keeps none of them when another is
		// set.
		condition.setBundleAvailableCondition(null);
		condition.setBundleEnableCondition(null);
		condition.setDbctlConnectionCondition(null);
		condition.setDb2ConnectionCondition(null);
		condition.setFileEnableCondition(null);
		condition.setFileOpenCondition(null);
		condition.setIpicConnectionCondition(null);
		condition.setMroConnectionCondition(null);
		condition.setMqConnectionCondition(null);
		condition.setPipelineEnableCondition(null);
		condition.setProgramEnableCondition(null);
	}

	/**
	 * Create the client for the section
	 * @return client for section
	 */
	protected abstract Control createSectionClient();

	/**
	 * Initialize model objects
	 */
	protected abstract void initModelObjects();
}
