/*
 * Declares the Retrofit endpoints the app uses to reach its backend. Each method maps a relative
 * path to an HTTP call and returns an RxJava Observable that emits the decoded reply. All but two
 * methods use POST, and most send a request bean or map as the body. Every method except
 * getQQUnionId wraps its payload in BaseModel; calls that only need success or failure use the raw
 * BaseModel. An implementation is made by passing this interface to Retrofit.create on an instance
 * from RetrofitUtil, whose client adds the encrypted Wz-Head header to every request. The request
 * is sent only when the Observable is subscribed.
 */
package com.syratix.chechengwang.network;

import com.syratix.chechengwang.bean.AgencyCarSeries;
import com.syratix.chechengwang.bean.AgencyLowPrice;
import com.syratix.chechengwang.bean.AgencyWrap;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.BrandWrap;
import com.syratix.chechengwang.bean.Car;
import com.syratix.chechengwang.bean.CarColor;
import com.syratix.chechengwang.bean.CarImageType;
import com.syratix.chechengwang.bean.CarImageWrap;
import com.syratix.chechengwang.bean.CarOfYear;
import com.syratix.chechengwang.bean.CarType;
import com.syratix.chechengwang.bean.CarsOnSaleInfo;
import com.syratix.chechengwang.bean.CommentHistory;
import com.syratix.chechengwang.bean.CompareModelV2;
import com.syratix.chechengwang.bean.DetailContent;
import com.syratix.chechengwang.bean.FindCarByGroup;
import com.syratix.chechengwang.bean.FindPageData;
import com.syratix.chechengwang.bean.GroupType;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.MockLogin;
import com.syratix.chechengwang.bean.NewCar;
import com.syratix.chechengwang.bean.RankingCar;
import com.syratix.chechengwang.bean.SearchKey;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.bean.WeMediaPublisher;
import com.syratix.chechengwang.bean.request.AgencyModelReq;
import com.syratix.chechengwang.bean.request.AgencyNewReq;
import com.syratix.chechengwang.bean.request.AgencyPromotionDetailReq;
import com.syratix.chechengwang.bean.request.AgencyPromotionListReq;
import com.syratix.chechengwang.bean.request.AgencyReq;
import com.syratix.chechengwang.bean.request.ArticleMoreReq;
import com.syratix.chechengwang.bean.request.BrandIntroductionReq;
import com.syratix.chechengwang.bean.request.CarByGroupReq;
import com.syratix.chechengwang.bean.request.CarImageReq;
import com.syratix.chechengwang.bean.request.CarImageTypeReq;
import com.syratix.chechengwang.bean.request.CarModelDetailReq;
import com.syratix.chechengwang.bean.request.CarParamsByModelReq;
import com.syratix.chechengwang.bean.request.CarParamsBySeriesReq;
import com.syratix.chechengwang.bean.request.CarReq;
import com.syratix.chechengwang.bean.request.CarSeriesArticlesReq;
import com.syratix.chechengwang.bean.request.CarSeriesDetailReq;
import com.syratix.chechengwang.bean.request.CarSeriesReq;
import com.syratix.chechengwang.bean.request.CarTypeArticlesReq;
import com.syratix.chechengwang.bean.request.CityReq;
import com.syratix.chechengwang.bean.request.DetailReq;
import com.syratix.chechengwang.bean.request.FindCarByGroupReq;
import com.syratix.chechengwang.bean.request.HomeCategoryMoreReq;
import com.syratix.chechengwang.bean.request.HomeCategoryReq;
import com.syratix.chechengwang.bean.request.HomeMoreReq;
import com.syratix.chechengwang.bean.request.LowestPriceReq;
import com.syratix.chechengwang.bean.request.RegisterReq;
import com.syratix.chechengwang.bean.request.SmsReq;
import com.syratix.chechengwang.bean.request.SubmitInfoReq;
import com.syratix.chechengwang.bean.request.UpdateReq;
import com.syratix.chechengwang.bean.request.WOMByCarTypeReq;
import com.syratix.chechengwang.bean.request.WOMHeadByCarTypeReq;
import com.syratix.chechengwang.bean.request.WeMediaReq;
import com.syratix.chechengwang.bean.request.WordOfMouthByCarSeriesReq;
import com.syratix.chechengwang.bean.request.WordOfMouthDetailReq;
import com.syratix.chechengwang.bean.request.WordOfMouthHeadByCarSeriesReq;
import com.syratix.chechengwang.bean.response.AdResp;
import com.syratix.chechengwang.bean.response.AddFavourResp;
import com.syratix.chechengwang.bean.response.AgencyCompanyIntroduceResp;
import com.syratix.chechengwang.bean.response.AgencyDetailResp;
import com.syratix.chechengwang.bean.response.AgencyListResp;
import com.syratix.chechengwang.bean.response.AgencyModelResp;
import com.syratix.chechengwang.bean.response.AgencyPromotionDetailResp;
import com.syratix.chechengwang.bean.response.AgencyPromotionItem;
import com.syratix.chechengwang.bean.response.AppHotUpdateResp;
import com.syratix.chechengwang.bean.response.AreaDataResp;
import com.syratix.chechengwang.bean.response.ArticleCommentResp;
import com.syratix.chechengwang.bean.response.ArticleResp;
import com.syratix.chechengwang.bean.response.AskPriceResp;
import com.syratix.chechengwang.bean.response.BrandIntroductionResp;
import com.syratix.chechengwang.bean.response.CarConditionResp;
import com.syratix.chechengwang.bean.response.CarModelDetailResp;
import com.syratix.chechengwang.bean.response.CarParamsResp;
import com.syratix.chechengwang.bean.response.CarSeriesByFactoryResp;
import com.syratix.chechengwang.bean.response.CarSeriesDetailResp;
import com.syratix.chechengwang.bean.response.CityResp;
import com.syratix.chechengwang.bean.response.ColorResp;
import com.syratix.chechengwang.bean.response.DetailResp;
import com.syratix.chechengwang.bean.response.DiscountRankResp;
import com.syratix.chechengwang.bean.response.FavourListResp;
import com.syratix.chechengwang.bean.response.FindCarCountResp;
import com.syratix.chechengwang.bean.response.HomeIndexResp;
import com.syratix.chechengwang.bean.response.HomeTabResp;
import com.syratix.chechengwang.bean.response.SearchResp;
import com.syratix.chechengwang.bean.response.SystemMsgResp;
import com.syratix.chechengwang.bean.response.UploadAvatarResp;
import com.syratix.chechengwang.bean.response.WOMCarResp;
import com.syratix.chechengwang.bean.response.WOMDetailResp;
import com.syratix.chechengwang.bean.response.WeMediaDetailResp;
import com.syratix.chechengwang.bean.response.WeMediaOfAuthorResp;
import com.syratix.chechengwang.bean.response.WeMediaSubscribeResp;
import com.syratix.chechengwang.bean.response.WordOfMouthHeadResp;
import com.syratix.chechengwang.bean.response.WordOfMouthResp;
import com.syratix.commonlib.update.AppUpdateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Methods are grouped by backend area: find-car, catalog, pictures, articles, user account,
 * dealers, comments, word of mouth and app update. getCarParams and getAgencies are overloaded,
 * and each overload posts to a different path. The compiler picks the overload from the argument's
 * declared type, so passing a CarParamsBySeriesReq rather than a CarParamsByModelReq, or an
 * AgencyReq rather than an AgencyNewReq, changes both the endpoint and the reply type. Some paths
 * are shared by two methods with different signatures: api/picture/getImgColor (getCarColors and
 * getColor) and api/index/test (mockLogin and testJson).
 */
