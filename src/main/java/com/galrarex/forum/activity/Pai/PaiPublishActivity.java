/*
 * Shows the topic text and the video file path passed in the content and path extras;
 * RecordVideoActivity starts it after a recording. A missing extra yields null, and the TextView
 * then shows empty text.
 */
package com.galrarex.forum.activity.Pai;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.galrarex.forum.R;

/**
 * 发布视频：显示话题和视频路径
 */
public class PaiPublishActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pai_publish);
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
        ((TextView) findViewById(R.id.tv_path)).setText(getIntent().getStringExtra("path"));
    }
}
