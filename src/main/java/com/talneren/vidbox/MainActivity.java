/*
 * Bodiless activity that the question screen is expected to open after a right answer.
 */
package com.talneren.vidbox;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