public interface CheChengService {

    @POST("api/app/screen")
    Observable<BaseModel<AdResp>> screen();

    //===== 找车相关 =====

    @POST("api/findcar/search")
    Observable<BaseModel<CarConditionResp>> getFindCarCondition();

    /**
     * The body maps each filter key to the list of values the user selected. The backend answers
     * with the number of matching cars in FindCarCountResp. The two calls below use the same
     * endpoint family, but their maps take Object values, so an entry there need not be a string
     * list. The map is serialized by whichever converter the Retrofit instance was built with, so
     * its keys must be the names the server expects.
     */
    @POST("api/findcar/count")
    Observable<BaseModel<FindCarCountResp>> getFindCarCount(@Body HashMap<String, ArrayList<String>> condition);

    /**
     * Takes the same kind of filter map as getFindCarCount but returns the matching models as a
     * List<CarOfYear> rather than a count. A caller can therefore show a count first and fetch the
     * list only when needed, with no change to the condition map's structure.
     */
    @POST("api/findcar/carlist")
    Observable<BaseModel<List<CarOfYear>>> getFindCarModelByCondition(@Body HashMap<String, Object> condition);

    /**
     * Returns FindCarByGroup, the same payload type that getCarTypeByGroup returns for the
     * by-people flow. A screen that renders one of these results can render the other without a
     * separate model.
     */
    @POST("api/findcar/result")
    Observable<BaseModel<FindCarByGroup>> getFindCarResultByCondition(@Body HashMap<String, Object> condition);

