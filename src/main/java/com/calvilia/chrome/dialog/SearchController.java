/*
 * Adds a find-in-page bar to the activity's content view, hidden until show(). Each edit of the
 * text runs research(), which starts an asynchronous find in the WebView. The WebView's find
 * listener writes the match counter, the arrows step between matches, and dismiss() clears
 * highlights, hides the keyboard and hides the bar.
 */
package com.calvilia.chrome.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvilia.chrome.R;

/**
 * The find-in-page bar at the bottom of the activity: highlights the typed text in the page, steps
 * through the matches and shows "current/total".
 */
public class SearchController {
    public final View searchLayout;
    private final Activity mActivity;
    private final WebView mWebView;
    private final EditText mEtSearch;

    public SearchController(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
        searchLayout = LayoutInflater.from(activity).inflate(R.layout.chrome_search_layout, null);
        // android.R.id.content is a FrameLayout, so these params pin the bar full-width to the
        // bottom over the page.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(searchLayout, params);
        searchLayout.setVisibility(View.GONE);
        mEtSearch = searchLayout.findViewById(R.id.et_chrome_search);
        TextView tvCount = searchLayout.findViewById(R.id.tv_chrome_search_count);
        // active is zero-based. For example, active 0 of count 5 shows "1/5", and no matches shows
        // "0/0". The listener may fire several times while the search runs.
        mWebView.setFindListener((active, count, done) -> tvCount.setText(count == 0 ? "0/0" : (active + 1) + "/" + count));
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit searches the whole text again, so the counter follows each keystroke.
                research();
            }
        });
        // findNext(false) moves backward to the previous match and findNext(true) moves forward,
        // wrapping in the WebView.
        searchLayout.findViewById(R.id.iv_chrome_search_up).setOnClickListener(v -> mWebView.findNext(false));
        searchLayout.findViewById(R.id.iv_chrome_search_down).setOnClickListener(v -> mWebView.findNext(true));
        searchLayout.findViewById(R.id.tv_chrome_search_close).setOnClickListener(v -> dismiss());
    }

    public boolean isShowing() {
        return searchLayout.getVisibility() == View.VISIBLE;
    }

    public void show() {
        searchLayout.setVisibility(View.VISIBLE);
        // The field takes focus first, because showSoftInput opens the keyboard for the view
        // given.
        mEtSearch.requestFocus();
        inputMethod().showSoftInput(mEtSearch, 0);
    }

    /** Searches the page again, e.g. after another page has loaded. */
    public void research() {
        mWebView.findAllAsync(mEtSearch.getText().toString());
    }

    public void dismiss() {
        // Clearing matches removes the highlights left by findAllAsync. The query text stays in
        // the field for the next show().
        mWebView.clearMatches();
        inputMethod().hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        searchLayout.setVisibility(View.GONE);
    }

    /**
     * The service is looked up from the activity on each call rather than kept.
     */
    private InputMethodManager inputMethod() {
        return (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
