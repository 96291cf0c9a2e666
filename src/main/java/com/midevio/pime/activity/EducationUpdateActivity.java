package com.midevio.pime.activity;

import android.support.v7.app.AppCompatActivity;

// Named by AccountFragment for its education details, which no view opens yet.
public class EducationUpdateActivity extends AppCompatActivity {
}
