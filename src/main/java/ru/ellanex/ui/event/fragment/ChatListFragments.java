package ru.ellanex.ui.event.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.ellanex.R;
import ru.ellanex.api.model.chatlist.ChatItem;
import ru.ellanex.api.websocket.EventGetChatMessage;
import ru.ellanex.api.websocket.EventUpdateBadges;
import ru.ellanex.core.AppStorage;
import ru.ellanex.ui.event.adapter.ChatsRecyclerAdapter;

public class ChatListFragments extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ChatsRecyclerAdapter mChatsRecyclerAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Disposable mDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chats, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = view.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.chatsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mChatsRecyclerAdapter = new ChatsRecyclerAdapter(getActivity());
        recyclerView.setAdapter(mChatsRecyclerAdapter);
        mChatsRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadChatListItems();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageGet(EventGetChatMessage eventGetChatMessage){
        getActivity().runOnUiThread(this::loadChatListItems);
    }

    @Override
    public void onRefresh() {
        loadChatListItems();
    }

    private void loadChatListItems() {

        List<ChatItem> chatItemList = AppStorage.getInstance().getEventDetailsModel().getChatItemList();
        updateChatItems(chatItemList);
    }

    /**
     * функция пробежки по списку и проверки активности
     */
    private void updateChatItems(List<ChatItem> chatItemList){
        int unreadCount = 0;
        for (ChatItem chatItem : chatItemList){
            if(chatItem.getCountUnread() > 0) unreadCount++;
        }
        AppStorage.getInstance().getEventDetailsModel().getEventStatModel().setUnreadMessages(unreadCount);
        EventBus.getDefault().post(new EventUpdateBadges());

        updateChatList(chatItemList);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * обновляем список чатиков
     */
    private void updateChatList(List<ChatItem> chatItems){
        mChatsRecyclerAdapter.setItems(chatItems);
        mChatsRecyclerAdapter.notifyDataSetChanged();
    }
}
