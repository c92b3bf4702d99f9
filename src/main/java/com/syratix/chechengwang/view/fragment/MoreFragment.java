/*
 * Builds the settings-style "more" page: a cache-size label, a traffic-saving switch, and a set of
 * entries routed through one ButterKnife click handler. Each entry opens another activity, opens a
 * confirm dialog that clears the cache, or starts an update check. For subscriptions and
 * favourites, a user who is not logged in goes to LoginActivity instead. The update check hands
 * UpdateUtil an UpdateRequestImp whose requestUpdateInfo fetches update info from the common
 * service and passes either the result or the error to onUpdateInfo. initViews fills in the cache
 * size and the switch state, and keeps TrafficModeUtil in step with the switch.
 */
package com.syratix.chechengwang.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.suke.widget.SwitchButton;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.request.UpdateReq;
import com.syratix.chechengwang.cache.AppInitializer;
import com.syratix.chechengwang.cache.DialogUtil;
import com.syratix.chechengwang.cache.TrafficModeUtil;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.favour.UserHistoryManager;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.activity.AboutUsActivity;
import com.syratix.chechengwang.view.activity.FavourActivity;
import com.syratix.chechengwang.view.activity.FeedbackActivity;
import com.syratix.chechengwang.view.activity.HistoryActivity;
import com.syratix.chechengwang.view.activity.LoginActivity;
import com.syratix.chechengwang.view.activity.SubscriptionListActivity;
import com.syratix.commonlib.update.AppUpdateInfo;
import com.syratix.commonlib.update.UpdateRequestImp;
import com.syratix.commonlib.update.UpdateUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.DeviceInfoUtil;

import org.greenrobot.eventbus.EventBus;

public class MoreFragment extends BaseFragment {

    @Bind(R.id.tv_cache_size)
    TextView mCacheSize;//缓存大小
    @Bind(R.id.sb_save_traffic)
    SwitchButton mSaveTraffic;

    /**
     * One handler serves all seven view ids listed in the annotation. Each id needs a matching
     * case below; an id without a case does nothing.
     */
    @OnClick({R.id.clear_cache, R.id.check_update, R.id.about_us, R.id.feed_back,
            R.id.my_favourite, R.id.history, R.id.my_subscription})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_update:
                // showEmptyState carries out the manual update check; it does not show an empty
                // state.
                showEmptyState();
                break;
            case R.id.clear_cache: {
                DialogUtil.showConfirmDialog(getActivity(), "是否要清除缓存？",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing runs in order: disk cache, article item logs, then a
                                // SpareEvent posted on EventBus for other subscribers. The label
                                // is then blanked and not recomputed, the same way initViews shows
                                // a zero size.
                                AppInitializer.getInstance().clearCache(getContext());
                                new UserHistoryManager().clearArticleItemLogs();
                                EventBus.getDefault().post(new MainActivity.SpareEvent());
                                mCacheSize.setText("");
                                dialog.dismiss();
                            }
                        }, null);

                break;
            }
            case R.id.my_subscription: {
                // Subscriptions and favourites both require a logged-in account, checked through
                // AccountManager on each tap.
                if (!AccountManager.isLoggedIn()) {
                    CommonUtil.jump(getContext(), LoginActivity.class);
                } else {
                    CommonUtil.jump(getContext(), SubscriptionListActivity.class);
                }
                break;
            }
            case R.id.my_favourite: {
                if (!AccountManager.isLoggedIn()) {
                    CommonUtil.jump(getContext(), LoginActivity.class);
                } else {
                    CommonUtil.jump(getContext(), FavourActivity.class);
                }
                break;
            }
            case R.id.history:
                CommonUtil.jump(getContext(), HistoryActivity.class);
                break;
            case R.id.about_us:
                CommonUtil.jump(getContext(), AboutUsActivity.class);
                break;
            case R.id.feed_back:
                CommonUtil.jump(getContext(), FeedbackActivity.class);
                break;
        }
    }

    //检查更新
    private void showEmptyState() {
        // UpdateUtil drives the check and calls requestUpdateInfo when it needs data; this
        // override supplies that data from the network.
        UpdateUtil.checkUpdate(getContext(), true, new UpdateRequestImp(true) {
            @Override
            public void requestUpdateInfo(boolean needUpdate) {
                // The request is built from the channel and the version code that DeviceInfoUtil
                // reports for this install.
                UpdateReq req = new UpdateReq(DeviceInfoUtil.getChannel(), DeviceInfoUtil.getVersionCode());
                ApiManager.getmCommonService().update(req).compose(RxHelper.<AppUpdateInfo>handleResult())
                        .subscribe(new RxSubscribe<AppUpdateInfo>() {
                            @Override
                            protected void _onError(String msg) {
                                // An error reaches onUpdateInfo as a null info plus an Error
                                // wrapping the message, so the same callback handles both
                                // outcomes.
                                onUpdateInfo(getActivity(), null, new Error(msg));
                            }

                            @Override
                            protected void _onNext(AppUpdateInfo appUpdateInfo) {
                                handleUpdateInfo(appUpdateInfo);
                            }

                            // On success, onUpdateInfo gets the info and a null error, the reverse
                            // of the error path above.
                            protected void handleUpdateInfo(AppUpdateInfo info) {
                                onUpdateInfo(getActivity(), info, null);
                            }

                            @Override
                            public void onCompleted() {

                            }
                        });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    protected void initViews() {
        String cacheSize = AppInitializer.getInstance().getCacheSize(getContext());
        // Only the exact string "0.0Byte" is shown as an empty label; any other value is shown as
        // getCacheSize returns it. The check therefore depends on that method's exact output
        // format.
        mCacheSize.setText(cacheSize.equals("0.0Byte") ? "" : cacheSize);
        // The stored state is set before the listener is attached, so loading it does not open the
        // confirm dialog.
        mSaveTraffic.setChecked(TrafficModeUtil.isSaveTraffic());
        mSaveTraffic.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning the switch on asks for confirmation first. The switch already shows on
                // while the dialog is up, but the setting is stored as true only when the user
                // confirms.
                if (isChecked) {
                    // setCancelable(false) on the returned dialog blocks back and outside taps, so
                    // the user must press one of the two buttons and the switch cannot be left on
                    // with nothing stored.
                    DialogUtil.showConfirmDialog(getActivity(), "在省流量模式下，图片将被压缩可能影响阅读体验，是否开启省流量模式？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            TrafficModeUtil.setSaveTraffic(true);
                            dialogInterface.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // On decline, the switch is turned back off and the setting is stored
                            // as off.
                            mSaveTraffic.setChecked(false);
                            TrafficModeUtil.setSaveTraffic(false);
                        }
                    }).setCancelable(false);
                } else {
                    // Turning the switch off needs no confirmation and is stored at once.
                    mSaveTraffic.setChecked(false);
                    TrafficModeUtil.setSaveTraffic(false);
                }
            }
        });
    }
}
