/*
 * Collects a feedback message, a type picked in a spinner and attached image paths, then submits
 * them. Image paths arrive in onActivityResult from three child screens: the picker (1001), the
 * camera (1002) and the gallery editor (1003). Each change posts message 1 so the handler pushes
 * the list to the grid adapter. The right button posts the feedback on a pool thread, uploads each
 * attached file against the returned feedback id, and sends the response back as message 2. The
 * handler then closes the progress dialog and, on success, finishes with RESULT_OK; selectedFiles
 * is read by both the UI thread and that worker.
 */
package cn.dratavik.icard.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.dratavik.common.activity.MediaSelectActivity;
import cn.dratavik.common.activity.SelectPictureActivity;
import cn.dratavik.common.http.HttpRequester;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.common.view.EditTextCountable;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.util.ThreadPool;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.user.FeedBackReqVO;
import cn.dratavik.icard.net.vo.user.FeedBackRespVO;
import cn.dratavik.icard.net.vo.user.FeedBackUploadReqVO;
import cn.dratavik.icard.ui.adapter.ImageViewHolder;
import cn.dratavik.icard.ui.adapter.SelectedImageAdapter;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Feedback
 */
public class FeedbackActivity extends BaseActivity implements OnClickListener,OnItemClickListener{
	private static final String TAG = FeedbackActivity.class.getName();

	/**
	 * Paths of attached images; the picker and gallery results replace this list object outright,
	 * while the camera result appends to it.
	 */
	ArrayList<String> selectedFiles = new ArrayList<String>();
	/**
	 * Last path returned by the camera screen.
	 */
	String filePath = "";
	/**
	 * Read from the launching intent's "storeId" extra, so it is null when that extra is absent.
	 */
	String storeId = "";

	Spinner typeSpinner;
	EditTextCountable contentEdit;
	GridView imageGrid;
	SelectedImageAdapter imageAdapter;
	ProgressDialog progressDialog;
	View menuView;

