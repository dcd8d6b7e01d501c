/*
 * Holds a lazily created single table of General MIDI percussion entries, each pairing a short
 * drumkit code with a MIDI note number, an English name and a pan value. The private constructor
 * fills the table once, in a fixed order, and findEntry looks codes up in it, falling back to the
 * first entry.
 */
package com.zaltabex.cdmEngine.drumkit;

import com.zaltabex.cdmEngine.model.DrumMapEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * General Midi Drum mapping
 */
public class DrumMap {

  private static DrumMap instance;
  /**
   * Kept in insertion order, because findEntry returns the first match and uses index 0 as its
   * fallback.
   */
  private List entries = new ArrayList();

  private DrumMap() {
    loadDefaultMap();
  }

  /**
   * Builds the table on the first call and returns the same object on every later call.
   */
  public static DrumMap getInstance(){
    if(instance == null){
      instance  = new DrumMap();
    }
    return instance;
  }

  public DrumMapEntry findEntry(String drumkitCode) {
    // Linear scan comparing each entry's name with the code exactly and case-sensitively, so
    // "kick" does not match "Kick".
    for(DrumMapEntry entry : (List<DrumMapEntry>)entries){
      if(entry.getName().equals(drumkitCode)){
        return entry;
      }
    }
    // The constructor always adds entries, so index 0 exists; an unknown code gets the "AKck"
    // entry, note 35.
    return (DrumMapEntry) entries.get(0); // first entry as default
  }

  private void loadDefaultMap() {
    
    // Pan values here range from 0.0 to 1.0. Notes with no entry, such as 44, 52 or 53, can only
    // be reached through the fallback.
    addEntry("AKck",  35, "Acoustic Bass Drum", 0.5f); 
    addEntry("Kick",  36, "Bass Drum 1", 0.5f);
    addEntry("Side",            37, "Side Stick", 0.5f);
    addEntry("ASnr",            38, "Acoustic Snare", 0.6f);
    addEntry("Clap",            39, "Hand Clap", 0.7f);
    addEntry("Snare",           40, "Electric Snare", 0.6f);
    addEntry("LHit",            41, "Low Floor Tom", 0.8f);
    addEntry("Close",           42, "Closed Hi-Hat", 0.2f);
    addEntry("Hit",             43, "High Floor Tom", 0.3f);
    
    addEntry("LT",              45, "Low Tom", 0.9f);
    addEntry("Open",            46, "Open Hi-Hat", 0.3f);
    addEntry("LMT",             47, "Low-Mid Tom", 0.4f);
    addEntry("HMT",             48, "Hi-Mid Tom", 0.5f);
    addEntry("Cym",             49, "Crash Cymbal 1", 0.0f);
    addEntry("HT",              50, " High Tom", 0.6f);
    addEntry("Ride",            51, "Ride Cymbal 1", 0.4f);
  
    
    addEntry("Tamb",            54, "Tambourine", 0.6f);
    addEntry("Cow",             56, "Cowbell", 0.6f);
    
    addEntry("HBg",             60, "Hi Bongo", 0.1f);
    addEntry("LBg",             61, "Low Bongo", 0.9f);
    addEntry("HCoM",            62, "Mute Hi Conga", 0.1f);
    addEntry("HCoO",            63, "Open Hi Conga", 0.9f);
    addEntry("LC",              64, "Low Conga", 1f);
    addEntry("Mc",              70, "Maracas", 1f);
    addEntry("Hwb",             76, "Hi Wood Block", 0.4f);
    addEntry("Lwb",             77, "Low Wood Block", 0.6f);

}

  /**
   * Appends to the list, so call order decides which entry is the default.
   */
  private void addEntry(String drumkitCode, int midiRef, String nameEn, float pan) {
    DrumMapEntry param = new DrumMapEntry(drumkitCode, midiRef, nameEn, pan);
    entries.add(param);
  }


}
