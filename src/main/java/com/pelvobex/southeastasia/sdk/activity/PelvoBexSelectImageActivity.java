/*
 * Lets the user pick up to five images, shown in a grid as square thumbnails followed by an "add"
 * cell, and returns the chosen paths to the calling activity. onCreate sets the orientation and
 * full screen first, then reads any preselected paths from the "select_result" extra, then builds
 * the grid. Tapping the add cell opens MultiImageSelectorActivity with request code 2. Its result
 * replaces selectedImages and refreshes the adapter. Each grid cell posts a message to the
 * adapter's handler, which decodes the image, crops it to a square and caches it by path. Confirm
 * and close both return a copy of the list under "select_result".
 */
package com.pelvobex.southeastasia.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.image.MultiImageSelectorActivity;
import com.pelvobex.southeastasia.sdk.util.CommonUtil;
import com.pelvobex.southeastasia.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 图片选择页面(多图选择，缩略图裁剪)
 */
public class PelvoBexSelectImageActivity extends Activity implements View.OnClickListener {
    private static final String TAG = PelvoBexSelectImageActivity.class.getSimpleName();
    private GridView gridView;
    private ImageAdapter adapter;
    /**
     * Image file paths in display order. They come from the launching intent, are replaced
     * wholesale by the picker's result, and shrink when a cell's delete icon is tapped. The
     * adapter reads this field directly, so a reassignment only shows after notifyDataSetChanged.
     */
    private ArrayList<String> selectedImages = null;    //选择图片列表
    
