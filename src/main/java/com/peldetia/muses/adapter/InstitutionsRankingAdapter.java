package com.peldetia.muses.adapter;

import android.content.Context;

import com.peldetia.muses.R;
import com.peldetia.muses.model.OrgDataView;

/**
 * Institution ranking rows: the rank, the institution name and how many nearby parents chose it.
 */
public class InstitutionsRankingAdapter extends RankingAdapter<OrgDataView> {

	public InstitutionsRankingAdapter(Context context) {
		super(context, R.layout.common_institutions_ranking_item, R.id.tv_institutions);
	}

	@Override
	protected String getName(OrgDataView item) {
		return item.getOrgName();
	}

	@Override
	protected int getCount(OrgDataView item) {
		return item.getCount();
	}
}
