/*
 * Shows the signed-in account and a round avatar, and lets the user replace the avatar from the
 * gallery or the camera. Tapping the avatar opens a two-button dialog, and the choice starts a
 * pick or capture activity. onActivityResult crops the returned bitmap to a circle scaled to the
 * size of the iv_user_photo drawable, writes it to a timestamped JPEG on external storage, encodes
 * it as a base64 JPEG data URI, shows it and posts it. A JSON reply whose type is json reaches
 * handler, which opens MainActivity, closes this screen and shows a toast. headImageDataUri is the
 * state that links the result handling to the upload.
 */
package com.example.eltie.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.eltie.EltieApplication;
import com.example.eltie.bean.TransferParameter;
import com.example.eltie.http.SyncHttp;
import com.example.eltie.utils.CommonUtil;
import com.example.eltie.utils.MyConst;
import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GeRenActivity extends BaseActivity {
    /**
     * Avatar view; it starts with the image whose address is stored under touxiang, and after a
     * pick or capture it shows the new circular bitmap before the upload finishes.
     */
    private ImageView pe_head_image;
    private TextView textView10;
    private TextView phone;
    /**
     * Holds data:image/jpeg;base64, followed by the encoded JPEG of the latest avatar;
     * uploadHeadImage reads it, so it stays null until the first successful pick or capture.
     */
    private String headImageDataUri;

    /**
     * Loads imgurl into the view through the shared ImageLoader, with memory and disk caching,
     * RGB_565 decoding and rounded corners of 40 dp passed through CommonUtil.dip2px; the
     * iv_user_photo drawable is shown while loading, on failure, and when imgurl is empty, as it
     * is when touxiang was never stored.
     */
    public void ImageSet(String imgurl,ImageView img_headPhoto){
        //参数对象
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.iv_user_photo)
                        .showImageOnFail(R.drawable.iv_user_photo)
                        .showImageForEmptyUri(R.drawable.iv_user_photo)
                        //设置图片加入缓存
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new RoundedBitmapDisplayer(CommonUtil.dip2px(this,40)))
                        .build();

        ImageLoader.getInstance().displayImage(imgurl, img_headPhoto, options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gerenactivity);
        initView();

    }


    private void initView() {
        pe_head_image = (ImageView) findViewById(R.id.pe_head_image);
        pe_head_image.setOnClickListener(listener);
        // The avatar address comes from the god preferences file; saveBitmap writes its path to
        // the imagefile file instead, not to this one.
        SharedPreferences sharedPreferences = EltieApplication.getInstance()
                .getSharedPreferences("god", Activity.MODE_PRIVATE);
        String name = sharedPreferences.getString("touxiang", "");
        ImageSet(name,pe_head_image);
        initTitleBar();
        textView10 = (TextView) findViewById(R.id.textView10);
        // The user name line and the phone line both show the same MyConst.getACCOUNT() value.
        textView10.setText("用户名(不可修改)" + MyConst.getACCOUNT());

        phone = (TextView) findViewById(R.id.phone);
        phone.setText("手机" + MyConst.getACCOUNT());

    }

    private void initTitleBar() {
        TextView tv_title_back = (TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setVisibility(View.VISIBLE);
        TextView tv_title_title = (TextView) findViewById(R.id.tv_title_title);
        tv_title_title.setText("个人信息");
        tv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens MainActivity with fragid 1 and finishes, rather than relying on the
                // back stack.
                Intent intent = new Intent(GeRenActivity.this,MainActivity.class);
                intent.putExtra("fragid",1);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Runs when uploadHeadImage gets a JSON reply of type json; it ignores the message contents,
     * starts MainActivity without a fragid extra, finishes, and shows the success toast.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(GeRenActivity.this,MainActivity.class);
            startActivity(intent);
            finish();
            Toast.makeText(GeRenActivity.this, "上传成功", Toast.LENGTH_LONG).show();

        }
    };

    /**
     * Posts the data URI held in headImageDataUri as img_base64, so headImageDataUri must be set
     * first; onActivityResult sets it just before calling this. The second map is passed empty.
     */
    public void uploadHeadImage() {
        Map<String, String> params = new HashMap<>();
        Map<String, String> map = new HashMap<>();
        params.put("img_base64", headImageDataUri);
        SyncHttp.getInstance(this)
                .sendPost("https://api.upload-service.example/file/upload/image/base64",params,
                        map,
                        new SyncHttp.Ivolley() {
                            @Override
                            public void response(String jsonstring) {
                                System.out.println(jsonstring);
                                Message message = new Message();
                                // Only a reply starting with { is parsed as TransferParameter; a
                                // type other than json shows the failure toast, and any other
                                // reply sends nothing to handler.
                                if (jsonstring.startsWith("{")) {
                                    //有json的情况
                                    Gson gson = new Gson();
                                    TransferParameter transferParameter =
                                            gson.fromJson(jsonstring, TransferParameter.class);
                                    if (transferParameter.getType().equals("json")) {
                                        message.obj = (String) transferParameter.getToString();
                                        handler.sendMessage(message);
                                    } else {
                                        Toast.makeText(GeRenActivity.this, "失败", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    message.what = 505;
                                }
                            }

                            @Override
                            public void noWifi() {

                            }

                            @Override
                            public void errorResponse(VolleyError error) {

                            }
                        });
    }

    @Override
    public void onClick(View view) {
        // no views of this screen are handled here
    }

    /**
     * Attached only to pe_head_image in initView; the dialog offers gallery upload on the positive
     * button and camera upload on the negative button, and dialoglistener handles both.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.pe_head_image:
                    AlertDialog.Builder builder = new AlertDialog.Builder(GeRenActivity.this);
                    builder.setTitle("选择头像");
                    builder.setPositiveButton("从本地上传", dialoglistener);
                    builder.setNegativeButton("拍照上传", dialoglistener);
                    builder.create();//创建AlertDialog对象
                    builder.show();//显示对话框
                    break;
            }
        }
    };

    /**
     * onActivityResult matches these request codes to tell a gallery pick (1) from a camera
     * capture (2).
     */
    private final int IMAGEREQUESTCODE = 1;
    private final int PHOTOREQUESTCODE = 2;

    private DialogInterface.OnClickListener dialoglistener= new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            switch (i) {
                case DialogInterface.BUTTON_POSITIVE:
                    Intent imageIntent =new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(imageIntent, IMAGEREQUESTCODE);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(photoIntent, PHOTOREQUESTCODE);
                    break;
            }
        }
    };

    /**
     * Compresses the bitmap to JPEG at quality 100 in memory and returns it as base64 with
     * NO_WRAP, so the text has no line breaks; a null bitmap returns null, and an IOException
     * before encoding also leaves the result null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                //100:压缩比，1表示压缩率最大，100则表示无损压缩
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Both branches need RESULT_OK and non-null data; a cancelled pick leaves the shown image and
     * headImageDataUri unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //返回选择的图片
        if (requestCode == IMAGEREQUESTCODE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            ContentResolver cr = this.getContentResolver();
            // Gallery result: the content URI is queried for its MediaStore DATA column to get a
            // file path, and BitmapFactory then decodes the image from that file.
            Cursor cursor = cr.query(uri, null, null, null, null);
            cursor.moveToFirst();
            String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); // 图片文件路径
            cursor.close();
            Bitmap bit = BitmapFactory.decodeFile(imagePath);
            Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight());

            bit = getRoundedCornerBitmap(getResources(), bit);// 把圆角  bitmap
            saveBitmap(bit);
            // Both branches run in the same order: round, save, encode, show, upload;
            // headImageDataUri must be set before uploadHeadImage, which reads it.
            headImageDataUri = "data:image/jpeg;base64," + bitmapToBase64(bit);
            pe_head_image.setImageBitmap(bit);
            uploadHeadImage();
        }

        //拍摄返回
        if (requestCode == PHOTOREQUESTCODE && resultCode == RESULT_OK && data != null) {
            // Camera result: without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small
            // thumbnail bitmap in the data extra, so the thumbnail is what gets rounded and
            // uploaded.
            Bitmap bit = (Bitmap) data.getExtras().get("data");
            bit = getRoundedCornerBitmap(getResources(), bit);// 把圆角  bitmap
            saveBitmap(bit);
            headImageDataUri = "data:image/jpeg;base64," + bitmapToBase64(bit);
            System.out.println(headImageDataUri);
            pe_head_image.setImageBitmap(bit);
            uploadHeadImage();
        }
    }

    /**
     * Create the round bitmap of the orig bitmap
     *
     * @param res
     * @param croppedImage
     * @return
     */
    public static Bitmap getRoundedCornerBitmap(Resources res, Bitmap croppedImage) {
        // Crops the top-left square of side min(width, height), since rect serves as both source
        // and destination, masks it to a circle, then scales it to the pixel size of the
        // iv_user_photo drawable; for a 300x200 input the side is 200 and the radius 100, and the
        // 200x200 circle is then scaled to the drawable's size.
        Bitmap bgimage = BitmapFactory.decodeResource(res, R.drawable.iv_user_photo);
        int width = croppedImage.getWidth();
        int height = croppedImage.getHeight();
        if(width>height){
            width = height;
        }else{
            height = width;
        }
        Bitmap roundedImage = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedImage);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);
        RectF r = new RectF(rect);
        // Both sides are equal by this point, so this is width / 2 with integer division: a
        // 201-pixel side gets radius 100.
        float cornerRadius = width>height?height/2:width/2;//圆形
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(0xff424242);
        // The opaque circle marks the area to keep; with SRC_IN, the drawBitmap that follows keeps
        // source pixels only where the circle was drawn, so the corners stay transparent.
        canvas.drawRoundRect(r, cornerRadius, cornerRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(croppedImage,rect,rect, paint);
        return zoomImage(roundedImage,
                bgimage.getWidth(), bgimage.getHeight());
    }

    /**
     * Zoom big pictures can not overflow
     *
     * @param bgimage
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }


    /**
     * Absolute path of the last file written by saveBitmap, also stored under path in the
     * imagefile preferences.
     */
    private String pathabsolute;
    
    /**
     * Writes only when external storage is mounted and otherwise shows a toast and returns false;
     * the file goes into an imagefile folder at the storage root, which is created if missing.
     */
    public boolean saveBitmap(Bitmap bitmap) {
        boolean isSave = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardPath = Environment.getExternalStorageDirectory();
            File path = new File(sdcardPath, "imagefile");
            //判断存在不存在
            if (!path.exists()) {
                path.mkdirs();
            }
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // The name has one-second resolution, so two saves within the same second write to the
            // same file.
            String name = simpleDateFormat.format(date) + ".jpg";
            File file = new File(path, name);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // The bitmap passes through getRoundedCornerBitmap again before being compressed
                // at quality 100; isSave is the result of compress, and an IOException skips
                // storing the path.
                isSave = getRoundedCornerBitmap(getResources(), bitmap).compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                pathabsolute = file.getAbsolutePath();
                SharedPreferences imageyui = getSharedPreferences("imagefile",
                        Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit = imageyui.edit();
                edit.putString("path" , pathabsolute);
                edit.commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(this, "sdk不可用", Toast.LENGTH_LONG).show();
        }
        return isSave;
    }



}
