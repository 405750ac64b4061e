package com.ibm.cics.policy.ui.internal;

import org.eclipse.osgi.util.NLS;

/*
 * Translatable strings for the policy UI, loaded from the messages bundle.
 */
public class Messages extends NLS {

	/**
	 * Package-private, static and final, so NLS.initializeMessages skips it and no bundle key is
	 * looked up. Being a compile-time constant, it is copied into any class that reads it, and
	 * reading it does not trigger loading of the bundle.
	 */
	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2012, 2023 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	/**
	 * Copyright text for the classes that take it as their COPYRIGHT constant. Final, so
	 * NLS.initializeMessages leaves it alone and no bundle key is needed.
	 */
	public static final String ICopyright = "(c) Copyright 2013, 2023 All Rights Reserved."; //$NON-NLS-1$

	/**
	 * Base name of the bundle, resolved relative to the classpath, so it stands for a
	 * messages.properties resource in this package. NLS tries locale-specific variants of that
	 * name for the current locale before the base file. Renaming or moving the properties file
	 * without changing this string leaves every field below without a value.
	 */
	private static final String BUNDLE_NAME = "com.ibm.cics.policy.ui.internal.messages"; //$NON-NLS-1$

	/**
	 * First of the fields NLS fills. A field qualifies only if it is public, static and not final.
	 * Its key must equal the field name exactly, case included. If the bundle has no such key, NLS
	 * stores a placeholder text that reports the missing message instead of leaving the field
	 * null. It also logs a warning for that field.
	 */
	public static String AddButtonText;

	/**
	 * Like every translated field here, it has no initializer. A value written in the declaration
	 * would run before the static block, and the bundle value would then replace it. So defaults
	 * belong in the properties file, not in this class.
	 */
	public static String RemoveButtonText;

	/**
	 * Adding a field here needs a matching key in the base properties file. Without it, NLS stores
	 * a placeholder text that reports the missing message, and the UI shows that text. Locale
	 * variants may omit the key, since lookup falls back to less specific files.
	 */
	public static String newPolicyWizardTitle;
	public static String newPolicyWizardFileCreationPageName;
	public static String newPolicyWizardFileCreationPageDescription;
	public static String newPolicyWizardFileCreationPageTitle;

	/**
	 * The underscore is just part of the key name; NLS does not split names on it or group fields
	 * by prefix. The bundle line is therefore newPolicyWizardFileCreationPage_entryRequiredMessage
	 * with the underscore included.
	 */
	public static String newPolicyWizardFileCreationPage_entryRequiredMessage;

	public static String newPolicyWizardSpecPage_usertag;
	public static String newPolicyWizardSpecPage_description;

	public static String newPolicyWizardRulePage_value;
	/**
	 * If a value holds argument markers such as {0}, NLS stores the raw text unchanged. Markers
	 * are only filled when the reading code formats the string itself.
	 */
	public static String newPolicyWizardRulePage_maxLenExceeded;
	public static String newPolicyWizardRulePage_canNotStartWithXml;
	public static String newPolicyWizardRulePage_lblDescriptionText;
	public static String newPolicyWizardRulePage_lblItemText;
	public static String newPolicyWizardRulePage_lblValueText;
	public static String newPolicyWizardRulePage_lblUnitText;
	public static String newPolicyWizardRulePage_lblOperatorText;
	public static String newPolicyWizardRulePage_emptynumber;
	public static String newPolicyWizardRulePage_invalidnumber;
	public static String newPolicyWizardRulePage_numbertoobig;
	public static String newPolicyWizardRulePage_messageActionText;
	public static String newPolicyWizardRulePage_rejectActionText;
	public static String newPolicyWizardRulePage_eventActionText;
	public static String newPolicyWizardRulePage_wlmHealthActionText;
	public static String newPolicyWizardRulePage_wlmHealthIntervalUnit;
	public static String newPolicyWizardRulePage_wlmHealthIntervalText;

	/**
	 * These two field names must match their bundle keys letter for letter. Changing the spelling
	 * of either field without changing the properties files in the same way leaves the field
	 * holding a placeholder text.
	 */
	public static String newPolicyWizardRulePage_btnEpadapter_text;
	public static String newPolicyWizardRulePage_btnEpadpaterset_text;

	public static String newPolicyWizardRulePage_lblPolicyName;
	public static String newPolicyWizardRulePage_ruleNameForValidation;
	public static String newPolicyWizardRulePage_displayMessage;
	public static String newPolicyWizardRulePage_ruleRequiredCicsRelease;
	public static String newPolicyWizardRulePage_requiredCicsRelease;

