/*
 * A StyledText whose content is the padded texts of a list of RichParts, joined in list order.
 * Each part learns its start offset as the text is built. Only once the full text is set does each
 * part apply its style range.
 */
package com.syrolor.ui.widgets.richtext;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Composite;

public class RichText extends StyledText {
	
	private List<RichPart> richParts = new LinkedList<>();   
	
	public RichText(Composite parent, int style,List<RichPart> richParts) {
		super(parent, style);
		this.richParts = richParts;
		initTextControl();
	}
	
	private void initTextControl() {
		String txt = "";
		for (RichPart part : richParts) {
			// The offset is the length so far, before this part is appended.
			part.initLeft(this, txt.length());
			txt += part.getFullText() ;
		}
		setText(txt);
		
		// Ranges are applied only after setText, because StyledText rejects ranges that fall
		// outside its current text.
		for (RichPart part : richParts) {
			part.updateRange();
		}
		
		bindLinsteners();
		
	}

	private void bindLinsteners() {
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Clears the selection when focus leaves.
				setSelectionRange(0, 0);
			}
		});
	}
}
