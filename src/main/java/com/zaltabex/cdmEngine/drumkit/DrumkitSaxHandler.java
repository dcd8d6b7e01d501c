/*
 * Handles SAX events from a drumkit descriptor. A Drumkit element sets the name of SongState's
 * sample set and resets the match count. The attributes of each Instrument element set a pending
 * name and volume, and at its end tag every sample in that set named name + ".wav" is renamed,
 * relabeled and given that volume and a derived gain. getLoadedCount returns how many samples
 * matched.
 */
package com.zaltabex.cdmEngine.drumkit;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.CdmUtils;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.SoundSample;

import java.util.List;
import java.util.Random;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Simple SAX XML document handler.
 */
public class DrumkitSaxHandler extends DefaultHandler
{
  static Random random = new Random();
  private int loadedCount;
  /**
   * Created at each start tag and dropped at each end tag, so only text inside an open element is
   * collected.
   */
  private StringBuffer textBuffer;
  private DrumkitArchive drumkit;
  private int volume;
  private String instrumentName;

  public void processingInstruction(String target, String data) throws SAXException    {
    super.processingInstruction(target, data);
   
  }

  public DrumkitSaxHandler(DrumkitArchive soundDescriptor)
  {
    this.drumkit = soundDescriptor;
  }

  public void startDocument() throws SAXException {
    super.startDocument();
  }

  /**
   * tagName is the local name, matched ignoring case.
   */
  public void startElement(String tagUri, String tagName, String rawName, Attributes attributes)  {
    textBuffer = new StringBuffer();
        
    

	  
    if (tagName.equalsIgnoreCase("Drumkit")) {
      // Resetting here means the count covers only Instruments after the latest Drumkit element.
      loadedCount = 0;
      for (int i = 0; i < attributes.getLength(); i++) {
        applyDrumkitAttribute(attributes.getQName(i), attributes.getValue(i));
      }
    }

    if (tagName.equalsIgnoreCase("Instrument")) {
      for (int i = 0; i < attributes.getLength(); i++) {
        applyInstrumentAttribute(attributes.getQName(i), attributes.getValue(i));
      }
    }
  }

  public  void endElement(String tagUri, String tagName, String rawName) {
    if (tagName.equalsIgnoreCase("Instrument")) {
      for (SoundSample sample : (List<SoundSample>) SongState.getSamples().getInstruments()) {
        // Case-insensitive match, so displayName "Kick" matches a sample named "kick.wav".
        if( sample.getName().equalsIgnoreCase(instrumentName + ".wav")){
          sample.setName(instrumentName);
          sample.setLabel(CdmUtils.toResourceName(instrumentName));
          // Volumes of zero or less become 1, which keeps the division below defined.
          if(volume <= 0){
            volume = 1;
          }
          sample.setVolumeCoef(volume);
          // Integer division: volume 3 gives gain 33, and volume 1 gives 100.
          sample.setGain(100 / volume);
          // Counts each matched sample, so one name matching two samples adds 2.
          loadedCount++;
        }
      }
    }
    textBuffer = null;
  }

  private void applyDrumkitAttribute(String rawName, String attValue) {
    if (rawName.equalsIgnoreCase("displayName")) {
    
    
      SongState.getSamples().setName(XmlUtil.getStringOrDefault(CdmUtils.toResourceName(attValue), "displayName", "noname"));
    }
  }

  private void applyInstrumentAttribute(String rawName, String attValue) {
    if (rawName.equalsIgnoreCase("displayName")) {
      instrumentName = XmlUtil.getStringOrDefault(attValue, "displayName", "noname");
    }
    if (rawName.equalsIgnoreCase("volumeCoef")) {
      // Parsed as an int through XmlUtil, defaulting to 1.
      volume = XmlUtil.getIntOrDefault(attValue, "volumeCoef", 1);
    }
  }

  public void characters(char[] ch, int start, int length) {
    String s = new String(ch, start, length);
    if (textBuffer != null) {
      textBuffer.append(s);
    }
  }

  public int getLoadedCount(){
    return loadedCount;
  }

}
