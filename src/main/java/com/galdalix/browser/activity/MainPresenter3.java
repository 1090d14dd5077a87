/*
 * Delays MainPresenter2 until the main UI has loaded. Until then it queues new intents, activity
 * results and a pending resume. onMainUiLoaded creates the presenter and, if a resume is pending,
 * replays intents, then results, then onResume, in that order. After onDestroy a late
 * onMainUiLoaded does nothing.
 */
package com.galdalix.browser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebIconDatabase;

import java.util.ArrayList;
import java.util.List;

public class MainPresenter3 {

    private MainActivity mMainActivity = null;
    private List<Intent> mPendingNewIntents;
    /**
     * Set once in onDestroy; it stops a presenter from being built after destruction.
     */
    private boolean mDestroyed;
    /**
     * Cleared by onPause, so a resume followed by a pause before loading is not replayed. Queued
     * intents and results stay until the next resume.
     */
    private boolean mOnResumePending = false;
    private MainPresenter2 mainPresenter2;
    private List<ActivityResult> mPendingActivityResults;


    public MainPresenter3(MainActivity activity) {
        mMainActivity = activity;
    }

    public void onDestroy(){
        mDestroyed = true;
        if (mainPresenter2 != null) {
            mainPresenter2.onDestroy();
        }
        mainPresenter2 = null;
        WebIconDatabase.getInstance().close();
    }

    public void onMainUiLoaded(Bundle savedInstanceState) {
        if (mDestroyed || mMainActivity == null) {
            return;
        }

        mainPresenter2 = new MainPresenter2(mMainActivity);
        mainPresenter2.onCreate(savedInstanceState);

        if (mOnResumePending) {
            mOnResumePending = false;
            // Without a pending resume, queued items wait for the next onResume.
            resumeNowAndProcessPendingItems();
        }
    }

    public void onNewIntent(Intent intent){
        if (mainPresenter2 != null ) mainPresenter2.onNewIntent(intent);
        else {
            if (mPendingNewIntents == null) {
                mPendingNewIntents = new ArrayList<Intent>(1);
            }
            mPendingNewIntents.add(intent);
        }
    }


    public void onPause(){
        mOnResumePending = false;
        if (mainPresenter2 != null ) mainPresenter2.onPause();
    }

    public void onResume(){
        if (mainPresenter2 != null ) resumeNowAndProcessPendingItems();
        else mOnResumePending = true;
    }

    /**
     * Requires mainPresenter2 to be non-null. Each list is set to null after replay, so an item is
     * delivered only once.
     */
    private void resumeNowAndProcessPendingItems(){
        if (mPendingNewIntents != null) {
            for (Intent intent : mPendingNewIntents) {
                mainPresenter2.onNewIntent(intent);
            }
            mPendingNewIntents = null;
        }


        if (mPendingActivityResults != null) {
            for (ActivityResult r : mPendingActivityResults) {
                mainPresenter2.onActivityResult(r.requestCode, r.resultCode, r.data);
            }
            mPendingActivityResults = null;
        }

        mainPresenter2.onResume();
    }

    /**
     * Results arriving before the UI loads are kept with their request code, result code and data,
     * in order of arrival.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (mainPresenter2 != null ) mainPresenter2.onActivityResult(requestCode, resultCode, data);
        else {
            if (mPendingActivityResults == null) {
                mPendingActivityResults = new ArrayList<ActivityResult>(1);
            }

            mPendingActivityResults.add(new ActivityResult(requestCode, resultCode, data));
        }
    }

    private static class ActivityResult {

        final int requestCode;

        final int resultCode;

        public final Intent data;

        ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
