/*
 * Manages the signed-in account: a User cached in Hawk storage, plus RxJava chains that call the
 * backend for login, registration, verification codes and profile edits. Every login chain checks
 * the server's code field and turns anything but "0" into a ServerException. All of them except
 * register then bind this device's push registration id to the user id before marking the user as
 * logged in. Profile edits send the cached user's uid and merge the server reply with the cached
 * User, so the session flags survive. None of the chains calls saveUser itself.
 */
package com.syratix.chechengwang.favour;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.base.App;
import com.syratix.chechengwang.bean.LoginConfigWrapper;
import com.syratix.chechengwang.bean.QQInfo;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.bean.WeMediaPublisher;
import com.syratix.chechengwang.bean.request.RegisterReq;
import com.syratix.chechengwang.bean.response.ArticleCommentResp;
import com.syratix.chechengwang.bean.response.FavourListResp;
import com.syratix.chechengwang.bean.response.SystemMsgResp;
import com.syratix.chechengwang.bean.response.UploadAvatarResp;
import com.syratix.chechengwang.cache.ThirdPartyAuthorizer;
import com.syratix.chechengwang.contract.WeMediaContract.WeMediaDataSource;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.CheChengService;
import com.syratix.chechengwang.network.RetrofitUtil;
import com.syratix.chechengwang.network.ServerException;
import com.syratix.chechengwang.push.PushManager;
import com.syratix.commonlib.utils.CheckUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Static members act on the Hawk-cached user. Instance members hold a service client and per-login
 * scratch fields, so each login chain reads state written by its own earlier stages on this
 * instance.
 */
public class AccountManager {
    /**
     * Stores the user under the "USER" key and replaces any earlier value. getCurrentUser reads
     * the same key, so the two must keep the key in step.
     */
    public static void saveUser(User user) {
        Hawk.put("USER", user);
    }

    /**
     * True only when a user is cached and its login flag is set. A user left behind by logout
     * gives false.
     */
    public static boolean isLoggedIn() {
        User user = getCurrentUser();
        return user != null && user.isLogin();
    }

    /**
     * Returns null when nothing has been stored under "USER".
     */
    public static User getCurrentUser() {
        User user = Hawk.get("USER", null);
        return user;
    }

    /**
     * Keeps the cached profile but clears its login flag and writes it back. Afterwards isLoggedIn
     * is false while getCurrentUser still returns the user. With no cached user it does nothing.
     */
    public static void logout() {
        User user = getCurrentUser();
        if (user != null) {
            user.setLogin(false);
            saveUser(user);
        }
    }

    /**
     * Backend client for every request below except the QQ unionid lookup, which builds its own
     * string-response service.
     */
    private CheChengService service = ApiManager.getmCommonService();
    /**
     * Used by the login chains to bind the push registration id to the logged-in uid.
     */
    private MessageRepository pushBinder = new MessageRepository();