    /**
     * Landscape stays in effect when the configured orientation matches none of the four SDK
     * constants checked in applyScreenOrientation.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    
    /**
     * 初始化GridView以及Adapter
     */
    private void setupGridView() {
        initViews();
        adapter = new ImageAdapter(this);
        gridView.setAdapter(adapter);
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(CommonUtil.isNotNull(adapter)){
                    // The add cell sits at index size and exists only while fewer than five images
                    // are chosen. For example, with 3 images, cells 0–2 are images and tapping
                    // cell 3 opens the picker. With 5 images there is no add cell, so no tap opens
                    // it.
                    if(selectedImages.size() < 5 && position == selectedImages.size()){ // 因为添加了一个空图
                        openImageSelector();
                    }
                }
            }
        });
    }

    /**
     * 加载传入的参数
     */
    private void loadSelectedImages(){
        Intent intent = getIntent();
        //解析传入的参数
        if(CommonUtil.isNotNull(intent)){
            if(intent.hasExtra("select_result"))
                selectedImages = intent.getStringArrayListExtra("select_result");
            else
                selectedImages = new ArrayList<String>();
        }
    }

    private void initViews() {
        // The confirm and close buttons both route to this activity's onClick.
        gridView = (GridView) findViewById(ResourceUtil.getViewId("pelvobex_gdv_select_image"));
        View childView = findViewById(ResourceUtil.getViewId("pelvobex_btn_ensure_select"));
        childView.setOnClickListener(this);
        childView = findViewById(ResourceUtil.getViewId("pelvobex_imb_colse_select_image"));
        childView.setOnClickListener(this);
    }
    
    private void openImageSelector(){
        //打开图片选择器
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        // The picker's cap of 5 matches the limit the grid and getCount enforce.
        intent.putExtra("max_select_count", 5);
        intent.putExtra("select_count_mode", 1);
        //如果选择列表不为空，传入已选择列表
        if(selectedImages != null && selectedImages.size() > 0)
            intent.putExtra("default_list", (ArrayList<String>) selectedImages.clone());
        // Request code 2 is the only one onActivityResult handles.
        startActivityForResult(intent, 2);
    }
    
    /**
     * 屏幕方向
     */
    private void applyScreenOrientation() {
        // Translates the SDK's orientation setting into the matching ActivityInfo constant.
        int screenOrientation = PelvoBexData.getInstance().getAppinfo().getScreenOrientation();
        if(screenOrientation == PelvoBex.SCREEN_ORIENTATION_LANDSCAPE)
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        else if(screenOrientation == PelvoBex.SCREEN_ORIENTATION_PORTRAIT)
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        else if(screenOrientation == PelvoBex.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        else if(screenOrientation == PelvoBex.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // requestWindowFeature must run before any content view is set, which is why onCreate
        // calls this method before setContentView.
        setRequestedOrientation(orientation);
        
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Binds selectedImages to grid cells. Image loading is deferred through a Handler message, and
     * cropped thumbnails are kept in bitmapCache.
     */
    public class ImageAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public final int viewTypeCount = 1;
        /**
         * Maps a path to its already-cropped square bitmap. A path's entry is removed when that
         * image is deleted from the grid.
         */
        HashMap<String, Bitmap> bitmapCache;

        public ImageAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
            bitmapCache = new HashMap<>();
        }

        /**
         * Messages with what == 1 carry the target ImageView in obj and the path under
         * "set_image". An empty path marks the add cell and gets the placeholder drawable. A
         * decode exception sets the error drawable and leaves bitmap null, so nothing overwrites
         * it below.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        ImageView holder = (ImageView) msg.obj;

                        String path = msg.getData().getString("set_image");
                        Bitmap bitmap = null;
                        if (path.isEmpty()) {
                            holder.setImageDrawable(ResourceUtil.getDrawable("pelvobex_imv_add_image"));
                        } else {
                            if (bitmapCache.containsKey(path)) {
                                bitmap = bitmapCache.get(path);
                            } else {
                                Log.e("path", path);

                                try {
                                    bitmap = CommonUtil.decodeSampledBitmap(path);
                                } catch (Exception e) {
                                    Log.e(TAG, "图片解析异常:" + e.toString());
                                    holder.setImageDrawable(ResourceUtil.getDrawable("default_error"));
                                }
                                if (bitmap != null) {
                                    //居中裁切成正方形缩略图
                                    if (bitmap.getHeight() > bitmap.getWidth())
                                        bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
                                    else
                                        bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());

                                    // Only successfully decoded and cropped bitmaps are cached, so
                                    // a failed path is retried the next time its cell is bound.
                                    bitmapCache.put(path, bitmap);
                                }
                            }
                        }
                        if (bitmap != null)
                            holder.setImageBitmap(bitmap);
                        break;
                    default:
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Toggles the delete icon and the "add" label right away. The picture is set later, when
         * the handler processes the posted message.
         */
        private void showItem(ImageView image, ImageView deleteView, TextView tv_add, String path) {
            if (path.isEmpty()) {
                deleteView.setVisibility(View.GONE);
                tv_add.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.VISIBLE);
                tv_add.setVisibility(View.GONE);
            }
            Message msg = new Message();
            msg.what = 1;
            msg.obj = image;
            Bundle bundle = new Bundle();
            bundle.putString("set_image", path);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public int getCount() {
            // Returns size + 1 while fewer than five paths exist, for the trailing add cell, and
            // exactly 5 once full. For example, 2 paths give 3 cells. A null list shows only the
            // add cell.
            return CommonUtil.isNotNull(PelvoBexSelectImageActivity.this.selectedImages) ? (PelvoBexSelectImageActivity.this.selectedImages.size() < 5 ? PelvoBexSelectImageActivity.this.selectedImages.size() + 1 : PelvoBexSelectImageActivity.this.selectedImages.size()) : 1;
        }

        @Override
        public Object getItem(int position) {
            return PelvoBexSelectImageActivity.this.selectedImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(ResourceUtil.getLayoutId("pelvobex_select_image"), null);
            }
            // Positions past the list, meaning the add cell, get an empty path. showItem and the
            // handler treat that as the placeholder case.
            String path = position < PelvoBexSelectImageActivity.this.selectedImages.size() ? PelvoBexSelectImageActivity.this.selectedImages.get(position) : "";
            ImageView image = (ImageView) view.findViewById(ResourceUtil.getViewId("image"));
            ImageView deleteView = (ImageView) view.findViewById(ResourceUtil.getViewId("mDeleteView_pelvobex_view_listitem"));
            // The listener is recreated on every bind because convertView is recycled, so it must
            // capture this call's position.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by index and drops the cached thumbnail. Refreshing re-lays out the
                    // grid, and the add cell reappears once fewer than five images remain.
                    String remove = PelvoBexSelectImageActivity.this.selectedImages.remove(position);
                    if(ImageAdapter.this.bitmapCache.containsKey(remove)){
                        ImageAdapter.this.bitmapCache.remove(remove);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            TextView tv_add = (TextView) view.findViewById(ResourceUtil.getViewId("pelvobex_txv_add_image"));
            showItem(image, deleteView, tv_add, path);
            return view;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the picker's request 2 replaces the list. A cancelled picker
        // leaves the current selection unchanged.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            selectedImages = data.getStringArrayListExtra("select_result");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        //点击确认或关闭按钮时，返回选择结果
        if(view.getId() == ResourceUtil.getViewId("pelvobex_btn_ensure_select") || view.getId() == ResourceUtil.getViewId("pelvobex_imb_colse_select_image")) {
            Intent in_res = new Intent();
            // A copy is returned so the caller's list is independent of this activity's list.
            in_res.putStringArrayListExtra("select_result", (ArrayList<String>) selectedImages.clone());
            setResult(RESULT_OK, in_res);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyScreenOrientation();
        setContentView(ResourceUtil.getLayoutId("pelvobex_act_select_image"));

        PelvoBex.getInstance().setLanguage(this);
        // Must run before setupGridView, because the adapter's getView reads selectedImages.
        loadSelectedImages();
        setupGridView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
