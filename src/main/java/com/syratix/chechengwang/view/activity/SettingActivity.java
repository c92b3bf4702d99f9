/*
 * Shows and edits app settings: cache size and clearing, a traffic-saving mode, push on or off,
 * article text size, update checks and logout. initViews loads stored values from AppInitializer,
 * TrafficModeUtil and CacheHelper into the widgets, then attaches listeners that write changes
 * back. onClick dispatches taps on four views. Logout first makes a network call, and only when it
 * succeeds are the account, favourites and following data cleared. Text size is stored as 16, 18,
 * 20 or 22. The chooser maps its list position to that value, and when the screen opens the value
 * is mapped back to a label.
 */
package com.syratix.chechengwang.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.baidu.mapapi.BMapManager;
import com.suke.widget.SwitchButton;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.request.UpdateReq;
import com.syratix.chechengwang.cache.AppInitializer;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.DialogUtil;
import com.syratix.chechengwang.cache.TrafficModeUtil;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.favour.FavourDbStore;
import com.syratix.chechengwang.favour.MessageRepository;
import com.syratix.chechengwang.favour.UserHistoryManager;
import com.syratix.chechengwang.favour.WeMediaRemoteSource;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.push.PushManager;
import com.syratix.chechengwang.widget.ChoicePopupWindowV2;
import com.syratix.commonlib.update.AppUpdateInfo;
import com.syratix.commonlib.update.UpdateRequestImp;
import com.syratix.commonlib.update.UpdateUtil;
import com.syratix.commonlib.utils.DeviceInfoUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingActivity extends BaseActivity {

	private MessageRepository accountRepo = new MessageRepository();

	/**
	 * 100 × 1024 × 1024 = 104857600 bytes, passed to getCacheSize together with its label
	 * cacheLimitText.
	 */
	private final Double cacheLimit = 100d * 1024d * 1024d;
	private final String cacheLimitText = "100M";

	@Bind(R.id.tv_cache_size)
	TextView mCacheSize;
	@Bind(R.id.sb_save_traffic)
	SwitchButton mSaveTraffic;
	@Bind(R.id.push_switch)
	SwitchButton mPushSwitch;
	@Bind(R.id.tv_text_size)
	TextView mTextSize;
	@Bind(R.id.logout)
	TextView mLogout;

	/**
	 * UpdateUtil drives the check and calls requestUpdateInfo, which sends the channel and version
	 * code to the common service. It then reports either the AppUpdateInfo or an Error wrapping
	 * the failure message through onUpdateInfo.
	 */
	private void checkUpdate() {
		UpdateUtil.checkUpdate(BMapManager.getContext(), true, new UpdateRequestImp(true) {
			@Override
			public void requestUpdateInfo(boolean isSilent) {
				UpdateReq updateReq = new UpdateReq(DeviceInfoUtil.getChannel(), DeviceInfoUtil.getVersionCode());
				ApiManager.getmCommonService().update(updateReq).compose(RxHelper.handleResult()).subscribe(new RxSubscribe<AppUpdateInfo>() {
					@Override
					protected void _onError(String message) {
						onUpdateInfo(SettingActivity.this, null, new Error(message));
					}

					@Override
					protected void _onNext(AppUpdateInfo appUpdateInfo) {
						onUpdateInfo(SettingActivity.this, appUpdateInfo, null);
					}

					@Override
					public void onCompleted() {

					}
				});
			}
		});
	}

	private void showTextSizeChooser() {
		final ChoicePopupWindowV2 choicePopupWindowV2 = new ChoicePopupWindowV2();
		final ArrayList<String> textSizes = new ArrayList<>(Arrays.asList("小", "中", "大", "超大"));
		choicePopupWindowV2.setItems(textSizes);
		choicePopupWindowV2.setListener(new ChoicePopupWindowV2.ChoiceListener() {
			@Override
			public void onItemSelected(int which, String item) {
				// The list position picks the stored size: 0→16, 1→18, 2→20, 3→22. Choosing the
				// third entry, for example, stores 20 and shows its own text as the label.
				switch (which) {
					case 0:
						CacheHelper.setArticleTextSize(16);
						break;
					case 1:
						CacheHelper.setArticleTextSize(18);
						break;
					case 2:
						CacheHelper.setArticleTextSize(20);
						break;
					case 3:
						CacheHelper.setArticleTextSize(22);
						break;
				}
				mTextSize.setText(item);
			}
		});
		choicePopupWindowV2.show(getSupportFragmentManager(), "textSizeChoice");
	}

	/**
	 * Removes the locally stored favourites of all four kinds: articles, models, series and
	 * word-of-mouth entries.
	 */
	private void clearUserData() {
		FavourDbStore favourDbStore = new FavourDbStore();
		favourDbStore.clearArticleFavours();
		favourDbStore.clearModelFavours();
		favourDbStore.clearSeriesFavours();
		favourDbStore.clearWordOfMouthFavours();
	}

	/**
	 * Only starts a fetch of the following list from WeMediaRemoteSource; the result is not used
	 * here.
	 */
	private void clearAppData() {
		WeMediaRemoteSource weMediaRemoteSource = new WeMediaRemoteSource();
		weMediaRemoteSource.fetchFollowingList();
	}

	@Override
	public void initViews() {
		setTitleText("设置");
		//设置缓存的现实大小
		String cacheSize = AppInitializer.getInstance().getCacheSize(BMapManager.getContext(), cacheLimit, cacheLimitText);
		// getCacheSize returns a formatted string. The exact text "0.0Byte" is treated as an empty
		// cache and shown as a blank field.
		mCacheSize.setText(cacheSize.equals("0.0Byte") ? "" : cacheSize);
		//根据设置初始化各项设置数据
		mSaveTraffic.setChecked(TrafficModeUtil.isSaveTrafficEnabled());
		// Both switches get their stored state before their listeners are attached below, so
		// restoring them opens no confirm dialog and makes no PushManager call.
		mPushSwitch.setChecked(TrafficModeUtil.isPushEnabled());

		//设置点击各种设置按钮的监听事件
		mSaveTraffic.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked) {
				// Switching on is stored only after the user confirms. The negative button turns
				// the switch back off and stores false, and setCancelable(false) keeps the dialog
				// from being dismissed without a choice.
				if (isChecked) {
					DialogUtil.showConfirmDialog(SettingActivity.this, "在省流量模式下，图片将被压缩可能影响阅读体验，是否开启省流量模式？",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								TrafficModeUtil.setSaveTrafficEnabled(true);
								dialog.dismiss();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mSaveTraffic.setChecked(false);
								TrafficModeUtil.setSaveTrafficEnabled(false);
							}
						}).setCancelable(false);
				} else {
					mSaveTraffic.setChecked(false);
					TrafficModeUtil.setSaveTrafficEnabled(false);
				}
			}
		});
		mPushSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked) {
				// The preference is saved before push is resumed or stopped, in both directions.
				TrafficModeUtil.setPushEnabled(isChecked);
				if (isChecked) {
					PushManager.resumePush(SettingActivity.this);
				} else {
					PushManager.stopPush(SettingActivity.this);
				}
			}
		});
		// Visibility is worked out once, when the views are initialised, so the logout handler
		// runs only for a logged-in user.
		mLogout.setVisibility(AccountManager.isLoggedIn() ? View.VISIBLE : View.GONE);

		int textSize = CacheHelper.getArticleTextSize();

		String textSizeLabel = "中";
		// Maps the stored size back to a label: a stored 20 shows "大". Any value other than 16,
		// 18, 20 or 22 keeps the default "中".
		switch (textSize) {
			case 16:textSizeLabel = "小"; break;
			case 18:textSizeLabel = "中"; break;
			case 20:textSizeLabel = "大"; break;
			case 22:textSizeLabel = "超大"; break;
		}
		mTextSize.setText(textSizeLabel);


	}

	@OnClick({R.id.clear_cache, R.id.check_update,R.id.rl_text_size,R.id.logout})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_text_size:
				showTextSizeChooser();
				break;
			case R.id.clear_cache:
				// On confirm, the cache is cleared through AppInitializer and the article item
				// logs are wiped. A MainActivity.SpareEvent is then posted on the default
				// EventBus, and the size label is blanked. No listener is given for the negative
				// button.
				DialogUtil.showConfirmDialog(this, "是否要清除缓存？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppInitializer.getInstance().clearAllCache(BMapManager.getContext());
						new UserHistoryManager().clearArticleItemLogs();
						EventBus.getDefault().post(new MainActivity.SpareEvent());
						mCacheSize.setText("");
						dialog.dismiss();
					}
				}, null);
				break;
			case R.id.check_update:
				checkUpdate();
				break;
			case R.id.logout: {
				// Logout first calls registerDevice with the push register id and current uid.
				// Local logout and data clearing run only in _onNext; on error the message is shown
				// and the user stays logged in. getCurrentUser() is reached only through the logout
				// button, which is visible only while logged in.
				accountRepo.registerDevice(PushManager.getRegisterId(SettingActivity.this), AccountManager.getCurrentUser().getUid())
					.compose(RxHelper.<BaseModel>handleNoDataResult())
					.subscribe(new RxSubscribe<BaseModel>() {
						@Override
						public void onCompleted() {
						}

						@Override
						protected void _onError(String message) {
							com.syratix.commonlib.utils.ToastUtil.showToast(SettingActivity.this, message);
						}

						@Override
						protected void _onNext(BaseModel baseModel) {
							// Account state is cleared first, then favourites and following data,
							// and the activity finishes last, after the toast.
							AccountManager.logout();
							clearUserData();
							clearAppData();
							com.syratix.commonlib.utils.ToastUtil.showToast(SettingActivity.this, "退出登录");
							finish();
						}
					});
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}

}
