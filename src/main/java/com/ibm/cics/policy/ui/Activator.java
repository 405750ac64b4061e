/*
 * Eclipse UI plug-in activator that publishes the running instance through a static field between
 * start and stop. It also fills the plug-in's image registry with icons from the bundle's icons
 * folder, each stored under one of the string key constants declared here. UI code passes one of
 * those keys to the registry to get an image, while getImageDescriptor resolves a bundle-relative
 * path against PLUGIN_ID. Registry filling always runs on the display thread. The class is
 * abstract, so the framework instantiates a concrete subclass, and getDefault returns that
 * subclass instance.
 */
package com.ibm.cics.policy.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public  abstract class Activator extends AbstractUIPlugin {

	static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2013, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	//The Plug-in ID
	public static final String PLUGIN_ID = "com.ibm.cics.policy.ui"; //$NON-NLS-1$
	
	// Images
	public static final String IMGD_POLICY = "POLICY"; //$NON-NLS-1$
	/**
	 * Key values are registry keys, not file paths. Each key must be distinct, because
	 * ImageRegistry.put throws IllegalArgumentException for a key already in use, which would
	 * abort initializeImageRegistry partway through.
	 */
	public static final String IMGD_HELP = "HELP"; //$NON-NLS-1$
	
	/**
	 * Action keys. IMGD_ACTION_ABEND points at the same abend.png file that
	 * IMGD_RULE_SYSTEM_TRANS_ABEND uses further down.
	 */
	public static final String IMGD_ACTION_EVENT = "IMGD_ACTION_EVENT"; //$NON-NLS-1$
	public static final String IMGD_ACTION_ABEND = "IMGD_ACTION_ABEND"; //$NON-NLS-1$

	public static final String IMGD_SYSTEM_RULE = "IMGD_SYSTEM_RULE"; //$NON-NLS-1$
	public static final String IMGD_TASK_RULE = "IMGD_TASK_RULE"; //$NON-NLS-1$
	
	/**
	 * Wizard banner keys. Their images come from icons/wizban rather than the small obj16 folder
	 * used by the other rule and action icons.
	 */
	public static final String IMGD_NEW_RULE_WIZ = "IMGD_NEW_RULE_WIZ"; //$NON-NLS-1$
	public static final String IMGD_DUPLICATE_RULE_WIZ = "IMGD_DUPLICATE_RULE_WIZ"; //$NON-NLS-1$
	
	
	// System rules
	public static final String IMGD_RULE_SYSTEM_AID_THRESHOLD = "IMGD_RULE_SYSTEM_AID_THRESHOLD"; //$NON-NLS-1$
	/**
	 * Each system rule key has exactly one matching put in initializeImageRegistry. A key declared
	 * here without a put would make ImageRegistry.get return null for it.
	 */
	public static final String IMGD_RULE_SYSTEM_BUNDLE_AVAILABLE = "IMGD_RULE_SYSTEM_BUNDLE_AVAILABLE"; //$NON-NLS-1$
	public static final String IMGD_RULE_SYSTEM_BUNDLE_ENABLE = "IMGD_RULE_SYSTEM_BUNDLE_ENABLE"; //$NON-NLS-1$
	public static final String IMGD_RULE_SYSTEM_COMPOUND = "IMGD_RULE_SYSTEM_COMPOUND"; //$NON-NLS-1$
	public static final String IMGD_RULE_SYSTEM_DB2CONN = "IMGD_RULE_SYSTEM_DB2CONN"; //$NON-NLS-1$
	public static final String IMGD_RULE_SYSTEM_DBCTLCONN = "IMGD_RULE_SYSTEM_DBCTLCONN"; //$NON-NLS-1$
	public static final String IMGD_RULE_SYSTEM_FILE_ENABLE = "IMGD_RULE_SYSTEM_FILE_ENABLE"; //$NON-NLS-1$
	public static final String IMGD_RULE_SYSTEM_FILE_OPEN = "IMGD_RULE_SYSTEM_FILE_OPEN"; //$NON-NLS-1$
	public static final String IMGD_RULE_SYSTEM_IPIC_CONNECTION = "IMGD_RULE_SYSTEM_IPIC_CONNECTION"; //$NON-NLS-1$
	public static final String IMGD_RULE_SYSTEM_MESSAGE = "IMGD_RULE_SYSTEM_MESSAGE"; //$NON-NLS-1$
	public static final String IMGD_RULE_SYSTEM_MRO_CONNECTION = "IMGD_RULE_SYSTEM_MRO_CONNECTION"; //$NON-NLS-1$
	public static final String IMGD_RULE_SYSTEM_MQCONN = "IMGD_RULE_SYSTEM_MQCONN"; //$NON-NLS-1$
	public static final String IMGD_RULE_SYSTEM_PIPELINE_ENABLE = "IMGD_RULE_SYSTEM_PIPELINE_ENABLE"; //$NON-NLS-1$
	public static final String IMGD_RULE_SYSTEM_PROGRAM_ENABLE = "IMGD_RULE_SYSTEM_PROGRAM_ENABLE"; //$NON-NLS-1$
	public static final String IMGD_RULE_SYSTEM_TRANS_ABEND = "IMGD_RULE_SYSTEM_TRANS_ABEND"; //$NON-NLS-1$
	public static final String IMGD_RULE_SYSTEM_TRANS_CLASS_TASKS = "IMGD_RULE_SYSTEM_TRANS_CLASS_TASKS"; //$NON-NLS-1$
	public static final String IMGD_RULE_SYSTEM_TRANDUMP_THRESHOLD = "IMGD_RULE_SYSTEM_TRANDUMP_THRESHOLD"; //$NON-NLS-1$
	public static final String IMGD_RULE_SYSTEM_USER_TASKS = "IMGD_RULE_SYSTEM_USER_TASKS"; //$NON-NLS-1$
	

	// Task Rules
	public static final String IMGD_RULE_TASK_ASYNC_REQ = "IMGD_RULE_TASK_ASYNC_REQ"; //$NON-NLS-1$
	/**
	 * The task rule keys follow the same rule as the system ones: every constant in this group is
	 * registered by one put in initializeImageRegistry.
	 */
	public static final String IMGD_RULE_TASK_DATABASE_REQ = "IMGD_RULE_TASK_DATABASE_REQ"; //$NON-NLS-1$
	public static final String IMGD_RULE_TASK_EXEC_CICS_REQ = "IMGD_RULE_TASK_EXEC_CICS_REQ"; //$NON-NLS-1$
	public static final String IMGD_RULE_TASK_FILE_REQ = "IMGD_RULE_TASK_FILE_REQ"; //$NON-NLS-1$
	public static final String IMGD_RULE_TASK_MQ_REQ = "IMGD_RULE_TASK_MQ_REQ"; //$NON-NLS-1$
	public static final String IMGD_RULE_TASK_NAMED_COUNTER_REQ = "IMGD_RULE_TASK_NAMED_COUNTER_REQ"; //$NON-NLS-1$
	public static final String IMGD_RULE_TASK_PROGRAM_REQ = "IMGD_RULE_TASK_PROGRAM_REQ"; //$NON-NLS-1$
	public static final String IMGD_RULE_TASK_START_REQ = "IMGD_RULE_TASK_START_REQ"; //$NON-NLS-1$
	public static final String IMGD_RULE_TASK_STORAGE_ALLOCATION = "IMGD_RULE_TASK_STORAGE_ALLOCATION"; //$NON-NLS-1$
	public static final String IMGD_RULE_TASK_STORAGE_REQ = "IMGD_RULE_TASK_STORAGE_REQ"; //$NON-NLS-1$
	public static final String IMGD_RULE_TASK_SYNCPOINT_REQ = "IMGD_RULE_TASK_SYNCPOINT_REQ"; //$NON-NLS-1$
	public static final String IMGD_RULE_TASK_TD_QUEUE_REQ = "IMGD_RULE_TASK_TD_QUEUE_REQ"; //$NON-NLS-1$
	public static final String IMGD_RULE_TASK_TIME = "IMGD_RULE_TASK_TIME"; //$NON-NLS-1$
	public static final String IMGD_RULE_TASK_TS_QUEUE_BYTES = "IMGD_RULE_TASK_TS_QUEUE_BYTES"; //$NON-NLS-1$
	public static final String IMGD_RULE_TASK_TS_QUEUE_REQ = "IMGD_RULE_TASK_TS_QUEUE_REQ"; //$NON-NLS-1$
	public static final String IMGD_RULE_TASK_CONTAINER_STORAGE = "IMGD_RULE_TASK_CONTAINER_STORAGE"; //$NON-NLS-1$
	
	// The shared instance
	 private static Activator plugin;
	
	
	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		// Returns null outside the start/stop window, so callers that may run during startup or
		// shutdown must check for null before using the instance.
		return plugin;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		// super.start runs first so the bundle is fully initialised before this instance becomes
		// visible through getDefault.
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The static reference is cleared before super.stop so that getDefault no longer hands out
		// an instance whose plug-in is being shut down.
		plugin = null;
		super.stop(context);
	}
	
	/**
	 * AbstractUIPlugin calls this once, when getImageRegistry first creates the registry. It only
	 * stores descriptors; an actual image is created when a key is first looked up with get.
	 */
	protected void initializeImageRegistry(final ImageRegistry reg) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				
				// All paths are relative to the root of this plug-in's bundle and are resolved by
				// getImageDescriptor. For example, "icons/ecl16/Policy.gif" is looked up inside
				// the bundle identified by PLUGIN_ID.
				reg.put(IMGD_POLICY, getImageDescriptor("icons/ecl16/Policy.gif")); //$NON-NLS-1$
				reg.put(IMGD_HELP, getImageDescriptor("icons/elcl16/help.png")); //$NON-NLS-1$
				
				reg.put(IMGD_ACTION_EVENT, getImageDescriptor("icons/obj16/emit_event.png")); //$NON-NLS-1$
				reg.put(IMGD_ACTION_ABEND, getImageDescriptor("icons/obj16/abend.png")); //$NON-NLS-1$
				
				reg.put(IMGD_SYSTEM_RULE, getImageDescriptor("icons/obj16/system_rule.png")); //$NON-NLS-1$
				reg.put(IMGD_TASK_RULE, getImageDescriptor("icons/obj16/task_rule.png")); //$NON-NLS-1$
				
				reg.put(IMGD_NEW_RULE_WIZ, getImageDescriptor("icons/wizban/new_rule_wiz.png")); //$NON-NLS-1$
				reg.put(IMGD_DUPLICATE_RULE_WIZ, getImageDescriptor("icons/wizban/duplicate_rule_wiz.png")); //$NON-NLS-1$

				// The system rule entries below pair one-for-one with the key constants in the
				// system rules group. Adding a rule icon means adding both a constant and a put
				// here.
				reg.put(IMGD_RULE_SYSTEM_AID_THRESHOLD, getImageDescriptor("icons/obj16/AID_threshold.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_SYSTEM_BUNDLE_AVAILABLE, getImageDescriptor("icons/obj16/bundle_available.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_SYSTEM_BUNDLE_ENABLE, getImageDescriptor("icons/obj16/bundle_enable.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_SYSTEM_COMPOUND, getImageDescriptor("icons/obj16/compound_rule.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_SYSTEM_DBCTLCONN, getImageDescriptor("icons/obj16/db_ctl_status.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_SYSTEM_DB2CONN, getImageDescriptor("icons/obj16/db2_connection_status.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_SYSTEM_FILE_ENABLE, getImageDescriptor("icons/obj16/file_enable_status.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_SYSTEM_FILE_OPEN, getImageDescriptor("icons/obj16/file_open_status.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_SYSTEM_IPIC_CONNECTION, getImageDescriptor("icons/obj16/IPIC_Connection.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_SYSTEM_MESSAGE, getImageDescriptor("icons/obj16/issue_message.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_SYSTEM_MRO_CONNECTION, getImageDescriptor("icons/obj16/MRO_Connection.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_SYSTEM_MQCONN, getImageDescriptor("icons/obj16/ibm_mq_connection_status.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_SYSTEM_PIPELINE_ENABLE, getImageDescriptor("icons/obj16/pipeline_resource_status.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_SYSTEM_PROGRAM_ENABLE, getImageDescriptor("icons/obj16/program_enable.png")); //$NON-NLS-1$
				// Same abend.png file as IMGD_ACTION_ABEND, so lookups by either key show the same
				// icon.
				reg.put(IMGD_RULE_SYSTEM_TRANS_ABEND, getImageDescriptor("icons/obj16/abend.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_SYSTEM_TRANS_CLASS_TASKS, getImageDescriptor("icons/obj16/transaction_class_tasks.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_SYSTEM_TRANDUMP_THRESHOLD, getImageDescriptor("icons/obj16/trandump_threshold.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_SYSTEM_USER_TASKS, getImageDescriptor("icons/obj16/user_tasks.png")); //$NON-NLS-1$
				
				// The task rule entries pair one-for-one with the task rule key constants. The
				// last one, IMGD_RULE_TASK_CONTAINER_STORAGE, is also last in the constants group.
				reg.put(IMGD_RULE_TASK_ASYNC_REQ, getImageDescriptor("icons/obj16/async_requests.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_TASK_DATABASE_REQ, getImageDescriptor("icons/obj16/database_requests.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_TASK_EXEC_CICS_REQ, getImageDescriptor("icons/obj16/exec_cics_requests.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_TASK_FILE_REQ, getImageDescriptor("icons/obj16/file_requests.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_TASK_MQ_REQ, getImageDescriptor("icons/obj16/ibm_mq_requests.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_TASK_NAMED_COUNTER_REQ, getImageDescriptor("icons/obj16/named_counter_requests.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_TASK_PROGRAM_REQ, getImageDescriptor("icons/obj16/program_requests.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_TASK_START_REQ, getImageDescriptor("icons/obj16/start_requests.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_TASK_STORAGE_ALLOCATION, getImageDescriptor("icons/obj16/storage_allocation.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_TASK_STORAGE_REQ, getImageDescriptor("icons/obj16/storage_requests.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_TASK_SYNCPOINT_REQ, getImageDescriptor("icons/obj16/sync_point_requests.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_TASK_TD_QUEUE_REQ, getImageDescriptor("icons/obj16/td_queue_requests.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_TASK_TIME, getImageDescriptor("icons/obj16/time.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_TASK_TS_QUEUE_BYTES, getImageDescriptor("icons/obj16/ts_queue_bytes.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_TASK_TS_QUEUE_REQ, getImageDescriptor("icons/obj16/ts_queue_requests.png")); //$NON-NLS-1$
				reg.put(IMGD_RULE_TASK_CONTAINER_STORAGE, getImageDescriptor("icons/obj16/container_storage.png")); //$NON-NLS-1$
			}
		};
		// Display.getCurrent returns null when the caller is not the UI thread. In that case
		// syncExec runs the puts on the default display's thread and blocks until they finish, so
		// the registry is fully populated when this method returns either way.
		if (Display.getCurrent() == null) {
			Display.getDefault().syncExec(runnable);
		} else {
			// Already on the UI thread, so the runnable is called directly. Calling syncExec from
			// that same thread would also work, but the direct call avoids the extra dispatch.
			runnable.run();
		}
		
	}

	/**
	 * Static, so it works without getDefault and even when the plug-in instance is null. For
	 * example, getImageDescriptor("icons/obj16/time.png") resolves that file inside the bundle
	 * whose symbolic name is PLUGIN_ID.
	 */
	public static ImageDescriptor getImageDescriptor(String path){
	    return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	

}