    /**
     * Takes no body and posts under the findcar prefix. Although the path name resembles
     * getBrands, it is a different endpoint: the reply is decoded as FindPageData, not as a list
     * of Brand.
     */
    @POST("api/findcar/pinpaiList")
    Observable<BaseModel<FindPageData>> getFindCarPageData();

    /**
     * 获取车辆品牌列表
     */
    @POST("api/comcar/pinpaiList")
    Observable<BaseModel<List<Brand>>> getBrands();

    /**
     * Posts a CarSeriesReq and decodes the reply as a list of BrandWrap entries. The series
     * therefore arrive inside that wrapper type rather than as a flat list, and callers read them
     * through BrandWrap.
     */
    @POST("api/comcar/chexiList")
    Observable<BaseModel<List<BrandWrap>>> getCarSeriesList(@Body CarSeriesReq carParmas);

    /**
     * Posts a CarReq to the comcar catalog and receives a flat List<CarType>. Unlike
     * getCarSeriesList just above, the reply has no wrapper level.
     */
    @POST("api/comcar/chexingList")
    Observable<BaseModel<List<CarType>>> getCarTypeList(@Body CarReq carParmas);

    /**
     * The body is a BrandIntroductionReq bean, not a map, so the fields sent are fixed by that
     * class. The reply is a single BrandIntroductionResp rather than a list.
     */
    @POST("api/comcar/pinpaiInfo")
    Observable<BaseModel<BrandIntroductionResp>> getBrandIntroduction(@Body BrandIntroductionReq brandIntroductionParams);

    /**
     * Fetches the series page data as CarSeriesDetailResp from the chexi prefix. Other
     * series-level calls, such as getCarSeriesArticles and getWordOfMouthHeadByCarSerise, each
     * take their own request bean, so each must be filled separately even when they describe the
     * same series.
     */
    @POST("api/chexi/index")
    Observable<BaseModel<CarSeriesDetailResp>> getCarSeriesDetail(@Body CarSeriesDetailReq carSeriesDetailParams);


    /*======图片相关===============*/
    /**
     * 函数名: 获取图片列表数据(获取车型外观/座椅/内饰图片)
     * 类名: 图片
     */
    @POST("api/picture/getImgList")
    Observable<BaseModel<CarImageWrap>> getCarImages(@Body CarImageReq carParams);

    /**
     * 函数名:获取某车型图片颜色
     * 类名: 图片
     */
    @POST("api/picture/getImgColor")
    Observable<BaseModel<List<CarColor>>> getCarColors(@Body CarImageReq carParams);

