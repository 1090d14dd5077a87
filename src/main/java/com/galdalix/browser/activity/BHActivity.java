/*
 * Hosts a single BHFragment for bookmarks and history under a title bar whose text is switched
 * through setTitleByIndex. Back presses go to the fragment first, and the image cache set up in
 * onCreate is cleared in onDestroy.
 */
package com.galdalix.browser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;

import com.galdalix.browser.bkhis.BHFragment;
import com.galdalix.browser.utils.UrlImageLoader;

public class BHActivity extends BaseActivity {

    BHFragment                  bookHisFragment;
    TextView                    titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image cache is set up before the layout and the fragment are created, so their loads
        // can use it.
        UrlImageLoader.getInstance().initCache(this);
        setContentView(R.layout.activity_bookmark);
        titleView       = findViewById(R.id.titlebar_title);
        titleView.setText(R.string.tab_bookmarks);
        ((LinearLayout)findViewById(R.id.title_back_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bookHisFragment   =  new BHFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.root_frag, bookHisFragment).commit();
    }

    /**
     * Index 0 shows the bookmarks title and 1 the history title; any other value leaves the title
     * unchanged.
     */
    public  void		  setTitleByIndex(int  index){
        if(index == 0){
            titleView.setText(R.string.tab_bookmarks);
        }else if(index == 1){
            titleView.setText(R.string.tab_history);
        }
    }

    @Override
    public void onDestroy() {
        UrlImageLoader.clearCache();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A true result means the fragment consumed the back press, so the activity stays open.
        if(bookHisFragment.processBack()){
            return;
        }
        super.onBackPressed();
    }
}