	/**
	 * Start of a large block of display strings sharing one prefix. Each is filled independently,
	 * so adding, removing or reordering fields here never shifts another field's value. Only the
	 * name-to-key match counts, not the order of declaration.
	 */
	public static String policyDisplayStrings_storage;
	public static String policyDisplayStrings_storagerequest;
	public static String policyDisplayStrings_programrequest;
	public static String policyDisplayStrings_databaserequest;
	public static String policyDisplayStrings_filerequest;
	public static String policyDisplayStrings_time;
	public static String policyDisplayStrings_storageusedall;
	public static String policyDisplayStrings_task24;
	public static String policyDisplayStrings_task31;
	public static String policyDisplayStrings_task64;
	public static String policyDisplayStrings_shared24;
	public static String policyDisplayStrings_shared31;
	public static String policyDisplayStrings_shared64;
	/**
	 * Names that differ only by a suffix, such as storagerequestall here and task24request below,
	 * are separate keys. Each needs its own line in every properties file that should translate
	 * it.
	 */
	public static String policyDisplayStrings_storagerequestall;
	public static String policyDisplayStrings_task24request;
	public static String policyDisplayStrings_task31request;
	public static String policyDisplayStrings_task64request;
	public static String policyDisplayStrings_shared24request;
	public static String policyDisplayStrings_shared31request;
	public static String policyDisplayStrings_shared64request;
	public static String policyDisplayStrings_link;
	public static String policyDisplayStrings_sqlcommand;
	public static String policyDisplayStrings_fileall;
	public static String policyDisplayStrings_read;
	public static String policyDisplayStrings_readupdate;
	public static String policyDisplayStrings_wmqrequest;
	public static String policyDisplayStrings_write;
	public static String policyDisplayStrings_rewrite;
	public static String policyDisplayStrings_delete;
	public static String policyDisplayStrings_dlicommand;
	public static String policyDisplayStrings_startbr;
	public static String policyDisplayStrings_readnext;
	public static String policyDisplayStrings_readprev;
	public static String policyDisplayStrings_cpulimit;
	public static String policyDisplayStrings_elapsedlimit;
	public static String policyDisplayStrings_GreaterThan;
	/**
	 * Unit labels are ordinary translated strings. Nothing in this class converts between units or
	 * ties a unit string to a number.
	 */
	public static String policyDisplayStrings_Nounit;
	public static String policyDisplayStrings_Thousands;
	public static String policyDisplayStrings_Bytes;
	public static String policyDisplayStrings_getcountercommand;
	public static String policyDisplayStrings_KiloBytes;
	public static String policyDisplayStrings_MegaBytes;
	public static String policyDisplayStrings_GigaBytes;
	public static String policyDisplayStrings_Seconds;
	public static String policyDisplayStrings_Milliseconds;
	public static String policyDisplayStrings_Microseconds;
	public static String policyDisplayStrings_mqicommand;
	public static String policyDisplayStrings_ncrequest;
	public static String policyDisplayStrings_asyncrequest;
	public static String policyDisplayStrings_containerstorage;
	public static String policyDisplayStrings_containerstorageused;
	public static String policyDisplayStrings_tsqrequest;
	public static String policyDisplayStrings_tsqall;
	public static String policyDisplayStrings_tsqread;
	public static String policyDisplayStrings_tsqwrite;
	public static String policyDisplayStrings_tsqwriteaux;
	public static String policyDisplayStrings_tsqwritemain;
	/**
	 * Paired names such as tsqread and tsqreadRequest are two unrelated keys to NLS. Changing the
	 * text of one leaves the other as it was.
	 */
	public static String policyDisplayStrings_tsqbytes;
	public static String policyDisplayStrings_tsqreadRequest;
	public static String policyDisplayStrings_tsqwriteRequest;
	public static String policyDisplayStrings_tsqwriteauxRequest;
	public static String policyDisplayStrings_tsqwritemainRequest;
	public static String policyDisplayStrings_tsqwriteshrRequest;
	public static String policyDisplayStrings_runtransid;
	public static String policyDisplayStrings_syncpoint;
	public static String policyDisplayStrings_syncpointrequest;
	public static String policyDisplayStrings_start;
	public static String policyDisplayStrings_startrequest;
	public static String policyDisplayStrings_tdqAll;
	public static String policyDisplayStrings_tdqWrite;
	public static String policyDisplayStrings_tdqRead;
	public static String policyDisplayStrings_tdqrequest;
	public static String policyDisplayStrings_tsqwriteshr;
	public static String policyDisplayStrings_exec;
	public static String policyDisplayStrings_execrequest;
	
