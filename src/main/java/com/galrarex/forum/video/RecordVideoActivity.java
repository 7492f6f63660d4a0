/*
 * Has no screen of its own. onCreate creates a target file and launches the capture intent, and
 * onActivityResult passes the recorded file path and the incoming content extra on to
 * PaiPublishActivity. The activity finishes after any result, whether successful or not.
 */
package com.galrarex.forum.video;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import com.galrarex.forum.activity.Pai.PaiPublishActivity;

import java.io.File;

/**
 * 录制视频：交给设备的相机应用录制，录好后打开发布页面
 */
public class RecordVideoActivity extends AppCompatActivity {
    private static final int REQUEST_VIDEO_CAPTURE = 1;
    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(getFilesDir(), "video");
        dir.mkdirs();
        // A millisecond timestamp names the file, giving each recording its own file under
        // files/video.
        videoFile = new File(dir, System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The file is exposed as a FileProvider content URI whose authority is the package name
        // plus .fileprovider, and that must match a declared provider. The flags let the camera
        // app write to and read the URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", videoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture opens the publish screen; a cancelled capture just closes this
        // activity.
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, PaiPublishActivity.class);
            intent.putExtra("path", videoFile.getAbsolutePath());
            intent.putExtra("content", getIntent().getStringExtra("content"));
            startActivity(intent);
        }
        finish();
    }
}
