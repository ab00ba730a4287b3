package cn.calsato.ui.fragment;

/**
 * Refund lookup page hosted (in fl_refund) by RefundQueryFromMainActivity and
 * RefundQueryFromCustomerActivity. It is the order lookup of RefundBySaleordernoDetailFragment
 * (by order number, barcode or customer; public b_confirm, getSelectedList, getSaleorder,
 * getRefundbysaleordernoEditBeans, querybysaleorderno), so the single-line editor
 * (RefundSingleEditFragment) and the refund preview find it through
 * RefundBySaleordernoDetailFragment.getInstance() and its payrecords. Its views are bound by the
 * parent's _ViewBinding, which ButterKnife finds through the superclass.
 */
public class RefundBySaleordernoFragment extends RefundBySaleordernoDetailFragment {
}
