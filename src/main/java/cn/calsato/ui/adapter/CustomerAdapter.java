/*
 * Backs an AutoCompleteTextView whose rows come only from setData. The filter returns a copy of
 * the current rows whatever the typed text, then notifies the list view. Picking a row converts
 * the customer object into its name for the text field. Each row view is built once and its
 * TextViews are cached in a tagged holder for reuse.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.entity.CUSTOMERS;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of the customer search field (AutoCompleteTextView). The rows are the result of the
 * explicit query set through setData; the filter keeps them as they are while the cashier types,
 * and a chosen row puts the customer's name into the field.
 */
public class CustomerAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private List<CUSTOMERS> data = new ArrayList<>();
    private Filter filter;

    public CustomerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CUSTOMERS> data) {
        // A null argument becomes an empty list, so getCount and getView never see null. The new
        // rows appear only after the next filter pass or notify.
        this.data = data == null ? new ArrayList<CUSTOMERS>() : data;
    }

    /**
     * Returns the live list as a raw List, so changes made by the caller affect the rows directly.
     */
    public List getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerViewHolder customerViewHolder;
        // A recycled view already carries its holder in its tag. Only new views pay for inflation
        // and findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_customer, parent, false);
            customerViewHolder = new CustomerViewHolder();
            customerViewHolder.tv_customername = convertView.findViewById(R.id.tv_customername);
            customerViewHolder.tv_customercode = convertView.findViewById(R.id.tv_customercode);
            customerViewHolder.tv_phonenumber = convertView.findViewById(R.id.tv_phonenumber);
            convertView.setTag(customerViewHolder);
        } else {
            customerViewHolder = (CustomerViewHolder) convertView.getTag();
        }
        CUSTOMERS customer = data.get(position);
        customerViewHolder.tv_customername.setText(customer.getCustomer_name());
        customerViewHolder.tv_customercode.setText(customer.getCustomer_code());
        customerViewHolder.tv_phonenumber.setText(customer.getPhone_number());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so every call returns the same Filter instance.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // performFiltering runs on the Filter's worker thread and ignores the
                    // constraint. It snapshots the current rows, so typing never narrows them.
                    List<CUSTOMERS> current = new ArrayList<>(data);
                    FilterResults results = new FilterResults();
                    results.values = current;
                    results.count = current.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // A non-empty result reports a change. An empty or null result invalidates the
                    // data set instead.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    if (resultValue instanceof CUSTOMERS) {
                        String name = ((CUSTOMERS) resultValue).getCustomer_name();
                        // A customer with no name yields empty text instead of null.
                        return name == null ? "" : name;
                    }
                    // Anything that is not a CUSTOMERS falls back to Filter's default conversion:
                    // toString, or empty text for null.
                    return super.convertResultToString(resultValue);
                }
            };
        }
        return filter;
    }

    class CustomerViewHolder {
        TextView tv_customername;
        TextView tv_customercode;
        TextView tv_phonenumber;
    }
}