	/**
	 * Condition display names, one field per key. Every one of them is reassignable at run time
	 * because the fields are public and not final. The values stay as loaded unless some code
	 * writes to them.
	 */
	public static String policyDisplayStrings_aidThresholdCondition;
	public static String policyDisplayStrings_bundleAvailableCondition;
	public static String policyDisplayStrings_bundleEnableCondition;
	public static String policyDisplayStrings_dbctlConnectionCondition;
	public static String policyDisplayStrings_db2ConnectionCondition;
	public static String policyDisplayStrings_fileEnableCondition;
	public static String policyDisplayStrings_fileOpenCondition;
	public static String policyDisplayStrings_ipicConnectionCondition;
	public static String policyDisplayStrings_MessageCondition;
	public static String policyDisplayStrings_mroConnectionCondition;
	public static String policyDisplayStrings_mqConnectionCondition;
	public static String policyDisplayStrings_pipelineEnableCondition;
	public static String policyDisplayStrings_programEnableCondition;
	public static String policyDisplayStrings_taskThresholdCondition;
	public static String policyDisplayStrings_tclassThresholdCondition;
	public static String policyDisplayStrings_tclassPurgeCondition;
	public static String policyDisplayStrings_transactionAbendCondition;
	public static String policyDisplayStrings_transactionDumpCondition;
	public static String policyDisplayStrings_compoundCondition;
	
	/**
	 * Operator texts for threshold filters. The letters after OperatorType are kept exactly as the
	 * keys spell them.
	 */
	public static String policyDisplayStrings_thresholdFilterOperatorTypeOff;
	public static String policyDisplayStrings_thresholdFilterOperatorTypeGHT;
	public static String policyDisplayStrings_thresholdFilterOperatorTypeGLT;
	public static String policyDisplayStrings_thresholdFilterOperatorType2GT;
	/**
	 * The numeric endings belong to the field names, so each is its own key. NLS never builds a
	 * key from a number, so a new numbered entry needs a new field and a new bundle line.
	 */
	public static String policyDisplayStrings_filterValueType2_0;
	public static String policyDisplayStrings_filterValueType2_50;
	public static String policyDisplayStrings_filterValueType2_60;
	public static String policyDisplayStrings_filterValueType2_70;
	public static String policyDisplayStrings_filterValueType2_80;
	public static String policyDisplayStrings_filterValueType2_90;
	public static String policyDisplayStrings_filterValueType2_100;
	
