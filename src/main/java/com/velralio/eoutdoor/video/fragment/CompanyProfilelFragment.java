/*
 * Displays a block of HTML-formatted text passed in at creation time. newInstance stores it under
 * "texts", and onCreate reads it back, giving an empty string when there are no arguments.
 * onCreateView inflates the layout once, injects tv_texts and renders the text through
 * Html.fromHtml. Later calls return the cached view after detaching it from its previous parent.
 */
package com.velralio.eoutdoor.video.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.view.LoadingDialog;

public class CompanyProfilelFragment extends Fragment{
	
	private LoadingDialog loadDialog;
	
	private TextView text;
   
    @ViewInject(R.id.tv_texts)
    private TextView tv_texts;
    
    private String texts;

    private String TAG = "CompanyProfilelFragment";

    public static CompanyProfilelFragment newInstance(String texts) {
    	CompanyProfilelFragment f = new CompanyProfilelFragment();
        // Supply index input as an argument.
        Bundle args = new Bundle();
        // The "texts" key must match the one read in onCreate.
        args.putString("texts", texts);
        f.setArguments(args);
        return f;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	System.out.println("onCreate---------CompanyProfilelFragment");
		Bundle args = getArguments();
		texts = args != null ? args.getString("texts", "") : "";
		super.onCreate(savedInstanceState);
	}
    
    private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("onCreateView---------CompanyProfilelFragment");
		// Reusing the view keeps the rendered text. A view can be attached to only one parent, so
		// it is removed from the old one first.
		if (rootView != null) {
			  ViewGroup parent = (ViewGroup) rootView.getParent();
			  if (parent != null) {
			    parent.removeView(rootView);
			  }
			} else {
				rootView = LayoutInflater.from(getActivity()).inflate(R.layout.video_fragment_company_profile,null);
				loadDialog = new LoadingDialog(getActivity());
				ViewUtils.inject(this, rootView);
				// tv_texts stays null until ViewUtils.inject runs, so injection must come before
				// this line.
				tv_texts.setText(Html.fromHtml(texts));
			}
		return rootView;
	}

}
