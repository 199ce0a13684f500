/*
 * Shows a bottom-anchored sheet of up to three actions (take video, take photo, choose from album)
 * plus cancel, forwards the tapped action to a `TakePhotoCallback`, and closes after any tap.
 * `newInstance` chooses which options appear, and photo is always on. `onCreateView` hides the
 * unwanted buttons and puts the visible ones into first, second and third slots in screen order
 * (video, photo, album). It then picks rounded backgrounds and dividers from how many slots are
 * filled. If the host activity implements the callback interface, `onAttach` replaces any callback
 * passed in.
 */
package cn.dratavik.icard.module.score.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.TransparentDialogFragment;

/**
 * <p>选择相机拍照、选择相册照片或者拍摄视频
 * 的对话框</p>
 * 
 */
public final class TakePhotoDialog extends TransparentDialogFragment
				implements View.OnClickListener {

	/**
	 * These slots are filled in display order by `onCreateView` and emptied in `onDetach`.
	 */
	private View rootView, firstOption, secondOption, thirdOption;
	public TakePhotoCallback callback;
	/**
	 * A fragment created through the no-argument constructor keeps these defaults, so all three
	 * options show and the callback comes only from `onAttach`.
	 */
	private boolean showTakePhoto = true, showSelectAlbum = true,
				showTakeVideo = true;
	
	public static interface TakePhotoCallback {
		public void onTakePhoto();
		public void onTakeVideo();
		public void onSelectAlbum();
	}
	
	public TakePhotoDialog() {
		super();
	}
	
	/**
	 * <p><b>创建一个对话框实例，拍照按钮始终显示</b></p>
	 * 
	 * @param callback 回调
	 */
	public static TakePhotoDialog newInstance(TakePhotoCallback callback,
			boolean needSelectAlbum, boolean needTakeVideo) {
		TakePhotoDialog dialog = new TakePhotoDialog(callback,
				needSelectAlbum, needTakeVideo);
		dialog.applyTransparentBackground();
		return dialog;
	}
	
	private TakePhotoDialog(TakePhotoCallback callback,
			boolean needSelectAlbum, boolean needTakeVideo) {
		this.callback = callback;
		this.showTakePhoto = true;
		this.showSelectAlbum = needSelectAlbum;
		this.showTakeVideo = needTakeVideo;
	}
	
	public void show2(Activity activity) {
		show(activity.getFragmentManager(), null);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host activity that implements the interface overrides the callback given to
		// `newInstance`.
		if (activity instanceof TakePhotoCallback) {
			callback = (TakePhotoCallback) activity;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The cancel button matches no case and reaches `dismiss` without calling the callback.
		switch(v.getId()) {
		case R.id.btn_take_video:
			if (callback != null) {
				callback.onTakeVideo();
			}
			break;
		case R.id.btn_take_photo:
			if (callback != null) {
				callback.onTakePhoto();
			}
			break;
		case R.id.btn_select_album:
			if (callback != null) {
				callback.onSelectAlbum();
			}
			break;
		}
		dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// 设置对话框底部弹出
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		// Anchoring the window to the bottom makes the options rise from the bottom edge.
		p.gravity = Gravity.BOTTOM;
		window.setAttributes(p);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		applyTransparentBackground();
		rootView = inflater.inflate(R.layout.dialog_take_options,
				container, false);
		rootView.findViewById(R.id.btn_take_photo).setOnClickListener(this);
		rootView.findViewById(R.id.btn_take_video).setOnClickListener(this);
		rootView.findViewById(R.id.btn_select_album).setOnClickListener(this);
		rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		// Video, when shown, always takes the first slot.
		if (rootView != null) {
			if (showTakeVideo) {
				firstOption = rootView.findViewById(R.id.btn_take_video);
			} else {
				rootView.findViewById(R.id.btn_take_video).setVisibility(View.GONE);
			}
		}
		if (rootView != null) {
			// Photo takes the first slot when video is hidden and the second slot otherwise.
			if (showTakePhoto) {
				if (firstOption == null) {
					firstOption = rootView.findViewById(R.id.btn_take_photo);
				} else {
					secondOption = rootView.findViewById(R.id.btn_take_photo);
				}
			} else {
				rootView.findViewById(R.id.btn_take_photo).setVisibility(View.GONE);
			}
		}
		if (rootView != null) {
			// Album takes the first free slot. For example, with video hidden, photo fills the
			// first slot and album fills the second.
			if (showSelectAlbum) {
				if (firstOption == null) {
					firstOption = rootView.findViewById(R.id.btn_select_album);
				} else if (secondOption == null) {
					secondOption = rootView.findViewById(R.id.btn_select_album);
				} else {
					thirdOption = rootView.findViewById(R.id.btn_select_album);
				}
			} else {
				rootView.findViewById(R.id.btn_select_album).setVisibility(View.GONE);
			}
		}
		// 根据options的绘制情况，确定背景
		int optionCount = 0;
		if (firstOption != null) {
			optionCount++;
		}
		if (secondOption != null) {
			optionCount++;
		}
		if (thirdOption != null) {
			optionCount++;
		}
		// The count chooses the shape. One option gets an oval background and no dividers. Two
		// options get top and bottom pieces with only `divider2`. Three options get top, middle
		// and bottom pieces with both dividers.
		if (optionCount == 1) {
			firstOption.setBackground(getResources().getDrawable(R.drawable.oval_bg_selector));
			rootView.findViewById(R.id.divider1).setVisibility(View.GONE);
			rootView.findViewById(R.id.divider2).setVisibility(View.GONE);
		} else if (optionCount == 2) {
			firstOption.setBackground(getResources().getDrawable(R.drawable.top_item_selector));
			secondOption.setBackground(getResources().getDrawable(R.drawable.bottom_item_selector));
			rootView.findViewById(R.id.divider1).setVisibility(View.GONE);
			rootView.findViewById(R.id.divider2).setVisibility(View.VISIBLE);
		} else if (optionCount == 3) {
			firstOption.setBackground(getResources().getDrawable(R.drawable.top_item_selector));
			secondOption.setBackground(getResources().getDrawable(R.drawable.middle_item_selector));
			thirdOption.setBackground(getResources().getDrawable(R.drawable.bottom_item_selector));
			rootView.findViewById(R.id.divider1).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.divider2).setVisibility(View.VISIBLE);
		}
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the slots lets the next `onCreateView` fill them from scratch. Leftover views
		// would push each option one slot down.
		firstOption = null;
		secondOption = null;
		thirdOption = null;
	}
	
}
