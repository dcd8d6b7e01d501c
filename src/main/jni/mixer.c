/*
 * libmixer: the native mixer of the engine (System.loadLibrary("mixer")).
 *
 * SongStepNotesManager pushes every track's voices here (start and end frame, playback rate, left
 * and right gain). Track renders one block of its voices from its sample, WaveRenderer mixes the
 * 16 track blocks into the output and runs the compressor over it. Frames count interleaved 16-bit
 * values of the output stream; the sample data is mono at 22050 Hz, read at frameRateScale (22050
 * over the output rate and channels) times the voice's rate times the track's pitch factor.
 * Render and compressor answer the peak level of each 4096-frame slot of the block.
 */
#include <jni.h>
#include <limits.h>
#include <stdlib.h>

#define TRACKS 16
#define VOICES 500
#define SLOT 4096

typedef struct {
	jint start;
	jint end;
	jfloat rate;
	jfloat left;
	jfloat right;
} Voice;

static Voice voices[TRACKS][VOICES];

static jshort clampShort(float v) {
	if (v > 32767.0f) return 32767;
	if (v < -32768.0f) return -32768;
	return (jshort) v;
}

/* one peak level per slot of the block */
static jintArray slotPeaks(JNIEnv *env, const jshort *data, jint len) {
	jint slots = len / SLOT > 0 ? len / SLOT : 1;
	jint peaks[slots];
	for (jint s = 0; s < slots; s++) {
		jint peak = 0;
		for (jint i = s * SLOT; i < len && i < (s + 1) * SLOT; i++) {
			jint v = abs(data[i]);
			if (v > peak) peak = v;
		}
		peaks[s] = peak;
	}
	jintArray result = (*env)->NewIntArray(env, slots);
	(*env)->SetIntArrayRegion(env, result, 0, slots, peaks);
	return result;
}

JNIEXPORT void JNICALL Java_com_zaltabex_cdmEngine_player_SongStepNotesManager_jniFillSongStepNotesFunct(
		JNIEnv *env, jclass cls, jint track, jint start, jint end, jfloat rate, jfloat left,
		jfloat right, jint voice) {
	if (track < 0 || track >= TRACKS || voice < 0 || voice >= VOICES) return;
	Voice *v = &voices[track][voice];
	v->start = start;
	v->end = end;
	v->rate = rate;
	v->left = left;
	v->right = right;
}

JNIEXPORT jintArray JNICALL Java_com_zaltabex_cdmEngine_model_Track_jniRenderTrackFunct(
		JNIEnv *env, jclass cls, jint track, jfloat pitchFactor, jfloat volume, jint frame,
		jfloat frameRateScale, jshortArray source, jshortArray target) {
	jint len = (*env)->GetArrayLength(env, target);
	jint srcLen = (*env)->GetArrayLength(env, source);
	float *acc = calloc(len > 0 ? len : 1, sizeof(float));
	jshort *src = (*env)->GetShortArrayElements(env, source, NULL);
	jshort *out = (*env)->GetShortArrayElements(env, target, NULL);

	for (int n = 0; track >= 0 && track < TRACKS && n < VOICES; n++) {
		Voice *v = &voices[track][n];
		if (v->start == INT_MAX || v->start >= frame + len || v->end <= frame) continue;
		double step = (double) frameRateScale * v->rate * pitchFactor;
		jint from = v->start > frame ? v->start : frame;
		jint to = v->end < frame + len ? v->end : frame + len;
		for (jint pos = from; pos < to; pos++) {
			jint si = (jint) ((double) (pos - v->start) * step);
			if (si >= srcLen) break;
			/* interleaved stereo: every block starts on a left value, so even places in the block
			 * are left, odd ones right (equal gains in mono) */
			float gain = (((pos - frame) & 1) ? v->right : v->left) * volume;
			acc[pos - frame] += src[si] * gain;
		}
	}
	for (jint i = 0; i < len; i++) {
		out[i] = clampShort(out[i] + acc[i]);
	}
	jintArray peaks = slotPeaks(env, out, len);
	(*env)->ReleaseShortArrayElements(env, source, src, JNI_ABORT);
	(*env)->ReleaseShortArrayElements(env, target, out, 0);
	free(acc);
	return peaks;
}

JNIEXPORT void JNICALL Java_com_zaltabex_cdmEngine_player_WaveRenderer_jniMixerFunct(
		JNIEnv *env, jclass cls,
		jboolean a0, jshortArray s0, jboolean a1, jshortArray s1, jboolean a2, jshortArray s2,
		jboolean a3, jshortArray s3, jboolean a4, jshortArray s4, jboolean a5, jshortArray s5,
		jboolean a6, jshortArray s6, jboolean a7, jshortArray s7, jboolean a8, jshortArray s8,
		jboolean a9, jshortArray s9, jboolean a10, jshortArray s10, jboolean a11, jshortArray s11,
		jboolean a12, jshortArray s12, jboolean a13, jshortArray s13, jboolean a14, jshortArray s14,
		jboolean a15, jshortArray s15, jshortArray dest) {
	jboolean active[TRACKS] = { a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15 };
	jshortArray sources[TRACKS] = { s0, s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11, s12, s13, s14, s15 };
	jint len = (*env)->GetArrayLength(env, dest);
	float *acc = calloc(len > 0 ? len : 1, sizeof(float));
	jshort *out = (*env)->GetShortArrayElements(env, dest, NULL);

	for (int t = 0; t < TRACKS; t++) {
		if (!active[t] || sources[t] == NULL) continue;
		jint srcLen = (*env)->GetArrayLength(env, sources[t]);
		jshort *src = (*env)->GetShortArrayElements(env, sources[t], NULL);
		for (jint i = 0; i < len && i < srcLen; i++) {
			acc[i] += src[i];
		}
		(*env)->ReleaseShortArrayElements(env, sources[t], src, JNI_ABORT);
	}
	for (jint i = 0; i < len; i++) {
		out[i] = clampShort(out[i] + acc[i]);
	}
	(*env)->ReleaseShortArrayElements(env, dest, out, 0);
	free(acc);
}

/*
 * Scales the block by the main volume, then, when the compressor is on, reduces what passes the
 * threshold (a fraction of full scale) by the ratio.
 */
JNIEXPORT jintArray JNICALL Java_com_zaltabex_cdmEngine_player_WaveRenderer_jniCompressorFunct(
		JNIEnv *env, jclass cls, jshortArray dest, jfloat mainVolume, jboolean compress,
		jfloat threshold, jfloat ratio) {
	jint len = (*env)->GetArrayLength(env, dest);
	jshort *out = (*env)->GetShortArrayElements(env, dest, NULL);
	float limit = threshold * 32767.0f;

	for (jint i = 0; i < len; i++) {
		float v = out[i] * mainVolume;
		if (compress && ratio > 0) {
			if (v > limit) v = limit + (v - limit) / ratio;
			else if (v < -limit) v = -limit + (v + limit) / ratio;
		}
		out[i] = clampShort(v);
	}
	jintArray peaks = slotPeaks(env, out, len);
	(*env)->ReleaseShortArrayElements(env, dest, out, 0);
	return peaks;
}
