/*
 * Tests the shared image and video screens under Robolectric with native graphics, so that real
 * JPEGs are decoded and measured. A fake MediaStore provider registered under the "media"
 * authority answers gallery queries and scan calls from a static list of file paths, and setUp
 * clears it before every test. The helpers write solid-colour JPEGs of chosen sizes into DCIM,
 * upload files to the backend with a hand-built multipart request, and find which ViewPager child
 * is on screen. Bitmap widths and aspect ratios are how the tests tell which picture a page shows,
 * because pager children are not kept in page order.
 */
package com.selmeno.tiantianke.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.MyContants;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.SelectImgsActivity;
import com.selmeno.tiantianke.app.activity.ShowListImageActivity;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.common.VideoViewActivity;
import com.selmeno.tiantianke.image.imagecrop.CropImageActivity;
import com.selmeno.tiantianke.image.imageviewer.HandWritingView;
import com.selmeno.tiantianke.image.imageviewer.ImageViewActivity;
import com.selmeno.tiantianke.image.imageviewer.PhotoInfo;
import com.selmeno.tiantianke.image.imageviewer.PickPhotoActivity;
import com.selmeno.tiantianke.image.photoview.PhotoView;
import com.selmeno.tiantianke.image.photoview.TouchPhotoViewActivity;
import com.selmeno.tiantianke.utils.ImageUtil;

