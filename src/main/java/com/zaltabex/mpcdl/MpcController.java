/*
 * Static controller that holds session state (attached activities, selected index, current
 * directory, song length, dirty and ready flags) and persists the song through the default
 * SharedPreferences. A song is stored as a JSON array of wrapper objects, each with a NAME and a
 * payload under that same name: pat_0 to pat_7, synth1 for track 8's generator, synth2 for track
 * 9's, and mixer. readPreferences and savePreferences keep the working song under mpc_json, while
 * saveSong and loadSong store named songs plus an index under mpc_json_savedSongList. After each
 * JSON load, refreshSynths regenerates both synth tracks. The code assumes a song with at least
 * ten tracks and eight patterns.
 */
package com.zaltabex.mpcdl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.CdmUtils;
import com.zaltabex.cdmEngine.model.Track;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.Pattern;
import com.zaltabex.cdmEngine.model.SequenceEntry;
import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.cdmEngine.player.SongStepNotesManager;
import com.zaltabex.mpcdl.activities.MpcSettingActivity;
import com.zaltabex.mpcdl.activities.MpcdlMainActivity;
import com.zaltabex.mpcdl.activities.MpcdlPickFilesActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MpcController
{
	private static int songLength;
	private static int selectedIndex;
	private static int launchCount;
	private static String drumKit;
	private static String currentDir = ".";
	private static MpcdlPickFilesActivity pickFilesActivity;
	private static MpcdlMainActivity mainActivity;
	private static MpcSettingActivity settingActivity;
	private static boolean loaded = false;

	private static boolean ready = false;

	/**
	 * Sample rate and launch count are read first. Channel count, tempo and drum kit are read only
	 * when a song exists, while song length and directory are read regardless. A stored song JSON
	 * is applied entry by entry, so a JSONException is logged, leaves the entries before the
	 * failing one applied, and skips refreshSynths.
	 */
	public static void readPreferences(Context context)
	{
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SongState.setSampleRate(sharedPref.getInt("mpc_renderingfreq", 22050));

		launchCount = sharedPref.getInt("mpc_nb_launch", 0);

		if (SongState.getSong() != null)
		{
			SongState.getRegistry();
			int stereo = sharedPref.getInt("mpc_stereo", 1);
			SongState.getSong().setNbChannels(stereo);
			SongState.getSong().setTempo(sharedPref.getInt("mpc_tempo",
					120));
			drumKit = sharedPref.getString("cdj_drumkit", "accoustic");
		}
		songLength = sharedPref.getInt("cdj_songLength", 8);
		currentDir = sharedPref.getString("cdj_currentdir",
				".");
		// load song parms
		String json = sharedPref.getString("mpc_json", "");
        if (json.length() > 0) {
            try
            {
                applySongJson(json);
                refreshSynths();

            } catch (JSONException e)
            {
                XmlUtil.warn("MpcControler", "readPreferences FATAL *** cant read: json error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs after the generator settings are loaded, so the synth tracks' sample data is rebuilt
     * from them. The track refresh and step-note refill follow so playback uses the new data.
     */
    private static void refreshSynths() {
        SongState.getSong().getTracks()[8].getSample().generate();
        SongState.getSong().getTracks()[9].getSample().generate();
        SongCommands.refreshTracks();
        SongStepNotesManager.fill();
    }

    /**
     * Saves launchCount + 1 without changing the field, so every save in one session writes the
     * same count: read 3 at start, saved 4 each time. A JSON failure is logged, but the other
     * values are still committed synchronously.
     */
    public static void savePreferences(Context context)
	{
        SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("mpc_tempo", SongState.getSong().getTempo());
            editor.putInt("mpc_renderingfreq", SongState.getSampleRate());
            editor.putInt("mpc_stereo", SongState.getSong().getNbChannels());
            editor.putString("cdj_drumkit", SongState.getSamples().getName());

            editor.putString("cdj_currentdir", currentDir);
            editor.putInt("mpc_nb_launch", launchCount + 1);
            editor.putInt("cdj_songLength", songLength);
        try
        {
            String jsonObject = buildSongJson();
            XmlUtil.warn("MpcControler","savePreferences (end app)");
            XmlUtil.warn("MpcControler","savePreferences" + jsonObject);
			editor.putString("mpc_json", jsonObject);
        } catch (JSONException e) {
            XmlUtil.warn("MpcControler","savePreferences FATAL *** cant save json error");
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * A key with no stored song yields an empty string, which JSONArray rejects; the error is
     * logged and the song is left as it was.
     */
    public static void loadSong(Context context,String keyName)
    {
        XmlUtil.warn("MpcControler","readSongFromJSon:"+keyName);
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        String json = sharedPref.getString(keyName, "");

            try
            {
                applySongJson(json);
                refreshSynths();

            } catch (JSONException e)
            {
                XmlUtil.warn("MpcControler", "readPreferences FATAL *** cant read: json error");
                e.printStackTrace();
            }

    }

    /**
     * keyName is used directly as the preference key for the song, next to the app's own keys. The
     * index is rewritten as an object keyed "0", "1", ... in list order, so {"0":"a","1":"b"} plus
     * a new "c" gains "2":"c". Any JSONException propagates before commit, so nothing is written.
     */
    public static void saveSong(Context context, String keyName) throws JSONException
    {
        XmlUtil.warn("MpcControler","saveSongToJSon:"+keyName);
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        ArrayList<String> songList = getSavedSongList(context);
        for (String key : songList)
        {
            XmlUtil.warn("MpcControler","saveSongToJSon saved song list:"+key);
        }
        if (!songList.contains(keyName))
            songList.add(keyName);

        JSONObject json = new JSONObject();
        int i=0;
        for (String key : songList)
        {
            json.put(""+i,key);
            i++;
        }
        XmlUtil.warn("MpcControler","saveSongToJSon write to PREF_SAVEDSONGS_LIST:"+json);
        editor.putString("mpc_json_savedSongList", json.toString());
        // save the song
            String jsonObject = buildSongJson();
            XmlUtil.warn("MpcControler","saveSongToJSon : "+keyName + "=");
            editor.putString(keyName, jsonObject);

        editor.commit();
    }

    /**
     * Reads keys "0" up to length-1 in order, so a gap in the numbering makes getString throw. An
     * absent index gives an empty list.
     */
    public static ArrayList getSavedSongList(Context context) throws JSONException
    {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        String json = sharedPref.getString("mpc_json_savedSongList", "");
        ArrayList result = new ArrayList();
        if (json.length()>0)
        {
            JSONObject jsonObject = new JSONObject(json);
            for (int i=0;i<jsonObject.length();i++)
            {
                String key = jsonObject.getString(""+i);
                result.add(key);
            }
        }
        return result;
    }


    /**
     * Entries are ordered pat_0 to pat_7, synth1, synth2, mixer. With the mixer last,
     * applySongJson restores the patterns before the mixer selects a pattern and reapplies loops.
     * toString(1) indents by one space.
     */
    private static String buildSongJson() throws JSONException
    {
        JSONObject synth1 = SongState.getSong().getTracks()[8].getSample().getGenerator().toJson();
        JSONObject uberSynth1 = new JSONObject();
        uberSynth1.put("NAME","synth1");
        uberSynth1.put("synth1",synth1);

        JSONObject synth2 = SongState.getSong().getTracks()[9].getSample().getGenerator().toJson();
        JSONObject uberSynth2 = new JSONObject();
        uberSynth2.put("NAME", "synth2");
        uberSynth2.put("synth2", synth2);


        JSONObject mixer = computeMixerJson();
        JSONObject uberMixer = new JSONObject();
        uberMixer.put("NAME","mixer");
        uberMixer.put("mixer", mixer);

        JSONArray uberSong = new JSONArray();
        for (int i=0; i<8;i++)
        {
            JSONObject jsonObject = SongState.getSong().getPatternAt(i).toJson();
            JSONObject uberPat = new JSONObject();
            uberPat.put("NAME","pat_"+i);
            uberPat.put("pat_"+i, jsonObject);
            uberSong.put(uberPat);
        }
        uberSong.put(uberSynth1);
        uberSong.put(uberSynth2);
        uberSong.put(uberMixer);
        return uberSong.toString(1);
    }


	/**
	 * Entries are matched by NAME, and unknown names are ignored. The generator and pattern
	 * fromJson calls receive the whole wrapper, NAME included, while deserializeMixer unwraps its
	 * own payload.
	 */
	private static void applySongJson(String temp) throws JSONException
	{
		JSONArray uberSong = new JSONArray(temp);
		for (int i = 0; i < uberSong.length(); i++)
		{
			JSONObject object=uberSong.getJSONObject(i);

            String object_name = object.getString("NAME");
            if (object_name.equals("synth1"))
            {
                SongState.getSong().getTracks()[8].getSample().getGenerator().fromJson(object);
            }
            if (object_name.equals("synth2"))
            {
                SongState.getSong().getTracks()[9].getSample().getGenerator().fromJson(object);
            }
            if (object_name.equals("mixer"))
            {
                deserializeMixer(object);
            }
            for (int j = 0; j < 8; j++)
            {
                if (object_name.equals("pat_"+j))
                    SongState.getSong().getPatternAt(j).fromJson(object);
            }
        }
    }





    /**
     * The launches recorded by the saved preferences, 0 at the first launch.
     */
    public static int getLaunchCount()
	{
		return launchCount;
	}

    public static String getDrumKit()
	{
		return drumKit;
	}

	/**
	 * Needs an existing non-empty pattern list and loaded samples. It first configures pattern 0
	 * of the old list, then replaces the list with eight 32-step patterns named pat_0 to pat_7. It
	 * also replaces the sequence with eight entries, one per pattern index, each with 1 as its
	 * second argument.
	 */
	public static void createEmptySong()
	{
        SongState.setGridDivision(1);
        SongCommands.setCurrentPattern((Pattern) SongState.getSong().getPatterns().get(0));
        SongCommands.setTempo(120.0f);
        SongCommands.getCurrentPattern().clearNotes();
        SongCommands.getCurrentPattern().setMeasures(8);
        SongCommands.getCurrentPattern().setStepsPerMeasure(4);
        SongState.getSong().setSilent(true);
        SongState.getSong().resetTracks();
        SongState.getSong().resetTrackSteps();
        AudioPlayer.setControlsEnabled(false);
        SongState.setSnapEnabled(true);
        SongState.setAutoSave(true);
		XmlUtil.warn("MpcControler","Song created with empty pattern and dk="+ SongState.getSamples().getName());
        SongState.getSong().getPatterns().clear();
        for (int i = 0; i < 8; i++)
        {
            SongState.getSong().getPatterns().add(new Pattern(i, 32, "pat_" + i));
        }
        SongState.getSong().getSequence().clear();
        for (int i = 0; i < 8; i++)
        {
            SongState.getSong().getSequence().add(new SequenceEntry(i, 1));
        }

	}

    public static void startNewSong()
    {
		// The default pattern is written into the fresh song before the synths are regenerated.
		MpcController.createEmptySong(); // empty song.
        DefaultKitSetup.setupDefaultPattern();
        refreshSynths();
    }

    public static void togglePlay()
	{
		if (AudioPlayer.isPlaying())
		{
			SongCommands.stopPlayer();
		}
		else
		{
			SongCommands.startPlayer();
		}
	}

	public static int wrapIndex(int index)
	{
		// Java's remainder keeps the sign: with 32 steps, 35 gives 3 and -1 stays -1. A step count
		// of 0 throws ArithmeticException.
		return index % SongCommands.getCurrentPattern().getStepCount();
	}

	public static MpcdlMainActivity getMainActivity()
	{
		return mainActivity;
	}

	public static void setMainActivity(MpcdlMainActivity mainActivity1)
	{
		mainActivity = mainActivity1;
	}

	public static MpcdlPickFilesActivity getPickFilesActivity()
	{
		return pickFilesActivity;
	}

	public static void setPickFilesActivity(
			MpcdlPickFilesActivity pickFilesActivity1)
	{
		pickFilesActivity = pickFilesActivity1;
	}

	public static void setSelectedIndex(int selectedIndex1)
	{
		selectedIndex = selectedIndex1;
	}

	public static int getSelectedIndex()
	{
		return selectedIndex;
	}

	public static String getParentPath(File f)
	{
		// Returns the text before the last "/", so /a/b/c.wav gives /a/b.
		String dir = f.getAbsolutePath();
		return dir.substring(0, dir.lastIndexOf("/"));
	}

	public static String getCurrentDir()
	{
		// Falls back for the default ".", anything under five characters such as "/sd", a path
		// containing ":", or one without "/". The fallback is stored, so later calls return it
		// directly.
		if (currentDir.startsWith(".") || (currentDir.length() < 5)||currentDir.contains(":")||!currentDir.contains("/"))
		{  // fall back to the samples folder on the storage root, made if missing
			String root = CdmUtils.getStoragePath(null);
			currentDir = (root + File.separatorChar + "/zaltabex/samples");
			new File(currentDir).mkdirs();
		}
		return currentDir;
	}

	public static void setCurrentDir(String dir)
	{
		currentDir = dir;
	}

	public static int toPercent(float f)
	{
		// Truncates toward zero, so 0.555 gives 55.
		return (int) (f * 100);
	}


	public static MpcSettingActivity getSettingActivity()
	{
		return settingActivity;
	}

	public static void setSettingActivity(MpcSettingActivity settingActivity1)
	{
		settingActivity = settingActivity1;
	}


    public static void deleteExportFiles(String path)
    {

        // Deletes the three export files under path/zaltabex. A missing file makes delete return
        // false, and that result is ignored.
        File xml = new File(path + "/zaltabex/mpcLib.xml");
        File song_xml = new File(path + "/zaltabex/mpcSong.song.xml");
        File kit_zip = new File(path + "/zaltabex/mpcKit.kit.zip");
        xml.delete();
        song_xml.delete();
        kit_zip.delete();

    }

	public static void applyTrackLoop(int trackIndex, int patternIndex,
			int firstStep, int lastStep)
	{
		// Sets the loop from firstStep to lastStep on SongCommands' selected pattern, then refills
		// the step notes so playback picks it up.
		SongState.getSong().getTracks()[trackIndex].setLoop(
				SongCommands.getSelectedPatternIndex(), firstStep, lastStep);
        SongStepNotesManager.fill();
	}

	public static void deleteLoop(int trackIndex)
	{
		// Clears the track's loop and refills the step notes, just as applyTrackLoop does after
		// setting one.
		Track track = SongState.getSong().getTracks()[trackIndex];
		XmlUtil.warn("MpcControler"," deleteloop"+track.getName());
		track.clearLoop();
        SongStepNotesManager.fill();

    }

    private static JSONObject computeMixerJson() throws JSONException
    {
        JSONObject mixer1 = new JSONObject();
        mixer1.put("mute_drum", SongState.getSong().getTracks()[0]
                .isMuted());
        mixer1.put("vol_drum", SongState.getSong().getTracks()[0].getVolume());
        mixer1.put("mute_synth1", SongState.getSong().getTracks()[8]
                .isMuted());
        mixer1.put("vol_synth1", SongState.getSong().getTracks()[8].getVolume());
        mixer1.put("mute_syth2", SongState.getSong().getTracks()[9].isMuted());
        mixer1.put("vol_synth2", SongState.getSong().getTracks()[9].getVolume());
        mixer1.put("current_pattern_id", SongCommands
                .getCurrentPattern().getIndex());
        mixer1.put("song_mode", SongCommands.isSequenced());

        mixer1.put("synth1_start_loop", SongState.getSong().getTracks()[8]
                .getLoopStart());
        mixer1.put("synth2_start_loop", SongState.getSong().getTracks()[9]
                .getLoopStart());
        mixer1
       .put("synth1_is_looped", SongState.getSong().getTracks()[8]
               .isLooped());
        mixer1.put("synth\u00e9_is_looped", SongState.getSong()
                .getTracks()[9].isLooped());
        XmlUtil.warn("MpcControler","computeMixerJsonObject : " + mixer1);
        return mixer1;
    }

    private static void deserializeMixer(JSONObject object) throws JSONException
    {
        XmlUtil.warn("MpcControler","deserializeMixer : " + object);

		// A missing key throws partway through, leaving the earlier tracks already changed. Looped
		// synth tracks get an eight-step loop from their start, so a start of 4 covers steps 4 to
		// 12. Last, the engine listener is notified with the current pattern and 0.
		JSONObject mixer = new JSONObject(object.getString(object
				.getString("NAME")));
		SongState.getSong().getTracks()[8].setVolume((float) mixer
				.getDouble("vol_synth1"));
		SongState.getSong().getTracks()[8].setMuted(mixer
				.getBoolean("mute_synth1"));
		SongState.getSong().getTracks()[9].setVolume((float) mixer
				.getDouble("vol_synth2"));
		SongState.getSong().getTracks()[9].setMuted(mixer
				.getBoolean("mute_syth2"));
        for (int i=0; i<8;i++)
        {	// restore volume and mute of the drum tracks
            SongState.getSong().getTracks()[i].setVolume((float) mixer.getDouble("vol_drum"));
            SongState.getSong().getTracks()[i].setMuted(mixer.getBoolean("mute_drum"));
        }

        SongState.getSong().getTracks()[8].setLoopStart(mixer.getInt("synth1_start_loop"));
        SongState.getSong().getTracks()[9].setLoopStart(mixer.getInt("synth2_start_loop"));
        SongState.getSong().getTracks()[8].setLooped(mixer.getBoolean("synth1_is_looped"));
        SongState.getSong().getTracks()[9].setLooped(mixer.getBoolean("synth\u00e9_is_looped"));
        SongCommands.setSelectedPatternIndex(mixer.getInt("current_pattern_id"));
        SongCommands.setSequenced(mixer.getBoolean("song_mode"));
        if (SongState.getSong().getTracks()[8].isLooped())
            applyTrackLoop(8, SongCommands.getCurrentPattern().getIndex(), SongState.getSong().getTracks()[8].getLoopStart(),
                    SongState.getSong().getTracks()[8].getLoopStart() + 8);
        if (SongState.getSong().getTracks()[9].isLooped())
            applyTrackLoop(9, SongCommands.getCurrentPattern().getIndex(), SongState.getSong().getTracks()[9].getLoopStart(),
                    SongState.getSong().getTracks()[9].getLoopStart() + 8);
        SongState.getEngineListener().onPatternSelected(SongCommands
                .getCurrentPattern(), 0);
    }

    public static void openHelp(Context context )
    {
		// The help address comes from the urlHelp string resource, and the view intent is started
		// through the engine listener.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.urlHelp)));

        SongState.getEngineListener().startActivityForResult(i,0);
    }

    public static void openFilePicker(Context context)
    {
        Intent intent = new Intent(context, MpcdlPickFilesActivity.class);
        SongState.getEngineListener().startActivityForResult(intent, 0);
    }

    public static void openSettings(Context context)
    {
        Intent intent=new Intent(context, MpcSettingActivity.class);
        // Needs setMainActivity to have run first; with no main activity this throws
        // NullPointerException.
        getMainActivity().startActivityForResult(intent, 0);}

	/**
	 * dirty and ready are only stored and returned here.
	 */
	private static boolean dirty = false;

    public static boolean isDirty()
    {
       return dirty;
    }
    public static void setDirty (boolean dirty1)
    {
        dirty=dirty1;
    }

    public static void setReady(boolean ready)
    {
        MpcController.ready=ready;
    }

    public static boolean isReady()
    {
        return ready;
    }
}
