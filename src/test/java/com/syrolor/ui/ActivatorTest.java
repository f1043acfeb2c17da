package com.syrolor.ui;

import static org.junit.Assert.*;

import org.junit.Test;

public class ActivatorTest {

	@Test
	public void startedByTheFramework() {
		assertNotNull(Activator.getDefault());
		assertEquals(Activator.PLUGIN_ID, Activator.getDefault().getBundle().getSymbolicName());
	}
}
