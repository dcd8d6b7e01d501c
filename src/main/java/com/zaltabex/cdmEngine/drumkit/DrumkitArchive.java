/*
 * Reads and writes a drumkit as a zip archive. Every non-directory entry whose name lacks
 * "cdmDrumkit" becomes a SoundSample, and one descriptor entry carries each instrument's label and
 * volume coefficient. loadFromFile makes two passes over the file: it first reads the sample data,
 * binding up to 16 samples to song tracks, then parses the descriptor through DrumkitSaxHandler,
 * which updates the samples held by SongState. saveToFile writes each sample as label.wav and then
 * cdmDrumkit.xml built by writeXml. Progress and errors go to SongState's engine listener whenever
 * one is set.
 */
package com.zaltabex.cdmEngine.drumkit;

import android.util.Xml;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.analysis.WaveAnalyzer;
import com.zaltabex.cdmEngine.model.CdmUtils;
import com.zaltabex.cdmEngine.model.ModelStub;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.SoundSample;
import com.zaltabex.cdmEngine.model.Track;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Drumkit stored as a Zip archive of wave files with an XML descriptor.
 *
 */
public class DrumkitArchive extends ModelStub {

  static Random random = new Random();
  private String name;
  private String fileName;
  /**
   * Copy-on-write, so the loops in writeXml and saveToFile iterate over a snapshot and are
   * unaffected by additions made while they run.
   */
  private List instruments = new CopyOnWriteArrayList();

  /**
   * The name is derived once and cached; a later setFileName does not refresh it, but saveToFile
   * sets it explicitly.
   */
  public String getName() {
    if (name == null){
      if(getFileName() != null){
        name = CdmUtils.toResourceName(getFileName());
      } else {
        name = "defaultName";
      }
    }
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }
  
  /**
   * Binds samples only to tracks with index below 8; if several samples share a track id, the last
   * one in the list wins.
   */
  public void matchToSong() {
  
    if(SongState.getSong() == null){
      XmlUtil.warn("Drumkit", "matchToSong WARN...  NO SONG YET");
      return ;
    } else {
      Track []tracks = SongState.getSong().getTracks();
      for(Track track : tracks){
        if(track.getIndex() < 8){
          List samples = SongState.getSamples().getInstruments();
          for(SoundSample sample : (List<SoundSample>)samples){
            if(sample.getTrackId() == track.getIndex()){
              track.setSample(sample);
              track.setName(sample.getLabel());
            }
          }
        }
      }
    }
  }

  /**
   * Each pass needs its own stream because reading a ZipInputStream consumes it. Samples are read
   * before the descriptor is parsed. The result is the descriptor's match count, not the number of
   * samples read, and the file name is set only on success.
   */
  public int loadFromFile(File file) {
    try {
      loadFromStream(new FileInputStream(file));
      int sampleCount = readSampleDescriptions(new FileInputStream(file));
      setFileName(file.getName());
      return sampleCount;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      if (SongState.getEngineListener() != null) {
        SongState.getEngineListener().showProgress(0, 1f, 0f, "ERROR READ DRUMKIT 0" );
      }
    }
    return 0;    
  }
  
