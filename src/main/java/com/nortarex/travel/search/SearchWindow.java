/*
 * Runs a full-screen search popup from one shared instance: showWindow stores the base URL, builds
 * the popup through initWindow when needed, shows it under the anchor view, focuses the input and
 * raises the keyboard after a short delay, then fills the list from saved history. Submitting text
 * or tapping a history entry starts SearchWebviewActivity with the stored base URL as "url" and
 * the text as "query", and submitted text is added to the history set. initWindow creates every
 * view field the helpers use, so they depend on showWindow having called it first.
 */
package com.nortarex.travel.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.util.SharePrenceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Process-wide singleton; the popup and its views are built from the context passed in and
 * rebuilt whenever a different context is passed.
 */
public class SearchWindow {
    /**
     * Created on the first getInstance call and then kept, so the popup and its fields live on
     * after the screen that showed them.
     */
    private static SearchWindow instance;
    private PopupWindow popupView;
    private SearchHistoryAdapter historyAdapter;
    private CustomListView history_list;
    private View history_title;
    private EditText editText;
    private InputMethodManager imm;
    /**
     * Overwritten on each showWindow call; listeners read this field, so searches always use the
     * latest base URL.
     */
    private String search_index;

    public static SearchWindow getInstance() {
        if (instance == null) {
            instance = new SearchWindow();
        }
        return instance;
    }

    public void showWindow(final String search_index, final Context context, View view) {
        this.search_index = search_index;
        // Later calls reuse the popup only while the same context is passed.
        if (popupView == null || popupView.getContentView().getContext() != context) {
            // The old popup is dismissed before initWindow overwrites the fields that point to it.
            hideWindow();
            initWindow(context);
        }

        popupView.showAsDropDown(view);
        showKeyWords(context);
        initHistoryData(context);

        // Set on every call, replacing the earlier listener so that taps use the context of the
        // latest call; empty entries are ignored.
        history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String query = (String) arg0.getAdapter().getItem(arg2);
                if (!TextUtils.isEmpty(query)) {
                    gotoSearch(context, query);
                }
            }
        });


    }

    private void showKeyWords(final Context context) {
        editText.setText("");
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The 100 ms Timer delay lets the popup attach and take focus before the keyboard is
        // requested; the task runs on the Timer's own thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);

            }

        }, 100);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is consumed even when the text is empty, in which case nothing
                // happens; other actions return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        gotoSearch(context, editText.getText().toString());
                        saveHistoryData(context, editText.getText().toString(), "0");
                    }
                    return true;
                }
                return false;
            }
        });


    }

    private void gotoSearch(Context context, String query) {
        // imm is null only before initWindow has run.
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        Intent intent = new Intent(context, SearchWebviewActivity.class);
        intent.putExtra("url", search_index);
        intent.putExtra("query", query);
        context.startActivity(intent);
    }

    public void hideWindow() {
        if (popupView != null) {
            popupView.dismiss();
        }
    }

    private void initHistoryData(Context context) {
        // History is shown in the set's iteration order; an empty or missing set only hides the
        // title and leaves the adapter's current data as it is.
        Set<String> set = SharePrenceUtil.getHistory(context);
        List<String> hisList = new ArrayList<String>();
        if (set != null && set.size() > 0) {
            for (String s : set) {
                hisList.add(s);
            }
            historyAdapter.setDatas(hisList);
            history_title.setVisibility(View.VISIBLE);
        } else {
            history_title.setVisibility(View.GONE);
        }

    }

    /**
     * Same rule as in SearchWebviewActivity: type "1" clears the whole set and any other type adds
     * data, with a null stored set replaced by a new HashSet.
     */
    private void saveHistoryData(Context context, String data, String type) {
        Set<String> set = SharePrenceUtil.getHistory(context);

        if (set == null) {
            set = new HashSet<String>();
        }

        if (type.equals("1")) {
            set.clear();
        } else {
            set.add(data);
        }
        SharePrenceUtil.saveHistory(context, set);
    }

    private void initWindow(final Context context) {
        // The context is cast to Activity, so callers must pass an Activity context.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.common_search_window, null);//关联下拉列表的布局
        // The last argument makes the popup focusable, which the input field needs in order to
        // receive typing.
        popupView = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        popupView.setTouchable(true);
        popupView.setOutsideTouchable(true);
        // An empty background drawable is set because older platform versions dismiss a popup on
        // an outside touch or back press only when it has a background.
        popupView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

        view.findViewById(R.id.cancle_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupView != null) {
                    popupView.dismiss();
                }
            }
        });

        view.findViewById(R.id.search_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" clears the stored set, and the adapter is emptied directly so the list
                // updates without reloading history.
                saveHistoryData(context, "", "1");
                historyAdapter.setDatas(new ArrayList<String>());
            }
        });
        editText = (EditText) view.findViewById(R.id.search);
        history_list = (CustomListView) view.findViewById(R.id.history_list);
        history_title = view.findViewById(R.id.history_title);
        historyAdapter = new SearchHistoryAdapter(context);
        history_list.setAdapter(historyAdapter);
        imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }
}