	//Text filter operator
	public static String policyDisplayStrings_TextFilterOperator_EQ;
	/**
	 * Each operator text is loaded alone; nothing here links an operator field to any enum or code
	 * value.
	 */
	public static String policyDisplayStrings_TextFilterOperator_GT;
	public static String policyDisplayStrings_TextFilterOperator_GTE;
	public static String policyDisplayStrings_TextFilterOperator_LTE;
	public static String policyDisplayStrings_TextFilterOperator_NEQ;
	public static String policyDisplayStrings_TextFilterOperator_NSW;
	public static String policyDisplayStrings_TextFilterOperator_OFF;
	public static String policyDisplayStrings_TextFilterOperator_SW;
	//value filter type
	public static String policyDisplayStrings_FilterValueType_DISABLED;
	/**
	 * The same state word can appear under several numbered group prefixes, for example DISABLED
	 * under FilterValueType, FilterValueType4, FilterValueType5 and others. Each is a distinct
	 * field and key, so translations may differ per group, and editing one key leaves the others
	 * unchanged.
	 */
	public static String policyDisplayStrings_FilterValueType_DISABLING;
	public static String policyDisplayStrings_FilterValueType_ENABLED;
	public static String policyDisplayStrings_FilterValueType_UNENABLED;
	public static String policyDisplayStrings_FilterValueType_UNENABLING;
	public static String policyDisplayStrings_FilterValueType1_CLOSED;
	public static String policyDisplayStrings_FilterValueType1_CLOSEREQUEST;
	public static String policyDisplayStrings_FilterValueType1_OPEN;
	public static String policyDisplayStrings_FilterValueType3_CONNECTED;
	public static String policyDisplayStrings_FilterValueType3_CONNECTING;
	public static String policyDisplayStrings_FilterValueType3_DISCONNING;
	public static String policyDisplayStrings_FilterValueType3_NOTCONNECTED;
	public static String policyDisplayStrings_FilterValueType4_DISABLED;
	public static String policyDisplayStrings_FilterValueType4_ENABLED;
	/**
	 * The numbered groups differ in size and content; for example the group with suffix 5 includes
	 * ANY and INITIAL, and the group with suffix 6 includes DISCARDING. A group's entries are just
	 * separate keys, so adding a state to one group adds nothing to another.
	 */
	public static String policyDisplayStrings_FilterValueType5_ANY;
	public static String policyDisplayStrings_FilterValueType5_DISABLED;
	public static String policyDisplayStrings_FilterValueType5_DISABLING;
	public static String policyDisplayStrings_FilterValueType5_ENABLED;
	public static String policyDisplayStrings_FilterValueType5_ENABLING;
	public static String policyDisplayStrings_FilterValueType5_INITIAL;
	public static String policyDisplayStrings_FilterValueType6_ANY;
	public static String policyDisplayStrings_FilterValueType6_DISABLED;
	public static String policyDisplayStrings_FilterValueType6_DISABLING;
	public static String policyDisplayStrings_FilterValueType6_DISCARDING;
	public static String policyDisplayStrings_FilterValueType6_ENABLED;
	public static String policyDisplayStrings_FilterValueType6_ENABLING;
	public static String policyDisplayStrings_FilterValueType7_AVAILABLE;
	public static String policyDisplayStrings_FilterValueType7_UNAVAILABLE;
	public static String policyDisplayStrings_FilterValueType7_SOMEAVAIL;
	public static String policyDisplayStrings_FilterValueType8_ACQUIRED;
	public static String policyDisplayStrings_FilterValueType8_RELEASED;
	public static String policyDisplayStrings_FilterValueType9_ACQUIRED;
	public static String policyDisplayStrings_FilterValueType9_FREEING;
	public static String policyDisplayStrings_FilterValueType9_OBTAINING;
	public static String policyDisplayStrings_FilterValueType9_RELEASED;
	public static String policyDisplayStrings_FilterValueType10_CONNECTED;
	public static String policyDisplayStrings_FilterValueType10_CONNECTING;
	public static String policyDisplayStrings_FilterValueType10_DISCONNING;
	public static String policyDisplayStrings_FilterValueType10_NOTCONNECTED;
	public static String policyDisplayStrings_FilterValueType10_UNUSABLE;
	public static String policyDisplayStrings_FilterValueType11_DISABLED;
	public static String policyDisplayStrings_FilterValueType11_DISABLING;
	public static String policyDisplayStrings_FilterValueType11_ENABLED;
	public static String policyDisplayStrings_FilterValueType11_INITIAL;
	public static String policyDisplayStrings_FilterValueType12_DISABLED;
	public static String policyDisplayStrings_FilterValueType12_DISABLING;
	public static String policyDisplayStrings_FilterValueType12_DISCARDING;
	public static String policyDisplayStrings_FilterValueType12_ENABLED;
	
	//open status filter value type
	public static String policyDisplayStrings_OpenStatusType2_OPEN;
	/**
	 * Open-state texts under their own prefix. They are separate keys from the FilterValueType1
	 * open and closed entries above, even where the words match.
	 */
	public static String policyDisplayStrings_OpenStatusType2_CLOSED;
	public static String policyDisplayStrings_OpenStatusType2_IMMCLOSE;

	//wlm health rule interval operator
	public static String policyDisplayStrings_WlmIntervalOperator_OFF;
	/**
	 * Only two operator texts are declared for this interval; an operator without a field here has
	 * no translated string in this class.
	 */
	public static String policyDisplayStrings_WlmIntervalOperator_EQ;

	/**
	 * Editor strings. Because loading happens in class initialization, a failure inside it
	 * surfaces as an initialization error the first time any field is read. After that, the class
	 * cannot be used in the same class loader.
	 */
	public static String PolicyEditor_errorLoadingPolicy;
	public static String PolicyEditor_help_tooltip;

	public static String PolicyEditorOverviewPage_title;
	public static String PolicyEditorOverviewPage_text;
	public static String PolicyEditorRulesPage_title;
	public static String PolicyEditorRuleTypePlaceholder_title;
	public static String PolicyEditorFilterPlaceholder_title;
	/**
	 * NLS assigns only strings; it does not check whether a value is blank or well formed.
	 */
	public static String PolicyEditorRulePage_CannotBeBlank;

	public static String PolicyEditor_partInitException;
	public static String PolicyEditor_incompleteSaveDialogTitle;
	public static String PolicyEditor_incompleteSaveDialogDescription;
	public static String PolicyEditor_unableToSaveDialogTitle;
	public static String PolicyEditor_unableToSaveDialogDescription;
	/**
	 * Two keys for the same condition. Each needs its own bundle line for the text to appear
	 * translated in both places.
	 */
	public static String PolicyEditor_tooLong;
	public static String PolicyEditor_tooLong_shortMessage;
	public static String PolicyEditor_noLeadingOrTrailingSpace;
	public static String PolicyEditor_PolicyDescription_forValidation;
	public static String PolicyEditor_RuleDescription_forValidation;
	public static String PolicyEditor_VariablesNotSuported;
	public static String PolicyEditor_RuleTypeDescription;

