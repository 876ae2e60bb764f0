/*
 * Tests activity_question by typing into its public EditTxtAnswer field and clicking BtnOkAnswer.
 * A right answer must store "true" under avalinejra in MyPrefers, start MainActivity and finish
 * the screen. A wrong answer or an empty one must only show a toast, leaving the flag unset and
 * starting nothing.
 */
package com.talneren.vidbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityQuestionTest {

    private static void answer(activity_question activity, String text) {
        activity.EditTxtAnswer.setText(text);
        activity.BtnOkAnswer.performClick();
    }

    private static String firstRun(activity_question activity) {
        // This returns null when the flag was never written, which is how the second test proves
        // nothing was saved.
        return activity.getSharedPreferences("MyPrefers", Context.MODE_PRIVATE).getString("avalinejra", null);
    }

    @Test
    public void rightAnswerSavesFirstRunAndOpensMain() {
        activity_question activity = Robolectric.buildActivity(activity_question.class).setup().get();
        String question = activity.TxtQuestion.getText().toString();

        // The question text is matched against two known questions to choose 5 or 11, and 7 is
        // given for any other question.
        answer(activity, question.contains("دو و سه") ? "5" : question.contains("ده و یک") ? "11" : "7");

        assertEquals("true", firstRun(activity));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongOrEmptyAnswerOnlyToasts() {
        activity_question activity = Robolectric.buildActivity(activity_question.class).setup().get();

        // "0" counts as a wrong answer, and the empty string as a missing one; each gets its own
        // toast.
        answer(activity, "0");
        assertEquals("پاسخ شما اشتباه می باشد", ShadowToast.getTextOfLatestToast());
        answer(activity, "");
        assertEquals("لطفا پاسخ را وارد نمایید", ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(firstRun(activity));
    }
}
