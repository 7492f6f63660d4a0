/*
 * A dialog that offers to take a photo or to pick one from the album. Each button builds an intent
 * and hands it to the listener with a flag saying whether it came from the camera, then dismisses
 * the dialog. For the camera it makes a file uri through FileProvider with the authority package
 * name + ".fileprovider". It keeps that uri so the caller can find the photo afterwards through
 * getCameraUri.
 */
package com.galrarex.forum.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.galrarex.forum.R;

import java.io.File;

/**
 * 选择图片的对话框：拍照或从相册选择，选中后由OnPickListener启动对应的页面
 */
public class PhotoDialog extends Dialog {
    private OnPickListener mOnPickListener;
    /**
     * This stays null until the camera button is pressed, and each camera press replaces it with a
     * new file's uri.
     */
    private Uri mCameraUri;

    public interface OnPickListener {
        void onPick(Intent intent, boolean camera);
    }

    public PhotoDialog(final Context context, OnPickListener listener) {
        super(context);
        mOnPickListener = listener;
        setContentView(R.layout.dialog_photo);
        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File dir = new File(context.getFilesDir(), "photo");
                // The folder is created under the app's files directory when it is missing. The
                // result of mkdirs is not checked.
                dir.mkdirs();
                // The name is the current time in milliseconds, so a tap in a later millisecond
                // gets a new file.
                File file = new File(dir, System.currentTimeMillis() + ".jpg");
                mCameraUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                // The camera app needs write access to the FileProvider uri to save the photo into
                // it.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                pick(intent, true);
            }
        });
        findViewById(R.id.btn_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), false);
            }
        });
    }

    private void pick(Intent intent, boolean camera) {
        // The listener is called without a null check, so it must be given to the constructor.
        mOnPickListener.onPick(intent, camera);
        dismiss();
    }

    //拍照时照片保存的位置
    public Uri getCameraUri() {
        return mCameraUri;
    }
}
