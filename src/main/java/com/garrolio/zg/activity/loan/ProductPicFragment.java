/*
 * Shows up to four document pictures for an order. picIV1 comes from the "product" extra's product
 * document, and picIV2 to picIV4 from the "orderEx" extra's customer, bill and invoice documents.
 * Both extras are read from the host activity's intent in initViews. loadData then loads each
 * picture and makes it open the full photo viewer on tap.
 */
package com.garrolio.zg.activity.loan;

import android.view.View;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.MyOrderDetail;

public class ProductPicFragment extends BaseFragment {
	private SimpleDraweeView picIV1;
	private SimpleDraweeView picIV2;
	private SimpleDraweeView picIV3;
	private SimpleDraweeView picIV4;
	private MyOrderDetail.Info product;
	private MyOrderDetail.Info orderEx;
	
	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		product = (MyOrderDetail.Info) mContext.getIntent().getSerializableExtra("product");
		orderEx = (MyOrderDetail.Info) mContext.getIntent().getSerializableExtra("orderEx");
		picIV1 = (SimpleDraweeView) findViewById(R.id.picIV1);
		picIV2 = (SimpleDraweeView) findViewById(R.id.picIV2);
		picIV3 = (SimpleDraweeView) findViewById(R.id.picIV3);
		picIV4 = (SimpleDraweeView) findViewById(R.id.picIV4);
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		
		// A missing extra leaves its pictures empty and without a click handler.
		if(product != null) {
			// parseUriOrNull yields null for a null path instead of failing, so a missing document
			// shows no picture.
			picIV1.setImageURI(UriUtil.parseUriOrNull(product.getProductDoc()));
			picIV1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The viewer receives the raw document string, not the parsed Uri. The field
					// is read at click time.
					UIHelper.showSinglePhotoViewer(mContext, product.getProductDoc());
				
				}
			});
		}
		
		if(orderEx != null) {
			picIV2.setImageURI(UriUtil.parseUriOrNull(orderEx.getCustDoc()));
			picIV2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIHelper.showSinglePhotoViewer(mContext, orderEx.getCustDoc());
				
				}
			});
			picIV3.setImageURI(UriUtil.parseUriOrNull(orderEx.getBillDoc()));
			picIV3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIHelper.showSinglePhotoViewer(mContext, orderEx.getBillDoc());
				
				}
			});
			picIV4.setImageURI(UriUtil.parseUriOrNull(orderEx.getInvoiceDoc()));
			picIV4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIHelper.showSinglePhotoViewer(mContext, orderEx.getInvoiceDoc());
				
				}
			});
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_product_pic;
	}
	
}