	public static String PolicyActionSection_title;
	public static String PolicyActionSection_lblActionDescription_task;
	public static String PolicyActionSection_lblActionDescription_system;
	public static String PolicyActionSection_btnAbend_text;
	public static String PolicyActionSection_lblAbend_text;

	/**
	 * Dialog and widget labels. The key for the static data title is spelled exactly as this field
	 * name, and the bundle must use the same spelling.
	 */
	public static String ActionEventInputWidget_Choose;
	public static String ActionEventInputWidget_EventNameLabel;
	public static String ActionEventInputWidget_ExportSchemas;
	public static String ActionEventInputWidget_StaticDataDescription;
	public static String ActionEventInputWidget_StaticDataTtitle;
	public static String ActionEventInputWidget_ExportUnknownVersion;

	public static String ActionSection_validation_field_AbendCode;

	/**
	 * Dynamic help strings for system and task rules, loaded the same way as the display strings.
	 */
	public static String BasicDynamicHelpSection_policyDisplayStrings_systemRules;
	public static String BasicDynamicHelpSection_policyDisplayStrings_taskRules;
	public static String BasicDynamicHelpSection_policyDynamicHelp_systemRules;
	public static String BasicDynamicHelpSection_policyDynamicHelp_taskRules;
	public static String BasicDynamicHelpSection_ruleSubTypes;

	public static String CreateNewStaticDataDialog_EnterName;
	public static String CreateNewStaticDataDialog_Title;

	public static String DynamicHelpSection_generalInformation;

	/**
	 * As with every field here, the bundle key must spell the name exactly as declared.
	 */
	public static String ExportController_UknownTemplateExtension;

	/**
	 * File helper messages. If a bundle key has no matching field, NLS reports it as unused and
	 * otherwise ignores it. Removing a field without removing its key therefore leaves a harmless
	 * leftover line in the bundle.
	 */
	public static String FileHelper_NoFileNameUnexpectedDataFormat;
	public static String FileHelper_NoFileNameUnexpectedRuleType;
	public static String FileHelper_NoSuffixUnexpectedCICSVersion;
	public static String FileHelper_UnableToExportUnknownCICSVersion;
	public static String FileHelper_FileIsReadOnly;
	public static String FileHelper_UnableToRead;
	public static String FileHelper_TemplateFileWrapper;

	public static String MessageInsertsTablePanel_defaultFilterValue;

	public static String PolicyOverviewSection_title;

	/**
	 * Four separate keys, one per line number, loaded as unrelated strings. Adding a fifth line
	 * needs a new field and a new key.
	 */
	public static String PolicyOverviewSection_Line1;
	public static String PolicyOverviewSection_Line2;
	public static String PolicyOverviewSection_Line3;
	public static String PolicyOverviewSection_Line4;

	public static String PolicyOverviewRulesSection_title;
	public static String PolicyOverviewRulesSection_ColumnName;
	/**
	 * The key for this column text uses this exact spelling of the name; the bundle line must
	 * match it.
	 */
	public static String PolicyOverviewRulesSection_ColumnDescripton;
	public static String PolicyOverviewRulesSection_ColumnVersion;
	public static String PolicyOverviewRulesSection_btnNew;
	public static String PolicyOverviewRulesSection_btnCopy;
	public static String PolicyOverviewRulesSection_btnDelete;

	/**
	 * Labels for the new, rename and copy variants of one dialog, each under its own key.
	 */
	public static String PolicyNewRuleDialog_New_Title;
	public static String PolicyNewRuleDialog_New_Message;
	public static String PolicyNewRuleDialog_lblName;
	public static String PolicyNewRuleDialog_lblDescription;
	public static String PolicyNewRuleDialog_Rename_Title;
	public static String PolicyNewRuleDialog_New_Copy_Title;
	public static String PolicyNewRuleDialog_Rename_Message;

	/**
	 * This name differs from PolicyOverviewSection_title above only by the capital T. Properties
	 * keys and field names are case-sensitive, so these are two distinct entries that each need
	 * their own bundle line.
	 */
	public static String PolicyOverviewSection_Title;
	public static String PolicyOverviewSection_lblUserTag;
	public static String PolicyOverviewSection_validation_field_UserTag;