	/**
	 * Built while the activity is constructed, so it uses the main looper and both branches can
	 * touch views; what 1 refreshes the grid, what 2 reports the submit result.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				// Reassigned rather than just notified, because results 1001 and 1003 swap in a
				// new list object that the adapter does not yet hold.
				imageAdapter.selectedFiles = selectedFiles;
				imageAdapter.notifyDataSetChanged();
			}else if(msg.what == 2){

				ResultRespVO respVO = (ResultRespVO)msg.obj;
				progressDialog.cancel();
				// A null response and a failed status both show the same generic
				// connection-failure toast, and the screen stays open.
				if(respVO == null || !respVO.resultStatus()){
					ToastUtil.showResource(FeedbackActivity.this, R.string.toast_connect_fail);
				}else{
					ToastUtil.show(FeedbackActivity.this, respVO.getText());
					if(respVO.resultStatus()){
						setResult(Activity.RESULT_OK);
						finish();
					}
				}
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			// The picker returns the full selection, which replaces the current list.
			if(requestCode == 1001){
				selectedFiles = data.getStringArrayListExtra("selectFileList");
				handler.sendEmptyMessage(1);
			}else if(requestCode == 1002){
				// The camera result is read only when external storage is mounted; otherwise a
				// toast is shown and nothing is added.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					ToastUtil.show(FeedbackActivity.this,"\u68c0\u67e5\u5230SD\u5361\u4e0d\u53ef\u7528!");
				} else {
					String originalFilePath = data.getStringExtra("original_file_path");
					filePath = data.getStringExtra("file_path");
					// The path is added only if it is non-empty and the file exists on disk, so an
					// empty or missing capture leaves the list unchanged.
					if(filePath != null && !filePath.equals("")){
						File file = new File(filePath);
						if(file.exists()){
							selectedFiles.add(filePath);
							handler.sendEmptyMessage(1);
						}
					}
				}

			}else if(requestCode == 1003){
				ArrayList<String> tempImageList = data.getStringArrayListExtra("selectFileList");
				// The gallery screen only removes entries, so a size change is enough to detect an
				// edit; for example, 3 paths in and 2 back triggers a refresh, while 3 and 3 does
				// not.
				if(tempImageList.size() != selectedFiles.size()){
					selectedFiles = tempImageList;
					handler.sendEmptyMessage(1);
				}
			}
		}

	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.image_button){
			menuView.setVisibility(View.GONE);
			Intent intent = new Intent(FeedbackActivity.this,MediaSelectActivity.class);
			// Sends the current selection under the same key the result is read back from.
			intent.putStringArrayListExtra("selectFileList", selectedFiles);
			startActivityForResult(intent,1001);
		}else if(v.getId() == R.id.camera_button){
			menuView.setVisibility(View.GONE);
			// The camera is refused once three images are attached.
			if(selectedFiles.size() >= 3){
				ToastUtil.show(FeedbackActivity.this,getString(R.string.toast_pictrue_more));
				return;
			}
			Intent intent = new Intent(FeedbackActivity.this,SelectPictureActivity.class);
			intent.putExtra("type",  "camera");
			startActivityForResult(intent, 1002);

		}else if(v.getId() == R.id.edit_text){
			// Toggles the soft keyboard from a timer thread after zero delay; the task cancels its
			// own timer so the thread ends after one run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 0);
		}else if(v.getId() == R.id.right_button){
			// Blank or whitespace-only content is rejected before the dialog or any network work
			// starts.
			final String content = contentEdit.getText().toString().trim();
			if(StringUtils.isEmpty(content)){
				ToastUtil.show(this, getString(R.string.toast_feedback_input));
				return;
			}
			// Shown here and cancelled only in the handler's what 2 branch, which the worker
			// always posts.
			progressDialog.show();
			ThreadPool.executor.execute(new Runnable() {
				public void run() {
					// The coordinates stay 0,0 when the app has no location.
					double longitude = 0;
					double latitude = 0;
					if(app.location != null){
						longitude = app.location.getLongitude();
						latitude = app.location.getLatitude();
					}
					// Spinner position 0 maps to "region" and 1 to "golfCard"; any other position
					// keeps the default "region".
					String cardTypeName = "region";
					int type = typeSpinner.getSelectedItemPosition();
					if(type == 0){
						cardTypeName = "region";
					}else if(type == 1){
						cardTypeName = "golfCard";
					}
					FeedBackRespVO respVO = null;
					FeedBackReqVO feedBackReqVO = new FeedBackReqVO(app.getUser().getUser_id(),cardTypeName,content,longitude,latitude);
					// Blocking post on the worker thread; a null respVO is carried through to the
					// handler and reported there.
					respVO = HttpRequester.post(ApiClient.getUrl("feedback/feedBack.do"),JSON.toJSONString(feedBackReqVO), FeedBackRespVO.class);
					// Images are uploaded only after a successful feedback post, one request per
					// path, each tagged with the returned feedback id; upload results are not
					// inspected, so the final message reflects only the feedback post.
					if(respVO != null && selectedFiles.size() > 0  && respVO.resultStatus()){
						for(String filePath : selectedFiles){
							FeedBackUploadReqVO uploadReqVO = new FeedBackUploadReqVO(respVO.getFeedback_id());
							HttpRequester.upload(ApiClient.getUrl("feedback/feedBackUpload.do"), filePath,JSON.toJSONString(uploadReqVO), ResultRespVO.class);
						}
					}
					// Hands the result to the UI thread, because the dialog and toasts must not be
					// touched from the pool thread.
					Message msg = new Message();
					msg.what = 2;
					msg.obj = respVO;
					handler.sendMessage(msg);
				}
			});
		}else if(v.getId() == R.id.left_button){
			this.onBackPressed();
		}else if(v.getId() == R.id.container || v.getId() == R.id.main_content_layout){
			menuView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		storeId = getIntent().getStringExtra("storeId");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading_please_wait));
		findViewById(R.id.camera_button).setOnClickListener(this);
		findViewById(R.id.image_button).setOnClickListener(this);
		findViewById(R.id.right_button).setOnClickListener(this);
		findViewById(R.id.edit_text).setOnClickListener(this);
		findViewById(R.id.left_button).setOnClickListener(this);
		findViewById(R.id.container).setOnClickListener(this);
		findViewById(R.id.main_content_layout).setOnClickListener(this);

		typeSpinner = (Spinner)findViewById(R.id.type_spinner);
		// The same view as the container registered above, so tapping it hides itself.
		menuView = findViewById(R.id.container);
		contentEdit =(EditTextCountable)findViewById(R.id.edit_text);
		imageGrid = (GridView)findViewById(R.id.gridview);
		imageGrid.setOnItemClickListener(this);

		// The adapter starts with the initial list object; handler message 1 replaces it whenever
		// the list is swapped.
		imageAdapter = new SelectedImageAdapter(this, selectedFiles);
		imageGrid.setAdapter(imageAdapter);

		String[] spinnerXys = new String[]{getString(R.string.toast_feedback_type_gps),getString(R.string.toast_feedback_type_card)};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_layout,
				spinnerXys){
			String[] adapterItems = spinnerXys;

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				// Inflates a fresh row on every call without reusing convertView, then labels it
				// from the captured array at that position.
				View view = getLayoutInflater().inflate(R.layout.spinner_item_layout, null);
				TextView xyText = (TextView)view.findViewById(R.id.circle_text);
				xyText.setText(adapterItems[position]);
				return view;
			}

		};

		typeSpinner.setAdapter(adapter);

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageViewHolder viewHolder = (ImageViewHolder)view.getTag();
		// A cell with a holder and a hidden delete button opens the gallery at that position under
		// request 1003; any other cell, including one with no holder, toggles the menu view.
		if(viewHolder != null && viewHolder.deleteButton.getVisibility() == View.GONE){
			Intent intent = new Intent();
			//参数
			intent.putExtra("position",position);
			intent.putStringArrayListExtra("imgList", selectedFiles);
			intent.setClass(FeedbackActivity.this,GalleryActivity.class);
			startActivityForResult(intent,1003);
		}else{
			if(menuView.getVisibility() == View.GONE){
				menuView.setVisibility(View.VISIBLE);
			}else{
				menuView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void onRestart() {
		// On returning to this screen, the keyboard is toggled once through the same zero-delay
		// timer pattern as the edit-text tap.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
