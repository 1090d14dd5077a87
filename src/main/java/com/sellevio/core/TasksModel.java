/*
 * Plain data holder for one download task. It has a full-argument constructor and a getter and
 * setter for every field. There is no logic here, so every rule about the values comes from the
 * code that fills them.
 */
package com.sellevio.core;

import java.util.Date;

/**
 * greenDAO entity of a download task (table TASKS_MODEL). The key is the FileDownloader task id,
 * so it equals taskId.
 */
public class TasksModel {

    /**
     * Boxed, so it can be null. DownloadListItemAdapter calls intValue on it, so rows shown in the
     * list need it set.
     */
    private Long id;
    private int taskId;
    private String name;
    private String url;
    private String path;
    private String mimeType;
    /** FileDownloadStatus value. */
    private int status;
    /**
     * The sizes are boxed Longs and may be null, unlike the primitive progress and status.
     */
    private Long totalSize;
    private Long soFarSize;
    private Date startTime;
    private Date endTime;
    /**
     * Stored separately; nothing here derives it from soFarSize and totalSize.
     */
    private int progress;
    /**
     * Text for a failed task; it stays null unless it is set.
     */
    private String error;

    /**
     * Arguments follow the field order. Swapping the int arguments taskId, status or progress
     * still compiles, so keep the order when calling.
     */
    public TasksModel(Long id, int taskId, String name, String url, String path, String mimeType,
                      int status, Long totalSize, Long soFarSize, Date startTime, Date endTime,
                      int progress, String error) {
        this.id = id;
        this.taskId = taskId;
        this.name = name;
        this.url = url;
        this.path = path;
        this.mimeType = mimeType;
        this.status = status;
        this.totalSize = totalSize;
        this.soFarSize = soFarSize;
        this.startTime = startTime;
        this.endTime = endTime;
        this.progress = progress;
        this.error = error;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public Long getSoFarSize() {
        return soFarSize;
    }

    public void setSoFarSize(Long soFarSize) {
        this.soFarSize = soFarSize;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
