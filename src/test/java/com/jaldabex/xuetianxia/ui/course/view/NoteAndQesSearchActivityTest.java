/*
 * Checks the search screen for the notes and questions of course 3, section 13. search() opens
 * NoteQuestionListActivity with a flags extra: 5 lands on the notes and 6 on the questions. It
 * taps the search icon of the visible pane and opens the search from the intent the list started,
 * so the search gets the extras the app passes. type() sets the keyword and pauses, then the lists
 * are compared as whole row texts through NoteScreens.rows. An empty keyword brings back the
 * history list, where a tapped suggestion now appears.
 */
package com.jaldabex.xuetianxia.ui.course.view;

import static com.jaldabex.xuetianxia.Screens.open;
import static com.jaldabex.xuetianxia.Views.tap;
import static com.jaldabex.xuetianxia.ui.course.view.NoteScreens.listShows;
import static com.jaldabex.xuetianxia.ui.course.view.NoteScreens.row;
import static com.jaldabex.xuetianxia.ui.course.view.NoteScreens.rows;
import static com.jaldabex.xuetianxia.ui.home.Screens.pause;
import static com.jaldabex.xuetianxia.ui.home.Screens.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.ui.account.view.NoteDetailActivity;
import com.jaldabex.xuetianxia.ui.account.view.QesAndAnswerDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Searching the notes and the questions: suggestions for a keyword, the detail screens, the history kept. */
@RunWith(RobolectricTestRunner.class)
public class NoteAndQesSearchActivityTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** The search of a tab of the notes and questions of section 13, opened with its search icon. */
    private NoteAndQesSearchActivity search(int flags) {
        // The flags extra picks which pane the list shows first, and the course and section ids
        // scope what the search looks up.
        NoteQuestionListActivity list = open(backend, NoteQuestionListActivity.class, new Intent().putExtra("flags", flags).putExtra("course_id", 3).putExtra("section_id", 13));
        for (Fragment pane : list.getSupportFragmentManager().getFragments()) {
            // A pager keeps neighbouring pages built, so the pane is chosen by having a view and
            // being the user-visible page, and only the tab the flags selected is tapped.
            if (pane.getView() != null && pane.getUserVisibleHint()) tap(pane.getView().findViewById(R.id.if_search));
        }
        // started() returns the intent the list fired, so the search is built exactly as the list
        // asked for it.
        return open(backend, NoteAndQesSearchActivity.class, started(list, NoteAndQesSearchActivity.class));
    }

    private static void type(NoteAndQesSearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        // pause() lets the screen react to the new text before either list is read.
        pause();
    }

    @Test
    public void notesAndQuestionsFoundByAKeyword_openTheirScreens_andStayInTheHistory() {
        SignIn.student();
        NoteAndQesSearchActivity notes = search(5);
        RecyclerView suggestions = notes.findViewById(R.id.rv_search), history = notes.findViewById(R.id.rv_record);
        type(notes, "元音");
        // The public notes holding the keyword, the newest first (小红's private one is not among them)
        listShows(suggestions, "元音发音时嘴型要到位");
        // Three public notes contain the keyword, newest first; each row prints as "[text|]"
        // because a note row shows only its text.
        assertEquals("[辅音结尾遇到元音开头，要连起来读。|][短元音要短促有力，和长元音对比着练。|][元音发音时嘴型要到位，长元音要拖足时长。|]", rows(suggestions));
        tap(row(suggestions, "元音发音时嘴型要到位"));
        Intent detail = started(notes, NoteDetailActivity.class);
        // The tapped suggestion opens the note's detail screen with its note_id 1 and the section
        // 13 the search was opened for.
        assertEquals(1, detail.getIntExtra("note_id", 0));
        assertEquals(13, detail.getIntExtra("section_id", 0));
        type(notes, "");
        // An empty keyword shows the history: a "清空历史" clear row and then the one note tapped so
        // far.
        assertEquals("[清空历史|][元音发音时嘴型要到位，长元音要拖足时长。|]", rows(history));
        tap(row(history, "元音发音时嘴型要到位"));
        // Tapping the history entry opens the same note again.
        assertEquals(1, started(notes, NoteDetailActivity.class).getIntExtra("note_id", 0));

        // Questions by their titles (answers are not questions)
        NoteAndQesSearchActivity questions = search(6);
        // A second search screen, this time on the questions tab.
        RecyclerView found = questions.findViewById(R.id.rv_search);
        type(questions, "连读");
        listShows(found, "连读有什么规律？");
        // Two question titles contain "连读"; answers are left out even when their text matches.
        assertEquals("[gonna 算连读吗？|][连读有什么规律？|]", rows(found));
        tap(row(found, "连读有什么规律？"));
        // The detail screen receives the tapped question's id, 2.
        assertEquals(2, started(questions, QesAndAnswerDetailActivity.class).getIntExtra("question_id", 0));
        type(questions, "");
        // The question just opened is listed in this screen's history once its keyword is cleared.
        listShows(questions.findViewById(R.id.rv_record), "连读有什么规律？");
    }
}
