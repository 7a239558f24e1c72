/*
 * Plays an audio stream in a started service and reports its status to local listeners.
 * onStartCommand creates one MediaPlayer for the "stream_url" extra and prepares it
 * asynchronously; onPrepared starts playback. onInfo, onError and onCompletion update
 * playbackActive, and the last two release the player. Each status is sent as an
 * "ibex.REQUEST_PROCESSED" intent with a MESSAGE extra through the process-wide BatchQueue.
 */
package ibex.creamun.com;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;

import app.portfolio.Endpoint;
import app.widget.AdHolder;

import broadcast.BatchQueue;

public class BackgroundAudioService extends Service implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {

    /**
     * Set to this in onStartCommand and registered as every listener of the player.
     */
    public BackgroundAudioService self;
    public MediaPlayer player;

    /**
     * Set when preparation starts or buffering is reported, and cleared on completion, error or
     * Stop.
     */
    public boolean playbackActive;
    public String streamUrl;

    public BatchQueue localBroadcastManager;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // Releases the finished player, clears the field only if it is the current one, then ends
        // the service.
        if (mp == null) return;
        mp.release();
        if (mp == player) player = null;
        playbackActive = false;
        stopSelf();
    }

    @Override
    public final void onCreate() {
        BatchQueue manager;
        // Creates the shared BatchQueue from the application context under its lock, so concurrent
        // first calls still end up with a single instance.
        synchronized (BatchQueue.instanceLock) {
            if (BatchQueue.instance == null) {
                BatchQueue.instance = new BatchQueue(getApplicationContext());
            }
            manager = BatchQueue.instance;
        }
        localBroadcastManager = manager;
    }

    @Override
    public final void onDestroy() {
        // Nothing to release if the player was never created or was already released and cleared.
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int data, int extra) {
        Log.v("FreshAir", "onError (" + data + ")");
        if (mediaPlayer != null) {
            // The player is released here, so callers need not do it; clearing the field lets a
            // later start build a new player.
            mediaPlayer.release();
            if (mediaPlayer == player) player = null;
        }

        playbackActive = false;
        sendProcessedBroadcast("Error: Por favor, vuelve a intentarlo ...");
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        Log.v("FreshAir", "onInfo (" + what + " - " + extra + ")");
        String statusString = "";
        // Only buffering start and end are reported; other info codes return without a broadcast
        // and leave playbackActive as it is.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                statusString = "Buffering...";
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                statusString = "Playing...";
                break;
            default:
                return true;
        }
        sendProcessedBroadcast(statusString);
        playbackActive = true;
        return true;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaplayer) {
        try {
            // start can throw IllegalStateException in a wrong player state; that path goes
            // through onError, which releases the player and broadcasts the error.
            player.start();
        } catch (IllegalStateException ex) {
            onError(mediaplayer, -1, -1);
            return;
        }
        sendProcessedBroadcast("Playing...");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        self = this;
        // A sticky restart after the process was killed brings no intent, so no stream to play.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        streamUrl = intent.getStringExtra("stream_url");
        // A repeated start while a player exists only updates streamUrl and does not switch the
        // stream being played.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(self);
            player.setOnErrorListener(self);
            player.setOnInfoListener(self);
            player.setOnPreparedListener(self);
            try {
                player.setDataSource(Endpoint.resolve(streamUrl));
            } catch (IllegalArgumentException ex) {
                onError(player, -1, -1);
                return START_STICKY;
            } catch (IllegalStateException ex) {
                onError(player, -1, -1);
                return START_STICKY;
            } catch (IOException ex) {
                onError(player, -1, -1);
                return START_STICKY;
            }

            try {
                // prepareAsync returns at once and onPrepared or onError follows later, so
                // "Loading..." goes out first.
                player.prepareAsync();
                sendProcessedBroadcast("Loading...");
                playbackActive = true;
            } catch (IllegalStateException ex) {
                onError(player, -1, -1);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which then
        // reaches the null-intent branch above.
        return START_STICKY;
    }

    /**
     * Stops and releases the player, clears the shown status with an empty message and ends the
     * service; it does nothing when nothing is playing.
     */
    public void Stop(View view) {
        if (playbackActive || (player != null && player.isPlaying())) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
            sendProcessedBroadcast("");
            playbackActive = false;
            stopSelf();
        }
    }

    /**
     * Dispatches locally under manager.lock: resolves the type and looks up the receivers
     * registered for the action, then queues the intent for them and has the manager's handler
     * deliver it on the main looper. It logs only when FLAG_DEBUG_LOG_RESOLUTION is set.
     */
    public final void sendProcessedBroadcast(String status) {
        Intent intent = new Intent("ibex.REQUEST_PROCESSED");
        intent.putExtra("MESSAGE", status);

        BatchQueue manager = this.localBroadcastManager;
        synchronized (manager.lock) {
            String type = intent.resolveTypeIfNeeded(manager.context.getContentResolver());
            String scheme = intent.getScheme();
            boolean debug = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
            if (debug) {
                Log.v("LocalBroadcastManager", "Resolving type " + type + " scheme " + scheme + " of intent " + intent);
            }
            ArrayList entries = (ArrayList) manager.actions.get(intent.getAction());
            if (entries != null) {
                if (debug) {
                    Log.v("LocalBroadcastManager", "Action list: " + entries);
                }
                if (entries.size() > 0) {
                    // The receiver list is copied, so registrations changed later do not affect
                    // this delivery. Message 1 is posted only if none is already waiting, so
                    // repeated broadcasts do not queue duplicate messages.
                    manager.pending.add(new AdHolder(intent, new ArrayList(entries)));
                    if (!manager.handler.hasMessages(1)) {
                        manager.handler.sendEmptyMessage(1);
                    }
                }
            }
        }
    }

}