    /**
     * 函数名:根据车型id 获取某车型分类数量清单 返回id，数量
     * 类名: 图片
     */
    @POST("api/picture/getImgCateCount")
    Observable<BaseModel<ArrayList<CarImageType>>> getCarImagesTypes(@Body CarImageTypeReq carParams);


    /**
     * 函数名: 获取图片颜色数据
     * 类名: 图片
     * @param picIDs 图片id
     */
    @POST("api/picture/getImgColor")
    Observable<BaseModel<ColorResp>> getColor(@Body Map<String,String> picIDs);

    /**
     * 折扣车型排行榜
     */
    @POST("api/pricereduction/index")
    Observable<BaseModel<DiscountRankResp>> getDiscountRankList(@Body Map<String, Object> param);

    /**
     * 获取车系相关文章列表
     */
    @POST("api/chexi/articles")
    Observable<BaseModel<ArticleResp>> getCarSeriesArticles(@Body CarSeriesArticlesReq carSeriesArticlesParams);

    /**
     * 获取车型相关文章列表数据
     */
    @POST("api/chexing/articles")
    Observable<BaseModel<ArticleResp>> getCarTypeArcticles(@Body CarTypeArticlesReq carTypeArticlesParams);

    /**
     * 获取搜索页相关文章列表（文章、优惠、降价）
     */
    @POST("api/search/artmore")
    Observable<BaseModel<ArticleResp>> getSearchArticlesMore(@Body ArticleMoreReq artMoreParams);

    /**
     * 获取车型之间参数详细数据
     */
    @POST("api/param/getcarsparams")
    Observable<BaseModel<ArrayList<CompareModelV2>>> getCarModelParamsV2(@Body HashMap<String, String> carModelParamsV2Params);

    /**
     * 获取车系参数详细数据
     */
    @POST("api/param/getTypeParams")
    Observable<BaseModel<ArrayList<CarParamsResp.DataBean>>> getCarParams(@Body CarParamsBySeriesReq carParamsBySeriesParams);


    /**
     * 获取车型参数详细数据
     */
    @POST("api/param/getCarParams")
    Observable<BaseModel<ArrayList<CarParamsResp.DataBean>>> getCarParams(@Body CarParamsByModelReq params);

    /**
     * 获取车型详细百科数据
     */
    @POST("api/user/baike")
    Observable<BaseModel<ArrayList<DetailContent>>> getCarWiki(@Body Map<String, String> carWikiParams);

    /**
     * 获取主页信息
     */
    @POST("api/site/menu")
    Observable<BaseModel<HomeTabResp>> getHomeTab();



    /**
     * 获取详情
     */
    @POST("api/site/detail")
    Observable<BaseModel<DetailResp>> getDetail(@Body DetailReq detailParams);

    /**
     * 增加搜索热词
     */
    @POST("api/search/addkeywords")
    Observable<BaseModel> addKeyWords(@Body Map<String, String> keyWordsParams);

    /**
     * 按厂商获取车系数据
     */
    @POST("api/comcar/faclist")
    Observable<BaseModel<CarSeriesByFactoryResp>> getCarSeriesByFactory(@Body Map<String, String> carSeriesFactoryParams);

    /**
     * 添加意见反馈
     */
    @POST("api/feedback/addfeedback")
    Observable<BaseModel> addFeedback(@Body Map<String, String> feedbackReq);

    /**
     * 获取热词
     */
    @POST("api/search/hotsearch")
    Observable<BaseModel<List<SearchKey>>> getHotKey();

    /**
     * 获取关联搜索词
     */
    @POST("api/search/relatesearch")
    Observable<BaseModel<List<SearchKey>>> getRecommendKey(@Body Map<String,String> searchKeyParams);

