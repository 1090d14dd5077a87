/*
 * Hosts the download list and registers itself with TasksManager, so the manager can request
 * redraws through postNotifyDataChanged, which may be called off the main thread. The adapter
 * reads its rows straight from TasksManager, and this activity supplies openFile to launch
 * finished downloads. onDestroy reverses the registration and clears the task tags, so running
 * tasks no longer reference this screen's row holders.
 */
package com.sellevio.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdalix.browser.activity.BaseActivity;
import com.galdalix.browser.view.EmptyRecyclerView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.sellevio.ZDown;
import com.sellevio.core.TasksManager;
import com.sellevio.core.TasksModel;

import java.io.File;

import cn.shijihaiwai.browser.R;

/**
 * The download list: every stored task, newest first, with its progress and state.
 */
public class DownloadListActivity extends BaseActivity {

    private DownloadListItemAdapter adapter;

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, DownloadListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        ((TextView) findViewById(R.id.titlebar_title)).setText(R.string.download_list_title);
        findViewById(R.id.title_back_layout).setOnClickListener(v -> finish());

        EmptyRecyclerView list = findViewById(R.id.download_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownloadListItemAdapter(this);
        list.setAdapter(adapter);
        list.setEmptyView(findViewById(R.id.download_empty_view));

        // The registration is undone in onDestroy.
        TasksManager.getImpl().setListActivity(this);
        ZDown.startDownService();
    }

    /**
     * Posts the refresh to the main thread and drops it if the activity is already finishing.
     */
    public void postNotifyDataChanged() {
        runOnUiThread(() -> {
            if (!isFinishing()) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * getUriForFile needs a FileProvider with this authority whose paths cover the file. The read
     * grant lets the chosen viewer open the content URI.
     */
    void openFile(TasksModel model) {
        File file = new File(model.getPath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".downloads", file),
                TextUtils.isEmpty(model.getMimeType()) ? "*/*" : model.getMimeType());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.download_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no further refresh requests reach a destroyed activity.
        TasksManager.getImpl().setListActivity(null);
        SparseArray<BaseDownloadTask> tasks = TasksManager.getImpl().getTaskSparseArray();
        for (int i = 0; i < tasks.size(); i++) {
            // Clearing each task's tag drops its reference to a row holder of this screen.
            tasks.valueAt(i).setTag(null);
        }
        super.onDestroy();
    }
}
