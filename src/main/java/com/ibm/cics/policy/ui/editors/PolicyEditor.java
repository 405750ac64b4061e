package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.bundle.core.VariableResolver;
import com.ibm.cics.common.util.Debug;
import com.ibm.cics.policy.model.policy.DocumentRoot;
import com.ibm.cics.policy.model.policy.Policy;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.TaskRuleCondition;
import com.ibm.cics.policy.model.policy.impl.DocumentRootImpl;
import com.ibm.cics.policy.model.policy.util.PolicyAdapterFactory;
import com.ibm.cics.policy.model.policy.util.PolicyResourceFactoryImpl;
import com.ibm.cics.policy.model.policy.util.RuleSwitchHelper;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;
import com.ibm.cics.policy.runtime.internal.PolicyVersion;
import com.ibm.cics.policy.runtime.internal.RuleTypeGrouping;
import com.ibm.cics.policy.ui.internal.DebugOptions;
import com.ibm.cics.policy.ui.internal.InternalActivator;
import com.ibm.cics.policy.ui.internal.Messages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.CommandStackListener;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.databinding.EMFDataBindingContext;
import org.eclipse.emf.databinding.EObjectObservableValue;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.jface.databinding.swt.ISWTObservable;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.ide.IGotoMarker;

/**
 * A multi page editor, each page provides a different view of the policy.
 *
 */
public class PolicyEditor extends FormEditor implements IEditingDomainProvider, IGotoMarker {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Debug DEBUG = new Debug(PolicyEditor.class);

	public static final String ID = "com.ibm.cics.policy.ui.editor.policyDescriptorEditor"; //$NON-NLS-1$

	// The editing domain is used to load the model, create commands against the model
	// and record those commands
	private final EditingDomain domain;

	// The way the model works requires that we have a command stack
	// Given that many of the commands are manually created we need a basic command
	// stack to hold and execute such operations
	private final BasicCommandStack commandStack;

	private final DataBindingContext context;

	// The various pages of the tabbed editor
	private PolicyEditorOverviewPage policyEditorOverviewPage;
	private PolicyEditorRulesPage policyEditorRulesPage;

	// The same listener is used for the overview and the rules page
	private final ISelectionChangedListener ruleSelectionListener;

	// The root of the model for this editor
	private Policy policy;

	/**
	 * The name of the policy file
	 */
	private IObservableValue<String> policyName;

	// The descriptor has a list of rules, one of which may be selected at any
	// one time
	// It is used in the context of filling various content sections
	private Rule currentRule;
	private IFile file;

	private boolean disposing = false;

	private ResourceTracker resourceTracker;

	/**
	 * Creates the tabbed editor
	 */
	public PolicyEditor() {

		// Every executed, undone or redone command changes the dirty state, so the editor tells
		// the workbench to re-query isDirty() after each change to the stack.
		commandStack = new BasicCommandStack();
		commandStack.addCommandStackListener(new CommandStackListener() {
			public void commandStackChanged(final EventObject event) {
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});

		// Construct the editing domain which will get loaded resources
		final AdapterFactory adapterFactory = new PolicyAdapterFactory();

		domain = new AdapterFactoryEditingDomain(adapterFactory, commandStack) {
			/**
			 * Override to vary the behaviour when loading a resource.
			 * Try to reuse the same resource set.
			 */
			@Override
			public Resource loadResource(final String fileNameURI) {
				// Passing true loads the resource on demand. A URI already in the resource set
				// returns the existing resource instead of loading a second copy.
				return resourceSet.getResource(URI.createURI(fileNameURI), true);
			}
		};

		// This listener is used by both tabbed pages in the form
		// to tell the editor that another rule has been selected
		ruleSelectionListener = new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				// Only the first element counts; anything that is not a Rule, including an empty
				// selection, clears the current rule.
				final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				final Object firstElement = selection.getFirstElement();
				if (firstElement instanceof Rule) {
					currentRule = (Rule) firstElement;
				} else {
					currentRule = null;
				}
			}

		};

