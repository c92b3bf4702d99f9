/*
 * Offers a price filter as an anchored dialog: a grid of ten preset ranges plus a last custom
 * entry driven by a range seek bar. newInstance stores the current bounds and whether to show a
 * result count; initView builds the ranges, preselects the one matching those bounds and wires the
 * grid, seek bar and result button. Tapping a preset reports it through OnPriceSelectedListener
 * and closes at once. The custom entry instead reveals the seek bar, whose changes are written
 * into that last entry and, when counting is on, sent to CarRepository for a matching-series
 * count; the result button then reports the custom bounds.
 */
package com.syratix.chechengwang.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jeffrey.library.AnchorDialogFragment;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.response.FindCarCountResp;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.activity.FindCarByConditionActivityV2;
import com.syratix.chechengwang.view.adapter.listener.ConditionTouchListener;
import com.syratix.chechengwang.widget.seekbar.RangeSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PriceRangeDialog extends AnchorDialogFragment {
    /**
     * Bounds of the custom range when nothing is chosen; maxPrice also stands for an open top, as
     * in the last preset and the seek bar clamp.
     */
    public static int maxPrice = 99999;
    public static int minPrice = 0;

    RecyclerView recyclerView;
    Button resultButton;
    PriceAdapter adapter;
    OnPriceSelectedListener listener;
    View anchorView;
    RangeSeekBar<Integer> seekBar;

    /**
     * When false the result button reads as a plain confirm button and no count request is made.
     */
    boolean showCount;

    public static PriceRangeDialog newInstance(int min, int max, boolean showCount) {
        PriceRangeDialog dialog = new PriceRangeDialog();
        Bundle args = new Bundle();
        args.putInt("min", min);
        args.putInt("max", max);
        args.putBoolean("show_count", showCount);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Builds the grid's items in a fixed order: ten presets at indexes 0 to 9 and the custom entry
     * at index 10, which getSpanSize and every last-item lookup rely on. A preset is selected when
     * its min equals the given min and the given max does not exceed its max; for example min 5
     * and max 8 selects the 5 to 8 entry, and min 0 with max 3 selects the first one. Only the
     * first match is marked.
     */
    private ArrayList<PriceRange> buildPriceRanges(int min, int max) {
        ArrayList<PriceRange> ranges = new ArrayList<>();
        ranges.add(new PriceRange(0, 5, true, "5万以下"));
        ranges.add(new PriceRange(5, 8));
        ranges.add(new PriceRange(8, 10));
        ranges.add(new PriceRange(10, 15));
        ranges.add(new PriceRange(15, 20));
        ranges.add(new PriceRange(20, 25));
        ranges.add(new PriceRange(25, 35));
        ranges.add(new PriceRange(35, 50));
        ranges.add(new PriceRange(50, 100));
        ranges.add(new PriceRange(100, maxPrice, true, "100万以上"));

        boolean hasFound = false;
        for (PriceRange range : ranges) {
            if (min == range.min && max <= range.max) {
                hasFound = true;
                range.selected = true;
                break;
            }
        }

        // The last entry is the custom range; it is preselected when no preset matches
        PriceRange customRange = new PriceRange(minPrice, maxPrice, true, "自定义");
        // A custom range is applied only when no preset matched and neither bound sits at its
        // default; for min 12 and max 18 no preset starts at 12, so the custom entry becomes 12 to
        // 18 and is selected, while min 0 with max 200 leaves it unselected with its default
        // bounds.
        if (!hasFound && min != minPrice && max != maxPrice) {
            customRange.min = min;
            customRange.max = max;
            customRange.selected = true;
            customRange.label = formatRangeLabel(min, max);
        }
        ranges.add(customRange);

        return ranges;
    }

    /**
     * Requests the number of matching car series for the given bounds and writes it on the result
     * button. Inside FindCarByConditionActivityV2 the presenter's conditions and brands go into
     * the query; in any other host the map is built from nulls and only the price is added.
     */
    private void updateResultCount(String min, String max) {
        if (showCount) {
            HashMap<String, ArrayList<String>> map;
            if (!(getActivity() instanceof FindCarByConditionActivityV2)) {
                map = FindCarByConditionActivityV2.buildConditionMap(null, null, null);
            } else {
                FindCarByConditionActivityV2 activity = (FindCarByConditionActivityV2) getActivity();
                map = FindCarByConditionActivityV2.buildConditionMap(activity.getPresenter().getConditions(), null, activity.getPresenter().getBrands());
            }
            ArrayList<String> prices = new ArrayList<>(Arrays.asList(min, max));
            // The price is sent as a two-element list, min then max.
            map.put("price", prices);

            CarRepository carRepository = new CarRepository();
            carRepository.fetchFindCarCount(map)
                    .compose(RxHelper.handleResult())
                    .subscribe(new RxSubscribe<FindCarCountResp>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        protected void _onError(String message) {

                        }

                        @Override
                        protected void _onNext(FindCarCountResp data) {
                            resultButton.setText("共" + data.getChexiNum() + "个车系");
                        }
                    });
        }
    }

    /**
     * Builds the custom entry's label, treating any max above 100 as open-ended: 12 and 18 give a
     * min-max label, 30 and 99999 give a from-min label, 0 and 40 give an up-to-max label, and 0
     * with an open top falls back to the plain custom label.
     */
    private String formatRangeLabel(int min, int max) {
        StringBuilder sb = new StringBuilder();
        if (min > 0) {
            if (max <= 100) {
                sb.append(min).append("-").append(max).append("万");
            } else {
                sb.append(min).append("万以上");
            }
        } else if (min == 0) {
            if (max <= 100) {
                sb.append(max).append("万以下");
            } else {
                sb.append("自定义");
            }
        }
        return sb.toString();
    }

    @Override
    public int getGravity() {
        return Gravity.TOP;
    }

    /**
     * The anchor is stored before show so setupAnchor can pass it on; showing through plain show()
     * leaves anchorView null.
     */
    public void showWithAnchor(FragmentManager manager, String tag, View anchor) {
        this.anchorView = anchor;
        this.show(manager, tag);
    }

    @Override
    public void initView(ViewGroup viewGroup) {
        resultButton = (Button) viewGroup.findViewById(R.id.btn_result);
        recyclerView = (RecyclerView) viewGroup.findViewById(R.id.rv);
        seekBar = (RangeSeekBar<Integer>) viewGroup.findViewById(R.id.seek_bar);
        // Reports the last item's bounds, which are the custom range as last set by the seek bar
        // or by the arguments.
        resultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    PriceRange customRange = adapter.getItem(adapter.getItemCount() - 1);
                    listener.onRangeSelected(customRange.min, customRange.max);
                }
                dismissDialog();
            }
        });
        showCount = getArguments().getBoolean("show_count");
        if (!showCount) {
            resultButton.setText("确认");
        }
        final GridLayoutManager manager = new GridLayoutManager(viewGroup.getContext(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The custom range item takes two columns
                return position == 10 ? 2 : 1;
            }
        });

        int min = getArguments().getInt("min");
        int max = getArguments().getInt("max");
        showCount = getArguments().getBoolean("show_count");

        adapter = new PriceAdapter(buildPriceRanges(min, max));

        // When the arguments produced a custom range, the seek bar opens already showing those
        // bounds and the count is fetched for them.
        PriceRange selectedRange = adapter.getItem(adapter.getItemCount() - 1);
        if (selectedRange.selected) {
            resultButton.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setSelectedMinValue(min);
            seekBar.setSelectedMaxValue(max);
            updateResultCount(String.valueOf(min), String.valueOf(max));
        }

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new ConditionTouchListener(getActivity(),
                new ConditionTouchListener.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        PriceRange priceRange = adapter.getItem(position);
                        // Selection is exclusive: every item is cleared before the tapped one is
                        // marked.
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            adapter.getItem(i).selected = false;
                        }
                        // Tapping the custom entry keeps the dialog open, reveals the seek bar and
                        // fetches the count for that entry's current bounds; any preset is
                        // reported straight away and closes the dialog.
                        if (position == adapter.getItemCount() - 1) {
                            resultButton.setVisibility(View.VISIBLE);
                            seekBar.setVisibility(View.VISIBLE);
                            priceRange.selected = true;
                            adapter.notifyDataSetChanged();
                            updateResultCount(String.valueOf(priceRange.min), String.valueOf(priceRange.max));
                        } else {
                            if (listener != null) {
                                listener.onRangeSelected(priceRange.min, priceRange.max);
                            }
                            priceRange.selected = true;
                            dismissDialog();
                        }
                    }
                }));

        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // Clamps the bar's values: max is at least 1, min at most 100, and any max above
                // 100 becomes maxPrice, so 30 to 120 is stored as 30 to 99999 with a from-30
                // label.
                if (maxValue <= 1) maxValue = 1;
                if (minValue >= 100) minValue = 100;
                if (maxValue > 100) maxValue = maxPrice;
                String label = formatRangeLabel(minValue, maxValue);
                PriceRange range = adapter.getItem(adapter.getItemCount() - 1);
                range.label = label;
                range.min = minValue;
                range.max = maxValue;
                adapter.notifyDataSetChanged();
                updateResultCount(String.valueOf(minValue), String.valueOf(maxValue));
            }
        });

        // Set on the dialog itself so that closing it by other means, such as back or an outside
        // tap, also reaches onDismissed.
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
    }

    public void setListener(OnPriceSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void setupAnchor() {
        AnchorHelper.setAnchor(anchorView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_car_price;
    }

    /**
     * Both dismiss paths notify the listener after the base call.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private static class PriceViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public PriceViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * custom marks entries shown by their label rather than by their bounds; selected drives the
     * item's selected state in the grid.
     */
    private static class PriceRange {
        int min;
        int max;
        boolean custom;
        String label;
        boolean selected;

        public PriceRange(int min, int max, boolean custom, String label) {
            this.min = min;
            this.max = max;
            this.custom = custom;
            this.label = label;
        }
        public PriceRange(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }

    private static class PriceAdapter extends RecyclerView.Adapter<PriceViewHolder> {
        private ArrayList<PriceRange> items;

        public PriceAdapter(ArrayList<PriceRange> items) {
            this.items = items;
        }

        @Override
        public PriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_condition_price, parent, false);
            return new PriceViewHolder(view);
        }

        public PriceRange getItem(int position) {
            return items.get(position);
        }

        @Override
        public void onBindViewHolder(PriceViewHolder holder, int position) {
            PriceRange range = this.items.get(position);
            // Non-custom presets get a label built from their bounds, so only the first preset,
            // the last preset and the custom entry use their label field.
            String defaultLabel = range.min + "-" + range.max + "万";
            String label = !range.custom ? defaultLabel : range.label;
            holder.titleView.setText(label);
            if (range.selected) {
                holder.titleView.setSelected(true);
            } else {
                holder.titleView.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * onRangeSelected receives bounds in the same units as the presets, with maxPrice standing for
     * an open top.
     */
    public interface OnPriceSelectedListener {
        void onRangeSelected(int min, int max);

        void onDismissed();
    }
}