    /**
     * 搜索页搜索
     */
    @POST("api/search/resultsearch")
    Observable<BaseModel<SearchResp>> search(@Body Map<String,String> searchParams);

    /**
     * 检查手机号是否存在
     */
    @POST("api/user/checkmobile")
    Observable<BaseModel> checkMobile(@Body Map<String,String> checkMobileParams);

    /**
     * 发送验证码
     */
    @POST("api/user/sendcode")
    Observable<BaseModel> sendCode(@Body Map<String,String> sendCodeParams);

    /**
     * 检查验证码
     */
    @POST("api/user/checkcode")
    Observable<BaseModel> checkCode(@Body Map<String,String> checkCodeParams);

    /**
     * 注册
     */
    @POST("api/user/register")
    Observable<BaseModel<User>> register(@Body RegisterReq registerParams);

    /**
     * 登录
     */
    @POST("api/user/login")
    Observable<BaseModel<User>> login(@Body Map<String,String> loginParams);

    /**
     * 发送快捷登录验证码
     */
    @POST("api/user/fastlogincode")
    Observable<BaseModel> sendFastLoginCode(@Body Map<String,String> fastLoginCodeParams);

    /**
     * 快捷登录验证码登录
     */
    @POST("api/user/fastlogincheckcode")
    Observable<BaseModel<User>> fastLogin(@Body Map<String,String> fastLoginParams);

    /**
     * 获取收藏列表
     */
    @POST("api/user/getcollection")
    Observable<BaseModel<FavourListResp>> getFavour(@Body Map<String,String> favourParams);

    /**
     * 收藏车型
     */
    @POST("api/user/collection")
    Observable<BaseModel<AddFavourResp>> logFavour(@Body Map<String,String> logFavourParams);

    /**
     * 删除收藏车型
     */
    @POST("api/user/delcollection")
    Observable<BaseModel> deleteFavour(@Body Map<String,List<String>> deleteFavourParams);

    /**
     * 重设密码
     */
    @POST("api/user/resetpwd")
    Observable<BaseModel> resetPassword(@Body Map<String,String> resetPasswordParams);

    /**
     * 销量排行
     */
    @POST("api/sales/salelist")
    Observable<BaseModel<List<RankingCar>>> getSaleRanking(@Body Map<String,String> geSaleRankingParams);

    /**
     * 省份列表
     */
    @POST("api/area/getProvinces")
    Observable<BaseModel<List<Location>>> getProvinces();

    /**
     * 城市列表
     */
    @POST("api/area/getCitys")
    Observable<BaseModel<List<Location>>> getCities(@Body CityReq cityParams);

    /**
     * 区域数据
     */
    @POST("api/area/getareadata")
    Observable<BaseModel<AreaDataResp>> getAreaData(@Body Map<String,String> areaDataParams);

    /**
     * 询底价
     */
    @POST("api/order/askprice")
    Observable<BaseModel<AskPriceResp>> askPrice(@Body SubmitInfoReq priceParams);

    /**
     * 最低报价列表
     */
    @POST("api/order/index")
    Observable<BaseModel<AgencyLowPrice>> getAgenciesForLowestPrice(@Body  LowestPriceReq agencyParams);

    /**
     * 经销商列表
     */
    @POST("api/dealer/index")
    Observable<BaseModel<AgencyWrap>> getAgencies(@Body AgencyReq param);

    /**
     * 经销商简单车系列表
     */
    @POST("api/dealer/carlistsimple")
    Observable<BaseModel<List<AgencyCarSeries>>> getAgencyCarSeries(@Body Map<String,String> param);

    /**
     * 经销商该车型详情
     */
    @POST("api/dealer/cardetail")
    Observable<BaseModel<AgencyModelResp>> getAgencyModelDetail(@Body  AgencyModelReq fetchAgencyModelReq);

    /**
     * 经销商公司简介
     */
    @POST("api/dealer/dealercompanyinfo")
    Observable<BaseModel<AgencyCompanyIntroduceResp>> getAgencyCompanyIntroduce(@Body HashMap<String,String> param);

