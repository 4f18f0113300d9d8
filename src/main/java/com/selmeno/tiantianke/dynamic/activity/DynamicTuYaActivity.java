/*
 * Hosts a drawing canvas (GraffitiView) stacked with a layer of images taken from the gallery or
 * camera, and returns the combined result as a saved PNG path. Toolbar buttons and popups set pen
 * color, pen and eraser widths, and shape actions. They also trigger undo, redo and clear on the
 * canvas, and open the gallery or camera. Images arrive through onActivityResult, become
 * MyImageView children of meRelativeLayout, and get a SuData entry in suDataList at the same
 * index. changeLayout re-stacks the two layers and flips the IsDrawBg flag shared with every image
 * view. addTuyaOk saves only after the isOndraw callback has fired.
 */
package com.selmeno.tiantianke.dynamic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.dynamic.model.IsDrawBg;
import com.selmeno.tiantianke.dynamic.model.SuData;
import com.selmeno.tiantianke.dynamic.view.MyImageView;
import com.teldara.activity.BaseActivity;
import com.teldara.listener.TuYaListener;
import com.teldara.utils.PictureUtil;
import com.teldara.widget.GraffitiView;
import com.teldara.widget.MyToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态涂鸦Activity
 */
public class DynamicTuYaActivity extends BaseActivity implements
		TuYaListener {

	/**
	 * The request codes tell the two results apart in onActivityResult; a REQUEST_PHOTO result
	 * relies on getPhoto having set photoImgPath before the camera was launched.
	 */
	private final int REQUEST_IMAGE = 100;// 请求本地相册图片
	private final int REQUEST_PHOTO = 102;// 请求拍照图片

	private GraffitiView myView;
	private Context context;
	private RelativeLayout allRelativeLayout;
	private RelativeLayout meRelativeLayout;
	private RelativeLayout drawRelativeLayout;
	/**
	 * Written by getPhoto before the camera launch or by a gallery result, then read by
	 * addImgInMeRelativeLayout to load the bitmap.
	 */
	private String photoImgPath; // 选取或拍照得到的图片路径
	/**
	 * Set to true only by the isOndraw callback and never reset here; addTuyaOk refuses to save
	 * while it is false.
	 */
	private boolean isdrow = false;
	/**
	 * Toggled by shwoRe: true while the toolbar is collapsed, false while it is expanded.
	 */
	private boolean isBottom = false;
	/**
	 * Current pen color, opaque black by default, shared by the pen, shape and color buttons;
	 * eraser paths pass white instead and leave this value untouched.
	 */
	private int color = 0xff000000;
	/**
	 * paintA is the pen width and paintB the eraser width; their seek bars store four times the
	 * width, and user drags never set a width below 4.
	 */
	private int paintA = 5;
	private int paintB = 15;
	/**
	 * handIndex and mediaIndex are the only two values changeLayout acts on; each picks a stacking
	 * order for the two layers.
	 */
	private int handIndex = 1;
	private int mediaIndex = 2;
	/**
	 * One instance is handed to every MyImageView, so the flag set in changeLayout is seen by all
	 * images at once.
	 */
	private IsDrawBg isDrawBg = new IsDrawBg();
	/**
	 * Entry i holds the position and size of child i of meRelativeLayout; additions and removals
	 * must keep both in the same order.
	 */
	private List<SuData> suDataList = new ArrayList<SuData>();
	@Override
	protected void setContentView() {
		setContentView(R.layout.add_dynamic_tuya);
	}

	@Override
	protected void findViews() {
		// Each button gets its own MyOnClickListener, which dispatches on view id, so any instance
		// handles any id.
		findViewById(R.id.back_btn).setOnClickListener(new MyOnClickListener());
		findViewById(R.id.tuya_ok_btn).setOnClickListener(
				new MyOnClickListener());
		findViewById(R.id.graffitiview_set_close_btn).setOnClickListener(
				new MyOnClickListener());
		findViewById(R.id.graffitiview_q_btn).setOnClickListener(
				new MyOnClickListener());
		findViewById(R.id.graffitiview_h_btn).setOnClickListener(
				new MyOnClickListener());
		findViewById(R.id.graffitiview_e_btn).setOnClickListener(
				new MyOnClickListener());
		findViewById(R.id.graffitiview_pen_btn).setOnClickListener(
				new MyOnClickListener());
		findViewById(R.id.graffitiview_j_btn).setOnClickListener(
				new MyOnClickListener());
		// Long presses on the pen, eraser and shape buttons open popup types 1 to 3; returning
		// false leaves the long press unconsumed, so normal click handling can still follow.
		findViewById(R.id.graffitiview_pen_btn)
				.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						showPenSetPopu(v, 1);
						return false;
					}

				});
		findViewById(R.id.graffitiview_e_btn).setOnLongClickListener(
				new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						showPenSetPopu(v, 2);
						return false;
					}

				});
		findViewById(R.id.graffitiview_j_btn).setOnLongClickListener(
				new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						showPenSetPopu(v, 3);
						return false;
					}

				});
		// The image button has no long-press path; a plain click opens popup type 4, which offers
		// camera or gallery.
		findViewById(R.id.graffitiview_t_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						showPenSetPopu(v, 4);
					}

				});

	}

	@Override
	protected void initView() {
		myView = (GraffitiView) findViewById(R.id.canvas_view);
		myView.setMyListener(this);
		// A long press on the canvas restores the hand order with the image layer on top;
		// returning true consumes the press.
		myView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				changeLayout(handIndex);
				return true;
			}
		});

		// dip2px, showPenSetPopu and addImgInMeRelativeLayout read context, so they must not run
		// before initView.
		context = this;
		allRelativeLayout = (RelativeLayout) findViewById(R.id.re_top);
		meRelativeLayout = (RelativeLayout) findViewById(R.id.view_media);
		drawRelativeLayout = (RelativeLayout) findViewById(R.id.note_canvas);
		((RadioButton) findViewById(R.id.graffitiview_pen_btn))
				.setChecked(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity unhandled by any child view are forwarded to the canvas.
		return myView.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, and photoImgPath keeps its previous value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_IMAGE: // 查询本地相册
				// A gallery result is a content Uri; the DATA column of the media query resolves
				// it to a file path.
				Uri imageFilePath = data.getData();
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(imageFilePath, proj, null,
							null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					photoImgPath = cursor.getString(column_index);
					// Build.VERSION.SDK is the API level as a string; the cursor is closed here
					// only below level 14 and otherwise stays with the managed query.
					if (Integer.parseInt(Build.VERSION.SDK) < 14) {// 如果版本低于4.0才关闭cursor
						cursor.close();
					}

				} catch (Exception e) {
					photoImgPath = imageFilePath.toString().replace("file://",
							"");
				}
				addImgInMeRelativeLayout();
				break;
			case REQUEST_PHOTO: // 拍照
				// The camera wrote its picture to the path chosen in getPhoto, so the returned
				// intent data is not read.
				addImgInMeRelativeLayout();
				break;
			default:
				break;
			}
		}
	}

	private void addImgInMeRelativeLayout() {
		// Loads a reduced bitmap with 240 and 400 as size arguments; its actual width and height
		// become the new view's size.
		Bitmap bitmap = PictureUtil.getSmallBitmap(photoImgPath, 240, 400);
		SuData data = new SuData();
		// Every new image starts at margins 80 and 150 pixels from the layer's top-left corner.
		data.setSuX(80);
		data.setSuY(150);
		data.setSuWidth(bitmap.getWidth());
		data.setSuHeight(bitmap.getHeight());
		// The cancel drawable is decoded into a bitmap for MyImageView, and the stream is closed
		// once decoding is done.
		InputStream is = getResources()
				.openRawResource(R.drawable.cancel);
		BitmapDrawable bmpDraw = new BitmapDrawable(is);
		Bitmap bmp = bmpDraw.getBitmap();		
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		MyImageView imageView = new MyImageView(context, data, bmp, isDrawBg);
		imageView.setHandwritingListener(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(data.getSuWidth(),
				data.getSuHeight());
		lp.setMargins(data.getSuX(), data.getSuY(), 0, 0);
		imageView.setLayoutParams(lp);
		imageView.setHandwritingListener(this);
		imageView.setImageBitmap(bitmap);
		// The list entry and the child view are appended together, so index i in suDataList
		// matches child i.
		suDataList.add(data);
		meRelativeLayout.addView(imageView);

		// Switches to the media order right after insertion.
		changeLayout(mediaIndex);
	}

	/**
	 * Removes both layers and re-adds them; a later child is drawn above an earlier one. The media
	 * order puts the drawing layer on top with the flag false, the hand order puts the image layer
	 * on top with the flag true, and any other index leaves the container empty.
	 */
	private void changeLayout(int index) {
		allRelativeLayout.removeAllViews();
		if(index == mediaIndex){
			isDrawBg.setDrawBg(false);
			allRelativeLayout.addView(meRelativeLayout);
			allRelativeLayout.addView(drawRelativeLayout);
		}else if(index == handIndex){
			isDrawBg.setDrawBg(true);
			allRelativeLayout.addView(drawRelativeLayout);
			allRelativeLayout.addView(meRelativeLayout);
		}
	}

	/**
	 * Asks any app that handles GET_CONTENT for an image; the pick returns to onActivityResult
	 * under nRequestCode.
	 */
	private void callGalleryForInputImage(int nRequestCode) {
		Intent galleryIntent = new Intent();
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		galleryIntent.setType("image/*");
		startActivityForResult(galleryIntent, nRequestCode);
	}

	// 得到拍照照片
	private void getPhoto(int nRequestCode) {
		// Creates the image folder on external storage if needed and stores a timestamped .jpg
		// path in photoImgPath before launching, because the result handler reads that field.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String imgFilePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/ttk/chat/image";
		File f = new File(imgFilePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		photoImgPath = imgFilePath + "/" + System.currentTimeMillis() + ".jpg";
		// 指定照片保存路径（SD卡）
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(photoImgPath)));
		startActivityForResult(intent, nRequestCode);
	}

	/**
	 * Converts dp to pixels with rounding, e.g. 90 dp at density 2.0 gives 90*2+0.5 = 180.5, which
	 * truncates to 180.
	 */
	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Toggles the toolbar between a collapsed 90 dp strip that hides the eraser, image, shape,
	 * redo and undo buttons, and the full 280 dp bar; the pen button is never hidden, and the
	 * close button's icon and the background change to match.
	 */
	private void shwoRe(View v) {
		RelativeLayout relativeB = (RelativeLayout) findViewById(R.id.graffitiview_re);
		if (!isBottom) {
			RelativeLayout.LayoutParams paramsB = (RelativeLayout.LayoutParams) relativeB
					.getLayoutParams();
			paramsB.width = dip2px(90);
			relativeB.setLayoutParams(paramsB);
			findViewById(R.id.graffitiview_e_btn).setVisibility(
					View.GONE);
			findViewById(R.id.graffitiview_t_btn).setVisibility(
					View.GONE);
			findViewById(R.id.graffitiview_j_btn).setVisibility(
					View.GONE);
			findViewById(R.id.graffitiview_h_btn).setVisibility(
					View.GONE);
			findViewById(R.id.graffitiview_q_btn).setVisibility(
					View.GONE);
			relativeB
					.setBackgroundResource(R.drawable.graffitiview_set_btn_bg1);
			((ImageButton) findViewById(R.id.graffitiview_set_close_btn))
					.setImageResource(R.drawable.graffitiview_set_btn_bg);
			isBottom = true;
		} else {
			RelativeLayout.LayoutParams paramsB = (RelativeLayout.LayoutParams) relativeB
					.getLayoutParams();
			paramsB.width = dip2px(280);
			relativeB.setLayoutParams(paramsB);
			findViewById(R.id.graffitiview_e_btn).setVisibility(
					View.VISIBLE);
			findViewById(R.id.graffitiview_j_btn).setVisibility(
					View.VISIBLE);
			findViewById(R.id.graffitiview_t_btn).setVisibility(
					View.VISIBLE);
			findViewById(R.id.graffitiview_h_btn).setVisibility(
					View.VISIBLE);
			findViewById(R.id.graffitiview_q_btn).setVisibility(
					View.VISIBLE);
			relativeB
					.setBackgroundResource(R.drawable.graffitiview_re_bg);
			((ImageButton) findViewById(R.id.graffitiview_set_close_btn))
					.setImageResource(R.drawable.graffitiview_set_btn_bg2);
			isBottom = false;
		}
	}

	/**
	 * Saves only after a drawing callback; otherwise it shows a toast and the activity stays open.
	 */
	private void addTuyaOk() {
		if (isdrow) {
			String imgPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/ttk/chat/image";
			File f = new File(imgPath);
			if (!f.exists()) {
				f.mkdirs();
			}
			imgPath = imgPath + "/" + System.currentTimeMillis() + ".png";

			// The drawing cache must be enabled and built before getDrawingCache returns a bitmap
			// of the container, which holds both layers in their current order.
			allRelativeLayout.setDrawingCacheEnabled(true);
			allRelativeLayout.buildDrawingCache();
			Bitmap bitmap = allRelativeLayout.getDrawingCache();
			try {
				FileOutputStream out = new FileOutputStream(imgPath);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				// On a write failure the error is printed and the method returns, so no result is
				// set and the activity stays open.
				return;
			}

			Intent intent = new Intent();
			// 数据是使用Intent返回
			intent.putExtra("result", imgPath);
			// 设置返回数据
			setResult(Activity.RESULT_OK, intent);
			// 关闭Activity
			finish();

		} else {
			// mContext comes from BaseActivity, not from the context field set in initView.
			MyToast.showAtCenter(mContext, "请画些东西吧");
		}

	}

	/**
	 * Types 1 to 4 select the pen, eraser, shape and image popups; w and h go straight to
	 * PopupWindow as pixel sizes, and any other type leaves popuView null.
	 */
	private void showPenSetPopu(View v, int type) {
		LayoutInflater mLi = LayoutInflater.from(context);
		View popuView = null;
		int w = 0;
		int h = 0;
		if (1 == type) {
			popuView = mLi.inflate(R.layout.pen_set_popu, null);
			popuView
					.findViewById(R.id.pen_hong_btn)
					.setOnClickListener(
							new MyOnClickListener());
			popuView.findViewById(R.id.pen_hei_btn).setOnClickListener(
					new MyOnClickListener());
			popuView.findViewById(R.id.pen_cheng_btn).setOnClickListener(
					new MyOnClickListener());
			popuView.findViewById(R.id.pen_lv_btn).setOnClickListener(
					new MyOnClickListener());
			popuView.findViewById(R.id.pen_lan_btn).setOnClickListener(
					new MyOnClickListener());
			popuView.findViewById(R.id.pen_zi_btn).setOnClickListener(
					new MyOnClickListener());
			popuView.findViewById(R.id.pen_hui_btn).setOnClickListener(
					new MyOnClickListener());
			popuView.findViewById(R.id.pen_huang_btn).setOnClickListener(
					new MyOnClickListener());
			SeekBar penSeekBar = (SeekBar) popuView
					.findViewById(R.id.pen_width_progress);
			final TextView sizeTextView = (TextView) popuView
					.findViewById(R.id.pen_width_text);
			sizeTextView.setText(paintA + "");
			// The seek bar holds four times the width, e.g. the default width 5 shows as progress
			// 20.
			penSeekBar.setProgress(paintA * 4);
			penSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					if (fromUser) {
						// Width is progress/4 rounded down with a floor of 4: progress 10 gives 2,
						// clamped to 4, and progress 37 gives 9.
						int ii = (progress / 4);
						if (ii < 4) {
							paintA = 4;
						} else {
							paintA = progress / 4;
						}
						// Reapplying the pen color means a width drag also takes the canvas off
						// the eraser's white.
						myView.setColor(color);
						myView.setPenSize(paintA);
						sizeTextView.setText(paintA + "");
					}
				}
			});
			w = 361;
			h = 219;

		} else if (2 == type) {
			popuView = mLi.inflate(R.layout.xiangpi_set_popu, null);
			SeekBar xiangpiSeekBar = (SeekBar) popuView
					.findViewById(R.id.eraser_width_progress);
			final TextView sizeTextView = (TextView) popuView
					.findViewById(R.id.eraser_width_text);
			sizeTextView.setText(paintB + "");
			xiangpiSeekBar.setProgress(paintB * 4);
			popuView.findViewById(R.id.graffitiview_remove_btn)
					.setOnClickListener(new MyOnClickListener());
			xiangpiSeekBar
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							if (fromUser) {
								int ii = (progress / 4);
								if (ii < 4) {
									paintB = 4;
								} else {
									paintB = progress / 4;
								}
								// The eraser draws in opaque white at width paintB; dragging its
								// slider switches the canvas to that mode.
								myView.setColor(0xffffffff);
								myView.setPenSize(paintB);
								sizeTextView.setText(paintB + "");
							}
						}
					});
			w = 362;
			h = 221;
		} else if (3 == type) {
			popuView = mLi.inflate(R.layout.ju_set_popu, null);
			popuView.findViewById(R.id.pen_syuan_btn).setOnClickListener(
					new MyOnClickListener());
			popuView.findViewById(R.id.pen_yuan_btn).setOnClickListener(
					new MyOnClickListener());
			popuView.findViewById(R.id.pen_zhi_btn).setOnClickListener(
					new MyOnClickListener());
			popuView.findViewById(R.id.pen_ju_btn).setOnClickListener(
					new MyOnClickListener());
			popuView.findViewById(R.id.pen_sju_btn).setOnClickListener(
					new MyOnClickListener());
			w = 358;
			h = 173;
		} else if (4 == type) {
			popuView = mLi.inflate(R.layout.tu_set_popu, null);
			w = 363;
			h = 173;
		}

		final PopupWindow mPopupWindow = new PopupWindow(popuView, w, h);
		// A background drawable lets the outside-touch setting dismiss the popup when the user
		// taps elsewhere.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);

		// The type 4 listeners are attached only after the popup exists, because each one
		// dismisses it after launching the camera or gallery.
		if (4 == type) {
			popuView.findViewById(R.id.tu_pai).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							getPhoto(REQUEST_PHOTO);
							mPopupWindow.dismiss();
						}
					});
			popuView.findViewById(R.id.tu_get).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							callGalleryForInputImage(REQUEST_IMAGE);
							mPopupWindow.dismiss();
						}
					});
		}

		// The popup opens just below the view that was pressed.
		mPopupWindow.showAsDropDown(v);
	}

	/**
	 * Dispatches every toolbar and popup click by view id; setAction codes 0 to 5 pick the canvas
	 * tool, and the graffitiview_j and pen_ju buttons share code 2.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				DynamicTuYaActivity.this.finish();
				break;
			case R.id.tuya_ok_btn:
				addTuyaOk();
				break;

			case R.id.graffitiview_pen_btn:// 笔
				myView.setColor(color);
				myView.setPenSize(paintA);
				myView.setAction(0);
				break;

			// The eraser changes only color and width and does not call setAction, so the current
			// tool is kept.
			case R.id.graffitiview_e_btn:
				myView.setColor(0xffffffff);
				myView.setPenSize(paintB);
				break;

			case R.id.graffitiview_j_btn:
				myView.setColor(color);
				myView.setPenSize(paintA);
				myView.setAction(2);
				break;

			case R.id.graffitiview_q_btn:
				myView.backPressed();
				break;

			case R.id.graffitiview_h_btn:
				myView.forwardPress();
				break;

			case R.id.graffitiview_set_close_btn:
				shwoRe(v);
				break;

			case R.id.graffitiview_remove_btn:
				myView.removeAll();
				break;

			case R.id.pen_sju_btn:
				myView.setColor(color);
				myView.setPenSize(paintA);
				myView.setAction(4);
				break;
			case R.id.pen_ju_btn:
				myView.setColor(color);
				myView.setPenSize(paintA);
				myView.setAction(2);
				break;
			case R.id.pen_zhi_btn:
				myView.setColor(color);
				myView.setPenSize(paintA);
				myView.setAction(1);
				break;
			case R.id.pen_yuan_btn:
				myView.setColor(color);
				myView.setPenSize(paintA);
				myView.setAction(3);
				break;
			case R.id.pen_syuan_btn:
				myView.setColor(color);
				myView.setPenSize(paintA);
				myView.setAction(5);
				break;
			case R.id.pen_hong_btn:
				// Each color choice updates the shared color field first, so later pen and shape
				// selections reuse it.
				color = context.getResources().getColor(R.color.hong);
				myView.setColor(color);
				break;
			case R.id.pen_hei_btn:
				color = 0xff000000;
				myView.setColor(color);
				break;
			case R.id.pen_cheng_btn:
				color = context.getResources().getColor(R.color.cheng);
				myView.setColor(color);
				break;
			case R.id.pen_huang_btn:
				color = context.getResources().getColor(R.color.huang);
				myView.setColor(color);
				break;
			case R.id.pen_lv_btn:
				color = context.getResources().getColor(R.color.lv);
				myView.setColor(color);
				break;
			case R.id.pen_hui_btn:
				color = context.getResources().getColor(R.color.hui);
				myView.setColor(color);
				break;
			case R.id.pen_lan_btn:
				color = context.getResources().getColor(R.color.lan);
				myView.setColor(color);
				break;
			case R.id.pen_zi_btn:
				color = context.getResources().getColor(R.color.zi);
				myView.setColor(color);
				break;
			case R.id.tu_pai:
				getPhoto(REQUEST_PHOTO);
				break;
			case R.id.tu_get:
				callGalleryForInputImage(REQUEST_IMAGE);
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void isOndraw() {
		// Listener callback; after it fires, addTuyaOk will save the image.
		isdrow = true;
	}

	@Override
	public void closeActivity() {
		
	}

	@Override
	public void closeImageView(View v) {
		// The view and its matching entry in suDataList are removed here.
		int index = meRelativeLayout.indexOfChild(v);
		if (index >= 0) {
			suDataList.remove(index);
		}
		meRelativeLayout.removeView(v);
	}
	
/**
 * 显示手绘view
 */
	@Override
	public void showHandwritingView() {
		// Reapplies the stored position and size from suDataList to each child by index, then
		// returns to the media order; this depends on the list and children staying in step.
		if(meRelativeLayout.getChildCount() > 0){
			for (int i = 0; i < meRelativeLayout.getChildCount(); i++) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(suDataList.get(i).getSuWidth(),
						suDataList.get(i).getSuHeight());
				lp.setMargins(suDataList.get(i).getSuX(), suDataList.get(i).getSuY(), 0, 0);
				meRelativeLayout.getChildAt(i).setLayoutParams(lp);	
			}
		}
		changeLayout(mediaIndex);
		
	}
}
