/*
 * Hosts the plugin in an Equinox framework so it can run a main class or the test suite. start
 * keeps storage under target and installs every classpath jar that carries a Bundle-SymbolicName,
 * a generated Batik bundle built from plain jars, target/classes as the plugin, and any fragment
 * directories. It then starts each non-fragment bundle under its activation policy before starting
 * the plugin itself. The framework sits in a static field so stop can shut it down; main loads the
 * class named by the first argument through the plugin and calls its main with the remaining
 * arguments.
 */
package com.syrolor.ui.launch;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * 插件的宿主：启动Equinox，安装类路径上的运行时bundle和target/classes中的插件并由框架启动，
 * 然后运行命令行指定类的main方法（通过插件bundle加载），返回后停止框架。
 * <p>
 * 用法：java -cp 运行时类路径 com.syrolor.ui.launch.Launcher 类名 [参数...]
 */
public class Launcher {

	public static final String PLUGIN_ID = "com.syrolor.common.ui";

	/**
	 * Maven Central的batik jar没有OSGi头，合成一个org.apache.batik.css bundle供org.eclipse.e4.ui.css.core使用
	 */
	private static final List<String> BATIK_JARS = Arrays.asList("batik-css", "batik-util", "batik-i18n",
			"batik-constants", "batik-shared-resources", "xmlgraphics-commons", "commons-io", "commons-logging",
			"xml-apis-ext");

	/**
	 * Set by start and read by stop; stop does nothing while it is null.
	 */
	private static Framework framework;

	public static void main(String[] args) throws Exception {
		try {
			Bundle plugin = start();
			Class<?> mainClass = plugin.loadClass(args[0]);
			mainClass.getMethod("main", String[].class).invoke(null,
					(Object) Arrays.copyOfRange(args, 1, args.length));
		} finally {
			stop();
		}
		// Reached only after a normal return, and it ends the process even if non-daemon threads
		// are still running.
		System.exit(0);
	}

