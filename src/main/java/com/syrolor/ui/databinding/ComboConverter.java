/*
 * Maps a combo item's text to the object stored on the Combo as keyed data under that text; the
 * source and target types report String unless they were given to the constructor.
 */
package com.syrolor.ui.databinding;

import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.swt.widgets.Combo;

public class ComboConverter implements IConverter {
	private Combo combo;
	private Object fromType;
	private Object destType;

	public ComboConverter(Combo combo) {
		this.combo = combo;
	}

	public ComboConverter(Combo combo, Object destType) {
		this.combo = combo;
		this.destType = destType;
	}

	public ComboConverter(Combo combo, Object fromType, Object destType) {
		this.combo = combo;
		this.fromType = fromType;
		this.destType = destType;
	}

	public Object convert(Object fromObject) {
		String key = (String) fromObject;
		Object value = combo.getData(key);
		// With no data under the key, the text itself is returned, so unkeyed items pass through
		// unchanged.
		return value == null ? key : value;
	}

	public Object getFromType() {
		return fromType == null ? String.class : fromType;
	}

	public Object getToType() {
		return destType == null ? String.class : destType;
	}

}
