/*
 * Sets up an ImageLoader that loads image URLs into ImageViews with Picasso, and logs the dialog
 * name on a click or long-click. It sets no layout and leaves dialogsAdapter unassigned.
 */
package com.midevio.pime.chatmodule.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.midevio.pime.chatmodule.model.ChatDialog;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;

public class ParentDialogsActivity extends AppCompatActivity implements
    DialogsListAdapter.OnDialogClickListener<ChatDialog>,
    DialogsListAdapter.OnDialogLongClickListener<ChatDialog>{

  private static final String TAG = "ParentDialogsActivity";

  protected ImageLoader imageLoader;
  protected DialogsListAdapter<ChatDialog> dialogsAdapter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    // Created in onCreate so that it exists before any adapter that takes it is built. Each call
    // loads the URL into the given view asynchronously.
    imageLoader = new ImageLoader() {
      @Override
      public void loadImage(ImageView imageView, String url) {
        Picasso.get().load(url).into(imageView);
      }
    };


  }


  @Override
  public void onDialogClick(ChatDialog dialog) {
    Log.d(TAG, "onDialogClick: clicked on " + dialog.getDialogName());
  }

  @Override
  public void onDialogLongClick(ChatDialog dialog) {
    Log.d(TAG, "onDialogLongClick: clicked on " + dialog.getDialogName());
  }

}
