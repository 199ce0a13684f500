/*
 * Shows the images passed in "imgList" starting at "position", lets the user delete the current
 * one, and returns what remains as "selectFileList" with RESULT_OK. A delete removes from the list
 * and posts a message; the handler refreshes the adapter and updates the "index/total" label. It
 * finishes at once when the list becomes empty, and the back key returns the list as well.
 */
package cn.dratavik.icard.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;

import cn.dratavik.common.view.AnrGallery;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.ui.adapter.ImagePagerAdapter;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity implements OnClickListener,OnItemSelectedListener{
	TextView indexText;
	ArrayList<String> imageList;
	/**
	 * Index of the image on screen; onItemSelected keeps it current and delete uses it as the
	 * removal index.
	 */
	int currentPosition = 0;
	private AnrGallery gallery;

	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			adapter.imageList = imageList;
			adapter.notifyDataSetChanged();
			if(imageList.size() == 0){
				Intent resultIntent = new Intent();
				resultIntent.putStringArrayListExtra("selectFileList",imageList);
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}else{
				// After a delete the position may equal the new size, so the label is clamped; for
				// example, with 3 images at position 2, a delete leaves size 2 and index 3 becomes
				// 2, showing "2/2".
				int index = currentPosition + 1;
				index = index > imageList.size() ? imageList.size()  : index;
				indexText.setText(index + "/" + imageList.size());
			}
		}
	};

	ImagePagerAdapter adapter;
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.delete_button){
			// Removal is skipped for an empty list, but the message is still sent, so the handler
			// finishes with that empty list.
			if(imageList != null && imageList.size() > 0){
				imageList.remove(currentPosition);
			}
			handler.sendEmptyMessage(0);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		findViewById(R.id.delete_button).setOnClickListener(this);
		indexText = (TextView)findViewById(R.id.main_text);
		gallery = (AnrGallery) findViewById(R.id.pager);
		Intent intent = getIntent();
		// The adapter receives this same list object below, so removals affect what it shows once
		// notified.
		imageList = intent.getStringArrayListExtra("imgList");
		currentPosition = intent.getIntExtra("position",0);
		if(gallery != null){
			int pos = currentPosition + 1;
			indexText.setText(pos + "/" + imageList.size());
		}
		adapter = new ImagePagerAdapter(this, imageList);
		gallery.setAdapter(adapter);
		// Opens on the tapped image; the listener set next keeps currentPosition in step with
		// later swipes.
		gallery.setSelection(currentPosition);
		gallery.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view,
			int position, long id) {
		currentPosition = position;
		int pos = position + 1;
		indexText.setText(pos + "/" + imageList.size());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent resultIntent = new Intent();
			resultIntent.putStringArrayListExtra("selectFileList", imageList);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
			return false;
		} else {
			// All other keys go to the superclass for the default handling.
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
