/*
 * Read-only time display that stores the string it was given and shows it as " HH : MM " in a
 * bordered label that fills the composite.
 */
package com.syrolor.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 自定义时间Lable控件,时间格式为 03:05
 * 
 * 
 */
public class TimeLabel extends Composite implements TimeInput{
	/* 时间显示 */
	private Label timeLabel = null;
	private String time;

	public TimeLabel(Composite parent, int style) {
		super(parent, style);
		this.setLayout(new FillLayout());
		this.timeLabel = new Label(this, style | SWT.BORDER | SWT.FLAT);
	}

	@Override
	public void setTime(String time) {
		// A null value is stored but leaves the label text unchanged. "09:07" shows " 09 : 07 ",
		// and any other non-empty value needs a colon followed by a minute part.
		if(time != null){
			if(time.equals("")){
				timeLabel.setText("");
			}else{
				String[] timeParts = time.split(":");
				String hour = timeParts[0];
				String minute = timeParts[1];
				timeLabel.setText(" "+hour + " : " + minute+" ");
			}
		}
		this.time = time;
	}
	
	@Override
	public String getTime(){
		// Returns the stored string as it was passed, not the label's formatted text.
		return time;
	}
	
	@Override
	public void clear(){
		// Clears the displayed text and the time, as setTime("") does.
		timeLabel.setText("");
		this.time = "";
	}
}
