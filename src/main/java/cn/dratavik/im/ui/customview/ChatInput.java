package cn.dratavik.im.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dratavik.icard.R;
import cn.dratavik.im.data.EmojiManager;
import cn.dratavik.im.data.MediaProbe;
import cn.dratavik.im.view.MessageView;

import java.io.File;

/**
 * 聊天输入栏: text with emoji codes, hold-to-talk voice, an emoji panel and a "more" panel
 * (album, camera, file, short video). Every action is handed to the MessageView set with
 * setChatView.
 */
public class ChatInput extends LinearLayout implements View.OnClickListener, TextWatcher {

    public enum InputMode {
        TEXT,
        VOICE,
        EMOTICON,
        MORE,
        NONE
    }

    /**
     * Told whenever the input mode changes (a panel opens or closes).
     */
    public interface InputStatusListener {
        void onInputStatusChanged();
    }

    /** Longest voice message in seconds; the recording is sent when the countdown reaches 0. */
    private static final int MAX_VOICE_SECONDS = 60;
    /** Longest short video in milliseconds. */
    private static final int MAX_VIDEO_MILLIS = 10000;

    private MessageView chatView;
    private InputStatusListener statusListener;
    private InputMode inputMode = InputMode.NONE;

    private final EditText editText;
    private final ImageButton voiceButton;
    private final ImageButton keyboardButton;
    private final ImageButton addButton;
    private final Button sendButton;
    private final TextView talkButton;
    private final Expression emoticonPanel;
    private final View morePanel;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean voiceRecording;
    private int voiceSecondsLeft;
    private final Runnable voiceCountdown = new Runnable() {
        @Override
        public void run() {
            voiceSecondsLeft--;
            if (voiceSecondsLeft <= 0) {
                finishVoice(true);
            } else {
                chatView.updateVoiceStatus(voiceSecondsLeft);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);

        editText = findViewById(R.id.input);
        voiceButton = findViewById(R.id.btn_voice);
        keyboardButton = findViewById(R.id.btn_keyboard);
        addButton = findViewById(R.id.btn_add);
        sendButton = findViewById(R.id.btn_send);
        talkButton = findViewById(R.id.btn_voice_talk);
        emoticonPanel = findViewById(R.id.emoticon_panel);
        morePanel = findViewById(R.id.more_panel);

        emoticonPanel.setEditTextContent(editText);
        editText.addTextChangedListener(this);
        editText.setOnClickListener(this);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setInputMode(InputMode.TEXT);
                }
            }
        });
        voiceButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        findViewById(R.id.btn_emoticon).setOnClickListener(this);
        findViewById(R.id.btn_image).setOnClickListener(this);
        findViewById(R.id.btn_photo).setOnClickListener(this);
        findViewById(R.id.btn_file).setOnClickListener(this);
        findViewById(R.id.btn_video).setOnClickListener(this);

        talkButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startVoice();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger outside the button cancels the message.
                        finishVoice(event.getX() >= 0 && event.getY() >= 0
                                && event.getX() <= v.getWidth() && event.getY() <= v.getHeight());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        finishVoice(false);
                        break;
                }
                return true;
            }
        });
    }

    public void setChatView(MessageView chatView) {
        this.chatView = chatView;
    }

    public void setInputStatusChange(InputStatusListener listener) {
        this.statusListener = listener;
    }

    public InputMode getInputMode() {
        return inputMode;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setInputMode(InputMode mode) {
        if (mode == inputMode) {
            return;
        }
        // close what the old mode opened
        switch (inputMode) {
            case TEXT:
                hideSoftInput();
                break;
            case VOICE:
                talkButton.setVisibility(GONE);
                editText.setVisibility(VISIBLE);
                voiceButton.setVisibility(VISIBLE);
                keyboardButton.setVisibility(GONE);
                break;
            case EMOTICON:
                emoticonPanel.setVisibility(GONE);
                break;
            case MORE:
                morePanel.setVisibility(GONE);
                break;
            default:
                break;
        }
        inputMode = mode;
        switch (mode) {
            case TEXT:
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            case VOICE:
                editText.clearFocus();
                editText.setVisibility(GONE);
                talkButton.setVisibility(VISIBLE);
                voiceButton.setVisibility(GONE);
                keyboardButton.setVisibility(VISIBLE);
                break;
            case EMOTICON:
                emoticonPanel.setVisibility(VISIBLE);
                break;
            case MORE:
                morePanel.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
        updateSendButton();
        if (statusListener != null) {
            statusListener.onInputStatusChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.input) {
            setInputMode(InputMode.TEXT);
        } else if (id == R.id.btn_voice) {
            setInputMode(InputMode.VOICE);
        } else if (id == R.id.btn_keyboard) {
            setInputMode(InputMode.TEXT);
        } else if (id == R.id.btn_emoticon) {
            setInputMode(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
        } else if (id == R.id.btn_add) {
            setInputMode(inputMode == InputMode.MORE ? InputMode.NONE : InputMode.MORE);
        } else if (chatView == null) {
            return;
        } else if (id == R.id.btn_send) {
            chatView.sendText();
        } else if (id == R.id.btn_image) {
            chatView.openGallery();
        } else if (id == R.id.btn_photo) {
            chatView.openCamera();
        } else if (id == R.id.btn_file) {
            chatView.openFilePicker();
        } else if (id == R.id.btn_video) {
            recordVideo();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emoji codes ("[000]") are drawn as images; the spans are rebuilt on every change.
        for (ImageSpan span : s.getSpans(0, s.length(), ImageSpan.class)) {
            s.removeSpan(span);
        }
        EmojiManager.insertEmojis(getContext(), s);
        updateSendButton();
    }

    /** The send button replaces the "more" button while there is text to send. */
    private void updateSendButton() {
        boolean canSend = inputMode != InputMode.VOICE && editText.getText().length() > 0;
        sendButton.setVisibility(canSend ? VISIBLE : GONE);
        addButton.setVisibility(canSend ? GONE : VISIBLE);
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void startVoice() {
        if (chatView == null || voiceRecording) {
            return;
        }
        voiceRecording = true;
        talkButton.setText(R.string.chat_release_to_send);
        voiceSecondsLeft = MAX_VOICE_SECONDS;
        chatView.startVoiceRecord();
        chatView.updateVoiceStatus(voiceSecondsLeft);
        handler.postDelayed(voiceCountdown, 1000);
    }

    private void finishVoice(boolean send) {
        if (!voiceRecording) {
            return;
        }
        voiceRecording = false;
        handler.removeCallbacks(voiceCountdown);
        talkButton.setText(R.string.chat_hold_to_talk);
        if (send) {
            chatView.stopVoiceRecord();
        } else {
            chatView.cancelVoiceRecord();
        }
    }

    /**
     * Full-screen camera preview; holding the button records a short video (at most
     * MAX_VIDEO_MILLIS), which is handed to onVideoRecorded when it lasts at least a second.
     */
    private void recordVideo() {
        final Context context = getContext();
        final Camera camera = openCamera();
        if (camera == null) {
            Toast.makeText(context, R.string.chat_camera_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        final CameraPreview2 preview = new CameraPreview2(context, camera);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView recordButton = new TextView(context);
        recordButton.setText(R.string.chat_video_hold_to_record);
        recordButton.setTextColor(0xFFFFFFFF);
        recordButton.setGravity(Gravity.CENTER);
        recordButton.setBackgroundColor(0x99000000);
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(size, size,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        buttonParams.bottomMargin = size / 2;
        root.addView(recordButton, buttonParams);
        dialog.setContentView(root);

        final VideoRecording recording = new VideoRecording(camera, preview);
        recordButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    recording.start(dialog);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    recording.finish(dialog);
                }
                return true;
            }
        });
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                recording.release();
                camera.stopPreview();
                camera.release();
            }
        });
        dialog.show();
    }

    /** The back camera, or null when it is missing or in use. */
    private static Camera openCamera() {
        try {
            return Camera.open();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** One short-video recording on an open camera. */
    private final class VideoRecording {
        final Camera camera;
        final CameraPreview2 preview;
        MediaRecorder recorder;
        File file;
        long startTime;

        VideoRecording(Camera camera, CameraPreview2 preview) {
            this.camera = camera;
            this.preview = preview;
        }

        void start(final Dialog dialog) {
            if (recorder != null) {
                return;
            }
            file = MediaProbe.createFile(MediaProbe.MediaType.VIDEO);
            if (file == null) {
                return;
            }
            recorder = new MediaRecorder();
            try {
                camera.unlock();
                recorder.setCamera(camera);
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
                recorder.setOutputFile(file.getAbsolutePath());
                // the preview is shown rotated for a portrait screen (see CameraPreview2)
                recorder.setOrientationHint(90);
                recorder.setMaxDuration(MAX_VIDEO_MILLIS);
                recorder.setPreviewDisplay(preview.getHolder().getSurface());
                recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                            finish(dialog);
                        }
                    }
                });
                recorder.prepare();
                recorder.start();
                startTime = System.currentTimeMillis();
            } catch (Exception e) {
                release();
                file.delete();
                Toast.makeText(getContext(), R.string.chat_camera_unavailable, Toast.LENGTH_SHORT).show();
            }
        }

        void finish(Dialog dialog) {
            if (recorder == null) {
                return;
            }
            boolean recorded = System.currentTimeMillis() - startTime >= 1000;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop fails when nothing was recorded yet
                recorded = false;
            }
            release();
            dialog.dismiss();
            if (recorded) {
                chatView.onVideoRecorded(file.getAbsolutePath());
            } else {
                file.delete();
                Toast.makeText(getContext(), R.string.chat_video_too_short, Toast.LENGTH_SHORT).show();
            }
        }

        void release() {
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
                camera.lock();
            }
        }
    }
}