/** J66–J69: the image and video screens offered to other screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesJobsTest {

	/** The gallery (MediaStore) as a device would answer: rows of {id, file path}. */
	public static class Gallery extends ContentProvider {
		/**
		 * A row's id is its 1-based position in this list; the list is static, so the tests and
		 * the provider instance Robolectric creates share it.
		 */
		static List<String> paths = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * A URI ending in /thumbnails lists every row; any other URI gets only the row whose id
		 * matches its last segment, so .../media/2 yields paths.get(1).
		 */
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "image_id", "_data" });
			for (int i = 0; i < paths.size(); i++)
				if (uri.getPath().endsWith("/thumbnails") || uri.getLastPathSegment().equals(String.valueOf(i + 1)))
					c.addRow(new Object[] { i + 1, i + 1, paths.get(i) });
			return c;
		}

		/** MediaStore.scanFile: the file becomes a row (the platform does this to a camera's file:// output) */
		public Bundle call(String method, String arg, Bundle extras) {
			// Appends the path as a new row and answers with that row's content URI, whose id is
			// the new list size.
			paths.add(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + paths.size()));
			return out;
		}

		static String path(Uri row) {
			// Turns a row URI back into its file path, e.g. .../media/1 gives paths.get(0); it
			// only works on URIs this provider handed out.
			return paths.get(Integer.parseInt(row.getLastPathSegment()) - 1);
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private File dir;

	@Before
	public void setUp() throws Exception {
		// The upload helper uses the token of this signed-in user.
		Harness.signIn(Harness.STUDENT);
		// The screens only use external storage when it reports as mounted and as having free
		// space, hence the mounted state and the StatFs figures.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		new File(ImageUtil.ROOT_DIR).mkdirs();
		dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		// Rows from earlier tests must not leak into this one, as the list is static.
		Gallery.paths.clear();
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	private File picture(String name, int w, int h, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(dir, name);
		OutputStream out = new FileOutputStream(f);
		// JPEG at quality 90 keeps the pixel size, which is what the tests measure afterwards.
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** Puts a file on the backend as Resource/upload does and returns its URL. */
	private String upload(File f, String field) throws Exception {
		// Posts to the backend's Resource upload action, with the token taken from the signed-in
		// user.
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + MyContants.DO_MAIN
				+ "/index.php?app=interface&mod=Resource&act=upload&token=" + UserInfo.getToken()).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		OutputStream out = c.getOutputStream();
		// The multipart body is written by hand with the boundary XyZ: one part named by field,
		// the file's bytes, then the closing boundary.
		out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + f.getName()
				+ "\"\r\n\r\n").getBytes("ISO-8859-1"));
		out.write(Files.readAllBytes(f.toPath()));
		out.write("\r\n--XyZ--\r\n".getBytes("ISO-8859-1"));
		out.close();
		String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
		// The URL is taken from the first entry of the response's data array.
		return new JSONObject(body).getJSONArray("data").getJSONObject(0).getString("url");
	}

	@Test
	public void j66_showListImage_viewsUrlsAndRemovesPickedImages() throws Exception {
		// type 1: server images, swiping pages, no remove button
		String a = upload(picture("a.jpg", 300, 200, Color.BLUE), "image");
		String b = upload(picture("b.jpg", 200, 300, Color.GREEN), "image");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowListImageActivity.class).putExtra("type", "1")
				.putExtra("path", a + "," + b).putExtra("num", 1);
		ShowListImageActivity view = Harness.start(ShowListImageActivity.class, i);
		final ViewPager pager = (ViewPager) view.findViewById(R.id.listimage_viewpage);
		assertEquals("2/2", ((TextView) view.findViewById(R.id.image_num)).getText().toString());
		// both pages show their pictures (not the square stub): the landscape a and the portrait b
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// a is 300x200 (shape 1) and b is 200x300 (shape -1), so the product is -1 only
				// once both pages show their real pictures; a square stub or an unloaded page
				// gives 0.
				return shape(pager, 0) * shape(pager, 1) == -1;
			}
		});
		// Type 1 pages hide the remove button.
		assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.remove_img_btn).getVisibility());
		pager.setCurrentItem(0);
		assertEquals("1/2", ((TextView) view.findViewById(R.id.image_num)).getText().toString());

		// type 2: review picked files, remove the second, back returns the rest
		File p1 = picture("p1.jpg", 120, 90, Color.RED), p2 = picture("p2.jpg", 90, 120, Color.YELLOW),
				p3 = picture("p3.jpg", 100, 100, Color.CYAN);
		Intent j = new Intent(RuntimeEnvironment.getApplication(), ShowListImageActivity.class).putExtra("type", "2").putStringArrayListExtra("paths",
				new ArrayList<String>(Arrays.asList(p1.getPath(), p2.getPath(), p3.getPath())));
		ShowListImageActivity review = Harness.start(ShowListImageActivity.class, j);
		ViewPager pager2 = (ViewPager) review.findViewById(R.id.listimage_viewpage);
		// Without num the viewer opens on the first of the three files.
		assertEquals("1/3", ((TextView) review.findViewById(R.id.image_num)).getText().toString());
		pager2.setCurrentItem(1);
		Harness.settle(100);
		View shown = null;
		// p2 is the only picture 90 px wide, so this finds its page whatever order the children
		// are in.
		for (int k = 0; k < pager2.getChildCount(); k++)
			if (pageBitmap(pager2, k) != null && pageBitmap(pager2, k).getWidth() == 90)
				shown = pager2.getChildAt(k);
		assertNotNull(shown);
		shown.findViewById(R.id.remove_img_btn).performClick();
		// Removing p2 leaves two pictures, and the counter reads 1/2.
		assertEquals("1/2", ((TextView) review.findViewById(R.id.image_num)).getText().toString());
		// of two, deleting the second stays on the first
		pager2.setCurrentItem(1, false);
		Harness.settle(100);
		// Removing the second of two keeps the screen open and moves back to the only one left.
		pager2.getChildAt(shown(pager2)).findViewById(R.id.remove_img_btn).performClick();
		assertFalse(review.isFinishing());
		assertEquals("1/1", ((TextView) review.findViewById(R.id.image_num)).getText().toString());
		// Back returns RESULT_OK with the remaining paths under "path".
		review.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
		assertEquals(Arrays.asList(p1.getPath()),
				shadowOf(review).getResultIntent().getStringArrayListExtra("path"));
	}

	@Test
	public void j66_showListImage_afterDeleteTheNextPictureTakesItsPlace() throws Exception {
		ArrayList<String> seven = new ArrayList<String>();
		for (int k = 1; k <= 7; k++)
			seven.add(picture("s" + k + ".jpg", 50 + k, 40, Color.RED).getPath());
		ShowListImageActivity review = Harness.start(ShowListImageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ShowListImageActivity.class).putExtra("type", "2").putExtra("num", 2).putStringArrayListExtra("paths", new ArrayList<String>(seven)));
		ViewPager pager = (ViewPager) review.findViewById(R.id.listimage_viewpage);
		Harness.settle(100);
		// num 2 opens on the third picture, whose width is 53.
		assertEquals(53, pageBitmap(pager, shown(pager)).getWidth());
		// delete the 3rd; its place now holds the old 4th
		pager.getChildAt(shown(pager)).findViewById(R.id.remove_img_btn).performClick();
		pager.setCurrentItem(2, false);
		Harness.settle(100);
		assertEquals("3/6", ((TextView) review.findViewById(R.id.image_num)).getText().toString());
		// After the deletion page 3 of 6 holds the old fourth picture, width 54, which is then
		// removed too.
		assertEquals(54, pageBitmap(pager, shown(pager)).getWidth());
		pager.getChildAt(shown(pager)).findViewById(R.id.remove_img_btn).performClick();
		// delete the last (the 7th): the viewer steps back one, to the 6th
		pager.setCurrentItem(4, false);
		Harness.settle(100);
		pager.getChildAt(shown(pager)).findViewById(R.id.remove_img_btn).performClick();
		Harness.settle(100);
		assertEquals("4/4", ((TextView) review.findViewById(R.id.image_num)).getText().toString());
		// Deleting the last picture steps back to the new last one: 4/4, width 56.
		assertEquals(56, pageBitmap(pager, shown(pager)).getWidth());
		review.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Indices are removed highest first, so each removal leaves the smaller indices in place;
		// this drops s7, s4 and s3, the three that were deleted.
		seven.remove(6);
		seven.remove(3);
		seven.remove(2);
		assertEquals(seven, shadowOf(review).getResultIntent().getStringArrayListExtra("path"));
	}

	@Test
	public void j66_touchPhotoView_zoomsAndDeletesForResult() throws Exception {
		ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		for (String name : new String[] { "m1.jpg", "m2.jpg" }) {
			PhotoInfo p = new PhotoInfo();
			p.setBigImgUrl(upload(picture(name, 400, 300, Color.MAGENTA), "image"));
			photos.add(p);
		}
		Activity caller = Harness.start(Activity.class);
		// Opens the gallery mode on the second photo, index 1, so the current page must be 1.
		TouchPhotoViewActivity.showForResult(caller, TouchPhotoViewActivity.MODE_DISPLAY_GALLERY, photos, 1);
		final Activity viewer = Harness.next(caller);
		final ViewPager vp = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, vp.getCurrentItem());
		// The page's drawable arrives asynchronously, so the test waits for it before reading the
		// fitted scale.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return current(vp).getDrawable() != null;
			}
		});
		PhotoView photo = current(vp);
		float fit = photo.getScale();
		// double tap zooms in
		long t = SystemClock.uptimeMillis();
		// Two taps 100 ms apart at the photo's centre, each a DOWN and an UP 10 ms later, make a
		// double tap.
		for (long d : new long[] { t, t + 100 }) {
			touchAt(photo, MotionEvent.ACTION_DOWN, d, d);
			touchAt(photo, MotionEvent.ACTION_UP, d, d + 10);
		}
		// The looper is advanced 400 ms so that the zoom animation finishes before the scale is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		assertTrue(photo.getScale() > fit * 2);
		((View) photo.getParent()).findViewById(R.id.delete_img_btn_id).performClick();
		// Deleting answers with REQUEST_CODE_DELETE_PIC as the result code, the deleted position
		// and is_deleted true.
		assertEquals(TouchPhotoViewActivity.REQUEST_CODE_DELETE_PIC, shadowOf(viewer).getResultCode());
		assertEquals(1, shadowOf(viewer).getResultIntent().getIntExtra("pic_position", -1));
		assertTrue(shadowOf(viewer).getResultIntent().getBooleanExtra("is_deleted", false));
	}

	@Test
	public void j66_imageViewer_savesOnlyTheShownPagesPicture() throws Exception {
		PhotoInfo gone = new PhotoInfo(), shot = new PhotoInfo();
		// gone.jpg is never written, so this page's picture can never load.
		gone.setBigImgUrl(new File(dir, "gone.jpg").getPath());
		shot.setBigImgUrl(picture("v1.jpg", 200, 300, Color.GREEN).getPath());
		Activity caller = Harness.start(Activity.class);
		ImageViewActivity.show(caller, ImageViewActivity.MODE_DISPLAY_GALLERY, new ArrayList<PhotoInfo>(Arrays.asList(gone, shot)), 1);
		ImageViewActivity viewer = (ImageViewActivity) Harness.next(caller);
		// The viewer opens on the second page, which has a real file.
		Harness.settle(1000); // the second page's picture loads
		// back to the first page, whose picture does not load: Save has nothing to write
		((android.widget.Gallery) viewer.findViewById(R.id.full_image_gallery_new)).setSelection(0);
		Harness.settle(300);
		// savePhoto is private, so it is called by reflection.
		java.lang.reflect.Method save = ImageViewActivity.class.getDeclaredMethod("savePhoto");
		save.setAccessible(true);
		save.invoke(viewer);
		// Nothing was saved, since the page in view had no picture.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Ironman/Image").exists());
	}

	/** The PhotoView of the pager's current page. */
	private static PhotoView current(ViewPager vp) {
		for (int k = 0; k < vp.getChildCount(); k++) {
			View page = vp.getChildAt(k);
			// Each page's delete button is tagged with that page's position, which is how the
			// current page is matched against getCurrentItem.
			if (((Integer) page.findViewById(R.id.delete_img_btn_id).getTag()) == vp.getCurrentItem())
				return (PhotoView) page.findViewById(R.id.image);
		}
		// No child matches when the current page has not been laid out yet.
		throw new AssertionError("no current page");
	}

	private static void touchAt(View v, int action, long down, long at) {
		// The event lands at the view's centre with no meta state and is recycled once dispatched.
		MotionEvent e = MotionEvent.obtain(down, at, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void j67_videoPlaysFromItsUrl() throws Exception {
		File clip = new File(dir, "clip.mp4");
		// A few bytes are enough here: the test checks only the URL handed to the player and its
		// state, not playback.
		Files.write(clip.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		String url = upload(clip, "video");
		Activity caller = Harness.start(Activity.class);
		VideoViewActivity.startVideoViewActivity(caller, url);
		Activity player = Harness.next(caller);
		assertTrue(player instanceof VideoViewActivity);
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_id));
		assertEquals(url, video.getVideoURIString());
		// The player starts playing as soon as it opens.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	private SelectImgsActivity selectImgs(ArrayList<String> chosen) throws Exception {
		Activity caller = Harness.start(Activity.class);
		// Files already chosen are passed in under "path"; the grid must show them as ticked.
		Intent i = new Intent(caller, SelectImgsActivity.class).putStringArrayListExtra("path", chosen);
		SelectImgsActivity s = Harness.start(SelectImgsActivity.class, i);
		// Lets the gallery query and the grid fill in.
		Harness.settle(50);
		return s;
	}

	/** The grid cell at a position: its picture, its tick. */
	private static View cell(SelectImgsActivity s, int pos) throws Exception {
		Harness.settle(20);
		GridView grid = (GridView) s.findViewById(R.id.pic_gridview);
		// Adapter positions are shifted by the first visible position to get the child index.
		return grid.getChildAt(pos - grid.getFirstVisiblePosition());
	}

	private static boolean ticked(SelectImgsActivity s, int pos) throws Exception {
		return cell(s, pos).findViewById(R.id.img_check).getVisibility() == View.VISIBLE;
	}

	@Test
	public void j68_picksGalleryImagesKeepingThoseChosen() throws Exception {
		String a = picture("g1.jpg", 64, 48, Color.RED).getPath(), b = picture("g2.jpg", 64, 48, Color.GREEN).getPath(),
				c = picture("g3.jpg", 64, 48, Color.BLUE).getPath();
		Gallery.paths.addAll(Arrays.asList(a, b, c));
		SelectImgsActivity s = selectImgs(new ArrayList<String>(Arrays.asList(b)));
		// newest first: c, b, a; b was chosen before
		assertEquals(3, ((GridView) s.findViewById(R.id.pic_gridview)).getCount());
		assertFalse(ticked(s, 0));
		assertTrue(ticked(s, 1));
		cell(s, 2).findViewById(R.id.imageView).performClick();
		assertTrue(ticked(s, 2));
		s.findViewById(R.id.tupian_ok_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		// The result keeps the choice made before first, then the newly ticked a.
		assertEquals(Arrays.asList(b, a), shadowOf(s).getResultIntent().getStringArrayListExtra("path"));
	}

	@Test
	public void j68_gridShowsEvenWhenAThumbnailsFileIsGone() throws Exception {
		String a = picture("h1.jpg", 64, 48, Color.RED).getPath();
		// The second row's file is never written, and the grid must still list it.
		Gallery.paths.addAll(Arrays.asList(a, new File(dir, "deleted.jpg").getPath()));
		SelectImgsActivity s = selectImgs(new ArrayList<String>());
		assertEquals(2, ((GridView) s.findViewById(R.id.pic_gridview)).getCount());
		// Newest first, position 1 is a, the file that exists.
		cell(s, 1).findViewById(R.id.imageView).performClick();
		s.findViewById(R.id.tupian_ok_btn).performClick();
		assertEquals(Arrays.asList(a), shadowOf(s).getResultIntent().getStringArrayListExtra("path"));
	}

	@Test
	public void j68_rule_nineImagesAtMostCountingThoseChosenBefore() throws Exception {
		ArrayList<String> chosen = new ArrayList<String>();
		for (int k = 0; k < 8; k++)
			chosen.add(new File(dir, "shot" + k + ".jpg").getPath());
		String x = picture("x.jpg", 64, 48, Color.RED).getPath(), y = picture("y.jpg", 64, 48, Color.GREEN).getPath();
		Gallery.paths.addAll(Arrays.asList(x, y));
		SelectImgsActivity s = selectImgs(chosen);
		// Newest first, position 0 is y and position 1 is x; ticking y brings the total to nine.
		cell(s, 0).findViewById(R.id.imageView).performClick(); // y: the ninth
		cell(s, 1).findViewById(R.id.imageView).performClick(); // x: a tenth is refused
		assertEquals("最多一次发9张图片!", ShadowToast.getTextOfLatestToast());
		assertTrue(ticked(s, 0));
		assertFalse(ticked(s, 1));
		cell(s, 0).findViewById(R.id.imageView).performClick(); // untick y, then x fits
		cell(s, 1).findViewById(R.id.imageView).performClick();
		assertTrue(ticked(s, 1));
		s.findViewById(R.id.tupian_ok_btn).performClick();
		List<String> out = shadowOf(s).getResultIntent().getStringArrayListExtra("path");
		// Eight chosen before plus x make nine.
		assertEquals(9, out.size());
		assertTrue(out.contains(x));
		assertFalse(out.contains(y));
	}

	@Test
	public void j69_takesPhotoWritesOnItAndReturnsImgPath() throws Exception {
		Activity caller = Harness.start(Activity.class);
		// mode 1 opens the camera first, as the capture intent below shows.
		Intent i = new Intent(caller, PickPhotoActivity.class).putExtra("mode", 1).putExtra("type", 1);
		final PickPhotoActivity pick = Harness.start(PickPhotoActivity.class, i);
		Intent cam = shadowOf(pick).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// the camera writes its picture where it was told (the file, now a MediaStore row)
		Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap shot = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.GREEN);
		OutputStream os = new FileOutputStream(Gallery.path(out));
		shot.compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
		// The camera returns RESULT_OK with no data, so the screen must read its picture back from
		// the output file.
		shadowOf(pick).receiveResult(cam, Activity.RESULT_OK, null);
		final ViewGroup root = (ViewGroup) pick.findViewById(R.id.pick_photo_layout);
		// The writing pad is added as the layout's last child once the photo has loaded.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return root.getChildAt(root.getChildCount() - 1) instanceof HandWritingView;
			}
		});
		Harness.settle(50);
		ImageView shown = (ImageView) pick.findViewById(R.id.touch_img_view_id);
		// The 2000 px wide shot is shown scaled down to 1080 px wide.
		assertEquals(1080, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		// write a stroke across the photo, then send
		View pad = root.getChildAt(root.getChildCount() - 1);
		long t = SystemClock.uptimeMillis();
		// A horizontal stroke at y = 100 from x = 20 to x = 200 in the pad's coordinates.
		MotionEvent[] stroke = { MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0),
				MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0),
				MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 180, 100, 0),
				MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 200, 100, 0) };
		for (MotionEvent e : stroke)
			pad.dispatchTouchEvent(e);
		Harness.settle(50);
		pick.findViewById(R.id.complete_task_btn).performClick();
		assertEquals(PickPhotoActivity.REQUEST_CODE_SEND_PIC, shadowOf(pick).getResultCode());
		String path = shadowOf(pick).getResultIntent().getStringExtra("img_path");
		Bitmap sent = BitmapFactory.decodeFile(path);
		assertNotNull(sent);
		int[] at = new int[2];
		pad.getLocationInWindow(at);
		// Pad offsets are added because the sent bitmap is measured in window coordinates: (100,
		// 100) lies on the stroke, while (100, 300) is plain photo.
		int ink = sent.getPixel(at[0] + 100, at[1] + 100), photo = sent.getPixel(at[0] + 100, at[1] + 300);
		// The ink must come out red and the photo underneath must stay green.
		assertTrue(Color.red(ink) > 200 && Color.green(ink) < 80);
		assertTrue(Color.green(photo) > 200 && Color.red(photo) < 80);
	}

	@Test
	public void j69_largeGalleryPhotoOnFreshStorageComesBackScaled() throws Exception {
		// a fresh install: the app's picture folder and its parent are not there yet (moved out of the way)
		assertTrue(new File(ImageUtil.ROOT_DIR).getParentFile().renameTo(new File(dir, "old")));
		Gallery.paths.add(picture("big.jpg", 2000, 1500, Color.GREEN).getPath());
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PickPhotoActivity.class).putExtra("mode", PickPhotoActivity.MODE_PICK_PHOTO);
		final PickPhotoActivity pick = Harness.start(PickPhotoActivity.class, i);
		Intent get = shadowOf(pick).getNextStartedActivityForResult().intent;
		// Row 1 of the fake gallery is the 2000x1500 picture just added.
		shadowOf(pick).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The progress view disappears once the picked photo has been processed.
				return !pick.findViewById(R.id.pick_img_progress_view).isShown();
			}
		});
		pick.findViewById(R.id.right_btn).performClick();
		// The returned file is the photo scaled to 1080 px wide.
		assertEquals(1080, BitmapFactory.decodeFile(shadowOf(pick).getResultIntent().getStringExtra("img_path")).getWidth());
	}

	@Test
	public void j69_headPhotoFromGalleryIsCroppedSquare() throws Exception {
		Gallery.paths.add(picture("head.jpg", 1600, 900, Color.DKGRAY).getPath());
		Activity caller = Harness.start(Activity.class);
		Intent i = new Intent(caller, PickPhotoActivity.class).putExtra("mode", PickPhotoActivity.MODE_PICK_HEAD_PHOTO);
		PickPhotoActivity pick = Harness.start(PickPhotoActivity.class, i);
		Intent get = shadowOf(pick).getNextStartedActivityForResult().intent;
		// Head photo mode starts with a content pick, then sends the chosen row on to the cropper.
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		shadowOf(pick).receiveResult(get, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent cut = shadowOf(pick).getNextStartedActivityForResult().intent;
		// The crop screen is run directly with the intent the pick screen started, and its result
		// is handed back by hand.
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cut).setup().get();
		crop.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		shadowOf(pick).receiveResult(cut, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		Bitmap head = BitmapFactory.decodeFile(
				shadowOf(pick).getResultIntent().getStringExtra(PickPhotoActivity.TAG_PHOTO_CUT_PATH));
		assertEquals(head.getWidth(), head.getHeight());
		// The 1600x900 picture comes back square, 720 px a side to within 1 px.
		assertEquals(720, head.getWidth(), 1);
	}

	/** The picture shown on the pager's k-th page view (pages are not in order), or null. */
	/** 1 landscape, -1 portrait, 0 square or nothing yet, for the picture of a page. */
	private static int shape(ViewPager pager, int k) {
		Bitmap b = pageBitmap(pager, k);
		// Sign of width minus height: 300x200 gives 1, 200x300 gives -1, and no bitmap gives 0.
		return b == null ? 0 : Integer.signum(b.getWidth() - b.getHeight());
	}

	/** The index of the pager's child that is in view. */
	private static int shown(ViewPager pager) {
		for (int k = 0; k < pager.getChildCount(); k++)
			if (pager.getChildAt(k).getLeft() == pager.getScrollX())
				return k;
		throw new AssertionError("no page in view");
	}

	private static Bitmap pageBitmap(ViewPager pager, int k) {
		// Returns null for a child that does not exist yet, and also when the page shows a
		// drawable that is not a bitmap.
		if (k >= pager.getChildCount())
			return null;
		Drawable d = ((ImageView) pager.getChildAt(k).findViewById(R.id.imageview_my)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}
}
