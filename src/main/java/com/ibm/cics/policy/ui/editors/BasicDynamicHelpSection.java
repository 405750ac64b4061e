/*
 * Builds a scrollable help panel that shows a title and description for the rule type or rule
 * category selected in a RuleTypeSection, plus the condition sub types of a selected rule type.
 * The constructor builds the widget tree first and then registers a selection listener. Each
 * selection change runs handleSelectionChange, which picks the texts through the updateText
 * overloads and passes the RuleType to a list viewer. The viewer's shared content provider maps
 * that RuleType to the values of its condition item enum. After each rule type or category update,
 * the layout and the scroller's minimum size are recomputed from the rule type section's height.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.AsyncRequestConditionItemEnum;
import com.ibm.cics.policy.model.policy.DatabaseRequestConditionItemEnum;
import com.ibm.cics.policy.model.policy.ExecCicsRequestConditionItemEnum;
import com.ibm.cics.policy.model.policy.FileRequestConditionItemEnum;
import com.ibm.cics.policy.model.policy.NcRequestConditionItemEnum;
import com.ibm.cics.policy.model.policy.ProgramRequestConditionItemEnum;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.model.policy.StartRequestConditionItemEnum;
import com.ibm.cics.policy.model.policy.StorageRequestConditionItemEnum;
import com.ibm.cics.policy.model.policy.StorageUsedConditionItemEnum;
import com.ibm.cics.policy.model.policy.SyncpointRequestConditionItemEnum;
import com.ibm.cics.policy.model.policy.TdqRequestConditionItemEnum;
import com.ibm.cics.policy.model.policy.TimeConditionItemEnum;
import com.ibm.cics.policy.model.policy.TsqBytesConditionItemEnum;
import com.ibm.cics.policy.model.policy.TsqRequestConditionItemEnum;
import com.ibm.cics.policy.model.policy.WmqRequestConditionItemEnum;
import com.ibm.cics.policy.runtime.internal.RuleTypeGrouping;
import com.ibm.cics.policy.ui.internal.EEnumLabelProvider;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.FormColors;

/**
 * Basic section of dynamic help page
 * 
 *
 */
public class BasicDynamicHelpSection {

	static final String COPYRIGHT =
	"Licensed Materials - Property of IBM " + "5655-Y04 " +
	"(c) Copyright IBM Corp. 2017, 2023 " +
	"All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Set only by addRuleTypeListener when a non-null section is given; while it stays null, every
	 * update shows the no-rules help text.
	 */
	private RuleTypeSection ruleTypeSection;
	private Text text;
	private Label title;
	/**
	 * Its input is a RuleType, which the shared SubTypeContentProvider turns into enum items;
	 * EEnumLabelProvider supplies their labels.
	 */
	private ListViewer itemList;
	private Composite subTypeListComposite;
	private Composite subTypeComposite;
	private Composite helpSection;
	private Composite helpTextComposite;
	/**
	 * Wraps helpSection; its minimum size is reset after each rule type or category update so
	 * scroll bars appear only when the content needs more room than is visible.
	 */
	private ScrolledComposite sc;
	
	/**
	 * Order matters: createSectionClient must run first because addRuleTypeListener immediately
	 * calls handleSelectionChange, which writes to title, text, itemList and subTypeComposite.
	 */
	public BasicDynamicHelpSection(Composite parent, RuleTypeSection ruleTypeSection) {
		super();
		createSectionClient(parent);
		addRuleTypeListener(ruleTypeSection);
	}

	/**
	 * Generate the section client
	 */
	private void createSectionClient(Composite parent) {
		// Scroller to allow content to shrink
		sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		sc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		sc.setLayout(new GridLayout(1, false));

		FormColors formColors = new FormColors(Display.getCurrent());

		// Help section contains heading, description and list of sub types
		helpSection = new Composite(sc, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		helpSection.setLayoutData(data);
		// The hint is assigned after the GridData is attached, but the same object is referenced,
		// so it still applies.
		data.heightHint = 50;
		helpSection.setLayout(new GridLayout(1, false));
		helpSection.setBackground(formColors.getBackground());
		// INHERIT_DEFAULT passes the form background set on the line above to the child composites
		// and labels.
		helpSection.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// With both expand flags set, the content is stretched to fill the scroller, and scroll
		// bars appear only when the scroller is smaller than the minimum size.
		sc.setContent(helpSection);
		sc.setExpandVertical(true);
		sc.setExpandHorizontal(true);

		helpTextComposite = new Composite(helpSection, SWT.NONE);
		
		helpTextComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		helpTextComposite.setLayout(new GridLayout(1, false));

		title = new Label(helpTextComposite, SWT.NONE);
		title.setText("");
		title.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Read-only and wrapping, so long help descriptions break at the panel width instead of
		// widening it.
		text = new Text(helpTextComposite, SWT.WRAP | SWT.READ_ONLY);
		text.setText("");
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Empty label used as a spacer between the help text and the sub type block.
		Label emptylabel1 = new Label(helpSection, SWT.NONE);
		emptylabel1.setText("");
		emptylabel1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		subTypeComposite = new Composite(helpSection, SWT.NONE);
		subTypeComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		subTypeComposite.setLayout(new GridLayout(1, false));

		Label lblItem = new Label(subTypeComposite, SWT.NONE);
		lblItem.setText(Messages.BasicDynamicHelpSection_ruleSubTypes);
		lblItem.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));

