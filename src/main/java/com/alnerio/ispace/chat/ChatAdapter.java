/*
 * Binds ChatMessage rows to incoming or outgoing chat bubble layouts and plays voice messages
 * through one MediaPlayer that the adapter owns. getView fills a ViewHolder and attaches a
 * VoiceClickListener, which calls playVoice. playVoice either plays a local path or streams a
 * network URL while VoiceDownloadTask saves a copy through downloadVoice. The playing flag,
 * curPosition, prevPosition and the selected flags are shared with the listeners, and
 * toggleSelection flips one flag and redraws the list. messages and chatIds are read with the same
 * index.
 */
package com.alnerio.ispace.chat;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnerio.ispace.R;
import com.alnerio.ispace.iSpace;
import com.alnerio.ispace.util.UiMessages;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ChatAdapter extends BaseAdapter
{
  private static final String TAG = ChatAdapter.class.getSimpleName();
  Context context;
  /**
   * Set by VoiceClickListener to the chat id of the tapped row, not its list index, and passed to
   * toggleSelection by the playback code.
   */
  int curPosition;
  private List messages;
  private final List chatIds;
  private LayoutInflater inflater;
  private iSpace activity;
  /**
   * One Boolean per row index: true draws the play4 icon, false the play3 icon.
   */
  private List selected;
  int tempPosition;
  /**
   * Chat id of the row last started; a tap on that same id while playing only stops playback.
   */
  int prevPosition;
  /**
   * One player serves every row, both completion listeners and the download thread; each playVoice
   * call resets it first.
   */
  MediaPlayer mediaPlayer = new MediaPlayer();
  /**
   * File written by the latest downloadVoice call; VoiceCompletionListener checks it to store the
   * local path.
   */
  File sampleFile;
  
  private ViewHolder viewHolder = null;
  /**
   * True from a tap that starts playback until completion, a failed start or stopPlayback.
   */
  boolean playing = false;
  boolean loaded = false;
  AudioManager audioManager = null;
  private int pendingCount = 0;
  private boolean paused = false;
  private String lastPath = "";
  
  public ChatAdapter(Context context, List messages, List chatIds, iSpace activity)
  {
    this.context = context;
    this.messages = messages;
    this.chatIds = chatIds;
    this.inflater = LayoutInflater.from(context);
    // selected is filled once, using the count at construction. Positions beyond that count get
    // a flag when they are first drawn.
    this.selected = new ArrayList(getCount());
    for (int i = 0; i < getCount(); i++)
      this.selected.add(Boolean.valueOf(false));
    this.activity = activity;
  }
  
  // Downloads a network voice file into the chat folder and keeps it as the sample file
  static void downloadVoice(ChatAdapter adapter, String url)
  {
    // Only http and https URLs are fetched; for anything else the method returns at once and
    // sampleFile keeps its old value.
    if (URLUtil.isNetworkUrl(url))
    {
      try
      {
        URLConnection connection = new URL(url).openConnection();
        String lengthInfo = "contentLength=" + connection.getContentLength();
        InputStream inputStream = connection.getInputStream();
        if (inputStream == null)
          throw new RuntimeException("stream is null");
        File storageDir = Environment.getExternalStorageDirectory();
        File rootDir = !storageDir.canWrite() ? new File("/sdcard/sdcard") : storageDir;
        File chatDir = new File(new StringBuilder(String.valueOf(rootDir.getAbsolutePath())).append("/ispace/Chat").toString());
        if (!chatDir.exists())
          chatDir.mkdirs();
        // The name has one-second resolution, so two downloads in the same second share a name and
        // the delete below removes the earlier file.
        String fileName = new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(new Date(System.currentTimeMillis()));
        StringBuilder builder = new StringBuilder();
        builder.append(fileName).append(".amr");
        adapter.sampleFile = new File(chatDir, builder.toString());
        if (adapter.sampleFile.exists())
          adapter.sampleFile.delete();
        FileOutputStream outputStream = new FileOutputStream(adapter.sampleFile);
        byte[] buffer = new byte[1024];
        try
        {
          while (true)
          {
            int read = inputStream.read(buffer);
            if (read <= 0)
              break;
            outputStream.write(buffer, 0, read);
          }
        }
        catch (Exception e)
        {
          closeQuietly(inputStream);
          closeQuietly(outputStream);
          throw e;
        }
        try
        {
          inputStream.close();
        }
        catch (Exception e)
        {
          Log.e("chat", "is error:" + e.getMessage(), e);
        }
        try
        {
          outputStream.close();
          return;
        }
        catch (Exception e)
        {
          Log.e("chat", "fos error:" + e.getMessage(), e);
          return;
        }
      }
      catch (Exception e)
      {
        Log.e("chat", "Exception:" + e.getMessage(), e);
        e.printStackTrace();
      }
    }
  }
  
  private static void closeQuietly(Closeable closeable)
  {
    try
    {
      closeable.close();
    }
    catch (Exception e)
    {
      Log.e("chat", "close error:" + e.getMessage(), e);
    }
  }
  
  // Plays a local file directly; a network file is streamed and downloaded at the same time
  static void playVoice(ChatAdapter adapter, String path, int chatId)
  {
    // reset returns the shared player to idle, which stops whatever an earlier call was playing
    // before the new source is set.
    adapter.mediaPlayer.reset();
    if (!URLUtil.isNetworkUrl(path))
    {
      try
      {
        adapter.mediaPlayer.setDataSource(path);
        adapter.mediaPlayer.prepare();
        adapter.mediaPlayer.start();
        adapter.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(adapter));
      }
      catch (IOException e)
      {
        String error = "111111e=" + e.getMessage();
        adapter.playing = false;
        adapter.toggleSelection(adapter.curPosition);
        if (e.getMessage().contains("status=0x1"))
          UiMessages.showToast(adapter.context, adapter.context.getString(R.string.chat_voice_no_exist));
        e.printStackTrace();
      }
    }
    else
    {
      try
      {
        // A network path is streamed by the player while VoiceDownloadTask saves a copy on a new
        // thread.
        adapter.mediaPlayer.setDataSource(path);
        adapter.mediaPlayer.prepare();
        adapter.mediaPlayer.start();
        adapter.mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(adapter, chatId));
        new Thread(new VoiceDownloadTask(adapter, path, chatId)).start();
      }
      catch (Exception e)
      {
        String error = "9=" + e.getMessage();
        adapter.playing = false;
        adapter.toggleSelection(adapter.curPosition);
        e.printStackTrace();
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Seconds since the epoch become a yyyy-MM-dd HH:mm:ss string in GMT+8; multiplying by 1000L in
   * long keeps values above 2147483 seconds from overflowing int.
   */
  private static String formatTime(int seconds)
  {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    String str = format.format(new Date(seconds * 1000L));
    return str;
  }
  
  public final int getChatId(int position)
  {
    return ((Integer)this.chatIds.get(position)).intValue();
  }
  
  /**
   * Clears playing, pauses the shared player and flips the flag at prevPosition, the id last
   * started, so its play icon returns.
   */
  public final void stopPlayback()
  {
    if (this.mediaPlayer != null)
    {
      this.playing = false;
    }
    this.mediaPlayer.pause();
    toggleSelection(this.prevPosition);
  }
  
  /**
   * Flips the Boolean at this index and calls notifyDataSetChanged so getView redraws play3 or
   * play4; an index past the list's end makes get throw.
   */
  public final void toggleSelection(int position)
  {
    String str1 = "getListselected().size() = " + this.selected.size() + ",pos=" + position;
    if (((Boolean)this.selected.get(position)).booleanValue())
    {
      this.selected.set(position, false);
      notifyDataSetChanged();
    }
    else
    {
      this.selected.set(position, true);
      notifyDataSetChanged();
    }
  }
  
  public final boolean isPlaying()
  {
    return this.playing;
  }
  
  @Override
  public int getCount()
  {
    return this.messages.size();
  }
  
  @Override
  public Object getItem(int position)
  {
    return this.messages.get(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    return ((Integer)this.chatIds.get(position)).intValue();
  }
  
  /**
   * Two layouts, incoming and outgoing; since getItemViewType returns the message type, types must
   * be 0 or 1 for recycling to work.
   */
  @Override
  public int getViewTypeCount()
  {
    return 2;
  }
  
  @Override
  public int getItemViewType(int position)
  {
    return ((ChatMessage)this.messages.get(position)).getType();
  }
  
  /**
   * A recycled convertView keeps the layout chosen for its type when it was inflated; the list
   * hands back views of the same item type, so the holder matches.
   */
  @Override
  public View getView(final int position, View convertView, final ViewGroup parent)
  {
    ChatMessage message = (ChatMessage)this.messages.get(position);
    final int type = message.getType();
    View view;
    if (convertView == null)
    {
      if (type == 0)
        view = this.inflater.inflate(R.layout.chat_msg_come, null);
      else
        view = this.inflater.inflate(R.layout.chat_msg_send, null);
      this.viewHolder = new ViewHolder();
      this.viewHolder.contentView = ((TextView)view.findViewById(R.id.chatting_content_itv));
      this.viewHolder.timeView = ((TextView)view.findViewById(R.id.chatting_time_tv));
      this.viewHolder.viewType = type;
      this.viewHolder.statusIcon = ((ImageView)view.findViewById(R.id.chatting_state_iv));
      this.viewHolder.progressBar = ((ProgressBar)view.findViewById(R.id.chatting_process_pb));
      view.setTag(this.viewHolder);
    }
    else
    {
      this.viewHolder = ((ViewHolder)convertView.getTag());
      view = convertView;
    }
    String str1;
    // isVoice 0 rows are the playable ones, since VoiceClickListener returns early otherwise; they
    // show a duration, a state icon and a play icon, while other rows show localPath as text.
    if (message.getIsVoice() == 0)
    {
      if (type == 0)
      {
        this.viewHolder.contentView.setBackgroundResource(R.drawable.voice_play_bg_left);
        this.viewHolder.progressBar.setVisibility(View.GONE);
        // Incoming: read 0 shows the marker, read 1 hides it; other values such as the default -1
        // leave a recycled icon as it was.
        if (message.getRead() == 0)
        {
          this.viewHolder.statusIcon.setVisibility(View.VISIBLE);
          this.viewHolder.statusIcon.setImageResource(R.drawable.msg_state_fail_resend);
        }
        else if (message.getRead() == 1)
        {
          this.viewHolder.statusIcon.setVisibility(View.GONE);
        }
      }
      else
      {
        this.viewHolder.contentView.setBackgroundResource(R.drawable.voice_play_bg_right);
        // Outgoing: send 0 shows resend, 1 hides icon and progress, 2 shows only progress; other
        // values leave the recycled views unchanged.
        if (message.getSend() == 0)
        {
          this.viewHolder.statusIcon.setVisibility(View.VISIBLE);
          this.viewHolder.statusIcon.setImageResource(R.drawable.ic_resend);
          this.viewHolder.progressBar.setVisibility(View.GONE);
        }
        else if (message.getSend() == 1)
        {
          this.viewHolder.statusIcon.setVisibility(View.GONE);
          this.viewHolder.progressBar.setVisibility(View.GONE);
        }
        else if (message.getSend() == 2)
        {
          this.viewHolder.statusIcon.setVisibility(View.GONE);
          this.viewHolder.progressBar.setVisibility(View.VISIBLE);
        }
      }
      if (message.getIsComMeg() == 1)
      {
        str1 = this.context.getString(R.string.chat_uts);
        String str2 = formatTime(message.getUts());
        String str3 = this.context.getString(R.string.chat_uts2);
        this.viewHolder.timeView.setText(str1 + str2 + str3);
      }
      else
      {
        this.viewHolder.timeView.setText(formatTime(message.getDates()));
      }
      this.viewHolder.contentView.setText(message.getDuralTime());
      // Grows selected with false flags for rows added after construction; e.g. 5 flags and
      // position 7 adds three, for indexes 5 to 7.
      while (this.selected.size() <= position)
        this.selected.add(Boolean.valueOf(false));
      if (!(Boolean)this.selected.get(position))
      {
        str1 = "position=" + position;
        this.viewHolder.contentView.setCompoundDrawablePadding(6);
        this.viewHolder.contentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.play3, 0, 0, 0);
      }
      else
      {
        str1 = "tempos=" + this.tempPosition + ",prepos=" + this.prevPosition;
        this.viewHolder.contentView.setCompoundDrawablePadding(6);
        this.viewHolder.contentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.play4, 0, 0, 0);
      }
    }
    else
    {
      if (type == 0)
        this.viewHolder.contentView.setBackgroundResource(R.drawable.v_send_bg);
      else
        this.viewHolder.contentView.setBackgroundResource(R.drawable.voice_play_bg_right);
      this.viewHolder.statusIcon.setVisibility(View.GONE);
      this.viewHolder.contentView.setText(message.getLocalPath());
      this.viewHolder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      this.viewHolder.timeView.setText(formatTime(message.getDates()));
    }
    str1 = "send=" + this.loaded + ",position=" + position + ",preposition=" + this.prevPosition;
    // A new listener is made on each bind with this row's position and message, so a recycled view
    // acts on the row it now shows.
    this.viewHolder.contentView.setOnClickListener(new VoiceClickListener(
        this, position, message, type));
    this.viewHolder.contentView.setOnLongClickListener(new ChatLongClickListener(this));
    return view;
  }
}