    /**
     * Builds post-login data by zipping four independent requests for this uid: favours,
     * publishers, comment replies and system messages, the last two each passed 1. Messages are
     * fetched for this device's push registration id. zipWith pairs items by position, so a
     * wrapper is emitted only after all four sources have emitted. If each emits one item, exactly
     * one LoginConfigWrapper results, and an error from any source fails the whole stream.
     */
    public static Observable<LoginConfigWrapper> loadLoginConfig(String uid) {
        WeMediaDataSource publisherLoader = new WeMediaRemoteSource();
        FavourRepository favourRepository = new FavourRepository();
        ArticleCommentLoader commentLoader = new ArticleCommentLoader();
        MessageRepository messageRepository = new MessageRepository();
        Observable<BaseModel<FavourListResp>> favour = favourRepository.requestFavours(uid);
        Observable<List<WeMediaPublisher>> publisher = publisherLoader.fetchPublishers();
        Observable<BaseModel<ArticleCommentResp>> comment = commentLoader.fetchCommentReplies(uid, 1);
        Observable<BaseModel<SystemMsgResp>> systemMsg = messageRepository.fetchMessages(PushManager.getRegisterId(App.getInstance()), 1, uid);
        // Starts the wrapper from favours and publishers, and the later zips fill the remaining
        // two parts on the same object. The trailing subscribeOn(Schedulers.io()) moves
        // subscription to the sources onto the io scheduler.
        return favour.zipWith(publisher, new Func2<BaseModel<FavourListResp>, List<WeMediaPublisher>, LoginConfigWrapper>() {
            @Override
            public LoginConfigWrapper call(BaseModel<FavourListResp> favourFavourListRespBaseModel, List<WeMediaPublisher> weMediaPublishers) {
                return new LoginConfigWrapper(favourFavourListRespBaseModel, weMediaPublishers);
            }
        }).zipWith(comment, new Func2<LoginConfigWrapper, BaseModel<ArticleCommentResp>, LoginConfigWrapper>() {
            @Override
            public LoginConfigWrapper call(LoginConfigWrapper wrapper, BaseModel<ArticleCommentResp> arc) {
                wrapper.setCommentReply(arc);
                return wrapper;
            }
        }).zipWith(systemMsg, new Func2<LoginConfigWrapper, BaseModel<SystemMsgResp>, LoginConfigWrapper>() {
            @Override
            public LoginConfigWrapper call(LoginConfigWrapper wrapper, BaseModel<SystemMsgResp> systemMsgRespBaseModel) {
                wrapper.setSystemMsg(systemMsgRespBaseModel);
                return wrapper;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Sends the new sex as a string; for example, 1 becomes "1". A cached user is required,
     * because its uid is read before any request is built.
     */
    public Observable<BaseModel<User>> updateSex(int sex) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", getCurrentUser().getUid());
        map.put("sex", "" + sex);
        return service.editUserInfo(map)
                .map(new Func1<BaseModel<User>, BaseModel<User>>() {
                    @Override
                    public BaseModel<User> call(BaseModel<User> user) {
                        // Re-reads the cache when the reply arrives, so the merged flags reflect
                        // the state at that moment. If either the cached user or the reply data is
                        // null, the reply passes through unchanged.
                        User current = AccountManager.getCurrentUser();
                        if (current != null && user.data != null) {
                            // An empty head in the reply is replaced by the cached one. The login
                            // and third-party flags are copied from the cached user, so the
                            // returned User keeps the current session state.
                            if (CheckUtil.isTextEmpty(user.data.getHead())) {
                                user.data.setHead(current.getHead());
                            }
                            user.data.setLogin(current.isLogin());
                            user.data.setThirdPartLogin(current.isThirdPartLogin());
                        }
                        return user;
                    }
                });
    }

    /**
     * Scratch values shared between stages of one login chain. They are set in the authorization
     * callback or the first flatMap and read by later stages.
     */
    private String avatarUrl;
    private String token;
    private Map<String, String> userInfo;

    /**
     * QQ chain: authorize, look up the QQ unionid with the access token, log in with the collected
     * profile, then register the push id. An error from authorization, the lookup, a non-"0" login
     * code or the registration ends the stream with onError.
     */
    public Observable<BaseModel<User>> loginWithQQ(final Context context) {
        return Observable
                .create(new Observable.OnSubscribe<Map<String, String>>() {
                    @Override
                    public void call(final Subscriber<? super Map<String, String>> subscriber) {
                        // platform 0 is QQ
                        ThirdPartyAuthorizer.authorize(0, new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                // Reads the profile the SDK stored for the platform. Gender "m"
                                // maps to "1"; anything else, including null, maps to "2".
                                String userName = platform.getDb().getUserName();
                                avatarUrl = platform.getDb().getUserIcon();
                                // The token is kept for the unionid lookup in the next stage.
                                token = platform.getDb().getToken();
                                Map<String, String> map = new HashMap();
                                map.put("nickname", userName);
                                map.put("head", avatarUrl);
                                map.put("unionTypeName", "qq");
                                map.put("sex", "m".equals(platform.getDb().getUserGender()) ? "1" : "2");
                                // Emits one map and completes, so the downstream stages run once
                                // per successful authorization.
                                subscriber.onNext(map);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                subscriber.onError(throwable);
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {

                            }
                        });
                    }
                })
                .flatMap(new Func1<Map<String, String>, Observable<String>>() {
                    @Override
                    public Observable<String> call(Map<String, String> stringStringMap) {
                        // Keeps the map so the next stage can add unionId to it and the final
                        // stage can fall back to its nickname.
                        userInfo = stringStringMap;
                        // The reply arrives as a raw string and is parsed by hand in the next
                        // stage.
                        return RetrofitUtil
                                .getStringInstance()
                                .create(CheChengService.class)
                                .getQQUnionId(token);
                    }
                })
                .map(new Func1<String, Map<String, String>>() {
                    @Override
                    public Map<String, String> call(String s) {
                        // Only a reply containing "unionid" is parsed; otherwise the map continues
                        // without a unionId entry. For example, "callback( {"unionid":"x"} );"
                        // becomes " {"unionid":"x"} " before Gson reads it.
                        if (s.contains("unionid")) {
                            // the response is wrapped as callback(...); strip it to get the JSON
                            s = s.replace("callback(", "").replace(");", "");
                            QQInfo info = new Gson().fromJson(s, QQInfo.class);
                            userInfo.put("unionId", info.getUnionid());
                        }
                        return userInfo;
                    }
                })
                .flatMap(new Func1<Map<String, String>, Observable<BaseModel<User>>>() {
                    @Override
                    public Observable<BaseModel<User>> call(Map<String, String> map) {
                        // Sends nickname, head, unionTypeName "qq", sex and, when found, unionId.
                        return service.login(map);
                    }
                })
                .flatMap(new Func1<BaseModel<User>, Observable<BaseModel<User>>>() {
                    @Override
                    public Observable<BaseModel<User>> call(final BaseModel<User> userBaseModel) {
                        // A code other than "0" becomes a ServerException carrying the server's
                        // message and code, which skips the push binding.
                        if (!"0".equals(userBaseModel.code)) {
                            return Observable.error(new ServerException(userBaseModel.msg, userBaseModel.code));
                        }
                        // Binds this device's push registration id to the new uid. The emitted
                        // model takes code and msg from the registration reply but data from the
                        // login reply, so its code reflects the registration, not the login.
                        return pushBinder.registerDevice(PushManager.getRegisterId(context), userBaseModel.data.getUid())
                                .map(new Func1<BaseModel, BaseModel<User>>() {
                                    @Override
                                    public BaseModel<User> call(BaseModel baseModel) {
                                        BaseModel<User> copy = new BaseModel<>();
                                        copy.code = baseModel.code;
                                        copy.msg = baseModel.msg;
                                        copy.data = userBaseModel.data;
                                        return copy;
                                    }
                                });
                    }
                })
                .map(new Func1<BaseModel<User>, BaseModel<User>>() {
                    @Override
                    public BaseModel<User> call(BaseModel<User> userBaseModel) {
                        // Marks the user as logged in through a third party. Head and nickname are
                        // filled from the QQ profile where the server returned them empty.
                        userBaseModel.data.setLogin(true);
                        userBaseModel.data.setThirdPartLogin(true);
                        if (CheckUtil.isTextEmpty(userBaseModel.data.getHead())) {
                            userBaseModel.data.setHead(avatarUrl);
                        }
                        if (CheckUtil.isTextEmpty(userBaseModel.data.getNickname())) {
                            userBaseModel.data.setNickname(userInfo.get("nickname"));
                        }
                        return userBaseModel;
                    }
                });
    }

    /**
     * Same flow as loginWithQQ but without a unionid lookup. Type 1 sends the WeChat "unionid"
     * value with "wechat", and type 2 sends the platform user id with "sina". Any other type sends
     * null for both unionId and unionTypeName.
     */
    public Observable<BaseModel<User>> loginWithThirdParty(final Context context, final int type) {
        return Observable
                .create(new Observable.OnSubscribe<Map<String, String>>() {
                    @Override
                    public void call(final Subscriber<? super Map<String, String>> subscriber) {
                        ThirdPartyAuthorizer.authorize(type, new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                String userName = platform.getDb().getUserName();
                                avatarUrl = platform.getDb().getUserIcon();
                                String typeName = null;
                                String unionId = null;
                                if (type == 1) {
                                    typeName = "wechat";
                                    unionId = platform.getDb().get("unionid");
                                } else if (type == 2) {
                                    typeName = "sina";
                                    unionId = platform.getDb().getUserId();
                                }
                                Map<String, String> map = new HashMap();
                                map.put("unionId", unionId);
                                map.put("nickname", userName);
                                map.put("head", avatarUrl);
                                map.put("unionTypeName", typeName);
                                map.put("sex", "m".equals(platform.getDb().getUserGender()) ? "1" : "2");
                                subscriber.onNext(map);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                // A missing WeChat client is reported as a ServerException with
                                // code "-1" and a fixed message; other errors pass through
                                // unchanged.
                                if (throwable instanceof WechatClientNotExistException) {
                                    subscriber.onError(new ServerException("未安装微信", "-1"));
                                } else {
                                    subscriber.onError(throwable);
                                }
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {

                            }
                        });
                    }
                })
                .flatMap(new Func1<Map<String, String>, Observable<BaseModel<User>>>() {
                    @Override
                    public Observable<BaseModel<User>> call(Map<String, String> map) {
                        // Kept so the final stage can fall back to the platform nickname.
                        userInfo = map;
                        return service.login(map);
                    }
                })
                .flatMap(new Func1<BaseModel<User>, Observable<BaseModel<User>>>() {
                    @Override
                    public Observable<BaseModel<User>> call(final BaseModel<User> userBaseModel) {
                        // Stops the chain with the server's message and code before any push
                        // binding happens.
                        if (!"0".equals(userBaseModel.code)) {
                            return Observable.error(new ServerException(userBaseModel.msg, userBaseModel.code));
                        }
                        // As in the QQ chain, the emitted code and msg come from the push
                        // registration and the data from the login reply.
                        return pushBinder.registerDevice(PushManager.getRegisterId(context), userBaseModel.data.getUid())
                                .map(new Func1<BaseModel, BaseModel<User>>() {
                                    @Override
                                    public BaseModel<User> call(BaseModel baseModel) {
                                        BaseModel<User> copy = new BaseModel<>();
                                        copy.code = baseModel.code;
                                        copy.msg = baseModel.msg;
                                        copy.data = userBaseModel.data;
                                        return copy;
                                    }
                                });
                    }
                })
                .map(new Func1<BaseModel<User>, BaseModel<User>>() {
                    @Override
                    public BaseModel<User> call(BaseModel<User> userBaseModel) {
                        // Empty head or nickname from the server falls back to the platform
                        // profile; then both session flags are set.
                        if (CheckUtil.isTextEmpty(userBaseModel.data.getHead())) {
                            userBaseModel.data.setHead(avatarUrl);
                        }
                        if (CheckUtil.isTextEmpty(userBaseModel.data.getNickname())) {
                            userBaseModel.data.setNickname(userInfo.get("nickname"));
                        }
                        userBaseModel.data.setLogin(true);
                        userBaseModel.data.setThirdPartLogin(true);
                        return userBaseModel;
                    }
                });
    }

    /**
     * Password login: after the login reply, the full profile is fetched again with getUser, so
     * the emitted User comes from that second call. The push id is then bound. Only the login flag
     * is set; the third-party flag is not touched.
     */
    public Observable<BaseModel<User>> loginWithPassword(final Context context, String mobile, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("pwd", password);
        return service.login(map)
                .flatMap(new Func1<BaseModel<User>, Observable<BaseModel<User>>>() {
                    @Override
                    public Observable<BaseModel<User>> call(BaseModel<User> userBaseModel) {
                        if (!"0".equals(userBaseModel.code)) {
                            return Observable.error(new ServerException(userBaseModel.msg, userBaseModel.code));
                        }
                        // Each hop checks the code first, so a failed login never reaches getUser.
                        return getUser(userBaseModel.data.getUid());
                    }
                })
                .flatMap(new Func1<BaseModel<User>, Observable<BaseModel<User>>>() {
                    @Override
                    public Observable<BaseModel<User>> call(final BaseModel<User> userBaseModel) {
                        if (!"0".equals(userBaseModel.code)) {
                            return Observable.error(new ServerException(userBaseModel.msg, userBaseModel.code));
                        }
                        // The emitted code and msg come from the push registration reply, while
                        // the data is the User from getUser.
                        return pushBinder.registerDevice(PushManager.getRegisterId(context), userBaseModel.data.getUid())
                                .map(new Func1<BaseModel, BaseModel<User>>() {
                                    @Override
                                    public BaseModel<User> call(BaseModel baseModel) {
                                        BaseModel<User> copy = new BaseModel<>();
                                        copy.code = baseModel.code;
                                        copy.msg = baseModel.msg;
                                        copy.data = userBaseModel.data;
                                        return copy;
                                    }
                                });
                    }
                })
                .map(new Func1<BaseModel<User>, BaseModel<User>>() {
                    @Override
                    public BaseModel<User> call(BaseModel<User> userBaseModel) {
                        userBaseModel.data.setLogin(true);
                        return userBaseModel;
                    }
                });
    }

    /**
     * Returns the raw reply without checking its code; checkMobileAndSendCode does that check.
     */
    public Observable<BaseModel> checkMobile(String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        return service.checkMobile(map);
    }

    /**
     * Sends mobile and msgtype unchanged and returns the raw reply without checking its code.
     */
    public Observable<BaseModel> sendCode(String mobile, String msgType) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("msgtype", msgType);
        return service.sendCode(map);
    }

