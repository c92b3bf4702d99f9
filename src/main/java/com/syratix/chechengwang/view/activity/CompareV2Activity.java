/*
 * Shows a side-by-side comparison of cars, with a presenter loading the data and calling back
 * showCars, showCompare and the loading and error methods. Two horizontal lists show the cars: a
 * large one, and a small one that appears once the page scrolls past 300 px. Each list's scroll
 * listener scrolls the other so both stay aligned. Whenever a list settles, a car is dragged or
 * removed, or cars load, settleListener refreshes both page indicators and asks the presenter to
 * bind the columns between the large indicator's start and end positions. Buttons then act on the
 * left car (start position) or the right car (end position).
 */
package com.syratix.chechengwang.view.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.Guideline;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.CompareModelV2;
import com.syratix.chechengwang.bean.CompareV2ViewEntity;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.contract.CompareContract2;
import com.syratix.chechengwang.presenter.CompareV2Presenter;
import com.syratix.chechengwang.view.animator.CompareItemAnimator;
import com.syratix.chechengwang.view.adapter.CompareConfigAdapter;
import com.syratix.chechengwang.view.adapter.CompareV2CarAdapter;
import com.syratix.chechengwang.view.adapter.CompareV2CarLittleAdapter;
import com.syratix.chechengwang.widget.FlowLayout;
import com.syratix.chechengwang.widget.pageIndicator.CirclePageIndicator;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;
import com.syratix.commonlib.utils.ToastUtil;
import com.syratix.commonlib.view.ScrollViewCanListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives presenter callbacks through CompareV2View, and clicks on car-card children through the
 * car adapters' OnItemChildClickListener.
 */
