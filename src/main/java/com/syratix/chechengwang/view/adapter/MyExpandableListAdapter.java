/*
 * Shows brands grouped under headers in an ExpandableListView: each BrandWrap is a header with its
 * name, and each of its Brand entries is a child row with name, price and picture. Tapping a child
 * opens a screen chosen by the source string given at construction: car-type selection for
 * comparison or loan calculation, an agency list, or the brand's car series. Rows are recycled
 * through holders kept in each view's tag.
 */
package com.syratix.chechengwang.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.BrandWrap;
import com.syratix.chechengwang.view.activity.AgencyListActivity;
import com.syratix.chechengwang.view.activity.BrandActivity;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;
import com.syratix.chechengwang.view.activity.ChooseCarTypeActivity;
import com.syratix.commonlib.utils.CommonUtil;

import java.util.List;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	private List<BrandWrap> brands;
	private LayoutInflater inflater;
	private Activity activity;
    /**
     * Compared by calling equals on literal strings, so a null source falls through to the
     * car-series screen.
     */
    private String source = "";
	public MyExpandableListAdapter(Activity activity, List<BrandWrap> brands, String source){
		this.brands = brands;
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
        this.source = source;
	}

	public List<BrandWrap> getBrands2() {
		return brands;
	}

	/**
	 * Replaces the list reference and redraws the whole list.
	 */
	public void setBrands(List<BrandWrap> brands) {
		this.brands = brands;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// A null list yields zero groups, so nothing is shown until a list is set.
		return brands == null ? 0 : brands.size() ;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return brands.get(groupPosition).getBrands().size();
	}

	/**
	 * Group and child lookups return null and every id is 0 with unstable ids; the view methods
	 * read the brands list directly instead.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final BrandWrap brandWrap = brands.get(groupPosition);
		ParentHolder holder = null;
		// A row is inflated only when there is no view to reuse; keeping the holder in the tag
		// lets reuse skip the ButterKnife lookup.
		if(null == convertView) {
			convertView = inflater.inflate(R.layout.item_tag, parent, false);
			holder = new ParentHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ParentHolder) convertView.getTag();
		}

		holder.tag.setText(brandWrap.getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		com.socks.library.KLog.d((Object) ("childPosition:" + childPosition));
		final Brand brand = brands.get(groupPosition).getBrands().get(childPosition);
		ChildHolder holder = null;
		if(null == convertView) {
			convertView = inflater.inflate(R.layout.item_brand_desc, parent, false);
			holder = new ChildHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		holder.brandName.setText(brand.getName());
        holder.price.setText(brand.getPrice());
		// The same placeholder shows while loading and when loading fails.
		Glide.with(activity).load(brand.getPicUrl()).placeholder(R.drawable.ic_default_160_120).error(R.drawable.ic_default_160_120).into(holder.brandImg);

		// The listener is replaced on every call because convertView may be reused for another
		// brand.
		convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compare and loan sources both open ChooseCarTypeActivity for a result with TYPE
                // 0, the brand id and the brand, differing only in PARAM_FROM and the request code
                // taken from BrandActivity.
                if ("UI_COMPARE".equals(source) || "UI_LOAN_CAL".equals(source)) {
                    Intent intent = new Intent();
                    intent.putExtra("TYPE", 0);
                    intent.putExtra("PARAM_TYPE_ID", brand.getId());
                    intent.putExtra("PARAM_BRAND", brand);
                    intent.setClass(activity, ChooseCarTypeActivity.class);
                    if("UI_COMPARE".equals(source)) {
                        intent.putExtra("PARAM_FROM", "UI_COMPARE");
                        activity.startActivityForResult(intent, BrandActivity.requestCompare);
                    } else {
                        intent.putExtra("PARAM_FROM", "UI_LOAN_CAL");
                        activity.startActivityForResult(intent, BrandActivity.requestLoan);
                    }
                } else if("UI_AGENCY_LIST".equals(source)) {
                    // The agency source hands the brand to AgencyListActivity through
                    // CommonUtil.jump under the key BRAND.
                    Intent intent = new Intent();
                    intent.putExtra("BRAND", brand);
                    CommonUtil.jump(intent, activity, AgencyListActivity.class);
                }else {
                    // Any other source opens the car series screen with the brand's id under the
                    // key id.
                    Intent intent = new Intent(activity, CarSeriesActivity.class);
                    intent.putExtra("id", brand.getId());
                    activity.startActivity(intent);
                }
            }
        });

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ParentHolder {
		@Bind(R.id.tag)
		TextView tag;

		public ParentHolder(View view) {
			// Fills the annotated fields from the row view, which must happen before any field is
			// read.
			ButterKnife.bind(this, view);
		}
	}

	class ChildHolder {
		@Bind(R.id.car_img)
		ImageView brandImg;
		@Bind(R.id.brand_name)
		TextView brandName;
        @Bind(R.id.price)
        TextView price;

		public ChildHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
