/*
 * A custom JUnit suite that starts the host through Launcher with target/test-classes as a
 * fragment. It then collects every file ending in Test.class under that directory, in sorted path
 * order, and loads it through the plugin bundle so the tests see the plugin's classes. run stops
 * the framework afterwards even when the suite fails.
 */
package com.syrolor.ui.launch;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.runner.RunWith;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.Suite;
import org.osgi.framework.Bundle;

/**
 * 在插件的宿主中运行全部测试：Launcher启动框架，target/test-classes作为插件的fragment安装，
 * 各*Test类通过插件bundle加载，共用一个Display（主线程）。
 */
@RunWith(HostTests.InHost.class)
public class HostTests {

	public static class InHost extends Suite {

		public InHost(Class<?> suite) throws Exception {
			super(suite, testClasses());
		}

		private static Class<?>[] testClasses() throws Exception {
			File fragment = new File("target/test-classes");
			Bundle plugin = Launcher.start(fragment);
			List<Class<?>> classes = new ArrayList<Class<?>>();
			Path root = fragment.toPath();
			try (Stream<Path> files = Files.walk(root)) {
				for (Path file : (Iterable<Path>) files.sorted()::iterator) {
					String name = root.relativize(file).toString();
					if (name.endsWith("Test.class")) {
						// The relative path becomes a class name by dropping .class and turning
						// slashes into dots.
						classes.add(plugin.loadClass(name.replace(".class", "").replace('/', '.')));
					}
				}
			}
			return classes.toArray(new Class<?>[0]);
		}

		@Override
		public void run(RunNotifier notifier) {
			try {
				super.run(notifier);
			} finally {
				try {
					Launcher.stop();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