    /**
     * Registers, then reloads the profile with getUser and marks it logged in. Unlike the login
     * chains, it does not bind the push registration id. Either reply with a code other than "0"
     * ends the stream with a ServerException.
     */
    public Observable<BaseModel<User>> register(String mobile, String pwd, String code) {
        RegisterReq req = new RegisterReq(mobile, pwd, code);
        return service.register(req)
                .flatMap(new Func1<BaseModel<User>, Observable<BaseModel<User>>>() {
                    @Override
                    public Observable<BaseModel<User>> call(BaseModel<User> userBaseModel) {
                        if (!"0".equals(userBaseModel.code)) {
                            return Observable.error(new ServerException(userBaseModel.msg, userBaseModel.code));
                        }
                        return getUser(userBaseModel.data.getUid());
                    }
                })
                .flatMap(new Func1<BaseModel<User>, Observable<BaseModel<User>>>() {
                    @Override
                    public Observable<BaseModel<User>> call(BaseModel<User> userBaseModel) {
                        if (!"0".equals(userBaseModel.code)) {
                            return Observable.error(new ServerException(userBaseModel.msg, userBaseModel.code));
                        }
                        userBaseModel.data.setLogin(true);
                        return Observable.just(userBaseModel);
                    }
                });
    }

    /**
     * Login by SMS code. The request is tagged "fast_vcode", the same type sendFastLoginCode uses,
     * and then follows the password-login steps: getUser, push binding and the login flag.
     */
    public Observable<BaseModel<User>> loginWithFastCode(final Context context, String mobile, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("msgtype", "fast_vcode");
        map.put("mobile", mobile);
        map.put("code", code);
        return service.fastLogin(map)
                .flatMap(new Func1<BaseModel<User>, Observable<BaseModel<User>>>() {
                    @Override
                    public Observable<BaseModel<User>> call(BaseModel<User> userBaseModel) {
                        if (!"0".equals(userBaseModel.code)) {
                            return Observable.error(new ServerException(userBaseModel.msg, userBaseModel.code));
                        }
                        return getUser(userBaseModel.data.getUid());
                    }
                })
                .flatMap(new Func1<BaseModel<User>, Observable<BaseModel<User>>>() {
                    @Override
                    public Observable<BaseModel<User>> call(final BaseModel<User> userBaseModel) {
                        if (!"0".equals(userBaseModel.code)) {
                            return Observable.error(new ServerException(userBaseModel.msg, userBaseModel.code));
                        }
                        return pushBinder.registerDevice(PushManager.getRegisterId(context), userBaseModel.data.getUid())
                                .map(new Func1<BaseModel, BaseModel<User>>() {
                                    @Override
                                    public BaseModel<User> call(BaseModel baseModel) {
                                        BaseModel<User> copy = new BaseModel<>();
                                        copy.code = baseModel.code;
                                        copy.msg = baseModel.msg;
                                        copy.data = userBaseModel.data;
                                        return copy;
                                    }
                                });
                    }
                })
                .map(new Func1<BaseModel<User>, BaseModel<User>>() {
                    @Override
                    public BaseModel<User> call(BaseModel<User> userBaseModel) {
                        userBaseModel.data.setLogin(true);
                        return userBaseModel;
                    }
                });
    }

