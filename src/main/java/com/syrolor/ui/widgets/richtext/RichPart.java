/*
 * Holds one styled text segment with space padding on each side. The owning RichText calls
 * initLeft with the segment's offset while building its text, then calls updateRange after the
 * text is set, so the style covers only the unpadded text.
 */
package com.syrolor.ui.widgets.richtext;

import org.eclipse.swt.custom.StyleRange;

public class RichPart {

	private StyleRange styleRange = null; 
	/**
	 * left is the offset in the widget's whole text where this part's left padding begins.
	 */
	private int leftCharNum = 0,rightCharNum = 0,left;
	private String text = "";
	private RichText richText;

	public RichPart(String text) {
		styleRange = new StyleRange();
		this.text = text;
	}
	
	public String getFullText(){
		String ret = this.text;
		for (int i = 0; i < leftCharNum; i++) {
			ret = " " + ret;
		}
		for (int i = 0; i < rightCharNum; i++) {
			ret = ret + " ";
		}
		return ret;
	}
	
	public StyleRange getStyleRange() {
		return styleRange;
	}
	
	public int initLeft(RichText richTextControl,int left) {
		this.left = left;
		this.richText = richTextControl;
		// The width this part adds to the text; for example, 5 + "hello" + 8 gives 18.
		return leftCharNum+text.length()+rightCharNum;
	}
	
	public void updateRange() {
		// For example, left 0 with 5 padding chars gives a start of 5.
		styleRange.start = this.left+leftCharNum;
		styleRange.length = text.length();
		richText.setStyleRange(styleRange);
	}

	public void setLeftCharNum(int leftCharNum) {
		this.leftCharNum = leftCharNum;
	}

	public void setRightCharNum(int rightCharNum) {
		this.rightCharNum = rightCharNum;
	}
	
}
