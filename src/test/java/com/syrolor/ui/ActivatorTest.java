/*
 * Runs against the Activator once the framework has started the plugin. It checks the bundle state
 * and id, that the image registry caches images, that static descriptor lookup works while the
 * bundle is stopped, that every icon path resolves inside the bundle, and that saved preferences
 * reach the instance-scope file. The stop test restarts the bundle in a finally block so later
 * tests still get a running plugin.
 */
package com.syrolor.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class ActivatorTest extends TestSupport {

	@Test
	public void startedByTheFrameworkAndLoadsEachImageOnce() {
		Activator plugin = Activator.getDefault();
		assertEquals(Bundle.ACTIVE, plugin.getBundle().getState());
		assertEquals(Activator.PLUGIN_ID, plugin.getBundle().getSymbolicName());

		Image image = plugin.getImage(Activator.IMAGE_ADD);
		assertNotNull(image);
		// A second lookup of the same key returns the identical Image, so each image is created
		// once and then cached.
		assertSame(image, plugin.getImage(Activator.IMAGE_ADD));
		// IMAGE_UP shares its path with IMAGE_MOVEUP, whose entry the registry already holds
		assertSame(plugin.getImageRegistry().get(Activator.IMAGE_MOVEUP), plugin.getImage(Activator.IMAGE_UP));
		for (String path : Arrays.asList(Activator.IMAGE_MOVEUP, Activator.IMAGE_MOVEDOWN, Activator.IMAGE_CLEAR_ALL,
				Activator.IMAGE_SELECT, Activator.IMAGE_SELECTALL2, Activator.IMAGE_UNSELECT,
				Activator.IMAGE_UNSELECTALL)) {
			assertNotNull(path, plugin.getImageRegistry().get(path));
		}
	}

	@Test
	public void getDefaultOnlyBetweenStartAndStopWhileDescriptorsAlwaysWork() throws Exception {
		Bundle bundle = Activator.getDefault().getBundle();
		// Stopping clears getDefault, while getImageDescriptor stays usable without a running
		// instance; the finally block restarts the bundle because the other tests share it.
		bundle.stop();
		try {
			assertNull(Activator.getDefault());
			ImageDescriptor descriptor = Activator.getImageDescriptor(Activator.IMAGE_DELETE);
			// createImage(false) returns null instead of a placeholder image when the data cannot
			// be loaded, so the null check proves the file was found; the image is disposed here
			// because nothing else owns it.
			Image image = descriptor.createImage(false);
			assertNotNull(image);
			image.dispose();
		} finally {
			bundle.start();
		}
		assertNotNull(Activator.getDefault());
	}

	@Test
	public void everyIconPathTheCodeNamesIsInTheBundle() throws Exception {
		List<String> paths = new ArrayList<String>(Arrays.asList("icons/action/up_disabled.gif",
				"icons/action/down_disabled.gif", "icons/action/checked.gif", "icons/buttons/page_go.gif",
				"icons/buttons/clear.gif", "icons/lineHorizontalSp.png", "icons/lineVerticalSp.png"));
		// Reflection adds each public constant whose name starts with IMAGE_ or VENDOR_LOGO_ to
		// the literal paths, so a new constant is checked without editing this list.
		for (Field field : Activator.class.getFields()) {
			if (field.getName().startsWith("IMAGE_") || field.getName().startsWith("VENDOR_LOGO_")) {
				paths.add((String) field.get(null));
			}
		}
		Bundle bundle = Activator.getDefault().getBundle();
		for (String path : paths) {
			assertNotNull(path, bundle.getEntry(path));
			// getImageData(100) decodes the image at 100 percent zoom and returns null for a path
			// that exists but cannot be decoded.
			assertNotNull(path, Activator.getImageDescriptor(path).getImageData(100));
		}
	}

	@Test
	public void savePerferenceWritesTheInstancePreferences() throws Exception {
		// A nanoTime value makes the written entry unique to this run, so a file left over from an
		// earlier run cannot pass the check.
		String value = String.valueOf(System.nanoTime());
		InstanceScope.INSTANCE.getNode(Activator.PLUGIN_ID).put("activatorTest", value);
		Activator.savePerference();
		// The file is named after the plugin id and lies under the workspace's .metadata settings
		// folder.
		File prefs = new File(Platform.getInstanceLocation().getURL().getPath(),
				".metadata/.plugins/org.eclipse.core.runtime/.settings/" + Activator.PLUGIN_ID + ".prefs");
		assertTrue(Files.readString(prefs.toPath()).contains("activatorTest=" + value));
	}
}