    /**
     * Requests the code that loginWithFastCode later submits; both send msgtype "fast_vcode".
     */
    public Observable<BaseModel> sendFastLoginCode(String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("msgtype", "fast_vcode");
        return service.sendFastLoginCode(map);
    }

    /**
     * Sends a code only when checkMobile answers "0". Any other code ends the stream with a
     * ServerException, and sendCode is never called.
     */
    public Observable<BaseModel> checkMobileAndSendCode(final String mobile, final String msgType) {
        return checkMobile(mobile)
                .flatMap(new Func1<BaseModel, Observable<BaseModel>>() {
                    @Override
                    public Observable<BaseModel> call(BaseModel baseModel) {
                        if (!"0".equals(baseModel.code)) {
                            return Observable.error(new ServerException(baseModel.msg, baseModel.code));
                        }
                        return sendCode(mobile, msgType);
                    }
                });
    }

    /**
     * Same merge as updateSex, except that an empty nickname in the reply is also restored from
     * the cache. A cached user is required for the uid.
     */
    public Observable<BaseModel<User>> updateLocation(final String province, String city, String area) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", getCurrentUser().getUid());
        map.put("province", province);
        map.put("city", city);
        map.put("area", area);
        return service.editUserInfo(map)
                .map(new Func1<BaseModel<User>, BaseModel<User>>() {
                    @Override
                    public BaseModel<User> call(BaseModel<User> user) {
                        User current = AccountManager.getCurrentUser();
                        if (current != null && user.data != null) {
                            if (CheckUtil.isTextEmpty(user.data.getHead())) {
                                user.data.setHead(current.getHead());
                            }
                            if (CheckUtil.isTextEmpty(user.data.getNickname())) {
                                user.data.setNickname(current.getNickname());
                            }
                            user.data.setLogin(current.isLogin());
                            user.data.setThirdPartLogin(current.isThirdPartLogin());
                        }
                        return user;
                    }
                });
    }

    /**
     * Profile lookup used by the password, fast-code and register chains to get the full User
     * after the first reply.
     */
    public Observable<BaseModel<User>> getUser(String uid) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        return service.getUser(map);
    }

    /**
     * The reply's code and msg are kept, but the emitted User is the cached one with the new
     * mobile set on it, not server data. The mobile is set only on the object read from Hawk;
     * nothing here calls saveUser. If the cache is empty when the reply arrives, the emitted model
     * has all fields null.
     */
    public Observable<BaseModel<User>> updatePhoneNum(final String mobile, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", getCurrentUser().getUid());
        map.put("code", code);
        map.put("mobile", mobile);
        return service.editPhoneNum(map)
                .map(new Func1<BaseModel, BaseModel<User>>() {
                    @Override
                    public BaseModel<User> call(BaseModel baseModel) {
                        BaseModel<User> tmp = new BaseModel<>();
                        User user = AccountManager.getCurrentUser();
                        if (user != null) {
                            user.setMobile(mobile);
                            tmp.code = baseModel.code;
                            tmp.msg = baseModel.msg;
                            tmp.data = user;
                            tmp.data.setLogin(user.isLogin());
                            tmp.data.setThirdPartLogin(user.isThirdPartLogin());
                        }
                        return tmp;
                    }
                });
    }

    /**
     * Returns the raw reply; the code is not checked here.
     */
    public Observable<BaseModel> checkCode(String mobile, String code, String msgType) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("msgtype", msgType);
        return service.checkCode(map);
    }

    /**
     * Sends the image, already base64-encoded, under the "headdata" key; no uid is included.
     */
    public Observable<BaseModel<UploadAvatarResp>> uploadAvatar(String base64) {
        Map<String, String> map = new HashMap<>();
        map.put("headdata", base64);
        return service.avaterUpload(map);
    }

    /**
     * Works from mobile and code alone, so no cached user is needed. The reply's code is not
     * checked.
     */
    public Observable<BaseModel> resetPassword(String mobile, String code, String newPwd) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("pwd", newPwd);
        return service.resetPassword(map);
    }

    /**
     * Same merge as updateSex: an empty head in the reply falls back to the cached one, and the
     * session flags are copied.
     */
    public Observable<BaseModel<User>> updateHead(String head) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", getCurrentUser().getUid());
        map.put("head", head);
        return service.editUserInfo(map)
                .map(new Func1<BaseModel<User>, BaseModel<User>>() {
                    @Override
                    public BaseModel<User> call(BaseModel<User> user) {
                        User current = AccountManager.getCurrentUser();
                        if (current != null && user.data != null) {
                            if (CheckUtil.isTextEmpty(user.data.getHead())) {
                                user.data.setHead(current.getHead());
                            }
                            user.data.setLogin(current.isLogin());
                            user.data.setThirdPartLogin(current.isThirdPartLogin());
                        }
                        return user;
                    }
                });
    }

    /**
     * Same merge as updateSex. Unlike updateLocation, an empty nickname in the reply is not
     * replaced from the cache.
     */
    public Observable<BaseModel<User>> updateNickname(String nickname) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", getCurrentUser().getUid());
        map.put("nickname", nickname);
        return service.editUserInfo(map)
                .map(new Func1<BaseModel<User>, BaseModel<User>>() {
                    @Override
                    public BaseModel<User> call(BaseModel<User> user) {
                        User current = AccountManager.getCurrentUser();
                        if (current != null && user.data != null) {
                            if (CheckUtil.isTextEmpty(user.data.getHead())) {
                                user.data.setHead(current.getHead());
                            }
                            user.data.setLogin(current.isLogin());
                            user.data.setThirdPartLogin(current.isThirdPartLogin());
                        }
                        return user;
                    }
                });
    }
}