   /**
   * Fill a list of samples from zipEntries from ZIP input stream 
   * Clean loaded list before 
   * @param is zip input stream
   * @return number of samples assigned to song tracks
   */
  public int loadFromStream(InputStream is) {
    try {
      // read buffer for sample data
      byte[] chunk = new byte[128000];
  
        // Clearing first makes a reload replace the previous samples instead of appending to them.
        getInstruments().clear();
  
      ZipInputStream zis = new ZipInputStream(is);
      BufferedInputStream bis = new BufferedInputStream(zis);
      // Counts the samples bound to song tracks, and is also the index of the next track.
      int i = 0;
      while (true) {
        ZipEntry zipEntry = zis.getNextEntry();
        if (zipEntry == null) {
          break;
        }
        // Entries containing "cdmDrumkit" are the descriptor, which readSampleDescriptions
        // handles.
        if (!zipEntry.isDirectory()
            && !zipEntry.getName().contains("cdmDrumkit")) {
          // The sample keeps the full entry name, extension included, which the handler later
          // matches as displayName + ".wav".
          SoundSample sample = new SoundSample(zipEntry.getName());
          sample.setLabel(CdmUtils.toResourceName(zipEntry.getName()));
          // Added to the list before its data is read, so a failing read still leaves the sample
          // in the list.
          getInstruments().add(sample);
          sample.readStream(chunk, bis);
          WaveAnalyzer.reportPeriods(sample);
          
         
          if(SongState.getSong() != null){
            // Only the first 16 sample entries are bound to tracks, so the song needs at least
            // that many tracks. Progress is i * 2 of 16, e.g. i = 4 reports 8/16, and stays at 16
            // past the eighth sample.
            if(i >= 0 && i < 16) {
              if (SongState.getEngineListener() != null) {
                SongState.getEngineListener().showProgress(0, 16f, Math.min(i * 2f, 16f), "Load Drumkit" );
              }
              
              SongState.getSong().getTracks()[i].setSample(sample);
              SongState.getSong().getTracks()[i].setName(sample.getLabel());
              i++;
            }
          }
        }
        zis.closeEntry();
        
      }
      bis.close();
      zis.close();
      if (SongState.getEngineListener() != null) {
        SongState.getEngineListener().showProgress(0, 1f, 1f, "Load Drumkit" );
      }
      // At most 16, and 0 when there is no song.
      return i;

    } catch (IOException e) {
      e.printStackTrace();
      closeQuietly(is);
      if (SongState.getEngineListener() != null) {
        SongState.getEngineListener().showProgress(0, 1f, 0f, "ERROR LOADING DRUMKIT 1" );
      }
    }
    return 0;
  }