    /**
     * 经销商资讯列表
     */
    @POST("api/dealer/dealerartlist")
    Observable<BaseModel<ArrayList<AgencyPromotionItem>>> getAgencyPromotionList(@Body AgencyPromotionListReq agencyPromotionListParams);

    /**
     * 经销商资讯详情
     */
    @POST("api/dealer/dealerartdetail")
    Observable<BaseModel<AgencyPromotionDetailResp>> getAgencyPromotionDetail(@Body  AgencyPromotionDetailReq  fetchAgencyPromotionDetailReq);

    /**
     * 经销商店铺详情
     */
    @POST("api/dealer/dealershop")
    Observable<BaseModel<AgencyDetailResp>> getShopDetail(@Body Map<String,String> agencyDetailParams);


    /**
     * 经销商车源列表
     */
    @POST("api/dealer/carlist")
    Observable<BaseModel<List<CarsOnSaleInfo>>> getCarsOnSale(@Body  Map<String,String>  carsParams);

    /**
     * 获取评论列表
     */
    @POST("api/comment/index")
    Observable<BaseModel<ArticleCommentResp>> getArticleCommentList(@Body HashMap<String, String>  param);

    /**
     * 获取评论详情 获取点赞历史信息
     */
    @POST("api/comment/getcommentdetail")
    Observable<BaseModel<ArrayList<CommentHistory>>> getArticleCommentHistory(@Body HashMap<String, String>  param);

    /**
     * 发表文章评论点赞
     */
    @POST("api/comment/add")
    Observable<BaseModel> addArticleComment(@Body HashMap<String, String> param);

    /**
     * 我的消息列表
     */
    @POST("api/comment/mydynamic")
    Observable<BaseModel<SystemMsgResp>> pushMessageList(@Body Map<String,String> pushMessageParams);

    /**
     * 上传头像
     */
    @POST("api/user/uploadhead")
    Observable<BaseModel<UploadAvatarResp>> avaterUpload(@Body Map<String,String> avatarParams);

    /**
     * 用户信息获取
     */
    @POST("api/user/getuserinfo")
    Observable<BaseModel<User>> getUser(@Body Map<String,String> userInfoParams);

    /**
     * 编辑用户信息
     */
    @POST("api/user/edituserinfo")
    Observable<BaseModel<User>> editUserInfo(@Body Map<String,String> editUserInfoParams);

    /**
     * 更换手机号
     */
    @POST("api/user/editmobile")
    Observable<BaseModel> editPhoneNum(@Body Map<String,String> editPhoneParams);

    /**
     * 检查应用更新
     */
    @POST("api/app/appUpdate")
    Observable<BaseModel<AppUpdateInfo>> update(@Body UpdateReq updateParams);

    /**
     * 获取关注数据
     */
    @POST("api/user/getsubscribe")
    Observable<BaseModel<List<WeMediaPublisher>>> weMediaSubscribeList(@Body Map<String,String> weMediaParams);

    /**
     * 取消关注
     */
    @POST("api/user/delsubscribe")
    Observable<BaseModel> weMediaDelete(@Body Map<String,String> weMediaParams);

    /**
     * 添加关注
     */
    @POST("api/user/subscribe")
    Observable<BaseModel<WeMediaSubscribeResp>> weMediaSubscribe(@Body Map<String,String> weMediaParams);

    /**
     * 个人作者列表接口
     */
    @POST("api/wemedia/wemedialist")
    Observable<BaseModel<WeMediaOfAuthorResp>> getWeMediaOfAuthor(@Body WeMediaReq weMediaOfAuthorParams);

    /**
     * 我的资讯详情接口
     */
    @POST("api/wemedia/wemediadetail")
    Observable<BaseModel<WeMediaDetailResp>> getWeMediaDetail(@Body HashMap<String, String> param);

