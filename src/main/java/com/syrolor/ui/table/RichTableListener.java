/*
 * Disposes the RichTableProvider once the table that setProvider registered this listener on is
 * disposed.
 */
package com.syrolor.ui.table;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class RichTableListener implements DisposeListener{
	private RichTableProvider provider;	
	public RichTableListener(RichTableProvider provider){
		this.provider = provider;
	}
	public void widgetDisposed(DisposeEvent event) {
		provider.dispose();
	}

}
