/*
 * Runs the chat room of one live scoring group, with a row of member avatars, a message list, an
 * input panel and a LiveCardFragment driven by a CourseScorePresenter. onCreate registers the
 * player as a room member over HTTP, loads the member list and starts the presenter. Joining the
 * IM group is held back until showCourseScore first builds the players list and the ChatAdapter
 * and then calls ensureDialog. ensureDialog logs in if needed, joins, creates a ChatConversation
 * observing MessageNotifier and loads history, which comes back through showMessages and
 * showMessage. Background results reach the UI thread through uiHandler codes 1 to 4.
 */
package cn.dratavik.icard.module.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AppLogger;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.util.ImManager;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.module.share.model.SharePlayerScoreInfo;
import cn.dratavik.icard.module.share.sender.GameShareLoader;
import cn.dratavik.icard.module.share.sender.GameShareSender;
import cn.dratavik.icard.module.share.ui.ViewShareTrigger;
import cn.dratavik.icard.module.components.ThumbnailImageView;
import cn.dratavik.icard.module.live.adapter.ChatAdapter;
import cn.dratavik.icard.module.live.adapter.MemberAdapter;
import cn.dratavik.icard.module.live.chat.CourseScorePresenter;
import cn.dratavik.icard.module.live.chat.ScorePkLoadTask;
import cn.dratavik.icard.module.live.dialog.PkSelectDialogFragment;
import cn.dratavik.icard.module.live.dialog.PlayTourDialogFragment;
import cn.dratavik.icard.module.live.callback.LiveScoreListener;
import cn.dratavik.icard.module.live.fragment.LiveCardFragment;
import cn.dratavik.icard.module.live.model.CustomIMMessage;
import cn.dratavik.icard.module.live.model.FileIMMessage;
import cn.dratavik.icard.module.live.model.IMMessage;
import cn.dratavik.icard.module.live.model.ImageIMMessage;
import cn.dratavik.icard.module.live.model.MessageFactory;
import cn.dratavik.icard.module.live.model.TextIMMessage;
import cn.dratavik.icard.module.live.model.VideoIMMessage;
import cn.dratavik.icard.module.live.model.VoiceIMMessage;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.endpoints.ApiEndpoints;
import cn.dratavik.icard.net.vo.IM.AddChatRoomMemberReqVO;
import cn.dratavik.icard.net.vo.IM.ChatGroupMemberVO;
import cn.dratavik.icard.net.vo.IM.FindChatGroupMembersReqVO;
import cn.dratavik.icard.net.vo.IM.FindChatGroupMembersRespVO;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.live.ScorePKVO;
import cn.dratavik.icard.net.vo.live.ViewCourseScoreLiveRespVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.score.GetPkRespVO;
import cn.dratavik.icard.rx.event.ScoreEndEvent;
import cn.dratavik.icard.rx.rxBus.RxBus;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.im.conversation.ChatConversation;
import cn.dratavik.im.data.AudioPlayer;
import cn.dratavik.im.data.MediaProbe;
import cn.dratavik.im.data.VoiceRecorder;
import cn.dratavik.im.message.MessageNotifier;
import cn.dratavik.im.ui.customview.ChatInput;
import cn.dratavik.im.ui.customview.VoiceSendingView;

