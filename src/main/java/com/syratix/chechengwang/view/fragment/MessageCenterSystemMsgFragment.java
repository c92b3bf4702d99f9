package com.syratix.chechengwang.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.SystemMsgInfo;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.bean.response.SystemMsgResp;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.favour.MessageRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.push.CustomMessage;
import com.syratix.chechengwang.push.PushManager;
import com.syratix.chechengwang.view.activity.MessageCenterActivity;
import com.syratix.chechengwang.view.adapter.SystemMsgAdapter;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;

import java.util.List;

/**
 * Lists system messages for this device's push registration id and the user's uid. It also decides
 * whether the activity shows the system-message dot.
 */
public class MessageCenterSystemMsgFragment extends BaseFragment {
    private MessageRepository systemMsgApi;

    @Bind(R.id.rv) RecyclerView rv;

    @Bind(R.id.progress_layout)
    ProgressFrameLayout progressFrameLayout;

    SystemMsgAdapter systemMsgAdapter;

    private int pageNo = 1;

    private void showEmptyIfNeeded(BaseQuickAdapter adapeter) {
        if ((adapeter.getData() != null && adapeter.getData().size() != 0) || progressFrameLayout == null) {
            return;
        }

        progressFrameLayout.showEmpty(R.drawable.ic_empty_msg, "没有收到任何消息");
    }

    private String getLastMsgId() {
        return CacheHelper.getSystemMsgLastId();
    }

    /**
     * Stores the first listed message's id as the last one seen. Nothing is stored when the list
     * is null or empty.
     */
    public void showEmptyState() {
        List<SystemMsgInfo> msgInfoList = systemMsgAdapter.getData();
        if (msgInfoList != null && msgInfoList.size() > 0) {
            String lastMsgId = msgInfoList.get(0).getMsg_id();
            CacheHelper.setSystemMsgLastId(lastMsgId);
        }
    }

    /**
     * Unlike the reply list, refresh does not reset pageNo here; callers set it first.
     * checkAndShowDot takes effect only together with refresh.
     */
    public void loadSystemMsgs(final boolean refresh, final boolean checkAndShowDot) {
        String registerId = PushManager.getRegisterId(getActivity());
        User user = AccountManager.getCurrentUser();
        // Logged-out users can still fetch messages: uid falls back to an empty string instead of
        // failing.
        String uid = user == null ? "" : user.getUid();
        systemMsgApi.fetchMessages(registerId, pageNo, uid)
                .compose(bindToLifecycle())
                .compose(RxHelper.handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String message) {
                        if (!refresh) {
                            systemMsgAdapter.loadMoreFail();
                        }
                        showEmptyIfNeeded(systemMsgAdapter);
                    }

                    @Override
                    protected void _onNext(Object o) {
                        onResult((SystemMsgResp)o);

                    }

                    protected void onResult(SystemMsgResp resp) {
                        MessageCenterActivity activity = (MessageCenterActivity) getActivity();
                        // A null response hides the dot and leaves the list and pageNo unchanged.
                        if (resp == null) {
                            activity.showSystemMsgDot(false);
                            return;
                        }
                        // More pages remain only while totalpage is greater than the current page.
                        // Either way the adapter is told the load finished.
                        if (resp.getTotalpage() > pageNo) {
                            systemMsgAdapter.setEnableLoadMore(true);
                            systemMsgAdapter.loadMoreComplete();
                        } else {
                            systemMsgAdapter.setEnableLoadMore(false);
                            systemMsgAdapter.loadMoreComplete();
                        }
                        if (refresh) {
                            systemMsgAdapter.setNewData(resp.getList());
                        } else {
                            systemMsgAdapter.addData(resp.getList());
                        }

                        // The dot shows when the newest fetched id differs from the stored one. If
                        // no id is stored yet, equals(null) is false, so the dot shows. An empty
                        // first page hides it.
                        if (checkAndShowDot && refresh) {
                            if (resp.getList() != null && resp.getList().size() > 0) {
                                String latestMsgFetched = resp.getList().get(0).getMsg_id();
                                String msgId = getLastMsgId();
                                if (latestMsgFetched.equals(msgId)) {
                                    activity.showSystemMsgDot(false);
                                } else {
                                    activity.showSystemMsgDot(true);
                                }
                            } else {
                                activity.showSystemMsgDot(false);
                            }
                        }

                        // Advanced after every non-null response, whether or not it was a refresh.
                        pageNo++;
                        showEmptyIfNeeded(systemMsgAdapter);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_center_system_msg, container, false);
    }



    @Override
    protected void initViews() {
        systemMsgApi = new MessageRepository();
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(systemMsgAdapter = new SystemMsgAdapter(null));
        systemMsgAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadSystemMsgs(false, false);
            }
        });
        // Reset before the first refresh, because loadSystemMsgs never resets it.
        pageNo = 1;
        loadSystemMsgs(true, true);
        rv.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                SystemMsgInfo msg = systemMsgAdapter.getData().get(position);
                // btype must be a decimal integer string; otherwise Integer.parseInt throws
                // NumberFormatException and the click fails.
                CustomMessage message = new CustomMessage(Integer.parseInt(msg.getBtype()), msg.getMsg_id(),
                        msg.getArt_id(), msg.getUrl());
                PushManager.handleMessage(getActivity(), message);
            }
        });


    }
}
