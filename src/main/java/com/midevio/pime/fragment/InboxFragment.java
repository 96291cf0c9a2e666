/*
 * Shows the signed-in user's chat list and opens a conversation when a row is tapped. onCreateView
 * inflates the layout, and bindViews wires a RecyclerView to an InboxAdapter over an empty list.
 * Each onResume after that posts the user id to the chat endpoint. A successful, non-empty reply
 * is parsed into InboxPojo rows, which replace mInboxPojos and are loaded into the adapter. A row
 * click looks its position up in mInboxPojos and starts ChatMessageActivity. The class can also
 * fill a chatkit dialog list with three fixed sample dialogs, but initAdapter must run before
 * loadDialogs, and clicks on those dialogs are only logged.
 */
package com.midevio.pime.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.midevio.pime.R;
import com.midevio.pime.adapter.InboxAdapter;
import com.midevio.pime.chatmodule.activity.ChatMessageActivity;
import com.midevio.pime.chatmodule.model.ChatDialog;
import com.midevio.pime.chatmodule.model.ChatMessage;
import com.midevio.pime.chatmodule.model.ChatUser;
import com.midevio.pime.custom.AppDefaults;
import com.midevio.pime.custom.CustomApi;
import com.midevio.pime.listener.InboxItemOnClickListener;
import com.midevio.pime.pojos.InboxPojo;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.dialogs.DialogsList;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listeners of both adapters, so it passes itself as the click handler to
 * InboxAdapter in bindViews and to DialogsListAdapter in initAdapter.
 */
