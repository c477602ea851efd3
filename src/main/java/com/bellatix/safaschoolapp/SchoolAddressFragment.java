package com.bellatix.safaschoolapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Second intro page of SchoolInformation: address and contacts. The layout turns the web
 * addresses, e-mail and phone numbers into links.
 */
public class SchoolAddressFragment extends Fragment {

    /**
     * phones arrives already joined, as "num1, num2".
     */
    public static SchoolAddressFragment newInstance(String address, String website, String email,
                                                    String phones, String facebook, String twitter) {
        SchoolAddressFragment fragment = new SchoolAddressFragment();
        Bundle args = new Bundle();
        args.putString("address", address);
        args.putString("website", website);
        args.putString("email", email);
        args.putString("phones", phones);
        args.putString("facebook", facebook);
        args.putString("twitter", twitter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_address, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.txtAddress)).setText(args.getString("address"));
        ((TextView) view.findViewById(R.id.txtWebsite)).setText(args.getString("website"));
        ((TextView) view.findViewById(R.id.txtEmail)).setText(args.getString("email"));
        ((TextView) view.findViewById(R.id.txtPhone)).setText(args.getString("phones"));
        ((TextView) view.findViewById(R.id.txtFacebook)).setText(args.getString("facebook"));
        ((TextView) view.findViewById(R.id.txtTwitter)).setText(args.getString("twitter"));
        return view;
    }
}
