package com.midevio.pime.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.midevio.pime.R;
import com.midevio.pime.adapter.NotificationAdapter;
import com.midevio.pime.custom.AppDefaults;
import com.midevio.pime.listener.NotificationItemOnClickListener;
import com.midevio.pime.pojos.NotificationPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a fixed list of sample notifications. Nothing is fetched from a server, and clicks only
 * show a toast with the row position.
 */
public class NotificationFragment extends Fragment implements NotificationItemOnClickListener {
    //Members of the class
    private static final String TAG = "NotificationFragment";

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private View mView;
    private Activity mActivity;
    private List<NotificationPojo> mNotificationPojos;
    private RecyclerView mRecyclerView;
    private NotificationAdapter mNotificationAdapter;
    private AppDefaults mAppDefaults;

    public NotificationFragment() {
        // Required empty public constructor
    }

    /**
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NotificationFragment.
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static NotificationFragment newInstance(String param1, String param2) {
        NotificationFragment notificationFragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        notificationFragment.setArguments(args);
        return notificationFragment;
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

        // The tag given when the fragment was added is used as the screen title.
        mActivity.setTitle(getTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_notification, container, false);

        bindViews();

        return mView;
    }

    private void bindViews() {
        mNotificationPojos = new ArrayList<>();
        mAppDefaults = new AppDefaults(mActivity);
        // fragment_notification must contain a RecyclerView with this id, or mRecyclerView is null
        // and the next call throws.
        mRecyclerView = mView.findViewById(R.id.inbox_recyclerview);
        mNotificationAdapter = new NotificationAdapter(mNotificationPojos, mActivity, getContext(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mNotificationAdapter);

        // Called from bindViews, so the sample list is rebuilt every time the view is recreated in
        // onCreateView.
        loadNotifications();
    }

    /**
     * Builds three sample entries with an empty second field. The dates are passed as plain
     * strings and are not parsed here.
     */
    private void loadNotifications() {
        List<NotificationPojo> notifications = new ArrayList<>();

        NotificationPojo notification1 = new NotificationPojo("1", "", "This is a test notification don't take it as a real notification", "8/9/2018 00:00:00");
        NotificationPojo notification2 = new NotificationPojo("2", "", "This is a test notification don't take it as a real notification", "7/9/2018 00:00:00");
        NotificationPojo notification3 = new NotificationPojo("3", "", "This is a test notification don't take it as a real notification", "6/9/2018 00:00:00");

        notifications.add(notification1);
        notifications.add(notification2);
        notifications.add(notification3);


        // The adapter receives this local list. mNotificationPojos stays the empty list created in
        // bindViews.
        mNotificationAdapter.loadNewItems(notifications);
    }

    /**
     * position comes from the adapter and is only displayed. Nothing is looked up with it.
     */
    @Override
    public void OnNotificationItemClickListener(int position) {
        Toast.makeText(mActivity, "Clicked on " + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnNotificationItemLongClickListener(int position) {
        Toast.makeText(mActivity, "Long clicked on " + position, Toast.LENGTH_SHORT).show();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is optional. onButtonPressed does nothing when the host does not implement
        // the interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to an activity it has left.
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
