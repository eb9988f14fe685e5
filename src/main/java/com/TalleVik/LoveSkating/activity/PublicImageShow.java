/*
 * Lets a signed-in user publish a post made of plain text, a set of picked pictures, or one
 * recorded short video, with an optional address chosen on another screen. The shared type string
 * starts at "0" for text and becomes "1" or "2" when the user picks pictures or records video from
 * the popup menu. The send button dispatches on type to one of three upload methods. Results from
 * the picture picker, the recorder and the address screen all return through onActivityResult,
 * which fills imageList, filePathVideo plus its thumbnail file, or address. Each upload wraps the
 * form fields in a request, and a reply with code "0" sends a broadcast and closes the screen.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.Constants;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.ImageItem;
import com.TalleVik.LoveSkating.util.ImgUtil;
import com.TalleVik.LoveSkating.view.SelectPicPopupWindow2;
import com.maiml.wechatrecodervideolibrary.recoder.WechatRecoderActivity;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yixia.camera.VCamera;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicImageShow extends BaseActivity {
    private static final int REQUEST_PICK = 40;
    protected SelectPicPopupWindow2 menuWindow;
    private RelativeLayout show_image,show_video;
    /**
     *上传小视频
     */
    public static final int REQUEST_UPLOAD_VIDEO = 5;
    /**
     * External storage root; the recorder cache directory and the thumbnail paths below are built
     * by appending to it.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Directory handed to VCamera as its video cache in init, and where the REQUEST_UPLOAD_VIDEO
     * branch expects upload.mp4.
     */
    public static final String BASE_UPLOAD_VIDEO_PATH = SD_PATH+"/com/TalleVik/LoveSkating/Video/";
    private File dir;
    private File file = null;
    private static final int REQ_CODE = 10001;
    /**
     * Pictures chosen so far. The adapter renders this list and upLoadShow sends each entry, so
     * both read the same instance. New picks are appended rather than replacing earlier ones.
     */
    public ArrayList<ImageItem> imageList = new ArrayList<ImageItem>();

    /**
     * Single thumbnail file that each video result overwrites; upLoadShowVideo attaches it as
     * file1 next to the video.
     */
    private static final String FILE_PATH2 = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/com/TalleVik/LoveSkating/a.jpeg";
    private static final String FILE_PATH12 = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/com.yijiaoxing.video/";
    private Context context;
    private EditText content;
    private TextView send, btn_back,show_address;
    private  RelativeLayout address_out;
    private String content_text = "";
    private ImageView add_pic;
    /**
     * Path of the recorded video; stays null until a recorder result arrives.
     */
    private String filePathVideo;
    public String address;
    protected static final int ForAddress = 23;
    private String token;
    private String uid;
    private String videoPath;
    // 标示
    private String type = "0";
    private HorizontalListView gallery;
    private TeachVideoAdapter teachAdatper;
    /**
     * 单击事件监听器
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.address: {
                    Intent intent = new Intent(context,
                            NeiborListActivity.class);
                    startActivityForResult(intent, ForAddress);

                    break;
                }
                case R.id.send: {
                    content_text = content.getText().toString();
                    if (type.equals("2")){
                        // Video posts go ahead when either a recording exists or text was typed;
                        // only the case where both are missing is blocked.
                        if (filePathVideo == null && content_text.length() == 0) {
                            Toast.makeText(context, "请录制小视频", Toast.LENGTH_SHORT).show();
                        } else {
                            upLoadShowVideo();
                        }
                    } else if (type.equals("1")){
                        // Picture posts are sent without checking imageList or the text, so an
                        // empty list yields a request with no file parts.
                        upLoadShow();
                    }else if (type.equals("0")) {
                        // Text-only posts need non-empty content; otherwise a toast asks the user
                        // to write something.
                        if(content_text != null && content_text.length() != 0) {
                            upTextShow();
                        }else {
                            Toast.makeText(context, "请写点啥",Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
                }
                case R.id.add_pic:
                    // The popup receives the current type and reports its taps to
                    // itemsOnClickOther, which dismisses it first.
                    menuWindow = new SelectPicPopupWindow2(context, itemsOnClickOther,type);
                    menuWindow.showAtLocation(PublicImageShow.this.add_pic, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_pics_with_text);
        context = this;

        // init runs first so uid and token are loaded. initEvent must follow initViews because it
        // registers listeners on the views found there.
        init();
        initViews();
        initEvent();
    }

    public void init() {
        // Missing preferences fall back to empty strings, which every upload then sends as they
        // are.
        uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
        token = ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
        dir = new File(BASE_UPLOAD_VIDEO_PATH);
        // Directory creation and VCamera setup share one try block, so a failure is only logged
        // and the screen still opens.
        try {
            if(!dir.exists()){
                dir.mkdirs();
            }
            VCamera.setVideoCachePath(BASE_UPLOAD_VIDEO_PATH);
            VCamera.setDebugMode(true);
            VCamera.initialize(this);
        } catch (Exception e) {
            android.util.Log.e("TAG", "create dir error", e);
        }
    }

    public void initViews() {

        btn_back = (TextView) findViewById(R.id.btn_back);
        add_pic = (ImageView) findViewById(R.id.add_pic);
        content = (EditText) findViewById(R.id.content);
        send = (TextView) findViewById(R.id.send);
        gallery = (HorizontalListView) findViewById(R.id.teachvedioid);
        // The adapter reads imageList directly, so calling notifyDataSetChanged after changing
        // that list is enough to refresh the strip.
        teachAdatper = new TeachVideoAdapter(context);
        gallery.setAdapter(teachAdatper);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {

            }

        });
        show_image = (RelativeLayout) findViewById(R.id.show_image);
        show_video = (RelativeLayout) findViewById(R.id.show_video);
        address_out = (RelativeLayout) findViewById(R.id.address);
        show_address = (TextView) findViewById(R.id.show_address);
    }

    public void initEvent() {
        add_pic.setOnClickListener(onClickListener);
        btn_back.setOnClickListener(onClickListener);
        send.setOnClickListener(onClickListener);
        address_out.setOnClickListener(onClickListener);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    protected File videoRename(){
        // The name is the 14-digit timestamp from the pattern plus .3gp, so two calls within the
        // same second produce the same file.
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+".3gp";
        File out = new File(FILE_PATH12);
        if (!out.exists()){
            out.mkdirs();
        }
        return new File(FILE_PATH12+fileName);
    }

    public String getSDPath() {
        File sdDir = null;
        // Returns the external storage root when it is mounted; otherwise it shows a toast
        // containing the current storage state.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        } else {
            Toast.makeText(this,
                    "msgSD卡不可用" + Environment.getExternalStorageState(),
                    Toast.LENGTH_SHORT).show();
        }
        return sdDir.toString();
    }

    //上传小视频
    private void upLoadShowVideo(){
        // The form holds uid, token and file_type "1", plus address and content when present and
        // the two file parts.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", uid);
        map.put("token",token);
        map.put("file_type", "1");
        if(address != null && address.length() != 0){
            map.put("address", address);
        }
        if (content_text.length() != 0){
            map.put("content", content_text);
        }
        // The video goes in as file2 and its saved thumbnail as file1. Without a recording neither
        // file part is added, so a text-only request is sent with file_type "1".
        if(filePathVideo != null && FILE_PATH2 != null) {
            map.put("file2", new File(filePathVideo));
            map.put("file1", new File(FILE_PATH2));
        }
        // The outer map names the server method in methodName and nests the form under paramName;
        // all three uploads use this shape.
        HashMap<String, Object> mapend = new HashMap<String, Object>();
        mapend.put("methodName", Constants.uploadShow);
        mapend.put("paramName", map);
        LKHttpRequest req = new LKHttpRequest(mapend, getUploadHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        // The queue shows the given progress message while it runs. onComplete only defers to the
        // base class, so all reply handling lives in getUploadHandler.
        queue.addHttpRequest(req).executeQueue("正在登录请稍候...",
                new LKHttpRequestQueueDone() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    //上传随想
    private void upTextShow(){
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", uid);
        map.put("token",token);
        // Text posts carry file_type "0" and no file parts.
        map.put("file_type", "0");
        if(address != null && address.length() != 0){
            map.put("address", address);
        }
        if (content_text.length() != 0){
            map.put("content", content_text);
        }
        HashMap<String, Object> mapend = new HashMap<String, Object>();
        mapend.put("methodName", Constants.uploadShow);
        mapend.put("paramName", map);
        LKHttpRequest req = new LKHttpRequest(mapend, getUploadHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(req).executeQueue("正在登录请稍候...",
                new LKHttpRequestQueueDone() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    //上传指定数量图片
    private void upLoadShow(){
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", uid);
        map.put("token",token);
        map.put("file_type", "0");
        if(address != null && address.length() != 0){
            map.put("address", address);
        }
        if (content_text.length() != 0){
            map.put("content", content_text);
        }
        // Files are numbered from zero by list position: three pictures become file0, file1 and
        // file2.
        for(int i=0;i < imageList.size();i++){
            map.put("file"+ i, new File(imageList.get(i).filePath));
        }
        HashMap<String, Object> mapend = new HashMap<String, Object>();
        mapend.put("methodName", Constants.uploadShow);
        mapend.put("paramName", map);
        LKHttpRequest req = new LKHttpRequest(mapend, getUploadHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(req).executeQueue("正在登录请稍候...",
                new LKHttpRequestQueueDone() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Builds a fresh handler for each request; all three uploads share this reply logic.
     */
    private LKAsyncHttpResponseHandler getUploadHandler() {
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object obj) {
                String json = (String) obj;
                try{
                    JSONObject jobj = new JSONObject(json);
                    // getString throws when code or msg is absent. That exception lands in the
                    // catch below, which only prints it, so the user sees nothing.
                    String code = jobj.getString("code");
                    String msg = jobj.getString("msg");
                    // Only code "0" counts as success. Any other code shows the server's msg and
                    // keeps the screen open, so the user can send again.
                    if (code.equals("0")) {
                        Toast.makeText(PublicImageShow.this, "发布成功", Toast.LENGTH_SHORT).show();
                        // Broadcasts this action with an empty url extra so that listening
                        // components can react before this screen finishes.
                        Intent intentIndex = new Intent("com.yijiaoxing.org");
                        intentIndex.putExtra("url", "");
                        context.sendBroadcast(intentIndex);

                        finish();


                    } else {
                        Toast.makeText(PublicImageShow.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    //屏幕监听事件区分视频和图片
    private View.OnClickListener itemsOnClickOther = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing first means the popup is gone whichever option was tapped.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_pick_photo:

                    type = "1";
                    Intent selectIntent = new Intent(context, SelectPictureActivity.class);
                    // The picker is told how many pictures are already held, so it can count new
                    // picks against them.
                    selectIntent.putExtra("img_num", imageList.size());
                    startActivityForResult(selectIntent, REQUEST_PICK);
                    break;
                case R.id.video:

                    type = "2";
                    // The recorder returns under REQ_CODE with the path in the video_path extra.
                    WechatRecoderActivity.launchActivity(PublicImageShow.this, REQ_CODE);
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 所有界面最后返回数据的处理都写在这里
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_PICK) {
                // Each returned path is appended to imageList, and the adapter is notified after
                // every add.
                ArrayList<String> selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                for (String item : selectedPicture) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.filePath = item;
                    imageList.add(imageItem);
                    teachAdatper.notifyDataSetChanged();
                }

            } else if (requestCode == 0) {
                Log.i("test", "系统相机拍照完成，resultCode=" + resultCode);

                if (requestCode == 0) {
                    Log.i("test", "默认content地址11：" +

                            data.getData().getPath());
                    if (file != null) {
                        Bitmap bitmap0 = getVideoThumbnail(file.getAbsolutePath());
                        ImgUtil.saveBitmapFile(bitmap0, FILE_PATH2, "jpeg");
                    }
                } else if (requestCode == 1) {
                    Log.i("test", "默认content地址：" +
                            data.getData().getPath());
                }
            } else if (requestCode == REQ_CODE) {
                // 可以通过拍摄结果拿到视频存放的文件路径
                filePathVideo = data.getStringExtra("video_path");

                // The frame at time zero becomes both the preview on add_pic and the file1
                // thumbnail; if extraction fails, bitmap is null.
                Bitmap bitmap = getVideoThumbnail(filePathVideo);

                ImgUtil.saveBitmapFile(bitmap, FILE_PATH2, "jpeg");
                add_pic.setImageBitmap(bitmap);

            } else if (requestCode == ForAddress) {
                // The address is shown at once and is later sent only when it is non-empty.
                address = data.getStringExtra("address");
                show_address.setText(address);
            }else if( requestCode == REQUEST_UPLOAD_VIDEO){
                // This branch expects the recording under a fixed name inside the VCamera cache
                // directory and builds a MINI_KIND thumbnail from it.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(BASE_UPLOAD_VIDEO_PATH + "upload.mp4",
                        MediaStore.Images.Thumbnails.MINI_KIND);
                add_pic.setImageBitmap(bitmap);

                ImgUtil.saveBitmapFile(bitmap, FILE_PATH2, "jpeg");

                // Replacing the listener with an empty one stops add_pic from reopening the media
                // popup after this result.
                add_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }

                });
            }
        } else if (resultCode == 6) {
            // Result code 6 carries the video path in the result extra; here the thumbnail is only
            // shown on add_pic, not saved to FILE_PATH2.
            if (requestCode == REQUEST_UPLOAD_VIDEO) {
                filePathVideo = data.getStringExtra("result");
                Log.e("test1", filePathVideo);
                Bitmap bitmap12 = getVideoThumbnail(filePathVideo);
                add_pic.setImageBitmap(bitmap12);

            }
        }
    }
    //把视频的缩略图写入图片文件
    private void setBitMap() {
        Bitmap bitmap;
        // Any old file is deleted first, then the first-frame thumbnail of filePathVideo is
        // written into it. PNG output ignores the quality argument of 90.
        File f = new File(FILE_PATH2);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            Log.i("result", "=====<<<<<>>>>" + filePathVideo);
            bitmap = getVideoThumbnail(filePathVideo);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the retriever for a frame at its own choice of time; unlike getVideoThumbnail, it
     * catches no exceptions.
     */
    public Bitmap getVideoThumb(String path) {
        android.media.MediaMetadataRetriever media = new android.media.MediaMetadataRetriever();
        media.setDataSource(path);
        return media.getFrameAtTime();
    }
    /**
     * Returns null when the path cannot be opened or no frame is found, because both exception
     * types are caught. The retriever is released in finally on every path.
     */
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime(0);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * ListView适配器
     *
     */
    private class TeachVideoAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * Keeps only the inflater; the data is the enclosing activity's imageList.
         */
        TeachVideoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because items have no stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row inflates the layout and stores its ImageView in a
            // holder tag, while a reused row just reads that tag back.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.activity_item_gallery_other, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageItem model = imageList.get(position);

            // The file scheme prefix makes the loader read the path from local storage. The app
            // icon shows while loading, on failure or for an empty URI. Images are cached in
            // memory, follow their EXIF orientation and get corners rounded by 3 pixels.
            ImageLoader.getInstance().displayImage("file:///" + model.filePath, holder.imageView, new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.app_icon)
                    .showImageOnFail(R.drawable.app_icon)
                    .showImageOnLoading(R.drawable.app_icon)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(3))
                    .build(), null);
            return convertView;
        }

        public class ViewHolder {
            public ImageView imageView;
        }
    }

}
