/*
 * Measures gaps between sign changes in a sound sample and logs the long ones as warnings. A
 * crossing counts only once more than 50 samples have passed since the last counted one, and the
 * first 20 gaps are kept. Each gap over 60 is logged as slot and gap / 10, so gaps of 55 then 65
 * log only "=1=6".
 */
package com.zaltabex.cdmEngine.analysis;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.SoundSample;

public class WaveAnalyzer {
    
    public static void reportPeriods(SoundSample sample) {
        
        int res[] = new int[20];
        int enterZone = 0;
        int firstCross = 0;
        for (int i = 1; i < sample.getSamples().length -1; i ++) {
            boolean c = false;
            if (sample.getSamples()[i] < 0 && sample.getSamples()[i+1] >= 0) c = true;
            if (sample.getSamples()[i] > 0 && sample.getSamples()[i+1] <= 0) c = true;
            if (c == true && (i - firstCross)>50) {
                if (enterZone < res.length) res[enterZone] = i - firstCross;
                enterZone ++;
                firstCross = i;
            }
            
        }
        for (int i = 0; i < res.length; i ++) {
            if (res[i] > 60) {
                XmlUtil.warn("WaveAnalysis" , "--"+sample.getLabel()+"=" + i+"="+(res[i] / 10));
            }
        }
    }
}
