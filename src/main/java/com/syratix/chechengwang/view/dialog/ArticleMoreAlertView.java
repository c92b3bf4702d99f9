/*
 * Runs a bottom "more" menu for an article with two panels. The settings panel offers sharing,
 * save-traffic and entry to text size. The text-size panel shows a four-step slider. textSizeMode
 * records which panel is visible, and the cancel button uses it to go back to settings before it
 * dismisses anything. Size and traffic choices are stored through CacheHelper and TrafficModeUtil,
 * then reported to the optional OnMoreActionListener.
 */
package com.syratix.chechengwang.view.dialog;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.TrafficModeUtil;
import com.syratix.chechengwang.thirdpartlib.share.ShareHelper;
import com.syratix.chechengwang.thirdpartlib.share.ShareInfo;
import com.syratix.chechengwang.widget.TextSlideView;
import com.syratix.commonlib.view.alertDialog.AlertDialog;

public class ArticleMoreAlertView extends AlertDialog {

    @Bind(R.id.ll_setting) LinearLayout llSetting;
    @Bind(R.id.text_slide_view) TextSlideView slideView;
    @Bind(R.id.ll_text) LinearLayout llText;
    @Bind(R.id.tv_save_traffic) TextView tvSaveTraffic;

    /**
     * True while the slider panel is shown; a cancel in this mode returns to the settings panel
     * instead of closing the dialog.
     */
    boolean textSizeMode = false;
    /**
     * Current article font size from setShareData; setupTextSizeSlider uses it to choose the
     * slider's start position.
     */
    int fontSize;
    ShareInfo shareInfo;
    OnMoreActionListener listener;

    /**
     * The four labels (small, medium, large, extra large) map to font sizes 16, 18, 20 and 22.
     * This method reads fontSize, so setShareData must run before bindContent, otherwise the
     * slider shows no preset position.
     */
    private void setupTextSizeSlider() {
        String[] array = new String[]{"小", "中", "大", "超大"};
        slideView.setString(array);
        slideView.setOnSelectListener(new TextSlideView.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                // The cached size is the fallback for an index outside 0 to 3. Picking index 2
                // stores 20 and passes 20 to the listener.
                int size = CacheHelper.getArticleTextSize();
                switch (index) {
                    case 0:
                        size = 16;
                        break;
                    case 1:
                        size = 18;
                        break;
                    case 2:
                        size = 20;
                        break;
                    case 3:
                        size = 22;
                        break;
                }
                CacheHelper.setArticleTextSize(size);
                if (listener != null) {
                    listener.onTextSizeChanged(size);
                }
            }
        });
        // Any fontSize other than 16, 18, 20 or 22 leaves the slider at its default position.
        switch (fontSize) {
            case 16:
                slideView.setCurrentPosition(0);
                break;
            case 18:
                slideView.setCurrentPosition(1);
                break;
            case 20:
                slideView.setCurrentPosition(2);
                break;
            case 22:
                slideView.setCurrentPosition(3);
                break;
        }
    }

    @Override
    public void bindContent(ViewGroup contentLayout) {
        ButterKnife.bind(this, contentLayout);
        // These three views get click listeners set by hand, which forward to onClick alongside
        // the ButterKnife bindings.
        for (int id : new int[]{R.id.tvAlertCancel, R.id.tv_text_size, R.id.tv_save_traffic}) {
            contentLayout.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleMoreAlertView.this.onClick(v);
                }
            });
        }
        setupTextSizeSlider();
        // The save-traffic item starts in its selected state when traffic saving is already on.
        tvSaveTraffic.setSelected(TrafficModeUtil.isSaveTrafficMode());
    }

    /**
     * Stores the content to share and the font size that the slider should preselect.
     */
    public void setShareData(ShareInfo data, int fontSize) {
        this.shareInfo = data;
        this.fontSize = fontSize;
    }

    public void setListener(OnMoreActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_article_more_alert_share;
    }

    /**
     * Returns at once without a context. Each share target sends shareInfo and closes the dialog,
     * and the other buttons switch panels or toggle traffic saving.
     */
    @OnClick({2131690171, 2131689918, 2131690182, 2131690184})
    public void onClick(View view) {
        if (getContext() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_wechat:
                ShareHelper.shareToWechat(getContext(), shareInfo, null);
                dismissWithAnim();
                break;
            case R.id.tv_wechat_friend:
                ShareHelper.shareToWechatMoments(getContext(), shareInfo, null);
                dismissWithAnim();
                break;
            case R.id.tv_qq:
                ShareHelper.shareToQQ(getContext(), shareInfo, null);
                dismissWithAnim();
                break;
            case R.id.tv_qq_zone:
                ShareHelper.shareToQzone(getContext(), shareInfo, null);
                dismissWithAnim();
                break;
            // In text-size mode this hides the slider and text row and shows settings again;
            // otherwise it closes the dialog.
            case R.id.tvAlertCancel:
                if (textSizeMode) {
                    llText.setVisibility(View.INVISIBLE);
                    slideView.setVisibility(View.INVISIBLE);
                    llSetting.setVisibility(View.VISIBLE);
                    textSizeMode = false;
                } else {
                    dismissWithAnim();
                }
                break;
            // Settings are GONE rather than INVISIBLE, so the slider panel can take their space.
            case R.id.tv_text_size:
                llText.setVisibility(View.VISIBLE);
                slideView.setVisibility(View.VISIBLE);
                llSetting.setVisibility(View.GONE);
                textSizeMode = true;
                break;
            // Flips the selected state, stores the new state as the save-traffic setting, notifies
            // the listener and closes the menu.
            case R.id.tv_save_traffic:
                tvSaveTraffic.setSelected(!tvSaveTraffic.isSelected());
                TrafficModeUtil.setSaveTrafficMode(tvSaveTraffic.isSelected());
                if (listener != null) {
                    listener.onTrafficSaveChanged();
                }
                dismissWithAnim();
                break;
        }
    }

    /**
     * On KitKat and later, adds the translucent status bar flag to the dialog window.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Both callbacks are optional; each call site checks for a null listener.
     */
    public interface OnMoreActionListener {
        void onTrafficSaveChanged();
        void onTextSizeChanged(int size);
    }
}
