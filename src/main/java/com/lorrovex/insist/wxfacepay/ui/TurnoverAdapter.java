/*
 * Turns each bill into a list row and lets the rows be narrowed by order number. The activity
 * passes its list in, and getFilter builds one CustomFilter over that list. Typed text is matched
 * on a worker thread, then publishResults swaps the adapter's data to the matches and hands the
 * same list back through FilterListener. This keeps the activity's list and the shown rows as the
 * same object.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.bean.TurnoverBean;

import java.util.ArrayList;
import java.util.List;

public class TurnoverAdapter extends BaseQuickAdapter<TurnoverBean.BillListBean, BaseViewHolder> implements Filterable {
    private CustomFilter<TurnoverBean.BillListBean> filter = null;
    /**
     * Starts as the list given by the activity and is replaced by each filter result.
     */
    private List<TurnoverBean.BillListBean> mData;
    private FilterListener listener = null;

    public TurnoverAdapter(@Nullable List<TurnoverBean.BillListBean> data, FilterListener filterListener) {
        super(R.layout.module_item_turnover_list, data);
        mData = data;
        this.listener = filterListener;

    }

    @Override
    protected void convert(BaseViewHolder helper, TurnoverBean.BillListBean data) {
        // A pay type containing the text checked here gets the img_wechat icon; any other value,
        // including an empty one, gets img_ali.
        if (data.getOrderPayType().contains("微信")) {
            helper.setImageResource(R.id.iv_item_turnover_img, R.drawable.img_wechat);
        } else {
            helper.setImageResource(R.id.iv_item_turnover_img, R.drawable.img_ali);
        }
        helper.setText(R.id.tv_money, data.getTotalMoney())
                .setText(R.id.tv_number, data.getOrderNumber())
                .setText(R.id.tv_state, data.getOrderState())
                .setText(R.id.tv_time, data.getTransactionTime());
    }

    public interface FilterListener {
        void getFilterData(List list);
    }

    @Override
    public Filter getFilter() {
        // Built lazily and cached, so its original list is whatever mData was at the first call;
        // later filters search that list, not an earlier result.
        if (filter == null) {
            filter = new CustomFilter<>(mData);
        }
        return filter;
    }

    class CustomFilter<T> extends Filter {
        private List<T> original = new ArrayList<>();
        /**
         * Only the first argument is kept, by reference, so an empty constraint hands back that
         * same list object.
         */
        public CustomFilter(List<T> ... list) {
          original = list[0];
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Empty text, whether null or of length 0, restores the full original list.
            if (TextUtils.isEmpty(constraint)) {
                results.values = original;
                results.count = original.size();
            } else {
                List<T> mList = new ArrayList<>();
                for (T t : original) {
                    if (t instanceof TurnoverBean.BillListBean) {
                        // The text is trimmed, so a constraint of only spaces trims to empty, and
                        // every row then matches, but in a new list.
                        String name = constraint.toString().trim();
                        String orderNumber = ((TurnoverBean.BillListBean) t).getOrderNumber();
                        // Substring match: typing 345 keeps an order numbered 0012345 and drops
                        // 0012399.
                        if (orderNumber.contains(name)) {
                            mList.add(t);
                        }
                    }

                }
                results.values = mList;
                results.count = mList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; setNewData makes the adapter show exactly this list, and the
            // listener gives the activity the same reference so click positions line up.
            mData = (List<TurnoverBean.BillListBean>) results.values;
            //调用Adapter的更新方法
            setNewData(mData);
            if (listener != null) {
                listener.getFilterData(mData);
            }
        }
    }

}