import com.alibaba.fastjson.JSON;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LiveChatActivity extends BaseActivity implements View.OnClickListener, LiveScoreListener {

    /**
     * Request codes that onActivityResult uses to tell apart camera, gallery, file picker and
     * image preview results.
     */
    private static final int REQUEST_PICK_IMAGE_FROM_CAMERA = 100;
    private static final int REQUEST_PICK_IMAGE_FROM_GALLERY = 200;
    private static final int REQUEST_PICK_FILE = 300;
    private static final int REQUEST_PREVIEW = 400;
    /**
     * Upper size bound in bytes for sent files and images: 10 × 1024 × 1024 = 10485760. The checks
     * use ">", so a file of exactly this size is still sent.
     */
    private static final long SEND_FILE_LIMIT = 10485760L;

    /**
     * Read from the "groupId" extra, defaulting to 0. It is used as the IM group id, the score id
     * for member loading and sharing, and the argument to the presenter. ensureDialog joins only
     * when it is above 0.
     */
    int groupId;
    /**
     * Set by showCourseScore. Sharing is skipped while it is blank, so sharing only works after
     * the first course score has arrived.
     */
    String scoreNo;
    /**
     * Message list handed to the ChatAdapter. showMessages prepends history to it, and showMessage
     * uses it for duplicate checks, time flags and scroll positions.
     */
    List<IMMessage> messages = new ArrayList<>();

    private ChatAdapter messageAdapter;
    private CourseScorePresenter liveController;
    private RecyclerView messageListView;
    private LinearLayoutManager messageLayoutManager;

    /**
     * Built once, from the first course score that has user infos. It is then passed to the
     * adapter, to each message through setHasplayer, to the share payload and to the play tour
     * dialog.
     */
    List<PlayerVO> players;

    private VoiceRecorder voiceRecorder;
    /**
     * Target of the last camera capture. It is read back in onActivityResult because the photo is
     * written to this file rather than returned in the result Intent.
     */
    private Uri photoUri;
    private LoadingDialog mediaHelper;

    private ChatInput chatInput;
    private VoiceSendingView voiceSendingView;
    TIMConversationType conversationType = TIMConversationType.Group;
    /**
     * Stays null until a group join succeeds in ensureDialog. Every send path checks it, so
     * messages written before joining are dropped silently.
     */
    private ChatConversation conversation;
    ImManager imGroupManager;


    /**
     * Launches the chat for one group. The id travels as the "groupId" extra that onCreate reads.
     */
    public static void start(Context context, int groupId) {
        final Intent intent = new Intent(context, LiveChatActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // 返回按钮
        int i = v.getId();
        // Dispatches on view id: back, share, and the play tour button.
        if (i == R.id.back_but) {
            onBackPressed();

        } else if (i == R.id.ib_share) {
            if(StringUtils.isNotBlank(scoreNo)){
                // The share payload carries groupId as scoreId, scoreNo as description and
                // groupName from showErrorMessage. The players field may still be null if no
                // course score has listed users.
                final ViewShareTrigger trigger = new ViewShareTrigger(this, findViewById(R.id.chat_room),
                        groupId, 5, (byte) 0);
                final GameShareSender sender = new GameShareLoader(this, trigger);

                //构造分享对象
                SharePlayerScoreInfo sharePlayerScoreInfo = new SharePlayerScoreInfo();
                sharePlayerScoreInfo.user = app.getCurrentUser();
                sharePlayerScoreInfo.name = groupName ;
                sharePlayerScoreInfo.scoreId = groupId;
                sharePlayerScoreInfo.description = scoreNo;
                sharePlayerScoreInfo.players = players;
                sender.send(this, sharePlayerScoreInfo);
            }
        }else if(i == R.id.play_tour){
            // 玩法介绍
            if(players != null) {
                showPlayers(players,groupId);
            }
        }
    }

    private void previewImage(String path) {
        // A null path means the source could not be resolved to a file, and it is ignored.
        // ImagePreviewActivity returns under REQUEST_PREVIEW with "path" and "isOri" extras.
        if (path != null) {
            final Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, REQUEST_PREVIEW);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_IMAGE_FROM_CAMERA) {
            // The camera result carries no data because EXTRA_OUTPUT was supplied, so the path
            // comes from photoUri.
            if (resultCode == Activity.RESULT_OK && photoUri != null) {
                previewImage(photoUri.getPath());
            }

        } else if (requestCode == REQUEST_PICK_IMAGE_FROM_GALLERY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                // Gallery results are content Uris, and MediaProbe turns them into a file path for
                // the preview screen.
                String path = MediaProbe.getPathFromUri(this, selectedImage);
                previewImage(path);
            }

        } else if (requestCode == REQUEST_PICK_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri selectedFile = data.getData();
                String path = MediaProbe.getFilePath(this, selectedFile);
                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        // Example: a picked file of 12582912 bytes exceeds 10485760 and only shows
                        // the too-large toast. A 5 MB file is wrapped in a FileIMMessage and sent.
                        if (file.length() > SEND_FILE_LIMIT) {
                            Toast.makeText(this, getString(R.string.chat_file_too_large),
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            IMMessage message = new FileIMMessage(path);
                            if (conversation != null) {
                                conversation.sendMessage(message.getMessage());
                            }
                        }

                    } else {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

        } else if (requestCode == REQUEST_PREVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                // isOri is passed into ImageIMMessage unchanged. A missing extra counts as false.
                boolean isOri = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("path");
                File file = new File(path);
                // A zero-length file is treated the same as a missing one and shows the not-exist
                // toast.
                if (file.exists() && file.length() > 0) {
                    if (file.length() > SEND_FILE_LIMIT) {
                        Toast.makeText(this, getString(R.string.chat_file_too_large),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        IMMessage message = new ImageIMMessage(path, isOri);
                        if (conversation != null) {
                            conversation.sendMessage(message.getMessage());
                        }
                    }

                } else {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Read before any UI setup, because the fragment, the member load and the background
        // member registration all use it.
        groupId = getIntent().getIntExtra("groupId", 0);

        // 初始化UI
        this.chatInput = findViewById(R.id.input_panel);
        this.titleView2 = findViewById(R.id.tv_title);
        this.messageListView = findViewById(R.id.list);
        this.messageLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        messageListView.setLayoutManager(messageLayoutManager);
        findViewById(R.id.back_but).setOnClickListener(this);
        findViewById(R.id.ib_share).setOnClickListener(this);
        findViewById(R.id.play_tour).setOnClickListener(this);

        // 头像列表
        this.userListView = findViewById(R.id.user_list);
        this.groupMembers = new ArrayList<>();
        // The adapter starts on the empty groupMembers list. The uiHandler code 4 later replaces
        // adapter.members with the server list.
        this.playerAdapter = new MemberAdapter(this, groupMembers);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.userListView.setLayoutManager(manager);
        this.userListView.setAdapter(this.playerAdapter);


        // 初始化Helper
        this.mediaHelper = new LoadingDialog(this);
        // Voice recording state lives in this object. startVoiceRecord builds the MediaRecorder on
        // its fields, and stopVoiceRecord reads the result back from it.
        this.voiceRecorder = new VoiceRecorder();


        this.imGroupManager = ImManager.getInstance();
        imGroupManager.setLogLevel();

        // On a touch down, the input panel collapses: text mode hides the keyboard, and other
        // non-voice modes switch to NONE. Voice mode is left alone. Returning false lets the
        // RecyclerView keep handling the gesture, so scrolling still works.
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (!chatInput.getInputMode().equals(ChatInput.InputMode.VOICE)) {
                            if (chatInput.getInputMode().equals(ChatInput.InputMode.TEXT)) {
                                AndroidUtils.hideSoftInput(LiveChatActivity.this);
                            } else {
                                chatInput.setInputMode(ChatInput.InputMode.NONE);
                            }
                        }
                        cardFragment.hideViews();
                    }
                    break;
                }
                return false;
            }
        });
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int temp = messageLayoutManager.findFirstCompletelyVisibleItemPosition();
                // Paging trigger: once scrolling settles with the first item fully visible, older
                // history is requested from the conversation.
                if(temp == 0  && newState == RecyclerView.SCROLL_STATE_IDLE && conversation != null) {// 加载历史消息
                    // 从最早的一条有效消息开始加载
                    TIMMessage lastMessage = null;
                    // Picks the first message with a unique id above 0 as the paging anchor. If
                    // none has one, the last message is used. An empty list passes null, the same
                    // argument ensureDialog uses for the first load.
                    for (int i = 0; i < messages.size(); i++) {
                        lastMessage = messages.get(i).getMessage();
                        if (lastMessage.getMsgUniqueId() > 0L) {
                            break;
                        }
                    }
                    conversation.loadMessages(lastMessage);
                }
            }

        });
        voiceSendingView = findViewById(R.id.voice_sending);
        // Local finals so the anonymous Runnable can capture them. The player id is read on the
        // main thread before the task runs.
        final int groupId = this.groupId;
        final int playerId = app.getPlayer().getPlayer_id();
        ThreadPools.commonPool.execute(new Runnable() {
            @Override
            public void run() {
                AddChatRoomMemberReqVO reqVO = new AddChatRoomMemberReqVO(groupId, playerId);
                // Fire-and-forget registration of this player as a room member. The response is
                // not inspected.
                HttpHelper.postJson(NetApi.buildUrl(ApiEndpoints.addChatRoomMemberPath),
                        JSON.toJSONString(reqVO),
                        ResultRespVO.class);
            }
        });
        loadGroupMembers(this.groupId);

        // The activity is passed as the view and listener, so the presenter's results come back
        // through showCourseScore, showPk, showErrorMessage and the other overrides below.
        this.liveController = new CourseScorePresenter(this, this , app.getPlayer().getPlayer_id());
        this.cardFragment = LiveCardFragment.newInstance(
                this.groupId ,  app.getCurrentUser().getPar_config() , this.groupId);
        // The listener and presenter are set before the transaction commits, so the fragment has
        // them when it starts.
        this.cardFragment.listener = this;
        this.cardFragment.presenter = this.liveController;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                this.cardFragment).commit();

        this.chatInput.setChatView(this);
        this.chatInput.setInputStatusChange(new ChatInput.InputStatusListener() {
            @Override
            public void onInputStatusChanged() {
                if(cardFragment != null) {
                    cardFragment.hideViews();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the IM group and unregisters the conversation, so it stops receiving notifier
        // updates after the screen is gone.
        ImManager.getInstance().quitGroup2(String.valueOf(groupId));
        if (conversation != null) {
            MessageNotifier.getInstance().deleteObserver(conversation);
            ChatConversation.resetNotifier();
        }
    }

    @Override
    public void onBackPressed() {

        // A rapid second press is swallowed and the screen stays open.
        if (ThumbnailImageView.isFastDoubleClick()) {
            return;
        }
        super.onBackPressed();
        if (conversation != null) {
            MessageNotifier.getInstance().deleteObserver(conversation);
            ChatConversation.resetNotifier();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (conversation != null) {
            // Marks the conversation as read on leaving the foreground. Playback is stopped so
            // voice messages do not keep playing in the background.
            conversation.conversation.setReadMessage();
        }
        AudioPlayer.getInstance().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enters the chat only if the adapter exists, meaning showCourseScore has run, and
        // either the IM login was lost or no conversation was made. Before the first course score,
        // joining stays with showCourseScore.
        if (messageAdapter != null && (!ImManager.isLoggedIn() || conversation == null)) {
            ensureDialog();
        }
    }

    @Override
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent,REQUEST_PICK_IMAGE_FROM_GALLERY);
    }

    @Override
    public void openCamera() {

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Does nothing if no app can take pictures. If the output file cannot be created, photoUri
        // keeps whatever it held before.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = MediaProbe.createFile(MediaProbe.MediaType.IMG);
            if(photoFile != null){
                photoUri = Uri.fromFile(photoFile);// 拍照之后返回的uri
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, REQUEST_PICK_IMAGE_FROM_CAMERA);
        }
    }

    @Override
    public void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_PICK_FILE);
    }

    @Override
    public void startVoiceRecord() {
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.animation.start();
        VoiceRecorder recorder = voiceRecorder;
        // Recording needs the VoiceRecorder's file path. A recorder still marked as recording is
        // released first, so two MediaRecorders never hold the microphone.
        if (recorder.filePath != null) {
            if (recorder.recording) {
                recorder.recorder.release();
                recorder.recorder = null;
            }
            recorder.recorder = new MediaRecorder();
            // Audio source, output format, output file and encoder are set in this order because
            // MediaRecorder requires the format after the source and the encoder after the format,
            // all before prepare.
            recorder.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.recorder.setOutputFile(recorder.filePath);
            recorder.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // Start time is stored for the duration that stopVoiceRecord later reads through
            // getDuration.
            recorder.startTime = System.currentTimeMillis();
            try {
                recorder.recorder.prepare();
                recorder.recorder.start();
                recorder.recording = true;
            } catch (Exception e) {
                // 录音无法启动时保持未录音状态
                recorder.recording = false;
                voiceSendingView.animation.stop();
                voiceSendingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void stopVoiceRecord() {
        voiceSendingView.animation.stop();
        voiceSendingView.setVisibility(View.GONE);
        // The recording flag is captured before stop(). If recording never started, nothing is
        // sent.
        boolean recorded = voiceRecorder.recording;
        voiceRecorder.stop();
        if (!recorded) {
            return;
        }
        // A duration below 1 only shows the too-short toast, so very short presses send nothing.
        if (voiceRecorder.getDuration() < 1) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short),
                    Toast.LENGTH_SHORT).show();
        } else {
            IMMessage message = new VoiceIMMessage(voiceRecorder.getDuration(),
                    voiceRecorder.filePath);
            if (conversation != null) {
                conversation.sendMessage(message.getMessage());
            }
        }
    }

    @Override
    public void cancelVoiceRecord() {
        voiceSendingView.animation.stop();
        voiceSendingView.setVisibility(View.GONE);
        // Stops the recorder without sending. The recorded file is left for the next recording to
        // overwrite.
        voiceRecorder.stop();
    }

    @Override
    public void onVideoRecorded(String path) {//录制短视频
        IMMessage message = new VideoIMMessage(path);
        if (conversation != null) {
            conversation.sendMessage(message.getMessage());
        }
    }

    @Override
    public void sendText() {
        // Whitespace-only input is rejected. The message is built from the untrimmed input, so
        // surrounding spaces of real text are kept.
        String text = chatInput.getText().toString().trim();
        if (StringUtils.isNotBlank(text)) {
            IMMessage message = new TextIMMessage(chatInput.getText());
            if (conversation != null) {
                conversation.sendMessage(message.getMessage());
            }
            chatInput.setText("");
        }
    }


    /**
     * Result codes from background and IM callbacks. Code 1 means login succeeded, so ensureDialog
     * runs again and now reaches the join step. Code 2 is a login or join failure. Code 3 is a
     * join success. Code 4 carries a member list response.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                hideLoading();
                ensureDialog();
            } else if (msg.what == 2) {
                hideLoading();
                AndroidUtils.showToast(LiveChatActivity.this, R.string.in_chat_error);
            } else if (msg.what == 3) {
                hideLoading();
            } else if (msg.what == 4) {

                FindChatGroupMembersRespVO vo = (FindChatGroupMembersRespVO) msg.obj;
                //  UI thread run
                if (vo != null && vo.resultStatus()) {
                    // Replaces the adapter's list with the server list, so the groupMembers list
                    // from onCreate no longer backs the avatars.
                    playerAdapter.members = vo.getChatGroupMembers();
                    playerAdapter.notifyDataSetChanged();
                }
            }
        }
    };


     // 进入群
    public void ensureDialog() {

        // Two-phase entry: when not logged in, it only starts the login and returns, and the
        // handler's code 1 calls it again. When logged in, it joins the group and, on success,
        // replaces any previous conversation observer with a new ChatConversation and loads the
        // first page.
        if (!isAttached()) {
            return;
        }
        imGroupManager.setLogLevel();
        if (!ImManager.isLoggedIn()) {
            imGroupManager.login(app.getCurrentUser(), new ImManager.ResultListener() {
                @Override
                public void onResult(boolean ret) {
                    if (ret) {
                        uiHandler.sendEmptyMessage(1);
                    } else {
                        uiHandler.sendEmptyMessage(2);
                    }
                }
            });
            return;
        }
        if (groupId > 0) {
            imGroupManager.joinGroupIfNeeded(String.valueOf(groupId), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    AppLogger.logLongMessage("LiveChat", "applyJoinGroup err " + i + " s=" + s);
                    uiHandler.sendEmptyMessage(2);

                }

                @Override
                public void onSuccess() {
                    AppLogger.logLongMessage("LiveChat", "applyJoinGroup onSuccess ");

                    uiHandler.sendEmptyMessage(3);

                    if (conversation != null) {
                        // The old conversation is unregistered before a new one is made, so
                        // repeated joins do not leave two observers delivering the same messages.
                        MessageNotifier.getInstance().deleteObserver(conversation);
                    }
                    conversation = new ChatConversation(LiveChatActivity.this, String.valueOf(groupId), conversationType);
                    MessageNotifier.getInstance().addObserver(conversation);
                    conversation.loadMessages(null);
                }
            });
        } else {
            AndroidUtils.showToast(this, R.string.in_chat_error);
        }
    }

    /**
     * 消息实时回调
     */
    @Override
    public void showMessage(final TIMMessage message) {

        // 消息为空时刷新列表
        if (message == null) {
            // A null message is a request to refresh the whole list.
            messageAdapter.notifyDataSetChanged();
            return;
        }
        // The game-over check runs before the duplicate check, so a repeated end message still
        // posts a ScoreEndEvent.
        IMMessage imMessage = MessageFactory.getMessage(message);
        handleCustomMessage(imMessage);
        if (imMessage != null && !messages.contains(imMessage)) {
            // The time flag compares against the previous last message. The very first message is
            // compared against null.
            if (messages.size() < 1) {
                imMessage.setHasTime(null);
            } else {
                imMessage.setHasTime(messages.get(messages.size() - 1).getMessage());
            }
            imMessage.setHasplayer(players);
            messageAdapter.messages.add(imMessage);
            int size = messageAdapter.messages.size();
            // Example: after adding, the adapter holds 5 items, so position 4 is reported as
            // inserted.
            messageAdapter.notifyItemRangeInserted(size - 1, 1);
            // 原消息列表最后一项可见
            boolean isLastItemVisible = false;
            if (messages != null && messages.size() > 0) {
                // Scrolls so the last index is shown, unless the last fully visible item is
                // already at that index.
                int temp = messageLayoutManager.findLastCompletelyVisibleItemPosition();
                isLastItemVisible = (temp == messages.size() - 1);
            }
            if (!isLastItemVisible) {
                messageLayoutManager.scrollToPositionWithOffset(messages.size() - 1, 0);
            }
            if (message.getElement(0).getType() == TIMElemType.Custom) {
                CustomIMMessage customMessage = (CustomIMMessage) imMessage;
                if (customMessage != null && customMessage.getCMMessage() != null) {
                    int type = customMessage.getCMMessage().getMessage_type();
                    // Custom types 1, 5 and 6 reload the course score, and type 2 reloads the
                    // member avatars. Type 4 is handled by handleCustomMessage.
                    if (type == 1 || type == 5 || type ==6 ) {// 加载赛程信息
                        if (cardFragment != null) {
                            liveController.loadCourseScore(groupId);
                        }

                    } else if (type == 2) {
                        loadGroupMembers(groupId);
                    }
                }
            }
        }
    }

    LiveCardFragment cardFragment;
    /**
     * 历史聊天
     */
    @Override
    public void showMessages(List<TIMMessage> msgList, TIMMessage last) {

        // Each accepted entry is inserted at index 0, so msgList order is reversed on top of the
        // current list. Example: [a, b, c] over [x] gives [c, b, a, x]. Deleted and duplicate
        // entries are skipped.
        if (msgList != null) {
            int location = 0;
            if (msgList.size() > 0) {
                for (int i = 0; i < msgList.size(); i++) {
                    IMMessage imMessage = MessageFactory.getMessage(msgList.get(i));
                    handleCustomMessage(imMessage);
                    if (imMessage != null && !messages.contains(imMessage)
                            && msgList.get(i).status() != TIMMessageStatus.HasDeleted) {
                        location++;
                        imMessage.setHasplayer(players);
                        if(i != msgList.size() - 1) {
                            // The time flag compares with the next entry in msgList. The final
                            // entry gets no flag call.
                            imMessage.setHasTime(msgList.get(i + 1));
                        }
                        messages.add(0, imMessage);
                    }
                }
                messageAdapter.notifyDataSetChanged();
                //  视图跳转
                if (last != null){
                    // When paging (last is not null), scrolls to location, the count of inserted
                    // items, which is where the previously first message now sits. Example: 3
                    // inserted means the old first message is at index 3. The first load jumps to
                    // the bottom instead.
                    messageLayoutManager.scrollToPositionWithOffset(location, 0);

                }else{
                    messageLayoutManager.scrollToPositionWithOffset(messages.size()-1, 0);
                }
            }
        }
    }


    @Override
    public void showErrorMessage(int scoreId, String name) {

        // Stores the name for sharing and sets the title to the formatted score id followed by the
        // name.
        groupName = name;
        titleView2.setText(getString(R.string.live_title, String.valueOf(scoreId)) + name);
    }
    @Override
    public void sendMessage(TIMMessage timMessage) {

        if (conversation != null) {
            conversation.sendMessage(timMessage);
        }
    }

    @Override
    public void showCourseScore(ViewCourseScoreLiveRespVO vo) {
        // players is filled only while it is null or empty, so later course scores do not change
        // it.
        this.scoreNo = vo.getScore_no();
        if (players == null || players.size() <= 0) {
            players = new ArrayList<>();
            for (ViewCourseScoreLiveRespVO.UserInfo user : vo.getUserInfos()) {
                PlayerVO po = new PlayerVO();
                po.setPlayer_id(user.getPlayer_id());
                po.setNickname(user.getNickname());
                po.setSmall_icon(user.getSmall_icon());
                po.setUser_id(user.getUser_id());
                players.add(po);
            }
        }
        // The first call creates the adapter and then starts the chat entry. This is the only
        // point in onCreate's flow that leads to ensureDialog, so no conversation, and no
        // showMessage call, exists before the adapter.
        if (messageAdapter == null) {
            messageAdapter = new ChatAdapter(this,
                    messages, app.getPlayer(), this , scoreNo ,players , groupId);
            messageListView.setAdapter(messageAdapter);
            ensureDialog();
        }
        LiveCardFragment fragment = this.cardFragment;
        if (vo != null) {
            // Every call hands the score to the fragment and refreshes its PK view from the
            // converted score.
            fragment.courseScoreLive = vo;
            fragment.showPk(CourseScorePresenter.convertToPk(fragment.courseScoreLive));
        }
    }

    @Override
    public void showPk(GetPkRespVO vo) {
        cardFragment.showPk(vo);
    }

    @Override
    public void showScorePks(List<ScorePKVO> data) {
        PkSelectDialogFragment dialog = new PkSelectDialogFragment(data);
        dialog.listener = new PkSelectDialogFragment.OnPkSelectedListener() {
            @Override
            public void onPkSelected(ScorePKVO pk) {
                // An id of -1 reloads the full course score. Any other PK is loaded by a
                // ScorePkLoadTask on the common pool. The button label follows the choice either
                // way.
                if (pk.getId() == -1) {
                    liveController.loadCourseScore(groupId);
                } else {
                    new ScorePkLoadTask(liveController, pk , groupId).executeOnExecutor(ThreadPools.commonPool);
                }
                cardFragment.pkButton.setText(pk.getName());

            }
        };
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void showPlayers(List<PlayerVO> players, int groupId) {
        // 球员介绍
        if (players == null) {
            return;
        }
        if (players.size() <= 0) {
            return;
        }
        if(cardFragment != null) {
            cardFragment.hideViews();
        }
        PlayTourDialogFragment fragment = new PlayTourDialogFragment(players, groupId);
        fragment.imManager = imGroupManager;
        fragment.show(getFragmentManager(), "");
    }

    @Override
    public void updateVoiceStatus(int duration) {

        // duration is the seconds left (ChatInput counts down from 60). In the last 10 seconds the
        // count is shown; before that the view shows the chat_up_finger hint.
        if (duration <= 10) {
            voiceSendingView.setVoiceStatusMsg(getString(R.string.chat_talk_time,
                    String.valueOf(duration)));
        } else {
            voiceSendingView.setVoiceStatusMsg(getString(R.string.chat_up_finger));
        }
    }
    private void handleCustomMessage(IMMessage imMessage) {
        // Type 4 custom messages mark the game over, broadcast a ScoreEndEvent for this group and
        // flush the log. This also runs for history, so reloading history that holds an end
        // message posts the event again.
        if (imMessage != null && imMessage instanceof CustomIMMessage
                && ((CustomIMMessage) imMessage).getCMMessage() != null
                && ((CustomIMMessage) imMessage).getCMMessage().getMessage_type() == 4) {
            gameOver = true;
            RxBus.getInstance().post(new ScoreEndEvent(groupId));
            AppLogger.flush();
        }
    }

    private void loadGroupMembers(final int scoreId) {
        ThreadPools.commonPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. A null response is dropped, and other responses go to
                // uiHandler as code 4, which applies them only when resultStatus() is true.
                FindChatGroupMembersReqVO reqVO = new FindChatGroupMembersReqVO(scoreId, 1);
                FindChatGroupMembersRespVO vo = HttpHelper.postJson(
                        NetApi.buildUrl(ApiEndpoints.findChatGroupMembersPath),
                        JSON.toJSONString(reqVO),
                        FindChatGroupMembersRespVO.class);
                if (vo != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = vo;
                    uiHandler.sendMessage(msg);
                }
            }
        });
    }

    RecyclerView userListView;
    MemberAdapter playerAdapter;
    List<ChatGroupMemberVO> groupMembers;

    TextView titleView2;
    boolean firstLoad = true;
    /**
     * Starts empty and is set by showErrorMessage. It is used as the share name.
     */
    String groupName = "";
    private boolean gameOver;
}