	public static String PolicyRulesListSection_title;

	public static String PolicyAddRuleCopy_Description;
	public static String PolicyAddRuleNew_Description;
	public static String PolicyCreateNewRuleDialog_selectRuleType;
	public static String PolicyDeleteRule_Description;

	public static String PolicyRuleTypeTitle;
	/**
	 * Tree node labels, loaded as plain strings with no link to the tree structure.
	 */
	public static String PolicyRuleTypeTreeNodeTaskRulesNode;
	public static String PolicyRuleTypeTreeNodeSystemRulesNode;

	public static String PolicyTaskFilterSection_title;
	public static String PolicyTaskFilterSection_prompt;

	public static String PolicySystemRuleSection_title;

	/**
	 * Placeholder texts for the empty-selection cases. Each is filled once at load time like every
	 * other field here.
	 */
	public static String PolicyPlaceholderSectionNoRuleSelected;
	public static String PolicyPlaceholderSectionNoRuleExists;
	public static String PolicyPlaceholderSectionNoRuleTypeSelected;

	public static String PolicyEditor_help;
	
	/**
	 * Compound rule strings. Only declared fields are loaded, so a bundle key for a compound rule
	 * message with no field here is never read into this class.
	 */
	public static String CompoundRuleAddConditionNew_btnNew;
	public static String CompoundRuleDeleteCondition_btnDelete;
	public static String CompoundRuleNewConditionDialog_Title;
	public static String CompoundRuleCreateNewConditionDialog_selectConditionType;
	public static String CompoundRule_notEnoughConditionDefined;
	public static String CompoundRule_bundleNameOrIDNeeded;

	/**
	 * Row headings and descriptions for system rules. Names and bundle keys correspond exactly,
	 * capitalization included.
	 */
	public static String PolicySystemRuleUserTask_MXTRowHeading;
	public static String PolicySystemRuleUserTask_RowHeading_PercentMaxtask;
	public static String PolicySystemTranclassUserTask_Description;
	public static String PolicySystemTranclass_TranclassRowHeading;
	public static String PolicySystemTranclass_RowHeading_Tranclass;
	public static String PolicySystemTranclassUserTask_Percentage_Description;
	public static String PolicySystemTranclassTask_RowHeading_PercentMaxactive;
	public static String PolicySystemTranclassPurge_Description;
	public static String PolicySystemTranclassPurge_Percentage_Description;
	public static String PolicySystemTranclassPurge_RowHeading_PurgeThreshold;
	public static String PolicySystemTransactionAbend_Description;
	public static String PolicySystemTransactionAbend_TranIDRowHeading;
	public static String PolicySystemTransactionAbend_AbendCodeDescription;
	public static String PolicySystemTransactionAbend_Description_Filter;
	public static String PolicySystemRule_RowHeading_Transaction;
	public static String PolicySystemRule_RowHeading_AbendCode;

	public static String PolicySystemRule_RowHeading_FilterByUserID;
	public static String PolicySystemRule_RowHeading_Tranclass;
	public static String PolicySystemRule_ColHeading_AidThreshold;
	public static String PolicySystemRule_ColHeading_AidThreshold1;
	public static String PolicySystemRule_ColHeading_AidThreshold2;
	public static String PolicySystemRule_ColHeading_TransactionDump;
	public static String PolicySystemRuleAidThreshold_AIDLimitRowHeading;
	public static String PolicySystemDbctlConnection_Description;
	public static String PolicySystemDbctlConnection_StatusRowHeading;
	public static String PolicySystemDB2Connection_Description;
	public static String PolicySystemDB2Connection_StatusRowHeading;
	public static String PolicySystemMqConnection_Description;
	public static String PolicySystemMqConnection_StatusRowHeading;
	/**
	 * The All, From and To triplet repeats below for open, enable and available state changes
	 * under different prefixes. Each triplet is its own set of keys.
	 */
	public static String PolicySystemRule_ConnectionStateChangeOptions_All;
	public static String PolicySystemRule_ConnectionStateChangeOptions_From;
	public static String PolicySystemRule_ConnectionStateChangeOptions_To;

	public static String PolicySystemFileOpenStatus_Description;
	public static String PolicySystemFileOpenStatus_FileNameRowHeading;
	public static String PolicySystemFileOpenStatus_StatusRowHeading;
	public static String PolicySystemRule_OpenStateChangeOptions_All;
	public static String PolicySystemRule_OpenStateChangeOptions_From;
	public static String PolicySystemRule_OpenStateChangeOptions_To;

