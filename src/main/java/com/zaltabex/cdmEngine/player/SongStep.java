/*
 * Automation control values for one step, one per control, with -1 meaning unset. writeXml emits a
 * SongStep element with one Control child for each value that is set.
 */
package com.zaltabex.cdmEngine.player;

import com.zaltabex.cdmEngine.automation.AutomationControl;
import com.zaltabex.cdmEngine.automation.AutomationManager;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class SongStep {

	private float[] controlValues;
	private int stepIndex;
	
	/**
	 * The array is sized by the control count at construction time.
	 */
	public SongStep(){
		controlValues=new float[AutomationManager.getControlCount()];
		 reset();
	}
	
	/**
	 * Same effect as clear(): step index and every control value go back to -1.
	 */
	public void reset(){
		stepIndex=-1;
		for(int controlIndex=0;controlIndex < AutomationManager.getControlCount();controlIndex++){
			controlValues[controlIndex]=-1;
		} 
	}
	
	public void writeXml(XmlSerializer serializer) throws IOException{
		serializer.startTag("", "SongStep");
		serializer.attribute("", "step", "" + getStepIndex()); 
		for(int i=0;i < AutomationManager.getControlCount();i++){
			// -1 marks an unset control
			if (controlValues[i]!=-1){
				
			serializer.startTag("", "Control");
			serializer.attribute("", "ctrl_num", "" + i);
			serializer.attribute("", "ctrl_val", "" + controlValues[i]);
			serializer.endTag("", "Control");
			}
		}
		serializer.endTag("", "SongStep");
	}

	public void clear() {
		for (int i = 0; i < AutomationManager.getControlCount(); i++) {
			controlValues[i] = -1;
		}
		stepIndex = -1;
	}

	public float getControlValue(int i) {
		return controlValues[i];
	}
 

	/**
	 * The step index is stored even when the control index is out of range; an out-of-range index
	 * only skips the value.
	 */
	public void setControl(int stepIndex, int i, float value) {
		this.stepIndex =stepIndex;
		if(i>=0 && i < AutomationManager.getControlCount()){
		controlValues[i]=value;
		}
	}

	public int getStepIndex() {
		return stepIndex;
	}
	
	@Override
		public String toString() {
		String res="";
		
		res+=" st="+stepIndex;
			// Lists set controls by the name AutomationManager gives at the same index.
			for(int i=0;i<controlValues.length;i++){
				if(controlValues[i] != -1){
										res+="-"+((AutomationControl)AutomationManager.getControls().get(i)).getName()+":"+controlValues[i] ;
				}
			}
		return res;
		}

}
