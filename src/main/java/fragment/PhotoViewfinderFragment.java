/*
 * Drives a camera viewfinder screen that a Pebble watch can control. It inflates a layout holding
 * a MultiPhotoView preview and two copies of the status bar, one for portrait and one for
 * landscape, and shows only the copy that matches the device angle. onStart enables an orientation
 * listener, reloads shared preferences and installs a CLPebbleActionManager on Globals.receiver,
 * so watch buttons change the timer, start a capture or rewrite settings; onStop swaps in
 * NO_ACTIONS. A capture runs a one-second countdown on a background thread and posts each UI step
 * to a static Handler before calling takePicture. Static view fields and static methods let other
 * code hide or show the reset button, flash the screen or mark the watch connection without
 * holding an instance, acting on the views set by the latest onCreateView.
 */
package fragment;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;
import com.wordpress.garrodor.watchtrigger.R;

import misc.Globals;

import pebble.CLPebbleActionManager;
import pebble.CLPebbleReceiver;

import view.MultiPhotoView;

public class PhotoViewfinderFragment extends Fragment {

    public static final String TAG = PhotoViewfinderFragment.class.getName();

    private MultiPhotoView previewSurface;
    private Button testTrigger;
    private OrientationEventListener orientationListener;
    /**
     * Static so the static showResetButton can read it. Only the orientation runnable in onStart
     * writes it, and it does so after setUiOrientation has already run for the new angle.
     */
    private static boolean isCurrentlyPortrait;

    // Elements
    private ImageView connectionIconPortrait;
    /**
     * The connection status and reset views are static because the static setConnectedIcon,
     * hideResetButton and showResetButton reach them. Each onCreateView overwrites them with the
     * views of the newly inflated layout.
     */
    private static ImageView connectionStatusPortrait;
    private ImageView backgroundBarPortrait;
    private ImageView timerIconPortrait;
    private TextView timerValuePortrait;
    private SeekBar timerBarPortrait;
    private TextView countdownValuePortrait;
    private static ImageButton resetPreviewPortrait;
    private ImageView connectionIconLandscape;
    private static ImageView connectionStatusLandscape;
    private ImageView backgroundBarLandscape;
    private ImageView timerIconLandscape;
    private TextView timerValueLandscape;
    private SeekBar timerBarLandscape;
    private TextView countdownValueLandscape;
    private static ImageButton resetPreviewLandscape;

    // Data elements
    private int timerDuration;
    /**
     * Seconds left in the running capture. It is copied from timerDuration when a capture starts,
     * decremented by the countdown thread and read by the label runnables that thread posts.
     */
    private int countdown;
    private boolean prefSound;
    private String prefFlash;
    private boolean prefReview;
    private boolean prefVibrate;
    /**
     * Seconds per seek-bar step, parsed from "pref_key_increment". Only the values 1 and 5 change
     * the bar maximum and the mapping from progress to seconds.
     */
    private int prefTimerIncrement;