public class CompareV2Activity extends BaseActivity implements CompareContract2.CompareV2View ,
        CompareV2CarAdapter.OnItemChildClickListener{

    @Bind(R.id.toolbar)
    CommonToolbar mToolbar;
    @Bind(R.id.pfl)
    ProgressFrameLayout progressFrameLayout;
    @Bind(R.id.rv_car)
    RecyclerView rvCar;
    @Bind(R.id.rv_car_little)
    RecyclerView rvCarLittle;
    @Bind(R.id.cpi)
    CirclePageIndicator pageIndicator;
    @Bind(R.id.cpi_little)
    CirclePageIndicator pageIndicatorLittle;
    @Bind(R.id.sv)
    ScrollViewCanListener sv;
    @Bind(R.id.ll_little_car)
    LinearLayout llLittleCar;

    @Bind(R.id.iv_pk)
    ImageView ivPk;
    @Bind(R.id.tv_left_all_price)
    TextView tvLeftAllPrice;
    @Bind(R.id.tv_right_all_price)
    TextView tvRightAllPrice;

    /********* 左右两侧的价格信息 **********/
    @Bind(R.id.tv_only_car_price_left)
    TextView tvOnlyCarPriceLeft;
    @Bind(R.id.tv_only_car_price_right)
    TextView tvOnlyCarPriceRight;
    @Bind(R.id.tv_all_price_reference_left)
    TextView tvAllPriceReferenceLeft;
    @Bind(R.id.tv_all_price_reference_right)
    TextView tvAllPriceReferenceRight;
    @Bind(R.id.btn_left_ask)
    Button btnLeftAsk;
    @Bind(R.id.btn_right_ask)
    Button btnRightAsk;
    @Bind(R.id.rv_config)
    RecyclerView rvConfig;
    @Bind(R.id.flow_left)
    FlowLayout flowLeft;
    @Bind(R.id.flow_right)
    FlowLayout flowRight;

    /************koubei*************/
    @Bind(R.id.tv_koubei_left)
    TextView tvKoubeiLeft;
    @Bind(R.id.rating_left)
    RatingBar ratingLeft;
    @Bind(R.id.tv_koubei_info_left)
    TextView tvKoubeiInfoLeft;
    @Bind(R.id.tv_koubei_more_left)
    TextView tvKoubeiMoreLeft;

    @Bind(R.id.tv_koubei_right)
    TextView tvKoubeiRight;
    @Bind(R.id.rating_right)
    RatingBar ratingRight;
    @Bind(R.id.tv_koubei_info_right)
    TextView tvKoubeiInfoRight;
    @Bind(R.id.tv_koubei_more_right)
    TextView tvKoubeiMoreRight;

    @Bind(R.id.tv_agency_left)
    TextView tvAgencyLeft;
    @Bind(R.id.tv_agency_right)
    TextView tvAgencyRight;

    @Bind(R.id.guideline_koubei)
    Guideline guidelineKoubei;
    @Bind(R.id.guideline2)
    Guideline guideline2;

    @Bind(R.id.tv_show_all_diff_string)
    TextView tvShowAllDiff;

    /**
     * Created in initView, so it is null until then; onDestroy checks for that.
     */
    CompareContract2.ComparePresenter presenter;
    /**
     * Both setup methods assign this field, and setupLittleCarList runs second, so after initView
     * it holds the small list's decoration; every snap on either list reads item offsets from it.
     */
    RecyclerView.ItemDecoration itemDecoration;
    /**
     * Shared by both drag helpers: set when a drag starts and cleared on release, so the release
     * branch only runs after a drag.
     */
    RecyclerView.ViewHolder draggingHolder;
    CompareV2CarAdapter carAdapter;
    CompareV2CarLittleAdapter littleCarAdapter;
    /**
     * Must exist before the list listeners fire; initView creates it before either list is set up.
     */
    PageSettleListener settleListener;
    /**
     * Remembers whether the difference tags are fully shown, so the toggle click can render the
     * opposite state.
     */
    private boolean diffExpanded;
    /**
     * Caps the number of difference tags per side while collapsed, and is also the threshold for
     * showing the toggle text.
     */
    public final int maxCollapsedCount = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_v2);
    }

    /**
     * 根据 所有不同点对象 以及是否展开, 渲染整个不同点序列
     */
    private void renderDiffStrings(CompareV2ViewEntity.CompareDiffString diffStrings, boolean isExpand) {
        diffExpanded = isExpand;
        // The toggle appears when either side has more than five tags; for example, 6 left and 3
        // right shows it, while 5 and 5 hides it.
        if(diffStrings.getLeftItems().size()>maxCollapsedCount || diffStrings.getRightItems().size()>maxCollapsedCount)
            tvShowAllDiff.setVisibility(View.VISIBLE);
        else
            tvShowAllDiff.setVisibility(View.GONE);

        if(! isExpand){ //非展开
            tvShowAllDiff.setText("点击查看全部");
            tvShowAllDiff.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_down_arrow_blue,0);
        }else{
            tvShowAllDiff.setText("点击收起");
            tvShowAllDiff.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_up_arrow_blue,0);
        }
        // Rendering runs again on every toggle, so the old tags are cleared first; otherwise each
        // toggle would append a second copy.
        flowLeft.removeAllViews();
        List<String> leftList = diffStrings.getLeftItems();
        int leftItemSize = diffStrings.getLeftItems().size();
        // An empty left list adds nothing, and the side stays blank.
        if (leftItemSize > 0) {
            // 展开的时候全部, 非展开只展示最多5个
            int showSize = isExpand ? leftItemSize : Math.min(leftItemSize, maxCollapsedCount);
            // 添加左侧 不同点item
            for (int i = 0; i < showSize; i++) {
                // Inflating with the parent but without attaching gives the tag the FlowLayout's
                // layout params before addView.
                TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.item_compare_diff_text_left, flowLeft, false);
                item.setText(leftList.get(i));
                flowLeft.addView(item);
            }
        }

        // Same steps for the right side. Collapsed with 8 right items, showSize is min(8, 5) = 5;
        // expanded, it is 8.
        flowRight.removeAllViews();
        List<String> rightList;
        int rightItemSize;
        if (diffStrings.getRightItems().size() > 0) {
            rightItemSize = diffStrings.getRightItems().size();
            // 展开的时候全部, 不展开只展示最多5个
            int showSize = isExpand ? rightItemSize : Math.min(rightItemSize, maxCollapsedCount);
            rightList = diffStrings.getRightItems();
            // 添加右侧 不同点item
            for (int i = 0; i < showSize; i++) {
                TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.item_compare_diff_text_right, flowRight, false);
                item.setText(rightList.get(i));
                flowRight.addView(item);
            }
        }
    }

    /**
     * 滑动到最近的item页面,具有动画效果
     * @param rv
     * @param listener 滑动结束后回调
     * @param itemDecoration 用于计算item间距
     */
    private static void snapToNearestItem(final RecyclerView rv, final PageSettleListener listener,
                                          RecyclerView.ItemDecoration itemDecoration) {
        // Assumes a LinearLayoutManager, which both setup methods install.
        LinearLayoutManager llm = (LinearLayoutManager) rv.getLayoutManager();
        // 获取第一个可见view的位置
        int firstItem = llm.findFirstVisibleItemPosition();
        View alphaView = llm.findViewByPosition(firstItem);
        Rect outRect = new Rect();
        // Fills outRect with the decoration margins around the first visible card; these are used
        // below when sliding the card back into place.
        itemDecoration.getItemOffsets(outRect, alphaView, rv, new RecyclerView.State());
        // 获取当前第一个可见View的宽度
        int viewWidth = alphaView.getWidth();
        int left = alphaView.getLeft();
        ValueAnimator va;
        // 如果滑动的距离 大于宽度的60%,直接跳转到下一页
        if (Math.abs(left) > (0.6) * viewWidth) {
            int itemTop = rv.getScrollY();
            va = new ValueAnimator();
            va = ValueAnimator.ofInt(0, viewWidth - Math.abs(left));
        } else {         // 否则滑动回原位置
            va = new ValueAnimator();
            // When the decoration has no left margin on this card, its right margin is used as the
            // gap instead.
            if (outRect.left == 0) {
                va = ValueAnimator.ofInt(0, left - outRect.right);
            } else {
                va = ValueAnimator.ofInt(0, left - outRect.left);
            }
        }

        // ScrollAnimatorUpdater turns the animator's running total into per-frame scrollBy steps
        // over 500 ms.
        va.setDuration(500);
        va.addUpdateListener(new ScrollAnimatorUpdater(rv));
        va.start();

        // The listener is added right after start(), but the animation advances on later frames,
        // so onAnimationEnd still fires. Only the end callback reports the settle; a cancel does
        // not.
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onPageSettled();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * Sets up the large car list: a horizontal layout with spacing, two-way scroll syncing with
     * the small list, and drag-to-reorder. Card child clicks are routed back to this activity.
     */
    private void setupCarList() {
        CompareItemAnimator defaultItemAnimator = new CompareItemAnimator();
        rvCar.setItemAnimator(defaultItemAnimator);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CompareV2Activity.this,LinearLayoutManager.HORIZONTAL,false);
        rvCar.setLayoutManager(linearLayoutManager);
        carAdapter = new CompareV2CarAdapter();
        rvCar.setAdapter(carAdapter);

        /****** 绘制分割线 *******/
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics());
        itemDecoration = DividerUtil.createSpaceDecoration(space,true, true);
        rvCar.addItemDecoration(itemDecoration);

        rvCar.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the list snaps to a whole card and the pk icon comes back.
                // It stays hidden while the list is being dragged or flung.
                if (newState ==  RecyclerView.SCROLL_STATE_IDLE) {
                    snapToNearestItem(recyclerView, settleListener, itemDecoration);
                    ivPk.setAlpha(1.0f);
                }

                if(newState != RecyclerView.SCROLL_STATE_IDLE ) {
                    ivPk.setAlpha(0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Mirrors this list into the small one. The card after the first visible one is
                // placed at the pixel where the first child's decorated right edge lies, so both
                // lists show the same cards at the same offset.
                LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layout.findFirstVisibleItemPosition();
                View v = layout.getChildAt(0);
                if(v == null) return;
                int right = layout.getDecoratedRight(v);
                // The small list gets its layout manager only in setupLittleCarList, which runs
                // after this method, so the null check covers scrolls before then.
                LinearLayoutManager littleLayout = (LinearLayoutManager) rvCarLittle.getLayoutManager();
                if(littleLayout != null)
                    littleLayout.scrollToPositionWithOffset(firstVisibleItemPosition+1, right);
            }
        });


        // 调节item位置
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                // When the add slot is shown, it is always the last item, and no card may be
                // dropped onto it.
                CompareV2CarAdapter compareV2CarAdapter = (CompareV2CarAdapter) recyclerView.getAdapter();
                if(target.getAdapterPosition() == recyclerView.getAdapter().getItemCount() - 1 && compareV2CarAdapter.isShowAddItem()) {
                    return false;
                }
                return super.canDropOver(recyclerView, current, target);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The add slot returns no flags, so it cannot be dragged. Other cards drag left or
                // right; swiping stays off because isItemViewSwipeEnabled returns false.
                int currentPosition = viewHolder.getAdapterPosition();
                CompareV2CarAdapter compareV2CarAdapter = (CompareV2CarAdapter) recyclerView.getAdapter();
                if (currentPosition == compareV2CarAdapter.getItemCount()-1 && compareV2CarAdapter.isShowAddItem()) {
                    return 0;
                }

                return makeMovementFlags(ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT, -1);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
                // Swaps the two cars in the adapter's list. For example, dragging position 0 over
                // 1 turns [A, B, C] into [B, A, C]. The presenter then swaps its own order, and
                // the settle rebinds the left and right columns.
                CompareV2CarAdapter simpleCarAdapter = (CompareV2CarAdapter) recyclerView.getAdapter();
                ArrayList<CompareModelV2.CarsBean> carList = simpleCarAdapter.getCars();
                int srcPosition = srcViewHolder.getAdapterPosition();
                int targetPosition = targetViewHolder.getAdapterPosition();
                CompareModelV2.CarsBean temp = carList.get(srcPosition);
                carList.set(srcPosition, carList.get(targetPosition));
                carList.set(targetPosition, temp);
                simpleCarAdapter.notifyItemMoved(srcPosition, targetPosition);
                // showCars hands both adapters the same list, so the other one is only told.
                littleCarAdapter.notifyItemMoved(srcPosition, targetPosition);
                presenter.swapItems(srcPosition, targetPosition);
                settleListener.onPageSettled();
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // On pick-up, the card shrinks to 90 percent and the pk icon is hidden while
                // dragging.
                if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    draggingHolder = viewHolder;
                    viewHolder.itemView.setScaleX(0.9f);
                    viewHolder.itemView.setScaleY(0.9f);
                    ivPk.setAlpha(0);
                }

                //直接抬手
                if (draggingHolder != null && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    // On release, the card returns to full size, the list snaps, and the pk icon
                    // fades back in over 200 ms.
                    draggingHolder.itemView.setScaleX(1.0f);
                    draggingHolder.itemView.setScaleY(1.0f);
                    draggingHolder = null;
                    snapToNearestItem(rvCar, settleListener, itemDecoration);
                    ivPk.animate().alpha(1.0f).setDuration(200).start();
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }


        });

        // Ties the drag helper and the large page indicator to this list. Card clicks go to
        // onItemChildClick.
        itemTouchHelper.attachToRecyclerView(rvCar);
        pageIndicator.setRecyclerView(rvCar);
        carAdapter.setListener(this);

    }

    /**
     * Sets up the small list that appears when the page is scrolled down. It has the same spacing,
     * snapping and reordering as the large list, but mirrors its scroll into the large list and
     * leaves the pk icon alone.
     */
    private void setupLittleCarList() {
        CompareItemAnimator defaultItemAnimator = new CompareItemAnimator();
        rvCarLittle.setItemAnimator(defaultItemAnimator);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CompareV2Activity.this,LinearLayoutManager.HORIZONTAL,false);
        rvCarLittle.setLayoutManager(linearLayoutManager);
        littleCarAdapter = new CompareV2CarLittleAdapter();
        rvCarLittle.setAdapter(littleCarAdapter);

        /****** 绘制分割线 *******/
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics());
        // Replaces the large list's decoration in the shared field; both are built with the same
        // 10 dp spacing and flags.
        itemDecoration = DividerUtil.createSpaceDecoration(space,true, true);
        rvCarLittle.addItemDecoration(itemDecoration);

        rvCarLittle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState ==  RecyclerView.SCROLL_STATE_IDLE) {
                    snapToNearestItem(recyclerView, settleListener, itemDecoration);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Mirrors this list's position into the large list, using the same
                // next-card-at-right-edge offset as the large list's listener.
                LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layout.findFirstVisibleItemPosition();
                View v = layout.getChildAt(0);
                if(v == null) return;
                int right = layout.getDecoratedRight(v);
                LinearLayoutManager littleLayout = (LinearLayoutManager) rvCar.getLayoutManager();
                if(littleLayout != null)
                    littleLayout.scrollToPositionWithOffset(firstVisibleItemPosition+1, right);

            }
        });


        // 调节item位置
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                // As in the large list, the trailing add slot is not a drop target while it is
                // shown.
                CompareV2CarLittleAdapter miniAdapter = (CompareV2CarLittleAdapter) recyclerView.getAdapter();
                if(target.getAdapterPosition() == recyclerView.getAdapter().getItemCount() - 1 && miniAdapter.isShowAddItem()) {
                    return false;
                }
                return super.canDropOver(recyclerView, current, target);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                int currentPosition = viewHolder.getAdapterPosition();
                CompareV2CarLittleAdapter littleCarAdapter = (CompareV2CarLittleAdapter) recyclerView.getAdapter();
                if (currentPosition == littleCarAdapter.getItemCount()-1 && littleCarAdapter.isShowAddItem()) {
                    return 0;
                }
                return makeMovementFlags(ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT, -1);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
                // A swap here is reported to the large adapter and the presenter, so both lists
                // and the presenter keep the same order.
                CompareV2CarLittleAdapter miniAdapter = (CompareV2CarLittleAdapter) recyclerView.getAdapter();
                ArrayList<CompareModelV2.CarsBean> carList = miniAdapter.getCars();
                int srcPosition = srcViewHolder.getAdapterPosition();
                int targetPosition = targetViewHolder.getAdapterPosition();
                CompareModelV2.CarsBean temp = carList.get(srcPosition);
                carList.set(srcPosition, carList.get(targetPosition));
                carList.set(targetPosition, temp);
                miniAdapter.notifyItemMoved(srcPosition, targetPosition);
                // showCars hands both adapters the same list, so the other one is only told.
                carAdapter.notifyItemMoved(srcPosition, targetPosition);
                presenter.swapItems(srcPosition, targetPosition);
                settleListener.onPageSettled();
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // The small list scales the dragged card only; unlike the large list, it does not
                // touch the pk icon.
                if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    draggingHolder = viewHolder;
                    viewHolder.itemView.setScaleX(0.9f);
                    viewHolder.itemView.setScaleY(0.9f);
                }

                //直接抬手
                if (draggingHolder != null && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    // Release restores the scale and snaps the small list to a whole card.
                    draggingHolder.itemView.setScaleX(1.0f);
                    draggingHolder.itemView.setScaleY(1.0f);
                    draggingHolder = null;
                    snapToNearestItem(rvCarLittle, settleListener, itemDecoration);
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }


        });

        itemTouchHelper.attachToRecyclerView(rvCarLittle);
        pageIndicatorLittle.setRecyclerView(rvCarLittle);
        littleCarAdapter.setListener(this);

    }

    /**
     * Opens the full parameter comparison with the presenter's current car ids, so it reflects any
     * reorder, removal or addition made here.
     */
    private void openCompareDetail() {
        // 参数对比界面
        Intent intent = new Intent(CompareV2Activity.this,CompareActivity.class);
        intent.putExtra("model_ids",presenter.getCarIds());
        intent.putExtra("title","参数对比");
        intent.putExtra("can_add_more",true);
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The holder's current adapter position is used rather than the position argument, so
        // shifts after earlier removals or moves are reflected.
        int currentPosition = holder.getAdapterPosition();
        switch (view.getId()) {
            case R.id.iv_close: { //删除车辆
                // A comparison needs at least two cars. With 3 cars, one is removed, leaving 2;
                // with 2, only the toast is shown.
                if (presenter.getCount() <= 2) {
                    ToastUtil.showToast(CompareV2Activity.this, "至少对比两辆车型");
                    break;
                }

                // The car is removed both from the presenter and from the adapter's list, so the
                // index used for later calls matches in both.
                presenter.removeAt(currentPosition);
                carAdapter.getCars().remove(currentPosition);

                // Removing a car frees a slot, so both lists show the add item again.
                carAdapter.setShowAddItem(true);
                littleCarAdapter.setShowAddItem(true);
                carAdapter.notifyItemRemoved(currentPosition);
                littleCarAdapter.notifyItemRemoved(currentPosition);
                // At two or fewer cars every remaining item is rebound. Otherwise only items from
                // the removed position onward are rebound, since only their positions shifted.
                if (presenter.getCount() <= 2) {
                    carAdapter.notifyItemRangeChanged(0, carAdapter.getItemCount());
                    littleCarAdapter.notifyItemRangeChanged(0, littleCarAdapter.getItemCount());
                }else {
                    carAdapter.notifyItemRangeChanged(currentPosition, carAdapter.getItemCount());
                    littleCarAdapter.notifyItemRangeChanged(currentPosition, littleCarAdapter.getItemCount());
                }

                settleListener.onPageSettled();
                break;
            }
            // Request code 121 is matched in onActivityResult, which reloads the comparison with
            // the returned ids.
            case R.id.iv_add:{ //添加车辆
                Intent intent = new Intent(CompareV2Activity.this,CompareSelectActivity.class);
                intent.putExtra("ids", presenter.getCarIds());
                intent.putExtra("fromCompareV2", true);
                startActivityForResult(intent,121);
                break;
            }
            case R.id.ll_info:{ //车型详情
                Intent intent = new Intent(CompareV2Activity.this, CarModelActivity.class);
                intent.putExtra("id", presenter.getCarId(currentPosition));
                startActivity(intent);

                break;
            }
            // The image screen gets the id and name read from the large adapter's list at the
            // tapped position.
            case R.id.iv :{ //车型图片
                Intent intent = new Intent(CompareV2Activity.this, CarImageActivity.class);
                intent.putExtra("MODEL_ID", carAdapter.getCars().get(currentPosition).getCar_id());
                intent.putExtra("CAR_NAME", carAdapter.getCars().get(currentPosition).getCar_name());
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void showCompare(CompareV2ViewEntity entity) {
        // Left prices are set as given. Right prices fall back to "--" when the entity has none.
        tvAllPriceReferenceLeft.setText(entity.getLeftTotalPrice());
        tvOnlyCarPriceLeft.setText(entity.getLeftGuidePrice());

        tvAllPriceReferenceRight.setText(entity.getRightTotalPrice() == null ? "--" : entity.getRightTotalPrice());
        tvOnlyCarPriceRight.setText(entity.getRightGuidePrice() == null ? "--" : entity.getRightGuidePrice());
        ArrayList<CompareV2ViewEntity.CompareDiffNum> carsConfig = entity.getCompareDiffNums();
        rvConfig.setAdapter(new CompareConfigAdapter(carsConfig));

        // Tags are always rendered collapsed here, so a new entity resets any expanded state.
        CompareV2ViewEntity.CompareDiffString diffStrings = entity.getCompareDiffString();
        // 处理差异信息
        renderDiffStrings(diffStrings, false);

        // 口碑
        CompareModelV2.KoubeiBean koubeiBeanLeft = entity.getKoubeiEntity().getLeft();
        // Without a left review, the rating is 0, placeholder texts are shown, and the "more" link
        // is disabled and dimmed to half alpha. Line breaks are removed from the review summary.
        ratingLeft.setRating(koubeiBeanLeft == null ? 0 : (float) koubeiBeanLeft.getStar());
        tvKoubeiLeft.setText(koubeiBeanLeft == null ? "暂无评分" : String.valueOf(koubeiBeanLeft.getStar()));
        tvKoubeiInfoLeft.setText(koubeiBeanLeft == null ? "暂无口碑" : koubeiBeanLeft.getScontent().replace("\n",""));
        if(koubeiBeanLeft == null){
            tvKoubeiMoreLeft.setEnabled(false);
            tvKoubeiMoreLeft.setAlpha(0.5f);
        }else{
            tvKoubeiMoreLeft.setEnabled(true);
            tvKoubeiMoreLeft.setAlpha(1.0f);
        }
        // The right review follows the same rules as the left one.
        CompareModelV2.KoubeiBean koubeiBeanRight = entity.getKoubeiEntity().getRight();
        ratingRight.setRating(koubeiBeanRight == null ? 0 : (float) koubeiBeanRight.getStar());
        tvKoubeiRight.setText(koubeiBeanRight == null ? "暂无评分" : String.valueOf(koubeiBeanRight.getStar()));
        tvKoubeiInfoRight.setText(koubeiBeanRight == null ? "暂无口碑" : koubeiBeanRight.getScontent().replace("\n",""));
        if(koubeiBeanRight == null) {
            tvKoubeiMoreRight.setEnabled(false);
            tvKoubeiMoreRight.setAlpha(0.5f);
        }else {
            tvKoubeiMoreRight.setAlpha(1.0f);
            tvKoubeiMoreRight.setEnabled(true);
        }

        // A missing right total price disables the right-hand agency, price, ask and review views.
        // The left side is never disabled here.
        if(entity.getRightTotalPrice() == null) {
            tvAgencyRight.setEnabled(false);
            tvAllPriceReferenceRight.setEnabled(false);
            btnRightAsk.setEnabled(false);
            tvKoubeiRight.setEnabled(false);
            tvRightAllPrice.setEnabled(false);
        }else{
            tvAgencyRight.setEnabled(true);
            tvAllPriceReferenceRight.setEnabled(true);
            btnRightAsk.setEnabled(true);
            tvKoubeiRight.setEnabled(true);
            tvRightAllPrice.setEnabled(true);
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(CompareV2Activity.this,msg);
    }

    @Override
    public void showCars(ArrayList<CompareModelV2.CarsBean> cars, boolean isShowAdd) {
        // Both adapters get the same car list and add-slot flag.
        carAdapter.setCars(cars);
        carAdapter.setShowAddItem(isShowAdd);
        littleCarAdapter.setCars(cars);
        littleCarAdapter.setShowAddItem(isShowAdd);
        // The settle is posted 300 ms later, after the new items are laid out; the settle itself
        // waits a further 200 ms before reading indicator positions.
        rvCar.postDelayed(new Runnable() {
            @Override
            public void run() {
                settleListener.onPageSettled();
            }
        }, 300);
    }

    @Override
    public void hideLoading() {
        progressFrameLayout.showContent();
    }

    @Override
    public void showLoading() {
        // The small car bar is left out of the loading overlay, so it stays usable while loading.
        List<Integer> excludeViews = new ArrayList<>();
        excludeViews.add(R.id.ll_little_car);
        progressFrameLayout.showLoading(excludeViews);
    }

    @Override
    public void initView() {
        // Each settle waits 200 ms, refreshes both indicators, and then binds the columns from the
        // large indicator's start and end positions. The presenter then sends the matching
        // showCompare.
        settleListener = new PageSettleListener() {
            @Override
            public void onPageSettled() {
                mToolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //先手动刷新一次 view分别滑到了哪一个item
                        pageIndicator.refreshPosition();
                        pageIndicatorLittle.refreshPosition();
                        presenter.bindColumns(pageIndicator.getStartPosition(), pageIndicator.getEndPosition());
                    }
                }, 200);
            }
        };
        // settleListener must exist before the lists are set up, because their callbacks call it.
        // The presenter is created afterwards, and then the first load starts with the ids passed
        // in "model_ids".
        setupCarList();
        setupLittleCarList();
        rvConfig.setLayoutManager(new LinearLayoutManager(this));
        presenter = new CompareV2Presenter(this);
        ArrayList<String> ids = getIntent().getStringArrayListExtra("model_ids");
        // 加载数据
        presenter.loadCompareData(ids);

        // toolbar 部分
        CommonToolbar.d rightTitle = new CommonToolbar.d(1, "参数对比");
        ArrayList<CommonToolbar.Menu> rightMenu = new ArrayList<>();
        rightMenu.add(rightTitle);
        mToolbar.setRightMenu(rightMenu);
        mToolbar.setOnMenuClickListener(new com.jeffrey.commontoolbar.OnMenuClickListener() {
            @Override
            public void onMenuClick(int pos, View view) {
                // 传递ids
                openCompareDetail();
            }
        });

        // scoll view 部分
        sv.setScrollViewListener(new ScrollViewCanListener.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewCanListener scrollView, int x, int y, int oldx, int oldy) {
                // The small car bar shows only while the page is scrolled more than 300 px; its
                // indicator is refreshed on each such scroll so it tracks the current cards.
                if(Math.abs(scrollView.getScrollY()) > 300 && scrollView.getVisibility() == View.VISIBLE){
                    llLittleCar.setVisibility(View.VISIBLE);
                    pageIndicatorLittle.refreshPosition();
                }else{
                    llLittleCar.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selection screen returns the full id list, and the comparison is reloaded from it. A
        // cancelled result changes nothing.
        if(requestCode == 121 && resultCode == RESULT_OK){
            // 添加了新的车型
            ArrayList<String> ids = data.getStringArrayListExtra("ids");
            presenter.loadCompareData(ids);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null if the activity is destroyed before initView ran.
        if(presenter != null)
            presenter.unsubscribe();
    }

    @OnClick({R.id.tv_to_compare, R.id.btn_left_ask, R.id.tv_left_all_price, R.id.tv_show_all_diff_string,
            R.id.btn_right_ask, R.id.tv_right_all_price, R.id.tv_agency_left, R.id.tv_agency_right ,
            R.id.tv_koubei_more_left, R.id.tv_koubei_more_right})
    public void onClick(View view) {
        // The left and right cars are read up front from the large indicator's start and end
        // positions, so every button acts on the two cars currently shown.
        CompareModelV2.CarsBean leftCarInfo  = presenter.getCar(pageIndicator.getStartPosition());
        CompareModelV2.CarsBean rightCarInfo = presenter.getCar(pageIndicator.getEndPosition());
        switch (view.getId()) {
            case R.id.tv_show_all_diff_string: { // 查看全部/收起
                // The presenter's stored entity is re-rendered with the opposite expansion state.
                renderDiffStrings(presenter.getViewEntity().getCompareDiffString() , !diffExpanded);

                break;
            }
            case R.id.tv_to_compare:{ //一键对比
                openCompareDetail();
                break;
            }
            case R.id.tv_left_all_price:{ //左侧车辆参考全款
                Intent intent = new Intent(CompareV2Activity.this,LoanCalcActivity.class);
                intent.putExtra("PARAM_CAR_MODEL_ID",presenter.getCarId(pageIndicator.getStartPosition()));
                startActivity(intent);
                break;
            }
            case R.id.btn_left_ask:{ //左侧车辆询底价
                // 找到车型名称
                Intent intent = new Intent(CompareV2Activity.this, LowestPricesActivity.class);
                CompareModelV2.CarsBean carInfo = presenter.getCar(pageIndicator.getStartPosition());
                intent.putExtra("CARS_MODEL_ID", carInfo.getCar_id());
                intent.putExtra("PARAM_NAME", carInfo.getCar_name());
                // Clue id 154 is pushed to CacheHelper before the lowest-price screen opens, on
                // both the left and right ask paths.
                CacheHelper.pushClueId(154);
                startActivity(intent);

                break;
            }

            case R.id.tv_right_all_price:{ //右侧车辆参考全款
                Intent intent = new Intent(CompareV2Activity.this,LoanCalcActivity.class);
                intent.putExtra("PARAM_CAR_MODEL_ID",presenter.getCarId(pageIndicator.getEndPosition()));
                startActivity(intent);
                break;
            }
            case R.id.btn_right_ask: { //右侧车辆询底价
                Intent intent = new Intent(CompareV2Activity.this, LowestPricesActivity.class);
                intent.putExtra("CARS_MODEL_ID", rightCarInfo.getCar_id());
                intent.putExtra("PARAM_NAME" , rightCarInfo.getCar_name());
                CacheHelper.pushClueId(154);
                startActivity(intent);
                break;
            }

            case R.id.tv_koubei_more_left:{ // 口碑更多
                Intent intent = new Intent(CompareV2Activity.this, WordOfMouthActivity.class);
                intent.putExtra("PARAM_CAR_TYPE_ID", presenter.getCarId(pageIndicator.getStartPosition()));
                startActivity(intent);
                break;
            }

            case R.id.tv_koubei_more_right:{
                Intent intent = new Intent(CompareV2Activity.this, WordOfMouthActivity.class);
                intent.putExtra("PARAM_CAR_TYPE_ID", presenter.getCarId(pageIndicator.getEndPosition()));
                startActivity(intent);
                break;
            }
            case R.id.tv_agency_left:{//经销商排名
                Intent intent = new Intent(CompareV2Activity.this,DiscountRankActivity.class);
                intent.putExtra("car_model_name", leftCarInfo.getCar_name());
                intent.putExtra("car_model_id", leftCarInfo.getCar_id());
                startActivity(intent);
                break;
            }
            case R.id.tv_agency_right:{
                Intent intent = new Intent(CompareV2Activity.this,DiscountRankActivity.class);
                intent.putExtra("car_model_name",rightCarInfo.getCar_name());
                intent.putExtra("car_model_id",rightCarInfo.getCar_id());
                startActivity(intent);
                break;
            }

        }
    }

    /**
     * Called when a list has stopped moving, or when the car order or count has changed, so the
     * visible columns can be rebound.
     */
    public interface PageSettleListener {

        void onPageSettled();

    }

    /**
     * Turns a ValueAnimator's running total into the step-by-step scrolls that
     * RecyclerView.scrollBy expects.
     */
    public static class ScrollAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
        private RecyclerView recyclerView;
        /**
         * Starts at 0 to match the animators built in snapToNearestItem, so each animation needs
         * its own instance.
         */
        private int lastValue = 0;

        public ScrollAnimatorUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Values 0, 30, 70, 100 give scrolls of 30, 40 and 30, so the total scrolled equals
            // the end value. Negative values scroll backwards.
            int animationValue = (int) animation.getAnimatedValue();
            int diff = animationValue - lastValue;
            recyclerView.scrollBy(diff, 0);
            lastValue = animationValue;
        }
    }

}
