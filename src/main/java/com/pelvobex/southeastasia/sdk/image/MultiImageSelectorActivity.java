/*
 * Lets the user pick up to a set number of images from the device's media library and returns
 * their paths. onCreate reads the limit and preselected paths from the intent, loads every image
 * path once from MediaStore into images, and binds a grid whose adapter reads images and
 * selectedImages directly. Taps go through toggle, which edits selectedImages, relabels the done
 * button and redraws the grid. Thumbnails are decoded on one worker thread into a main-thread LRU
 * cache. The done button returns a copy of selectedImages, and onDestroy stops the worker.
 */
package com.pelvobex.southeastasia.sdk.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.util.CommonUtil;
import com.pelvobex.southeastasia.sdk.util.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 多图选择页面：列出设备媒体库中的图片(按时间倒序)，最多选 max_select_count 张，
 * default_list 中的路径预先选中，点完成后以 select_result 返回选中的路径列表。
 * The caller's show_camera (false) and select_count_mode (1, multi) extras are the only
 * behaviour this screen has, so they are not read.
 */
public class MultiImageSelectorActivity extends Activity implements View.OnClickListener {
    private static final String TAG = MultiImageSelectorActivity.class.getSimpleName();

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";

    /**
     * Used when the caller passes no max_select_count extra.
     */
    private static final int DEFAULT_MAX_COUNT = 5;

    private int maxCount = DEFAULT_MAX_COUNT;
    private ArrayList<String> images = new ArrayList<String>();          //媒体库中的全部图片
    /**
     * Preset paths from default_list are added without checking images or the limit, so they count
     * toward maxCount and are returned even if the library does not list them; with 6 presets and
     * a limit of 5, no new image can be added until two are removed.
     */
    private ArrayList<String> selectedImages = new ArrayList<String>();  //已选图片，按选择顺序

    private Button commitButton;
    private ImageGridAdapter adapter;

    /**
     * With no sizeOf override the cache counts entries, so it holds at most 60 bitmaps and drops
     * the least recently used. It is read and written only on the main thread.
     */
    private final LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(60);
    /**
     * One thread, so decodes run one at a time in the order the grid asks for them.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Paths of the device's images, newest first. A failed query (for example without the
     * storage permission) gives an empty list.
     */
    private ArrayList<String> queryImages() {
        ArrayList<String> paths = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    // Rows without a file path are skipped, so every entry in images is a
                    // non-empty path.
                    if (path != null && path.length() > 0) {
                        paths.add(path);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "query images failed: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    private void updateCommitButton() {
        // The format gets the current count and the limit, for example 2 and 5 after two taps with
        // the default limit.
        commitButton.setText(ResourceUtil.getFormattedString(ResourceUtil.getStringId("pelvobex_screens_done"),
                selectedImages.size(), maxCount));
    }

    private void toggle(String path) {
        // Removal is by equal path and drops one entry, so a path given twice in default_list
        // takes two taps to clear.
        if (selectedImages.contains(path)) {
            selectedImages.remove(path);
        } else if (selectedImages.size() >= maxCount) {
            ResourceUtil.showToast(ResourceUtil.getStringId("pelvobex_screens_max_images"), maxCount);
            return;
        } else {
            selectedImages.add(path);
        }
        updateCommitButton();
        // Rebinds the visible cells so their checkboxes follow the new selection.
        adapter.notifyDataSetChanged();
    }

    /**
     * Thumbnails are decoded on a worker thread and set on the main thread only if the view still
     * shows the same path (grid views are reused while scrolling).
     */
    private void showThumbnail(final ImageView imageView, final String path) {
        imageView.setTag(path);
        Bitmap cached = thumbnails.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // A reused view would otherwise show its previous image until this decode finishes.
        imageView.setImageDrawable(null);
        loader.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = CommonUtil.decodeSampledBitmap(path);
                } catch (Throwable e) {
                    Log.e(TAG, "decode failed: " + path + " " + e.toString());
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // Failed decodes are not cached, so the image is tried again the next
                            // time its cell is bound.
                            thumbnails.put(path, result);
                        }
                        if (path.equals(imageView.getTag())) {
                            if (result != null) {
                                imageView.setImageBitmap(result);
                            } else {
                                imageView.setImageDrawable(ResourceUtil.getDrawable("default_error"));
                            }
                        }
                    }
                });
            }
        });
    }

    private class ImageGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        ImageGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(ResourceUtil.getLayoutId("pelvobex_item_multi_image"), parent, false);
            }
            String path = images.get(position);
            ImageView imageView = (ImageView) view.findViewById(ResourceUtil.getViewId("pelvobex_imv_multi_image"));
            CheckBox checkBox = (CheckBox) view.findViewById(ResourceUtil.getViewId("pelvobex_chk_multi_image"));
            // Set on every bind because cells are reused for other paths while scrolling.
            checkBox.setChecked(selectedImages.contains(path));
            imageView.setContentDescription(new File(path).getName());
            showThumbnail(imageView, path);
            return view;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getViewId("pelvobex_btn_multi_image_commit")) {
            Intent data = new Intent();
            // A copy is returned, in selection order.
            data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<String>(selectedImages));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId("pelvobex_act_multi_image_selector"));
        PelvoBex.getInstance().setLanguage(this);

        Intent intent = getIntent();
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_MAX_COUNT);
        ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (defaults != null) {
            selectedImages.addAll(defaults);
        }
        // Runs on the main thread and must come before setAdapter, since getCount reads images;
        // the adapter reads the field, so it sees this new list.
        images = queryImages();

        GridView gridView = (GridView) findViewById(ResourceUtil.getViewId("pelvobex_gdv_multi_image"));
        adapter = new ImageGridAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes images, the same list getView binds, so the tapped cell and
                // the toggled path agree.
                toggle(images.get(position));
            }
        });

        commitButton = (Button) findViewById(ResourceUtil.getViewId("pelvobex_btn_multi_image_commit"));
        commitButton.setOnClickListener(this);
        // The first label already counts the preset paths, for example 1 and 5 with one default
        // path and the default limit.
        updateCommitButton();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow drops queued decodes and interrupts the running one, so the worker stops
        // with the screen.
        loader.shutdownNow();
        super.onDestroy();
    }
}
