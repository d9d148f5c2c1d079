/*
 * Stand-in for AutoLayout's AutoLayoutActivity (com.zhy.autolayout), the base activity of the app's BaseActivity.
 * The app calls nothing of its own here: it is a plain AppCompatActivity.
 */
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
