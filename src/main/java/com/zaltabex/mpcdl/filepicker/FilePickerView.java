package com.zaltabex.mpcdl.filepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.Toast;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.Song;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.Track;
import com.zaltabex.cdmEngine.model.export.WaveExporter;
import com.zaltabex.cdmEngine.player.SongStepNotesManager;
import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.R;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.CdlView;
import com.zaltabex.ui.list.Button;
import com.zaltabex.ui.listener.ButtonLongClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The file picker: the current folder's list above "ok" and "cancel". The pick mode, set before
 * the picker opens, says what ok does: 10 loads a WAV sample onto the track chosen in
 * MpcController, 15 exports the song as a WAV file, 17 saves it as a song file and 18 loads the
 * chosen song file. Modes 15 and 17 take the name typed in the name field. A long press on an
 * entry of the list asks whether to delete it.
 */
public class FilePickerView extends CdlView implements ButtonLongClickListener {

	private static int pickfile_mode;

	private DirListView dirList = new DirListView();

	public FilePickerView(Context context) {
		super(context);
		Button ok = new Button("ok");
		Button cancel = new Button("cancel");
		ButtonClickListener clickListener = new ButtonClickListener(this, context);
		LongClickListener longClickListener = new LongClickListener(this, context);
		ok.setTouchListener(clickListener);
		ok.setLongClickListener(longClickListener);
		cancel.setTouchListener(clickListener);
		cancel.setLongClickListener(longClickListener);
		dirList.setLongClickListener(this);
		addButton(dirList, 0);
		addButton(ok, 0);
		addButton(cancel, 0);
		refresh();
	}

	public static int getPickfile_mode() {
		return pickfile_mode;
	}

	public static void setPickfile_mode(int mode) {
		pickfile_mode = mode;
	}

	/**
	 * The list fills the view but for a bottom row, where ok and cancel sit side by side.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int row = h / 8;
		dirList.setBounds(0, 8, w, h - row - 24);
		getButton(1, 0).setBounds(0, h - row, w / 2, row);
		getButton(2, 0).setBounds(w / 2, h - row, w / 2, row);
	}

	/**
	 * The extension of the files the mode works on.
	 */
	private static String extension() {
		if (pickfile_mode == 10 || pickfile_mode == 15) {
			return ".wav";
		}
		if (pickfile_mode == 17 || pickfile_mode == 18) {
			return ".song.xml";
		}
		return "";
	}

	/**
	 * Lists the current folder again: "..", then all it holds, by name.
	 */
	public void refresh() {
		List entries = new ArrayList();
		entries.add("..");
		File[] files = new File(MpcController.getCurrentDir()).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				entries.add(file.getName());
			}
		}
		dirList.setEntries(entries);
		invalidate();
	}

	/**
	 * A file was chosen in the list: where a name is typed, it becomes the name, less its
	 * extension.
	 */
	public void onFileSelected(String name) {
		XmlUtil.warn("FilePickerView", "selected " + name);
		if (pickfile_mode == 15 || pickfile_mode == 17) {
			String ext = extension();
			if (name.toLowerCase().endsWith(ext)) {
				name = name.substring(0, name.length() - ext.length());
			}
			MpcController.getPickFilesActivity().getNameField().setText(name);
		}
		invalidate();
	}

	/**
	 * Does the mode's job in the current folder, then closes the picker.
	 */
	public static void confirmOk(FilePickerView pickerView, Context context) {
		String dir = MpcController.getCurrentDir();
		String name = MpcController.getPickFilesActivity().getNameField().getText().toString().trim();
		String chosen = pickerView.dirList.getSelectedName();
		XmlUtil.warn("FilePickerView", "ok mode=" + pickfile_mode + " dir=" + dir + " name=" + name + " chosen=" + chosen);
		String message = null;
		if (pickfile_mode == 10) {
			SongCommands.loadSample(SongState.getSong().getTracks()[MpcController.getSelectedIndex()], dir, chosen, ".wav");
		}
		if (pickfile_mode == 15) {
			File file = new File(dir, name + ".wav");
			message = new WaveExporter(file, 10).export() > 0 ? "exported " + file.getName() : "can't export " + file.getName();
		}
		if (pickfile_mode == 17) {
			File file = new File(dir, name + ".song.xml");
			message = SongState.getSong().saveToFile(file) >= 0 ? "saved " + file.getName() : "can't save " + file.getName();
		}
		if (pickfile_mode == 18) {
			// loading empties the song before it parses: the file is first loaded into a song of
			// its own, and only a file that loads as a song is loaded into the song played. The
			// solo track, which loading clears, comes back otherwise.
			File file = new File(dir, chosen);
			Track solo = SongState.getSecondaryTrack();
			if (new Song().loadFromFile(file) > 0 && SongState.getSong().loadFromFile(file) > 0) {
				message = "loaded " + chosen;
				SongCommands.refreshTracks();
				SongStepNotesManager.fill();
			} else {
				SongState.setSecondaryTrack(solo);
				message = "can't load " + chosen;
			}
		}
		if (message != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		MpcController.getPickFilesActivity().finish();
	}

	/**
	 * A long press on the list: asks whether to delete the entry pressed, a folder with all it
	 * holds. Yes deletes it and closes the picker. ".." stands for going up and is never asked
	 * about; the list has already chosen it again, so the entry is found from the press.
	 */
	@Override
	public void onLongClick(CdlBaseButton button, MotionEvent event) {
		int index = dirList.indexAt(event.getY());
		dirList.selectIndex(index);
		String name = dirList.getSelectedName();
		if (index != dirList.getSelectedIndex() || name.equals("..")) {
			return;
		}
		new AlertDialog.Builder(getContext())
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("delete")
				.setMessage("delete " + name + "?")
				.setPositiveButton(R.string.yes, new DeleteConfirmListener(this, new File(MpcController.getCurrentDir(), name), index))
				.setNegativeButton(R.string.no, null).show();
	}

	/**
	 * Deletes the file, or the folder with all it holds, and lists the folder again.
	 */
	public void deleteEntry(File file, int index) {
		XmlUtil.warn("FilePickerView", "delete entry " + index + " " + file);
		new DeleteTask(getContext(), file).run();
		refresh();
	}

	/**
	 * Deletes the file, or the folder and everything under it; tells what could not be deleted.
	 */
	public static void deleteFileTree(Context context, File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFileTree(context, child);
			}
		}
		if (!file.delete()) {
			Toast.makeText(context, "can't delete " + file.getName(), Toast.LENGTH_SHORT).show();
		}
	}

}
