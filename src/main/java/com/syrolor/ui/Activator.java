/*
 * Bundle activator for the UI plug-in: it keeps the running instance in a static field between
 * start and stop so getDefault can reach it, and serves icons by their path inside the bundle.
 * getImage looks a path up in the plug-in's ImageRegistry and, on a miss, registers a descriptor
 * built by getImageDescriptor and reads the image back, so each path is loaded once and then
 * shared. initializeImageRegistry pre-registers a few paths, and savePerference writes this
 * bundle's instance-scope preference node to its backing store.
 */
package com.syrolor.ui;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.BackingStoreException;

public class Activator extends AbstractUIPlugin {

	/**
	 * Icon paths are resolved against the bundle with this ID, so it must name the bundle that
	 * actually contains the icons folder.
	 */
	public static final String PLUGIN_ID = "com.syrolor.common.ui"; //$NON-NLS-1$
	
	/**
	 * Non-null only between start and stop; getDefault returns whatever is stored here, so callers
	 * running outside that window get null.
	 */
	private static Activator plugin;

	/**
	 * Each path is both a location relative to the bundle root and the key used in the image
	 * registry.
	 */
	public static final String IMAGE_MOVEUP = "icons/action/up.gif";
	
	public static final String IMAGE_MOVEDOWN = "icons/action/down.gif";
	
	// 副本换房软件UI
	public static final String IMAGE_GETROOMINFO = "icons/app/rehouse/readHouse.gif";
	public static final String IMAGE_SYNROOMINFO = "icons/app/rehouse/syn.gif";
	public static final String IMAGE_HOUSEDETAIL = "icons/app/rehouse/housedetail.gif";
	public static final String IMAGE_LASTSET = "icons/app/rehouse/lastset.gif";
	public static final String IMAGE_WEBCONSOLE = "icons/app/rehouse/webconsole.gif";
	public static final String IMAGE_USER = "icons/action/user.png";
	
	public static final String IMAGE_CHECKED = "icons/action/checked.gif";
	
	// 勾选或取消所有checkbox
	public static final String IMAGE_SELECTALL = "icons/action/selectall.gif"; 
	
	// 取消选择
	public static final String IMAGE_DESELECT = "icons/action/deselect.gif"; 
	
	// 注册按钮
	public static final String IMAGE_REGISTER = "icons/action/register.png"; 
	
	// 保存按钮
	public static final String IMAGE_SAVE_EDIT = "icons/app/save_edit.gif";
	
	// 随机挑选按钮
	public static final String IMAGE_RANDOM = "icons/app/random.gif";
	
	// 清空按钮
	public static final String IMAGE_CLEARALL = "icons/app/clearall.gif";
	
	// 删除按钮
	public static final String IMAGE_DELETE = "icons/action/delete.gif";
	
	/**
	 * An alias that holds the same string, so getImage(IMAGE_UP) and getImage(IMAGE_MOVEUP) hit
	 * the same registry entry and share one Image.
	 */
	public static final String IMAGE_UP = IMAGE_MOVEUP;
	
	public static final String IMAGE_DOWN = IMAGE_MOVEDOWN;
	
	public static final String IMAGE_RESELECT = "icons/action/reselect.gif";
	
	public static final String IMAGE_ADD = "icons/app/add.gif";
	
	public static final String IMAGE_REMOVE = "icons/app/remove.gif";
	
	public static final String IMAGE_REFLUSH = "icons/app/refresh.gif";
	
	public static final String IMAGE_EDIT = "icons/app/edit.png";
	
	public static final String VENDOR_LOGO_ANJUKE = "icons/vendor/anjuke_logo.gif";
	
	public static final String IMAGE_SELECT ="icons/action/lsr_select.gif";
	
	public static final String IMAGE_SELECTALL2 = "icons/action/lsr_selectall.gif";
	
	public static final String IMAGE_UNSELECT = "icons/action/lsr_unselect.gif";
	
	public static final String IMAGE_UNSELECTALL = "icons/action/lsr_unselectall.gif";
	
	public static final String IMAGE_SHOWCOLUMN = "icons/app/columnset.gif";
	
	public static final String IMAGE_UPDOWNSYNCED = "icons/app/updownsyneced.gif";
	
	public static final String IMAGE_PAGE_GO = "icons/buttons/page_go.gif";
	
	public static final String IMAGE_CLEAR_ALL = "icons/buttons/clear.gif";
	
	public static final String IMAGE_HORIZONTALLINESP = "icons/lineHorizontalSp.png";
	
	public static final String IMAGE_VERTICALLINESP = "icons/lineVerticalSp.png";
	
	public static final String IMAGE_DIALOG_USEDAY = "icons/dialog/useday.jpg";
	
	
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Assigned only after super.start succeeds, so getDefault never hands out a plug-in whose
		// start threw.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop so lookups made during shutdown no longer reach this instance.
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * The registry owns the returned Image and disposes it with the plug-in, so callers must not
	 * dispose it themselves.
	 */
	public Image getImage(String path) {
		ImageRegistry imgReg = getImageRegistry();
		Image img = imgReg.get(path);
		if (img == null) {
			// First request for a path, e.g. IMAGE_ADD: the miss registers its descriptor and the
			// second get creates the Image; later calls return that same Image from the first get.
			imgReg.put(path, getImageDescriptor(path));
			img = imgReg.get(path);
		}
		return img;
	}

	/**
	 * Static and registry-free, so actions can set descriptors in their constructors; no Image is
	 * created until a widget uses the descriptor.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	
	public static void savePerference() {
		// Goes through getDefault, so this works only while the plug-in is started.
		String symbolicName = getDefault().getBundle().getSymbolicName();
		try {
            IEclipsePreferences node = new InstanceScope().getNode(symbolicName);
            // flush persists any changes pending on the node; if it fails the changes stay only in
            // memory.
            node.flush();
        } catch (BackingStoreException e) {
            // We don't care.
        }
	}
	
	//放置图片路径标识，就不用每次都设置IMG常量了，从中取出
	@Override
    protected void initializeImageRegistry(ImageRegistry reg) {
        // AbstractUIPlugin calls this once, when the registry is first requested; paths registered
        // here never take the miss branch in getImage.
        super.initializeImageRegistry(reg);
        reg.put(IMAGE_MOVEUP, imageDescriptorFromPlugin(PLUGIN_ID,
        		IMAGE_MOVEUP));
        reg.put(IMAGE_MOVEDOWN, imageDescriptorFromPlugin(PLUGIN_ID,
        		IMAGE_MOVEDOWN));
        reg.put(IMAGE_CLEAR_ALL, imageDescriptorFromPlugin(PLUGIN_ID,
        		IMAGE_CLEAR_ALL));
        reg.put(IMAGE_SELECT, imageDescriptorFromPlugin(PLUGIN_ID,
        		IMAGE_SELECT));
        reg.put(IMAGE_SELECTALL2, imageDescriptorFromPlugin(PLUGIN_ID,
        		IMAGE_SELECTALL2));
        reg.put(IMAGE_UNSELECT, imageDescriptorFromPlugin(PLUGIN_ID,
        		IMAGE_UNSELECT));
        reg.put(IMAGE_UNSELECTALL, imageDescriptorFromPlugin(PLUGIN_ID,
        		IMAGE_UNSELECTALL));
    }

}