	public static String PolicySystemRule_EnableStateChangeOptions_All;
	public static String PolicySystemRule_EnableStateChangeOptions_From;
	public static String PolicySystemRule_EnableStateChangeOptions_To;

	public static String PolicySystemRule_AvailableStateChangeOptions_All;
	public static String PolicySystemRule_AvailableStateChangeOptions_From;
	public static String PolicySystemRule_AvailableStateChangeOptions_To;
	
	/**
	 * File enable status strings include both enable and open row headings, each its own key.
	 */
	public static String PolicySystemFileEnableStatus_Description;
	public static String PolicySystemFileEnableStatus_FileNameRowHeading;
	public static String PolicySystemFileEnableStatus_EnableStatusRowHeading;
	public static String PolicySystemFileEnableStatus_OpenStatusRowHeading;
	public static String PolicySystemFileEnableStatus_OpenStatusRowlabel;

	public static String PolicySystemPipelineEnableStatus_Description;
	public static String PolicySystemPipelineEnableStatus_PipelineNameRowHeading;
	public static String PolicySystemPipelineEnableStatus_EnableStatusRowHeading;

	public static String PolicySystemProgramEnableStatus_Description;
	public static String PolicySystemProgramEnableStatus_ProgramNameRowHeading;
	public static String PolicySystemProgramEnableStatus_EnableStatusRowHeading;

	public static String PolicySystemBundleEnableStatus_Description;
	public static String PolicySystemBundleEnableStatus_BundleNameRowHeading;
	public static String PolicySystemBundleEnableStatus_EnableStatusRowHeading;
	public static String PolicySystemBundleEnableStatus_FromEnableStatusLabel;
	public static String PolicySystemBundleEnableStatus_ToEnableStatusLabel;
	
	public static String PolicySystemBundleAvailableStatus_Description;
	public static String PolicySystemBundleAvailableStatus_BundleNameRowHeading;
	public static String PolicySystemBundleAvailableStatus_AvailableStatusRowHeading;
	
	public static String PolicySystemMroConnectionStatus_Description;
	public static String PolicySystemMroConnectionStatus_ConnectionNameRowHeading;
	public static String PolicySystemMroConnectionStatus_ConnectionStatusRowHeading;
	
	public static String PolicySystemIpicConnectionStatus_Description;
	public static String PolicySystemIpicConnectionStatus_IpConnNameRowHeading;
	public static String PolicySystemIpicConnectionStatus_IpConnStatusRowHeading;

	/**
	 * Context heading texts. Trailing whitespace after the declaration in the source has no effect
	 * on the key.
	 */
	public static String PolicySystemRule_ContextTransactionIDAndUserIDsHeading;
	public static String PolicySystemRule_ContextUserIDsHeading;		
	
	public static String PolicySystemRule_RowHeading_FileName;
	public static String PolicySystemRule_RowHeading_PipelineName;
	public static String PolicySystemRule_RowHeading_ProgramName;
	public static String PolicySystemRule_RowHeading_BundleName;
	public static String PolicySystemRule_RowHeading_BundleID;
	public static String PolicySystemRule_RowHeading_ConnectionName;
	public static String PolicySystemRule_RowHeading_TransactionDump;
	public static String PolicySystemRule_RowHeading_CompoundCondition;

	/**
	 * Validation texts. NLS stores them as plain strings; any size or length the messages describe
	 * is not enforced by this class.
	 */
	public static String PolicyRuleDescription_errorMessageLength;
	public static String PolicyRuleNameValidator_errorMessageDuplicate;
	public static String PolicySystemRule_Value_Empty;
	public static String PolicySystemRule_Value_TooShort;
	public static String PolicyEditor_wrongLength;
	public static String PolicySystemRule_Value_ContainsWhiteSpace;
	public static String PolicySystemRule_Value_InvalidInteger;
	public static String PolicySystemRule_Integer_Empty;
	public static String PolicySystemRule_Value_InvalidTooBig;

	public static String PolicySystemRule_Message_Description;
	public static String PolicySystemRule_Message_MessageIDRowHeading;

	/**
	 * Message insert table strings. The column value key has a separate variant with a
	 * for-validation suffix, and each is loaded independently.
	 */
	public static String PolicySystemRule_RowHeading_MessageID;
	public static String PolicySystemRule_MessageInsertTableHeading;
	public static String PolicySystemRule_MessageInsertTableHeadingExtended;
	public static String PolicySystemRule_MessageInsertAction_MoveUp;
	public static String PolicySystemRule_MessageInsertAction_MoveDown;
	public static String PolicySystemRule_MessageInsertTableColumn_MessageInsert;
	public static String PolicySystemRule_MessageInsertTableColumn_Operator;
	public static String PolicySystemRule_MessageInsertTableColumn_Value;
	public static String PolicySystemRule_MessageInsertTableColumn_Value_ForValidation;
	public static String PolicySystemRule_MessageInsertTableColumn_EmptyStringNotSupported_Operator;

