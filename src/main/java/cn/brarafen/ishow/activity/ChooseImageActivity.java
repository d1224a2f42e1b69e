// The missing photo picker. Pictures come from the device's MediaStore (or, when it lists none,
// from the DCIM and Pictures folders), grouped by folder; the first grid cell takes a photo with
// the camera. Two modes, as the callers read them:
// - plain (AddGiftActivity, AddStoryImageItemActivity, EditStoryImagesActivity,
//   SelectGiftListActivity, GetPermission for UserInfoActivity): one tap returns that picture's
//   file path under Config.DATA;
// - list (Config.FROM = TogetherToGift's name: ApplyForSales, the group-gift forms): up to
//   IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE pictures (9 by default) are ticked
//   (MutilSelectImageAdapter) and "完成" returns them as an ArrayList<ImageItem> under
//   IntentConstants.EXTRA_IMAGE_LIST ("image_list").
package cn.brarafen.ishow.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ChooseImageAdapter;
import cn.brarafen.ishow.adapter.MutilSelectImageAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.ImageItem;
import cn.brarafen.ishow.ui.BaseActivity;
import cn.brarafen.ishow.util.IntentConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择图片
 */
public class ChooseImageActivity extends BaseActivity<Object> implements AdapterView.OnItemClickListener {

	/**
	 * Request code for the camera launch. onActivityResult acts only when this code comes back.
	 */
	private static final int REQUEST_CAMERA = 1;
	/**
	 * Bundle key for cameraPath. If the activity is recreated while the camera app is in front,
	 * onActivityResult can still find the photo file.
	 */
	private static final String STATE_CAMERA_PATH = "camera_path";

