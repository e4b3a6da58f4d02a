/*
 * Gets a picture for the Unity game from the gallery or the camera, then either scales it to fit a
 * requested size or hands it to a system crop screen, and reports the outcome back to the game as
 * JSON. openAlbum and openCamera store the target file, size and mode in static fields that
 * resizeOrCrop, resizePicture, cropPicture and cropFinish read later, so those calls must come
 * after the open call of the same flow. init must run first and be given an Activity, because
 * every launch casts the stored context to one.
 */
package com.pelvero.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraManager {

    /**
     * Set by init and cast to Activity on every launch, so it must be an Activity; it also
     * supplies the content resolver used to decode the picture.
     */
    private static Context mContext;

    private static String mPhotoPath = "";
    /**
     * 0 selects resizing in resizeOrCrop; any other value selects cropping.
     */
    private static int mDoWhat;
    private static int mRequireWidth = 1;
    private static int mRequireHeight = 1;

    public static void init(Context context) {
        mContext = context;
    }

    public static void openAlbum(String filePath, int requireW, int requireH, int dowhat) {
        mPhotoPath = filePath;
        mRequireWidth = requireW;
        mRequireHeight = requireH;
        mDoWhat = dowhat;

        // The picked image comes back to the Activity's onActivityResult under request code 171;
        // the camera uses 172 and the crop screen 173.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        ((Activity) mContext).startActivityForResult(intent, 171);
    }

    public static void openCamera(String filePath, int requireW, int requireH, int dowhat) {
        mPhotoPath = filePath;
        mRequireWidth = requireW;
        mRequireHeight = requireH;
        mDoWhat = dowhat;

        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        //将拍摄的照片保存到指定路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));

        ((Activity) mContext).startActivityForResult(intent, 172);
    }

    /**
     * A null uri falls back to mPhotoPath, where openCamera asked the camera to write its picture.
     */
    public static void resizePicture(Uri uri) {
        if (uri == null) {
            uri = Uri.fromFile(new File(mPhotoPath));
        }
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            sendCallback(false);
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = ((float) mRequireWidth) / width;
        float scaleHeight = ((float) mRequireHeight) / height;

        // The smaller ratio makes the whole image fit inside the requested box with its aspect
        // ratio kept: 4000x3000 into 1000x1000 gives 0.25 and 0.333, so 0.25 and a 1000x750
        // result, while a 500x500 image would be enlarged by 2.
        float scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // At scale 1 an immutable bitmap comes back as itself, which is still to be written.
        if (scaledBitmap != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // The JPEG overwrites mPhotoPath even when the source was a gallery image stored
        // elsewhere, and the finally block reports the result whether compress or the stream
        // failed.
        File file = new File(mPhotoPath);
        boolean isSuccess = false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                isSuccess = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            sendCallback(isSuccess);
        }
    }

    public static void cropPicture(Uri uri, int requireW, int requireH) {
        if (uri == null) {
            uri = Uri.fromFile(new File(mPhotoPath));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //设置裁剪
        intent.putExtra("crop", "true");
        //aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //outputX,outputY是裁剪图片宽高
        intent.putExtra("outputX", requireW);
        intent.putExtra("outputY", requireH);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoPath)));

        ((Activity) mContext).startActivityForResult(intent, 173);
    }

    public static void resizeOrCrop(Uri uri) {
        if (mDoWhat == 0) {
            resizePicture(uri);
        } else {
            // The crop screen writes its output to mPhotoPath, and cropFinish then reports on that
            // file.
            cropPicture(uri, mRequireWidth, mRequireHeight);
        }
    }

    public static void cropFinish() {
        // Success is judged only by a file existing at mPhotoPath.
        sendCallback(new File(mPhotoPath).exists());
    }

    /**
     * Tells the game, through OnCameraCallback, whether mPhotoPath now holds the picture.
     */
    private static void sendCallback(boolean isSuccess) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isSuccess", isSuccess);
            // The path is sent whatever isSuccess is.
            jsonObject.put("fileFullPath", mPhotoPath);
            UnityPlayer.UnitySendMessage("GameManager", "OnCameraCallback", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
