/*
 * Tests the profile screen's edits, each checked in both the shown text and the user held by
 * AccountManager. setUp signs a user in. Each test then builds PersonCenterActivity, either with
 * open() or by tapping through MainActivity, and drives its rows, popups and pickers through the
 * Accounts helpers. Results from the nickname and phone child screens are passed back by hand: the
 * starting intent is peeked before next() builds the child, then handed to receiveResult with the
 * child's result code. Every wait polls with pumpUntil under a bound of 5000.
 */
package com.syratix.chechengwang.account;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.AppTestSupport.pump;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static com.syratix.chechengwang.account.Accounts.click;
import static com.syratix.chechengwang.account.Accounts.clickForToast;
import static com.syratix.chechengwang.account.Accounts.code;
import static com.syratix.chechengwang.account.Accounts.text;
import static com.syratix.chechengwang.account.Accounts.toast;
import static com.syratix.chechengwang.account.Accounts.type;
import static com.syratix.chechengwang.account.Accounts.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.view.activity.ModifyNameActivity;
import com.syratix.chechengwang.view.activity.ModifyPhoneNumActivity;
import com.syratix.chechengwang.view.activity.PersonCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The profile screen's gender, region, avatar, nickname and phone number. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The user signed in by setUp; its mobile and nickname are the expected starting values, and
     * the phone test later saves it again with the third-party flag set.
     */
    private User user;
    /**
     * Set by open() or by next(main); shows() and installApp() read it, so one of those must run
     * first.
     */
    private PersonCenterActivity profile;

    @Before
    public void setUp() {
        AppTestSupport.server();
        // Signing in before any screen is built means every profile screen starts with this user
        // as the current one.
        user = Accounts.signIn(RuntimeEnvironment.getApplication());
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so its views are filled
        // before the test reads them.
        profile = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
    }

    /** Taps a row of the choice popup showing now. */
    private static void choose(String row) {
        // Reads the latest popup window known to the application shadow, so this only works
        // straight after the click that opened the popup.
        click(withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), row));
    }

    /** Turns the picker's first column to the row and confirms. */
    private static void pickRegion(int province) {
        // Takes the whole window of the latest dialog, so the first picker found below is searched
        // from the dialog's root view.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // setValue takes the row index in the province column; for example, 0 leads to 北京朝阳区 and 2
        // to 广东广州天河区 in the test below.
        firstColumn(picker).setValue(province);
        // Confirms with the platform's OK string, so the button is matched by its text and not by
        // an app id.
        click(withText(picker, RuntimeEnvironment.getApplication().getString(android.R.string.ok)));
    }

    private static NumberPicker firstColumn(View root) {
        // Searches depth-first in pre-order: a root that is itself a NumberPicker is returned
        // without scanning its children.
        NumberPicker found = root instanceof NumberPicker ? (NumberPicker) root : null;
        // The loop stops at the first child subtree that yields a picker, so the earliest picker
        // in view order counts as the first column; with no picker anywhere the result is null.
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = firstColumn(((ViewGroup) root).getChildAt(i));
        }
        return found;
    }

    private boolean shows(int id, String text) {
        // Polls until the view's text equals the expected text, and returns false if the bound
        // runs out first.
        return pumpUntil(() -> text.equals(text(profile, id)), 5000);
    }

    /** Lets the picture apps answer the intent. */
    private void installApp(Intent intent) {
        // A fake activity that resolves the intent. Without one the screen reports that no album
        // or camera exists, as avatarNeedsStorageAccessAndAPictureApp shows.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "pictures";
        app.activityInfo.name = "pictures.Pick";
        // Registered on the profile's package manager, so profile must already be built.
        shadowOf(profile.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    @Test
    public void genderAndRegionFromTheMineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the tab that shows the head image; pump(300) lets the tab change settle
        // before the image is tapped.
        click(main, R.id.rb_more);
        pump(300);
        click(main, R.id.head_image);
        // The profile is built from the intent that MainActivity started, rather than by open().
        profile = next(main);
        assertEquals(user.getMobile(), text(profile, R.id.phone_num));
        click(profile, R.id.choose_gender);
        choose("男");
        assertTrue(shows(R.id.gender, "男"));
        // Choosing 男 stores sex 1 on the current user.
        assertEquals(1, AccountManager.getCurrentUser().getSex());

        // The region picker is filled from the cached area info, so the test waits for that data
        // before opening the picker.
        assertTrue(pumpUntil(() -> CacheHelper.getAreaInfo() != null, 5000));
        click(profile, R.id.modify_region);
        pickRegion(0);
        assertTrue(shows(R.id.region, "北京朝阳区"));
        click(profile, R.id.modify_region);
        pickRegion(2);
        assertTrue(shows(R.id.region, "广东广州天河区"));
        // Only the district name is kept in areaname, while the shown region joins province, city
        // and district.
        assertEquals("天河区", AccountManager.getCurrentUser().getAreaname());
    }

    @Test
    public void avatarFromTheAlbumAndTheCamera() {
        open();
        // Storage permission has to be granted before tapping the avatar row; without it the tap
        // only shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Matches the pick intent the screen sends for images, with the same action, data URI and
        // type, so it resolves.
        installApp(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 600 by 400 PNG at full quality stands in for the picked picture.
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://pictures/1");
        // Registered under the URI the result returns, so the screen can read the picture's bytes.
        shadowOf(profile.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        click(profile, R.id.choose_head);
        choose("相册中选取");
        // Answers the pick activity the profile just started, returning the photo URI as data.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        String uploads = AppTestSupport.server().baseUrl() + "/upload/";
        // The upload succeeds once the user's head URL starts with the server's /upload/ path.
        assertTrue(pumpUntil(() -> AccountManager.getCurrentUser().getHead().startsWith(uploads), 5000));
        // Kept so the camera path below can be detected as a new upload rather than the album's.
        String head = AccountManager.getCurrentUser().getHead();

        installApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        click(profile, R.id.choose_head);
        choose("拍照");
        // The camera result carries a 160 by 120 bitmap under the "data" extra, with no URI.
        Intent thumbnail = new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, thumbnail);
        // Waits for the head URL to change from the album upload, then checks that it is also an
        // upload URL.
        assertTrue(pumpUntil(() -> !head.equals(AccountManager.getCurrentUser().getHead()), 5000));
        assertTrue(AccountManager.getCurrentUser().getHead().startsWith(uploads));
    }

    @Test
    public void avatarNeedsStorageAccessAndAPictureApp() {
        open();
        // Without the storage permission, the avatar tap gives only this toast.
        clickForToast(profile, R.id.choose_head, "请打开文件读取权限");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(profile, R.id.choose_head);
        choose("相册中选取");
        // Permission alone is not enough: with no app resolving the pick intent, the screen shows
        // a toast instead of starting an activity.
        assertEquals("没有找到相册", toast());
        click(profile, R.id.choose_head);
        choose("拍照");
        assertEquals("没有找到相机", toast());
        // Neither choice started any activity.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void nicknameIsEditedAndShown() {
        open();
        click(profile, R.id.modify_nick_name);
        // Peeking leaves the intent in place so next(profile) can still build the child, and the
        // kept intent serves for receiveResult.
        Intent request = shadowOf(profile).peekNextStartedActivity();
        ModifyNameActivity name = next(profile);
        assertEquals(user.getNickname(), text(name, R.id.nickname));
        // The nickname screen opened from the profile has no 跳过 button.
        assertNull(withText(name.getWindow().getDecorView(), "跳过"));
        // Seventeen characters, one more than the allowed 1 to 16, so saving is refused with a
        // toast.
        type(name, R.id.nickname, "一二三四五六七八九十一二三四五六七");
        clickForToast(name, R.id.save, "请输入1-16个字符");
        type(name, R.id.nickname, "周末自驾游");
        click(name, R.id.save);
        // A valid save finishes the child screen; the loop waits for that before its result code
        // is read.
        assertTrue(pumpUntil(name::isFinishing, 5000));
        // Passes the child's result code back with no data; the profile then shows the new
        // nickname.
        shadowOf(profile).receiveResult(request, shadowOf(name).getResultCode(), null);
        assertEquals("周末自驾游", text(profile, R.id.nickname));
    }

    @Test
    public void phoneNumberIsChangedWithACode() {
        open();
        click(profile, R.id.modify_phone_num);
        Intent request = shadowOf(profile).peekNextStartedActivity();
        ModifyPhoneNumActivity phone = next(profile);
        assertEquals(user.getMobile(), text(phone, R.id.phone_num));
        type(phone, R.id.phone_num, "13800000001");
        // A number that is already registered is refused when a code is requested.
        clickForToast(phone, R.id.check_code_tip, "该手机号已注册");
        // A fresh number, so the code request succeeds; code(mobile) then gives the code issued
        // for it.
        String mobile = Accounts.newMobile();
        type(phone, R.id.phone_num, mobile);
        clickForToast(phone, R.id.check_code_tip, "验证码发送成功");
        type(phone, R.id.check_code, code(mobile));
        click(phone, R.id.confirm);
        assertTrue(pumpUntil(phone::isFinishing, 5000));
        shadowOf(profile).receiveResult(request, shadowOf(phone).getResultCode(), null);
        // The confirmed number shows on the profile and is stored on the current user.
        assertEquals(mobile, text(profile, R.id.phone_num));
        assertEquals(mobile, AccountManager.getCurrentUser().getMobile());

        // Marks the user as signed in through a third party and saves it; a newly built profile
        // then hides the phone row.
        user.setThirdPartLogin(true);
        AccountManager.saveUser(user);
        open();
        assertEquals(View.GONE, profile.findViewById(R.id.modify_phone_num).getVisibility());
    }
}
