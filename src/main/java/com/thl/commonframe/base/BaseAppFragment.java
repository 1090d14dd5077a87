/*
 * Runs a fixed fragment setup: onCreateView inflates the subclass's layout into rootView and calls
 * initializeView. onViewCreated then registers on the default EventBus and calls initData, and
 * onDestroyView unregisters. Because registration follows the view's lifecycle, subscriber methods
 * receive events only while the view exists. The title-bar helpers look up views under rootView,
 * so they work only after onCreateView.
 */
package com.thl.commonframe.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.thl.framework.R;
import com.thl.framework.event.OrderEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Template fragment: inflates thisLayoutResourceId(), then initializeView(); once the view exists
 * it joins the event bus and runs initData().
 */
public abstract class BaseAppFragment extends Fragment {
    public View rootView;

    public abstract int thisLayoutResourceId();

    public abstract void initializeView();

    public void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(thisLayoutResourceId(), container, false);
        initializeView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    public void onDestroyView() {
        // Pairs the registration made in onViewCreated, so a re-created view can register again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Gives every fragment one subscriber method, since the bus refuses classes without any.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderEvent event) {
    }

    public void initPubTitleBar(String title, String backText, boolean showBack) {
        // Passes an empty right-hand text, which clears that label.
        initPubTitleBar(title, backText, showBack, "");
    }

    public void initPubTitleBar(String title, String backText, boolean showBack, String rightText) {
        setText(R.id.titlebar_title, title);
        setText(R.id.titlebar_back_text, backText);
        setText(R.id.titlebar_right, rightText);
        View back = rootView.findViewById(R.id.title_back_layout);
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
            // The back area forwards to the activity's back handling rather than removing this
            // fragment directly.
            back.setOnClickListener(v -> requireActivity().onBackPressed());
        }
    }

    /**
     * Views missing from the layout are skipped, so layouts without some title-bar part still
     * work.
     */
    private void setText(int id, String text) {
        TextView view = rootView.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