    /**
     * 获取销售商页面 车型上新
     */
    @POST("api/newcar/index")
    Observable<BaseModel<List<NewCar>>> getNewCars();

    /**
     * 经销商列表-新接口
     */
    @POST("api/dealer/dealerlist")
    Observable<BaseModel<AgencyListResp>> getAgencies(@Body AgencyNewReq param);

    /**
     * 车型详情
     */
    @POST("api/chexing/index")
    Observable<BaseModel<CarModelDetailResp>> getCarModelDetail(@Body CarModelDetailReq carModelDetailParams);

    /**
     * 首页数据获取
     */
    @POST("api/site/index")
    Observable<BaseModel<HomeIndexResp>> getHomeIndex();

    /**
     * 首页分类列表
     */
    @POST("api/site/list")
    Observable<BaseModel<HomeIndexResp>> getHomeCategoryList(@Body HomeCategoryReq param);

    /**
     * 首页分类更多
     */
    @POST("api/site/listMore")
    Observable<BaseModel<HomeIndexResp>> getHomeCategoryMore(@Body HomeCategoryMoreReq param);


    /**
     * 首页更多信息
     */
    @POST("api/site/more")
    Observable<BaseModel<HomeIndexResp>> getHomeMore(@Body HomeMoreReq homeMoreParams);

    /**
     * 根据车系获取车型
     */
    @POST("api/findcarbypeople/getcarlistbytype")
    Observable<BaseModel<List<CarOfYear>>> getCarListByType(@Body Map<String, String> param);

    /**
     * 短信通知
     */
    @POST("api/order/smsnotify")
    Observable<BaseModel> smsNotify(@Body SmsReq smsNotify);


    /**
     * 按人群获取车辆
     */
    @POST("api/findcarbypeople/getCarByPeople")
    Observable<BaseModel<List<Car>>> getCarByGroup(@Body CarByGroupReq carByGroupParams);

    /**
     * Posts a FindCarByGroupReq and returns FindCarByGroup, the same type as
     * getFindCarResultByCondition. The sibling by-people calls differ in shape: getCarByGroup
     * returns List<Car> and getCarListByType returns List<CarOfYear>. Swapping one endpoint for
     * another therefore changes what the subscriber receives.
     */
    @POST("api/findcarbypeople/getCarTypeByPeople")
    Observable<BaseModel<FindCarByGroup>> getCarTypeByGroup(@Body FindCarByGroupReq param);

    /**
     * One of only two GET methods in this interface. It sends no query parameters and returns the
     * list of GroupType entries, which the by-people requests can draw their conditions from.
     */
    @GET("api/findcarbypeople/getCondition")
    Observable<BaseModel<List<GroupType>>> getGroupTypes();


    //-----------------------------------------------
    /**
     * 0.上报线索点击
     */
    @POST("api/order/click")
    Observable<BaseModel> pushClueID(@Body Map<String, String> body);

    /**
     * 1.上传日志
     */
    @POST("api/push/pushlog")
    Observable<BaseModel> pushLog(@Body Map<String, String> body);

    /**
     * 2.提交设备信息
     */
    @POST("api/push/pushdevice")
    Observable<BaseModel> pushDevice(@Body Map<String, String> body);

    /**
     * 3.模拟登录
     */
    @POST("api/index/test")
    Observable<BaseModel> mockLogin(@Body MockLogin body);


    //口碑相关
    /**
     * 车型口碑
     *
     * @return WordOfMouthHeadResp
     */
    @POST("api/koubei/chexing")
    Observable<BaseModel<WordOfMouthHeadResp>> getWordOfMouthByCarType(@Body WOMHeadByCarTypeReq req);

