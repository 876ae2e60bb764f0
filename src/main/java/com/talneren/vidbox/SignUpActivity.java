/*
 * Bodiless activity the account-list screen opens for sign-up and for guests who try buying.
 */
package com.talneren.vidbox;

import androidx.appcompat.app.AppCompatActivity;

public class SignUpActivity extends AppCompatActivity {
}
