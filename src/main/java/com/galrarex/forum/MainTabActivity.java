/*
 * Hosts the main screen: it inflates the tab layout, puts a LiveFragment into the container on a
 * fresh start, and owns a full-page shadow layer that showshawdon makes visible and a tap on it
 * hides again.
 */
package com.galrarex.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galrarex.forum.fragment.LiveFragment;

public class MainTabActivity extends AppCompatActivity {
    private View view_shadow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        view_shadow = findViewById(R.id.view_shadow);
        view_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_shadow.setVisibility(View.GONE);
            }
        });
        // Only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, so adding it again would stack a second LiveFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new LiveFragment()).commit();
        }
    }

    //显示盖在页面上的阴影层，点击后隐藏
    public void showshawdon() {
        view_shadow.setVisibility(View.VISIBLE);
    }
}
