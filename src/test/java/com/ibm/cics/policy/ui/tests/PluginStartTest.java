/*
 * Checks that the UI plug-in starts and that its images resolve. The first test starts the bundle
 * transiently and expects its default instance to be InternalActivator. It then looks up every
 * static IMGD_ field of Activator in the image registry, using the field's String value as the
 * key. The second test asks RuleImages for an image for every RuleType and ConditionType value, so
 * an enum literal without an image fails here.
 */
package com.ibm.cics.policy.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageRegistry;
import org.junit.Test;
import org.osgi.framework.Bundle;

import com.ibm.cics.policy.model.policy.ConditionType;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.ui.Activator;
import com.ibm.cics.policy.ui.internal.InternalActivator;
import com.ibm.cics.policy.ui.internal.RuleImages;

public class PluginStartTest {

	@Test
	public void pluginIsActiveAndEveryRegistryImageLoads() throws Exception {
		Bundle bundle = Platform.getBundle(Activator.PLUGIN_ID);
		bundle.start(Bundle.START_TRANSIENT);
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertSame(InternalActivator.class, Activator.getDefault().getClass());
		ImageRegistry registry = Activator.getDefault().getImageRegistry();
		for (Field field : Activator.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getName().startsWith("IMGD_")) {
				assertNotNull(field.getName(), registry.get((String) field.get(null)));
			}
		}
	}

	@Test
	public void everyRuleTypeAndConditionTypeHasASharedImage() {
		for (RuleType type : RuleType.VALUES) {
			assertNotNull(type.getName(), RuleImages.getRuleImage(type));
		}
		for (ConditionType type : ConditionType.VALUES) {
			assertNotNull(type.getName(), RuleImages.getConditionImage(type));
		}
	}
}
