/*
 * Drives a paged tutorial overlay inside a FrameLayout container by reacting to clicks on views
 * whose tags match the previous, next, close and done tags. Pages are views in tutorialView tagged
 * with pageTagPrefix plus a number from 1 to pageCount. Moving changes currentPage and makes only
 * that page visible. The done tag writes false for seenKey in the tutorial preferences file.
 */
package com.sylanex.android.pottery.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import com.sylanex.android.pottery.RMGlobalState;

import org.apache.commons.lang3.StringUtils;

public class TutorialController implements View.OnClickListener {
    View container, tutorialView;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private static String tutorialPrefsName = "tutorial_shared_preferences";
    int pageCount;
    String  pageTagPrefix, previousTag, nextTag, closeTag, doneTag;
    int currentPage;

    String seenKey;

    private static RMGlobalState globalState = RMGlobalState.getInstance();

    private void closeTutorial() {
        ((FrameLayout)container).removeView(tutorialView);
    }

    private void showNextPage() {
        // Stops at pageCount: with 3 pages, a next click on page 3 does nothing. showPreviousPage
        // likewise stops at 1.
        if(currentPage < pageCount) {
            currentPage++;
            showPage(currentPage);
        }
    }

    private void showPreviousPage() {
        if(currentPage > 1) {
            currentPage--;
            showPage(currentPage);
        }
    }

    private void showPage(int pageNumber) {
        // Visibility follows currentPage, which both callers set before calling; page numbers with
        // no tagged view are skipped.
        for(int i = 1; i <= pageCount; i++) {
            View pageView = (View)tutorialView.findViewWithTag(pageTagPrefix + i);
            if (pageView != null) {
                if(currentPage == i) {
                    pageView.setVisibility(View.VISIBLE);
                } else {
                    pageView.setVisibility(View.INVISIBLE);
                }
            }
        }
        tutorialView.invalidate();
    }

    public void clearSeenFlag(String key) {
        prefs = globalState.getSharedPreferences(tutorialPrefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean(key, false);
        prefsEditor.commit();
    }

    @Override
    public void onClick(View v) {
        // The checks below are independent ifs, so a tag equal to several configured tags fires
        // each matching action.
        String tag = (String)v.getTag();
        if(StringUtils.isEmpty(tag)) {
            // No tag
            return;
        }

        if(tag.equals(previousTag)) {
            showPreviousPage();

        } if(tag.equals(nextTag)){
            showNextPage();

        } if(tag.equals(closeTag)) {
            closeTutorial();

        }
        if(tag.equals(doneTag)) {
            clearSeenFlag(seenKey);
        }
    }
}