	/**
	 * 启动框架和插件，fragments为附加到插件的目录bundle（如测试fragment）
	 * 
	 * @return 已启动的插件bundle
	 */
	public static Bundle start(File... fragments) throws Exception {
		File target = new File("target").getAbsoluteFile();
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, new File(target, "osgi").getPath());
		// The storage area is wiped on the first init of each launch, so bundles installed by
		// earlier runs are not reused.
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// 测试fragment从应用类加载器取得JUnit
		config.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_APP);
		// JUnit and Hamcrest packages are delegated to the parent loader, so the test classes and
		// the runner share one copy of them.
		config.put(Constants.FRAMEWORK_BOOTDELEGATION, "org.junit,org.junit.*,org.hamcrest,org.hamcrest.*");
		config.put("osgi.ws", "gtk");
		config.put("osgi.os", "linux");
		// The Java name amd64 is mapped to x86_64, the name OSGi uses; other architectures pass
		// through unchanged.
		config.put("osgi.arch", System.getProperty("os.arch").equals("amd64") ? "x86_64" : System.getProperty("os.arch"));
		config.put("osgi.instance.area", new File(target, "workspace").toURI().toString());
		// The first FrameworkFactory that ServiceLoader finds is used, so a framework
		// implementation must be on the classpath.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		BundleContext context = framework.getBundleContext();

		List<Path> batikJars = new ArrayList<Path>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			Path path = Path.of(entry).toAbsolutePath();
			String name = path.getFileName().toString();
			if (!name.endsWith(".jar")) {
				continue;
			}
			// A jar matches when its name is a listed prefix followed by a dash and a digit, so
			// batik-util- plus a digit matches while batik-utility does not; a matched jar is
			// still checked for installation below.
			if (BATIK_JARS.stream().anyMatch(prefix -> name.matches(prefix + "-\\d.*"))) {
				batikJars.add(path);
			}
			String symbolicName = symbolicName(path);
			// The framework's own jar is skipped because it already runs as the system bundle.
			if (symbolicName != null && !symbolicName.equals("org.eclipse.osgi")) {
				// The reference: prefix installs the jar in place instead of copying it into
				// storage.
				context.installBundle("reference:" + path.toUri());
			}
		}
		context.installBundle("reference:" + batikBundle(batikJars, new File(target, "batik")).toURI());
		Bundle plugin = context.installBundle("reference:" + new File(target, "classes").toURI());
		for (File fragment : fragments) {
			context.installBundle("reference:" + fragment.getAbsoluteFile().toURI());
		}
		for (Bundle bundle : context.getBundles()) {
			// Fragments cannot be started, and the plugin is held back so it starts only after all
			// others; failures are printed and skipped so one bad bundle does not end the launch.
			if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null && bundle != plugin) {
				try {
					// START_ACTIVATION_POLICY honours lazy activation, so lazy bundles activate
					// when their first class is loaded.
					bundle.start(Bundle.START_ACTIVATION_POLICY);
				} catch (BundleException e) {
					System.err.println("Launcher: " + e.getMessage());
				}
			}
		}
		plugin.start();
		return plugin;
	}

	public static void stop() throws Exception {
		if (framework == null) {
			return;
		}
		framework.stop();
		// Waits at most 10 seconds for the shutdown to finish.
		framework.waitForStop(10000);
	}

	private static String symbolicName(Path jar) throws Exception {
		try (JarFile file = new JarFile(jar.toFile())) {
			Manifest manifest = file.getManifest();
			// A missing manifest or a missing header yields null, which marks the jar as not being
			// a bundle.
			String name = manifest == null ? null : manifest.getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
			// Directives after the first semicolon, such as singleton, are cut off, leaving the
			// bare name.
			return name == null ? null : name.split(";")[0].trim();
		}
	}

	/**
	 * 目录bundle：复制各jar到dir，放入Bundle-ClassPath，导出其中全部包（org.w3c.css.sac为1.3.0版）
	 */
	private static File batikBundle(List<Path> jars, File dir) throws Exception {
		Files.createDirectories(dir.toPath().resolve("META-INF"));
		TreeSet<String> packages = new TreeSet<String>();
		List<String> classPath = new ArrayList<String>();
		for (Path jar : jars) {
			Files.copy(jar, dir.toPath().resolve(jar.getFileName()), StandardCopyOption.REPLACE_EXISTING);
			classPath.add(jar.getFileName().toString());
			try (JarFile file = new JarFile(jar.toFile())) {
				// Each class entry adds its directory as a package; the TreeSet drops duplicates
				// across jars and sorts the export list.
				for (JarEntry entry : file.stream().toArray(JarEntry[]::new)) {
					String name = entry.getName();
					// Classes in the default package or under META-INF, such as multi-release
					// versions, are left out.
					if (name.endsWith(".class") && name.contains("/") && !name.startsWith("META-INF")) {
						String pkg = name.substring(0, name.lastIndexOf('/')).replace('/', '.');
						// The SAC packages are exported with version 1.3.0, while all others are
						// exported without a version.
						packages.add(pkg.startsWith("org.w3c.css.sac") ? pkg + ";version=1.3.0" : pkg);
					}
				}
			}
		}
		Manifest manifest = new Manifest();
		Attributes attributes = manifest.getMainAttributes();
		attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		attributes.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
		attributes.putValue(Constants.BUNDLE_SYMBOLICNAME, "org.apache.batik.css");
		attributes.putValue(Constants.BUNDLE_VERSION, "1.17.0");
		// Bundle-ClassPath lists the copied jars by file name, relative to dir, so they must sit
		// beside META-INF.
		attributes.putValue(Constants.BUNDLE_CLASSPATH, String.join(",", classPath));
		attributes.putValue(Constants.EXPORT_PACKAGE, String.join(",", packages));
		try (OutputStream out = Files.newOutputStream(dir.toPath().resolve("META-INF/MANIFEST.MF"))) {
			manifest.write(out);
		}
		return dir;
	}
}
