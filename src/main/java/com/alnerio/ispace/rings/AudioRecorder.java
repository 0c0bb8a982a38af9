package com.alnerio.ispace.rings;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * MediaRecorder wrapper writing AMR files. Ring recordings (prepare) go to ispace/RingsRecord, chat
 * voice (startRecord) to ispace/Chat, both under external storage, or under /sdcard/sdcard when the
 * storage root is not writable. The file name always gets the ".amr" extension, so the rename
 * dialogs can split it on "/" and ".".
 */
public final class AudioRecorder
{
  private final Context context;
  private MediaRecorder recorder;
  private boolean recording = false;
  private String filePath = "";

  public AudioRecorder(Context context)
  {
    this.context = context;
  }

  /**
   * Starts a ring recording from the given audio source. An empty name becomes the start time,
   * e.g. "2014-08-27_093015".
   */
  public final void prepare(int audioSource, String name)
  {
    start(audioSource, "/ispace/RingsRecord", name);
  }

  /**
   * Starts a chat voice recording from the given audio source.
   */
  public final void startRecord(int audioSource, String name)
  {
    start(audioSource, "/ispace/Chat", name);
  }

  private void start(int audioSource, String folder, String name)
  {
    release();
    File root = Environment.getExternalStorageDirectory();
    if (!root.canWrite())
      root = new File("/sdcard/sdcard");
    File dir = new File(root.getAbsolutePath() + folder);
    if (!dir.exists())
      dir.mkdirs();
    if (name == null || "".equals(name))
      name = new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(new Date(System.currentTimeMillis()));
    this.filePath = new File(dir, name + ".amr").getAbsolutePath();
    this.recorder = new MediaRecorder();
    try
    {
      this.recorder.setAudioSource(audioSource);
      this.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
      this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
      this.recorder.setOutputFile(this.filePath);
      this.recorder.prepare();
      this.recorder.start();
      this.recording = true;
    }
    catch (IOException | RuntimeException e)
    {
      // No microphone or no storage: nothing is recorded, and stop and release do nothing.
      e.printStackTrace();
      release();
    }
  }

  /**
   * Ends the recording and keeps the file. Does nothing when no recording runs. A recording too
   * short to hold data makes MediaRecorder throw; that is caught.
   */
  public final void stop()
  {
    if (this.recording)
    {
      this.recording = false;
      try
      {
        this.recorder.stop();
      }
      catch (RuntimeException e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns the recorder to its idle state; the file is kept.
   */
  public final void reset()
  {
    stop();
    if (this.recorder != null)
      this.recorder.reset();
  }

  /**
   * Frees the MediaRecorder; a later prepare or startRecord makes a new one.
   */
  public final void release()
  {
    stop();
    if (this.recorder != null)
    {
      this.recorder.release();
      this.recorder = null;
    }
  }

  /**
   * Stops, frees the recorder and deletes the file of the last recording.
   */
  public final void discard()
  {
    release();
    File file = new File(this.filePath);
    if (file.exists())
      file.delete();
  }

  /**
   * Path of the last recording, "" before the first.
   */
  public final String getFilePath()
  {
    return this.filePath;
  }

  /**
   * Input level for the chat volume icon: 0 in silence up to 12 at full scale (20 log10 of the
   * peak amplitude since the last call, minus 30, over 5).
   */
  public final double getAmplitude()
  {
    if (!this.recording)
      return 0;
    int amplitude = this.recorder.getMaxAmplitude();
    if (amplitude <= 1)
      return 0;
    return Math.max(0, (20 * Math.log10(amplitude) - 30) / 5);
  }

  // Names other callers use for the same members.

  public final void finishRecord()
  {
    stop();
  }

  public final void stopRecording()
  {
    stop();
  }

  public final String getRecordPath()
  {
    return getFilePath();
  }

  public final void e()
  {
    stop();
  }

  public final void b()
  {
    release();
  }

  public final void c()
  {
    reset();
  }

  public final String d()
  {
    return getFilePath();
  }
}