	private GridView gridView;
	private TextView dirTv, countTv, okTv;
	/**
	 * True only when Config.FROM equals TogetherToGift's class name. It switches the adapter, the
	 * title button, and how results are returned.
	 */
	private boolean isMulti;
	/**
	 * Cap on ticked pictures. The default is 9 when the caller passes no size.
	 */
	private int maxSize;
	/** folder path -> names of the pictures in it, newest first */
	private LinkedHashMap<String, ArrayList<String>> folders = new LinkedHashMap<String, ArrayList<String>>();
	/**
	 * Folder on screen, or null when no pictures were found. onItemClick joins it with a file name
	 * to rebuild the full path.
	 */
	private String currentDir;
	/**
	 * The list-mode adapter now on the grid; it stays null in plain mode. Its mSelectedImage is
	 * handed to every new adapter, so ticks survive folder changes.
	 */
	private MutilSelectImageAdapter multiAdapter;
	/**
	 * File the camera is told to write to. It is set just before the launch and read back in
	 * onActivityResult.
	 */
	private String cameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_image);
		if (savedInstanceState != null) {
			cameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
		}
		// Any other value of Config.FROM, including none, gives the plain single-pick mode.
		isMulti = TogetherToGift.class.getName().equals(getIntent().getStringExtra(Config.FROM));
		maxSize = getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, 9);

		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("选择图片");
		LinearLayout rightLayout = (LinearLayout) findViewById(R.id.title_rightlayout);
		okTv = (TextView) findViewById(R.id.title_righttextview);
		if (isMulti) {
			rightLayout.setVisibility(View.VISIBLE);
			rightLayout.setOnClickListener(this);
		} else {
			rightLayout.setVisibility(View.GONE);
		}
		gridView = (GridView) findViewById(R.id.id_gridView);
		gridView.setOnItemClickListener(this);
		dirTv = (TextView) findViewById(R.id.id_choose_dir);
		dirTv.setOnClickListener(this);
		countTv = (TextView) findViewById(R.id.id_total_count);

		// folders must be filled before showDir. The first key is the folder of the newest
		// picture, because the query runs newest first and LinkedHashMap keeps insertion order.
		// With no pictures, showDir(null) shows only the camera cell.
		scanImages();
		showDir(folders.isEmpty() ? null : folders.keySet().iterator().next());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_CAMERA_PATH, cameraPath);
	}

	private void scanImages() {
		Cursor cursor = null;
		try {
			// Only the DATA column (the file path) is fetched. The DESC order makes both the
			// folder order and each folder's name list follow the newest change.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a path are skipped rather than passed to new File, which would fail
				// on null.
				if (path != null) {
					addImage(new File(path));
				}
			}
		} catch (Exception e) {
			// A failed query leaves folders with whatever was added so far, and the folder
			// fallback below still runs if that is nothing.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The folders are walked only when MediaStore listed nothing at all.
		if (folders.isEmpty()) {
			// A depth of 2 scans DCIM itself, its subfolders, and their subfolders. For example,
			// DCIM/a/b is read, but DCIM/a/b/c is not entered.
			scanDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 2);
			scanDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 2);
		}
	}

	private void scanDir(File dir, int depth) {
		// listFiles gives null for a missing or unreadable folder, and that ends this branch
		// quietly.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		// Newest first within each folder, matching the order the MediaStore query gives.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		for (File f : files) {
			if (f.isDirectory()) {
				if (depth > 0) {
					scanDir(f, depth - 1);
				}
			} else {
				// Lowercased so that names like IMG.JPG also match.
				String name = f.getName().toLowerCase();
				if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
					addImage(f);
				}
			}
		}
	}

	private void addImage(File f) {
		// A file with no parent folder cannot be grouped, so it is dropped.
		String dir = f.getParent();
		if (dir == null) {
			return;
		}
		// The first picture seen in a folder creates that folder's entry at the end of the map,
		// which fixes the order shown in chooseDir.
		ArrayList<String> names = folders.get(dir);
		if (names == null) {
			names = new ArrayList<String>();
			folders.put(dir, names);
		}
		names.add(f.getName());
	}

	/**
	 * Shows one folder; the first cell ("") is the camera. The ticked pictures of the list mode
	 * stay ticked across folders.
	 */
	private void showDir(String dir) {
		currentDir = dir;
		List<String> items = new ArrayList<String>();
		// The empty first entry holds grid position 0 for the camera, so picture k of the folder
		// sits at position k+1.
		items.add("");
		if (dir != null) {
			items.addAll(folders.get(dir));
		}
		if (isMulti) {
			MutilSelectImageAdapter adapter = new MutilSelectImageAdapter(this, items,
					R.layout.item_choose_image, dir);
			adapter.maxSize = maxSize;
			if (multiAdapter != null) {
				// The new adapter shares the same selection object, not a copy, so the tick count
				// carries over.
				adapter.mSelectedImage = multiAdapter.mSelectedImage;
			}
			multiAdapter = adapter;
			gridView.setAdapter(adapter);
			refreshSelectSize();
		} else {
			gridView.setAdapter(new ChooseImageAdapter(this, items, R.layout.item_choose_image, dir));
		}
		dirTv.setText(dir == null ? "没有图片" : new File(dir).getName());
		// The camera cell is subtracted. For example, a folder with 5 pictures gives 6 items and
		// shows "5张".
		countTv.setText((items.size() - 1) + "张");
	}

	/**
	 * Called by MutilSelectImageAdapter after each tick or untick.
	 */
	public void refreshSelectSize() {
		int size = multiAdapter == null ? 0 : multiAdapter.mSelectedImage.size();
		okTv.setText("完成(" + size + "/" + maxSize + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is always the camera cell.
		if (position == 0) {
			takePhoto();
		} else if (!isMulti) {
			// In the list mode the adapter handles taps on the pictures themselves.
			returnPath(currentDir + "/" + parent.getItemAtPosition(position));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.title_rightlayout:
			// Finishing is refused with nothing ticked, so callers never get an empty list.
			if (multiAdapter == null || multiAdapter.mSelectedImage.isEmpty()) {
				showToast("请选择图片");
			} else {
				returnList(new ArrayList<String>(multiAdapter.mSelectedImage));
			}
			break;
		case R.id.id_choose_dir:
			chooseDir();
			break;
		default:
			break;
		}
	}

	private void chooseDir() {
		if (folders.isEmpty()) {
			return;
		}
		// Kept as a final array so the dialog's index `which` maps back to the same folder as its
		// label.
		final String[] dirs = folders.keySet().toArray(new String[0]);
		String[] labels = new String[dirs.length];
		for (int i = 0; i < dirs.length; i++) {
			// Label example: a folder holding 12 pictures shows its last path segment followed by
			// "（12张）".
			labels[i] = new File(dirs[i]).getName() + "（" + folders.get(dirs[i]).size() + "张）";
		}
		new AlertDialog.Builder(this).setItems(labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDir(dirs[which]);
			}
		}).show();
	}

	private void takePhoto() {
		// With 9 of 9 ticked, another photo would exceed the cap, so the camera is not opened.
		if (isMulti && multiAdapter != null && multiAdapter.mSelectedImage.size() >= maxSize) {
			showToast("最多选择" + maxSize + "张图片");
			return;
		}
		// The camera app writes into this folder, so the folder must exist before launch.
		new File(Config.CAMERA_PATH).mkdirs();
		// A millisecond timestamp gives each photo a new file name.
		cameraPath = Config.CAMERA_PATH + "/camera_" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		// Starting the camera can throw, for example when no app handles the capture action; the
		// user then gets a toast instead.
		try {
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("无法打开相机");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The existence check means a cancelled or unwritten capture returns nothing.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraPath != null
				&& new File(cameraPath).exists()) {
			// In list mode the photo is added after the ticked pictures, and everything is
			// returned at once.
			if (isMulti) {
				ArrayList<String> paths = new ArrayList<String>();
				if (multiAdapter != null) {
					paths.addAll(multiAdapter.mSelectedImage);
				}
				paths.add(cameraPath);
				returnList(paths);
			} else {
				returnPath(cameraPath);
			}
		}
	}

	private void returnPath(String path) {
		setResult(RESULT_OK, new Intent().putExtra(Config.DATA, path));
		finish();
	}

	private void returnList(ArrayList<String> paths) {
		// Each path becomes an ImageItem with only sourcePath set.
		ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		for (String path : paths) {
			ImageItem item = new ImageItem();
			item.sourcePath = path;
			items.add(item);
		}
		setResult(RESULT_OK, new Intent().putExtra(IntentConstants.EXTRA_IMAGE_LIST, items));
		finish();
	}
}