    /**
     * Created when the class is initialised, so it posts to the looper of that thread. Every view
     * change from the orientation listener, the countdown thread and the static methods goes
     * through it.
     */
    private static Handler handler = new Handler();
    /**
     * Full-screen overlay used by flash(); it is static so flash() can be called without an
     * instance.
     */
    static TextView flashView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.photo_vf_frag, container, false);
        // Button
        previewSurface = (MultiPhotoView) rootView.findViewById(R.id.preview_surface);
        testTrigger = (Button) rootView.findViewById(R.id.test_button);
        testTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test button takes a picture at once, with no countdown, and only when the
                // preview reports that it is ready to capture.
                if (previewSurface.isReadyToCapture()) {
                    previewSurface.takePicture();
                }
            }
        });

        // UI Elements
        connectionIconPortrait = (ImageView) rootView.findViewById(R.id.connection_icon_port);
        connectionStatusPortrait = (ImageView) rootView.findViewById(R.id.connection_status_port);
        backgroundBarPortrait = (ImageView) rootView.findViewById(R.id.ui_bar_background_port);
        timerIconPortrait = (ImageView) rootView.findViewById(R.id.timer_icon_port);
        timerValuePortrait = (TextView) rootView.findViewById(R.id.timer_value_port);
        timerBarPortrait = (SeekBar) rootView.findViewById(R.id.timer_bar_port);
        flashView = (TextView) rootView.findViewById(R.id.flash_view);
        countdownValuePortrait = (TextView) rootView.findViewById(R.id.countdown_value_port);
        resetPreviewPortrait = (ImageButton) rootView.findViewById(R.id.reset_preview_port);
        connectionIconLandscape = (ImageView) rootView.findViewById(R.id.connection_icon_land);
        connectionStatusLandscape = (ImageView) rootView.findViewById(R.id.connection_status_land);
        backgroundBarLandscape = (ImageView) rootView.findViewById(R.id.ui_bar_background_land);
        timerIconLandscape = (ImageView) rootView.findViewById(R.id.timer_icon_land);
        timerValueLandscape = (TextView) rootView.findViewById(R.id.timer_value_land);
        timerBarLandscape = (SeekBar) rootView.findViewById(R.id.timer_bar_land);
        countdownValueLandscape = (TextView) rootView.findViewById(R.id.countdown_value_land);
        resetPreviewLandscape = (ImageButton) rootView.findViewById(R.id.reset_preview_land);


        View.OnClickListener resetListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared by both reset buttons. When the preview allows a reset, the watch is told
                // it is back in photo mode, capturing is re-armed, reset is blocked again and the
                // live preview restarts; the buttons are then hidden through the handler.
                if (previewSurface.isReadyToReset()) {
                    pebbleSendPair(CLPebbleReceiver.KEY_MODE, CLPebbleReceiver.MODE_PHOTO);
                    previewSurface.setReadyToCapture(true);
                    previewSurface.setReadyToReset(false);
                    previewSurface.startPreview();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            resetPreviewPortrait.setVisibility(View.GONE);
                            resetPreviewLandscape.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Otherwise nothing changes and the user only sees a toast, so pressing early
                    // has no effect on the capture state.
                    Log.i(TAG, "Reset button pressed before isReadyToCapture() == true");
                    Toast.makeText(getActivity(), "Waiting for Media scan. (~3s)",
                            Toast.LENGTH_SHORT).show();
                }
            }
        };

        resetPreviewPortrait.setOnClickListener(resetListener);
        resetPreviewLandscape.setOnClickListener(resetListener);

        // Timer bar listener
        SeekBar.OnSeekBarChangeListener timerBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps bar progress to seconds. With increment 1 the progress is the seconds; with
                // increment 5, progress 2 gives 10 s. Any other increment leaves timerDuration at
                // its previous value, though the labels are still rewritten.
                switch (prefTimerIncrement) {
                    case 1:
                        // No need to normalise as increment is 1
                        timerDuration = progress;
                        break;
                    case 5:
                        // Normalise the progress
                        timerDuration = progress*5;
                        break;
                    default:
                        break;
                }

                timerValuePortrait.setText(timerDuration + "s");
                timerValueLandscape.setText(timerDuration + "s");

                // Only drags by the user are sent to the watch. setProgress calls made from code
                // report fromUser as false, so the value that onUpButton sends itself is not sent
                // a second time here.
                if (fromUser) {
                    pebbleSendPair(CLPebbleReceiver.KEY_TIMER, prefTimerIncrement * progress);
                    Log.d(TAG, "Send new timer value to watch: " + prefTimerIncrement * progress);
                }
            }
        };

        timerBarPortrait.setOnSeekBarChangeListener(timerBarListener);
        timerBarLandscape.setOnSeekBarChangeListener(timerBarListener);

        // Starts with the portrait layout until the first orientation event arrives.
        setUiOrientation(true);
        Globals.addToDebugLog(TAG, "onCreateView successful");

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Disables a listener left over from an earlier start, so only one listener stays enabled.
        if (orientationListener != null) orientationListener.disable();

        orientationListener = new OrientationEventListener(getActivity(),
                SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(final int newOrientation) {
                // The sensor callback is posted to the handler so the visibility changes run on
                // the handler's thread. setUiOrientation runs on every event, but the debug log is
                // written only when the portrait or landscape class actually changes.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isPortrait = angleIsPortrait(newOrientation);
                        setUiOrientation(isPortrait);
                        if (isPortrait != isCurrentlyPortrait) {
                            Globals.addToDebugLog(TAG, "Orientation changed. Portrait: " + isPortrait);
                        }
                        isCurrentlyPortrait = isPortrait;
                    }
                });
            }
        };

        orientationListener.enable();
        // Reloading on each start applies changes made elsewhere to the bar maximum and the flags
        // before the watch can drive this fragment.
        reloadPreferences();
        hideResetButton();

        // Set up the Pebble ActionManager interface
        CLPebbleActionManager actionListener = new CLPebbleActionManager() {
            @Override
            public void onUpButton() {
                Globals.addToDebugLog(TAG, "UP receieved.");

                // Increase seek-bar value, wrapping back to zero at the maximum
                int progress = timerBarPortrait.getProgress();
                // The portrait bar's progress stands for both bars, since setTimerBarProgress
                // moves them together. With increment 5 and maximum 3, progress 3 wraps to 0 and
                // the watch is sent 0, while progress 1 becomes 2 and it is sent 10.
                if (progress < timerBarPortrait.getMax()) {
                    progress++;
                } else {
                    progress = 0;
                }
                setTimerBarProgress(progress);
                // The local value is sent because the bars themselves are updated later, when the
                // handler runs the posted change.
                pebbleSendPair(CLPebbleReceiver.KEY_TIMER, prefTimerIncrement * progress);
            }

            @Override
            public void onSelectButton() {
                Globals.addToDebugLog(TAG, "SELECT receieved.");
                capturePhoto();
                // The watch is told a capture is in progress right after capturePhoto returns; the
                // countdown itself runs on its own thread.
                pebbleSendPair(CLPebbleReceiver.KEY_MODE, CLPebbleReceiver.MODE_IN_PROGRESS);
            }

            @Override
            public void onPebbleDisconnect() {
                Globals.addToDebugLog(TAG, "DISCONNECT receieved.");
                // Sets the cross icon directly here rather than going through
                // setConnectedIcon(false).
                connectionStatusPortrait.setImageDrawable(
                        getResources().getDrawable(R.drawable.crosssrc));
                connectionStatusLandscape.setImageDrawable(
                        getResources().getDrawable(R.drawable.crosssrc));
            }

            @Override
            public void onPebbleConnect() {
                Globals.addToDebugLog(TAG, "CONNECT receieved.");

                setConnectedIcon(true);

                // One message carries the initial status strings, photo mode and the current
                // flash, sound and review settings, so the watch starts in step with the phone's
                // preferences.
                PebbleDictionary dict = new PebbleDictionary();

                dict.addString(2, "photo");
                dict.addString(1, "Ready");
                dict.addInt32(CLPebbleReceiver.KEY_MODE, CLPebbleReceiver.MODE_PHOTO);

                // Convert flash from String to corresponding byte
                if (prefFlash.equals("Auto")) {
                    // A flash preference other than these three strings adds no flash entry to the
                    // message.
                    dict.addInt32(CLPebbleReceiver.KEY_FLASH, CLPebbleReceiver.SETTING_AUTO);
                } else if (prefFlash.equals("On")) {
                    dict.addInt32(CLPebbleReceiver.KEY_FLASH, CLPebbleReceiver.SETTING_ON);
                } else if (prefFlash.equals("Off")) {
                    dict.addInt32(CLPebbleReceiver.KEY_FLASH, CLPebbleReceiver.SETTING_OFF);
                }

                // Convert the sound pref from a boolean to a byte
                dict.addInt32(CLPebbleReceiver.KEY_SOUND, prefSound
                        ? CLPebbleReceiver.SETTING_ON : CLPebbleReceiver.SETTING_OFF);

                // Convert the review pref from a boolean to a byte
                dict.addInt32(CLPebbleReceiver.KEY_REVIEW, prefReview
                        ? CLPebbleReceiver.SETTING_ON : CLPebbleReceiver.SETTING_OFF);

                PebbleKit.sendDataToPebble(getActivity(), Globals.WATCH_APP_UUID, dict);
            }

            @Override
            public void onDownButton() {
                Globals.addToDebugLog(TAG, "DOWN receieved.");

                // Decrease seek-bar value
                int progress = timerBarPortrait.getProgress();
                // Stops at zero instead of wrapping round as onUpButton does.
                if (progress > 0) {
                    progress--;
                    setTimerBarProgress(progress);
                }
            }

            @Override
            public void onAckNeeded() {
                // Acknowledges the latest watch message using the receiver's last transaction id;
                // any failure is only printed.
                try {
                    PebbleKit.sendAckToPebble(getActivity(),
                            Globals.receiver.getLatestTransId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSettingChange(int key, int value) {
                Globals.addToDebugLog(TAG, "SETTING receieved. K=" + key + ", V=" + value);

                SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(
                        getActivity()).edit();

                // Each accepted value is stored under its preference key and echoed back to the
                // watch as confirmation. Values outside the listed settings store and send
                // nothing, and a timer key is only logged.
                switch (key) {
                    case CLPebbleReceiver.KEY_SOUND:
                        switch (value) {
                            case CLPebbleReceiver.SETTING_ON:
                                ed.putBoolean("pref_key_sound_checkbox", true);
                                pebbleSendPair(CLPebbleReceiver.KEY_SOUND, CLPebbleReceiver.SETTING_ON);
                                break;
                            case CLPebbleReceiver.SETTING_OFF:
                                ed.putBoolean("pref_key_sound_checkbox", false);
                                pebbleSendPair(CLPebbleReceiver.KEY_SOUND, CLPebbleReceiver.SETTING_OFF);
                                break;
                            default:
                                break;
                        }
                        break;
                    case CLPebbleReceiver.KEY_FLASH:
                        switch (value) {
                            case CLPebbleReceiver.SETTING_AUTO:
                                ed.putString("pref_key_flash", "Auto");
                                pebbleSendPair(CLPebbleReceiver.KEY_FLASH, CLPebbleReceiver.SETTING_AUTO);
                                break;
                            case CLPebbleReceiver.SETTING_ON:
                                ed.putString("pref_key_flash", "On");
                                pebbleSendPair(CLPebbleReceiver.KEY_FLASH, CLPebbleReceiver.SETTING_ON);
                                break;
                            case CLPebbleReceiver.SETTING_OFF:
                                ed.putString("pref_key_flash", "Off");
                                pebbleSendPair(CLPebbleReceiver.KEY_FLASH, CLPebbleReceiver.SETTING_OFF);
                                break;
                            default:
                                break;
                        }
                        break;
                    case CLPebbleReceiver.KEY_REVIEW:
                        switch (value) {
                            case CLPebbleReceiver.SETTING_ON:
                                ed.putBoolean("pref_key_review_checkbox", true);
                                pebbleSendPair(CLPebbleReceiver.KEY_REVIEW, CLPebbleReceiver.SETTING_ON);
                                break;
                            case CLPebbleReceiver.SETTING_OFF:
                                ed.putBoolean("pref_key_review_checkbox", false);
                                pebbleSendPair(CLPebbleReceiver.KEY_REVIEW, CLPebbleReceiver.SETTING_OFF);
                                break;
                            default:
                                break;
                        }
                        break;
                    case CLPebbleReceiver.KEY_TIMER:
                        Log.d(TAG, "Timer received: " + value);
                        break;
                }
                // commit writes synchronously, so both reloads that follow read the new values;
                // this fragment's flags and the preview's own settings are refreshed together.
                ed.commit();
                reloadPreferences();
                previewSurface.reloadPreferences();
            }
        };

        // Normally the receiver already exists. The fallback builds one for the watch app UUID,
        // registers it with PebbleKit for incoming data and attaches the same listener.
        if (Globals.receiver != null) {
            Globals.receiver.setActionManager(actionListener);
            Globals.addToDebugLog(TAG, "ActionManager set up.");
        } else {
            Log.e(TAG, "Receiver was somehow null after Entry Activity!");
            Globals.receiver = new CLPebbleReceiver(Globals.WATCH_APP_UUID);
            Globals.receiver.setActionManager(actionListener);
            PebbleKit.registerReceivedDataHandler(getActivity(), Globals.receiver);
            Globals.addToDebugLog(TAG, "ActionManager set up. (Null receiver was also set up).");
        }

        // The ping goes out only after the listener is attached, so any reply from the watch is
        // handled by the action manager set above.
        PebbleDictionary dict = new PebbleDictionary();
        dict.addString(CLPebbleReceiver.KEY_STATUS, "ping");
        dict.addString(1, "ping");

        PebbleKit.sendDataToPebble(getActivity(), Globals.WATCH_APP_UUID, dict);
        Globals.addToDebugLog(TAG, "Pebble 'ping' sent.");

        Globals.addToDebugLog(TAG, "onStart successful.");
    }

    @Override
    public void onResume() {
        super.onResume();

        // A pause without a stop keeps the listener that onStart made, so it is enabled again.
        if (orientationListener != null) orientationListener.enable();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Kept after disabling, so onResume can enable it again.
        if (orientationListener != null) {
            orientationListener.disable();
            Globals.addToDebugLog(TAG, "Orientation listener disabled.");
        }

        try {
            // stopAndRelease is called on every pause, and any exception it throws is dropped so
            // the rest of onPause still runs.
            previewSurface.stopAndRelease();
        } catch (Exception ignore) {}

        Log.d(TAG, "Paused");
        Globals.addToDebugLog(TAG, "onPause successful.");
    }

    @Override
    public void onStop() {
        super.onStop();

        // Watch messages stop reaching this fragment's views until onStart sets its listener again.
        Globals.receiver.setActionManager(CLPebbleReceiver.NO_ACTIONS);
    }

    private void capturePhoto() {
        Globals.addToDebugLog(TAG, "Capture requested.");
        if (previewSurface.isReadyToCapture()) {
            // Only one countdown runs at a time. Clearing the ready flag here sends later triggers
            // to the else branch until something sets it true again, such as the reset listener.
            previewSurface.setReadyToCapture(false);

            countdown = timerDuration;

            // The loop sleeps on a separate thread so the UI thread stays free. With a 3 s timer
            // the labels show 3, 2 and 1 about a second apart before the picture is taken; with 0
            // the loop is skipped and the picture is posted at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (countdown > 0) {
                        Globals.addToDebugLog(TAG, "Countdown: " + countdown);
                        Log.i(TAG, "Countdown: " + countdown);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                countdownValuePortrait.setText(countdown + "s");
                                countdownValueLandscape.setText(countdown + "s");
                                if (prefSound) playBeep();
                                // When vibrate is enabled, the watch vibration is sent from the
                                // posted runnable that sees countdown at 2.
                                if (prefVibrate) {
                                    if (countdown == 2) {
                                        pebbleSendPair(CLPebbleReceiver.KEY_VIBRATE, 1);
                                    }
                                }
                            }
                        });

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // An interrupted sleep is only printed, and the count still goes down
                            // afterwards.
                            e.printStackTrace();
                        }
                        countdown--;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Globals.addToDebugLog(TAG, "Countdown complete, taking picture...");
                            Log.i(TAG, "Countdown complete, taking picture...");
                            // Both countdown labels are cleared on the handler thread just before
                            // the picture is taken.
                            countdownValuePortrait.setText("");
                            countdownValueLandscape.setText("");
                            previewSurface.takePicture();
                        }
                    });
                }
            }).start();

        } else {
            Log.i(TAG, "Capture already in progress! Ignoring trigger...");
            Globals.addToDebugLog(TAG, "Capture already in progress! Ignoring trigger...");
        }
    }

    private void playBeep() {
        // Creates a new player for each beep, and its completion listener releases it, so each
        // player is freed once its sound ends.
        final MediaPlayer beepPlayer = MediaPlayer.create(getActivity(),
                R.raw.beep);
        beepPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                beepPlayer.release();
            }
        });
        beepPlayer.start();
    }

    private boolean angleIsPortrait(int orientation) {
        // Treats 335–359 and 0–44 degrees as upright and 136–224 as upside-down, both portrait;
        // 45–135 and 225–334 are landscape. The value -1, which OrientationEventListener reports
        // for an unknown angle such as when the device lies flat, is below 45 and so counts as
        // portrait.
        return (orientation >= 335 || orientation < 45)
                || (orientation > 135 && orientation < 225);
    }

    private void setUiOrientation(boolean portrait) {
        // Each bar element is visible only in the layout that matches the orientation. The
        // landscape countdown line uses the negated test with its branches swapped, which gives
        // the same result.
        connectionIconPortrait.setVisibility(portrait ? View.VISIBLE : View.GONE);
        connectionStatusPortrait.setVisibility(portrait ? View.VISIBLE : View.GONE);
        backgroundBarPortrait.setVisibility(portrait ? View.VISIBLE : View.GONE);
        timerIconPortrait.setVisibility(portrait ? View.VISIBLE : View.GONE);
        timerValuePortrait.setVisibility(portrait ? View.VISIBLE : View.GONE);
        timerBarPortrait.setVisibility(portrait ? View.VISIBLE : View.GONE);
        countdownValuePortrait.setVisibility(portrait ? View.VISIBLE : View.GONE);

        connectionIconLandscape.setVisibility(!portrait ? View.VISIBLE : View.GONE);
        connectionStatusLandscape.setVisibility(!portrait ? View.VISIBLE : View.GONE);
        backgroundBarLandscape.setVisibility(!portrait ? View.VISIBLE : View.GONE);
        timerIconLandscape.setVisibility(!portrait ? View.VISIBLE : View.GONE);
        timerValueLandscape.setVisibility(!portrait ? View.VISIBLE : View.GONE);
        timerBarLandscape.setVisibility(!portrait ? View.VISIBLE : View.GONE);
        countdownValueLandscape.setVisibility(portrait ? View.GONE : View.VISIBLE);

        // While the preview waits for a reset and review is enabled, the reset button is shown
        // again after each layout switch.
        if (previewSurface.isReadyToReset() && prefReview) showResetButton();

        // The preview is told the orientation too, so captured images follow the same angle class
        // as the UI.
        previewSurface.setImageOrientation(portrait);
    }

    private void reloadPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Also sets the global debug-log flag. Defaults apply when a key is absent: sound on,
        // flash Auto, review and vibrate off, increment 1.
        Globals.prefLog = preferences.getBoolean("pref_key_log_checkbox", false);
        prefSound = preferences.getBoolean("pref_key_sound_checkbox", true);
        prefFlash = preferences.getString("pref_key_flash", "Auto");
        prefReview = preferences.getBoolean("pref_key_review_checkbox", false);
        prefVibrate = preferences.getBoolean("pref_key_vibrate", false);
        // Integer.parseInt throws NumberFormatException if the stored increment string is not a
        // number.
        prefTimerIncrement = Integer.parseInt(preferences
                .getString("pref_key_increment", "1"));

        // Change the maximum of the timer SeekBar according to the increment
        switch (prefTimerIncrement) {
            case 1:
                // Both maxima reach 15 s at full scale: 15 steps of 1 s or 3 steps of 5 s. Other
                // increments keep the previous maximum.
                timerBarPortrait.setMax(15);
                timerBarLandscape.setMax(15);
                break;
            case 5:
                timerBarPortrait.setMax(3);
                timerBarLandscape.setMax(3);
                break;
            default:
                break;
        }

        Globals.addToDebugLog(TAG, "Preferences reloaded.");
    }

    public static void hideResetButton() {
        // Posted so that it can be called from any thread; it hides both buttons.
        handler.post(new Runnable() {
            @Override
            public void run() {
                resetPreviewPortrait.setVisibility(View.GONE);
                resetPreviewLandscape.setVisibility(View.GONE);
            }
        });
    }

    public static void showResetButton() {
        // The hide and show runnables run in order on the same handler, so both buttons are
        // cleared before the one for the current orientation is shown, leaving at most one
        // visible.
        hideResetButton();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isCurrentlyPortrait) {
                    resetPreviewPortrait.setVisibility(View.VISIBLE);
                } else {
                    resetPreviewLandscape.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setTimerBarProgress(final int progress) {
        // Posted so the change runs on the handler's thread whatever thread calls it; both bars
        // always receive the same progress.
        handler.post(new Runnable() {
            @Override
            public void run() {
                timerBarPortrait.setProgress(progress);
                timerBarLandscape.setProgress(progress);
            }
        });
    }

    public static void flash() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Fades the overlay from opaque to transparent over 600 ms. Without a fill-after
                // setting, the view drops the animation's alpha when it ends, so hiding it in
                // onAnimationEnd stops it from reappearing fully opaque.
                AlphaAnimation anim = new AlphaAnimation(1, 0);
                anim.setDuration(600);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {
                        flashView.setVisibility(View.INVISIBLE);
                    }
                });
                flashView.setVisibility(View.VISIBLE);
                flashView.startAnimation(anim);
            }
        });
    }

    private void pebbleSendPair(int key, int value) {
        // Each call sends a one-entry dictionary holding a 32-bit integer to the watch app, and
        // logs the pair it sent.
        PebbleDictionary d = new PebbleDictionary();
        d.addInt32(key, value);
        PebbleKit.sendDataToPebble(getActivity(), Globals.WATCH_APP_UUID, d);
        Log.d(TAG, "Pair: K=" + key + ", V=" + value + " sent.");
        Globals.addToDebugLog(TAG, "Pair sent: K=" + key + ", V=" + value);
    }

    public static void setConnectedIcon(final boolean connected) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Exceptions raised while setting the icons are dropped, so a call made when the
                // views are not in place does nothing.
                try {
                    if (connected) {
                        connectionStatusPortrait
                                .setImageResource(R.drawable.ticksrc);
                        connectionStatusLandscape
                                .setImageResource(R.drawable.ticksrc);
                    } else {
                        connectionStatusPortrait
                                .setImageResource(R.drawable.crosssrc);
                        connectionStatusLandscape
                                .setImageResource(R.drawable.crosssrc);
                    }
                } catch (Exception ignore) {}
            }
        });
    }
}