		context = new EMFDataBindingContext();

	}

	/**
	 * Returns the data model for the form.
	 */
	@Override
	public EditingDomain getEditingDomain() {
		return domain;
	}

	@Override
	public void init(final IEditorSite site, final IEditorInput input)
			throws PartInitException {
		super.init(site, input);

		// Only workspace files can be edited, because loading, saving and rename tracking all go
		// through the IFile.
		if (input instanceof IFileEditorInput) {
			final IFileEditorInput iFileEditorInput = (IFileEditorInput) input;
			file = iFileEditorInput.getFile();

			//Register a resource tracker so that we get renames.
			getResourceTracker();
			
			try {
				loadPolicy();
			} catch (final Exception e) {
				// The innermost cause usually carries the useful text. The outer exception's
				// message is used only when that cause has none.
				Throwable cause = getCause(e);
				throw new PartInitException(
						MessageFormat.format(Messages.PolicyEditor_errorLoadingPolicy, cause.getMessage() != null ? cause.getMessage() : e.getMessage()), e);
			}

			// The name is held as an observable value so the details section can bind to it and
			// follow renames.
			policyName = new WritableValue<>(getEditorInput().getName(), String.class);
			this.setPartName(policyName.getValue());

		} else {
			throw new PartInitException(
					Messages.PolicyEditor_partInitException);
		}
	}
	
	private static class MarkerCoords {

		private final EObject eObject;
		private final EStructuralFeature feature;
		
		public MarkerCoords(EObject eObject, EStructuralFeature feature) {
			this.eObject = eObject;
			this.feature = feature;
		}

		/**
		 * A binding matches only when its model observes exactly this object and feature. Identity
		 * comparison is used, so equal but distinct objects do not match.
		 */
		public boolean matches(Binding binding) {
			final IObservable model = binding.getModel();
			if (model instanceof EObjectObservableValue) {
				EObject eObject_ = (EObject) ((EObjectObservableValue)model).getObserved();
				EStructuralFeature feature_ = (EStructuralFeature) ((EObjectObservableValue)model).getValueType();
				if (eObject_ == eObject && feature_ == feature) {
					return true;
				} 
			}
			return false;
		}
	}
	
	/**
	 * The first matching binding wins. An empty result means no matching binding, or a target that
	 * is not an SWT control, so no focus change happens.
	 */
	private Optional<Control> findControl(MarkerCoords markerCoords) {
		return context.getBindings().stream()
			.filter(markerCoords::matches)
			.findFirst()
			.map(Binding::getTarget)
			.filter(ISWTObservable.class::isInstance)
			.map(ISWTObservable.class::cast)
			.map(ISWTObservable::getWidget)
			.filter(Control.class::isInstance)
			.map(Control.class::cast);
	}

	/**
	 * Implementation of {@link IGotoMarker#gotoMarker(IMarker)}
	 * Makes the marker visible in the editor by selecting and showing the marked sections in the GUI.
	 */
	public void gotoMarker(IMarker marker) {
		Optional<MarkerCoords> markerCoords = getMarkerCoords(marker);
		markerCoords.ifPresent(markerCoords_ -> {
			// Policy-level attributes are shown on the overview page. Anything else is taken to
			// live inside a rule on the rules page.
			if (markerCoords_.eObject instanceof Policy) {
				setOverviewPageActive();
			} else {
				//If the element being focused on is on the rules page, then reload the page and select the current rule before moving focus.
				setRulesPageActive();
				// findRuleParent may return null when no enclosing Rule exists; that null is
				// passed straight on to the rules page.
				setCurrentRule(findRuleParent(markerCoords_.eObject));
			}
		});
		// Focus is moved only after the page switch, so the control exists and is visible when it
		// receives focus.
		markerCoords
			.flatMap(this::findControl)
			.ifPresent(control -> control.setFocus());
	}

	private void setCurrentRule(Rule rule) {
		if (policyEditorRulesPage != null) {
			policyEditorRulesPage.setCurrentRule(rule, true);
		}
	}

	private Optional<MarkerCoords> getMarkerCoords(IMarker marker) {
		try {
			// Both attributes must be present. The object attribute is a URI, and only its
			// fragment is used to locate the object within the loaded policy resource.
			String eObjectString = (String) marker.getAttribute("E_OBJECT");
			String featureString = (String) marker.getAttribute("E_STRUCTURAL_FEATURE");
			if (eObjectString == null || featureString == null) {
				return Optional.empty();
			}
			URI eObjectURI = URI.createURI(eObjectString);
			// If the fragment no longer resolves to an object, eObject is null and the next line
			// throws instead of returning empty.
			EObject eObject = policy.eResource().getEObject(eObjectURI.fragment());
			EStructuralFeature feature = eObject.eClass().getEStructuralFeature(featureString);
			return Optional.of(new MarkerCoords(eObject, feature));
		} catch (CoreException e) {
			e.printStackTrace();
			return Optional.empty();
		}
	}
	
	/**
	 * Walks up the containment chain from the object itself. Returns null if no ancestor,
	 * including the object, is a Rule.
	 */
	private static Rule findRuleParent(EObject eObject) {
		EObject potentialRuleParent = eObject;
		while (potentialRuleParent != null) {
			if (potentialRuleParent instanceof Rule) {
				break;
			}
			potentialRuleParent = potentialRuleParent.eContainer();
		}
		if (potentialRuleParent instanceof Rule) {
			return (Rule) potentialRuleParent;
		}
		return null;
	}

	private ResourceTracker getResourceTracker() {
		// Any previous tracker is removed first so repeated calls never leave two listeners
		// registered on the workspace.
		clearResourceTracker();
		resourceTracker = new ResourceTracker();
		file.getWorkspace().addResourceChangeListener(resourceTracker);
		return resourceTracker;
	}
	
	private void clearResourceTracker() {
		if (resourceTracker != null) {
			file.getWorkspace().removeResourceChangeListener(resourceTracker);
		}
	}

	private static Throwable getCause(Throwable t) {
		Throwable toReturn = t;
		// The self-reference check stops the loop when a throwable names itself as its own cause.
		while (toReturn != null && toReturn.getCause() != null && toReturn.getCause() != toReturn) {
			toReturn = toReturn.getCause();
		}
		
		return toReturn;
	}


	/**
	 * Dispose this editor and it's pages
	 */
	@Override
	public void dispose() {
		// The flag is set before the pages are disposed, so setMessage calls made during page
		// disposal are ignored.
		disposing = true;
		super.dispose();
		clearResourceTracker();
	}

	@Override
	public boolean isDirty() {
		// Dirty means the command stack has changes since the last save point, which flush()
		// resets.
		return commandStack.isSaveNeeded();
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void doSave(final IProgressMonitor monitor) {

		if (isSaveable()) {
			if (savePolicy()) {
				// Flushing clears undo history and the save point. If the save fails, the stack
				// stays dirty and the error dialog below is shown.
				domain.getCommandStack().flush();
			}
			if (isDirty()) {
				MessageDialog.openError(getSite().getShell(),
						Messages.PolicyEditor_incompleteSaveDialogTitle,
						Messages.PolicyEditor_incompleteSaveDialogDescription);
				// Cancelling the monitor tells the caller, for example a close-with-save, that the
				// save did not complete.
				monitor.setCanceled(true);
			}
		} else {
			MessageDialog.openError(getSite().getShell(),
					Messages.PolicyEditor_unableToSaveDialogTitle,
					Messages.PolicyEditor_unableToSaveDialogDescription);
			monitor.setCanceled(true);
		}
		firePropertyChange(IEditorPart.PROP_DIRTY);

	}

	private boolean isSaveable() {
		return true;
	}

	@Override
	public void doSaveAs() {
	}

	/**
	 * Add the individual pages to the editor
	 */
	@Override
	protected void addPages() {

		// Instantiate the individual pages
		policyEditorOverviewPage = new PolicyEditorOverviewPage(
				this, domain, context,
				ruleSelectionListener);
		policyEditorRulesPage = new PolicyEditorRulesPage(
				this, domain, context,
				ruleSelectionListener);
		try {
			addPage(policyEditorOverviewPage);
			addPage(policyEditorRulesPage);
		} catch (final PartInitException e) {
			DEBUG.error("addPages", e);
		}
	}

	/**
	 * Ensure that the pages participate in the tab folder page change event
	 */
	@Override
	protected void initializePageSwitching() {
		// Switch to every other page once, then back to the first page
		super.initializePageSwitching();
		// Page 0 is already shown, so the loop starts at 1. Visiting every page once, then
		// returning to the first, makes each page run its page-change handling up front.
		for (int i = 1; i < getPageCount(); i++) {
			pageChange(i);
		}
		pageChange(0);
	}

	// Pages are activated by their known IDs

	void setOverviewPageActive() {
		this.setActivePage("com.ibm.cics.policy.ui.editors.policyEditorOverviewPage");
	}
	void setRulesPageActive() {
		this.setActivePage("com.ibm.cics.policy.ui.editors.policyEditorRulesPage");
	}

	@Override
	protected void pageChange(final int newPageIndex) {
		super.pageChange(newPageIndex);
	}

	//
	// getters, setters, etc
	//

	/**
	 * Helper method so other parts of the editor model don't need to record this
	 *
	 * @return The policy model
	 */
	public Policy getPolicy() {
		return policy;
	}

	IObservableValue<String> getPolicyName() {
		return policyName;
	}
	
	public void setMessage(String newMessage, int type) {
	
		/*
		 * We need to replace single ampersands with double ampersands so that the message doesnt have
		 * accelerators
		 */
		if (newMessage != null) {
			// SWT treats a single & as a mnemonic marker, so each one is doubled to display
			// literally. replaceAll uses a regex, but & has no special meaning there.
			newMessage = newMessage.replaceAll("&", "&&");
		}

		/*
		 * Once the editor is being disposed its pages no longer show messages
		 */

		if (!disposing) {
			// Both pages are assumed to have been created by addPages before any message arrives.
			policyEditorOverviewPage.setMessage(newMessage, type);
			policyEditorRulesPage.setMessage(newMessage, type);
		}
	}

	private boolean savePolicy() {

		final String METHOD_NAME = "savePolicy";
		if( DebugOptions.DEBUG_ENABLED ) DEBUG.enter(METHOD_NAME, this );

		BundlePolicyValidator bundlePolicyValidator = new BundlePolicyValidator();

		// The schema version written to the file is raised to the lowest level that supports every
		// rule in the policy.
		PolicyVersion highestVersion = bundlePolicyValidator.getHighestPolicyVersionForRules(policy.getRule());
		policy.setPolicySchemaVersion(highestVersion.getSchemaVersion());
		policy.setPolicySchemaRelease(highestVersion.getSchemaRelease());

		if( DebugOptions.DEBUG_ENABLED ) DEBUG.event(METHOD_NAME, "Schema version: " + policy.getPolicySchemaVersion());
		if( DebugOptions.DEBUG_ENABLED ) DEBUG.event(METHOD_NAME, "Schema release: " + policy.getPolicySchemaRelease());
		//Just in case the description was created but not populated.
		if (policy.getDescription() == null) {
			 policy.setDescription("");
		}
	
		if( DebugOptions.DEBUG_ENABLED ) DEBUG.event(METHOD_NAME, "Description: " + policy.getDescription());
		
		//Same for user tag.
		if (policy.getUserTag() == null) {
		 policy.setUserTag("");
		}
	
		if( DebugOptions.DEBUG_ENABLED ) DEBUG.event(METHOD_NAME, "Usertag: " + policy.getUserTag());
	
		// If we are saving a context of a task rule but the context is not specified correctly we need
		// to set it to null.
		List<Rule> rules = policy.getRule();
		if (rules != null) {
			// A task rule whose context is not switched on has its context cleared, so a partly
			// filled context is never written.
			for (final Rule rule : rules) {
				if (RuleTypeGrouping.isTaskRuleType(rule)) {
					if (!BundlePolicyValidator.isContextONInTaskRule(rule)) {
						final TaskRuleCondition condition = (TaskRuleCondition) rule.eGet((EStructuralFeature) RuleSwitchHelper.CONDITION_FEATURE_FOR_RULE_TYPE.doSwitch(rule));
						condition.setContext(null);
					}
				}
			}
		}

		// Ensure the policy package is initialised
		PolicyPackage.eINSTANCE.eClass();

		// Create a resource for the policy file.
		//
		final Resource.Factory factory = new PolicyResourceFactoryImpl();
		// A fresh resource is created for every save. Adding the root to it moves the policy out
		// of its loaded resource, because EMF containment allows only one container.
		Resource resource = factory.createResource(URI.createPlatformResourceURI(file.getFullPath()
				.toString(), true));

		// Wrap the policy in a document root
		final DocumentRoot root = PolicyFactory.eINSTANCE.createDocumentRoot();
		root.setPolicy(policy);		
		resource.getContents().add(root);

		final Map<Object, Object> options = new HashMap<>();
		// Default values are still written, UTF-8 is forced, and no schemaLocation is emitted.
		// Extended metadata maps features to the schema's XML names.
		options.put(XMLResource.OPTION_KEEP_DEFAULT_CONTENT, true);
		options.put(XMLResource.OPTION_ENCODING, "UTF-8");
		options.put(XMLResource.OPTION_SCHEMA_LOCATION, Boolean.FALSE);
		options.put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);

		try {
			if( DebugOptions.DEBUG_ENABLED ) DEBUG.event(METHOD_NAME, "Start to save");
			resource.save(options);
			// Refreshed only after a successful write; an IOException skips it and reports
			// failure.
			policyEditorRulesPage.refreshFilterSection();
			return true;
		} catch (final IOException e) {
			InternalActivator.logException(e);
			return false;
		}

	}

	@SuppressWarnings("serial")
	private static class PolicyLoadException extends Exception {

		public PolicyLoadException(String message) {
			super(message);
		}

		public PolicyLoadException(String message, IOException e) {
			super(message, e);
		}

	}

	/**
	 * Loads the policy from the editor's file, rejecting files that contain variables.
	 */
	private boolean loadPolicy() throws PolicyLoadException {
		final String METHOD_NAME = "loadPolicy";
		// Load the resource through the editing domain.

		if (DebugOptions.DEBUG_ENABLED) {
			DEBUG.enter(METHOD_NAME, this);
		}
		
		String pathString = file.getFullPath().toString();

		URI platForm = URI.createPlatformResourceURI(pathString, true);
		
		String uriString = platForm.toString();
		
		try {
			// Files containing variables are refused before the model is parsed, because saving
			// would overwrite the variable text with resolved model values.
			if (checkPolicyForVariables(uriString)) {
				throw new PolicyLoadException(MessageFormat.format(Messages.PolicyEditor_VariablesNotSuported, file.getName()));
			}
		} catch (IOException e) {
			throw new PolicyLoadException(e.getMessage(), e);
		}

		final Resource resource = domain.loadResource(uriString);
		// TreeIterator may not be the most efficient but it is good enough
		if (resource != null) {
			final TreeIterator<EObject> allContents = resource.getAllContents();
			// The first content object must be the document root. A resource with no contents
			// makes next() throw, and any other root type makes the cast fail.
			final DocumentRootImpl rootImpl = (DocumentRootImpl) allContents.next();
			policy = rootImpl.getPolicy();
		}

		if (DebugOptions.DEBUG_ENABLED) {
			DEBUG.exit(METHOD_NAME, policy);
		}

		if( resource != null ) {
			return true;
		}

		return false;
	}
	
	private boolean checkPolicyForVariables(String uriString) throws IOException {
		final String METHOD_NAME = "checkPolicyForVariables";
		
		StringBuffer buf = new StringBuffer();
		InputStream inputStream = null;

		try {
			// The platform URI is read through the platform URL handler as raw text. Lines are
			// joined with no separators, so a variable split across lines is not detected.
			URL url = new URL(uriString);
			URLConnection connection = url.openConnection();
			inputStream = connection.getInputStream();
			// Read the whole file so that it can be checked for variables
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
	
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				buf.append(inputLine);
			}
			return VariableResolver.containsVariable(buf.toString());
		} finally {
			
			try {
				if (inputStream != null) {
					// A close failure is only logged, so it never hides the result or exception
					// from the read.
					inputStream.close();
				}
			} catch (IOException e) {
				DEBUG.error(METHOD_NAME, e);
			}
		}
	}

	/**
	 * @return The selected rule or null if none is.
	 */
	Rule getCurrentRule() {
		return currentRule;
	}
	
	private class ResourceTracker implements IResourceChangeListener, IResourceDeltaVisitor {
		
		public void resourceChanged(IResourceChangeEvent event) {
			IResourceDelta delta = event.getDelta();
			try {
				if (delta != null) {
					delta.accept(this);
				}
			} catch (CoreException e) {
				DEBUG.error("resourceChanged", e);
			}
		}

		public boolean visit(IResourceDelta delta) throws CoreException {
			
			// Each delta from the workspace root is searched for this file's path. Returning false
			// stops the visitor descending further, because findMember already covered the tree.
			IResourceDelta fileDelta = delta.findMember(file.getFullPath());
			
			if (fileDelta == null) {
				return false;
			}
			
			// A rename or move shows up as REMOVED with MOVED_TO set on the old path. A plain
			// delete does not match, so the editor keeps its file.
			if (fileDelta.getKind() == IResourceDelta.REMOVED && (fileDelta.getFlags() & IResourceDelta.MOVED_TO) != 0) {

				final IFile newFile = ResourcesPlugin.getWorkspace().getRoot().getFile(fileDelta.getMovedToPath());
				
				Display display = getSite().getShell().getDisplay();
				
				// The part name and file field are updated on the UI thread, because resource
				// events may arrive on any thread.
				display.asyncExec(new Runnable() {
					
					public void run() {
						PolicyEditor.this.setPartName(newFile.getName());
						PolicyEditor.this.file = newFile;
					}
				});
				
				// The observable name may only be changed within its own realm, so the change is
				// posted there separately.
				policyName.getRealm().asyncExec(new Runnable() {
					
					public void run() {
							policyName.setValue(newFile.getName());
					}
				});
			}


			return false;
		}
		
		
		
	}
}
