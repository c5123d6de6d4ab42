/*
 * Shows one company's details, fetched once when the view is created. onCreateView inflates the
 * layout, hides the whole view and starts a FreeAsyncTask. Its doInBackground asks APIManager for
 * the company under the id in the arguments. Its doOnSuccess then makes the view visible and fills
 * the fields. The arguments must therefore hold BUNDLEKEY_COMPANYID before the fragment is shown.
 * setNavigation builds the title bar with a back button that pops this fragment.
 */
package com.example.freeproject.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.CompanyAo;
import com.example.freeproject.fragment.BaseFragment;
import com.dordalix.fair.R;

/**
 * A company's page: logo, name, description and contact fields of the company whose id is in
 * BUNDLEKEY_COMPANYID.
 */
public class CompanyFragment extends BaseFragment {
	/**
	 * Argument key for the company id; doInBackground reads the id back with
	 * getArguments().getString under this key.
	 */
	public static String BUNDLEKEY_COMPANYID = "BUNDLEKEY_COMPANYID";

	ImageView company_fragment_logo;
	TextView company_fragment_name, company_fragment_des, company_fragment_linkman, company_fragment_telephone, company_fragment_address;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View view = inflater.inflate(R.layout.company_fragment, container, false);
		company_fragment_logo = (ImageView) view.findViewById(R.id.company_fragment_logo);
		company_fragment_name = (TextView) view.findViewById(R.id.company_fragment_name);
		company_fragment_des = (TextView) view.findViewById(R.id.company_fragment_des);
		company_fragment_linkman = (TextView) view.findViewById(R.id.company_fragment_linkman);
		company_fragment_telephone = (TextView) view.findViewById(R.id.company_fragment_telephone);
		company_fragment_address = (TextView) view.findViewById(R.id.company_fragment_address);
		// Hidden until the company has loaded.
		view.setVisibility(View.GONE);
		// The inflated view is captured as final so the task's callback can make it visible once
		// the data is in.
		FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

			@Override
			protected void doOnSuccess(Object object) {
				CompanyAo company = (CompanyAo) object;
				view.setVisibility(View.VISIBLE);
				// The logo is requested only when an image url object came back; otherwise the
				// logo view keeps what the layout gives it.
				if (company.enterprise_image_url != null) {
					getApplication().DisplayImage(company.enterprise_image_url.m, company_fragment_logo);
				}
				company_fragment_name.setText(company.enterprise_name);
				company_fragment_des.setText(company.enterprise_des);
				// Each contact string resource carries a "**" placeholder that is replaced with
				// the field, or with nothing when the field is null; for example a resource "Tel:
				// **" with telephone "12345" becomes "Tel: 12345", and with a null telephone
				// becomes "Tel: ".
				company_fragment_linkman.setText(getString(R.string.company_linkman).replace("**", company.linkman == null ? "" : company.linkman));
				company_fragment_telephone.setText(getString(R.string.company_telephone).replace("**", company.telephone == null ? "" : company.telephone));
				company_fragment_address.setText(getString(R.string.company_address).replace("**", company.address == null ? "" : company.address));
			}

			@Override
			protected Object doInBackground() throws Exception {
				return APIManager.getInstance().get_enterprise_info(getArguments().getString(BUNDLEKEY_COMPANYID));
			}
		};
		task.execute();
		return view;
	}

	@Override
	public void setNavigation() {
		// Title bar changes are made between reSetNavigationStart and reSetNavigationEnd, the same
		// bracket every fragment here uses.
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getNavigationController().pop();
			}
		});
		setCentreText(getString(R.string.title_company), null);
		getNavigationController().reSetNavigationEnd();
	}

	/**
	 * Nothing is reloaded here; the company is fetched only in onCreateView.
	 */
	@Override
	public void reLoadView() {
	}
}
