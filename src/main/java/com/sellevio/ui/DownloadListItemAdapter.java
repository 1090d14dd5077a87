/*
 * Each bind asks TasksManager for the model at the position and for its live status and byte
 * counts. It also registers the holder under the task id so progress from the download can reach
 * the row. Holders remember the id and status they last showed, and update ignores calls for other
 * ids, so a recycled row is not overwritten by its earlier task. Clicks read the stored status to
 * choose open, pause or resume, and delete clears the task from the downloader and the manager
 * before removing the row.
 */
package com.sellevio.ui;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.sellevio.core.TasksManager;
import com.sellevio.core.TasksModel;

import java.io.File;

import cn.shijihaiwai.browser.R;

/**
 * Rows of the download list, in TasksManager's order (newest first). A row's holder is the tag of
 * its running task, so the task's listener updates the row while it downloads.
 */
public class DownloadListItemAdapter extends RecyclerView.Adapter<DownloadListItemAdapter.DownloadListItemViewHolder> {

    private final DownloadListActivity activity;

    public DownloadListItemAdapter(DownloadListActivity activity) {
        this.activity = activity;
    }

    /**
     * Completed, paused, error and pending each get their own label. Any other in-progress status
     * reads as downloading, and the rest read as not started.
     */
    static int stateText(int status) {
        switch (status) {
            case FileDownloadStatus.completed:
                return R.string.download_state_completed;
            case FileDownloadStatus.paused:
                return R.string.download_state_paused;
            case FileDownloadStatus.error:
                return R.string.download_state_error;
            case FileDownloadStatus.pending:
                return R.string.download_state_pending;
            default:
                return FileDownloadStatus.isIng(status) ? R.string.download_state_downloading
                        : R.string.download_state_not_started;
        }
    }

    @Override
    public DownloadListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadListItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_download_task, parent, false));
    }

    @Override
    public void onBindViewHolder(DownloadListItemViewHolder holder, int position) {
        TasksManager manager = TasksManager.getImpl();
        TasksModel model = manager.get(position);
        holder.model = model;
        // The row key is the model id cast to int; intValue requires the id to be set.
        holder.id = model.getId().intValue();
        holder.name.setText(model.getName());
        // Registered before the readiness check, so a row bound while loading is registered as
        // well.
        manager.updateViewHolder(holder.id, holder);
        // Until the manager is ready, the row shows a loading state with its button disabled.
        if (!manager.isReady()) {
            holder.state.setText(R.string.download_state_loading);
            holder.action.setEnabled(false);
            return;
        }
        int status = manager.getStatus(holder.id, model.getPath());
        // A finished download takes its size from the file on disk and passes it as both soFar and
        // total, so the bar reads 100.
        if (status == FileDownloadStatus.completed) {
            // length returns 0 for a missing file; the row then shows 0 progress and a dash.
            long size = new File(model.getPath()).length();
            holder.update(holder.id, status, size, size);
        } else {
            holder.update(holder.id, status, manager.getSoFar(holder.id), manager.getTotal(holder.id));
        }
    }

    @Override
    public int getItemCount() {
        return TasksManager.getImpl().getTaskCounts();
    }

    public class DownloadListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView name;
        final TextView size;
        final TextView state;
        final ProgressBar progress;
        final Button action;
        /**
         * Task id this row shows now; update compares against it.
         */
        int id;
        /**
         * Last status shown; onClick reads it to choose the action.
         */
        int status;
        TasksModel model;

        DownloadListItemViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.download_item_name);
            size = itemView.findViewById(R.id.download_item_size);
            state = itemView.findViewById(R.id.download_item_state);
            progress = itemView.findViewById(R.id.download_item_progress);
            action = itemView.findViewById(R.id.download_item_action);
            action.setOnClickListener(this);
            itemView.findViewById(R.id.download_item_delete).setOnClickListener(this);
        }

        /** Ignored when this row shows another task by now. */
        void update(int taskId, int status, long soFar, long total) {
            if (taskId != id) {
                return;
            }
            this.status = status;
            // The percentage uses long math before the int cast: 512 of 2048 bytes gives 25. A
            // total of 0 or less shows 0.
            progress.setProgress(total > 0 ? (int) (soFar * 100 / total) : 0);
            String totalText = total > 0 ? Formatter.formatFileSize(activity, total) : "-";
            // Finished rows show only the total. Others show soFar/total, with a dash for an
            // unknown total.
            size.setText(status == FileDownloadStatus.completed ? totalText
                    : Formatter.formatFileSize(activity, soFar) + "/" + totalText);
            state.setText(stateText(status));
            action.setEnabled(true);
            // The label follows the same three branches as onClick: open, pause or resume.
            action.setText(status == FileDownloadStatus.completed ? R.string.download_action_open
                    : FileDownloadStatus.isIng(status) ? R.string.download_action_pause
                    : R.string.download_action_resume);
        }

        @Override
        public void onClick(View v) {
            TasksManager manager = TasksManager.getImpl();
            // Uses the position at click time and skips rows that are already being removed.
            if (v.getId() == R.id.download_item_delete) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Clears the downloader's record and file for the id before the manager drops its
                // entries, then animates the row away.
                FileDownloader.getImpl().clear(id, model.getPath());
                manager.deleteTaskAndFile(position);
                manager.removeTaskForViewHolder(id);
                manager.deleteFromList(position);
                notifyItemRemoved(position);
            } else if (status == FileDownloadStatus.completed) {
                activity.openFile(model);
            } else if (FileDownloadStatus.isIng(status)) {
                manager.pauseTask(id);
            } else {
                // Stays disabled until the next update re-enables it, so repeated taps do not
                // start the task twice.
                action.setEnabled(false);
                manager.startTask(model);
                // Registers this holder again so the restarted task's progress reaches this row.
                manager.updateViewHolder(id, this);
            }
        }
    }
}
