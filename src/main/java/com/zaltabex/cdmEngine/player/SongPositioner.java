/*
 * Turns the playhead position into listener callbacks. seek() folds the position into the loop,
 * reports the frame, advances song steps to the rounded step, then processes every note slot
 * passed since the last call. Moving backwards is treated as a loop wrap: the remaining slots or
 * steps up to the loop or pattern end are played out, and counting restarts from 0. All counters
 * are static and shared; reset() zeroes all of them except sequencePosition.
 */
package com.zaltabex.cdmEngine.player;

import com.zaltabex.cdmEngine.model.Pattern;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;

public class SongPositioner {

	private static int lastSyncStep;
	private static int sequencePosition;
	private static int tickCounter;
	private static float stepSync;
	private static float noteSync;
	private static int measureSync;
	private static int partCounter;

	public static void reset() {

		noteSync = 0;
		measureSync = 0;
		stepSync = 0;
		tickCounter = 0;
		partCounter = 0;
		lastSyncStep = 0;
	}

	public static void seek(int playedFrames) {
		// Does nothing without an engine listener or with an empty loop.
		if (SongState.getEngineListener() != null && AudioPlayer.getLoopEnd()-AudioPlayer.getLoopStart() > 0) {

			// Loop
			int frameCount0 = (playedFrames - AudioPlayer.getLoopStart())
					% (AudioPlayer.getLoopEnd() - AudioPlayer.getLoopStart())
					+ AudioPlayer.getLoopStart();
			// The fold maps a position into the loop, e.g. loopStart 1000, loopEnd 5000,
			// playedFrames 9500 gives 8500 % 4000 + 1000 = 1500; this branch pulls a value at or
			// past loopEnd back into range.
			if (frameCount0 >= AudioPlayer.getLoopEnd()) {
				frameCount0 = AudioPlayer.getLoopStart() + frameCount0
						- AudioPlayer.getLoopEnd();
			}

			SongState.getEngineListener().onFrame(frameCount0);
			syncSteps(frameCount0);

			// Notes

			int stepIndex = SongStepNotesManager.slotIndex(frameCount0);
			// Forward movement processes slots stepSync to stepIndex - 1; backward movement
			// finishes the slots below loopEnd, taken as 4096 frames each (loopEnd 65536 gives
			// slots 0 to 15), then those from 0.
			if (stepIndex != stepSync) {

				if (stepSync < stepIndex) {
					while (stepSync < stepIndex) {
						processStep((int) (stepSync));
						stepSync++;
					}
				} else { // stepSync > stepIndex
					while (stepSync * 4096.0F < AudioPlayer
							.getLoopEnd()) {
						processStep((int) (stepSync));
						stepSync++;
					}
					stepSync = 0;
					while (stepSync < stepIndex) {
						processStep((int) (stepSync));
						stepSync++;
					}

				}

				// The slot now under the playhead is processed only once the position leaves it.
				stepSync = stepIndex;

			}

		}

	}

	/**
	 * Rounds to the nearest step, e.g. step length 1000 and frame 2600 give 2 with remainder 600 >
	 * 500, so step 3; each step crossed fires onSongStep and advanceSteps, and a backwards jump
	 * first plays out the steps up to the pattern's tick count.
	 */
	private static void syncSteps(int frameCount0) {
 
		int  currentTick = (int) (frameCount0 / AudioPlayer
				.getStepFrameLength());

		int currentDiv = (int) (frameCount0 % AudioPlayer.getStepFrameLength());

		if (currentDiv > AudioPlayer.getStepFrameLength() / 2f) {
			currentTick++;
		}

		if (lastSyncStep < currentTick) {
			while (lastSyncStep < currentTick) {
				lastSyncStep++;
				SongState.getEngineListener().onSongStep(lastSyncStep);
				SongCommands.advanceSteps(lastSyncStep);

			}
		}

		if (lastSyncStep > currentTick) {
			// sync to end of pattern

			while (lastSyncStep < SongStepNotesManager.getPatternTicks()) {
				lastSyncStep++;
				SongState.getEngineListener().onSongStep(lastSyncStep);
				SongCommands.advanceSteps(lastSyncStep);
			}
			lastSyncStep = 0;
			// sync current tick
			while (lastSyncStep < currentTick) {
				lastSyncStep++;
			SongState.getEngineListener().onSongStep(lastSyncStep);
				SongCommands.advanceSteps(lastSyncStep);
			}

		} 

	}

	private static void processStep(int stepIndex) {
		SongState.getEngineListener().onTick(stepIndex);
 
		int patternStep = SongStepNotesManager.getPatternStep(stepIndex);
		// A pattern step of -1 means the slot has nothing; without a current pattern, the step is
		// skipped too.
		if (patternStep != -1
				&& SongCommands.getCurrentPattern() != null) {

			// The part counter catches up with the slot's pattern step, wrapping through the
			// current pattern's step count when it has to move backwards.
			if (partCounter < patternStep) {
				while (partCounter < patternStep) {
					partCounter++;// part
						SongState.getEngineListener().onPatternStep(partCounter);

				}

			} else if (partCounter > patternStep) {
				int maxNotes = 16;
				if(SongCommands.getCurrentPattern()!= null){
					maxNotes = SongCommands.getCurrentPattern().getStepCount();
				}
				while (partCounter <maxNotes) {
					partCounter++;// part

						SongState.getEngineListener().onPatternStep(partCounter);

				}
				partCounter = 0;

				while (partCounter < patternStep) {
					partCounter++;// part

					SongState.getEngineListener().onPatternStep(partCounter);

				}

			}

			int selectedPatternIndex = SongStepNotesManager
					.getPatternIndex(stepIndex);
			int slotSequencePosition = SongStepNotesManager.getSequencePosition(stepIndex);

			// A change of sequence position randomizes the tracks before the new position is
			// stored.
			if (slotSequencePosition != sequencePosition) {

				SongCommands.randomizeTracks();

			}
			sequencePosition = slotSequencePosition;

			if (selectedPatternIndex != SongCommands
					.getSelectedPatternIndex()
					&& selectedPatternIndex != -1) {
				SongCommands
						.setSelectedPatternIndex(selectedPatternIndex);
				Pattern p = SongState.getSong().getPatternAt(
						selectedPatternIndex);
				if (p != null){
					SongState.getEngineListener().onPatternSelected(p, slotSequencePosition);
				}
			}
		}
	}

	 
	/**
	 * This is a no-op without an engine listener.
	 */
	public static void setRunning(boolean isRunning) {
		if (SongState.getEngineListener() != null){
		if(isRunning){
		SongState.getEngineListener().onPlaybackStarted();
		}else{
			SongState.getEngineListener().onPlaybackStopped();
		}
		}
	}


	public static float getLastSyncStep() { 
		return lastSyncStep;
	}
}
