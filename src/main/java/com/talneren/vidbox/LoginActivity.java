/*
 * Bodiless activity that the account-list screen is expected to start for signing in.
 */
package com.talneren.vidbox;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {
}