	public static String PolicyMessageInsertsNewRowDialog_Title;
	public static String PolicyMessageInsertsNewRowDialog_Description;
	public static String PolicyMessageInsertsNewRowDialog_SelectMessageInsert;
	public static String PolicyMessageInsertsNewRowDialog_SelectFilterOperator;
	public static String PolicyMessageInsertsNewRowDialog_EnterAFilterValue;

	/**
	 * Dynamic help strings, matched by name to their display-string counterparts only through
	 * their spelling. NLS itself does not link the two sets.
	 */
	public static String policyDynamicHelp_aidThresholdCondition;
	public static String policyDynamicHelp_asyncrequest;
	public static String policyDynamicHelp_compoundCondition;
	public static String policyDynamicHelp_containerStorage;
	public static String policyDynamicHelp_databaserequest;	
	public static String policyDynamicHelp_bundleAvailableCondition;
	public static String policyDynamicHelp_bundleEnableCondition;
	public static String policyDynamicHelp_dbctlConnectionCondition;
	public static String policyDynamicHelp_db2ConnectionCondition;
	public static String policyDynamicHelp_execrequest;
	public static String policyDynamicHelp_fileEnableCondition;
	public static String policyDynamicHelp_fileOpenCondition;
	public static String policyDynamicHelp_filerequest;
	public static String policyDynamicHelp_ipicConnectionCondition;
	public static String policyDynamicHelp_MessageCondition;
	public static String policyDynamicHelp_mroConnectionCondition;
	public static String policyDynamicHelp_mqConnectionCondition;
	public static String policyDynamicHelp_ncrequest;
	public static String policyDynamicHelp_pipelineEnableCondition;
	public static String policyDynamicHelp_programEnableCondition;
	public static String policyDynamicHelp_programrequest;
	public static String policyDynamicHelp_startrequest;
	public static String policyDynamicHelp_storage;
	public static String policyDynamicHelp_storagerequest;
	public static String policyDynamicHelp_syncpointrequest;
	public static String policyDynamicHelp_taskThresholdCondition;
	public static String policyDynamicHelp_tclassThresholdCondition;
	public static String policyDynamicHelp_tclassPurgeCondition;
	public static String policyDynamicHelp_tdqrequest;
	public static String policyDynamicHelp_time;
	public static String policyDynamicHelp_transactionAbendCondition;
	public static String policyDynamicHelp_transactionDumpCondition;
	public static String policyDynamicHelp_tsqbytes;
	public static String policyDynamicHelp_tsqrequest;
	public static String policyDynamicHelp_wmqrequest;
	
	/**
	 * Wizard title and description for the auto policy wizard, separate from the newPolicyWizard
	 * keys above.
	 */
	public static String NewAutoPolicyWizard_title;
	public static String NewAutoPolicyWizard_description;

	public static String NewAutoPolicy_description;

	/**
	 * Static data name validator messages. The text of each comes entirely from the bundle; no
	 * name checking happens in this class.
	 */
	public static String StaticDataNameValidator_NameComponent;
	public static String StaticDataNameValidator_ValueComponent;
	public static String StaticDataNameValidator_StaticDataNameDuplicated;
	public static String StaticDataNameValidator_StaticDataNameMayNotStartEPFE;
	public static String StaticDataNameValidator_StaticDataNameMayNotStartMPFE;

	public static String StaticDataPanel_Name;
	public static String StaticDataPanel_staticDataFullErrorDetails;
	public static String StaticDataPanel_staticDataFullErrorTitle;
	public static String StaticDataPanel_Value;

	/**
	 * Last group of bundle-filled fields. Any field added after it is still filled, because the
	 * static block below runs after every field declaration.
	 */
	public static String Variables_EventNameRequired;
	public static String Variables_OnlyOneStaticDataAllowed;
	public static String Variables_StaticDataRequired;
	public static String Variables_UnexpectedDataFormat;
	
	static {
		// Runs once, when the class is first initialized. It reads the bundle and writes each
		// public static non-final String field from the key of the same name. It sits after all
		// declarations, so any field initializer would run first and then be replaced by the
		// bundle value.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is never instantiated. All access goes through the static fields, and
	 * the instance form of NLS is never used.
	 */
	private Messages() {
	}
}