		subTypeListComposite = new Composite(subTypeComposite, SWT.NONE);
		subTypeListComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		subTypeListComposite.setLayout(new GridLayout(1, false));

		itemList = new ListViewer(subTypeListComposite, SWT.NONE);
		final Control itemListControl = itemList.getControl();
		itemListControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// One stateless provider instance is shared by every viewer.
		itemList.setContentProvider(SubTypeContentProvider.getInstance());
		itemList.setLabelProvider(new EEnumLabelProvider());
		
		// The list is disabled so it serves as a display only and its items cannot be selected.
		subTypeListComposite.setEnabled(false);
		// The sub type block starts hidden and is shown only once a rule type with condition items
		// is selected.
		subTypeComposite.setVisible(false);
		// Clears any minimum size, so no scroll bars appear until the first selection sets one.
		sc.setMinSize(null);
	}

	/**
	 * Add the rule type sections listener
	 * 
	 * @param ruleTypeSection
	 */
	void addRuleTypeListener(RuleTypeSection ruleTypeSection) {
		// With a null section no listener is added, but the update below still runs and shows the
		// no-rules text.
		if (ruleTypeSection != null) {
			this.ruleTypeSection = ruleTypeSection;
			ruleTypeSection.addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					handleSelectionChange();
				}
			});
		}
		// Update the help section with the initial selection
		handleSelectionChange();
	}

	/**
	 * Update the help text and subtype list depending on current selection
	 */
	private void handleSelectionChange() {
		// A selected rule type takes priority over a selected category; if neither is selected,
		// the no-rules text is shown.
		if (ruleTypeSection != null) {
			RuleType selectedRuleType = ruleTypeSection.getSelectedRuleType();
			RuleTypeGrouping.NodeType selectedRuleCategory = ruleTypeSection.getSelectedRuleCategory();

			if (selectedRuleType != null) {
				updateText(selectedRuleType);
				// Setting the input makes the viewer ask SubTypeContentProvider.getElements for
				// the items of this rule type.
				itemList.setInput(selectedRuleType);
				// Shown only when the provider returned items. For example, STORAGE yields the
				// StorageUsedConditionItemEnum values, so the block is visible; COMPOUND falls to
				// the provider's default and yields an empty array, so it is hidden.
				subTypeComposite.setVisible(itemList.getList().getItemCount()!=0);
				// Ensure that the help section is the correct size
				helpSection.layout();
				// Layout first, then pack, so helpSection takes the size of the freshly changed
				// title, text and list.
				helpSection.pack();
				// Width hint 50 and height hint four pixels less than the rule type section. For
				// example, a 300-pixel-high section gives a height hint of 296.
				sc.setMinSize(helpSection.computeSize(50, ruleTypeSection.getSize().y - 4));
			} else if(selectedRuleCategory != null) {
				updateText(selectedRuleCategory);
				// Categories have no sub types, so the block is hidden and the list keeps its old
				// input.
				subTypeComposite.setVisible(false);
				// Ensure that the help section is the correct size
				helpSection.layout();
				helpSection.pack();
				sc.setMinSize(helpSection.computeSize(50, ruleTypeSection.getSize().y - 4));
			}else {
				// This path does not recompute the layout or the scroller's minimum size.
				updateTextNoRules();
			}
		} else {
			updateTextNoRules();
		}
	}
	
	/**
	 * Sets the no-rules title and message and hides the sub type block.
	 */
	private void updateTextNoRules() {
		updateText(Messages.PolicyEditor_help, Messages.PolicyPlaceholderSectionNoRuleExists);
		subTypeComposite.setVisible(false);
	}

	/**
	 * Only SYSTEM_RULES and TASK_RULES change the text; for any other category, the previous title
	 * and description stay shown while the caller still hides the sub types.
	 */
	private void updateText(RuleTypeGrouping.NodeType category) {
		switch (category) {
		case SYSTEM_RULES :
			updateText(Messages.BasicDynamicHelpSection_policyDisplayStrings_systemRules,
					Messages.BasicDynamicHelpSection_policyDynamicHelp_systemRules);
			break;
		case TASK_RULES :
			updateText(Messages.BasicDynamicHelpSection_policyDisplayStrings_taskRules,
					Messages.BasicDynamicHelpSection_policyDynamicHelp_taskRules);
			break;
		default :
			break;
		}
	}
	
	/**
	 * Maps each rule type to its display name and help message. The null branch shows the
	 * no-rule-type-selected message, although handleSelectionChange passes only non-null values.
	 */
	private void updateText(RuleType ruleType) {
		if (ruleType == null) {
			updateText(Messages.PolicyEditor_help, Messages.PolicyPlaceholderSectionNoRuleTypeSelected);
			return;
		}
		switch (ruleType) {
		case STORAGE :
			updateText(Messages.policyDisplayStrings_storage,
					Messages.policyDynamicHelp_storage);
			break;
		case STORAGEREQUEST :
			updateText(Messages.policyDisplayStrings_storagerequest,
					Messages.policyDynamicHelp_storagerequest);
			break;
		case PROGRAMREQUEST :
			updateText(Messages.policyDisplayStrings_programrequest,
					Messages.policyDynamicHelp_programrequest);
			break;
		case DATABASEREQUEST :
			updateText(Messages.policyDisplayStrings_databaserequest,
					Messages.policyDynamicHelp_databaserequest);
			break;
		case FILEREQUEST :
			updateText(Messages.policyDisplayStrings_filerequest,
					Messages.policyDynamicHelp_filerequest);
			break;
		case TSQREQUEST :
			updateText(Messages.policyDisplayStrings_tsqrequest,
					Messages.policyDynamicHelp_tsqrequest);
			break;
		case TSQBYTES :
			updateText(Messages.policyDisplayStrings_tsqbytes,
					Messages.policyDynamicHelp_tsqbytes);
			break;
		case TIME :
			updateText(Messages.policyDisplayStrings_time,
					Messages.policyDynamicHelp_time);
			break;
		case SYNCPOINTREQUEST :
			updateText(Messages.policyDisplayStrings_syncpointrequest,
					Messages.policyDynamicHelp_syncpointrequest);
			break;
		case STARTREQUEST :
			updateText(Messages.policyDisplayStrings_startrequest,
					Messages.policyDynamicHelp_startrequest);
			break;
		case TDQREQUEST :
			updateText(Messages.policyDisplayStrings_tdqrequest,
					Messages.policyDynamicHelp_tdqrequest);
			break;
		case WMQREQUEST :
			updateText(Messages.policyDisplayStrings_wmqrequest,
					Messages.policyDynamicHelp_wmqrequest);
			break;
		case NCREQUEST :
			updateText(Messages.policyDisplayStrings_ncrequest,
					Messages.policyDynamicHelp_ncrequest);
			break;
		case EXECCICSREQUEST :
			updateText(Messages.policyDisplayStrings_execrequest,
					Messages.policyDynamicHelp_execrequest);
			break;
		case ASYNCREQUEST :
			updateText(Messages.policyDisplayStrings_asyncrequest,
					Messages.policyDynamicHelp_asyncrequest);
			break;
		case CONTAINERSTORAGE :
			updateText(Messages.policyDisplayStrings_containerstorage,
					Messages.policyDynamicHelp_containerStorage);
			break;
		case DB2_CONNECTION :
			updateText(Messages.policyDisplayStrings_db2ConnectionCondition,
					Messages.policyDynamicHelp_db2ConnectionCondition);
			break;
		case FILE_ENABLE :
			updateText(Messages.policyDisplayStrings_fileEnableCondition,
					Messages.policyDynamicHelp_fileEnableCondition);
			break;
		case FILE_OPEN :
			updateText(Messages.policyDisplayStrings_fileOpenCondition,
					Messages.policyDynamicHelp_fileOpenCondition);
			break;
		case TASK_THRESHOLD :
			updateText(Messages.policyDisplayStrings_taskThresholdCondition,
					Messages.policyDynamicHelp_taskThresholdCondition);
			break;
		case TCLASS_THRESHOLD :
			updateText(Messages.policyDisplayStrings_tclassThresholdCondition,
					Messages.policyDynamicHelp_tclassThresholdCondition);
			break;
		case TRANSACTION_ABEND :
			updateText(Messages.policyDisplayStrings_transactionAbendCondition,
					Messages.policyDynamicHelp_transactionAbendCondition);
			break;
		case MESSAGE :
			updateText(Messages.policyDisplayStrings_MessageCondition,
					Messages.policyDynamicHelp_MessageCondition);
			break;
		case BUNDLE_AVAILABLE :
			updateText(Messages.policyDisplayStrings_bundleAvailableCondition,
					Messages.policyDynamicHelp_bundleAvailableCondition);
			break;
		case BUNDLE_ENABLE :
			updateText(Messages.policyDisplayStrings_bundleEnableCondition,
					Messages.policyDynamicHelp_bundleEnableCondition);
			break;
		case IPIC_CONNECTION :
			updateText(Messages.policyDisplayStrings_ipicConnectionCondition,
					Messages.policyDynamicHelp_ipicConnectionCondition);
			break;
		case MRO_CONNECTION :
			updateText(Messages.policyDisplayStrings_mroConnectionCondition,
					Messages.policyDynamicHelp_mroConnectionCondition);
			break;
		case PROGRAM_ENABLE :
			updateText(Messages.policyDisplayStrings_programEnableCondition,
					Messages.policyDynamicHelp_programEnableCondition);
			break;
		case AID_THRESHOLD :
			updateText(Messages.policyDisplayStrings_aidThresholdCondition,
					Messages.policyDynamicHelp_aidThresholdCondition);
			break;
		case MQ_CONNECTION :
			updateText(Messages.policyDisplayStrings_mqConnectionCondition,
					Messages.policyDynamicHelp_mqConnectionCondition);
			break;
		case DBCTL_CONNECTION :
			updateText(Messages.policyDisplayStrings_dbctlConnectionCondition,
					Messages.policyDynamicHelp_dbctlConnectionCondition);
			break;
		case PIPELINE_ENABLE :
			updateText(Messages.policyDisplayStrings_pipelineEnableCondition,
					Messages.policyDynamicHelp_pipelineEnableCondition);
			break;
		case TRANSACTION_DUMP :
			updateText(Messages.policyDisplayStrings_transactionDumpCondition,
					Messages.policyDynamicHelp_transactionDumpCondition);
			break;
		case TCLASS_PURGE :
			updateText(Messages.policyDisplayStrings_tclassPurgeCondition,
					Messages.policyDynamicHelp_tclassPurgeCondition);
			break;
		case COMPOUND :
			updateText(Messages.policyDisplayStrings_compoundCondition,
					Messages.policyDynamicHelp_compoundCondition);
			break;
		default :
			// A rule type without its own case keeps the generic help title and shows an empty
			// description.
			updateText(Messages.PolicyEditor_help, "");
			break;		
		}
	}
	
	/**
	 * Set the title and text for the displayed help.
	 * 
	 * @param title The title to display
	 * @param message The text to display
	 */
	private void updateText(String title, String message) {
		this.title.setText(title);
		this.text.setText(message);
		// The text is packed and then the composite is laid out again, so the title and wrapped
		// text take sizes that fit the new strings.
		this.text.pack();
		// Ensure that the text composite is the correct size
		helpTextComposite.layout();
	}
	
	/**
	 * Stateless singleton content provider for the sub type list; dispose and inputChanged have
	 * nothing to release or track.
	 */
	public static class SubTypeContentProvider implements IStructuredContentProvider {
		
		private static SubTypeContentProvider instance = new SubTypeContentProvider();

		public static SubTypeContentProvider getInstance() {
			return instance;
		}

		private SubTypeContentProvider() {}

		@Override
		public void dispose() {
			// Does nothing
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// Does nothing
		}

		@Override
		public Object[] getElements(Object inputElement) {
			// Only request-style rule types with a condition item enum return items. For any other
			// RuleType, such as COMPOUND or the connection conditions, an empty array is returned,
			// which makes the caller hide the sub type block.
			if (inputElement instanceof RuleType) {
				switch ((RuleType)inputElement) {
				case STORAGE :
					return StorageUsedConditionItemEnum.values();
				case STORAGEREQUEST :
					return StorageRequestConditionItemEnum.values();
				case PROGRAMREQUEST :
					return ProgramRequestConditionItemEnum.values();
				case DATABASEREQUEST :
					return DatabaseRequestConditionItemEnum.values();
				case FILEREQUEST :
					return FileRequestConditionItemEnum.values();
				case TSQREQUEST :
					return TsqRequestConditionItemEnum.values();
				case TSQBYTES :
					return TsqBytesConditionItemEnum.values();
				case TIME :
					return TimeConditionItemEnum.values();
				case SYNCPOINTREQUEST :
					return SyncpointRequestConditionItemEnum.values();
				case STARTREQUEST :
					return StartRequestConditionItemEnum.values();
				case TDQREQUEST :
					return TdqRequestConditionItemEnum.values();
				case WMQREQUEST :
					return WmqRequestConditionItemEnum.values();
				case NCREQUEST :
					return NcRequestConditionItemEnum.values();
				case EXECCICSREQUEST :
					return ExecCicsRequestConditionItemEnum.values();
				case ASYNCREQUEST :
					return AsyncRequestConditionItemEnum.values();
				default :
					return new Object[] {};									
				}
			}
			// Returned for input that is not a RuleType; in this file the viewer's input is always
			// a RuleType.
			return null;
		}				

}
	

}