    /**
     * Shares the car-type scope with getWordOfMouthByCarType but takes a WOMByCarTypeReq rather
     * than a WOMHeadByCarTypeReq. It returns WordOfMouthResp, not WordOfMouthHeadResp. The head
     * and the "more" list are separate calls, so a screen needing both must issue both and combine
     * their results.
     */
    @POST("api/koubei/chexingMore")
    Observable<BaseModel<WordOfMouthResp>> getWordOfMouthMoreByCarType(@Body WOMByCarTypeReq req);

    /**
     * 车系口碑统计
     *
     * @param req WordOfMouthHeadByCarSeriesReq
     * @return WordOfMouthHeadResp
     */
    @POST("api/koubei/chexi")
    Observable<BaseModel<WordOfMouthHeadResp>> getWordOfMouthHeadByCarSerise(@Body  WordOfMouthHeadByCarSeriesReq req);

    /**
     * The series-level counterpart of getWordOfMouthMoreByCarType: it posts a
     * WordOfMouthByCarSeriesReq and returns WordOfMouthResp. A WordOfMouthHeadByCarSeriesReq
     * drives both getWordOfMouthHeadByCarSerise and getWordOfMouthCar, so one filled bean can be
     * reused for both calls.
     */
    @POST("api/koubei/chexiMore")
    Observable<BaseModel<WordOfMouthResp>> getWordOfMouthMoreByCarSeries(@Body WordOfMouthByCarSeriesReq req);



    /**
     * 车系口碑其它车型汇总
     *
     * @param req WordOfMouthHeadByCarSeriesReq
     */
    @POST("api/koubei/cars")
    Observable<BaseModel<WOMCarResp>> getWordOfMouthCar(@Body  WordOfMouthHeadByCarSeriesReq req);

    /**
     * 口碑详情页
     *
     * @param req WordOfMouthDetailReq
     * @return WOMDetailResp
     */
    @POST("api/koubei/detail")
    Observable<BaseModel<WOMDetailResp>> getWordOfMouthDetail(@Body WordOfMouthDetailReq req);


    /**
     * Separate from update(), which posts an UpdateReq and returns AppUpdateInfo. This call takes
     * a free-form string map and returns AppHotUpdateResp, so the two update checks use different
     * request and reply models.
     */
    @POST("api/app/hotupdate")
    Observable<BaseModel<AppHotUpdateResp>> hotUpdate(@Body HashMap<String, String> param);

    /**
     * Returns the raw BaseModel with no payload type, so the subscriber learns only whether the
     * backend accepted the report. This mirrors the other fire-and-report calls, such as pushLog
     * and pushDevice.
     */
    @POST("api/app/appsend")
    Observable<BaseModel> hotUpdateReport(@Body HashMap<String, String> param);

    /**
     * Takes a string map and returns a CityResp. Whatever the map holds is sent as the body
     * without any field checks on the client.
     */
    @POST("api/area/getcityid")
    Observable<BaseModel<CityResp>> getCityId(@Body Map<String, String> param);

    /**
     * Posts to the same path as mockLogin but with a HashMap<String, Object> instead of a
     * MockLogin bean. Any value types put in the map reach the converter as they are.
     */
    @POST("api/index/test")
    Observable<BaseModel> testJson(@Body HashMap<String, Object> param);

    /**
     * Returns ArticleCommentResp, the same type as getArticleCommentList. Replies to a comment and
     * the top-level comment list can therefore share one decoding and display path.
     */
    @POST("api/comment/rebackcomment")
    Observable<BaseModel<ArticleCommentResp>> getCommentReplyList(@Body HashMap<String, String>  param);

    /**
     * The path already carries the fixed query unionid=1, and Retrofit appends access_token after
     * it; for example, a token of abc yields me?unionid=1&access_token=abc relative to the base
     * URL. The return type is a bare String with no BaseModel wrapper. The interface must
     * therefore come from a Retrofit instance whose converter yields strings, such as the one from
     * RetrofitUtil.getStringInstance.
     */
    @GET("me?unionid=1")
    Observable<String> getQQUnionId(@Query("access_token") String accessToken);
}
