/*
 * Combines an hour combo, a minute combo and a clear button, fed by a map from hour text to that
 * hour's minute list. The hour items are the sorted map keys after a leading EMPTY_ITEM, and
 * picking an hour refills the minute combo from the map. lastHourText records which hour the
 * minute list was built for, so a refill happens only when the hour text changes. getTime and
 * setTime convert between the two combos and an "hour:minute" string.
 */
package com.syrolor.ui.widgets;

import com.syrolor.ui.Activator;
import com.syrolor.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;

/**
 * 时间选择控件类,小时，分钟选择，然后联动，清除功能等
 * 
 * 
 */
public class TimeCombo  extends Composite implements TimeInput{
	private Combo hourCombo;
	private Combo minuteCombo;
	private ToolBar clearButton;
	private String lastHourText;
	public static final String EMPTY_ITEM = "- -";
	public static final String EMPTY_TIME = "-:-";
	/**
	 * Must be non-null when the constructor runs, because its keys are read at once to build the
	 * hour items.
	 */
	private Map<String,List<String>> timeItems;
	/**
	 * 获取时间信息
	 * @return
	 */
	public String getTime() {
		// A blank hour yields EMPTY_TIME whatever the minute, and a blank minute becomes "00", so
		// hour "08" with minute "- -" gives "08:00".
		String hour = hourCombo.getText();
		if(hour.equals(EMPTY_ITEM)){
			return EMPTY_TIME;
		}else{
			String minute = minuteCombo.getText();
			if(minute.equals(EMPTY_ITEM)){
				minute ="00";
			}
			return hour+":"+minute;
		}
	}
	
	/**
	 * 设置时间显示
	 * @param time
	 */
	public void setTime(String time){
		if(StringUtils.isEmpty(time) || EMPTY_TIME.equals(time)){
			clear();
		}else{
			// Expects a colon followed by a minute part: "8:30" sets hour "8", loads that hour's
			// minutes, then sets minute "30".
			String[] timeParts = time.split(":");
			setHour(timeParts[0]);
			setMinute(timeParts[1]);
		}
	}
	
	

	public Map<String, List<String>> getTimeItems() {
		return timeItems;
	}

	public void setTimeItems(Map<String, List<String>> timeItems) {
		this.timeItems = timeItems;
		// The hour items are rebuilt from the new keys and the minute items for the empty hour.
		List<String> hourList = new LinkedList<String>(timeItems.keySet());
		// Keys sort as strings, so "9" comes after "10" unless the hours are zero-padded.
		Collections.sort(hourList);
		hourList.add(0,EMPTY_ITEM);
		hourCombo.setItems(hourList.toArray(new String[hourList.size()]));
		// Clearing lastHourText forces doWhenSelectHour to refill the minutes even if the new
		// first item matches the old hour text.
		lastHourText = null;
		hourCombo.select(0);
		doWhenSelectHour();
	}

	public String getHour() {
		return this.hourCombo.getText();
	}

	public String getMinuute() {
		return this.minuteCombo.getText();
	}
	
	/**
	 * Passes the flag to the child controls only; the composite's own enabled state is left as it
	 * was.
	 */
	public void setEnabled(boolean enabled){
		this.hourCombo.setEnabled(enabled);
		this.minuteCombo.setEnabled(enabled);
		if(clearButton != null){
			clearButton.setEnabled(enabled);
		}
	}
	
	public void setHour(String hour){
		// The hour combo is editable, so any text is accepted; an hour missing from the map gets
		// the minutes of the map's first entry.
		this.hourCombo.setText(hour);
		doWhenSelectHour();
	}
	public void setMinute(String minute){
		this.minuteCombo.setText(minute);
	}
	

	public TimeCombo(Composite parent, int style,Map<String,List<String>> timeItems) {
		super(parent, style);
		this.timeItems = timeItems;
		createContent();
	}

	/**
	 * Called from the constructor; it ends by selecting the empty hour and running
	 * doWhenSelectHour once, so the minute combo starts with only EMPTY_ITEM.
	 */
	public void createContent(){
		GridLayout  gridLayout = new GridLayout(4,false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		this.setLayout(gridLayout);
		GridData hourGridData = new GridData();
		hourGridData.widthHint = 20;
		hourCombo = new Combo(this,SWT.NONE);
		hourCombo.setLayoutData(hourGridData);
		List<String> hourList = new LinkedList<String>(this.timeItems.keySet());
		Collections.sort(hourList);
		hourList.add(0,EMPTY_ITEM);
		hourCombo.setItems(hourList.toArray(new String[hourList.size()]));
		hourCombo.setVisibleItemCount(20);
		Label spLable = new Label(this,SWT.NONE);
		spLable.setText("点");
		GridData spLableGridData = new GridData();
		spLableGridData.widthHint = 12;
		spLable.setLayoutData(spLableGridData);
		GridData minuteGridData = new GridData();
		minuteGridData.widthHint = 20;
		minuteCombo = new Combo(this,SWT.NONE);
		minuteCombo.setLayoutData(minuteGridData);
		minuteCombo.setItems(new String[]{});
		minuteCombo.setVisibleItemCount(20);
		hourCombo.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				doWhenSelectHour();
			}
			
		});
		
		clearButton = new ToolBar(this,SWT.NONE);
		ToolBarManager toolBarManager = new ToolBarManager(clearButton);
		toolBarManager.add(new ClearTimeAction());
		toolBarManager.update(true);
		// select does not fire a selection event, so doWhenSelectHour is called directly to build
		// the first minute list.
		hourCombo.select(0);
		doWhenSelectHour();
	}
	class ClearTimeAction extends Action{
		public ClearTimeAction(){
			this.setToolTipText("清除时间设置");
			this.setImageDescriptor(Activator.getImageDescriptor(Activator.IMAGE_CLEAR_ALL));
		}
		
		public void run(){
			clear();
		}
	}
	
	/**
	 * Rebuilds the minutes only when the hour text changes. Example: with timeItems {"08":
	 * ["00","30"]}, choosing "08" gives items {"- -","00","30"} with "00" selected, while choosing
	 * "- -" leaves only "- -", which is then selected.
	 */
	private void doWhenSelectHour(){
		String hourText = hourCombo.getText();
		if(!hourText.equals(lastHourText)){
			lastHourText = hourText;
			minuteCombo.removeAll();
			minuteCombo.add(EMPTY_ITEM);
			if(!hourText.equals(EMPTY_ITEM)){
				List<String> minuteList = this.timeItems.get(hourText);
				if(null == minuteList){
					minuteList = getFirst();
				}
				for(String minute:minuteList){
					minuteCombo.add(minute);
				}
			}
			minuteCombo.select(minuteCombo.getItemCount() > 1?1:0);
		}
	}
	
	/**
	 * Falls back to the map's first value in its own iteration order, or to an empty list if the
	 * map is empty.
	 */
	private List<String> getFirst(){
		Iterator<List<String>> it = this.timeItems.values().iterator();
		if(it.hasNext()){
			return it.next();
		}
		return new ArrayList<String>();
	}

	@Override
	public void clear() {
		hourCombo.select(0);
		minuteCombo.select(0);
	}

	public Combo getHourCombo() {
		return hourCombo;
	}

	public Combo getMinuteCombo() {
		return minuteCombo;
	}
}
