/*
 * Declares an activity with no members; its behaviour is inherited from BaseActivity.
 */
package com.selmera.huicy.activity;

public class UploadActivity extends BaseActivity {
}