 /**
   * Read sample descriptions from the descriptor entry of the ZIP file
   * @param is zip input stream
   * @return matched instrument count
   */
  public int readSampleDescriptions(InputStream is) {
    // Stops at the first descriptor entry; returns 0 when there is none or when reading fails.
    int i = 0;
    try {
      ZipInputStream zis = new ZipInputStream(is);
      while (true) {
        ZipEntry zipEntry = zis.getNextEntry();
        if (zipEntry == null) {
          zis.close();
          break;
        }
        if (!zipEntry.isDirectory()
            && zipEntry.getName().contains("cdmDrumkit")) {
          XmlUtil.warn("Drumkit", "readSamplesDescr zipEntry=" + zipEntry.getName());

          BufferedInputStream bis = new BufferedInputStream(zis);
          i = parseDescriptor(zipEntry.getName(), bis);
          XmlUtil.warn("Drumkit", "readSamplesDescr matched=" + i);
          // Closing the buffer also closes the wrapped zip stream and the file stream beneath it.
          bis.close();
          break;
        }
        zis.closeEntry();

      }

    } catch (IOException e) {
      e.printStackTrace();
      closeQuietly(is);
      if (SongState.getEngineListener() != null) {
        SongState.getEngineListener().showProgress(0, 1f, 0f, "ERROR LOADING DRUMKIT 2" );
      }
    }
    return i;
  }

 
  private int parseDescriptor(String entryName, InputStream inputStream) {

    // 1. parse the file and obtain a SAXParser instance
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // the handler matches elements on their local name
    factory.setNamespaceAware(true);
    try {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (Exception e) {
      // feature not supported by this parser
    }
    SAXParser saxParser = null;
    try {
      saxParser =factory.newSAXParser();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    } 

    // 2. specify the event handler
    DrumkitSaxHandler defaultHandler = new DrumkitSaxHandler(this);
   
    // 3. use the SAXParser to read the document
    try {
      saxParser.parse(inputStream, defaultHandler);
    } catch (SAXException e) {
      e.printStackTrace();
      return 0;
    } catch (IOException e) {
      e.printStackTrace();
      return 0;
    }
    
    // The handler's count of samples matched by Instrument elements.
    return defaultHandler.getLoadedCount();
  }

  public List getInstruments() {
    return instruments;
  }
  
  /**
   * Serializes into a string. Any exception is wrapped as a RuntimeException, so it escapes
   * saveToFile's IOException handler.
   */
  private String buildXml(BufferedOutputStream out) {
    XmlSerializer serializer = Xml.newSerializer();
    StringWriter writer = new StringWriter();
    try {
      serializer.setOutput(writer);
      serializer.startDocument("UTF-8", true);
      writeXml(serializer);
      serializer.endDocument();
      return writer.toString();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  } 

  /**
   * The element and attribute names written here are the ones DrumkitSaxHandler reads back,
   * case-insensitively.
   */
  private void writeXml(XmlSerializer s) throws IOException {
  
    s.startTag("", "Drumkit");
    s.attribute("", "displayName",  getName());
    for (SoundSample sample : (List<SoundSample>) getInstruments()) {
      s.startTag("", "Instrument");
      s.attribute("", "displayName",  sample.getLabel());
      s.attribute("", "volumeCoef",  "" + sample.getVolumeCoef());
      
      s.endTag("", "Instrument");
      
    }
    s.endTag("", "Drumkit");
    
  }  

  /**
   * Save loaded sample list to a Zip file
   * 
   * @param file target zip file
   * @return sample count, or -1 if error
   */
  public int saveToFile(File file) {
    int count = 0;
    // A failure to create the file is only printed; opening the output stream then raises the
    // error.
    if(!file.exists()){
      try {
        file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
      ZipOutputStream zipOutput = new ZipOutputStream(fos);
      BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(zipOutput);
    
      
      for (SoundSample sample : (List<SoundSample>) getInstruments()) {
        count++;
        // Naming the entry label + ".wav" lets a later load match the descriptor's displayName to
        // the sample.
        ZipEntry zipEntry = new ZipEntry(sample.getLabel() + ".wav");
        XmlUtil.warn("Drumkit", " Saving " + zipEntry.getName());
        zipOutput.putNextEntry(zipEntry);
        
        
          if (sample != null) {
            sample.writeWav(bufferedOutputStream);
          }
          
        zipOutput.closeEntry();
        if (SongState.getEngineListener() != null) {
          // Fraction done: the 3rd of 12 samples reports 0.25.
          SongState.getEngineListener().showProgress(0, 1f, (float)count / (float)getInstruments().size(), "Saving...");
        }
      }

      // Saving to a name starting with "lastK" keeps the current drumkit name.
      if(!file.getName().startsWith("lastK")){
        setName(CdmUtils.toResourceName(file.getName()));
      }
      
      
      setFileName(file.getName());
      // Add descriptor at file end
      ZipEntry zipEntry = new ZipEntry("cdmDrumkit.xml");
      zipOutput.putNextEntry(zipEntry);
      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(bufferedOutputStream));
      writer.write(buildXml(bufferedOutputStream));
      XmlUtil.warn("Drumkit", " Saving " + zipEntry.getName());
      // The XML passes through two buffers, so flushing must come before closeEntry or its bytes
      // would land outside the entry.
      writer.flush();
      zipOutput.closeEntry();

      bufferedOutputStream.close();
      zipOutput.close();
      fos.close();
      if (SongState.getEngineListener() != null) {
        SongState.getEngineListener().resetProgress();
      }
      // Returns the number of samples written; an IOException gives -1, and the finally block
      // still closes fos.
      return count;

    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(fos);
    }
    return -1;
  }

  /** closes a stream that a failure left open; a failing close is only printed */
  private static void closeQuietly(Closeable stream) {
    try {
      if (stream != null) {
        stream.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

 }