public class InboxFragment extends Fragment implements InboxItemOnClickListener,
        DialogsListAdapter.OnDialogClickListener<ChatDialog>,
        DialogsListAdapter.OnDialogLongClickListener<ChatDialog>
{
    //Members of the class
    private static final String TAG = "InboxFragment";

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach only when the host activity implements the interface, and cleared in
     * onDetach; while it is null, onButtonPressed does nothing.
     */
    private OnFragmentInteractionListener mListener;

    private View mView;
    /**
     * Captured in onCreate and then used as the Context for AppDefaults, the request queue and the
     * chat intent.
     */
    private Activity mActivity;
    /**
     * Click positions are resolved against this list. bindViews hands the adapter this same list
     * object, and each successful non-empty response replaces it.
     */
    private List<InboxPojo> mInboxPojos;
    private RecyclerView mRecyclerView;
    private InboxAdapter mInboxAdapter;
    private AppDefaults mAppDefaults;

    private DialogsList dialogsList;
    protected DialogsListAdapter<ChatDialog> mDialogsListAdapter;
    private ArrayList<ChatDialog> mDialogs;
    protected ImageLoader mImageLoader;


    public InboxFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment InboxFragment.
     */
    public static InboxFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle, which the framework keeps when it recreates the fragment;
        // onCreate reads them back.
        InboxFragment inboxFragment = new InboxFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        inboxFragment.setArguments(args);
        return inboxFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        if (getActivity() != null) {
            mActivity = getActivity();
        }

        // The title is the tag the fragment was added with, so a fragment added without a tag sets
        // a null title.
        mActivity.setTitle(getTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_inbox, container, false);

        // Runs on every view creation, so a recreated view gets a fresh empty list, adapter and
        // AppDefaults, and the old rows are gone until the next response.
        bindViews();

        return mView;
    }

    private void bindViews() {
        mInboxPojos = new ArrayList<>();
        mAppDefaults = new AppDefaults(mActivity);
        mRecyclerView = mView.findViewById(R.id.inbox_recyclerview);
        // The adapter receives the same list instance as mInboxPojos, so before the first response
        // its rows and the click lookup line up.
        mInboxAdapter = new InboxAdapter(mInboxPojos, mActivity, getContext(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mInboxAdapter);
    }

    /**
     * dialogsList and mImageLoader must be assigned before this call, and this call must come
     * before loadDialogs, which uses mDialogsListAdapter.
     */
    private void initAdapter() {
        mDialogsListAdapter =
                new DialogsListAdapter<>(mImageLoader);
        mDialogsListAdapter.setOnDialogClickListener(this);
        mDialogsListAdapter.setOnDialogLongClickListener(this);

        dialogsList.setAdapter(mDialogsListAdapter);
    }

    private void loadDialogs() {

        // Builds three dialogs, each with one member and one last message, and hands them to the
        // chatkit adapter in one setItems call.
        List<ChatDialog> chatDialogsList = new ArrayList<>();
        ArrayList<ChatUser> chatUsers1 = new ArrayList<>();
        ArrayList<ChatUser> chatUsers2 = new ArrayList<>();
        ArrayList<ChatUser> chatUsers3 = new ArrayList<>();


        // The id is the low 64 bits of a random UUID written as a decimal long, so it can begin
        // with a minus sign.
        ChatUser chatUser1 = new ChatUser(Long.toString(UUID.randomUUID().getLeastSignificantBits()),
                "Alex Rowe",
                "http://i.imgur.com/pv1tBmT.png",
                true);

        ChatUser chatUser2 = new ChatUser(Long.toString(UUID.randomUUID().getLeastSignificantBits()),
                "Sam Hale",
                "http://i.imgur.com/R3Jm1CL.png",
                true);

        ChatUser chatUser3 = new ChatUser(Long.toString(UUID.randomUUID().getLeastSignificantBits()),
                "Kai Dunn",
                "http://i.imgur.com/ROz4Jgh.png",
                true);

        ChatMessage lastMessage1 = new ChatMessage(Long.toString(UUID.randomUUID().getLeastSignificantBits()),
                chatUser1,
                "Hi, Welcome here");

        ChatMessage lastMessage2 = new ChatMessage(Long.toString(UUID.randomUUID().getLeastSignificantBits()),
                chatUser2,
                "Hi, Welcome here");

        ChatMessage lastMessage3 = new ChatMessage(Long.toString(UUID.randomUUID().getLeastSignificantBits()),
                chatUser3,
                "Hi, Welcome here");

        chatUsers1.add(chatUser1);
        chatUsers2.add(chatUser2);
        chatUsers3.add(chatUser3);


        // Dialog ids are the fixed strings "0", "1" and "2", unlike the random user and message
        // ids.
        ChatDialog chatDialog1 = new ChatDialog(String.valueOf(0),
                "Alex Rowe",
                "http://i.imgur.com/pv1tBmT.png",
                chatUsers1,
                lastMessage1,
                2);

        ChatDialog chatDialog2 = new ChatDialog(String.valueOf(1),
                "Sam Hale",
                "http://i.imgur.com/R3Jm1CL.png",
                chatUsers2,
                lastMessage2,
                1);

        ChatDialog chatDialog3 = new ChatDialog(String.valueOf(2),
                "Kai Dunn",
                "http://i.imgur.com/ROz4Jgh.png",
                chatUsers3,
                lastMessage3,
                3);

        chatDialogsList.add(chatDialog1);
        chatDialogsList.add(chatDialog2);
        chatDialogsList.add(chatDialog3);

        mDialogsListAdapter.setItems(chatDialogsList);
        mDialogsListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDialogClick(ChatDialog dialog) {
        // Both dialog callbacks only log the dialog name.
        Log.d(TAG, "onDialogClick: clicked on " + dialog.getDialogName());
    }

    @Override
    public void onDialogLongClick(ChatDialog dialog) {
        Log.d(TAG, "onDialogLongClick: clicked on " + dialog.getDialogName());
    }

    /**
     * Sends the user id as a POST form parameter and builds a new list from the "ChatList" array.
     * mInboxPojos is replaced only when that list is handed to the adapter, so until then clicks
     * still open the rows that the adapter shows.
     */
    public void getChattings() {
        Log.d(TAG, "getChattingsForCounts: started");
        // A final local, so the anonymous listener can fill it. Each call builds its own list, so
        // rows from two overlapping requests are never mixed.
        final List<InboxPojo> inboxPojos = new ArrayList<>();
        RequestQueue requestQueue = CustomApi.getRequestQueue(mActivity);
        // For a POST, Volley sends the map from getParams as a form-encoded body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://jobs-backend.example/PIME/index.php/SmartAPI/candidateChattings/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers responses on the main thread by default, so the adapter
                        // is updated directly from here.
                        Log.d(TAG, "onResponse: response : " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "onResponse: response in JSON : " + jsonObject.toString());
                            // "error" and "message" are both required. If either is missing,
                            // getInt or getString throws, and the catch below only logs.
                            int error = jsonObject.getInt("error");
                            String message = jsonObject.getString("message");
                            // When error is 1, only the message is logged and the previous list
                            // stays.
                            if (error == 1) {
                                Log.d(TAG, "onResponse: message : " + message);
                            } else {
                                Log.d(TAG, "onResponse: message : " + message);

                                // A success reply without a ChatList array throws here and
                                // likewise leaves the list unchanged.
                                JSONArray chatList = jsonObject.getJSONArray("ChatList");
                                // With an empty ChatList, performChattingAction is not called. The
                                // adapter and mInboxPojos keep their previous rows.
                                if (chatList.length() > 0) {
                                    mDialogs = new ArrayList<>();
                                    for (int i = 0; i < chatList.length(); i++) {
                                        JSONObject chat = chatList.getJSONObject(i);
                                        Log.d(TAG, "onResponse: chat json : " + chat.toString());
                                        // getString throws JSONException for a missing key, which
                                        // ends the whole loop. Rows added before that are dropped,
                                        // and the previous list stays.
                                        String id = chat.getString("employerId");
                                        String name = chat.getString("companyName");
                                        String email = chat.getString("email");
                                        String web = chat.getString("website");
                                        String chatStatus = chat.getString("employerChatStatus");
                                        String counts = chat.getString("chatCounts");

                                        // Each row gets a random row id, the employer id, the
                                        // company name, the current time as text, the chat status
                                        // and the count. The time is when the reply was parsed,
                                        // not a value from the server. The email and website keys
                                        // still have to be present for the row to parse.
                                        inboxPojos.add(new InboxPojo(Long.toString
                                                (UUID.randomUUID().
                                                        getLeastSignificantBits()),
                                                id, name,
                                                new Date().toString(),
                                                chatStatus, counts));

                                    }

                                    // With a ChatList of three objects, three rows are built, this
                                    // assignment swaps the list, and performChattingAction loads
                                    // all three into the adapter.
                                    mInboxPojos = inboxPojos;
                                    performChattingAction();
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
                // Network and HTTP failures are only logged, and the adapter keeps its current
                // rows.
                Log.d(TAG, "onErrorResponse: error : " + error.getMessage());
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this while building the body, so the user id is read when the
                // request is sent rather than when getChattings runs.
                Map<String, String> params = new HashMap<>();
                params.put("id", mAppDefaults.getUserId());
                Log.d(TAG, "getParams: params : " + params.toString());
                return params;
            }
        };

        requestQueue.add(stringRequest);

        Log.d(TAG, "getChattingsForCounts: ended");
    }

    private void performChattingAction() {
        Log.d(TAG, "performChattingAction: started");
        // The size check means an empty list never clears rows the adapter already shows.
        if (mInboxPojos.size() > 0) {
            mInboxAdapter.loadNewItems(mInboxPojos);
            mInboxAdapter.notifyDataSetChanged();
        }
        Log.d(TAG, "performChattingAction: ended");
    }

    /**
     * The position comes from the adapter and is looked up in mInboxPojos. Nothing is opened while
     * that list is empty.
     */
    @Override
    public void OnInboxItemClickListener(int position) {
        if (mInboxPojos.size() > 0) {
            InboxPojo pojo = mInboxPojos.get(position);
            if (pojo != null) {
                Intent intent = new Intent(mActivity, ChatMessageActivity.class);
                intent.putExtra("employerId", pojo.getEmployerId());
                intent.putExtra("companyName", pojo.getChatName());
                // The status extra is always the literal "1", whatever status the row holds.
                intent.putExtra("employerChatStatus","1");
                mActivity.startActivity(intent);
            }
        }
    }

    @Override
    public void OnInboxItemLongClickListener(int position) {
        Log.d(TAG, "OnInboxItemLongClickListener: long clicked on " + position);
    }

    /**
     * Reloads the chat list whenever the screen becomes visible again,
     * once the views have been bound.
     */
    @Override
    public void onResume() {
        // mInboxAdapter is only set by bindViews, so this also makes sure mAppDefaults and
        // mActivity exist before the request reads them.
        if (mInboxAdapter != null) {
            getChattings();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Forwards the Uri to the host activity, but only while a listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that don't implement the interface are accepted, and mListener simply stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }
}
