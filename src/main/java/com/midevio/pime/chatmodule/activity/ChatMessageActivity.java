/*
 * Shows one chat conversation between the signed-in candidate and the employer named in the
 * launching intent. While the screen is resumed, a Handler runnable keeps POSTing to the chat-room
 * endpoint. Each response is parsed into a new list of ChatMessage objects, and the adapter is
 * cleared and refilled from that list. Sending adds the message to the list at once and then POSTs
 * it, but only when employerChatStatus is "1". Long-press selection shows or hides the delete and
 * copy menu items, and Back clears a selection before it leaves the screen.
 */
package com.midevio.pime.chatmodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.midevio.pime.R;
import com.midevio.pime.chatmodule.model.ChatMessage;
import com.midevio.pime.chatmodule.model.ChatUser;
import com.midevio.pime.custom.AppDefaults;
import com.midevio.pime.custom.CustomApi;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageActivity extends AppCompatActivity
    implements MessagesListAdapter.SelectionListener, MessagesListAdapter.OnLoadMoreListener,
    MessageInput.InputListener, MessageInput.AttachmentsListener, MessageInput.TypingListener {

  private static final String TAG = "ChatMessageActivity";

  private static final int TOTAL_MESSAGES_COUNT = 100;

  /**
   * Starts as "0" and is replaced by the stored user id in onCreate before the adapter is built,
   * because the adapter takes it at construction and compares it against each message's user to
   * decide which side the message is drawn on.
   */
  protected String senderId = "0";
  protected ImageLoader imageLoader;
  protected MessagesListAdapter<ChatMessage> messagesAdapter;

  private Menu menu;
  /**
   * Mirrors the last count reported by the adapter's selection callback, so onBackPressed can tell
   * whether messages are currently selected.
   */
  private int selectionCount = 0;
  private Date lastLoadedDate;
  private MessagesList messagesList;
  private MessageInput input;

  private String employerId,companyName,employerChatStatus;
  /**
   * Replaced by a new list at the start of every poll and filled by that poll's response;
   * loadMessages then copies it into the adapter.
   */
  private ArrayList<ChatMessage> mChatMessages;

  private AppDefaults mAppDefaults;

  /**
   * Constructed with the activity on the main thread, so the polling runnable and its reposts run
   * on the UI thread, where touching the adapter is allowed.
   */
  private Handler mHandler = new Handler();
  // polls the chat room every 10 seconds while the activity is resumed
  private Runnable mRunnable = new Runnable() {
    @Override
    public void run() {
      Log.d(TAG, "run: handler runnable started");

      getChatMessagesFromApi();
      // Reposting itself keeps the loop alive until onPause or onDestroy removes it. The fetch
      // only enqueues a request, so the 10-second gap is counted from the enqueue, not from the
      // response.
      mHandler.postDelayed(this,10000);

      Log.d(TAG, "run: handler runnable ended");
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chat_message);

    //ToolBar
    if (getSupportActionBar() != null){
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }



    //AppDefaults
    mAppDefaults = new AppDefaults(this);
    senderId = mAppDefaults.getUserId();


    // Must run before any poll or submit, because both read employerId, companyName and
    // employerChatStatus from the intent extras stored here.
    loadChatDetails();

    //Messages
    messagesList = findViewById(R.id.messagesList);
    input = findViewById(R.id.input);
    input.setInputListener(this);
    input.setTypingListener(this);
    input.setAttachmentsListener(this);

    messagesAdapter = new  MessagesListAdapter<>(senderId,imageLoader);
    // Registers this activity so that long-press selections report their counts to
    // onSelectionChanged.
    messagesAdapter.enableSelectionMode(this);
    messagesList.setAdapter(messagesAdapter);
    mChatMessages = new ArrayList<>();
  }

  private void loadChatDetails(){
    Intent intent = getIntent();
    employerId = intent.getStringExtra("employerId");
    companyName = intent.getStringExtra("companyName");
    employerChatStatus = intent.getStringExtra("employerChatStatus");

    // A missing companyName extra falls back to the title "Chat".
    setTitle(companyName != null ? companyName : "Chat");

  }

  /**
   * Builds a form POST carrying candidateId and employerId, adds it to the shared Volley queue and
   * returns at once. The parsing and the refresh of the adapter happen later in the response
   * callback.
   */
  private void getChatMessagesFromApi() {
    Log.d(TAG, "getChatMessagesFromApi: ****************************************************************************");
    Log.d(TAG, "getChatMessagesFromApi: started");

    mChatMessages = new ArrayList<>();

    RequestQueue queue = CustomApi.getRequestQueue(ChatMessageActivity.this);
    StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/PIME/index.php/SmartAPI/candidateChatRoom/", new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        Log.d(TAG, "onResponse: response : " + response);
        try {
          JSONObject responseObj = new JSONObject(response);
          Log.d(TAG, "onResponse: response in JSON : " + responseObj.toString());

          // getInt and getString throw JSONException when the key is missing. The catch below then
          // ends parsing, and the messages on screen stay unchanged.
          int error = responseObj.getInt("error");
          String message = responseObj.getString("message");

          //if error occur
          if (error == 1) {
            Log.d(TAG, "onResponse: message : " + message);
          } else {
            Log.d(TAG, "onResponse: message : " + message);

            JSONArray chatRoomMessages = responseObj.getJSONArray("chatRoom");

            //if there are any messages
            if (chatRoomMessages.length() > 0){


              //loop to parse all the messages in object
              for (int i = 0; i < chatRoomMessages.length(); i++) {
                final JSONObject messageObj = chatRoomMessages.getJSONObject(i);

                //message time
                String messageTime = messageObj.getString("chattingTime");

                // The side is chosen by key presence: an entry with "fromEmployer" is drawn as the
                // employer, and any other entry must have "fromCandidate". If an entry has
                // neither, getString throws, so the remaining entries and loadMessages are skipped
                // for this poll.
                ChatMessage chatMessage;
                //if message is from employer side
                if (messageObj.has("fromEmployer")){
                  String messageText = messageObj.getString("fromEmployer");

                  ChatUser user = new ChatUser(employerId,
                      companyName,
                      "http://i.imgur.com/pv1tBmT.png",
                      false);
                  // The id is the low 64 bits of a random UUID, so the same server message gets a
                  // new id on every poll. This is harmless here because loadMessages clears the
                  // adapter before adding.
                  chatMessage = new ChatMessage(Long.toString(UUID.randomUUID().getLeastSignificantBits()),user,messageText,getDateFromString(messageTime));

                  Log.d(TAG, "onResponse: fromEmployer : " + messageText);
                }
                //if message is from candidate side
                else {
                  String messageText = messageObj.getString("fromCandidate");

                  ChatUser user = new ChatUser(mAppDefaults.getUserId(),
                      mAppDefaults.getFirstname() + " " + mAppDefaults.getLastName(),
                      "http://i.imgur.com/pv1tBmT.png",
                      false);
                  chatMessage = new ChatMessage(Long.toString(UUID.randomUUID().getLeastSignificantBits()),user,messageText,getDateFromString(messageTime));

                  Log.d(TAG, "onResponse: fromCandidate : " + messageText);
                }


                //adding chat message into ArrayList
                mChatMessages.add(chatMessage);

                Log.d(TAG, "onResponse: chattingTime : " + messageTime);
              }

              //if there is at least 1 or more messages
              if (mChatMessages.size() > 0){
                // Reached only when chatRoom has entries. An empty array, error == 1 or a parse
                // failure leaves the previously displayed messages in place.
                loadMessages();
              }

            }
          }

        } catch (JSONException e) {
          Log.d(TAG, "onResponse: error : " + e.getMessage());
          e.printStackTrace();
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Log.d(TAG, "onErrorResponse: error : " + error.getMessage());
        error.printStackTrace();
      }
    }) {
      @Override
      protected Map<String, String> getParams() throws AuthFailureError {

        Map<String, String> params = new HashMap<>();
        // Volley calls getParams when it builds the request body, so these values are read at send
        // time rather than when the request is created.
        params.put("candidateId",mAppDefaults.getUserId());
        params.put("employerId",employerId);

        Log.d(TAG, "getParams: params : " + params.toString());

        return params;
      }
    };
    queue.add(request);


    Log.d(TAG, "getChatMessagesFromApi: ended");
    Log.d(TAG, "getChatMessagesFromApi: ****************************************************************************");
  }

  /**
   * Parses a 24-hour "yyyy-MM-dd HH:mm:ss" timestamp in the default locale. If parsing fails, it
   * returns the current time set on the line above, so the message is still shown.
   */
  private Date getDateFromString(String dateInString) {
    Date date = new Date();

    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    try {

      date = formatter.parse(dateInString);

    } catch (ParseException e) {
      Log.d(TAG, "getDateFromString: date parse error : " + e.getMessage());
      e.printStackTrace();
    }

    Log.d(TAG, "getDateFromString: Date is : "+ date.toString());
    return date;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.menu = menu;
    getMenuInflater().inflate(R.menu.chat_actions_menu, menu);
    // Hides delete and copy until something is selected. This must come after menu is stored and
    // inflated, because onSelectionChanged reads this.menu.
    onSelectionChanged(0);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home: {
        // Calls the superclass directly, so the Up button leaves the screen even while messages
        // are selected.
        super.onBackPressed();
        break;
      }
      case R.id.action_delete: {
        // Removes the messages from the adapter only. The next poll clears the adapter and reloads
        // the whole server list.
        messagesAdapter.deleteSelectedMessages();
        break;
      }
      case R.id.action_copy: {
        messagesAdapter.copySelectedMessagesText(ChatMessageActivity.this, getMessageStringFormatter(), true);
        Toast.makeText(this, "Copied Message", Toast.LENGTH_SHORT).show();
        break;
      }
    }
    return true;
  }

  @Override
  public void onBackPressed() {
    // With a selection active, the first Back press only deselects, and a second press leaves the
    // screen.
    if (selectionCount == 0) {
      super.onBackPressed();
    } else {
      messagesAdapter.unselectAllItems();
    }
  }

  @Override
  public void onLoadMore(int page, int totalItemsCount) {
    Log.i("TAG", "onLoadMore: " + page + " " + totalItemsCount);
  }

  @Override
  public void onSelectionChanged(int count) {
    Log.d(TAG, "onSelectionChanged: started");

    this.selectionCount = count;
    // Relies on menu having been set by onCreateOptionsMenu.
    menu.findItem(R.id.action_delete).setVisible(count > 0);
    menu.findItem(R.id.action_copy).setVisible(count > 0);

    Log.d(TAG, "onSelectionChanged: ended");
  }

  /**
   * Replaces the whole displayed list with the latest poll result instead of merging, which is why
   * message ids need not stay stable between polls.
   */
  protected void loadMessages() {
        messagesAdapter.clear();
        messagesAdapter.addToEnd(mChatMessages,false);
  }

  /**
   * Builds the text used when copying selected messages: sender name, message text, then the
   * creation time as abbreviated month, day, weekday, "at" and 12-hour time. A null text is shown
   * as "[attachment]".
   */
  private MessagesListAdapter.Formatter<ChatMessage> getMessageStringFormatter() {
    return new MessagesListAdapter.Formatter<ChatMessage>() {
      @Override
      public String format(ChatMessage message) {
        String createdAt = new SimpleDateFormat("MMM d, EEE 'at' h:mm a", Locale.getDefault())
            .format(message.getCreatedAt());

        String text = message.getText();
        if (text == null) text = "[attachment]";

        return String.format(Locale.getDefault(), "%s: %s (%s)",
            message.getUser().getName(), text, createdAt);
      }
    };
  }

  @Override
  public boolean onSubmit(CharSequence input) {
    // Only the status "1" allows sending. Any other value shows a toast and returns false, which
    // tells MessageInput the submission was not accepted.
    if (employerChatStatus.equals("1")){
      ChatUser user = new ChatUser(mAppDefaults.getUserId(),
          mAppDefaults.getFirstname() + " " + mAppDefaults.getLastName(),
          "http://i.imgur.com/pv1tBmT.png",
          false);
      // The message is shown before the server answers, using the three-argument constructor that
      // sets no date. If the post fails, only a toast appears, and the next poll replaces the list
      // with the server's contents.
      messagesAdapter.addToStart(
          new ChatMessage(Long.toString(UUID.randomUUID().getLeastSignificantBits()), user,input.toString()), true);
      postChatMessage(input.toString());
      return true;
    }else {
      Toast.makeText(ChatMessageActivity.this, "This ia a read-only conversation", Toast.LENGTH_LONG).show();
      return false;
    }

  }

  /**
   * Posts employerId, candidateId and the text as form parameters. Both a response with error == 1
   * and a network error show the same "not sent" toast, and a successful post is only logged.
   */
  private void postChatMessage(final String message) {
    Log.d(TAG, "postChatMessage: started");

    RequestQueue queue = CustomApi.getRequestQueue(ChatMessageActivity.this);
    StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/PIME/index.php/SmartAPI/candidateChatMessage/", new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        Log.d(TAG, "onResponse: response : " + response);
        try {
          JSONObject responseObj = new JSONObject(response);
          Log.d(TAG, "onResponse: response in JSON : " + responseObj.toString());

          int error = responseObj.getInt("error");
          String message = responseObj.getString("message");

          //if any error
          if (error == 1){
            Toast.makeText(ChatMessageActivity.this, "Message not send", Toast.LENGTH_LONG).show();
            Log.d(TAG, "onResponse: error message : " + message);
          }

          //if no error
         else {
            Log.d(TAG, "onResponse: success message : " + message);
          }
        } catch (JSONException e) {
          Log.d(TAG, "onResponse: error : " + e.getMessage());
          e.printStackTrace();
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Toast.makeText(ChatMessageActivity.this, "Message not send", Toast.LENGTH_LONG).show();
        Log.d(TAG, "onErrorResponse: error : " + error.getMessage());
        error.printStackTrace();
      }
    }) {
      @Override
      protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        params.put("employerId",employerId);
        params.put("candidateId",mAppDefaults.getUserId());
        params.put("message",message);

        Log.d(TAG, "getParams: params : " + params.toString());

        return params;
      }
    };
    queue.add(request);

    Log.d(TAG, "postChatMessage: ended");
  }

  /**
   * Parses a 12-hour "yyyy-MM-dd h:mm a" timestamp in the default locale, and falls back to the
   * current time when parsing fails.
   */
  private Date getChatMessageDateFromString(String dateInString) {
    Date date = new Date();

    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.getDefault());

    try {

      date = formatter.parse(dateInString);

    } catch (ParseException e) {
      Log.d(TAG, "getChatMessageDateFromString: date parse error : " + e.getMessage());
      e.printStackTrace();
    }

    Log.d(TAG, "getChatMessageDateFromString: Date is : "+ date.toString());
    return date;
  }

  @Override
  public void onAddAttachments() {

  }

  @Override
  public void onStartTyping() {
    Log.d(TAG, "onStartTyping: typing started");
  }

  @Override
  public void onStopTyping() {
    Log.d(TAG, "onStopTyping: typing ended");
  }

  @Override
  protected void onResume() {
    Log.d(TAG, "onResume: started");
    // Polling starts only once the adapter exists. The post queues the first fetch to run right
    // after this callback returns, and each later fetch then follows the 10-second delay.
    if (messagesAdapter == null || mHandler == null || mRunnable == null){

    }else {
      mHandler.post(mRunnable);
    }

    Log.d(TAG, "onResume: ended");
    super.onResume();
  }

  @Override
  protected void onPause() {
    Log.d(TAG, "onPause: started");
    if (mHandler == null || mRunnable == null){

    }else {
      // Stops polling while the screen is not in the foreground. onResume starts it again.
      mHandler.removeCallbacks(mRunnable);
    }

    Log.d(TAG, "onPause: ended");
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    Log.d(TAG, "onDestroy: started");
    if (mHandler == null || mRunnable == null){

    }else {
      // Removes the runnable again, so no delayed fetch runs after the activity is destroyed.
      mHandler.removeCallbacks(mRunnable);
    }

    Log.d(TAG, "onDestroy: ended");
    super.onDestroy();
  }

}
