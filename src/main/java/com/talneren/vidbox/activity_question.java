/*
 * Shows one of three fixed addition questions, chosen at random, and lets the user continue to
 * MainActivity only after typing the matching answer. onCreate picks result, which decides both
 * the question shown and the expected string the button handler compares against. A correct answer
 * writes the "avalinejra" flag through WritePerfer, starts MainActivity and finishes this screen.
 * A wrong or empty answer only shows a toast and leaves the question unchanged.
 */
package com.talneren.vidbox;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

public class activity_question extends AppCompatActivity {
    EditText EditTxtAnswer;
    TextView TxtQuestion;
    Button BtnOkAnswer;
    /**
     * Chosen once per onCreate and not saved, so recreating the activity, for example on rotation,
     * picks a new question.
     */
    int result;


    SharedPreferences shPref;
    private String MyPref = "MyPrefers";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        EditTxtAnswer = findViewById(R.id.EditTxtAnswer);
        TxtQuestion = findViewById(R.id.TxtQuestion);
        BtnOkAnswer = findViewById(R.id.BtnOkAnswer);

        Random rand = new Random();
        // nextInt(3) yields 0, 1 or 2, so result is 1, 2 or 3; 1 expects "5", 2 expects "11", and
        // 3 falls to the else branch, which expects "7".
        result = rand.nextInt(3) + 1;

        if (result == 1) {
            TxtQuestion.setText("جمع عدد دو و سه چند میشود(جواب را با عدد انگلیسی بنویسید)");
        } else if (result == 2) {
            TxtQuestion.setText("جمع عدد  ده و یک چند میشود (جواب را با عدد انگلیسی بنویسید)");
        } else {
            TxtQuestion.setText("جمع اعداد چهار و سه چند می شود؟(جواب را با عدد انگلیسی بنویسید)");
        }

        BtnOkAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty input is rejected here with its own toast, before any comparison.
                if (EditTxtAnswer.length() > 0) {

                    // The comparison is an exact string match: for question 2, "11" passes, while
                    // " 11" with a space, or the same number written in other digit characters,
                    // fails, because the text is neither trimmed nor converted.
                    String Answer = EditTxtAnswer.getText().toString();
                    String Answer1 = "5";
                    String Answer2 = "11";
                    String Answer3 = "7";

                    if (result == 1) {
                        if (Answer.equals(Answer1)) {

                            WritePerfer();

                            Intent Intent1 = new Intent(activity_question.this, MainActivity.class);
                            startActivity(Intent1);
                            finish();

                        } else {
                            Toast.makeText(activity_question.this, "پاسخ شما اشتباه می باشد", Toast.LENGTH_LONG).show();
                        }

                    } else if (result == 2) {
                        if (Answer.equals(Answer2)) {

                            WritePerfer();

                            Intent Intent1 = new Intent(activity_question.this, MainActivity.class);
                            startActivity(Intent1);
                            finish();

                        } else {
                            Toast.makeText(activity_question.this, "پاسخ شما اشتباه می باشد", Toast.LENGTH_LONG).show();
                        }
                    } else {

                        if (Answer.equals(Answer3)) {

                            WritePerfer();

                            Intent Intent1 = new Intent(activity_question.this, MainActivity.class);
                            startActivity(Intent1);
                            finish();

                        } else {
                            Toast.makeText(activity_question.this, "پاسخ شما اشتباه می باشد", Toast.LENGTH_LONG).show();
                        }
                    }


                } else {
                    Toast.makeText(activity_question.this, "لطفا پاسخ را وارد نمایید", Toast.LENGTH_LONG).show();
                }


            }
        });
    }

    /**
     * Stores "avalinejra" as the string "true" in the MyPrefers file. apply() updates the
     * in-memory preferences at once and writes to disk in the background, so MainActivity, started
     * right after, sees the value when it reads the same file.
     */
    void WritePerfer() {

        shPref = getSharedPreferences(MyPref, MODE_PRIVATE);
        SharedPreferences.Editor editor = shPref.edit();
        editor.putString("avalinejra", "true");
        editor.apply();
    }
}
