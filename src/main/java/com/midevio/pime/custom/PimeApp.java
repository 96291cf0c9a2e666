package com.midevio.pime.custom;

import android.app.Application;

import com.midevio.pime.activity.MainActivity;

public class PimeApp extends Application {
    // The MainActivity that is alive, so that BadgeBroadcastReceiver can show its inbox badge.
    public MainActivity mMainActivity;
}
